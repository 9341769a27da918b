/*
 * Holds one monitoring-service user's profile, account links, credentials and audit data as a
 * serializable bean, built either from a full argument list or as a blank default and then filled
 * through setters. getUsuarioHijo builds a separate UsuarioHijo from a subset of these fields, so
 * it reflects whatever state this object holds at the moment of the call.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.io.Serializable;
import java.util.Date;

public class UsuarioMonitoreo implements Serializable {

    private String nombre;
    private String apellido;
    private String razon_social;
    private String email;
    private String telefono;
    private String cd_cliente;
    private String num_casa;
    private String cedula;
    private String cuenta_mastermind;
    private int confirmado;
    private String cuenta_imix;
    /**
     * confirmado, habilitado and cambia_pass are int flags; getUsuarioHijo treats habilitado as on
     * when it is greater than zero.
     */
    private int habilitado;
    private String usuario;
    private String pass;
    private int cambia_pass;
    private String usuario_modi;
    /**
     * The full constructor leaves fecha_registro null; only the no-argument constructor sets it.
     */
    private Date fecha_modi, fecha_registro;
    private boolean es_admin;
    /**
     * cd_tipoCliente is a nullable Integer that neither constructor sets, so it stays null until
     * setCd_tipoCliente is called.
     */
    private Integer cd_tipoCliente;

    /**
     * Arguments follow a different order from the fields: habilitado comes before confirmado, and
     * pass before usuario, so positional callers must match this parameter list rather than the
     * field list.
     */
    public UsuarioMonitoreo(String nombre, String apellido, String razon_social, String email, String telefono, String cd_cliente,
                            String num_casa, String cedula, String cuenta_mastermind, String cuenta_imix,
                            int habilitado, int confirmado, String pass, int cambia_pass, String usuario, String usuario_modi,
                            Date fecha_modi, boolean es_admin) {
        this.nombre = nombre;
        this.apellido = apellido;
        this.razon_social = razon_social;
        this.email = email;
        this.telefono = telefono;
        this.cd_cliente = cd_cliente;
        this.num_casa = num_casa;
        this.cedula = cedula;
        this.cuenta_mastermind = cuenta_mastermind;
        this.confirmado = confirmado;
        this.cuenta_imix = cuenta_imix;
        this.habilitado = habilitado;
        this.usuario = usuario;
        this.pass = pass;
        this.cambia_pass = cambia_pass;
        this.usuario_modi = usuario_modi;
        this.fecha_modi = fecha_modi;
        this.es_admin = es_admin;
    }

    /**
     * Sets every String field to an empty string, the int flags to 0, es_admin to false and both
     * dates to the creation time, so on a fresh instance every getter except getCd_tipoCliente
     * returns a non-null value.
     */
    public UsuarioMonitoreo() {
        this.nombre = "";
        this.apellido = "";
        this.razon_social = "";
        this.email = "";
        this.telefono = "";
        this.cd_cliente = "";
        this.num_casa = "";
        this.cedula = "";
        this.cuenta_mastermind = "";
        this.confirmado = 0;
        this.cuenta_imix = "";
        this.habilitado = 0;
        this.usuario = "";
        this.pass ="";
        this.cambia_pass = 0;
        this.usuario_modi = "";
        this.fecha_modi = new Date();
        this.fecha_registro = new Date();
        es_admin = false;
    }

    public Integer getCd_tipoCliente() {
        return cd_tipoCliente;
    }

    public void setCd_tipoCliente(Integer cd_tipoCliente) {
        this.cd_tipoCliente = cd_tipoCliente;
    }

    public UsuarioHijo getUsuarioHijo(){
        // Converts habilitado to a boolean with > 0, so a value of 1 or 5 gives true and 0 or a
        // negative value gives false; the other arguments are passed as stored, including
        // fecha_modi.
        return new UsuarioHijo(this.cd_cliente, this.cedula, this.habilitado > 0, this.usuario,this.pass, this.usuario_modi, this.fecha_modi);
    }

    public int getConfirmado() {
        return confirmado;
    }

    public void setConfirmado(int confirmado) {
        this.confirmado = confirmado;
    }

    public int getHabilitado() {
        return habilitado;
    }

    public void setHabilitado(int habilitado) {
        this.habilitado = habilitado;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public void setApellido(String apellido) {
        this.apellido = apellido;
    }

    public String getRazon_social() {
        return razon_social;
    }

    public void setRazon_social(String razon_social) {
        this.razon_social = razon_social;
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

    public String getCd_cliente() {
        return cd_cliente;
    }

    public void setCd_cliente(String cd_cliente) {
        this.cd_cliente = cd_cliente;
    }

    public String getNum_casa() {
        return num_casa;
    }

    public void setNum_casa(String num_casa) {
        this.num_casa = num_casa;
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    /**
     * Reads and writes the same cuenta_mastermind field as getCuenta_mastermind and
     * setCuenta_mastermind, so a change made through either pair shows through the other.
     */
    public String getCuenta_monitoreo() {
        return cuenta_mastermind;
    }

    public void setCuenta_monitoreo(String cuenta_mastermind) {
        this.cuenta_mastermind = cuenta_mastermind;
    }

    public String getCuenta_imix() {
        return cuenta_imix;
    }

    public void setCuenta_imix(String cuenta_imix) {
        this.cuenta_imix = cuenta_imix;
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

    public String getCuenta_mastermind() {
        return cuenta_mastermind;
    }

    public void setCuenta_mastermind(String cuenta_mastermind) {
        this.cuenta_mastermind = cuenta_mastermind;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public int getCambia_pass() {
        return cambia_pass;
    }

    public void setCambia_pass(int cambia_pass) {
        this.cambia_pass = cambia_pass;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public boolean isEs_admin() {
        return es_admin;
    }

    public void setEs_admin(boolean es_admin) {
        this.es_admin = es_admin;
    }

    public Date getFecha_registro() {
        return fecha_registro;
    }

    public void setFecha_registro(Date fecha_registro) {
        this.fecha_registro = fecha_registro;
    }
}
