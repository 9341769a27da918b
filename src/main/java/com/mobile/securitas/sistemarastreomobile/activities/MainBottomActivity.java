/*
 * Keeps four tab fragments in one container and shows one at a time. onCreate creates each tab, or
 * reuses the one the FragmentManager restored under the tag "pestania"+i, and hides them all.
 * onStart then shows tab 0, and each bottom button calls mostrarPestania with its index. The
 * pestanias array and the actual index are shared by these steps. Between onResume and onPause the
 * activity is subscribed to EventBus, so a notification event refreshes the toolbar badge.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.GPSTracker;
import com.mobile.securitas.sistemarastreomobile.services.NotificacionFirebaseMessagingService;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.sistemarastreomobile.views.InicioFragment;
import com.mobile.securitas.sistemarastreomobile.views.ListaEventosFragment;
import com.mobile.securitas.sistemarastreomobile.views.ListaVisitantesFragment;
import com.mobile.securitas.sistemarastreomobile.views.MasOpcionesFragment;
import com.mobile.securitas.sistemarastreomobile.views.viewmodel.IFocusFragmentInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inicio de la versión 1: pestañas Inicio, Visitantes, Eventos y Más opciones, elegidas con la
 * botonera de abajo. La pestaña que deja de verse recibe lostFocusFragment y la nueva
 * onFocusFragment.
 */
public class MainBottomActivity extends BaseActivity {

    /**
     * The position in this array is the tab index. Index i is built by crearPestania(i) and tagged
     * "pestania"+i, and mostrarPestania treats indices 1 and 2 as the lists. Reordering the
     * buttons means changing those places as well.
     */
    private static final int[] BOTONES = {R.id.btnTabInicio, R.id.btnTabVisitantes, R.id.btnTabEventos, R.id.btnTabMasOpciones};

    private final Fragment[] pestanias = new Fragment[BOTONES.length];
    /**
     * -1 means no tab has been shown yet. It is not saved, so a recreated activity starts again on
     * tab 0.
     */
    private int actual = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setBadgeNotificaciones reads the unread count from xutil, so xutil must be set before
        // onResume runs.
        xutil = new Utils(this);
        // InicioFragment envía la alerta de pánico con la posición de este GPS
        gps = new GPSTracker(this);
        setContentView(R.layout.pantalla_main_bottom);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < BOTONES.length; i++) {
            // Reusing restored fragments by tag keeps a recreated activity from stacking a second
            // copy of each tab in the container.
            Fragment pestania = fm.findFragmentByTag("pestania" + i);
            if (pestania == null) {
                pestania = crearPestania(i);
                ft.add(R.id.contenedor_tabs, pestania, "pestania" + i);
            }
            // Every tab starts hidden, whether it is new or restored, so exactly one becomes
            // visible when mostrarPestania runs.
            ft.hide(pestania);
            pestanias[i] = pestania;

            final int indice = i;
            findViewById(BOTONES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mostrarPestania(indice);
                }
            });
        }
        // A synchronous commit leaves the fragments attached before onStart calls mostrarPestania,
        // which runs its own transaction.
        ft.commitNow();
    }

    /**
     * Index 0, and any index outside 1 to 3, gives InicioFragment.
     */
    private Fragment crearPestania(int i) {
        switch (i) {
            case 1:
                return new ListaVisitantesFragment();
            case 2:
                return new ListaEventosFragment();
            case 3:
                return MasOpcionesFragment.newInstance();
            default:
                return new InicioFragment();
        }
    }

    /**
     * Las pestañas buscan sus vistas en la actividad y las listas necesitan estar iniciadas, así que
     * la primera se muestra recién aquí.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (actual < 0) {
            mostrarPestania(0);
        }
    }

    public void mostrarPestania(int indice) {
        // Tapping the tab that is already shown does nothing, so the tab gets no lostFocus/onFocus
        // pair.
        if (indice == actual) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // On the first call actual is -1, so there is no previous tab to notify or hide.
        if (actual >= 0) {
            ((IFocusFragmentInterface) pestanias[actual]).lostFocusFragment();
            ft.hide(pestanias[actual]);
        }
        // The synchronous commit finishes the hide and show before the focus callback below runs.
        ft.show(pestanias[indice]).commitNow();
        actual = indice;

        // Solo las listas usan la barra de búsqueda; ellas muestran la lupa si la portería está habilitada
        boolean esLista = indice == 1 || indice == 2;
        findViewById(R.id.barra_busqueda).setVisibility(esLista ? View.VISIBLE : View.GONE);
        findViewById(R.id.image_search_back).setVisibility(View.GONE);
        // The bell is made visible before the new tab's onFocusFragment, so whatever the tab sets
        // afterwards wins.
        setBadgeNotificaciones();
        ((IFocusFragmentInterface) pestanias[indice]).onFocusFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the subscriber is sticky, an event posted while the activity was paused is
        // delivered here on registration.
        EventBus.getDefault().register(this);
        traerNotificaciones();
        setBadgeNotificaciones();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Muestra la campana de la barra (las listas la ocultan al buscar) y la cantidad sin leer.
     */
    public void setBadgeNotificaciones() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.btnNotificaciones).setVisibility(View.VISIBLE);
        TextView notifCount = toolbar.findViewById(R.id.badge_notification_1);
        if (notifCount != null) {
            int cItems = xutil.getCantNotificaciones();
            // For example, 3 unread shows "3" and 0 shows an empty, gone badge.
            notifCount.setText(cItems > 0 ? String.valueOf(cItems) : "");
            notifCount.setVisibility(cItems > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(NotificacionFirebaseMessagingService.NotificacionEvent event) {
        // Removing the sticky event stops it from being delivered again on every later onResume.
        // The count itself is reread from xutil, not taken from the event.
        EventBus.getDefault().removeStickyEvent(NotificacionFirebaseMessagingService.NotificacionEvent.class);
        setBadgeNotificaciones();
    }

    @Override
    protected boolean useDrawler() {
        return true;
    }

    @Override
    protected void search(Editable s) {
    }
}
