/*
 * Mutable holder of login-related values: tipo_evento, cd_cliente, mail, uuid, user, pass, cedula,
 * estado and ds_estado, id_pr, num_sms, cd_pais, a UrlsPais list, a token, and registration and
 * modification metadata. Both constructors set the same twelve fields. The remaining fields are
 * assigned only through their setters. No value is validated.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Maquila los datos de un login
 */

public class DataLogin{
    /**
     * Tipo de evento
     */
    private String tipo_evento;
    /**
     * Codigo de cliente
     */
    private String cd_cliente;
    /**
     * Email del cliente
     */
    private String mail;
    /**
     * UUID para el registro del cliente
     */
    private String uuid;
    /**
     * Nombre de Usuario del cliente
     */
    private String user;
    /**
     * Password del cliente
     */
    private String pass;
    /**
     * Numero de cedula del cliente
     */
    private String cedula;
    /**
     * Estado del cliente
     */
    private int estado;
    /**
     * id de pre-registro
     */
    private int id_pr;
    /**
     * Filled from the constructor parameter named fecha_login, so the time passed there is what
     * getFecha_registro returns.
     */
    private Date fecha_registro;
    private String usuario_modi;
    private Date fecha_modi;
    private String ds_estado; // decripcion del estado
    /**
     * Not set by either constructor; null until setNum_sms.
     */
    private String num_sms; //Numero de telefo al Cual se Envia
    /**
     * Not set by either constructor; 0 until setCd_pais.
     */
    private int cd_pais;
    /**
     * Holds the caller's list reference itself, and null until setUrl_paises.
     */
    private List<UrlsPais> url_paises;
    /**
     * Null until setToken; no constructor assigns it.
     */
    private String token;

    /**
     * Argument order mixes field groups: estado comes before the two dates and usuario_modi, while
     * cedula and id_pr come last, after fecha_modi.
     */
    public DataLogin(String tipo_evento, String cd_cliente, String mail, String uuid, String user, String pass, int estado, Date fecha_login,String usuario_modi, Date fecha_modi, String cedula, int id_pr) {
        this.tipo_evento = tipo_evento;
        this.cd_cliente = cd_cliente;
        this.mail = mail;
        this.uuid = uuid;
        this.user = user;
        this.pass = pass;
        this.estado = estado;
        this.fecha_registro = fecha_login;
        this.usuario_modi = usuario_modi;
        this.fecha_modi = fecha_modi;
        this.cedula = cedula;
        this.id_pr = id_pr;
    }

    /**
     * The two dates come from separate Calendar.getInstance().getTime() calls. Both therefore hold
     * the construction time but may differ by a millisecond. ds_estado, num_sms, url_paises and
     * token stay null, and cd_pais stays 0.
     */
    public DataLogin() {
        this.tipo_evento = "";
        this.cd_cliente = "";
        this.mail = "";
        this.uuid = "";
        this.user = "";
        this.pass = "";
        this.cedula = "";
        this.estado = 0;
        this.id_pr = 0;
        this.fecha_registro = Calendar.getInstance().getTime();
        this.usuario_modi = "";
        this.fecha_modi = Calendar.getInstance().getTime();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<UrlsPais> getUrl_paises() {
        return url_paises;
    }

    public void setUrl_paises(List<UrlsPais> url_paises) {
        this.url_paises = url_paises;
    }

    public int getCd_pais() {
        return cd_pais;
    }

    public void setCd_pais(int cd_pais) {
        this.cd_pais = cd_pais;
    }

    public String getNum_sms() {
        return num_sms;
    }

    public void setNum_sms(String num_sms) {
        this.num_sms = num_sms;
    }

    public String getDs_estado() {
        return ds_estado;
    }

    public void setDs_estado(String ds_estado) {
        this.ds_estado = ds_estado;
    }

    public String getTipo_evento() {
        return tipo_evento;
    }

    public void setTipo_evento(String tipo_evento) {
        this.tipo_evento = tipo_evento;
    }

    public String getCd_cliente() {
        return cd_cliente;
    }

    public void setCd_cliente(String cd_cliente) {

        this.cd_cliente = cd_cliente;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public Date getFecha_registro() {
        return fecha_registro;
    }

    public void setFecha_registro(Date fecha_registro) {
        this.fecha_registro = fecha_registro;
    }

    public String getUsuario_modi() {
        return usuario_modi;
    }

    public void setUsuario_modi(String usuario_modi) {
        this.usuario_modi = usuario_modi;
    }

    public Date getFecha_modi() {
        return fecha_modi;
    }

    public int getId_pr() {
        return id_pr;
    }

    public void setId_pr(int id_pr) {
        this.id_pr = id_pr;
    }

    public void setFecha_modi(Date fecha_modi) {
        this.fecha_modi = fecha_modi;
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }
}
