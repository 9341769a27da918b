/*
 * Error block inside ContenedorResponse; callers such as VisitantesRepository take cd_error 0 as
 * success. The no-arg constructor leaves cd_error 0 and ds_error null, so an empty block reads as
 * success.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.io.Serializable;

/**
 * Bloque de error de ContenedorResponse: cd_error 0 es exito, ds_error el mensaje.
 */
public class ErrorResponse implements Serializable {

    private int cd_error;
    private String ds_error;

    public ErrorResponse() {
    }

    public ErrorResponse(int cd_error, String ds_error) {
        this.cd_error = cd_error;
        this.ds_error = ds_error;
    }

    public int getCd_error() {
        return cd_error;
    }

    public void setCd_error(int cd_error) {
        this.cd_error = cd_error;
    }

    public String getDs_error() {
        return ds_error;
    }

    public void setDs_error(String ds_error) {
        this.ds_error = ds_error;
    }

    @Override
    public String toString() {
        // For example cd_error 5 with "sin datos" gives "Error 5: sin datos"; a missing message
        // prints as "null".
        return "Error " + cd_error + ": " + ds_error;
    }
}
