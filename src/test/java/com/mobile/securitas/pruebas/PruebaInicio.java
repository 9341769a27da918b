package com.mobile.securitas.pruebas;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Base of the tests that go through the home screen (InicioActivity) and the fragments it hosts. */
abstract class PruebaInicio extends PruebaApp {

    static InicioActivity inicio;

    /** Logs in through the v2 login screen and opens the home screen it starts. */
    static InicioActivity entrar(String usuario, String clave) {
        Activity login = LoginTest.ingresar(usuario, clave);
        esperar(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        inicio = (InicioActivity) siguiente(login);
        ShadowLooper.idleMainLooper();
        return inicio;
    }

    /** The fragment shown in the home screen's container. */
    static Fragment actual() {
        return inicio.getSupportFragmentManager().findFragmentById(R.id.fragment_conteiner);
    }

    /** The user leaves the hosted screens for the home screen at once (before any answer arrives). */
    static void salir() {
        inicio.inicioVM.closeAll();
        inicio.getSupportFragmentManager().executePendingTransactions();
    }

    static <T extends View> T vista(int id) {
        return actual().getView().findViewById(id);
    }

    static String texto(int id) {
        return ((TextView) vista(id)).getText().toString();
    }

    /** Unregisters this test's screens from the app-wide EventBus, so later tests don't get their events. */
    @After
    public void soltarEventos() {
        if (inicio == null) return;
        for (Fragment f : inicio.getSupportFragmentManager().getFragments())
            if (EventBus.getDefault().isRegistered(f)) EventBus.getDefault().unregister(f);
        if (EventBus.getDefault().isRegistered(inicio)) EventBus.getDefault().unregister(inicio);
        EventBus.getDefault().removeAllStickyEvents();
        inicio = null;
    }
}
