/*
 * Serializable record linking a visitor code and an event code under an id_pr, with the user and
 * date of the last change; the single constructor sets every field, each setter can replace one,
 * and no value is checked.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.io.Serializable;
import java.util.Date;

public class VisitantesEvento implements Serializable {
    private int id_pr;
    private int cd_evento;
    private int cd_visitante;
    private String usuario_modi;
    private Date fecha_modi;

    /**
     * There is no no-argument constructor, so any code building this object must supply all five
     * values.
     */
    public VisitantesEvento(int id_pr, int cd_evento, int cd_visitante, String usuario_modi, Date fecha_modi) {
        this.id_pr = id_pr;
        this.cd_evento = cd_evento;
        this.cd_visitante = cd_visitante;
        this.usuario_modi = usuario_modi;
        this.fecha_modi = fecha_modi;
    }

    public int getId_pr() {
        return id_pr;
    }

    public void setId_pr(int id_pr) {
        this.id_pr = id_pr;
    }

    public int getCd_evento() {
        return cd_evento;
    }

    public void setCd_evento(int cd_evento) {
        this.cd_evento = cd_evento;
    }

    public int getCd_visitante() {
        return cd_visitante;
    }

    public void setCd_visitante(int cd_visitante) {
        this.cd_visitante = cd_visitante;
    }

    public String getUsuario_modi() {
        return usuario_modi;
    }

    public void setUsuario_modi(String usuario_modi) {
        this.usuario_modi = usuario_modi;
    }

    public Date getFecha_modi() {
        return fecha_modi;
    }

    public void setFecha_modi(Date fecha_modi) {
        this.fecha_modi = fecha_modi;
    }
}
