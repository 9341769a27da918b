/*
 * Holds one calendar entry: a description, a date, its kind (Visita or Evento) and an
 * App_Reenvio_Qr payload. Java serialization of an entry succeeds only if App_Reenvio_Qr is itself
 * serializable.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.io.Serializable;
import java.util.Date;

public class FechasCalendario implements Serializable{
    private String descripcion;
    private Date fecha;
    private App_Reenvio_Qr info_app;
    private TipoFecha tipo;
    /**
     * Fills the fields through the setters, so any check later added to a setter also runs at
     * construction; no argument is checked for null.
     */
    public FechasCalendario(String descripcion, Date fecha, TipoFecha tipo, App_Reenvio_Qr info_app) {
        this.setDescripcion(descripcion);
        this.setFecha(fecha);
        this.setTipo(tipo);
        this.setInfo_app(info_app);
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public TipoFecha getTipo() {
        return tipo;
    }

    public void setTipo(TipoFecha tipo) {
        this.tipo = tipo;
    }

    public App_Reenvio_Qr getInfo_app() {
        return info_app;
    }

    public void setInfo_app(App_Reenvio_Qr info_app) {
        this.info_app = info_app;
    }
}
