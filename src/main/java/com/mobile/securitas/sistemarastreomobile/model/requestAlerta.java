package com.mobile.securitas.sistemarastreomobile.model;

import java.io.Serializable;

/**
 * Alerta enviada al servidor (panico o aviso de "en camino"), con la posicion y el boton que la
 * origina. fecha va con el formato "dd/MM/yyyy HH:mm:ss".
 */
public class requestAlerta implements Serializable {

    private String uuid;
    private String cd_cliente;
    private String mail;
    private String alias;
    private String fecha;
    private Pos pos;
    private Boton tipo_alerta;
    private String app_id;

    public requestAlerta() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public Pos getPos() {
        return pos;
    }

    public void setPos(Pos pos) {
        this.pos = pos;
    }

    public Boton getTipo_alerta() {
        return tipo_alerta;
    }

    public void setTipo_alerta(Boton tipo_alerta) {
        this.tipo_alerta = tipo_alerta;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    /**
     * Posicion de la alerta. Sin ubicacion, lat y lon quedan vacios (no se envian).
     */
    public static class Pos implements Serializable {

        private Double lat;
        private Double lon;

        public Pos() {
        }

        public Double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public Double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
    }

    /**
     * Boton que origina la alerta: codigo y nombre. Sin argumentos es el boton de panico.
     */
    public static class Boton implements Serializable {

        private String code;
        private String name;

        public Boton() {
            this("1", "Pánico");
        }

        public Boton(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
