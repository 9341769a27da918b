package com.mobile.securitas.pruebas;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stub monitoring server runs on 127.0.0.1 (fresh data for every
 * test) and the app's server-address setting points at it; helpers wait for the app's network
 * answers while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

    static final String ID_DISPOSITIVO = "3f9a1c0e7b2d4e65";
    private static int puerto;
    protected static StubServer servidor;
    /** The controller of the activity siguiente built last (to stop and start it, or recreate it). */
    protected static ActivityController<? extends Activity> control;

    static {
        puerto = iniciar(0);
        System.setProperty("securitas.server", "http://127.0.0.1:" + puerto + "/");
    }

    private static int iniciar(int port) {
        try {
            servidor = StubServer.start(port, Paths.get("stubs/server/datos.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return servidor.getPort();
    }

    @Before
    public void servidorNuevo() {
        if (servidor == null) iniciar(puerto);
    }

    /** The device's own id, which every device from API 26 on has and Robolectric leaves unset. */
    @Before
    public void idDelDispositivo() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ID_DISPOSITIVO);
    }

    @After
    public void pararServidor() {
        servidor.stop();
        servidor = null;
    }

    /**
     * Lets time pass on the main looper until the condition holds (network answers arrive on other
     * threads, screens open after delays).
     */
    protected static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < fin) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condicion.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("la condición no se cumplió a tiempo");
    }

    /** Waits until every call of the app's Retrofit client is answered and its callback has run. */
    protected static void sinLlamadasEnCurso() {
        OkHttpClient cliente = (OkHttpClient) ApiClient.getClient().callFactory();
        esperar(() -> cliente.dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** The user leaves the hosted screens for the home screen at once (before any answer arrives). */
    static void salir(InicioActivity a) {
        a.inicioVM.closeAll();
        a.getSupportFragmentManager().executePendingTransactions();
    }

    /** Starts the stub server again (fresh data, same port) after the test stopped it. */
    protected static void reiniciarServidor() {
        iniciar(puerto);
    }

    /** Starts an activity as the system would, up to resumed. */
    protected static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(clase)
                : Robolectric.buildActivity(clase, intent);
        return c.setup().get();
    }

    /** The next activity the given one started, built and resumed. */
    protected static Activity siguiente(Activity desde) {
        Intent it = Shadows.shadowOf(desde).getNextStartedActivity();
        if (it == null) throw new AssertionError("no se abrió otra pantalla");
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
            control = Robolectric.buildActivity(c, it).setup();
            return control.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger down and up on the view, as a tap reaches the views' touch listeners. */
    protected static void tocar(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The message of the dialog shown last, once one is shown (platform or AppCompat). */
    protected static String mensajeDialogo() {
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView m = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return m.getText().toString();
    }

    /** Every text shown under the view, in order. */
    protected static List<String> textos(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(textos(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
