/*
 * Mutable holder for a reservation request: a LocalDate, a String id_usuario, three ints
 * (cd_area_comun, cd_turno, cupos) and a String cd_sitio, each with an unchecked getter and
 * setter.
 */
package com.mobile.securitas.v2.model;

import java.time.LocalDate;

public class RequestReserva {

	/**
	 * Stays null until setFecha is called, while the int fields start at 0.
	 */
	private LocalDate fecha;
	private String id_usuario;
	private int cd_area_comun;
	private int cd_turno;
	private int cupos;
	private String cd_sitio;
	
	public LocalDate getFecha() {
		return fecha;
	}
	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
	}
	public String getId_usuario() {
		return id_usuario;
	}
	public void setId_usuario(String id_usuario) {
		this.id_usuario = id_usuario;
	}
	public int getCd_area_comun() {
		return cd_area_comun;
	}
	public void setCd_area_comun(int cd_area_comun) {
		this.cd_area_comun = cd_area_comun;
	}
	public int getCd_turno() {
		return cd_turno;
	}
	public void setCd_turno(int cd_turno) {
		this.cd_turno = cd_turno;
	}
	public int getCupos() {
		return cupos;
	}
	public void setCupos(int cupos) {
		this.cupos = cupos;
	}
	public String getCd_sitio() {
		return cd_sitio;
	}
	public void setCd_sitio(String cd_sitio) {
		this.cd_sitio = cd_sitio;
	}
	
	@Override
	public String toString() {
		// Built by string concatenation, so a null fecha or id_usuario prints as null instead of
		// throwing.
		return "RequestReserva [fecha=" + fecha + ", id_usuario=" + id_usuario + ", cd_area_comun=" + cd_area_comun
				+ ", cd_turno=" + cd_turno + ", cupos=" + cupos + "]";
	}
	
	
	
}
