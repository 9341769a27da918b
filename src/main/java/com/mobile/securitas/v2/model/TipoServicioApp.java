/*
 * Serializable pair of an int tipo_servicio and a String desc, starting at 0 and "".
 */
package com.mobile.securitas.v2.model;

import java.io.Serializable;

public class TipoServicioApp implements Serializable {
	/**
	 * A fixed id keeps earlier serialized forms readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int tipo_servicio = 0;
	private String desc = "";

	public int getTipo_servicio() {
		return tipo_servicio;
	}

	public void setTipo_servicio(int tipo_servicio) {
		this.tipo_servicio = tipo_servicio;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
