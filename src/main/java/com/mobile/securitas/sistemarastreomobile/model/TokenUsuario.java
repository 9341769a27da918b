/*
 * Pairs a user name with a push notification token in one mutable object. Both values come in
 * through the constructor and can be read or replaced later through the accessors.
 */
package com.mobile.securitas.sistemarastreomobile.model;

/**
 * Token de notificaciones push de un usuario.
 */
public class TokenUsuario {

    private String usuario;
    private String token;

    public TokenUsuario(String usuario, String token) {
        this.usuario = usuario;
        this.token = token;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
