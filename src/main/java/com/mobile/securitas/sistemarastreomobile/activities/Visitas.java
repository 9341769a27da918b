/*
 * Holds the chosen dates in visitas. The list is seeded from the intent extra and handed to the
 * calendar fragment as JSON. While the activity is resumed, AddFechaEvent and RemoveFechaEvent
 * posted on EventBus add and remove dates. The accept button returns the current list and closes.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.sistemarastreomobile.views.FechasTabFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Elección de las fechas de visita en el calendario de FechasTabFragment. Recibe y devuelve
 * (RESULT_OK) la lista de fechas en JSON bajo "Visitas".
 */
public class Visitas extends BaseActivity {

    /**
     * Without the extra the list stays empty, so the fragment gets "[]" and accepting returns an
     * empty list.
     */
    private List<Date> visitas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xutil = new Utils(this);
        setContentView(R.layout.pantalla_selector);
        setTitle(getString(R.string.pant_titulo_visitas));

        String json = getIntent().getStringExtra("Visitas");
        if (json != null) {
            // The TypeToken gives Gson the generic element type, so the JSON array is read as a
            // list of Date and not of untyped values.
            visitas = gson.fromJson(json, new TypeToken<ArrayList<Date>>() {
            }.getType());
        }
        // After recreation the FragmentManager restores the calendar, so it is added only on first
        // creation. visitas, however, is rebuilt from the intent extra each time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contenedor_selector, FechasTabFragment.newInstance(gson.toJson(visitas)))
                    .commitNow();
        }

        findViewById(R.id.btnAceptarSeleccion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("Visitas", gson.toJson(visitas));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Date events reach this activity only between onResume and onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addFechaVisita(EventBussEvents.AddFechaEvent event) {
        // contains uses Date.equals, which compares the exact millisecond, so adding the same
        // instant twice keeps one copy.
        if (!visitas.contains(event.date)) {
            visitas.add(event.date);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeFechaVisita(EventBussEvents.RemoveFechaEvent event) {
        // Only the first equal Date is removed. A date that is not in the list leaves it
        // unchanged.
        visitas.remove(event.date);
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected void search(Editable s) {
    }
}
