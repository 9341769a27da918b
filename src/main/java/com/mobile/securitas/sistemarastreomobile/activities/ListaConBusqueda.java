package com.mobile.securitas.sistemarastreomobile.activities;

import android.os.Bundle;
import android.text.Editable;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

/**
 * Pantalla de una lista (su fragmento) con la barra de búsqueda: Visitantes y Eventos.
 */
public abstract class ListaConBusqueda<F extends Fragment> extends BaseActivity {

    private F lista;
    private boolean enfocada = false;

    protected abstract F nuevaLista();

    /** Da el foco a la lista (botón agregar y búsqueda). */
    protected abstract void enfocar(F lista);

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xutil = new Utils(this);
        setContentView(R.layout.pantalla_lista_fragmento);

        lista = (F) getSupportFragmentManager().findFragmentById(R.id.contenedor_lista);
        if (lista == null) {
            lista = nuevaLista();
            getSupportFragmentManager().beginTransaction().add(R.id.contenedor_lista, lista).commitNow();
        }
    }

    /**
     * La lista necesita estar iniciada para tomar el foco.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!enfocada) {
            enfocar(lista);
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
