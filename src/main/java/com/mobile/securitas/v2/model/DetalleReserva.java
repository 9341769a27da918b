/*
 * A plain bean for one reservation of a turn: the user who made it, the date, how many places were
 * taken, the time window, a description and the common area. It uses java.time LocalDate and
 * LocalTime, which on Android need API level 26 or library desugaring. It has only the default
 * constructor, so each field is 0 or null until its setter runs.
 */
package com.mobile.securitas.v2.model;

import java.time.LocalDate;
import java.time.LocalTime;

public class DetalleReserva {

	private int cd_reservas_turnos; // Id de Reserva

	private int cd_turno; // Id del Turno
	
	private String id_usuario;
	
	private LocalDate fecha_de_reserva;
	
	/**
	 * The number of places taken by this reservation; 0 until set.
	 */
	private int cupos_reservados;
	
	/**
	 * hora_desde and hora_hasta bound the reserved window; nothing here checks that hora_desde
	 * comes before hora_hasta.
	 */
	private LocalTime hora_desde;

	private LocalTime hora_hasta;
	
	private String descripcion;
	
	private int cd_area_comun;

	public int getCd_reservas_turnos() {
		return cd_reservas_turnos;
	}

	public void setCd_reservas_turnos(int cd_reservas_turnos) {
		this.cd_reservas_turnos = cd_reservas_turnos;
	}

	public int getCd_turno() {
		return cd_turno;
	}

	public void setCd_turno(int cd_turno) {
		this.cd_turno = cd_turno;
	}

	public String getId_usuario() {
		return id_usuario;
	}

	public void setId_usuario(String id_usuario) {
		this.id_usuario = id_usuario;
	}

	public LocalDate getFecha_de_reserva() {
		return fecha_de_reserva;
	}

	public void setFecha_de_reserva(LocalDate fecha_de_reserva) {
		this.fecha_de_reserva = fecha_de_reserva;
	}

	public int getCupos_reservados() {
		return cupos_reservados;
	}

	public void setCupos_reservados(int cupos_reservados) {
		this.cupos_reservados = cupos_reservados;
	}

	public LocalTime getHora_desde() {
		return hora_desde;
	}

	public void setHora_desde(LocalTime hora_desde) {
		this.hora_desde = hora_desde;
	}

	public LocalTime getHora_hasta() {
		return hora_hasta;
	}

	public void setHora_hasta(LocalTime hora_hasta) {
		this.hora_hasta = hora_hasta;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getCd_area_comun() {
		return cd_area_comun;
	}

	public void setCd_area_comun(int cd_area_comun) {
		this.cd_area_comun = cd_area_comun;
	}

	/**
	 * Lists every field by name, for logging; LocalDate and LocalTime print in ISO-8601 form, and
	 * unset object fields print as null.
	 */
	@Override
	public String toString() {
		return "DetalleReserva [cd_reservas_turnos=" + cd_reservas_turnos + ", cd_turno=" + cd_turno + ", id_usuario="
				+ id_usuario + ", fecha_de_reserva=" + fecha_de_reserva + ", cupos_reservados=" + cupos_reservados
				+ ", hora_desde=" + hora_desde + ", hora_hasta=" + hora_hasta + ", descripcion=" + descripcion
				+ ", cd_area_comun=" + cd_area_comun + "]";
	} 
	
}
