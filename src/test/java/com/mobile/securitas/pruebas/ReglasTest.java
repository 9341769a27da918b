/*
 * Checks rules in Utils and InicioVM without a server. Each entry of the hours array must
 * round-trip through horaToFloat and floatToHora. getListaNotificaciones must return saved
 * notifications newest first. Formats 3 and 4 of getDateString must parse the same ISO instant.
 * Each navigation code and click action must lead to its fragment. The notification tests share
 * one Utils over the test application. Destino overrides replaceFragment to record the fragment
 * InicioVM chooses instead of showing it, so navigation can be asserted.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.Notificacion;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.fragments.*;
import com.mobile.securitas.v2.viewmodel.InicioVM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/** Reglas en que se apoyan los trabajos: horas de Utils, su lista de notificaciones, códigos de InicioVM. */
public class ReglasTest extends PruebaApp {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every test that stores data (notifications, client) writes and reads back through this one
     * instance.
     */
    private final Utils u = new Utils(app);

    @Test
    public void horasDelHorarioVanYVuelvenSinCambiar() {
        String[] horas = app.getResources().getStringArray(R.array.horas);
        // Starts at 1 because entry 0 is not an hour; the assertion after the loop checks it
        // separately.
        for (int i = 1; i < horas.length; i++) {
            // Text to float and back must give the same text, so parsing and formatting agree on
            // every listed hour.
            assertEquals(horas[i], u.floatToHora(u.horaToFloat(horas[i])));
        }
        assertEquals(99f, u.horaToFloat(horas[0]), 0f); // "Hora": ninguna elegida
    }

    private static Notificacion notificacion(int rowid, String fecha) {
        // Title is "t" plus the rowid; the date is set separately so callers can also build
        // undated notifications directly.
        Notificacion n = new Notificacion(rowid, "t" + rowid, "d", null, 0);
        // Format 0 is the day/month/year-with-time layout the strings in these tests use.
        n.setFecha_notificacion(Utils.getDateString(fecha, 0));
        return n;
    }

    @Test
    public void notificacionesGuardadasSeLeenDeLaMasNuevaALaMasVieja() {
        // Sorting is by full date and time: 3 has the latest clock time but falls on the middle
        // day, so it comes after 2, which is on the last day.
        u.setNotificacionList(new ArrayList<>(Arrays.asList(notificacion(1, "01/06/2024 08:00:00"),
                notificacion(2, "03/06/2024 08:00:00"), notificacion(3, "02/06/2024 23:59:00"))));
        // Added after the list is stored, yet it comes first because its time is the latest on the
        // last day.
        u.addNotificacionList(notificacion(4, "03/06/2024 09:00:00"));
        List<Integer> orden = u.getListaNotificaciones().stream().map(Notificacion::getRowid).collect(Collectors.toList());
        // Expected order: 4, then 2 (same day, earlier hour), then 3, then 1 (first day).
        assertEquals(Arrays.asList(4, 2, 3, 1), orden);
    }

    @Test
    public void notificacionesSinFechaQuedanDespuesDeLasFechadas() {
        // Notification 2 is built without setFecha_notificacion, so it has no date and must sort
        // after both dated ones.
        u.setNotificacionList(new ArrayList<>(Arrays.asList(notificacion(1, "01/06/2024 08:00:00"),
                new Notificacion(2, "t2", "d", null, 0), notificacion(3, "03/06/2024 08:00:00"))));
        List<Integer> orden = u.getListaNotificaciones().stream().map(Notificacion::getRowid).collect(Collectors.toList());
        assertEquals(Arrays.asList(3, 1, 2), orden);
    }

    @Test
    public void fechaIsoSeLeeConLosFormatos3Y4() {
        // The expected Date comes from java.time. Both formats must keep the milliseconds, not
        // only the seconds.
        Date esperada = Date.from(Instant.parse("2024-06-03T08:15:30.250Z"));
        assertEquals(esperada, Utils.getDateString("2024-06-03T08:15:30.250Z", 3));
        assertEquals(esperada, Utils.getDateString("2024-06-03T08:15:30.250Z", 4));
    }

