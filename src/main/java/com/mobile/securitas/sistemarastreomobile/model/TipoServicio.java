/*
 * Holds a service request for a client: a type code, an optional child type, a date range, request
 * and change dates, an address, a description, a service id and id_pr. One constructor takes every
 * field except the child type, and the other fills in defaults. Fields are exposed through plain
 * getters and setters without checks.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.io.Serializable;
import java.util.Date;

public class TipoServicio implements Serializable
{
    private int tipo_servicio;
    private String cd_cliente;
    private Date fecha_desde;
    private Date fecha_hasta;
    private Date fecha_solicitud;
    private String direccion;
    private String descripcion;
    private int id_servicio;
    private String usuario_modi;
    private Date fecha_modi;
    private int id_pr;
    /**
     * Boxed so it can be absent; neither constructor sets it, so it is null until
     * setTipo_servicio_hijo runs.
     */
    private Integer tipo_servicio_hijo;


    /**
     * Arguments follow field order. Three Dates sit side by side (desde, hasta, solicitud), as do
     * direccion and descripcion, so the compiler cannot catch two of them being swapped.
     */
    public TipoServicio(int tipo_servicio, String cd_cliente, Date fecha_desde, Date fecha_hasta, Date fecha_solicitud, String direccion, String descripcion, int id_servicio, String usuario_modi, Date fecha_modi, int id_pr) {
        this.tipo_servicio = tipo_servicio;
        this.cd_cliente = cd_cliente;
        this.fecha_desde = fecha_desde;
        this.fecha_hasta = fecha_hasta;
        this.fecha_solicitud = fecha_solicitud;
        this.direccion = direccion;
        this.descripcion = descripcion;
        this.id_servicio = id_servicio;
        this.usuario_modi = usuario_modi;
        this.fecha_modi = fecha_modi;
        this.id_pr = id_pr;
    }

    /**
     * Empty Constructor
     */
    public TipoServicio()
    {
        // Numeric codes start at 0 and strings start empty, so no String getter returns null after
        // this constructor.
        this.tipo_servicio = 0;
        this.cd_cliente = "";
        // Each date gets its own new Date() taken at construction, so fecha_desde and fecha_hasta
        // both hold the creation time and may differ by a millisecond or so; tipo_servicio_hijo
        // stays null here too.
        this.fecha_desde = new Date();
        this.fecha_hasta = new Date();
        this.fecha_solicitud = new Date();
        this.direccion = "";
        this.descripcion = "";
        this.id_servicio = 0;
        this.usuario_modi = "";
        this.fecha_modi = new Date();
        this.id_pr = 0;

    }

    /**
     * May return null; assigning the result to an int unboxes it and throws NullPointerException
     * in that case.
     */
    public Integer getTipo_servicio_hijo() {
        return tipo_servicio_hijo;
    }

    public void setTipo_servicio_hijo(Integer tipo_servicio_hijo) {
        this.tipo_servicio_hijo = tipo_servicio_hijo;
    }

    public int getTipo_servicio() {
        return tipo_servicio;
    }

    public void setTipo_servicio(int tipo_servicio) {
        this.tipo_servicio = tipo_servicio;
    }

    public String getCd_cliente() {
        return cd_cliente;
    }

    public void setCd_cliente(String cd_cliente) {
        this.cd_cliente = cd_cliente;
    }

    public Date getFecha_desde() {
        return fecha_desde;
    }

    public void setFecha_desde(Date fecha_desde) {
        this.fecha_desde = fecha_desde;
    }

    public Date getFecha_hasta() {
        return fecha_hasta;
    }

    public void setFecha_hasta(Date fecha_hasta) {
        this.fecha_hasta = fecha_hasta;
    }

    public Date getFecha_solicitud() {
        return fecha_solicitud;
    }

    public void setFecha_solicitud(Date fecha_solicitud) {
        this.fecha_solicitud = fecha_solicitud;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getId_servicio() {
        return id_servicio;
    }

    public void setId_servicio(int id_servicio) {
        this.id_servicio = id_servicio;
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

    public void setFecha_modi(Date fecha_modi) {
        this.fecha_modi = fecha_modi;
    }

    public int getId_pr() {
        return id_pr;
    }

    public void setId_pr(int id_pr) {
        this.id_pr = id_pr;
    }


}
