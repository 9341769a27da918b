/*
 * Int codes 0 to 5 for the state of a provider's visit, plus a lookup that turns a code into its
 * upper-case label.
 */
package com.mobile.securitas.v2.model;

public class EEstadoVisitaProveedor {
    public static final int Pendiente = 0;
    public static final int Ingresado = 1;
    public static final int Cancelado = 2;
    public static final int Finalizado = 3;
    public static final int FueraDeHora = 4;
    public static final int NoAutorizado = 5;

    /**
     * Matches on the literal numbers rather than the constants, so the two must change together; a
     * code outside 0 to 5 gives an empty string, e.g. getEstado(4) returns "FUERA DE HORA" and
     * getEstado(9) returns "".
     */
    public static String getEstado(int estado) {
        switch (estado) {
            case 0:
                return "PENDIENTE";
            case 1:
                return "INGRESADO";
            case 2:
                return "CANCELADO";
            case 3:
                return "FINALIZADO";
            case 4:
                return "FUERA DE HORA";
            case 5:
                return "NO AUTORIZADO";
        }
        return "";
    }
}
