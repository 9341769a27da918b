/*
 * Holds a site account with a date, a from/to hour pair, a companion count and a nuevo flag. The
 * hour bounds are primitive floats, so unlike Evento's boxed hours they read 0 rather than null
 * when unset.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class SitioFecha implements Serializable {
    private String cuenta_imix;
    private Date fecha;
    private float hora_desde;
    private float hora_hasta;
    private int acompaniantes;
    private boolean nuevo;


    /**
     * Starts at the current moment with an empty account and zero hours; acompaniantes stays at
     * its default of 0.
     */
    public SitioFecha()
    {
        this.cuenta_imix = "";
        this.fecha  = Calendar.getInstance().getTime();
        this.hora_desde = 0;
        this.hora_hasta = 0;
        this.nuevo = false;
    }

    /**
     * Leaves nuevo false and acompaniantes 0 by Java defaults; the date is stored by reference,
     * not copied.
     */
    public SitioFecha(String cuenta_imix, Date fecha, float hora_desde, float hora_hasta) {
        this.cuenta_imix = cuenta_imix;
        this.fecha = fecha;
        this.hora_desde = hora_desde;
        this.hora_hasta = hora_hasta;

    }

    public int getAcompaniantes() {
        return acompaniantes;
    }

    public void setAcompaniantes(int acompaniantes) {
        this.acompaniantes = acompaniantes;
    }

    public String getCuenta_imix() {
        return cuenta_imix;
    }

    public void setCuenta_imix(String cuenta_imix) {
        this.cuenta_imix = cuenta_imix;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public float getHora_desde() {
        return hora_desde;
    }

    public void setHora_desde(float hora_desde) {
        this.hora_desde = hora_desde;
    }

    public float getHora_hasta() {
        return hora_hasta;
    }

    public void setHora_hasta(float hora_hasta) {
        this.hora_hasta = hora_hasta;
    }

    public boolean isNuevo() {
        return nuevo;
    }

    public void setNuevo(boolean nuevo) {
        this.nuevo = nuevo;
    }

}
