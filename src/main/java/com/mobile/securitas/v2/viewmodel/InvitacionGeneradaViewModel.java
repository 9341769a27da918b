package com.mobile.securitas.v2.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import com.mobile.securitas.sistemarastreomobile.model.Visitante;

import java.time.LocalDate;

/**
 * Datos de la pantalla de invitacion generada: la fecha, el visitante y el estado ("success" o
 * "error") que manda InvitacionParticularFragment.
 */
public class InvitacionGeneradaViewModel extends ViewModel {

    private LocalDate fecha;
    private Visitante visitante;
    private String estado;

    /**
     * Un bundle null deja los valores como estan.
     */
    public void initData(Bundle args) {
        if (args != null) {
            this.fecha = (LocalDate) args.getSerializable("fecha");
            this.visitante = (Visitante) args.getSerializable("visitante");
            this.estado = args.getString("estado");
        }
    }

    public LocalDate getFecha() {
        return fecha;
    }

    public Visitante getVisitante() {
        return visitante;
    }

    public String getEstado() {
        return estado;
    }
}
