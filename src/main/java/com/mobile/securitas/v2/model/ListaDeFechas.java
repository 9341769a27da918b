/*
 * A Serializable wrapper that holds a List of FechasCalendario, so the whole list can be passed
 * around as one object.
 */
package com.mobile.securitas.v2.model;

import com.mobile.securitas.sistemarastreomobile.model.FechasCalendario;

import java.io.Serializable;
import java.util.List;

public class ListaDeFechas implements Serializable {

    private List<FechasCalendario> fechasCalendarioList;

    /**
     * Keeps the given list itself, not a copy, so later changes to that list show through the
     * getter.
     */
    public ListaDeFechas(List<FechasCalendario> fechasCalendarioList) {
        this.fechasCalendarioList = fechasCalendarioList;
    }

    public List<FechasCalendario> getFechasCalendarioList() {
        return fechasCalendarioList;
    }

    public void setFechasCalendarioList(List<FechasCalendario> fechasCalendarioList) {
        this.fechasCalendarioList = fechasCalendarioList;
    }
}
