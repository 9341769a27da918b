/*
 * Serializable holder of two int codes, cd_servicio_hijo and tipo_servicio, and two Strings,
 * ds_servicio_hijo and detalle, preset to 0 or "" so a fresh instance returns no nulls.
 */
package com.mobile.securitas.v2.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure.
 */
public class TipoServicioHijo implements Serializable {

	private int cd_servicio_hijo = 0;
	private int tipo_servicio = 0;

	private String ds_servicio_hijo = "";
	private String detalle = "";

	public int getCd_servicio_hijo() {
		return cd_servicio_hijo;
	}

	public void setCd_servicio_hijo(int cd_servicio_hijo) {
		this.cd_servicio_hijo = cd_servicio_hijo;
	}

	public int getTipo_servicio() {
		return tipo_servicio;
	}

	public void setTipo_servicio(int tipo_servicio) {
		this.tipo_servicio = tipo_servicio;
	}

	public String getDs_servicio_hijo() {
		return ds_servicio_hijo;
	}

	public void setDs_servicio_hijo(String ds_servicio_hijo) {
		this.ds_servicio_hijo = ds_servicio_hijo;
	}

	public String getDetalle() {
		return detalle;
	}

	public void setDetalle(String detalle) {
		this.detalle = detalle;
	}
}
