/*
 * Models a client event: a name, a date, optional hour bounds and account, a check flag and a list
 * of visitor codes. Several accessor pairs reach the same field under two names, so a write
 * through one is seen by the other: getDescripcion and getNombre_evento, getVisitantes and
 * getCd_visitantes, isCheck and is_check, and get_cd_evento and getCd_evento. Sorting with
 * compareTo goes by name and then date, while equals and hashCode look only at cd_evento.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class Evento implements Comparable<Evento> {

    private String cd_cliente;
    private int cd_evento;
    private int id_pr;
    private Date fecha;
    private String nombre_evento;
    private boolean _check;
    /**
     * May hold the same code more than once, because addVisitante and setVisitantes append without
     * checking.
     */
    private List<Integer> cd_visitantes;
    private String cuenta_imix;
    /**
     * Boxed, so it stays null until set; no constructor assigns either hour bound or cuenta_imix.
     */
    private Float hora_desde;
    private Float hora_hasta;


    public Evento() {
        cd_visitantes = new ArrayList<>();
        cd_cliente="";
        cd_evento=0;
        id_pr=0;
        fecha=new Date();
        nombre_evento="";
        cd_visitantes=new ArrayList<>();
        _check=false;
    }
    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up in
     * this event; _check keeps its default of false.
     */
    public Evento(String cd_cliente, int cd_evento, int id_pr, Date fecha, String nombre_evento,
                  List<Integer> cd_visitantes) {
        new ArrayList<>();
        this.cd_cliente = cd_cliente;
        this.cd_evento = cd_evento;
        this.id_pr = id_pr;
        this.fecha = fecha;
        this.nombre_evento = nombre_evento;
        this.cd_visitantes = cd_visitantes;
    }
    /**
     * Delegates to the two-argument constructor to get a fresh list, then copies the given codes
     * into it, so this event does not share the caller's list; a null list makes addAll throw
     * NullPointerException.
     */
    public Evento(String nombre_evento, Date fecha, List<Integer> visitantes ) {
        this(nombre_evento, fecha);
        this.cd_visitantes.addAll(visitantes);
    }

    /**
     * Leaves cd_cliente null, and cd_evento and id_pr at 0.
     */
    public Evento(String nombre_evento, Date fecha) {
        this.cd_visitantes = new ArrayList<>();
        this.nombre_evento = nombre_evento;
        this.fecha = fecha;
        this._check=false;
    }


    public Float getHora_desde() {
        return hora_desde;
    }

    public void setHora_desde(Float hora_desde) {
        this.hora_desde = hora_desde;
    }

    public Float getHora_hasta() {
        return hora_hasta;
    }

    public void setHora_hasta(Float hora_hasta) {
        this.hora_hasta = hora_hasta;
    }

    public String getCd_cliente() {
        return cd_cliente;
    }

    public void setCd_cliente(String cd_cliente) {
        this.cd_cliente = cd_cliente;
    }

    public int getCd_evento() {
        return cd_evento;
    }

    public void setCd_evento(int cd_evento) {
        this.cd_evento = cd_evento;
    }

    public int getId_pr() {
        return id_pr;
    }

    public void setId_pr(int id_pr) {
        this.id_pr = id_pr;
    }

    public String getNombre_evento() {
        return nombre_evento;
    }

    public void setNombre_evento(String nombre_evento) {
        this.nombre_evento = nombre_evento;
    }

    public boolean is_check() {
        return _check;
    }

    public void set_check(boolean _check) {
        this._check = _check;
    }

    public List<Integer> getCd_visitantes() {
        return cd_visitantes;
    }

    public void setCd_visitantes(List<Integer> cd_visitantes) {
        this.cd_visitantes = cd_visitantes;
    }

    public String getCuenta_imix() {
        return cuenta_imix;
    }

    public void setCuenta_imix(String cuenta_imix) {
        this.cuenta_imix = cuenta_imix;
    }

    public int get_cd_evento() {
        return cd_evento;
    }

    public void set_cd_evento(int _cd_evento) {
        this.cd_evento = _cd_evento;
    }

    public int get_id_pr() {
        return id_pr;
    }

    public String get_cd_cliente() {
        return cd_cliente;
    }

    public void set_cd_cliente(String _cd_cliente) {
        this.cd_cliente = _cd_cliente;
    }

    public void set_id_pr(int _id_pr) {
        this.id_pr = _id_pr;
    }

    public String getDescripcion(){
        return this.nombre_evento;
    }
    public void setDescripcion(String descripcion){
        this.nombre_evento=descripcion;
    }
    public Date getFecha(){
        return this.fecha;
    }
    public void setFecha(Date fecha){
        this.fecha=fecha;
    }


    /**
     * Appends to the current list instead of replacing it, unlike setCd_visitantes; calling it
     * twice with [1, 2] leaves [1, 2, 1, 2].
     */
    public void setVisitantes(List<Integer>visitantes){
        this.cd_visitantes.addAll(visitantes);
    }
    public void addVisitante(int identifier){
        this.cd_visitantes.add(identifier);
    }

    /**
     * Removes only the first matching code; a code absent from the list leaves the list unchanged.
     */
    public void removeVisitante(Integer cd_visitante){
        if(this.cd_visitantes.contains(cd_visitante)){
            this.cd_visitantes.remove(cd_visitante);
        }
    }
    public void removeVisitante(int cd_visitante){
        // Boxing selects List.remove(Object), so this removes the value, not the element at index
        // cd_visitante.
        this.cd_visitantes.remove(new Integer(cd_visitante));
    }

    /**
     * Returns the live list, so callers that change it change this event.
     */
    public List<Integer> getVisitantes(){
        return this.cd_visitantes;
    }
    public boolean isCheck(){
        return this._check;
    }
    public void setCheck(boolean value){
        this._check=value;
    }

    @Override
    public String toString() {
        return this.nombre_evento;
    }

    /**
     * Compares names ignoring case and, when they tie, falls back to the dates, always returning
     * -1, 0 or 1. For example, "Misa" against "misa" on the same date gives 0, and "Boda" against
     * "Cumple" gives -1 whatever the dates. A null name or date on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(Evento o) {

        if (this.getDescripcion().compareToIgnoreCase(o.getDescripcion()) <= 0 && this.getDescripcion().compareToIgnoreCase(o.getDescripcion()) >= 0) {
            if (this.getFecha().compareTo(o.getFecha()) ==0) {
                return 0;
            } else if (this.getFecha().compareTo(o.getFecha())>0){
                return 1;
            } else return -1;
        } else if (this.getDescripcion().compareToIgnoreCase(o.getDescripcion()) > 0) {
            return 1;
        } else return -1;
    }

    /**
     * Identity rests on cd_evento alone, and hashCode uses the same field. Events built with the
     * two- or three-argument constructors all have code 0, so they are equal to one another until
     * a code is assigned.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (!(obj instanceof Evento)) {
            return false;
        }
        Evento other = (Evento) obj;
        if (this.cd_evento !=  other.cd_evento) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {

        return Objects.hash(this.cd_evento);
    }

}
