/*
 * A Serializable record of one scheduled visit of a provider's employee: the employee id, a date,
 * a from and to hour held as floats, account and branch strings, notes, an int state and three
 * timestamps. The constructor gives the strings empty values, sets fecha_modi to the current time
 * and estado to 0, and leaves fecha, fecha_creacion and fecha_estado null. Nothing here links
 * estado to fecha_estado; each changes only through its own setter.
 */
package com.mobile.securitas.v2.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class ProveedoresFecha implements Serializable {
    private int cd_empleado_proveedor = 0;
    private Date fecha = null;
    /**
     * Hours are held as float, not a time type; both start at 0 and no check here keeps hora_desde
     * at or below hora_hasta.
     */
    private float hora_desde = 0;
    private float hora_hasta = 0;
    /**
     * The constructor fills it through setCuenta_imix while the other strings are assigned
     * directly; either way it starts empty.
     */
    private String cuenta_imix;
    private String observaciones;
    private String filial;
    private String usuario_modi;
    private Date fecha_modi;
    /**
     * idrow stays 0 unless set.
     */
    private int idrow;

    private int estado;
    private Date fecha_creacion;
    private Date fecha_estado;

    public ProveedoresFecha() {
        setCuenta_imix("");
        observaciones = "";
        filial = "";
        usuario_modi = "";
        // Each new instance takes the clock's time at construction as its modification time.
        fecha_modi = Calendar.getInstance().getTime();
        // 0 is also the default of an int field, so this line keeps the value estado would have
        // anyway.
        estado = 0;
        // fecha_creacion and fecha_estado stay null until set, so callers reading them must allow
        // for null.
        fecha_creacion = null;
        fecha_estado = null;
    }

    public int getCd_empleado_proveedor() {
        return cd_empleado_proveedor;
    }

    public void setCd_empleado_proveedor(int cd_empleado_proveedor) {
        this.cd_empleado_proveedor = cd_empleado_proveedor;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public float getHora_desde() {
        return hora_desde;
    }

    public void setHora_desde(float hora_desde) {
        this.hora_desde = hora_desde;
    }

    public float getHora_hasta() {
        return hora_hasta;
    }

    public void setHora_hasta(float hora_hasta) {
        this.hora_hasta = hora_hasta;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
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

    public int getIdrow() {
        return idrow;
    }

    public void setIdrow(int idrow) {
        this.idrow = idrow;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public Date getFecha_estado() {
        return fecha_estado;
    }

    public void setFecha_estado(Date fecha_estado) {
        this.fecha_estado = fecha_estado;
    }

    public String getCuenta_imix() {
        return cuenta_imix;
    }

    public void setCuenta_imix(String cuenta_imix) {
        this.cuenta_imix = cuenta_imix;
    }

    public Date getFecha_creacion() {
        return fecha_creacion;
    }

    public void setFecha_creacion(Date fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }
}
