/*
 * Robolectric tests for the agenda screen. One test deletes a visit and an event by swiping, then
 * checks the stub server, the local lists and the adapter. Another seeds events and visitors for
 * two accounts and reads back the marks on each calendar day. A third adds the date decorators
 * directly to a bare calendar. Day cells are checked as text through marcas, which replays each
 * cell's line background spans onto a recording canvas.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.LineBackgroundSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.SitioFecha;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.utilities.EventDecorator;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.fragments.Agenda;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AgendaTest extends PruebaAgenda {

    /**
     * Midnight of HOY plus the given days in the device's zone, as a Date; fecha(0) is the start
     * of HOY.
     */
    private static Date fecha(int dias) {
        return Date.from(HOY.plusDays(dias).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** Los colores de los puntos que la celda dibuja bajo el numero, ordenados, y "+fondo" si tiene fondo. */
    private static String marcas(TextView celda) {
        // Every drawCircle call adds its paint colour, with alpha masked off and formatted as six
        // hex digits; 0xFFFC273F becomes "#FC273F".
        List<String> colores = new ArrayList<>();
        Canvas lienzo = new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radio, Paint p) {
                colores.add(String.format("#%06X", p.getColor() & 0xFFFFFF));
            }
        };
        Spanned texto = (Spanned) celda.getText();
        // The geometry passed is arbitrary, because only the paint colour of each circle is
        // recorded and positions are never checked.
        for (LineBackgroundSpan s : texto.getSpans(0, texto.length(), LineBackgroundSpan.class)) {
            s.drawBackground(lienzo, new Paint(), 0, 40, 0, 10, 12, texto, 0, texto.length(), 0);
        }
        // Sorting makes the result independent of the order in which the decorators drew, so a day
        // with both marks always reads "[#8D5FFF, #FC273F]".
        Collections.sort(colores);
        // The background's resource entry name comes from the shadow's creating resource id, so
        // today's cell reads "[]+today_date_reserva", while a cell with no background adds
        // nothing.
        return colores + (celda.getBackground() == null ? "" : "+" + RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(Shadows.shadowOf(celda.getBackground()).getCreatedFromResId()));
    }

    /**
     * Covers the rejected past day and then one swipe deletion for each list, checking each
     * deletion both on the server and in local storage.
     */
    @Test
    public void borrarLaVisitaYElEventoDeUnDiaLosQuitaDelServidor() {
        InicioActivity inicio = inicio();
        inicio.findViewById(R.id.ll_agenda).performClick();
        // Un dia pasado no admite invitaciones nuevas
        dia(inicio, -1).findViewById(R.id.img_mas_invitados).performClick();
        // Searches the whole window for the message, since it is not inside the day's view.
        esperar(() -> textos(inicio.getWindow().getDecorView()).contains("La fecha seleccionada no es válida"));
        inicio.onBackPressed();

        View visitas = dia(inicio, 1);
        assertTrue(textos(visitas).contains("Ana Gómez"));
        borrarDeslizando(visitas.findViewById(R.id.recyclerView_inivitados), 0);
        // The server keeps the visitor and empties only its IMX-1001 date list, so the check looks
        // at that list's size, not the number of visitors.
        esperar(() -> servidor("listavisi").get(0).getAsJsonObject().getAsJsonObject("sitios_fechas")
                .getAsJsonArray("IMX-1001").size() == 0);
        assertTrue(new Utils(inicio).getListaVisitantes().get(0).getSitios_fechas().get("IMX-1001").isEmpty());

        inicio.onBackPressed();
        View eventos = dia(inicio, 5);
        assertTrue(textos(eventos).contains("Cumpleaños de Sofía"));
        borrarDeslizando(eventos.findViewById(R.id.recyclerView_eventos), 0);
        esperar(() -> servidor("listaeve").size() == 0);
        assertTrue(new Utils(inicio).getListaEventos().isEmpty());
        // The adapter count of 0 shows the list on screen was refreshed, not only the stored data.
        assertEquals(0, ((RecyclerView) eventos.findViewById(R.id.recyclerView_eventos)).getAdapter().getItemCount());
    }

    /**
     * The stored lists are changed before the agenda is opened, so the calendar is built from this
     * data.
     */
    @Test
    public void elCalendarioMarcaVisitasEventosAmbosYHoySoloDeLaCuentaElegida() {
        InicioActivity inicio = inicio();
        Utils xutil = new Utils(inicio);
        List<Evento> eventos = xutil.getListaEventos();
        eventos.add(new Evento("1001", 2, 1, fecha(3), "Reunión", new ArrayList<>()));
        eventos.add(new Evento("1001", 3, 1, fecha(2), "Oficina", new ArrayList<>()));
        // Setting the account on each event decides whether the calendar counts it; items under
        // IMX-1002 must leave no mark, as the hoy+2 entry "[]" shows.
        eventos.get(1).setCuenta_imix("IMX-1001");
        eventos.get(2).setCuenta_imix("IMX-1002");
        xutil.setListaEventos(eventos);
        List<Visitante> visitantes = xutil.getListaVisitantes();
        // A full-day slot, 0 to 23.99, on hoy+2 under the other account; it must not mark that
        // day.
        visitantes.get(2).getSitios_fechas().put("IMX-1002", Collections.singletonList(new SitioFecha("IMX-1002", fecha(2), 0f, 23.99f)));
        xutil.setListaVisitantes(visitantes);

        inicio.findViewById(R.id.ll_agenda).performClick();
        View cal = fragmento(inicio, Agenda.class).getView().findViewById(R.id.calendarServicio);
        // Ana visita en hoy+1 (solo visita), Carlos en hoy+3 con la reunion (ambos), el cumpleaños es en hoy+5
        // (solo evento); lo de hoy+2 es de la otra cuenta
        String[] esperadas = {"[]+today_date_reserva", "[#FC273F]", "[]", "[#8D5FFF, #FC273F]", "[]", "[#8D5FFF]"};
        // Checks days 0 to 5 in turn, and the message "hoy+i" names the failing day.
        for (int i = 0; i < esperadas.length; i++) {
            assertEquals("hoy+" + i, esperadas[i], marcas(celda(cal, HOY.plusDays(i))));
        }
    }

    @Test
    public void losDecoradoresDeFechaElegidaYDeHoyMarcanSoloSusDias() {
        Context c = RuntimeEnvironment.getApplication();
        MaterialCalendarView cal = new MaterialCalendarView(c);
        List<CalendarDay> elegido = Collections.singletonList(CalendarDay.from(org.threeten.bp.LocalDate.now().plusDays(2)));
        cal.addDecorator(new EventDecorator(elegido, EventDecorator.SELECTED_DATE, c));
        cal.addDecorator(new EventDecorator(elegido, EventDecorator.UNSELECTED_DATE, c));
        // The date passed to the today decorators does not move their mark: the assertions expect
        // it on HOY, and hoy+1 stays bare.
        cal.addDecorator(new EventDecorator(EventDecorator.TYPE_TODAY_RESERVA, fecha(2), c));
        cal.addDecorator(new EventDecorator(EventDecorator.TYPE_TODAY, fecha(1)));
        assertEquals("[]+today_date_reserva", marcas(celda(cal, HOY)));
        assertEquals("[]", marcas(celda(cal, HOY.plusDays(1))));
        assertEquals("[]+selected_date_servicio", marcas(celda(cal, HOY.plusDays(2))));
    }
}
