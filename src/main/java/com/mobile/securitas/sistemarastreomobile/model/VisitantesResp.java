/*
 * Pairs one Visitante with its list of VisitantesEvento entries; the fields are package-private,
 * so classes in the same package can read them without the getters.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.util.ArrayList;
import java.util.List;

public class VisitantesResp {
    Visitante visitante;
    List<VisitantesEvento> visitantesEventos;

    public VisitantesResp(Visitante visitante) {
        // this() first builds a blank Visitante and list, both then replaced here, so the result
        // holds the given visitor and a new empty list.
        this();
        this.visitante = visitante;
        this.visitantesEventos = new ArrayList<>();
    }

    public VisitantesResp(Visitante visitante, List<VisitantesEvento> visitantesEventos) {
        this.visitante = visitante;
        this.visitantesEventos = visitantesEventos;
    }

    public VisitantesResp() {
        this.visitante = new Visitante();
        this.visitantesEventos = new ArrayList<>();
    }

    public Visitante getVisitante() {
        return visitante;
    }

    public void setVisitante(Visitante visitante) {
        this.visitante = visitante;
    }

    public List<VisitantesEvento> getVisitantesEventos() {
        return visitantesEventos;
    }

    public void setVisitantesEventos(List<VisitantesEvento> visitantesEventos) {
        this.visitantesEventos = visitantesEventos;
    }
}
