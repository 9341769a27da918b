/*
 * A Serializable bean for a provider: its legal name, activity, identification, the contact
 * person's names, email, phone, address, enabled and requirement flags, and the user and time of
 * the last change. Every String starts empty and both flags start false, so only cd_proveedor, at
 * 0, and fecha_modi need a value set before the object is meaningful.
 */
package com.mobile.securitas.v2.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class Proveedor implements Serializable {
    private int cd_proveedor;
    private String razon_social = "";
    private String actividad = "";
    private String identificacion = "";
    private String nombre_referente = "";
    private String apellido_referente = "";
    private String email = "";
    private String telefono = "";
    /**
     * false is written out here, though a boolean field already starts false; cumple_requisitos
     * does the same.
     */
    private boolean habilitado = false;
    private String direccion = "";
    private boolean cumple_requisitos = false;
    private String usuario_modi = "";
    /**
     * Calendar.getInstance() reads the current time in the default zone, and getTime() turns it
     * into a Date, so each new Proveedor holds the moment it was built until setFecha_modi
     * replaces it.
     */
    private Date fecha_modi = Calendar.getInstance().getTime();

    public int getCd_proveedor() {
        return cd_proveedor;
    }

    public void setCd_proveedor(int cd_proveedor) {
        this.cd_proveedor = cd_proveedor;
    }

    public String getRazon_social() {
        return razon_social;
    }

    public void setRazon_social(String razon_social) {
        this.razon_social = razon_social;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public void setIdentificacion(String identificacion) {
        this.identificacion = identificacion;
    }

    public String getNombre_referente() {
        return nombre_referente;
    }

    public void setNombre_referente(String nombre_referente) {
        this.nombre_referente = nombre_referente;
    }

    public String getApellido_referente() {
        return apellido_referente;
    }

    public void setApellido_referente(String apellido_referente) {
        this.apellido_referente = apellido_referente;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    public void setHabilitado(boolean habilitado) {
        this.habilitado = habilitado;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getUsuario_modi() {
        return usuario_modi;
    }

    public void setUsuario_modi(String usuario_modi) {
        this.usuario_modi = usuario_modi;
    }

    /**
     * Hands out the stored mutable Date, not a copy, so a caller changing it changes this bean.
     */
    public Date getFecha_modi() {
        return fecha_modi;
    }

    public void setFecha_modi(Date fecha_modi) {
        this.fecha_modi = fecha_modi;
    }

    public String getActividad() {
        return actividad;
    }

    public void setActividad(String actividad) {
        this.actividad = actividad;
    }

    public boolean isCumple_requisitos() {
        return cumple_requisitos;
    }

    public void setCumple_requisitos(boolean cumple_requisitos) {
        this.cumple_requisitos = cumple_requisitos;
    }
}
