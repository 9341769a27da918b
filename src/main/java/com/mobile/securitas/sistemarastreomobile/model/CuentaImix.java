/*
 * Serializable pair of an account code and a name, optionally linked to a SitesCliente. Its
 * identity rests on the code alone.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import com.mobile.securitas.v2.model.SitesCliente;

import java.io.Serializable;
import java.util.Objects;

public class CuentaImix implements Serializable
{
    private String cuenta_imix;
    private String nombre_imix;
    private SitesCliente sitios_Cliente;

    /**
     * Leaves sitios_Cliente null; only setSitios_Cliente assigns it.
     */
    public CuentaImix(){
        this.cuenta_imix = "";
        this.nombre_imix = "";
    }

    public CuentaImix(String cuenta_imix, String nombre_imix) {
        this.cuenta_imix = cuenta_imix;
        this.nombre_imix = nombre_imix;
    }

    public SitesCliente getSitios_Cliente() {
        return sitios_Cliente;
    }

    public void setSitios_Cliente(SitesCliente sitios_Cliente) {
        this.sitios_Cliente = sitios_Cliente;
    }

    public String getCuenta_imix() {
        return cuenta_imix;
    }

    public void setCuenta_imix(String cuenta_imix) {
        this.cuenta_imix = cuenta_imix;
    }

    public String getNombre_imix() {
        return nombre_imix;
    }

    public void setNombre_imix(String nombre_imix) {
        this.nombre_imix = nombre_imix;
    }

    /**
     * Returns only the name, so string concatenation or any other text rendering of this object
     * shows nombre_imix.
     */
    @Override
    public String toString() {
        return nombre_imix;
    }

    /**
     * Equality and hash use only cuenta_imix, so two accounts with the same code but different
     * names or sites are equal and collapse into one entry of a HashSet.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CuentaImix)) return false;
        CuentaImix imix = (CuentaImix) o;
        return Objects.equals(cuenta_imix, imix.cuenta_imix);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cuenta_imix);
    }
}
