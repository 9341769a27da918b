/*
 * Holds the int codes used as action ids, grouped by comments into buttons, services, QR, tramites
 * and agenda steps. The values 1 to 28 are each used exactly once, so a switch on an id can tell
 * every action apart; a new constant needs a value not yet taken.
 */
package com.mobile.securitas.v2.model;

/*
    ACCION QUE HACEN LAS ACTIVITY
 */
public class Acciones {
    //BOTONES
    public final static int ACCESO = 5;
    public final static int AGENDA = 3;
    public final static int ENCAMINO = 2;
    public final static int PANICO = 1;
    public final static int RESERVAS = 6;
    public final static int SERVICIOS = 4;
    //SERVICIO
    public final static int SERVICIO_TIPO_ESPECIAL = 7;
    public final static int SERVICIO_TIPO_TECNICO = 8;
    public final static int SERVICIO_TIPO_VIP = 9;
    public final static int SOLICITUD_SERVICIO = 10;
    public final static int PANICO_ENVIADO = 11;
    public final static int DIA_AGENDA = 12;
    public final static int AGENDA_AGREGAR_INVITADO = 13;
    public final static int AGENDA_AGREGAR_EVENTO= 14;
    // QR
    public static final int DATOS_QR = 15;
    public static final int DATOS_QR_MANUAL = 16;
    // TRAMITES
    public final static int LISTA_VISITANTES = 17;
    public final static int RESERVAS_CALENDARIO = 18;
    public final static int SERVICIO_CALENDARIO = 19;
    /**
     * Declared before NUEVA_RESERVA but numbered one above it; only the value counts, so the order
     * of declaration changes nothing.
     */
    public final static int NUEVA_RESERVA_INVITADOS = 21;
    public final static int NUEVA_RESERVA = 20;
    public final static int NUEVA_INVITACION_PARTICULAR = 22;
    public final static int NUEVA_INVITACION_PARTICULAR_GENERADA = 23;
    // ACTIVITY AGENDA
    public final static int AGENDA_AGREGAR_EVENTO_NOMBRE = 24;
    public final static int AGENDA_AGREGAR_EVENTO_INVITADO = 25;
    public final static int AGENDA_AGREGAR_EVENTO_OK = 26;
    public final static int ERROR_MONITOREO = 27;
    public final static int SERVICIO_GENERADO = 28;

}
