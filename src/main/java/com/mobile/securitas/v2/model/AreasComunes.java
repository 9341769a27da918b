/*
 * A Serializable record of a common area: a site code string, an int area code and a description.
 */
package com.mobile.securitas.v2.model;

import java.io.Serializable;

public class AreasComunes implements Serializable {
    private String cd_sitio;
    private int cd_area_comun;
    private String descripcion;

    /**
     * Leaves both strings null and the code at 0, for filling through the setters.
     */
    public AreasComunes() {
    }

    public AreasComunes(String cd_sitio, int cd_area_comun, String descripcion) {
        this.cd_sitio = cd_sitio;
        this.cd_area_comun = cd_area_comun;
        this.descripcion = descripcion;
    }

    public String getCd_sitio() {
        return cd_sitio;
    }

    public void setCd_sitio(String cd_sitio) {
        this.cd_sitio = cd_sitio;
    }

    public int getCd_area_comun() {
        return cd_area_comun;
    }

    public void setCd_area_comun(int cd_area_comun) {
        this.cd_area_comun = cd_area_comun;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * Returns only the description, so any widget that shows objects through toString, such as an
     * ArrayAdapter, displays just this text; it returns null when no description was set.
     */
    @Override
    public String toString() {
        return descripcion;
    }
}
