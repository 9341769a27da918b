/*
 * Archives a notification on the server and then drops it from the notification list kept by
 * Utils. The local list changes only inside onResponse; a network failure just logs and leaves it
 * as it was.
 */
package com.mobile.securitas.v2.viewmodel;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.mobile.securitas.sistemarastreomobile.Initializer;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.Notificacion;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListaNotificacionesVM extends ViewModel {

    private static final String TAG = "ListaNotificacionesVM";

    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

    Utils xutils  = new Utils(Initializer.getAppContext());
    public void removeNotificacion(Notificacion n){

        // onResponse runs for any HTTP status, so the local removal also happens when the server
        // answers with an error status.
        apiService.archivarNotificacion(n.getRowid()).enqueue(new Callback<ContenedorResponse>() {
            @Override
            public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                // Keeps every notification whose rowid differs; if several share the rowid, all of
                // them are removed.
                List<Notificacion> restantes = xutils.getListaNotificaciones().stream().filter(x ->  x.getRowid() != n.getRowid() ).collect(Collectors.toList());
                xutils.setNotificacionList(restantes);
            }

            @Override
            public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                Log.e(TAG,"Error al eliminar notificacion");
            }
        });
    }

}
