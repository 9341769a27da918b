/*
 * Shows a visitor's events in EventosTabFragment and returns them with their check flags. The
 * events arrive as JSON and are parsed into the list field. The fragment signals choices through
 * EventBus, and the subscribers set the check flag on every event with the same code. Accept
 * serializes the whole list, checked or not, back under "Eventos".
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.sistemarastreomobile.views.EventosTabFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Elección de los eventos del visitante en la lista de EventosTabFragment. Recibe y devuelve
 * (RESULT_OK) los eventos en JSON bajo "Eventos", marcados (check) los elegidos.
 */
public class EventosDelVisitante extends BaseActivity {

    private List<Evento> eventos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xutil = new Utils(this);
        setContentView(R.layout.pantalla_selector);
        setTitle(getString(R.string.pant_titulo_eventos_visitante));

        String json = getIntent().getStringExtra("Eventos");
        // Without the extra, the list stays empty and the fragment starts with no events.
        if (json != null) {
            eventos = gson.fromJson(json, new TypeToken<ArrayList<Evento>>() {
            }.getType());
        }
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contenedor_selector, EventosTabFragment.newInstance(eventos))
                    .commitNow();
        }

        findViewById(R.id.btnAceptarSeleccion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The result carries every event, not only the chosen ones; the caller reads the
                // check flags to tell them apart.
                intent.putExtra("Eventos", gson.toJson(eventos));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means selection events are handled
        // only while this screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Matches by event code rather than by reference, so the object posted by the fragment needs
     * only the same code; every match gets the flag.
     */
    private void marcar(Evento elegido, boolean check) {
        for (Evento evento : eventos) {
            if (evento.get_cd_evento() == elegido.get_cd_evento()) {
                evento.setCheck(check);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addEventoVisitante(EventBussEvents.AddEventoVisitanteEvent event) {
        marcar(event.evento, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeEventoVisitante(EventBussEvents.RemoveEventoVisitanteEvent event) {
        marcar(event.evento, false);
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected void search(Editable s) {
    }
}
