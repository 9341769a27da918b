/*
 * A Serializable bean for one employee of a provider: names, identification, vehicle, contact
 * data, a QR string, enabled and requirement flags, and fields recording the last change. Strings
 * start empty rather than null, the photo path starts at a shared default image, and fecha_modi
 * holds the time the object was built. getFoto is the only accessor with logic: it falls back to
 * the default image when the stored path is blank.
 */
package com.mobile.securitas.v2.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class EmpleadoProveedor implements Serializable {
    /**
     * Static and not final: it is never serialized with an instance, and assigning it changes the
     * fallback for every instance.
     */
    static String imgUserDefault = "images/noimageusu.png";

    /**
     * Stays 0 until set, while most other fields get explicit defaults.
     */
    private int cd_empleado_proveedor;
    private int cd_proveedor = 0;
    private String apellido = "";
    private String nombre = "";
    private String identificacion = "";
    private String vehiculo = "";
    private String foto = imgUserDefault;
    private String email = "";
    private String telefono = "";
    /**
     * habilitado starts false by the int-and-boolean default, the same value cumple_requisitos is
     * given explicitly.
     */
    private boolean habilitado;
    private boolean cumple_requisitos = false;
    private String qr = "";
    private String usuario_modi = "";
    /**
     * Read from the clock as each instance is built, so a new object carries its creation time
     * until setFecha_modi replaces it.
     */
    private Date fecha_modi = Calendar.getInstance().getTime();

    public int getCd_empleado_proveedor() {
        return cd_empleado_proveedor;
    }

    public void setCd_empleado_proveedor(int cd_empleado_proveedor) {
        this.cd_empleado_proveedor = cd_empleado_proveedor;
    }

    public int getCd_proveedor() {
        return cd_proveedor;
    }

    public void setCd_proveedor(int cd_proveedor) {
        this.cd_proveedor = cd_proveedor;
    }

    public String getApellido() {
        return apellido;
    }

    public void setApellido(String apellido) {
        this.apellido = apellido;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public void setIdentificacion(String identificacion) {
        this.identificacion = identificacion;
    }

    public String getVehiculo() {
        return vehiculo;
    }

    public void setVehiculo(String vehiculo) {
        this.vehiculo = vehiculo;
    }

    /**
     * Trims only to test for blankness and returns the untrimmed value; e.g. "  " gives the
     * default image, while " a.png" comes back with its leading space. A null stored through
     * setFoto makes this throw NullPointerException.
     */
    public String getFoto() {
        return foto.trim().length() > 0 ? foto : imgUserDefault;
    }

    /**
     * Accepts any value, blank included; the fallback is applied on read by getFoto, not here.
     */
    public void setFoto(String foto) {
        this.foto = foto;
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

    public String getUsuario_modi() {
        return usuario_modi;
    }

    public void setUsuario_modi(String usuario_modi) {
        this.usuario_modi = usuario_modi;
    }

    /**
     * Returns the stored Date itself, which is mutable, so a caller changing it changes this bean.
     */
    public Date getFecha_modi() {
        return fecha_modi;
    }

    public void setFecha_modi(Date fecha_modi) {
        this.fecha_modi = fecha_modi;
    }

    public boolean isCumple_requisitos() {
        return cumple_requisitos;
    }

    public void setCumple_requisitos(boolean cumple_requisitos) {
        this.cumple_requisitos = cumple_requisitos;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    public void setHabilitado(boolean habilitado) {
        this.habilitado = habilitado;
    }
}
