/*
 * Mutable holder for a password change: the constructor sets the user, the current password and
 * the new one together, and each has a getter and setter. It does no checking, so null or empty
 * values are stored as given.
 */
package com.mobile.securitas.sistemarastreomobile.model;

/**
 * Cambio de contrasenia: usuario, contrasenia actual y la nueva.
 */
public class CambiaPass {

    private String usuario;
    private String pass;
    private String nueva;

    public CambiaPass(String usuario, String pass, String nueva) {
        this.usuario = usuario;
        this.pass = pass;
        this.nueva = nueva;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getNueva() {
        return nueva;
    }

    public void setNueva(String nueva) {
        this.nueva = nueva;
    }
}
