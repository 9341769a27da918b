/*
 * Serializable container grouping a UsuarioMonitoreo, a phone string, lists of UrlsPais, Evento,
 * Visitante, child Usuario and CuentaImix, a PreRegistro and a disclaimer flag. The full
 * constructor stores the caller's references without copying them. The no-arg constructor fills
 * every field except sitios with a fresh object or empty list.
 */
package com.mobile.securitas.sistemarastreomobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CLogin implements Serializable{

    private UsuarioMonitoreo cliente;
    private String num_sms;
    private List<UrlsPais> listaurl;
    private List<Evento> listaeve;
    private List<Visitante> listavisi;
    private List<Usuario> listausuarios_hijos;
    private PreRegistro preregis;
    private List<CuentaImix> sitios;
    /**
     * False in both constructors; only setDisclaimer changes it.
     */
    private boolean disclaimer;

    /**
     * sitios is left null by this constructor, and disclaimer stays false.
     */
    public CLogin(UsuarioMonitoreo cliente, String num_sms, ArrayList<UrlsPais> listaurl, ArrayList<Visitante> listavisi, ArrayList<Evento> listaeve, PreRegistro preregis, List<Usuario> listausuarios_hijos) {
        this.cliente = cliente;
        this.num_sms = num_sms;
        this.listaurl = listaurl;
        this.listavisi = listavisi;
        this.listaeve = listaeve;
        this.preregis = preregis;
        this.listausuarios_hijos = listausuarios_hijos;
    }
    /**
     * Fresh objects and empty lists let the getters return non-null values on a new instance,
     * except getSitios, which stays null until setSitios.
     */
    public CLogin() {
        this.cliente = new UsuarioMonitoreo();
        this.num_sms = "";
        this.listaurl = new ArrayList<>();
        this.listaeve = new ArrayList<>();
        this.listavisi = new ArrayList<>();
        this.listausuarios_hijos = new ArrayList<>();
        this.preregis = new PreRegistro();
    }

    public boolean isDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(boolean disclaimer) {
        this.disclaimer = disclaimer;
    }

    public List<Usuario> getListausuarios_hijos() {
        return listausuarios_hijos;
    }

    public void setListausuarios_hijos(List<Usuario> listausuarios_hijos) {
        this.listausuarios_hijos = listausuarios_hijos;
    }

    public UsuarioMonitoreo getCliente() {
        return cliente;
    }

    public void setCliente(UsuarioMonitoreo cliente) {
        this.cliente = cliente;
    }

    public String getNum_sms() {
        return num_sms;
    }

    public void setNum_sms(String num_sms) {
        this.num_sms = num_sms;
    }

    /**
     * Casts the stored list to ArrayList, so whatever setListaurl receives must be an ArrayList or
     * this getter throws ClassCastException.
     */
    public ArrayList<UrlsPais> getListaurl() {
        return (ArrayList<UrlsPais>) listaurl;
    }

    public void setListaurl(List<UrlsPais> listaurl) {
        this.listaurl = listaurl;
    }

    public List<Evento> getListaeve() {
        return listaeve;
    }

    public void setListaeve(List<Evento> listaeve) {
        this.listaeve = listaeve;
    }

    public List<Visitante> getListavisi() {
        return listavisi;
    }

    /**
     * Appends to the current list instead of replacing it, so two calls with [A] leave [A, A]. The
     * stored list must be non-null, and after the full constructor it is the caller's own list,
     * which grows as well.
     */
    public void setListavisi(List<Visitante> listavisi) {
        this.listavisi.addAll(listavisi);
    }

    public PreRegistro getPreregis() {
        return preregis;
    }

    public void setPreregis(PreRegistro preregis) {
        this.preregis = preregis;
    }

    public List<CuentaImix> getSitios() {
        return sitios;
    }

    public void setSitios(List<CuentaImix> sitios) {
        this.sitios = sitios;
    }
}
