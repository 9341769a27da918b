/*
 * Serializable snapshot of one turno: a cd_turno, LocalTime hora_desde and hora_hasta, the int
 * counts cupos_turno, cantidad_invitados_por_reserva, cantidad_reservas_por_dia and
 * cupos_disponibles, a LocalDate, a nullable cd_reservas_turnos, an id_usuario, an int estado and
 * a selected flag. Every field is read and written through an unchecked accessor pair. The class
 * therefore enforces no relation between cupos_turno and cupos_disponibles, nor any order between
 * hora_desde and hora_hasta.
 */
package com.mobile.securitas.v2.model;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalTime;

public class TurnosDisponibles implements Serializable {

	private int cd_turno;
	/**
	 * These times carry no date of their own, so a full moment needs fecha as well.
	 */
	private LocalTime hora_desde;
	private LocalTime hora_hasta;
	private int cupos_turno;
	private int cantidad_invitados_por_reserva;
	private int cantidad_reservas_por_dia;
	private LocalDate fecha;
	/**
	 * The only nullable number here: it stays null until set, while every int field starts at 0.
	 */
	private Integer cd_reservas_turnos;
	private String id_usuario;
	private int cupos_disponibles;
	private int estado;
	/**
	 * Stored as a primitive but exposed as Boolean, so getSelected boxes the value and
	 * setSelected(null) throws NullPointerException while unboxing.
	 */
	private boolean selected = false;

	public Boolean getSelected() {
		return selected;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	public int getCd_turno() {
		return cd_turno;
	}
	public void setCd_turno(int cd_turno) {
		this.cd_turno = cd_turno;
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
	public int getCupos_turno() {
		return cupos_turno;
	}
	public void setCupos_turno(int cupos_turno) {
		this.cupos_turno = cupos_turno;
	}
	public int getCantidad_invitados_por_reserva() {
		return cantidad_invitados_por_reserva;
	}
	public void setCantidad_invitados_por_reserva(int cantidad_invitados_por_reserva) {
		this.cantidad_invitados_por_reserva = cantidad_invitados_por_reserva;
	}
	public int getCantidad_reservas_por_dia() {
		return cantidad_reservas_por_dia;
	}
	public void setCantidad_reservas_por_dia(int cantidad_reservas_por_dia) {
		this.cantidad_reservas_por_dia = cantidad_reservas_por_dia;
	}
	public LocalDate getFecha() {
		return fecha;
	}
	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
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
	public int getCupos_disponibles() {
		return cupos_disponibles;
	}
	public void setCupos_disponibles(int cupos_disponibles) {
		this.cupos_disponibles = cupos_disponibles;
	}
	public int getEstado() {
		return estado;
	}
	public void setEstado(int estado) {
		this.estado = estado;
	}

	@Override
	public String toString() {
		// Lists every field except selected. Because it uses concatenation, null times, dates or
		// ids print as null rather than throwing.
		return "TurnosDisponiblesApi [cd_turno=" + cd_turno + ", hora_desde=" + hora_desde + ", hora_hasta="
				+ hora_hasta + ", cupos_turno=" + cupos_turno + ", cantidad_invitados_por_reserva="
				+ cantidad_invitados_por_reserva + ", cantidad_reservas_por_dia=" + cantidad_reservas_por_dia
				+ ", fecha=" + fecha + ", cd_reservas_turnos=" + cd_reservas_turnos + ", id_usuario=" + id_usuario
				+ ", cupos_disponibles=" + cupos_disponibles + ", estado=" + estado + "]";
	}
	

	
}
