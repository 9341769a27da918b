/*
 * Reads the visitors still pending from the VisitantesRepository singleton and, when there is at
 * least one, passes the whole list to guardarVisitantes; a null or empty list does nothing, and
 * any exception is logged and swallowed.
 */
package com.mobile.securitas.sistemarastreomobile.services;

import android.util.Log;

import com.mobile.securitas.sistemarastreomobile.data.VisitantesRepository;
import com.mobile.securitas.sistemarastreomobile.model.VisitantesResp;

import java.util.List;

public class SyncToServerTask {
    public void procesarVisitantesPendientes(){
        try {
            List<VisitantesResp> lista = VisitantesRepository.getInstance().getPendientes();
            if(lista != null && lista.size() > 0){
                VisitantesRepository.getInstance().guardarVisitantes(lista);
            }
        }catch (Exception e){
            Log.e("ERROR","Error al procesar los visitantes pendientes",e);
        }
    }
}
