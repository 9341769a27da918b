/*
 * Adds a one-day invitation for one visitor at the selected account and sends the whole stored
 * visitor list to the server. The date and visitor must come from initData or the setters, and the
 * listener from setListener, before generarInvitacion runs. That method rejects a phone number
 * already used by another visitor and appends the new entry to the visitor's dates. It then saves
 * the visitor locally, builds one VisitantesResp per visitor with its event links, and hands them
 * to VisitantesRepository. A CallbackInvitacion later clears the new flags and, on error, drops
 * the appended entry again.
 */
package com.mobile.securitas.v2.viewmodel;

import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.mobile.securitas.sistemarastreomobile.Initializer;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.data.VisitantesRepository;
import com.mobile.securitas.sistemarastreomobile.model.CuentaImix;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.model.SitioFecha;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.model.VisitantesEvento;
import com.mobile.securitas.sistemarastreomobile.model.VisitantesResp;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class InvitacionParticularViewModel extends ViewModel {
    /**
     * Guest count copied into the new invitation; it is read at the moment generarInvitacion runs.
     */
    public int acompaniantes;
    private static final String TAG = "InvitacionParticularViewModel";
    Utils xutils = new Utils(Initializer.getAppContext());
    private LocalDate fecha;
    private Visitante visitante;
    private OnGenerarInvitacion listener;

    public OnGenerarInvitacion getListener() {
        return listener;
    }

    public void setListener(OnGenerarInvitacion listener) {
        this.listener = listener;
    }

    public Visitante getVisitante() {
        return visitante;
    }

    public void setVisitante(Visitante visitante) {
        this.visitante = visitante;
    }

    public LocalDate getFecha() {
        return fecha;
    }

    public void setFecha(LocalDate fecha) {
        this.fecha = fecha;
    }

    /**
     * A null bundle leaves both fields with their earlier values; a bundle without these keys sets
     * them to null.
     */
    public void initData(Bundle args){
        if(args != null){
            this.fecha = (LocalDate) args.get("fecha");
            this.visitante = (Visitante) args.get("visitante") ;
        }
    }

    /**
     * Returns true when another stored visitor (different cd_visitante) already has this phone,
     * after sending the message through the listener; false means the phone is free. It stops at
     * the first match.
     */
    private boolean validarTelefono(){
        String telefono = visitante.getTelefono();
        List<Visitante> visitantes =  xutils.getListaVisitantes();
        for(Visitante v : visitantes){
            if(v.getTelefono().equals(telefono) && v.getCd_visitante() != this.visitante.getCd_visitante()){
                listener.errorValidacion(Initializer.getAppContext().getString(R.string.error_telefono_visitante_repetido,v.getNameYAPe()));
                return true;
            }
        }
        return false;
    }

    public void generarInvitacion(){
        // A repeated phone ends the method here, before anything is stored or sent.
        if(validarTelefono()) return;
        Log.d(TAG, "Genear invitacion" );
        PreRegistro preRegistro = xutils.getPreRegistro();
        List<Visitante> visitantes = xutils.getListaVisitantes();
        List<VisitantesResp> listaVisitantesRespOnlyPost = new ArrayList<>();
        List<Evento> eventos = xutils.getListaEventos();
        DataLogin dataLogin = xutils.getDatosLogin();
        CuentaImix selectedCuentaImix = xutils.getSelectedCuentaImix();
        /*
         Añadir nueva invitacion a la lista actual del visitante
        */
        Map<String, List<SitioFecha>> sitios_fechas = Optional.ofNullable(visitante.getSitios_fechas()).orElse(new HashMap<>());
        // This is the same list object the callback below captures, so the flag changes and the
        // removal on error act on it.
        List<SitioFecha> fechasAPasarNuevoFalse = Optional.ofNullable(sitios_fechas.get(selectedCuentaImix.getCuenta_imix())).orElse(new ArrayList<>());
        // The date becomes midnight of that day in the device's time zone.
        Date date = Date.from(fecha.atStartOfDay(ZoneId.systemDefault()).toInstant());
        SitioFecha invitacionNueva = new SitioFecha(selectedCuentaImix.getCuenta_imix(),date,0f,23.99f);
        invitacionNueva.setAcompaniantes(acompaniantes);
        invitacionNueva.setNuevo(true);
        // The new entry is always the last element; the error path of the callback relies on that
        // to remove it.
        fechasAPasarNuevoFalse.add(invitacionNueva);
        sitios_fechas.put(selectedCuentaImix.getCuenta_imix(),fechasAPasarNuevoFalse);
        visitante.setSitios_fechas(sitios_fechas);
        /*
         Generar lsita de visitantes para transferir a BAse de Datos utilizando los ya existentes como base
        */
        visitantes.forEach(visitante -> {
            // Inside the lambda, visitante is the list element and this.visitante is the invited
            // one; it is skipped here and added last, carrying its new date.
            if(visitante.getCd_visitante() != this.visitante.getCd_visitante()){
                VisitantesResp vsr = new VisitantesResp(visitante);
                eventos.forEach(evento -> {
                    if(evento.getVisitantes().contains(visitante.getCd_visitante())){
                        // One link per event whose visitor list contains this visitor, recording
                        // pre-registration id, event code, visitor code, logged user and current
                        // time.
                        VisitantesEvento ve = new VisitantesEvento(preRegistro.getId_pr(),evento.get_cd_evento(),visitante.getCd_visitante(),dataLogin.getUser(), Calendar.getInstance().getTime());
                        vsr.getVisitantesEventos().add(ve);
                    }
                });
                listaVisitantesRespOnlyPost.add(vsr);
            }
        });
        // The stored copy is replaced at this index before the request, so the new date is visible
        // locally while the request is pending.
        int position = visitantes.indexOf(this.visitante);
        //actualizar visitante listas
        xutils.setVisitanteList(visitante,position);
        //generar callback para manejar errores o que salio satisfactoriamente la peticion
        CallbackInvitacion callback = new CallbackInvitacion() {
            @Override
            public void onFinish(boolean error) {
                // Every entry for this account loses its nuevo flag; with error true the entry
                // appended above is removed, then the visitor is saved again at the same position.
                fechasAPasarNuevoFalse.forEach(sitioFecha -> sitioFecha.setNuevo(false));
                if (error) fechasAPasarNuevoFalse.remove(fechasAPasarNuevoFalse.size() - 1);
                sitios_fechas.put(selectedCuentaImix.getCuenta_imix(), fechasAPasarNuevoFalse);
                visitante.setSitios_fechas(sitios_fechas);
                xutils.setVisitanteList(visitante, position);
            }
        };

        VisitantesResp respVisitante = new VisitantesResp(visitante);
        eventos.forEach((ev)->{
            if(ev.getVisitantes().contains(visitante.getCd_visitante())){
                VisitantesEvento ve = new VisitantesEvento(preRegistro.getId_pr(),ev.get_cd_evento(),visitante.getCd_visitante(),dataLogin.getUser(), Calendar.getInstance().getTime());
                respVisitante.getVisitantesEventos().add(ve);
            }
        });
        // Payload order is all other visitors first and the invited visitor last.
        listaVisitantesRespOnlyPost.add(respVisitante);

        VisitantesRepository.getInstance().guardarVisitantesXSitio(listaVisitantesRespOnlyPost,listener,callback);
    }




    //listener de la peticion primaria de generearInvitacion
    public interface OnGenerarInvitacion{
        /**
         * Receives the repeated-phone message; the two result methods take the CallbackInvitacion
         * built in generarInvitacion, the handle for running onFinish.
         */
        void errorValidacion(String error);
        void invitacionOnError(CallbackInvitacion callback);
        void invitacionOnSuccess(CallbackInvitacion callback);

    }

    //listener para controlar en caso de error volver los cambios
    public interface CallbackInvitacion{
        /**
         * true removes the invitation just added and false keeps it; in both cases the nuevo flags
         * are cleared.
         */
        void onFinish(boolean error);
    }

}
