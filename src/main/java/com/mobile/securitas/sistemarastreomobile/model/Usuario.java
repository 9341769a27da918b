/*
 * Holds a user's personal data, account flags and client code. Two users are equal, and hash
 * alike, when their cedula matches ignoring case, whatever their names. Sorting with compareTo
 * instead goes by the "apellido, nombre" string and then by cedula. A static helper compares
 * Visitante objects by name and cedula.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.util.Calendar;
import java.util.Date;

public class Usuario implements Comparable<Usuario> {
    private String nombre;
    private String apellido;
    private String email;
    private String num_casa;
    private String cedula;
    private String telefono;
    private Date fecha_registro;
    private boolean habilitado;
    private boolean es_admin;
    private String cd_cliente;
    private Date fecha_modi;
    private String usuario_modi;


    /**
     * Constructor vacío
     */

    public Usuario()
    {
        // Every text field starts empty, so getNomyApe yields ", " and hashCode works on a fresh
        // user; fecha_registro is the current time, while fecha_modi and usuario_modi stay null.
        this.cd_cliente = "";
        this.nombre="";
        this.apellido="";
        this.email="";
        this.telefono="";
        this.num_casa="";
        this.cedula="";
        this.fecha_registro=Calendar.getInstance().getTime();
        this.habilitado=false;
        this.es_admin=false;

    }
    /**
     * Constructor
     */
    public Usuario(String cd_cliente, String nombre, String apellido, String email, String telefono, String num_casa, String cedula,
                   boolean habilitado, boolean es_admin, String usuario_modi, Date fecha_modi) {
        // fecha_registro is not a parameter and stays null with this constructor; a null cedula
        // here would make hashCode and equals throw NullPointerException.
        this.cd_cliente = cd_cliente;
        this.nombre = nombre;
        this.apellido = apellido;
        this.email = email;
        this.telefono = telefono;
        this.num_casa = num_casa;
        this.cedula = cedula;
        this.habilitado = habilitado;
        this.es_admin = es_admin;
        this.fecha_modi = fecha_modi;
        this.usuario_modi = usuario_modi;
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

    public String getCd_cliente() {
        return cd_cliente;
    }

    public void setCd_cliente(String cd_cliente) {
        this.cd_cliente = cd_cliente;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public boolean getHabilitado() {
        return habilitado;
    }

    public void setHabilitado(boolean habilitado) {
        this.habilitado = habilitado;
    }

    public boolean getEs_admin() {
        return es_admin;
    }

    public void setEs_admin(boolean es_admin) {
        this.es_admin = es_admin;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public Date getFecha_registro() {
        return fecha_registro;
    }

    public void setFecha_registro(Date fecha_registro) {
        this.fecha_registro = fecha_registro;
    }

    /**
     * Joins surname first, so apellido "Y" and nombre "X" give "Y, X"; a null part prints as
     * "null".
     */
    public String getNomyApe() {
        return apellido + ", " + nombre;
    }


    @Override
    public String toString() {
        return getNomyApe();
    }

    @Override
    public int hashCode() {

        // Lower-cases cedula before hashing, in line with equals, which ignores case.
        return this.cedula.toLowerCase().hashCode();
    }
    // Methodo para comparar Visitantes
    public static boolean CompararVisit(Visitante ejemplo, Object obj) {
        // Casts obj to Visitante, so any other type throws ClassCastException; the names from
        // getNameYAPe are matched ignoring case, and the getCedula values are compared with ==.
        Visitante visitante = (Visitante) obj;
        return ejemplo.getNameYAPe().compareToIgnoreCase(visitante.getNameYAPe()) == 0 &&
                ejemplo.getCedula() == visitante.getCedula();
    }

    @Override
    public boolean equals(Object obj) {

        // Matches on cedula alone, ignoring case, so users with different names but the same
        // cedula are equal.
        Usuario other = (Usuario) obj;
        return this.cedula.equalsIgnoreCase(other.cedula);
    }

    /**
     * Orders by "apellido, nombre" ignoring case, then by cedula with case-sensitive compareTo,
     * returning only -1, 0 or 1. For example, "Y, X" against "y, x" with cedulas "1" and "2" ties
     * on the name and gives -1 from the cedulas.
     */
    @Override
    public int compareTo(Usuario o) {
        if (this.getNomyApe().compareToIgnoreCase(o.getNomyApe()) <= 0 &&
                this.getNomyApe().compareToIgnoreCase(o.getNomyApe()) >= 0) {
            if (this.getCedula().equals(o.getCedula())) {
                return 0;
            } else if (this.getCedula().compareTo(o.getCedula()) > 0) {
                return 1;
            } else return -1;
        } else if (this.getNomyApe().compareToIgnoreCase(o.getNomyApe()) > 0) {
            return 1;
        } else return -1;
        /*
            1   — el objeto que llama es mayor al objeto pasado como parametro
            0   --- son iguales
            -1  -- el objeto que llama es menor al objeto pasado como parametro
        */
    }


}
