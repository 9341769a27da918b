package com.mobile.securitas.sistemarastreomobile.activities;

import com.mobile.securitas.sistemarastreomobile.views.ListaEventosFragment;

/**
 * Lista de eventos desde hoy (ListaEventosFragment) con su barra de búsqueda.
 */
public class Eventos extends ListaConBusqueda<ListaEventosFragment> {

    @Override
    protected ListaEventosFragment nuevaLista() {
        return new ListaEventosFragment();
    }

    @Override
    protected void enfocar(ListaEventosFragment lista) {
        lista.onFocusFragment();
    }
}
