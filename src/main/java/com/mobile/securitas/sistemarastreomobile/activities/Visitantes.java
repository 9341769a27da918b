/*
 * Concrete ListaConBusqueda whose list is a new ListaVisitantesFragment, focused by calling its
 * onFocusFragment.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import com.mobile.securitas.sistemarastreomobile.views.ListaVisitantesFragment;

/**
 * Lista de visitantes (ListaVisitantesFragment) con su barra de búsqueda.
 */
public class Visitantes extends ListaConBusqueda<ListaVisitantesFragment> {

    @Override
    protected ListaVisitantesFragment nuevaLista() {
        return new ListaVisitantesFragment();
    }

    @Override
    protected void enfocar(ListaVisitantesFragment lista) {
        lista.onFocusFragment();
    }
}
