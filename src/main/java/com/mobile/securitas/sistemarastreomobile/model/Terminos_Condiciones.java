/*
 * Holds a terms-and-conditions text with its code and the user and date of its last change,
 * through plain getters and setters.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.io.Serializable;
import java.util.Date;

public class Terminos_Condiciones implements Serializable {

    private Date fecha_modi;
    private String usuario_modi;
    private String terminos_condiciones;
    private int cd_terminos;

    /**
     * Constructor vacío
     */
    public Terminos_Condiciones() {

        // Every field gets a non-null default: the current time, two empty strings and code 0.
        this.fecha_modi = new Date();;
        this.usuario_modi ="";
        this.terminos_condiciones="";
        this.cd_terminos=0;
    }
    /**
     * Constructor
     */
    public Terminos_Condiciones(Date fecha_modi, String usuario_modi, String description, int cd_terminos) {

        // Nothing is copied or checked, so a null from the caller stays null here.
        this.fecha_modi = fecha_modi;
        this.usuario_modi = usuario_modi;
        // The parameter named description is the terms text itself, which getTerminos_condiciones
        // returns.
        this.terminos_condiciones = description;
        this.cd_terminos = cd_terminos;
    }

    public Date getFecha_modi() { return fecha_modi; }

    public void setFecha_modi(Date fecha_modi) {
        this.fecha_modi = fecha_modi;
    }

    public String getUsuario_modi() { return usuario_modi; }

    public void setUsuario_modi(String usuario_modi) {
        this.usuario_modi = usuario_modi;
    }

    public String getTerminos_condiciones() {
        return terminos_condiciones;
    }

    public void setTerminos_condiciones(String terminos_condiciones) {
        this.terminos_condiciones = terminos_condiciones;
    }

    public int getCd_terminos() {
        return cd_terminos;
    }

    public void setCd_terminos(int cd_terminos) { this.cd_terminos = cd_terminos; }

}
