/*
 * Maps a country code and name to a web service URL, with who last changed the entry and when. The
 * change date is held as a String, unlike the Date used by the other models, so no parsing or
 * format check happens here.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.io.Serializable;

public class UrlsPais implements Serializable {

    private int cd_pais;
    private String ds_pais;
    private String url_ws;
    private String usuario_modi;
    private String fecha_modi;

    /**
     * Leaves every String null and cd_pais at 0 until the setters run.
     */
    public UrlsPais(){}

    /**
     * Stores each value as given, without checks.
     */
    public UrlsPais(int cd_pais, String ds_pais, String url_ws, String usuario_modi, String fecha_modi) {
        this.cd_pais = cd_pais;
        this.ds_pais = ds_pais;
        this.url_ws = url_ws;
        this.usuario_modi = usuario_modi;
        this.fecha_modi = fecha_modi;
    }

    public int getCd_pais() {
        return cd_pais;
    }

    public void setCd_pais(int cd_pais) {
        this.cd_pais = cd_pais;
    }

    public String getDs_pais() {
        return ds_pais;
    }

    public void setDs_pais(String ds_pais) {
        this.ds_pais = ds_pais;
    }

    public String getUrl_ws() {
        return url_ws;
    }

    public void setUrl_ws(String url_ws) {
        this.url_ws = url_ws;
    }

    public String getUsuario_modi() {
        return usuario_modi;
    }

    public void setUsuario_modi(String usuario_modi) {
        this.usuario_modi = usuario_modi;
    }

    public String getFecha_modi() {
        return fecha_modi;
    }

    public void setFecha_modi(String fecha_modi) {
        this.fecha_modi = fecha_modi;
    }

}
