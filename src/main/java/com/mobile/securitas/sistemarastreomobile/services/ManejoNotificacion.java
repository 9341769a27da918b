/*
 * Handles one incoming push message carried in a ContenedorResponse. execute asks the server for
 * the user's notification list, merges entries whose rowid is not yet stored into the local list
 * and count, and posts NotificacionEvent over EventBus. It then shows a system notification with
 * the message's title and description that opens InicioActivity with ListaNotificacionesActivity
 * on top. execute needs the two-argument constructor, since it uses contenedor, context and utils.
 */
package com.mobile.securitas.sistemarastreomobile.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.ListaNotificacionesActivity;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.Notificacion;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManejoNotificacion {
    ContenedorResponse contenedor;
    private Context context;

    private static final String TAG = "ManejoNotificacion";
    Utils utils = null;
    private static final Gson gson = new GsonBuilder()
            .setDateFormat("dd/MM/yyyy HH:mm:ss")
            .enableComplexMapKeySerialization()
            .create();

    /**
     * Shared by all instances and incremented for each notification. Each PendingIntent therefore
     * gets its own request code, and FLAG_ONE_SHOT intents from earlier notifications are not
     * replaced.
     */
    public static int UNIQUE_REQUEST_CODE=0;

    public ManejoNotificacion(){}

    public ManejoNotificacion(ContenedorResponse contenedor, Context context){
        this.contenedor = contenedor;
        this.context = context;
        utils = new Utils(context);
    }


    /**
     * The fetch, log and sticky event sit inside the try, so a failure there, such as data that is
     * not a Notificacion, is only printed. sendNotification is outside the try: it runs anyway and
     * its exceptions propagate. The method always returns null.
     */
    protected  Boolean execute(){
        try{
            Notificacion mensaje = (Notificacion) contenedor.getData();
            Log.i(TAG,"cant: "+ (utils.getCantNotificaciones()+1));
            traerNotificaciones();
            // Posted sticky at once, before the server list arrives. guardarNotificaciones posts a
            // second, non-sticky event after merging.
            EventBus.getDefault().postSticky(new NotificacionFirebaseMessagingService.NotificacionEvent());
        }catch (Exception ex){
            ex.printStackTrace();
        }
        sendNotification();

        return null;
    }

    protected void traerNotificaciones(){
        utils.getPreRegistro();
        UsuarioMonitoreo usuarioMonitoreo = utils.getCliente();
        final ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        // Asynchronous; the result is handled in guardarNotificaciones after execute has returned.
        Call<ContenedorResponse> call = api.getNotificaciones(usuarioMonitoreo.getUsuario());
        call.enqueue(new Callback<ContenedorResponse>() {
            @Override
            public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    guardarNotificaciones(response.body());
                }else{
                    try {
                        Log.e("ERROR",response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                Log.e("Error", "Error getNotificaciones", t);
            }
        });

    }

    private void guardarNotificaciones(ContenedorResponse responseBody) {
        try {
            // Serializing whatever object getData holds back to JSON and parsing it as
            // ArrayList<Notificacion> turns it into typed entries.
            List<Notificacion> validarNotificaciones = gson.fromJson(gson.toJson(responseBody.getData()), new TypeToken<ArrayList<Notificacion>>(){}.getType());
            int cantNotificaciones = utils.getCantNotificaciones();
            List<Notificacion> listaNotificaction =  utils.getListaNotificaciones();
            // The count grows by one for each new rowid. Added entries join the list that
            // buscarNoti scans, so repeats within one response count once. Example: stored rowids
            // 1 and 2 and a response of 2, 3, 3 add only 3 and raise the count by 1.
            for(Notificacion temp : validarNotificaciones){
                if(!buscarNoti(listaNotificaction, temp)){
                    listaNotificaction.add(temp);
                    cantNotificaciones++;
                }
            }
            utils.setCantNotificaciones(cantNotificaciones);
            utils.setNotificacionList(listaNotificaction);

            EventBus.getDefault().post(new NotificacionFirebaseMessagingService.NotificacionEvent());
        } catch (Exception e) {
            // A failure during parsing or merging skips both setters and the event.
            Log.e("ERROR", "Error al guardar las notificaciones", e);
        }
    }

    private boolean buscarNoti(List<Notificacion> listaNotificaction, Notificacion notificacion) {

        for(Notificacion not : listaNotificaction){
            // Linear scan that matches on rowid alone.
            if(not.getRowid() == notificacion.getRowid()){
                return true;
            }
        }
        return false;
    }

    private void sendNotification() {

        Notificacion mensaje = (Notificacion) contenedor.getData();
        Intent notificationIntent = new Intent(context, InicioActivity.class);
        // Clearing the task starts InicioActivity fresh, with ListaNotificacionesActivity stacked
        // above it.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Intent notificationIntent2 = new Intent(context, ListaNotificacionesActivity.class);

        PendingIntent intent = PendingIntent.getActivities(context, UNIQUE_REQUEST_CODE++, new Intent[] {notificationIntent,notificationIntent2},PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE );

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int cd_notificacion = getCd_notificacion();
        String chanelid = context.getString(R.string.chanel_id);
        String chanelName = context.getString(R.string.chanel_name);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Same channel id as the one the timer service creates with low importance. Creating
            // an existing channel again does not change its importance, so whichever code creates
            // it first decides.
            NotificationChannel notificationChannel = new NotificationChannel(chanelid, chanelName , NotificationManager.IMPORTANCE_HIGH);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // setDefaults, setPriority and setSound govern versions below O. On O and above the
        // channel's settings apply.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, chanelid)
                .setSmallIcon(R.drawable.ic_stat_icons8_user_location_48)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(mensaje.getTitulo())
                .setAutoCancel(true)
                .setTicker(mensaje.getTitulo())
                .setSound(soundUri)
                .setContentText(mensaje.getDescripcion());
        builder.setContentIntent(intent);
        Notification notification = builder.build();
        // A random id gives each message its own notification instead of replacing the previous
        // one.
        notificationManager.notify(cd_notificacion /* ID of notification */, notification);
    }

    private int getCd_notificacion() {
        Random r = new Random();
        // nextInt(Integer.MAX_VALUE) yields 0 to MAX_VALUE-1, so the id falls in 1 to MAX_VALUE
        // without overflow.
        return r.nextInt( Integer.MAX_VALUE) + 1;
    }

    /**
     * True when any process at foreground importance lists this app's package. The break leaves
     * only the inner loop; the outer loop continues, but the || keeps the result true.
     */
    public static boolean isForeground(Context context) {
        boolean foreground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo appP : runningProcesses){
            if(appP.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for(String activeProcess : appP.pkgList){
                    foreground = foreground || activeProcess.trim().equals(context.getPackageName().toString().trim());
                    if((foreground))break;
                }
            }
        }
        return foreground;
    }
}
