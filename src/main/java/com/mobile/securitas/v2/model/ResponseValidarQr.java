/*
 * Serializable holder that groups a ProveedoresFecha, an EmpleadoProveedor, an Integer
 * cdEstadoVisita and a String dsEstadoVisita, each set and read through its own accessor pair.
 */
package com.mobile.securitas.v2.model;

import java.io.Serializable;

public class ResponseValidarQr implements Serializable {

	ProveedoresFecha autorizacion;
	
	/**
	 * Integer rather than int, so it stays null when never set, and the package-private fields can
	 * also be reached directly from classes in this package.
	 */
	Integer cdEstadoVisita;
	String dsEstadoVisita;
	EmpleadoProveedor empleado;
	
	public EmpleadoProveedor getEmpleado() {
		return empleado;
	}
	public void setEmpleado(EmpleadoProveedor empleado) {
		this.empleado = empleado;
	}
	public ProveedoresFecha getAutorizacion() {
		return autorizacion;
	}
	public void setAutorizacion(ProveedoresFecha autorizacion) {
		this.autorizacion = autorizacion;
	}
	public Integer getCdEstadoVisita() {
		return cdEstadoVisita;
	}
	public void setCdEstadoVisita(Integer cdEstadoVisita) {
		this.cdEstadoVisita = cdEstadoVisita;
	}
	public String getDsEstadoVisita() {
		return dsEstadoVisita;
	}
	public void setDsEstadoVisita(String dsEstadoVisita) {
		this.dsEstadoVisita = dsEstadoVisita;
	}
	
}
