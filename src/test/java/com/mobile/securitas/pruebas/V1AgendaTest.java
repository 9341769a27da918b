package com.mobile.securitas.pruebas;

import static com.mobile.securitas.pruebas.V1PantallasTest.elegirDia;
import static com.mobile.securitas.pruebas.V1PantallasTest.juanEnServidor;
import static com.mobile.securitas.pruebas.V1PantallasTest.menu;
import static com.mobile.securitas.pruebas.V1PantallasTest.sesion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.AgregarEvento;
import com.mobile.securitas.sistemarastreomobile.activities.AgregarVisitante;
import com.mobile.securitas.sistemarastreomobile.activities.EditarEvento;
import com.mobile.securitas.sistemarastreomobile.activities.EventosDelVisitante;
import com.mobile.securitas.sistemarastreomobile.activities.RegistroVisitante;
import com.mobile.securitas.sistemarastreomobile.activities.Visitas;
import com.mobile.securitas.sistemarastreomobile.model.CuentaImix;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** Visitantes y eventos de la agenda v1, abiertos desde RegistroVisitante. */
public class V1AgendaTest extends PruebaApp {

    /** La lista (Visitantes o Eventos) que abre el botón de RegistroVisitante. */
    private static Activity lista(int boton) {
        RegistroVisitante rv = abrir(RegistroVisitante.class, null);
        tocar(rv.findViewById(boton));
        return siguiente(rv);
    }

    /** Abre encima de la pantalla (en pausa) la que esta pidió, y le devuelve su resultado. */
    private static <T extends Activity> T elegir(ActivityController<?> debajo, Class<T> clase, java.util.function.Consumer<T> eleccion) {
        ShadowActivity.IntentForResult pedido = Shadows.shadowOf(debajo.get()).getNextStartedActivityForResult();
        assertEquals(clase.getName(), pedido.intent.getComponent().getClassName());
        debajo.pause();
        T arriba = Robolectric.buildActivity(clase, pedido.intent).setup().get();
        eleccion.accept(arriba);
        arriba.findViewById(R.id.btnAceptarSeleccion).performClick();
        Shadows.shadowOf(debajo.get()).receiveResult(pedido.intent, Shadows.shadowOf(arriba).getResultCode(),
                Shadows.shadowOf(arriba).getResultIntent());
        debajo.resume();
        return arriba;
    }

    @Test
    public void agregarVisitanteDesdeVisitantesConSusVisitasYEventos() {
        Context app = sesion();
        Activity visitantes = lista(R.id.btnVisitante);
        RecyclerView rv = visitantes.findViewById(R.id.rvVisitantes);
        esperar(() -> rv.getChildCount() == 3);
        visitantes.findViewById(R.id.newVisitante).performClick();
        Intent alta = Shadows.shadowOf(visitantes).getNextStartedActivity();
        ActivityController<AgregarVisitante> c = Robolectric.buildActivity(AgregarVisitante.class, alta).setup();
        AgregarVisitante ag = c.get();

        LocalDate dia = LocalDate.now().plusDays(2);
        tocar(ag.findViewById(R.id.btnVisitas));
        elegir(c, Visitas.class, v -> elegirDia(v.findViewById(R.id.calendarServicio), dia));
        tocar(ag.findViewById(R.id.btnEventos));
        elegir(c, EventosDelVisitante.class, ev -> {
            RecyclerView eventos = ev.findViewById(R.id.rvEventos);
            esperar(() -> eventos.getChildCount() == 1);
            tocar(((ViewGroup) eventos.getChildAt(0)).getChildAt(0));
        });

        ((EditText) ag.findViewById(R.id.editTextNombre)).setText("Pedro");
        ((EditText) ag.findViewById(R.id.editTextApellido)).setText("Sosa");
        EditText telefono = ag.findViewById(R.id.editTextTelefono);
        telefono.setText("091 111 222");
        menu(ag, R.id.action_agregar);
        assertNotNull(telefono.getError());
        assertFalse(ag.isFinishing());
        telefono.setText("094 000 111");
        menu(ag, R.id.action_agregar);
        assertTrue(ag.isFinishing());
        Visitante nuevo = Utils.gson.fromJson(Shadows.shadowOf(ag).getResultIntent().getStringExtra("Visitante"), Visitante.class);
        assertEquals(4, nuevo.getCd_visitante());
        assertEquals(4, new Utils(app).getListaVisitantes().size());
        assertTrue(new Utils(app).getListaEventos().get(0).getVisitantes().contains(4));

        esperar(() -> juanEnServidor().getAsJsonArray("visitantes").size() == 4);
        JsonObject enServidor = juanEnServidor().getAsJsonArray("visitantes").get(3).getAsJsonObject();
        assertEquals("Pedro", enServidor.get("nombre").getAsString());
        assertEquals(dia.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " 00:00:00",
                enServidor.getAsJsonArray("fecha").get(0).getAsString());
        assertTrue(juanEnServidor().getAsJsonArray("eventos").get(0).getAsJsonObject()
                .getAsJsonArray("cd_visitantes").toString().contains("4"));
    }

