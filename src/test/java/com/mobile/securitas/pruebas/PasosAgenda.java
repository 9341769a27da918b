package com.mobile.securitas.pruebas;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/** Pasos de usuario compartidos por las pruebas de agenda, eventos, invitaciones y visitantes. */
final class PasosAgenda {

    private PasosAgenda() {
    }

    /** Ingresa como juan.perez y devuelve la pantalla de inicio. */
    static InicioActivity inicio() {
        Activity login = LoginTest.ingresar("juan.perez", "Clave123");
        PruebaApp.esperar(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return (InicioActivity) PruebaApp.siguiente(login);
    }

    /** El fragmento que muestra el contenedor de inicio, una vez que es de la clase dada. */
    static <T extends Fragment> T fragmento(InicioActivity a, Class<T> clase) {
        PruebaApp.esperar(() -> clase.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.fragment_conteiner))
                && a.getSupportFragmentManager().findFragmentById(R.id.fragment_conteiner).getView() != null);
        return clase.cast(a.getSupportFragmentManager().findFragmentById(R.id.fragment_conteiner));
    }

    /** La celda del dia en el calendario, pasando de mes con ">" si hace falta. */
    static TextView celda(View calendario, LocalDate dia) {
        ViewGroup cal = (ViewGroup) calendario;
        View siguiente = ((ViewGroup) cal.getChildAt(0)).getChildAt(2);
        LocalDate hoy = LocalDate.now();
        for (int i = 0; i < (dia.getYear() - hoy.getYear()) * 12 + dia.getMonthValue() - hoy.getMonthValue(); i++) {
            siguiente.performClick();
        }
        for (int f = 2; f < cal.getChildCount(); f++) {
            ViewGroup fila = (ViewGroup) cal.getChildAt(f);
            for (int c = 0; c < fila.getChildCount(); c++) {
                TextView t = (TextView) fila.getChildAt(c);
                if (t.getVisibility() == View.VISIBLE && t.getText().toString().equals(String.valueOf(dia.getDayOfMonth()))) {
                    return t;
                }
            }
        }
        throw new AssertionError("no está el día " + dia);
    }

    /** Desliza con el dedo hacia la izquierda la fila de la posicion dada. */
    static void deslizar(RecyclerView rv, int posicion) {
        PruebaApp.esperar(() -> rv.getLayoutManager().findViewByPosition(posicion) != null);
        View fila = rv.getLayoutManager().findViewByPosition(posicion);
        float y = fila.getTop() + fila.getHeight() / 2f;
        float x = fila.getRight() - 5;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * fila.getWidth() / 10f, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - fila.getWidth(), y, 0));
    }

    /** Un toque del dedo sobre la vista (a x pixeles de su borde izquierdo, o en su centro con -1), dado a la ventana. */
    static void tocarEn(View v, int x) {
        PruebaApp.esperar(() -> v.getWidth() > 0);
        int[] p = new int[2];
        v.getLocationInWindow(p);
        float px = p[0] + (x < 0 ? v.getWidth() / 2f : x);
        float py = p[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
    }

    /** Toca el boton "Sí" del dialogo de confirmacion que se muestra. */
    static void confirmar() {
        PruebaApp.esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        View si = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
        si.performClick();
    }

    /** Lo que el servidor tiene ahora para juan.perez (data de un login nuevo, hecho aparte de la app). */
    static JsonObject servidor() {
        try {
            URL url = new URL(System.getProperty("securitas.server") + "api/login");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write("{\"user\":\"juan.perez\",\"pass\":\"Clave123\"}".getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream is = c.getInputStream()) {
                return JsonParser.parseString(new String(is.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("data");
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
