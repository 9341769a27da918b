/*
 * Int state codes 0 to 2 for a turn; an unset int field reads as DISPONIBLE.
 */
package com.mobile.securitas.v2.model;

public class EstadosTurnos {
	public static final int DISPONIBLE = 0;
	public static final int RESERVADO = 1;
	public static final int NO_DISPONIBLE = 2;
}
