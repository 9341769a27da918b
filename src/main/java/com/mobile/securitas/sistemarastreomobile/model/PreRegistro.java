/*
 * Serializable holder for a client pre-registration with id_pr, cd_cliente and cedula. The no-arg
 * constructor leaves id_pr at 0 and both strings null until setters fill them.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.io.Serializable;

/**
 * Pre-registro del cliente, recibido en el login (CLogin.preregis).
 */
public class PreRegistro implements Serializable {

    private int id_pr;
    private String cd_cliente;
    private String cedula;

    public PreRegistro() {
    }

    public int getId_pr() {
        return id_pr;
    }

    public void setId_pr(int id_pr) {
        this.id_pr = id_pr;
    }

    public String getCd_cliente() {
        return cd_cliente;
    }

    public void setCd_cliente(String cd_cliente) {
        this.cd_cliente = cd_cliente;
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }
}
