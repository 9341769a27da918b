/*
 * Serializable data holder for two int codes, a date, a phone string and id_pr, with a full
 * constructor, a no-arg constructor and plain getters and setters; no value is checked.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.io.Serializable;
import java.util.Date;

public class App_Reenvio_Qr implements Serializable {

    private int cd_visitante;
    private int cd_evento;
    private Date fecha;
    private String telefono;
    private int id_pr;

    /**
     * Stores each argument exactly as given, so fecha and telefono are null whenever the caller
     * passes null.
     */
    public App_Reenvio_Qr(int cd_visitante, int cd_evento, Date fecha, String telefono, int id_pr) {
        this.cd_visitante = cd_visitante;
        this.cd_evento = cd_evento;
        this.fecha = fecha;
        this.telefono = telefono;
        this.id_pr = id_pr;
    }

    /**
     * Gives zero codes, an empty phone and the moment of construction as fecha, so a fresh
     * instance never returns null from getFecha or getTelefono.
     */
    public App_Reenvio_Qr() {
        this.cd_visitante = 0;
        this.cd_evento = 0;
        this.fecha = new Date();
        this.telefono = "";
        this.id_pr = 0;
    }

    public int getCd_visitante() {
        return cd_visitante;
    }

    public void setCd_visitante(int cd_visitante) {
        this.cd_visitante = cd_visitante;
    }

    public int getCd_evento() {
        return cd_evento;
    }

    public void setCd_evento(int cd_evento) {
        this.cd_evento = cd_evento;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public int getId_pr() {
        return id_pr;
    }

    public void setId_pr(int id_pr) {
        this.id_pr = id_pr;
    }
}
