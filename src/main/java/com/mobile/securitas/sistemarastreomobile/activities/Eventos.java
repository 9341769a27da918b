package com.mobile.securitas.sistemarastreomobile.activities;

import android.os.Bundle;
import android.text.Editable;
import android.view.MenuItem;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.sistemarastreomobile.views.ListaEventosFragment;

/**
 * Lista de eventos desde hoy (ListaEventosFragment) con su barra de búsqueda.
 */
public class Eventos extends BaseActivity {

    private ListaEventosFragment lista;
    private boolean enfocada = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xutil = new Utils(this);
        setContentView(R.layout.pantalla_lista_fragmento);

        lista = (ListaEventosFragment) getSupportFragmentManager().findFragmentById(R.id.contenedor_lista);
        if (lista == null) {
            lista = new ListaEventosFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.contenedor_lista, lista).commitNow();
        }
    }

    /**
     * La lista necesita estar iniciada para tomar el foco (botón agregar y búsqueda).
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!enfocada) {
            lista.onFocusFragment();
            enfocada = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void search(Editable s) {
    }
}