    /** Llena el formulario de AgregarEvento (o EditarEvento) y lo guarda. */
    private static void guardarEvento(AgregarEvento ae, String nombre, LocalDate dia, String desde, String hasta) {
        ((EditText) ae.findViewById(R.id.editTextNombreEvento)).setText(nombre);
        ((DatePicker) ae.findViewById(R.id.dpFechaEvento)).updateDate(dia.getYear(), dia.getMonthValue() - 1, dia.getDayOfMonth());
        List<String> horas = Arrays.asList(ae.getResources().getStringArray(R.array.horas));
        ((Spinner) ae.findViewById(R.id.spHoraDesde)).setSelection(horas.indexOf(desde));
        ((Spinner) ae.findViewById(R.id.spHoraHasta)).setSelection(horas.indexOf(hasta));
        ae.findViewById(R.id.btnGuardarEvento).performClick();
    }

    @Test
    public void agregarEventoDesdeEventosConUnInvitado() {
        Context app = sesion();
        Activity eventos = lista(R.id.btnEventos);
        esperar(() -> ((RecyclerView) eventos.findViewById(R.id.listview)).getChildCount() == 1);
        eventos.findViewById(R.id.newEvento).performClick();
        AgregarEvento ae = (AgregarEvento) siguiente(eventos);
        ae.findViewById(R.id.btnGuardarEvento).performClick();
        assertNotNull(((EditText) ae.findViewById(R.id.editTextNombreEvento)).getError());

        ListView invitados = ae.findViewById(R.id.lvVisitantesEvento);
        invitados.performItemClick(invitados.getAdapter().getView(1, null, invitados), 1, 1);
        guardarEvento(ae, "Asado", LocalDate.now().plusDays(3), "20:00", "23:30");
        esperar(ae::isFinishing);
        assertEquals(2, new Utils(app).getListaEventos().size());
        JsonObject ev = juanEnServidor().getAsJsonArray("eventos").get(1).getAsJsonObject();
        assertEquals("Asado", ev.get("nombre_evento").getAsString());
        assertEquals(2, ev.get("cd_evento").getAsInt());
        assertEquals("[2]", ev.getAsJsonArray("cd_visitantes").toString());
        assertEquals(20.0, ev.get("hora_desde").getAsDouble(), 0.001);
    }

    @Test
    public void editarEventoDesdeEventosConservaSuCodigo() {
        Context app = sesion();
        Activity eventos = lista(R.id.btnEventos);
        RecyclerView rv = eventos.findViewById(R.id.listview);
        esperar(() -> rv.getChildCount() == 1);
        tocar(((ViewGroup) rv.getChildAt(0)).getChildAt(0));
        EditarEvento ee = (EditarEvento) siguiente(eventos);
        assertEquals("Cumpleaños de Sofía", ((EditText) ee.findViewById(R.id.editTextNombreEvento)).getText().toString());
        guardarEvento(ee, "Cumpleaños de Sofía y Tomás", LocalDate.now().plusDays(5), "18:00", "23:00");
        esperar(ee::isFinishing);
        List<Evento> locales = new Utils(app).getListaEventos();
        assertEquals(1, locales.size());
        assertEquals("Cumpleaños de Sofía y Tomás", locales.get(0).getNombre_evento());
        assertEquals(1, juanEnServidor().getAsJsonArray("eventos").size());
        JsonObject ev = juanEnServidor().getAsJsonArray("eventos").get(0).getAsJsonObject();
        assertEquals(1, ev.get("cd_evento").getAsInt());
        assertEquals("Cumpleaños de Sofía y Tomás", ev.get("nombre_evento").getAsString());
        assertEquals("[1,2]", ev.getAsJsonArray("cd_visitantes").toString());
    }

    @Test
    public void eventoRechazadoPorElServidorNoSeGuardaLocalmente() {
        Utils u = new Utils(sesion());
        u.setSelectedCuentaImix(new CuentaImix("IMX-2001", "Edificio Rambla"));
        AgregarEvento ae = abrir(AgregarEvento.class, null);
        guardarEvento(ae, "Reunión", LocalDate.now().plusDays(1), "10:00", "11:00");
        esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals(ae.getString(R.string.pant_error_guardar_evento), ShadowToast.getTextOfLatestToast());
        assertFalse(ae.isFinishing());
        assertEquals(1, u.getListaEventos().size());
        assertEquals(1, juanEnServidor().getAsJsonArray("eventos").size());
        assertNull(Shadows.shadowOf(ae).getResultIntent());
    }
}
