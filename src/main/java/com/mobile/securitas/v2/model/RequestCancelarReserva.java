/*
 * Pairs a reservation id with a user id, to be sent as a cancellation request; the id is an
 * Integer, so unlike the int in DetalleReserva it can be null.
 */
package com.mobile.securitas.v2.model;

public class RequestCancelarReserva {

	private Integer cd_reservas_turnos;
	
	private String id_usuario;

	public RequestCancelarReserva(Integer cd_reservas_turnos, String id_usuario) {
		// Only runs Object's constructor, so it changes nothing.
		super();
		this.cd_reservas_turnos = cd_reservas_turnos;
		this.id_usuario = id_usuario;
	}

	public Integer getCd_reservas_turnos() {
		return cd_reservas_turnos;
	}

	public void setCd_reservas_turnos(Integer cd_reservas_turnos) {
		this.cd_reservas_turnos = cd_reservas_turnos;
	}

	public String getId_usuario() {
		return id_usuario;
	}

	public void setId_usuario(String id_usuario) {
		this.id_usuario = id_usuario;
	}
	
	
}
