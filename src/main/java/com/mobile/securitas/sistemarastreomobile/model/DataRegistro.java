/*
 * Mutable holder of mail, cd_cliente, num_sms, app_id, uuid, cedula, cd_pais and a UrlsPais list,
 * with two constructors and plain accessors. cd_pais and the list are assigned only through their
 * setters.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.util.List;

/**
 * Maquila los datos de un registro
 */
public class DataRegistro {
    private String mail;
    private String cd_cliente;
    private String num_sms;
    private String app_id;
    private String uuid;
    private String cedula;
    private int cd_pais;
    /**
     * Stores the caller's list reference, so later changes to that list show up here; null until
     * setUrl_paises.
     */
    private List<UrlsPais> url_paises;

    public int getCd_pais() {
        return cd_pais;
    }

    public void setCd_pais(int cd_pais) {
        this.cd_pais = cd_pais;
    }

    public List<UrlsPais> getUrl_paises() {
        return url_paises;
    }

    public void setUrl_paises(List<UrlsPais> url_paises) {
        this.url_paises = url_paises;
    }

    /**
     * Sets five fields only: uuid and url_paises stay null and cd_pais stays 0 until their setters
     * are called.
     */
    public DataRegistro(String mail, String cd_cliente, String num_sms, String app_id, String cedula) {
        this.mail = mail;
        this.cd_cliente = cd_cliente;
        this.num_sms = num_sms;
        this.app_id = app_id;
        this.cedula = cedula;
    }

    /**
     * Unlike the other empty defaults, num_sms and app_id get fixed non-empty strings. A caller
     * that never sets them keeps those values instead of empty text. cd_pais stays 0 and
     * url_paises stays null.
     */
    public DataRegistro()
    {
        this.mail = "";
        this.cd_cliente = "";
        this.num_sms = "1555550100";
        this.app_id = "APP_ID_PLACEHOLDER";
        this.uuid = "";
        this.cedula = "";
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getCd_cliente() {
        return cd_cliente;
    }

    public void setCd_cliente(String cd_cliente) {
        this.cd_cliente = cd_cliente;
    }

    public String getNum_sms() {
        return num_sms;
    }

    public void setNum_sms(String num_sms) {
        this.num_sms = num_sms;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

}
