/*
 * Sends visitor lists to guardarVisitantes using the id_pr and cd_cliente from the saved login.
 * guardarVisitantes copies the list, sends it, and when the callback arrives rewrites the pending
 * queue stored through Utils. It drops the sent visitors from the queue, and on failure adds them
 * back. guardarVisitantesXSitio makes the same call but only reports the outcome to a listener.
 * The singleton holds no state, since each step builds a fresh Utils from the application context.
 */
package com.mobile.securitas.sistemarastreomobile.data;

import android.util.Log;

import com.mobile.securitas.sistemarastreomobile.Initializer;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.VisitantesResp;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.viewmodel.InvitacionParticularViewModel;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Envia los visitantes (con sus vinculos a eventos) al servidor. Lo que guardarVisitantes no logra
 * enviar queda en la cola de pendientes (Utils.get/setRequestVisitantesPendientes), que
 * SyncToServerTask vuelve a enviar.
 */
public class VisitantesRepository {

    private static final String TAG = "VisitantesRepository";
    /**
     * Lazily created; getInstance is synchronized so that concurrent first calls share one
     * instance.
     */
    private static VisitantesRepository instance;

    private VisitantesRepository() {
    }

    public static synchronized VisitantesRepository getInstance() {
        if (instance == null) {
            instance = new VisitantesRepository();
        }
        return instance;
    }

    /**
     * A fresh Utils per call means the queue is read at callback time, which picks up entries
     * queued while a send was in flight.
     */
    private Utils getUtils() {
        return new Utils(Initializer.getAppContext());
    }

    public List<VisitantesResp> getPendientes() {
        return getUtils().getRequestVisitantesPendientes();
    }

    private Call<ContenedorResponse> crearLlamada(List<VisitantesResp> visitantes) {
        // id_pr and cd_cliente come from the stored login and go out as query parameters.
        DataLogin dataLogin = getUtils().getDatosLogin();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        return apiService.guardarVisitantes(visitantes, dataLogin.getId_pr(), dataLogin.getCd_cliente());
    }

    private static boolean esExitosa(Response<ContenedorResponse> response) {
        // Success needs all four conditions: HTTP 200, a body, an error block, and cd_error 0. A
        // 200 whose JSON has no error block counts as a failure, and so does cd_error 5.
        return response.code() == HttpURLConnection.HTTP_OK && response.body() != null
                && response.body().getError() != null && response.body().getError().getCd_error() == 0;
    }

    /**
     * Al terminar bien quita de la cola los visitantes enviados; si falla, los deja en la cola
     * (reemplazando la version anterior del mismo visitante).
     */
    public void guardarVisitantes(List<VisitantesResp> visitantes) {
        // Working on a copy means later changes to the caller's list do not alter what is sent or
        // re-queued.
        final List<VisitantesResp> enviados = new ArrayList<>(visitantes);
        crearLlamada(enviados).enqueue(new Callback<ContenedorResponse>() {
            @Override
            public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                boolean exito = esExitosa(response);
                if (!exito) {
                    // Logs the error block (as "Error n: message") when a body came back,
                    // otherwise the HTTP code.
                    Log.e(TAG, "Error del servidor al guardar visitantes: " + (response.body() != null ? response.body().getError() : response.code()));
                }
                actualizarPendientes(enviados, exito);
            }

            @Override
            public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                Log.e(TAG, "Fallo el envio de visitantes", t);
                actualizarPendientes(enviados, false);
            }
        });
    }

    /**
     * Rebuilds the queue as pending minus every visitor just sent, plus the sent ones again if the
     * send failed. Example: pending [A, B], sent [B', C] (B' is the same cd_visitante as B). On
     * success the queue becomes [A]. On failure it becomes [A, B', C], so B' replaces the older B.
     */
    private void actualizarPendientes(List<VisitantesResp> enviados, boolean exito) {
        Utils xutils = getUtils();
        // A null queue is treated as empty.
        List<VisitantesResp> pendientes = xutils.getRequestVisitantesPendientes();
        List<VisitantesResp> resultado = new ArrayList<>();
        if (pendientes != null) {
            for (VisitantesResp pendiente : pendientes) {
                if (!contieneVisitante(enviados, pendiente)) {
                    resultado.add(pendiente);
                }
            }
        }
        if (!exito) {
            resultado.addAll(enviados);
        }
        xutils.setRequestVisitantesPendientes(resultado);
    }

    private static boolean contieneVisitante(List<VisitantesResp> lista, VisitantesResp item) {
        for (VisitantesResp v : lista) {
            // Visitors are matched only by the value of cd_visitante; the other fields are not
            // compared.
            if (v.getVisitante().getCd_visitante() == item.getVisitante().getCd_visitante()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Envia la invitacion (los visitantes con sus fechas por sitio) y avisa al listener con el
     * callback, que deshace la invitacion cuando hubo error. No usa la cola de pendientes.
     */
    public void guardarVisitantesXSitio(List<VisitantesResp> visitantes,
                                        final InvitacionParticularViewModel.OnGenerarInvitacion listener,
                                        final InvitacionParticularViewModel.CallbackInvitacion callback) {
        // The outcome goes only to the listener and the queue is never touched, so a failed
        // invitation is not retried by SyncToServerTask. ApiClient posts these callbacks on the
        // main looper.
        crearLlamada(visitantes).enqueue(new Callback<ContenedorResponse>() {
            @Override
            public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                if (esExitosa(response)) {
                    listener.invitacionOnSuccess(callback);
                } else {
                    listener.invitacionOnError(callback);
                }
            }

            @Override
            public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                Log.e(TAG, "Fallo el envio de la invitacion", t);
                // Network failures and server errors both end in invitacionOnError.
                listener.invitacionOnError(callback);
            }
        });
    }
}
