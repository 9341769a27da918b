/*
 * Holds the new common-area reservation form as LiveData with non-null starting values: empty area
 * and turn objects, today's date and one guest. addInvitado and removeInvitado keep the guest
 * count between 1 and the turn's per-reservation limit. reservarTurno builds a RequestReserva from
 * the current values and reports the result through OnReservar.
 */
package com.mobile.securitas.v2.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mobile.securitas.sistemarastreomobile.Initializer;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.model.AreasComunes;
import com.mobile.securitas.v2.model.RequestReserva;
import com.mobile.securitas.v2.model.TurnosDisponibles;

import java.time.LocalDate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NuevaReservaInvitadosViewModel extends ViewModel {
    static String TAG = "NuevaReservaInvVM";
    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    Utils xutils = new Utils(Initializer.getAppContext());
    private final MutableLiveData<AreasComunes> areaLiveData = new MutableLiveData<>(new AreasComunes());
    private final MutableLiveData<TurnosDisponibles> turnoLiveData = new MutableLiveData<>(new TurnosDisponibles());
    private final MutableLiveData<LocalDate> fecha = new MutableLiveData<>(LocalDate.now());
    /**
     * reservarTurno builds its own request and does not read this value.
     */
    private final MutableLiveData<RequestReserva> reserva = new MutableLiveData<>(new RequestReserva());
    /**
     * Starts at 1, the lowest count removeInvitado allows.
     */
    private final MutableLiveData<Integer> cantInvitados = new MutableLiveData<>(1);

    public MutableLiveData<LocalDate> getFecha() {
        return fecha;
    }

    public void setFecha(LocalDate date) {
        this.fecha.setValue(date);
    }

    public MutableLiveData<AreasComunes> getAreasComunes() {
        return areaLiveData;
    }

    public void setAreasComunes(AreasComunes areasComunes) {
        this.areaLiveData.setValue(areasComunes);
    }

    public MutableLiveData<TurnosDisponibles> getTurnosDisponibles() {
        return turnoLiveData;
    }

    public void setTurnosDisponibles(TurnosDisponibles turnosDisponibles) {
        this.turnoLiveData.setValue(turnosDisponibles);
    }

    public MutableLiveData<Integer> getCantInvitados() {
        return cantInvitados;
    }

    public MutableLiveData<RequestReserva> getReserva() {
        return reserva;
    }

    public void setReserva(RequestReserva reserva) {
        this.reserva.setValue(reserva);
    }

    /**
     * Compares against the selected turn's cantidad_invitados_por_reserva: with a limit of 3, a
     * count of 2 becomes 3 and a count of 3 stays. postValue applies the change later on the main
     * thread, so getValue right after this call still returns the old count.
     */
    public void addInvitado() {
        Integer val = cantInvitados.getValue();
        if (val < turnoLiveData.getValue().getCantidad_invitados_por_reserva())
            cantInvitados.postValue(cantInvitados.getValue() + 1);
    }

    public void removeInvitado() {
        Integer val = cantInvitados.getValue();
        // 1 is the floor; at 1 the call does nothing.
        if (val > 1)
            cantInvitados.postValue(cantInvitados.getValue() - 1);
    }

    /**
     * Sends the current date, client user, area code, turn code and guest count. Area and turn
     * must hold chosen items, since their defaults are freshly built objects. A null listener
     * means the outcome is only logged, and only on error.
     */
    public void reservarTurno(OnReservar listener){
        UsuarioMonitoreo cliente = xutils.getCliente();
        RequestReserva request = new RequestReserva();
        request.setFecha(fecha.getValue());
        request.setId_usuario(cliente.getUsuario());
        request.setCd_area_comun(areaLiveData.getValue().getCd_area_comun());
        request.setCd_turno(turnoLiveData.getValue().getCd_turno());
        request.setCupos(cantInvitados.getValue());

        apiService.reservarTurno(request).enqueue(new Callback<ContenedorResponse>() {
            @Override
            public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                // Success needs both a 2xx status and cd_error 0.
                if( response.isSuccessful() && response.body().getError().getCd_error() == 0){
                   if(listener != null) listener.onSuccess();
                }else {
                    // Las respuestas HTTP fallidas llegan sin cuerpo
                    boolean conCuerpo = response.body() != null;
                    // An answer without a body and a network failure both report 999, so the
                    // listener cannot tell them apart; an answer with a body reports its own
                    // cd_error.
                    if(listener != null) listener.onError(conCuerpo ? response.body().getError().getCd_error() : 999);
                    Log.e(TAG,"Error al reservar " + (conCuerpo ? response.body().getError() : response.code()));
                }
            }

            @Override
            public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                if(listener != null) listener.onError(999);
                Log.e(TAG,"Error al reservar ",t);
            }
        });

    }


    public interface OnReservar{
        void onSuccess();
        void onError(int error);
    }
}
