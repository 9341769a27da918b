/*
 * Plain mutable pair of an int cd_subTipoServ, starting at 0, and a String ds_subTipoServ,
 * starting null, with one getter and setter each.
 */
package com.mobile.securitas.v2.model;

public class SubTipoServicio {
	private int cd_subTipoServ;
	private String ds_subTipoServ;

	public int getCd_subTipoServ() {
		return cd_subTipoServ;
	}

	public void setCd_subTipoServ(int cd_subTipoServ) {
		this.cd_subTipoServ = cd_subTipoServ;
	}

	public String getDs_subTipoServ() {
		return ds_subTipoServ;
	}

	public void setDs_subTipoServ(String ds_subTipoServ) {
		this.ds_subTipoServ = ds_subTipoServ;
	}
}