    /** El InicioVM de la app, que anota el fragmento al que iría en lugar de mostrarlo. */
    private static class Destino extends InicioVM {
        /**
         * The last fragment handed to replaceFragment, or null when nothing was navigated to.
         */
        Fragment fragmento;

        Destino(FragmentActivity a) {
            // A fresh ImageView on the activity fills the constructor's second argument.
            super(a.getSupportFragmentManager(), new ImageView(a));
        }

        @Override
        public void replaceFragment(Fragment f) {
            fragmento = f;
        }

        /**
         * Clears fragmento, lets InicioVM pick the fragment for the code, and returns its class. A
         * code that leads nowhere leaves fragmento null, so getClass throws a
         * NullPointerException.
         */
        Class<?> ir(int codigo) {
            fragmento = null;
            navigateFragment(codigo);
            return fragmento.getClass();
        }
    }

    @Test
    public void cadaCodigoAbreSuPantalla() {
        Destino vm = new Destino(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // Each row pairs a code with the fragment class it must open. Codes 7, 8 and 9 all open
        // SubtipoDeServicioFragment.
        Object[][] codigos = {{2, TimerFragment.class}, {3, Agenda.class}, {4, TipoDeServicioFragment.class},
                {5, LectorQRFragment.class}, {7, SubtipoDeServicioFragment.class}, {8, SubtipoDeServicioFragment.class},
                {9, SubtipoDeServicioFragment.class}, {10, SolicitudDeServicioFragment.class},
                {11, PanicoEnviadoFragment.class}, {12, DiaAgendaFragment.class},
                {13, ListaInvitacionParticularFragment.class}, {14, NuevoEventoHoraFragment.class},
                {15, DatosInivitadoQR.class}, {16, DatosQrManual.class}, {17, ListaVisitantes.class},
                {18, ReservasCalendarioFragment.class}, {19, ServicioCalendarioFragment.class},
                {20, NuevaReservaFragment.class}, {21, NuevaReservaInvitadosFragment.class},
                {22, InvitacionParticularFragment.class}, {23, InvitacionGeneradaFragment.class},
                {24, NuevoEventoNombreFragment.class}, {25, NuevoEventoInvitadoFragment.class},
                {26, EventoGeneradoFragment.class}, {27, ErrorMonitoreoFragment.class},
                {28, SolicitudServicioGeneradaFragment.class}};
        for (Object[] c : codigos) {
            // The message carries the code, so a failing row is named in the report.
            assertEquals("código " + c[0], c[1], vm.ir((Integer) c[0]));
        }
    }

    @Test
    public void enCaminoYServiciosPidenMonitoreoYElPanicoNoNavega() {
        Destino vm = new Destino(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // No client has been stored yet, so action 2 must end on ErrorMonitoreoFragment. Action 18
        // opens reservations without that check.
        vm.llamarAccionOnClick(2, app, null);
        assertEquals(ErrorMonitoreoFragment.class, vm.fragmento.getClass());
        // Reset so the next assertion sees only the navigation of the next click.
        vm.fragmento = null;
        vm.llamarAccionOnClick(18, app, null);
        assertEquals(ReservasCalendarioFragment.class, vm.fragmento.getClass());

        UsuarioMonitoreo cliente = new UsuarioMonitoreo();
        cliente.setCuenta_mastermind("MM-1001");
        // Stores a client with an account number before action 4, which then opens the service
        // types instead of the error screen.
        u.setCliente(cliente);
        vm.llamarAccionOnClick(4, app, null);
        assertEquals(TipoDeServicioFragment.class, vm.fragmento.getClass());
        vm.fragmento = null;
        // Action 1 must not call replaceFragment at all, so fragmento stays null.
        vm.llamarAccionOnClick(1, app, null);
        assertNull(vm.fragmento);
    }
}
