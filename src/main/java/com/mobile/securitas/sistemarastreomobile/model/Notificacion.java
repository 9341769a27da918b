/*
 * Plain data holder for a notification. Each field has a getter and setter with no checks, so
 * keeping the read marker and its date consistent is up to callers.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.util.Date;

/**
 * Notification record. Only rowid, titulo, descripcion, fecha_leido and leido come from the
 * constructor.
 */
public class Notificacion {
    /**
     * These three start as null and are filled only through their setters.
     */
    private String id_usuario;
    private Date fecha_notificacion;
    private Date fecha_recepcion;
    private Date fecha_leido;

    private int rowid;
    private String titulo;
    private String descripcion;
    /**
     * Read state is kept as an int rather than a boolean; this class gives no meaning to
     * particular values, so callers decide what each number stands for.
     */
    private int leido;

    /**
     * Date is mutable and stored by reference, so changing the passed fecha_leido afterwards
     * changes this record too; no argument is checked.
     */
    public Notificacion(int rowid, String titulo, String descripcion, Date fecha_leido, int leido) {
        this.rowid = rowid;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.fecha_leido = fecha_leido;
        this.leido = leido;
    }

    public String getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    public Date getFecha_notificacion() {
        return fecha_notificacion;
    }

    public void setFecha_notificacion(Date fecha_notificacion) {
        this.fecha_notificacion = fecha_notificacion;
    }

    public Date getFecha_recepcion() {
        return fecha_recepcion;
    }

    public void setFecha_recepcion(Date fecha_recepcion) {
        this.fecha_recepcion = fecha_recepcion;
    }

    public Date getFecha_leido() {
        return fecha_leido;
    }

    public void setFecha_leido(Date fecha_leido) {
        this.fecha_leido = fecha_leido;
    }

    public int getRowid() {
        return rowid;
    }

    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getLeido() {
        return leido;
    }

    public void setLeido(int leido) {
        this.leido = leido;
    }
}
