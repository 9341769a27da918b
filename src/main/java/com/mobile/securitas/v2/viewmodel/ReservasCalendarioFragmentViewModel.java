/*
 * Backs a calendar screen of the user's bookings. findReservas loads the bookings for the selected
 * account and for cdArea into reservasLiveData. filterReservasPorDia then copies into
 * reservasPorDiaLiveData the bookings dated on or after fecha. The filter reads reservasLiveData
 * synchronously, so it only sees server data after the findReservas callback has stored it; before
 * that it filters the initial empty list. cancelReserva refuses bookings whose start has already
 * passed, and otherwise sends a cancel request whose result comes back through
 * CallbackCancelReserva.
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
import com.mobile.securitas.v2.model.DetalleReserva;
import com.mobile.securitas.v2.model.RequestCancelarReserva;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReservasCalendarioFragmentViewModel extends ViewModel {

    static String TAG = "ReservasCalVM";
    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    Utils xutils = new Utils(Initializer.getAppContext());

    private final MutableLiveData<LocalDate> fecha = new MutableLiveData<>(LocalDate.now());
    private final MutableLiveData<String> cdSitioLive = new MutableLiveData<>("");
    /**
     * findReservas sends whatever this holds as the area code; it starts at 0 and has no setter in
     * this class.
     */
    private final MutableLiveData<Integer> cdArea = new MutableLiveData<>(0);
    private final MutableLiveData<List<AreasComunes>> areasComunesLiveData = new MutableLiveData<>(new ArrayList<>());
    /**
     * Full list from the server; reservasPorDiaLiveData is always derived from it, never fetched
     * separately.
     */
    private final MutableLiveData<List<DetalleReserva>> reservasLiveData = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<List<DetalleReserva>> reservasPorDiaLiveData = new MutableLiveData<>(new ArrayList<>());

    public MutableLiveData<LocalDate> getFecha() {
        return fecha;
    }

    public void setFecha(LocalDate fecha) {
        this.fecha.setValue(fecha);
    }

    public MutableLiveData<List<AreasComunes>> getAreasComunes() {
        return areasComunesLiveData;
    }

    public void setAreasComunes(List<AreasComunes> areasComunes) {
        this.areasComunesLiveData.setValue(areasComunes);
    }

    public MutableLiveData<List<DetalleReserva>> getReservas() {
        return reservasLiveData;
    }

    public MutableLiveData<List<DetalleReserva>> getReservasPorDia() {
        return reservasPorDiaLiveData;
    }


    /**
     * Returns false at once, after calling onError, when the booking has already started. Returns
     * true as soon as the request is queued, so true does not mean the server cancelled it; that
     * outcome arrives later through the listener.
     */
    public boolean cancelReserva(DetalleReserva reserva, CallbackCancelReserva listener) {

        boolean isReservaCancelable = true;
        // Booking date joined with its start time. A slot starting at 09:00 that is checked at
        // exactly 09:00 on that day compares equal (0), so it is treated as no longer cancelable.
        LocalDateTime fechaReserva = reserva.getFecha_de_reserva().atTime(reserva.getHora_desde());
        if (fechaReserva.compareTo(LocalDateTime.now()) <= 0) {
            isReservaCancelable = false;
            if (listener != null) {
                listener.onError();
            }

            return isReservaCancelable;
        }
        UsuarioMonitoreo cliente = xutils.getCliente();
        String clienteId = cliente.getUsuario();

        // The server identifies the booking by its cd_reservas_turnos and the requester by the
        // user name.
        RequestCancelarReserva request = new RequestCancelarReserva(reserva.getCd_reservas_turnos(), clienteId);

        apiService.cancelarReserva(request).enqueue(new Callback<ContenedorResponse<DetalleReserva>>() {
            @Override
            public void onResponse(Call<ContenedorResponse<DetalleReserva>> call, Response<ContenedorResponse<DetalleReserva>> response) {
                if (listener != null) {
                    // Only a 2xx answer with cd_error 0 means the booking was cancelled.
                    if (response.isSuccessful() && response.body().getError().getCd_error() == 0) {
                        listener.onSuccess();
                    } else {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ContenedorResponse<DetalleReserva>> call, Throwable throwable) {
                if (listener != null) {
                    listener.onError();
                }
                Log.e(TAG, "Error al cancelar la reserva ", throwable);


            }
        });

        return isReservaCancelable;
    }

    public void findReservas() {

        Integer cd_area = cdArea.getValue();

        UsuarioMonitoreo cliente = xutils.getCliente();

        CuentaImix cuentaImix = xutils.getSelectedCuentaImix();
        // "-1" is sent when no account is selected.
        String cliente_imix_reference = "-1";

        if (cuentaImix != null) {
            cliente_imix_reference = cuentaImix.getCuenta_imix();
        }

        String clienteId = cliente.getUsuario();

        apiService.getDetalleReservas(cliente_imix_reference, cd_area, clienteId, "")
                .enqueue(new Callback<ContenedorResponse<List<DetalleReserva>>>() {
                    @Override
                    public void onResponse(Call<ContenedorResponse<List<DetalleReserva>>> call, Response<ContenedorResponse<List<DetalleReserva>>> response) {
                        if (response.isSuccessful() && response.body().getError().getCd_error() == 0) {
                            // Replaces the whole list; call filterReservasPorDia after this to
                            // refresh the per-day view.
                            reservasLiveData.setValue(response.body().getData());

                        } else {
                            Log.e(TAG, "Error al obtener las reservas " + (response.body() != null ? response.body().getError() : response.code()));

                        }
                    }

                    @Override
                    public void onFailure(Call<ContenedorResponse<List<DetalleReserva>>> call, Throwable throwable) {
                        // A network failure empties the list so that old bookings are not shown.
                        reservasLiveData.setValue(new ArrayList<>());
                        Log.e(TAG, "Error al obtener las reservas ", throwable);

                    }
                });

    }

    public void filterReservasPorDia() {

        // Keeps bookings dated on fecha or later. With fecha on day 10, bookings on days 10 and 12
        // are kept and day 9 is dropped.
        List<DetalleReserva> reservasDesdeFecha = reservasLiveData.getValue()
                .stream()
                .filter(reserva ->
                        reserva.getFecha_de_reserva().equals(fecha.getValue())
                                || reserva.getFecha_de_reserva().isAfter(fecha.getValue())
                ).collect(Collectors.toList());

        reservasPorDiaLiveData.setValue(reservasDesdeFecha);
    }

    public interface CallbackData {

        void setData(List<DetalleReserva> data);
    }

    /**
     * onError covers three cases: a booking already started (called synchronously inside
     * cancelReserva), a server refusal and a network failure; onSuccess only follows a 2xx answer
     * with cd_error 0.
     */
    public interface CallbackCancelReserva {

        void onSuccess();

        void onError();
    }

}
