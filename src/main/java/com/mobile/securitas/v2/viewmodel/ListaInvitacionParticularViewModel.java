/*
 * Keeps the visitor list for the invitations screen plus a second list, _visitantesori, that
 * mirrors it. initData loads both from Utils storage and sets the date, and addVisitante merges
 * one visitor parsed from JSON and sorts both lists again.
 */
package com.mobile.securitas.v2.viewmodel;

import androidx.lifecycle.ViewModel;

import com.mobile.securitas.sistemarastreomobile.Initializer;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListaInvitacionParticularViewModel extends ViewModel {
    public LocalDate fecha = LocalDate.now();

    public Utils xutils = new Utils(Initializer.getAppContext());

    public List<Visitante> _visitantes = new ArrayList<>();
    public List<Visitante> _visitantesori = new ArrayList<>();

    public LocalDate getFecha() {
        return fecha;
    }

    public void setFecha(LocalDate fecha) {
        this.fecha = fecha;
    }

    public void initData(LocalDate fecha) {
        this._visitantes = xutils.getListaVisitantes();
        this._visitantesori = xutils.getListaVisitantes();
        this.fecha = fecha;
    }

    /**
     * A visitor not in _visitantes by equals is appended to both lists. Otherwise each item of
     * _visitantes whose cd_visitante matches a stored visitor gets clone called with that stored
     * visitor, and _visitantesori is rebuilt as a copy of _visitantes.
     */
    public void addVisitante(String json) {
        Visitante visitante = Utils.gson.fromJson(json, Visitante.class);
        List<Visitante> guardados;
        guardados = xutils.getListaVisitantes();
        if (!_visitantes.contains(visitante)) {
            _visitantes.add(visitante);
            _visitantesori.add(visitante);
        } else {
            for (Visitante vis : guardados) {
                for (Visitante vis2 : _visitantes) {
                    if (vis.getCd_visitante() == vis2.getCd_visitante()) {
                        vis2.clone(vis);
                        _visitantesori = new ArrayList<>();
                        _visitantesori.addAll(_visitantes);
                    }
                }
            }

        }
        // Both sorts use Visitante's own compareTo, so both lists end in the same order.
        Collections.sort(_visitantes);
        Collections.sort(_visitantesori);
    }
}
