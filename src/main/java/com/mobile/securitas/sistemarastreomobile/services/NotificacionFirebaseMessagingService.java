/*
 * Turns Firebase Cloud Messaging data messages into Notificacion objects and reports new
 * registration tokens to the server. onMessageReceived reads the rowid, titulo, descripcion and
 * fecha_notificacion entries of the data payload. It builds an unread Notificacion, wraps it in a
 * ContenedorResponse and runs a ManejoNotificacion with it. onNewToken looks up the stored client
 * through Utils and, if there is one, sends its usuario with the token through
 * ApiInterface.updateToken on a Retrofit call. Failures on either path are logged and not
 * rethrown.
 */
package com.mobile.securitas.sistemarastreomobile.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.Notificacion;
import com.mobile.securitas.sistemarastreomobile.model.TokenUsuario;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.net.HttpURLConnection;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificacionFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "NotificacionService";
    private static final Gson gson = new GsonBuilder()
            .setDateFormat("dd/MM/yyyy HH:mm:ss")
            .enableComplexMapKeySerialization()
            .create();
    public static int UNIQUE_REQUEST_CODE = 0;
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        try{
            if (message.getData() != null) {
                ContenedorResponse cont = new ContenedorResponse();
                // Each entry must be present: a missing key makes toString throw, and a rowid that
                // is not an integer makes parseInt throw; either way the catch below logs the
                // error and the message is dropped.
                int rowid = Integer.parseInt(message.getData().get("rowid").toString());
                String titulo = message.getData().get("titulo").toString();
                String descripcion = message.getData().get("descripcion").toString();
                Utils utils = new Utils(this);
                Date fecha = utils.getDateString(message.getData().get("fecha_notificacion").toString(),0);
                // The message carries the notification's date; it is unread, so it has no read date.
                Notificacion notificacion = new Notificacion(rowid,titulo,descripcion,null,0);
                notificacion.setFecha_notificacion(fecha);
                cont.setData(notificacion);
                // The application context is passed rather than the service, since the service
                // instance may be torn down once this callback returns.
                new ManejoNotificacion(cont,getApplicationContext()).execute();
            }
        }catch (Exception e){
            Log.i(TAG, "Error: notificación", e);
        }

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        try{
            sendRegistrationToServer(token);
        }catch (Exception e){
            Log.e("Error","Error al hacer update token",e);
        }

    }

    private void sendRegistrationToServer(String token)
    {
        Utils utils = new Utils(this);
        UsuarioMonitoreo cliente = utils.getCliente();
        // Without a stored client there is no usuario to pair with the token, so nothing is sent.
        if(cliente == null){
            return;
        }

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        TokenUsuario tkUser = new TokenUsuario(cliente.getUsuario(), token);
        Call<ContenedorResponse> call = apiService.updateToken(tkUser);
        // enqueue returns at once and the result arrives on this callback, so the try/catch in
        // onNewToken covers only building the request; network failures reach onFailure instead.
        call.enqueue(new Callback<ContenedorResponse>() {
            @Override
            public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                // Only HTTP 200 reads the body; any other status is ignored without a log.
                if(response.code() == HttpURLConnection.HTTP_OK)
                {
                    ContenedorResponse res = response.body();
                }
            }

            @Override
            public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                Log.e("Error","Error al hacer update token",t);
            }
        });
    }

    public static class NotificacionEvent{
        public NotificacionEvent(){
        }
    }
}
