/*
 * Backs the screen for a single agenda day. initData reads the day's entries and the selected date
 * from the fragment Bundle, then sorts the entries into an event list and a visit list. The remove
 * methods update the cached lists kept by Utils before sending a delete request to the server.
 * Server failures are reported by posting sticky MostrarToast events on the default EventBus
 * instead of returning a status. initData must run before isValidDate or the split lists are read,
 * because it is what fills those fields.
 */
package com.mobile.securitas.v2.viewmodel;

import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.mobile.securitas.sistemarastreomobile.Initializer;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.CuentaImix;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.FechasCalendario;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.model.SitioFecha;
import com.mobile.securitas.sistemarastreomobile.model.TipoFecha;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.model.ListaDeFechas;
import com.mobile.securitas.v2.model.VisitanteFecha;

import java.net.HttpURLConnection;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiaAgendaViewModel extends ViewModel {

    private static final String TAG = "DiaAgendaViewModel";
    /**
     * Start as null and are replaced with new, empty lists by initData, so their getters return
     * null until initData has run.
     */
    private List<FechasCalendario> fechasCalendarioEventosList = null;
    private List<FechasCalendario> fechasCalendarioInvitadosList = null;
    /**
     * Created when the view model is built; the remove methods create their own local ApiInterface
     * instead of using this one.
     */
    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    Utils xutils = new Utils(Initializer.getAppContext());
    private LocalDate selectdDate;
    ListaDeFechas fechasCalendarioList;

    public List<FechasCalendario> getFechasCalendarioEventosList() {
        return fechasCalendarioEventosList;
    }

    public void setFechasCalendarioEventosList(List<FechasCalendario> fechasCalendarioEventosList) {
        this.fechasCalendarioEventosList = fechasCalendarioEventosList;
    }

    public List<FechasCalendario> getFechasCalendarioInvitadosList() {
        return fechasCalendarioInvitadosList;
    }

    public void setFechasCalendarioInvitadosList(List<FechasCalendario> fechasCalendarioInvitadosList) {
        this.fechasCalendarioInvitadosList = fechasCalendarioInvitadosList;
    }

    public Utils getXutil() {
        return xutils;
    }

    public void setXutil(Utils xutil) {
        this.xutils = xutil;
    }

    public LocalDate getSelectdDate() {
        return selectdDate;
    }

    public void setSelectdDate(LocalDate selectdDate) {
        this.selectdDate = selectdDate;
    }

    public ListaDeFechas getFechasCalendarioList() {
        return fechasCalendarioList;
    }

    public void setFechasCalendarioList(ListaDeFechas fechasCalendarioList) {
        this.fechasCalendarioList = fechasCalendarioList;
    }

    /**
     * Each call replaces both lists before splitting, so calling it again with a new Bundle does
     * not duplicate entries. The Bundle must hold a ListaDeFechas under "fechasCalendarioList",
     * because the split dereferences it, and a LocalDate under "fechaSelectLocalDate" for
     * isValidDate.
     */
    public void initData(Bundle bundle) {
        fechasCalendarioEventosList = new ArrayList<>();
        fechasCalendarioInvitadosList = new ArrayList<>();

        fechasCalendarioList = (ListaDeFechas) bundle.getSerializable("fechasCalendarioList");
        selectdDate = (LocalDate) bundle.getSerializable("fechaSelectLocalDate");

        splitListEnVisitantesYEventos();

    }

    private void splitListEnVisitantesYEventos() {
        // A null inner list is treated as empty. An entry whose type is neither Evento nor Visita
        // ends up in neither list.
        for (FechasCalendario itemCalendario : Optional.ofNullable(fechasCalendarioList.getFechasCalendarioList()).orElse(new ArrayList<>())) {
            if (itemCalendario.getTipo() == TipoFecha.Evento) {
                fechasCalendarioEventosList.add(itemCalendario);
            }
            if (itemCalendario.getTipo() == TipoFecha.Visita) {
                fechasCalendarioInvitadosList.add(itemCalendario);
            }
        }
    }

    /**
     * Today counts as valid because only dates strictly before now are rejected. For example, with
     * today as the 10th, the 10th gives true and the 9th gives false.
     */
    public boolean isValidDate() {
        return !selectdDate.isBefore(LocalDate.now());
    }

    /**
     * Returns true in every case, including when no cached event matches the entry's cd_evento.
     */
    public boolean removeEventoFromList(FechasCalendario calendario) {
        List<Evento> listaEventos = xutils.getListaEventos();
        final CuentaImix xcuenta = xutils.getSelectedCuentaImix();

        // The match uses the first cached event whose cd_evento equals the one in the calendar
        // entry's info_app.
        Evento eventoAeliminar = listaEventos.stream()
                .filter(f -> f.getCd_evento() == calendario.getInfo_app().getCd_evento())
                .findFirst().orElse(null);

        if (eventoAeliminar != null) {
            // The cache is written back before the request is sent, so the list shows the removal
            // at once; a server error below only produces a toast event.
            listaEventos.remove(eventoAeliminar);
            xutils.setListaEventos(listaEventos);

            List<Evento> listaSoloConEventoAeliminar = new ArrayList<Evento>();
            listaSoloConEventoAeliminar.add(eventoAeliminar);

            //region Eliminar evento por WS
            DataLogin xdatalogin = xutils.getDatosLogin();

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // The endpoint takes a list, so the single event is wrapped in a one-element list,
            // along with the login's id_pr and cd_cliente and the selected account's cuenta_imix.
            Call<ContenedorResponse> call = apiService.eliminarEvento(listaSoloConEventoAeliminar,
                    xdatalogin.getId_pr(), xdatalogin.getCd_cliente(), xcuenta.getCuenta_imix());
            call.enqueue(new Callback<ContenedorResponse>() {
                @Override
                public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                    // An HTTP 200 can still carry an application error, signalled by a non-zero
                    // cd_error, and that case gets the same toast as a transport failure plus a
                    // log of ds_error.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        ContenedorResponse result = response.body();

                        if (result.getError().getCd_error() != 0) {
                            // The event is posted sticky, so a subscriber that registers after the
                            // callback still receives the latest MostrarToast.
                            EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(Initializer.getAppContext().getString(R.string.txt_error_en_el_server),true));
                            Log.e("error", result.getError().getDs_error());
                        }
                    } else {
                        EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(Initializer.getAppContext().getString(R.string.txt_error_en_el_server),true));
                    }
                }

                @Override
                public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(Initializer.getAppContext().getString(R.string.txt_error_en_el_server),true));
                }
            });
            //endregion Eliminar evento por WS
        }


        return true;
    }

    /**
     * Removes one date from a visitor's schedule for the selected account, not the visitor, then
     * asks the server to delete that visit.
     */
    public void removeInivitadoFromFecha(FechasCalendario calendario) {
        List<Visitante> listaVisitantes = xutils.getListaVisitantes();

        Visitante visitanteAeliminarVisita = listaVisitantes.stream()
                .filter(f -> f.getCd_visitante() == calendario.getInfo_app().getCd_visitante())
                .findFirst().orElse(null);

        if (visitanteAeliminarVisita != null) {

            final CuentaImix xcuenta = xutils.getSelectedCuentaImix();
            final PreRegistro preRegistro = xutils.getPreRegistro();

            // Keeps every site-date of the selected account whose date differs from the entry's
            // date, so all matching dates are dropped. For example, dates [D1, D2, D1] with D1
            // removed leave [D2]. The account must have an entry in getSitios_fechas, since the
            // list returned by get() is streamed directly.
            List<SitioFecha> listaSinFechaABorrar = visitanteAeliminarVisita.getSitios_fechas().get(xcuenta.getCuenta_imix())
                    .stream()
                    .filter(fecha -> !fecha.getFecha().equals(calendario.getFecha()))
                    .collect(Collectors.toList());

            // The filtered list replaces the account's old list in the visitor's map.
            visitanteAeliminarVisita.getSitios_fechas().put(xcuenta.getCuenta_imix(), listaSinFechaABorrar);

            // The index comes from the same cached list, so setVisitanteList writes the updated
            // visitor back into the slot it was found in.
            int indice_a_actualizar = listaVisitantes.indexOf(visitanteAeliminarVisita);

            xutils.setVisitanteList(visitanteAeliminarVisita, indice_a_actualizar);

            VisitanteFecha xvisitantefecha = new VisitanteFecha();
            xvisitantefecha.setCd_visitante(visitanteAeliminarVisita.getCd_visitante());
            xvisitantefecha.setFecha(calendario.getFecha());
            // Unlike event removal, the client and id_pr here come from the stored PreRegistro,
            // not from the login data.
            xvisitantefecha.setCd_cliente(preRegistro.getCd_cliente());
            xvisitantefecha.setCuenta_imix(xcuenta.getCuenta_imix());
            xvisitantefecha.setId_pr(preRegistro.getId_pr());

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ContenedorResponse> call = apiService.eliminarVisita(xvisitantefecha);
            call.enqueue(new Callback<ContenedorResponse>() {
                @Override
                public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                    // Response handling matches removeEventoFromList: a non-zero cd_error, a
                    // non-200 status or a failure each post the same sticky server-error toast.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        ContenedorResponse result = response.body();

                        if (result.getError().getCd_error() != 0) {
                            EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(Initializer.getAppContext().getString(R.string.txt_error_en_el_server),true));
                            Log.e("error", result.getError().getDs_error());
                        }
                    } else {
                        EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(Initializer.getAppContext().getString(R.string.txt_error_en_el_server),true));
                    }
                }

                @Override
                public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(Initializer.getAppContext().getString(R.string.txt_error_en_el_server),true));
                }
            });
        }
    }


}
