/*
 * Mutable holder of an int cd_visitante, a String cd_cliente, an int id_pr, a Date and a String
 * cuenta_imix, with each accessor pair unchecked. It does not implement Serializable.
 */
package com.mobile.securitas.v2.model;

import java.util.Calendar;
import java.util.Date;

public class VisitanteFecha {

	private int cd_visitante = 0;
	private String cd_cliente = "";
	private int id_pr = 0;
	/**
	 * Each new instance captures the moment it was constructed, so the default differs from object
	 * to object.
	 */
	private Date fecha = Calendar.getInstance().getTime();
	private String cuenta_imix = "";
	
	public int getCd_visitante() {
		return cd_visitante;
	}
	public void setCd_visitante(int cd_visitante) {
		this.cd_visitante = cd_visitante;
	}
	public String getCd_cliente() {
		return cd_cliente;
	}
	public void setCd_cliente(String cd_cliente) {
		this.cd_cliente = cd_cliente;
	}
	public int getId_pr() {
		return id_pr;
	}
	public void setId_pr(int id_pr) {
		this.id_pr = id_pr;
	}
	
	public String getCuenta_imix() {
		return cuenta_imix;
	}
	public void setCuenta_imix(String cuenta_imix) {
		this.cuenta_imix = cuenta_imix;
	}
	/**
	 * Returns the stored Date itself, so a caller that mutates it changes this object's field too.
	 */
	public Date getFecha() {
		return fecha;
	}
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	
}
