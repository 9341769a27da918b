/*
 * Holds the state of a new-booking screen in LiveData: the common areas, the available slots, the
 * chosen date (today at first), the chosen area and a RequestReserva being filled in.
 * findAreasComunes and findTurnosDisponibles each start an asynchronous Retrofit call, and its
 * callback writes the result into the matching LiveData that the screen observes. A transport
 * failure resets that list to empty. An error answer only logs and leaves the previous list in
 * place. findTurnosDisponibles reads fecha when it is called, so setFecha must run before it.
 */
package com.mobile.securitas.v2.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mobile.securitas.sistemarastreomobile.Initializer;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.CuentaImix;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.model.AreasComunes;
import com.mobile.securitas.v2.model.RequestReserva;
import com.mobile.securitas.v2.model.TurnosDisponibles;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NuevaReservaViewModel extends ViewModel {
    static String TAG = "NuevaReservaVM";
    /**
     * Each ViewModel instance builds its own service proxy from the shared Retrofit client
     * returned by ApiClient.
     */
    ApiInterface apiService  = ApiClient.getClient().create(ApiInterface.class);
    Utils xutils = new Utils(Initializer.getAppContext());

    private final MutableLiveData<List<AreasComunes>> areasComunesLiveData = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<List<TurnosDisponibles>> turnosDisponiblesLiveData = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<LocalDate> fecha = new MutableLiveData<>(LocalDate.now());
    /**
     * Starts as null, so observers must handle the case where no area has been chosen yet.
     */
    private final MutableLiveData<AreasComunes> areaSelected = new MutableLiveData<>(null);
    private final MutableLiveData<RequestReserva> reserva = new MutableLiveData<>(new RequestReserva());

    public MutableLiveData<AreasComunes> getAreaSelected() {
        return areaSelected;
    }

    /**
     * postValue reaches observers later, on the main thread, so calling
     * getAreaSelected().getValue() right after this may still return the previous area.
     */
    public void setAreaSelected(AreasComunes areaSelected) {
        this.areaSelected.postValue(areaSelected);
    }

    public MutableLiveData<LocalDate> getFecha() {
        return fecha;
    }

    /**
     * Unlike setAreaSelected, this applies at once, so it must be called on the main thread.
     */
    public void setFecha(LocalDate fecha) {
        this.fecha.setValue(fecha);
    }

    public MutableLiveData<List<AreasComunes>> getAreasComunes() {
        return areasComunesLiveData;
    }

    public void setAreasComunes(List<AreasComunes> areasComunes) {
        this.areasComunesLiveData.setValue(areasComunes);
    }

    public MutableLiveData<List<TurnosDisponibles>> getTurnosDisponibles() {
        return turnosDisponiblesLiveData;
    }

    public void setTurnosDisponibles(List<TurnosDisponibles> turnosDisponibles) {
        this.turnosDisponiblesLiveData.setValue(turnosDisponibles);
    }

    public MutableLiveData<RequestReserva> getReserva() {
        return reserva;
    }

    public void setReserva(RequestReserva reserva) {
        this.reserva.setValue(reserva);
    }

    public void findAreasComunes() {
        CuentaImix cuentaImix = xutils.getSelectedCuentaImix();
        // "-1" is sent to the server when no account is selected.
        String cliente = "-1";

        if (cuentaImix != null) {
            cliente = cuentaImix.getCuenta_imix();
        }
        apiService.getAreasComunes(cliente)
                .enqueue(new Callback<ContenedorResponse<List<AreasComunes>>>() {
                    @Override
                    public void onResponse(Call<ContenedorResponse<List<AreasComunes>>> call, Response<ContenedorResponse<List<AreasComunes>>> response) {
                        // Success needs both an HTTP 2xx status and cd_error 0 inside the response
                        // envelope; anything else goes to the log branch.
                        if (response.isSuccessful() && response.body().getError().getCd_error() == 0) {
                            areasComunesLiveData.setValue(response.body().getData());
                        } else {
                            // Logs the envelope error when a body came back, otherwise the HTTP
                            // status code; areasComunesLiveData keeps whatever it held before.
                            Log.e(TAG,"Error al obtener las areas comunes " + (response.body() != null ? response.body().getError() : response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ContenedorResponse<List<AreasComunes>>> call, Throwable throwable) {
                        // A network failure clears the list, so the screen shows no areas instead
                        // of stale ones.
                        areasComunesLiveData.setValue(new ArrayList<>());
                        Log.e(TAG,"Error al obtener las aresas comunes ",throwable);

                    }
                });

    }

    public void findTurnosDisponibles(Integer cd_area) {
        UsuarioMonitoreo cliente = xutils.getCliente();
        CuentaImix cuentaImix = xutils.getSelectedCuentaImix();
        String cliente_imix_reference = "-1";

        if (cuentaImix != null) {
            cliente_imix_reference = cuentaImix.getCuenta_imix();
        }
        // the turnos are queried by user name, not by the imix account
        cliente_imix_reference =cliente.getUsuario();

        // If fecha holds null, today is used; the server gets the date as day/month/four-digit
        // year, so day 5 of month 3 starts "05/03/".
        LocalDate fechaAQuery = Optional.ofNullable(getFecha().getValue()).orElse(LocalDate.now());
        String fechaAQueryFormatted = fechaAQuery.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

        apiService.getTurnosDisponibles(cd_area,cliente_imix_reference,fechaAQueryFormatted
        ).enqueue(new Callback<ContenedorResponse<List<TurnosDisponibles>>>() {
            @Override
            public void onResponse(Call<ContenedorResponse<List<TurnosDisponibles>>> call, Response<ContenedorResponse<List<TurnosDisponibles>>> response) {
                if (response.isSuccessful() && response.body().getError().getCd_error() == 0) {
                    turnosDisponiblesLiveData.setValue(response.body().getData());
                }else {
                    Log.e(TAG,"Error al obtener los turnos disponibles " + (response.body() != null ? response.body().getError() : response.code()));

                }

            }
            @Override
            public void onFailure(Call<ContenedorResponse<List<TurnosDisponibles>>> call, Throwable throwable) {
                turnosDisponiblesLiveData.setValue(new ArrayList<>());
                Log.e(TAG,"Error al obtener los turnos disponibles ",throwable);


            }
        });

    }

}
