/*
 * Holds one related user of a client: the client code, cedula, enabled flag, user name, password,
 * and who last changed the record and when. The constructor sets all seven values together in
 * field order, and each has its own getter and setter. Because it is Serializable, a whole
 * instance can be written out as long as its fields are serializable, which String, boolean and
 * java.util.Date are.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Usuario relacionado (hijo) de un cliente.
 */
public class UsuarioHijo implements Serializable {

    private String cd_cliente;
    private String cedula;
    private boolean habilitado;
    private String usuario;
    private String pass;
    private String usuario_modi;
    /**
     * Date of the last change. The reference is stored as given, so changing the caller's Date
     * object later also changes this record.
     */
    private Date fecha_modi;

    /**
     * Arguments follow the field order. Swapping two of the String arguments, such as usuario and
     * usuario_modi or cd_cliente and cedula, compiles without error but stores the values in the
     * wrong fields.
     */
    public UsuarioHijo(String cd_cliente, String cedula, boolean habilitado, String usuario, String pass, String usuario_modi, Date fecha_modi) {
        this.cd_cliente = cd_cliente;
        this.cedula = cedula;
        this.habilitado = habilitado;
        this.usuario = usuario;
        this.pass = pass;
        this.usuario_modi = usuario_modi;
        this.fecha_modi = fecha_modi;
    }

    public String getCd_cliente() {
        return cd_cliente;
    }

    public void setCd_cliente(String cd_cliente) {
        this.cd_cliente = cd_cliente;
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    public void setHabilitado(boolean habilitado) {
        this.habilitado = habilitado;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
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
}
