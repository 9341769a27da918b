/*
 * Drives the reservations screens from the home activity against servidor. The flow opens the
 * calendar and reads the view model's lists. It taps calendar cells found by their text, picks an
 * area and a turn in the new-reservation form, then checks toasts, dialogs and message views.
 * abrirReservas must run first; elegirDia and elegirTurno build on the calendar it leaves on
 * screen. Each click is followed by idling the main looper so the fragment transaction runs before
 * the next lookup. Several tests stop servidor mid-request, then leave with salir and use
 * sinLlamadasEnCurso to check the pending calls end without closing the app.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.model.DetalleReserva;
import com.mobile.securitas.v2.ui.fragments.ReservasCalendarioFragment;
import com.mobile.securitas.v2.viewmodel.ReservasCalendarioFragmentViewModel;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the client's common-area reservations: list, cancel, new one with guests (on a phone-sized screen). */
@Config(qualifiers = "w411dp-h891dp")
public class ReservasTest extends PruebaInicio {

    /**
     * Tomorrow's date, taken once when the class loads, so every new reservation lies in the
     * future.
     */
    private static final LocalDate MANANA = LocalDate.now().plusDays(1);

    /** Opens the reservations calendar from juan.perez's home and waits for his reservations (one at least). */
    private static List<DetalleReserva> abrirReservas() {
        // inicio is null only until the first login; later calls reuse the open home screen.
        if (inicio == null) entrar("juan.perez", "Clave123");
        inicio.findViewById(R.id.ll_reservas).performClick();
        // Runs the queued fragment transaction so actual() returns the calendar fragment.
        ShadowLooper.idleMainLooper();
        // Scoped to the current fragment, so this is the same view model instance the screen
        // fills.
        ReservasCalendarioFragmentViewModel vm = new ViewModelProvider(actual()).get(ReservasCalendarioFragmentViewModel.class);
        // Blocks until the server's answer has been stored; juan.perez has at least one
        // reservation.
        esperar(() -> !vm.getReservas().getValue().isEmpty());
        // The per-day list is returned, not the full reservation list.
        return vm.getReservasPorDia().getValue();
    }

