/*
 * Robolectric tests for notifications: the badge count on the home screen, the list screen, swipe
 * to delete kept in sync with the server, and the full-screen view. Two helpers are shared with
 * other test classes. inicio logs the test user in through LoginTest.ingresar and returns the home
 * activity once two notifications are stored locally. deslizar builds a horizontal drag across a
 * RecyclerView row out of raw touch events.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.ListaNotificacionesActivity;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.FullScreenWebViewActivity;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

public class NotificacionesTest extends PruebaApp {

    /** juan.perez entra por el login v2 y llega al inicio, con sus notificaciones ya traídas. */
    static InicioActivity inicio() {
        Activity login = LoginTest.ingresar("juan.perez", "Clave123");
        // The login screen starts the next activity asynchronously, so the test waits until
        // Robolectric has recorded a started activity before taking it.
        esperar(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        InicioActivity inicio = (InicioActivity) siguiente(login);
        // Returning only once two notifications are stored gives callers a home screen whose
        // notification fetch has already finished.
        esperar(() -> new Utils(inicio).getListaNotificaciones().size() == 2);
        return inicio;
    }

    /** Un dedo que arrastra la fila de un borde al otro, a la izquierda (o a la derecha). */
    static void deslizar(RecyclerView rv, int posicion, boolean izquierda) {
        // Only a row that is currently laid out has a view holder; for any other position
        // findViewHolderForAdapterPosition returns null.
        View fila = rv.findViewHolderForAdapterPosition(posicion).itemView;
        float y = fila.getTop() + fila.getHeight() / 2f;
        // The drag starts 5 px from one edge and moves in ten equal steps to 5 px from the other.
        // For example, on a 1000 px wide list a leftward drag starts at 995 with steps of -99 and
        // ends at 5.
        float desde = izquierda ? rv.getWidth() - 5 : 5, paso = (rv.getWidth() - 10) / 10f * (izquierda ? -1 : 1);
        // All events share one down time t, each move comes 10 ms after the last, and the up comes
        // 110 ms after the down, so the events form one continuous gesture.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, desde, y, 0));
        for (int i = 1; i <= 10; i++)
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, desde + i * paso, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, desde + 10 * paso, y, 0));
    }

    /**
     * Covers the badge count, the list screen, swipes in both directions, and opening the
     * full-screen view of the remaining notification.
     */
    @Test
    public void badgeListaArchivoYVistaCompleta() throws Exception {
        InicioActivity inicio = inicio();
        TextView badge = inicio.findViewById(R.id.itemNotifaciones);
        esperar(() -> "2".equals(badge.getText().toString()));

        badge.performClick();
        ListaNotificacionesActivity lista = (ListaNotificacionesActivity) siguiente(inicio);
        // Opening the list must reset the stored unread count to zero.
        assertEquals(0, (int) new Utils(lista).getCantNotificaciones());
        RecyclerView rv = lista.findViewById(R.id.rvNotificaciones);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(textos(rv).contains("Mantenimiento del sistema"));

        // A rightward swipe must leave both notifications in place; only the leftward swipe below
        // removes one.
        deslizar(rv, 0, false);
        esperar(() -> !rv.isAnimating());
        assertEquals(2, rv.getAdapter().getItemCount());
        deslizar(rv, 0, true);
        esperar(() -> new Utils(lista).getListaNotificaciones().size() == 1);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Bienvenido", new Utils(lista).getListaNotificaciones().get(0).getTitulo());
        // The server is queried directly to confirm that the deletion reached it, not only local
        // storage.
        List<?> enServidor = (List<?>) ApiClient.getClient().create(ApiInterface.class)
                .getNotificaciones("juan.perez").execute().body().getData();
        assertEquals(1, enServidor.size());

        // The tap goes to the row's clickOverlay view, and the screen it opens must be a
        // FullScreenWebViewActivity showing the remaining notification's title.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clickOverlay).performClick();
        Activity completa = siguiente(lista);
        assertTrue(completa instanceof FullScreenWebViewActivity);
        assertTrue(textos(completa.getWindow().getDecorView()).contains("Bienvenido"));
    }
}
