/*
 * Models a visitor registered under a client, carrying identity fields, the dates of visits and a
 * map of SitioFecha lists keyed by String. Identity for equals, hashCode and igual is the numeric
 * cd_visitante alone, while compareTo and CompararVisit also use the trimmed full name built by
 * getNameYAPe, so sorted collections order visitors alphabetically. The _check flag is changed
 * only by the constructors and setCheck.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Visitante implements Comparable<Visitante>, Serializable {


    private String vehiculo;
    /**
     * Initialized here so every constructor, including the empty one, starts with an empty map
     * rather than null.
     */
    private Map<String, List<SitioFecha>> sitios_fechas = new HashMap<>();

    private String nombre;
    private String apellido;
    private String cedula;
    private boolean _check;
    private int cd_visitante, id_pr;
    private String cd_cliente;
    /**
     * Only the seven-argument constructor creates a fresh empty list; the eight-argument one
     * stores the caller's list reference and the no-argument one leaves it null, while addVisita
     * requires it to be non-null.
     */
    private List<Date> fecha;
    private String telefono;


    public Visitante() {
    }

    public Visitante(String nombre, String apellido, String cedula, int cd_visitante, int id_pr, String cd_cliente, String telefono) {
        this.nombre = nombre;
        this.apellido = apellido;
        this.cedula = cedula;
        this._check = false;
        this.cd_visitante = cd_visitante;
        this.id_pr = id_pr;
        this.cd_cliente = cd_cliente;
        this.fecha = new ArrayList<>();
        this.telefono = telefono;
    }

    /**
     * Takes telefono before cd_cliente, the reverse of the seven-argument constructor, and swaps
     * them back when delegating, then replaces the empty list with the given one.
     */
    public Visitante(String nombre, String apellido, String cedula, int cd_visitante, int id_pr, String telefono, String cd_cliente, List<Date> fecha) {
        this(nombre, apellido, cedula, cd_visitante, id_pr, cd_cliente, telefono);
        this.fecha = fecha;
    }

    public Map<String, List<SitioFecha>> getSitios_fechas() {
        return sitios_fechas;
    }

    public void setSitios_fechas(Map<String, List<SitioFecha>> sitios_fechas) {
        this.sitios_fechas = sitios_fechas;
    }


    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setApellido(String apellido) {
        this.apellido = apellido;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public String getNameYAPe() {
        // Trims each part and joins them with one space, e.g. nombre " Ana " and apellido "Lopez "
        // give "Ana Lopez"; a null part throws NullPointerException.
        return nombre.trim() + " " + apellido.trim();
    }

    public String getCd_cliente() {
        return cd_cliente;
    }

    public String getVehiculo() {
        return vehiculo;
    }

    public void setVehiculo(String vehiculo) {
        this.vehiculo = vehiculo;
    }

    public void setCd_cliente(String cd_cliente) {
        this.cd_cliente = cd_cliente;
    }

    public int getId_pr() {
        return id_pr;
    }

    public void setId_pr(int id_pr) {
        this.id_pr = id_pr;
    }

    public String getNombre() {
        return nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public String getCedula() {
        return cedula;
    }

    public boolean isCheck() {
        return _check;
    }

    public void setCheck(boolean check) {
        this._check = check;
    }

    public List<Date> getVisitas() {
        return fecha;
    }

    public void setVisitas(List<Date> fecha) {
        this.fecha = fecha;
    }

    public void addVisita(Date date) {
        this.fecha.add(date);
    }

    @Override
    public String toString() {
        return getNameYAPe();
    }

    @Override
    public int hashCode() {
        return cd_visitante;
    }

    public static boolean CompararVisit(Visitante visit1, Object visit2) {
        Visitante visit = (Visitante) visit2;
        return visit1.getNameYAPe().compareToIgnoreCase(visit.getNameYAPe()) == 0 && visit1.cd_visitante == visit.cd_visitante;
    }

    @Override
    public boolean equals(Object obj) {
        Visitante other = (Visitante) obj;
        return this.cd_visitante == other.cd_visitante;
    }

    public boolean igual(Visitante visit) {
        return this.cd_visitante == visit.cd_visitante;
    }

    /**
     * Copies only cedula, apellido and nombre from visit into this object; ids, phone, visit dates
     * and sites are left unchanged.
     */
    public void clone(Visitante visit) {
        this.cedula = visit.cedula;
        this.apellido = visit.apellido;
        this.nombre = visit.nombre;
    }

    @Override
    public int compareTo(Visitante visitante) {
        // Compares names case-insensitively first and falls back to cd_visitante only on a tie,
        // e.g. "ana lopez" with id 7 against "Ana Lopez" with id 3 returns 1 because the names tie
        // and 7 > 3.
        if (this.getNameYAPe().compareToIgnoreCase(visitante.getNameYAPe()) > 0)
            return 1;
        else if (this.getNameYAPe().compareToIgnoreCase(visitante.getNameYAPe()) < 0)
            return -1;
        else if (this.cd_visitante == visitante.getCd_visitante())
            return 0;
        else if (this.cd_visitante > visitante.getCd_visitante())
            return 1;
        else
            return -1;
    }

    public int getCd_visitante() {
        return cd_visitante;
    }

    public void setCd_visitante(int cd_visitante) {
        this.cd_visitante = cd_visitante;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getTelefono() {
        return telefono;
    }
}