    /** Taps the day's cell in the calendar, paging to its month first. */
    private static void elegirDia(LocalDate dia) {
        ViewGroup cal = vista(R.id.calendarView);
        // A single tap on next month is enough because MANANA is at most one month ahead of today.
        if (dia.getMonthValue() != LocalDate.now().getMonthValue())
            buscar(cal, v -> "Mes siguiente".equals(v.getContentDescription())).performClick();
        // Only visible cells count, so a hidden cell showing the same day number is not tapped.
        buscar(cal, v -> v.getVisibility() == View.VISIBLE && String.valueOf(dia.getDayOfMonth()).equals(((TextView) v).getText().toString())).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static TextView buscar(View v, Predicate<TextView> p) {
        // Depth-first search: the view itself is tested before its children, and children are
        // visited in index order.
        if (v instanceof TextView && p.test((TextView) v)) return (TextView) v;
        TextView t = null;
        // The loop stops at the first match. The result is null when no TextView in the tree
        // passes the predicate.
        for (int i = 0; v instanceof ViewGroup && t == null && i < ((ViewGroup) v).getChildCount(); i++)
            t = buscar(((ViewGroup) v).getChildAt(i), p);
        return t;
    }

    /** From the calendar on the given day: new reservation, area and turn (index in the turn list), number of guests. */
    private static void elegirTurno(LocalDate dia, int area, int turno, int invitados) {
        elegirDia(dia);
        vista(R.id.btnMas).performClick();
        ShadowLooper.idleMainLooper();
        Spinner areas = vista(R.id.spinnerAreasComunes);
        // The area spinner is filled by a server answer, so wait until index area exists before
        // selecting it.
        esperar(() -> areas.getCount() > area);
        areas.setSelection(area);
        RecyclerView turnos = vista(R.id.recyclerViewTurnos);
        // Turn rows also arrive from the server. Waits until row turno has been laid out.
        esperar(() -> turnos.getChildCount() > turno);
        turnos.getChildAt(turno).performClick();
        vista(R.id.btnContinuar).performClick();
        ShadowLooper.idleMainLooper();
        // The count starts at one person, so each extra tap adds one. For 3 people the loop taps
        // twice.
        for (int i = 1; i < invitados; i++) {
            vista(R.id.btnAgregarInvitado).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Confirms the screen shows exactly the requested number of people.
        assertEquals(String.valueOf(invitados), texto(R.id.txtCantidad));
    }

    @Test
    public void listaYCancelaUnaReserva() {
        List<DetalleReserva> lista = abrirReservas();
        assertEquals(1, lista.size());
        RecyclerView rv = vista(R.id.recyclerViewReservas);
        // The row's txt_hora_evento view shows the area name.
        assertEquals("Piscina", ((TextView) rv.getChildAt(0).findViewById(R.id.txt_hora_evento)).getText().toString());

        // A swipe on the row asks the screen to remove it; the user confirms.
        ((ReservasCalendarioFragment) actual()).onRemove(lista.get(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is shown in two steps: first the toast, then the empty-list message once the
        // list is reloaded.
        esperar(() -> "Reserva cancelada".equals(ShadowToast.getTextOfLatestToast()));
        esperar(() -> vista(R.id.txtMsjNoReservas).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void salirAntesDeLaRespuestaNoCierraLaApp() {
        List<DetalleReserva> lista = abrirReservas();
        // Stopping the server now means the confirmed cancellation is still pending when the
        // activity is left.
        servidor.stop();
        ((ReservasCalendarioFragment) actual()).onRemove(lista.get(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        salir(inicio); // before the cancellation's answer
        sinLlamadasEnCurso();

        // Second half: a working server again, a fresh turn, and this time the stop happens just
        // before the reservation is sent.
        reiniciarServidor();
        abrirReservas();
        elegirTurno(MANANA, 1, 1, 1); // Parrillero, 19:00 - 23:30
        servidor.stop();
        // This second press of btnContinuar is on the guests step, and it sends the reservation.
        vista(R.id.btnContinuar).performClick();
        salir(inicio); // before the reservation's answer
        sinLlamadasEnCurso();
        // No fragment may remain once the activity is gone.
        assertNull(actual());
    }

    @Test
    public void nuevaReservaConInvitados() {
        abrirReservas();
        elegirDia(MANANA);
        vista(R.id.btnMas).performClick();
        ShadowLooper.idleMainLooper();
        // Continuing without a turn is refused.
        vista(R.id.btnContinuar).performClick();
        // Pressing btnContinuar before a turn is chosen only shows this toast and sends nothing.
        assertEquals("Debe seleccionar un área y un turno", ShadowToast.getTextOfLatestToast());
        // Back to the calendar, so elegirTurno can start again from elegirDia.
        inicio.onBackPressed();
        ShadowLooper.idleMainLooper();

        elegirTurno(MANANA, 2, 1, 3); // Piscina, 14:00 - 19:00, 3 people
        vista(R.id.btnContinuar).performClick();
        esperar(() -> "Su turno fue confirmado".equals(texto(R.id.txtMensaje)));

        // The server keeps it: the list, asked again, shows it before the one the user had.
        vista(R.id.btnCerrar).performClick();
        ShadowLooper.idleMainLooper();
        // Reopening asks the server again, so the new reservation comes from its stored data, not
        // from the screen.
        List<DetalleReserva> lista = abrirReservas();
        assertEquals(2, lista.size());
        // The new reservation is first: tomorrow, from 14:00, with the 3 places asked for.
        assertEquals(MANANA, lista.get(0).getFecha_de_reserva());
        assertEquals(LocalTime.of(14, 0), lista.get(0).getHora_desde());
        assertEquals(3, lista.get(0).getCupos_reservados());
    }

    @Test
    public void sinCuposSuficientesMuestraElError301() {
        abrirReservas();
        // With 6 of 8 places taken, asking for 3 gives 9, over the limit of 8, so the server
        // refuses.
        elegirTurno(MANANA, 2, 0, 3); // Piscina, 09:00 - 13:00: 6 of 8 places taken
        vista(R.id.btnContinuar).performClick();
        esperar(() -> vista(R.id.contenedorMensaje).getVisibility() == View.VISIBLE);
        assertEquals("El turno seleccionado ya no está disponible", texto(R.id.txtMensaje));
        // The error view offers btnVolver to go back.
        assertEquals(View.VISIBLE, vista(R.id.btnVolver).getVisibility());
    }

    @Test
    public void sinRespuestaDelServidorMuestraElErrorGeneral() {
        abrirReservas();
        elegirTurno(MANANA, 1, 1, 1); // Parrillero, 19:00 - 23:30
        servidor.stop();
        vista(R.id.btnContinuar).performClick();
        esperar(() -> vista(R.id.contenedorMensaje).getVisibility() == View.VISIBLE);
        // Without any answer from the server, the generic error text is shown, not the no-places
        // one.
        assertEquals("Ocurrió un error. Intente nuevamente.", texto(R.id.txtMensaje));
    }

    @Test
    public void unaReservaQueElServidorYaNoTieneNoSeDaPorCancelada() {
        abrirReservas();
        // Id 999 is not in the server's data, so the server refuses the cancellation.
        DetalleReserva otra = new DetalleReserva();
        otra.setCd_reservas_turnos(999);
        otra.setFecha_de_reserva(MANANA);
        otra.setHora_desde(LocalTime.NOON);
        ((ReservasCalendarioFragment) actual()).onRemove(otra);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for any toast to appear, then checks its text.
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No se pudo cancelar la reserva", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unaReservaYaComenzadaNoSeCancela() {
        abrirReservas();
        DetalleReserva hoy = new DetalleReserva();
        hoy.setCd_reservas_turnos(1);
        hoy.setFecha_de_reserva(LocalDate.now());
        // Today at midnight has already started, so the screen refuses before asking anything.
        hoy.setHora_desde(LocalTime.MIDNIGHT);
        // Clears earlier dialogs so getLatestDialog can show that onRemove opened none.
        ShadowDialog.reset();
        // false keeps the row in place, which is what a swipe handler is told by this return
        // value.
        assertFalse(((ReservasCalendarioFragment) actual()).onRemove(hoy));
        assertEquals("No se puede cancelar una reserva que ya comenzó o pasó", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
