package com.mobile.securitas.sistemarastreomobile.model;

/**
 * Respuesta del servidor: el dato pedido y el bloque de error (cd_error 0 = exito).
 * Sin bloque de error en el JSON, getError() devuelve null.
 */
public class ContenedorResponse<T> {

    private T data;
    private ErrorResponse error;

    public ContenedorResponse() {
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ErrorResponse getError() {
        return error;
    }

    public void setError(ErrorResponse error) {
        this.error = error;
    }
}
