/*
 * Kinds of date a FechasCalendario entry can carry: a visit or an event.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.io.Serializable;

public enum TipoFecha implements Serializable {
    Visita,
    Evento
}
