/*
 * Carries the single user name of a password recovery request, set at construction and readable or
 * replaceable afterwards.
 */
package com.mobile.securitas.sistemarastreomobile.model;

/**
 * Solicitud de recuperacion de contrasenia.
 */
public class RecuperarPassRequest {

    private String usuario;

    public RecuperarPassRequest(String usuario) {
        this.usuario = usuario;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }
}
