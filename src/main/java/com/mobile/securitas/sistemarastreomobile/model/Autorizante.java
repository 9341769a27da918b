/*
 * Value object for a person's nombre, apellido, email, telefono and cedula, built empty, copied
 * from a Cliente or from five strings. Two instances are equal only when all five strings match,
 * and hashCode mixes the same five fields, so equal objects hash alike.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.util.Objects;

public class Autorizante {

    /**
     * Representa el nombre de un autorizante para un visitante
     */
    private String _nombre;
    /**
     * Representa el apellido de un autorizante para un visitante
     */
    private String  _apellido;
    /**
     * Representa el email de un autorizante para un visitante
     */
    private String _email;
    /**
     * Representa el telefono movil de un autorizante para un visitante
     */
    private String _telefono;
    /**
     * Representa la cedula de un autorizante para un visitante
     */
    private String _cedula;

    /**
     * Starts every field as an empty string, so equals, hashCode and toString can call methods on
     * each one.
     */
    public Autorizante(){
        _nombre = "";
        _apellido = "";
        _email = "";
        _telefono = "";
        _cedula = "";
    }

    /**
     * Copies the five matching fields from c, which must not be null; whatever its getters return,
     * null included, is stored as is.
     */
    public Autorizante( Cliente c ){
        _apellido = c.getApellido();
        _cedula = c.getCedula();
        _email = c.getEmail();
        _nombre = c.getNombre();
        _telefono = c.getTelefono();
    }

    public Autorizante(String nombre,String apellido, String email, String telefono, String cedula) {
        this._nombre = nombre;
        this._apellido = apellido;
        this._email = email;
        this._telefono = telefono;
        this._cedula = cedula;
    }

    public String get_nombre() {
        return _nombre;
    }

    public String get_apellido() {
        return _apellido;
    }

    public String get_email() {
        return _email;
    }

    public String get_telefono() {
        return _telefono;
    }

    public String get_cedula() {
        return _cedula;
    }

    public void set_nombre(String _nombre) {
        this._nombre = _nombre;
    }

    public void set_apellido(String _apellido) {
        this._apellido = _apellido;
    }

    public void set_email(String _email) {
        this._email = _email;
    }

    public void set_telefono(String _telefono) {
        this._telefono = _telefono;
    }

    public void set_cedula(String _cedula) {
        this._cedula = _cedula;
    }

    @Override
    public boolean equals(Object o) {
        // After the identity check, the exact class comparison means an instance of a subclass
        // never equals an Autorizante.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Autorizante d = (Autorizante) o;

        // Phone and cedula are compared with Objects.equals, which accepts nulls. Nombre, apellido
        // and email are compared by calling equals on this object's own value, so those three must
        // be non-null here.
        if( !Objects.equals(_telefono, d._telefono) )return false;
        if( !Objects.equals(_cedula, d._cedula) )return false;
        if(  !_nombre.equals(d._nombre ) )return false;
        if( !_apellido.equals( d._apellido ) )return false;


        return _email.equals(d._email);

    }

    @Override
    public int hashCode() {
        // Folds the fields with a multiplier of 31: for fields a, b, c the result is
        // (31*h(a)+h(b))*31+h(c), and int overflow simply wraps. Every field, phone and cedula
        // included, must be non-null.
        int result = _nombre.hashCode();
        result = 31 * result + _apellido.hashCode();
        result = 31 * result + _email.hashCode();
        result = 31 * result + _telefono.hashCode();
        result = 31 * result + _cedula.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Quotes nombre, apellido and email but prints telefono and cedula bare, e.g.
        // Autorizante{_nombre='Ana', _apellido='Ruiz', _email='a@x', _telefono=555, _cedula=12}.
        return "Autorizante{" +
                "_nombre='" + _nombre + '\'' +
                ", _apellido='" + _apellido + '\'' +
                ", _email='" + _email + '\'' +
                ", _telefono=" + _telefono +
                ", _cedula=" + _cedula +
                '}';
    }
}
