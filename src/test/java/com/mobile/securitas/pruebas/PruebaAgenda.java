package com.mobile.securitas.pruebas;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.fragments.Agenda;
import com.mobile.securitas.v2.ui.fragments.DiaAgendaFragment;

import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/** Pasos de usuario de las pruebas de agenda, eventos, invitaciones y visitantes (pantalla de telefono comun). */
@Config(qualifiers = "w360dp-h760dp")
abstract class PruebaAgenda extends PruebaApp {

    static final LocalDate HOY = LocalDate.now();

    /** Ingresa como juan.perez y devuelve la pantalla de inicio. */
    static InicioActivity inicio() {
        Activity login = LoginTest.ingresar("juan.perez", "Clave123");
        esperar(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return (InicioActivity) siguiente(login);
    }

    /** El usuario vuelve al inicio enseguida (antes de que llegue respuesta alguna). */
    static void salir(InicioActivity a) {
        a.inicioVM.closeAll();
        a.getSupportFragmentManager().executePendingTransactions();
    }

    /** El fragmento del contenedor de inicio, cuando ya es de la clase dada y tiene vista. */
    static <T extends Fragment> T fragmento(InicioActivity a, Class<T> clase) {
        esperar(() -> clase.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.fragment_conteiner))
                && a.getSupportFragmentManager().findFragmentById(R.id.fragment_conteiner).getView() != null);
        return clase.cast(a.getSupportFragmentManager().findFragmentById(R.id.fragment_conteiner));
    }

    /** Toca en el calendario de la agenda el dia de hoy mas los dias dados; devuelve la vista del dia. */
    static View dia(InicioActivity inicio, int dias) {
        celda(fragmento(inicio, Agenda.class).getView().findViewById(R.id.calendarServicio), HOY.plusDays(dias)).performClick();
        return fragmento(inicio, DiaAgendaFragment.class).getView();
    }

    /** La celda del dia en el calendario, pasando de mes con "<" o ">" si hace falta. */
    static TextView celda(View calendario, LocalDate dia) {
        ViewGroup cal = (ViewGroup) calendario;
        ViewGroup cabecera = (ViewGroup) cal.getChildAt(0);
        long meses = YearMonth.parse(((TextView) cabecera.getChildAt(1)).getText(), new DateTimeFormatterBuilder()
                .parseCaseInsensitive().appendPattern("MMMM yyyy").toFormatter(Locale.getDefault()))
                .until(YearMonth.from(dia), ChronoUnit.MONTHS);
        for (int i = 0; i < Math.abs(meses); i++) {
            cabecera.getChildAt(meses > 0 ? 2 : 0).performClick();
        }
        for (int f = 2; f < cal.getChildCount(); f++) {
            for (int c = 0; c < 7; c++) {
                TextView t = (TextView) ((ViewGroup) cal.getChildAt(f)).getChildAt(c);
                if (t.getVisibility() == View.VISIBLE && t.getText().toString().equals("" + dia.getDayOfMonth())) {
                    return t;
                }
            }
        }
        throw new AssertionError("no está el día " + dia);
    }

    /** El dedo baja sobre la vista a x0 de su borde izquierdo (en su centro con -1), va hasta x1 y sube. */
    static void dedo(View v, float x0, float x1) {
        esperar(() -> v.getWidth() > 0);
        int[] p = new int[2];
        v.getLocationInWindow(p);
        float y = p[1] + v.getHeight() / 2f;
        x0 = p[0] + (x0 == -1 ? v.getWidth() / 2f : x0);
        x1 = p[0] + (x1 == -1 ? v.getWidth() / 2f : x1);
        long t = SystemClock.uptimeMillis();
        View raiz = v.getRootView();
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** Desliza hacia la izquierda la fila de la posicion dada y toca "Sí" en el dialogo que pregunta. */
    static void borrarDeslizando(RecyclerView rv, int posicion) {
        esperar(() -> rv.getLayoutManager().findViewByPosition(posicion) != null);
        View fila = rv.getLayoutManager().findViewByPosition(posicion);
        dedo(fila, fila.getWidth() - 5, -5);
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** La lista dada ("listaeve", "listavisi") que el servidor tiene ahora para juan.perez, por un login hecho aparte. */
    static JsonArray servidor(String lista) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("securitas.server") + "api/login").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write("{\"user\":\"juan.perez\",\"pass\":\"Clave123\"}".getBytes(StandardCharsets.UTF_8));
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data").getAsJsonArray(lista);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
