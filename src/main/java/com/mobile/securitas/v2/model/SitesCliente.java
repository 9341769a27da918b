/*
 * Serializable record with eight String fields and latitud and longitud as doubles. It can be
 * built empty through the no-argument constructor or filled in one call through the ten-argument
 * constructor, and each field can then be changed through its setter. No serialVersionUID is
 * declared, so Java derives one from the class shape, and adding or renaming a field stops earlier
 * serialized instances from being read back.
 */
package com.mobile.securitas.v2.model;

import java.io.Serializable;

public class SitesCliente implements Serializable {
    private String cd_cliente;
    private String razon_social;
    private String usuario;
    private String cedula;
    private String num_casa;
    private String cuenta_mastermind;
    private String cuenta_imix;
    private String direccion;
    private double latitud;
    private double longitud;
    
    /**
     * Starting every String at "" lets callers use the getters' results without a null check, as
     * long as no setter or the full constructor later stores null.
     */
    public SitesCliente() {
        this.cd_cliente = "";
        this.razon_social = "";
        this.usuario = "";
        this.cedula = "";
        this.num_casa = "";
        this.cuenta_mastermind = "";
        this.cuenta_imix = "";
        this.direccion = "";
        // 0 doubles as the unset value, so a point at latitude 0 and longitude 0 cannot be told
        // apart from one that was never filled in.
        this.latitud = 0;
        this.longitud = 0;
    }

    /**
     * Arguments are stored in declared order with no checks, so null is kept as given. With eight
     * adjacent String parameters, swapping two of them still compiles.
     */
    public SitesCliente(String cd_cliente, String razon_social, String usuario, String cedula, String num_casa, String cuenta_mastermind, String cuenta_imix, String direccion, double latitud, double longitud) {
        this.cd_cliente = cd_cliente;
        this.razon_social = razon_social;
        this.usuario = usuario;
        this.cedula = cedula;
        this.num_casa = num_casa;
        this.cuenta_mastermind = cuenta_mastermind;
        this.cuenta_imix = cuenta_imix;
        this.direccion = direccion;
        this.latitud = latitud;
        this.longitud = longitud;
    }

    public String getCd_cliente() {
        return cd_cliente;
    }

    public void setCd_cliente(String cd_cliente) {
        this.cd_cliente = cd_cliente;
    }

    public String getRazon_social() {
        return razon_social;
    }

    public void setRazon_social(String razon_social) {
        this.razon_social = razon_social;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public String getNum_casa() {
        return num_casa;
    }

    public void setNum_casa(String num_casa) {
        this.num_casa = num_casa;
    }

    public String getCuenta_mastermind() {
        return cuenta_mastermind;
    }

    public void setCuenta_mastermind(String cuenta_mastermind) {
        this.cuenta_mastermind = cuenta_mastermind;
    }

    public String getCuenta_imix() {
        return cuenta_imix;
    }

    public void setCuenta_imix(String cuenta_imix) {
        this.cuenta_imix = cuenta_imix;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }
}
