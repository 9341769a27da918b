/*
 * A bean holding an Integer id, an English and a Spanish title and description, a link, a picture
 * reference and the user who last changed it. Only the id, link and usuarioModi start null.
 */
package com.mobile.securitas.v2.model;

public class ConfigBotonesApp {
    /**
     * Integer rather than int, so it stays null until set, unlike the int ids of the other model
     * classes.
     */
    private Integer id;
    /**
     * The four texts start as "...", so reading them before they are set gives that placeholder
     * instead of null.
     */
    private String descripcionEng="...";
    private String tituloEng="...";
    private String descripcionEsp="...";
    private String tituloEsp="...";
    private String link;
    /**
     * foto starts as an empty string, while link and usuarioModi start null.
     */
    private String foto="";
    private String usuarioModi;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getDescripcionEsp() {
        return descripcionEsp;
    }

    public void setDescripcionEsp(String descripcionEsp) {
        this.descripcionEsp = descripcionEsp;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUsuarioModi() {
        return usuarioModi;
    }

    public void setUsuarioModi(String usuarioModi) {
        this.usuarioModi = usuarioModi;
    }

    public String getTituloEsp() {
        return tituloEsp;
    }

    public void setTituloEsp(String tituloEsp) {
        this.tituloEsp = tituloEsp;
    }

    public String getTituloEng() {
        return tituloEng;
    }

    public void setTituloEng(String tituloEng) {
        this.tituloEng = tituloEng;
    }

    public String getDescripcionEng() {
        return descripcionEng;
    }

    public void setDescripcionEng(String descripcionEng) {
        this.descripcionEng = descripcionEng;
    }
}
