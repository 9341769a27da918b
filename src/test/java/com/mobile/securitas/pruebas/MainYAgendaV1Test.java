/*
 * Robolectric tests of the v1 screens reached from MainActivity and RegistroVisitante. Most tests
 * start from a real login through sesion(), which drives LoginTest.ingresar. Results are checked
 * both in the data Utils stores and in the test server's state. enServidor reads that state by
 * reflection from the server's "estado" field and copies it while holding that object's lock.
 * Helpers drive the UI the way a user does: menu builds and selects an options item, elegirDia
 * taps a calendar cell, elegir runs a picker above a paused screen and returns its result, and
 * guardarEvento fills and saves the event form. The tests cover the panic alert, service requests,
 * resending invitations, pre-registration, logout, the timer alert, and adding, editing and
 * deleting visitors and events, including failure paths.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.*;
import com.mobile.securitas.sistemarastreomobile.model.CuentaImix;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.services.EnCaminoService;
import com.mobile.securitas.sistemarastreomobile.utilities.EventAdapter;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.sistemarastreomobile.utilities.VisitAdapters;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** Pantallas v1 (MainActivity, RegistroVisitante y las que abren), con la sesión de juan.perez. */
public class MainYAgendaV1Test extends PruebaApp {

    /** Sesión de juan.perez por el inicio de sesión de la app; devuelve la aplicación. */
    static Context sesion() {
        // Waiting for the next started activity also takes it off the queue, so a later siguiente
        // or getNextStartedActivity does not see the home screen. The application context is
        // returned so callers can build a Utils on the stored session.
        Activity login = LoginTest.ingresar("juan.perez", "Clave123");
        esperar(() -> shadowOf(login).getNextStartedActivity() != null);
        return login.getApplicationContext();
    }

    /** Una lista del estado del servidor ("alertas", "solicitudes", "usuarios"). */
    static JsonArray enServidor(String lista) {
        try {
            // Both fields are private, so reflection reaches them. The copy is made while holding
            // the state object's monitor, and Gson's deepCopy gives the caller a snapshot that
            // later server changes do not alter.
            Field f = servidor.getClass().getDeclaredField("estado");
            f.setAccessible(true);
            Object e = f.get(servidor);
            Field raiz = e.getClass().getDeclaredField("raiz");
            raiz.setAccessible(true);
            synchronized (e) {
                return ((JsonObject) raiz.get(e)).getAsJsonArray(lista).deepCopy();
            }
        } catch (ReflectiveOperationException ex) {
            // A missing field or denied access becomes an AssertionError, so the test fails rather
            // than returning an empty list.
            throw new AssertionError(ex);
        }
    }

    /** La cuenta de juan.perez en el servidor (cliente, visitantes, eventos). */
    static JsonObject juan() {
        return enServidor("usuarios").get(0).getAsJsonObject();
    }

    /** Elige una opción del menú de opciones que arma la pantalla. */
    static void menu(Activity a, int id) {
        // The PopupMenu only supplies an empty Menu for the activity to inflate into. The
        // assertion fails with a clear message when the screen does not offer the id, instead of
        // passing null to onOptionsItemSelected.
        Menu m = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreateOptionsMenu(m);
        assertNotNull("la pantalla no ofrece la opción", m.findItem(id));
        a.onOptionsItemSelected(m.findItem(id));
    }

    /** El mensaje del diálogo de respuesta (el de espera no tiene mensaje). */
    static String respuesta() {
        esperar(() -> !mensajeDialogo().isEmpty());
        return mensajeDialogo();
    }

    static void aceptarDialogo() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Toca el día en el calendario (filas de celdas tras la cabecera "<", mes, ">"). */
    static void elegirDia(ViewGroup cal, LocalDate dia) {
        // Only one forward tap on header child 2 is made, so the day must lie in the current month
        // or the next. For example, today plus 5 days that crosses the month's end needs that one
        // tap.
        if (dia.getMonthValue() != LocalDate.now().getMonthValue()) ((ViewGroup) cal.getChildAt(0)).getChildAt(2).performClick();
        // Rows from index 2 on each hold seven cells. Only visible cells are compared, and the
        // first cell whose text equals the day number is tapped.
        for (int f = 2; f < cal.getChildCount(); f++)
            for (int c = 0; c < 7; c++) {
                TextView celda = (TextView) ((ViewGroup) cal.getChildAt(f)).getChildAt(c);
                if (celda.getVisibility() == View.VISIBLE && celda.getText().toString().equals("" + dia.getDayOfMonth())) {
                    celda.performClick();
                    return;
                }
            }
    }

    @Test
    public void mainActivityEnviaLaAlertaDePanicoConfirmada() {
        shadowOf((Application) sesion()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = abrir(MainActivity.class, null);
        tocar(main.findViewById(R.id.btnPanico));
        // The confirmation dialog must appear first. Only after accepting it does the server's
        // alert list gain one entry with the logged-in user.
        assertEquals("¿Desea enviar una alerta de pánico a vigilcorp?", mensajeDialogo());
        aceptarDialogo();
        esperar(() -> enServidor("alertas").size() == 1);
        assertEquals("juan.perez", enServidor("alertas").get(0).getAsJsonObject().get("usuario").getAsString());
    }

    @Test
    public void sinPorteriaMainActivityAvisaEnLugarDeAbrirElRegistro() {
        Utils u = new Utils(sesion());
        UsuarioMonitoreo c = u.getCliente();
        // Setting the stored client's cuenta_imix to "0" makes the door button show a contact
        // message and start no activity.
        c.setCuenta_imix("0");
        u.setCliente(c);
        MainActivity main = abrir(MainActivity.class, null);
        tocar(main.findViewById(R.id.btnApertura));
        assertEquals("Por favor contáctenos para habilitar su servicio de Portería Remota.", mensajeDialogo());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Abre desde MainActivity el formulario del botón, lo envía y devuelve la solicitud guardada. */
    private static JsonObject solicitudDesdeMain(int boton, String titulo, String texto) {
        sesion();
        MainActivity main = abrir(MainActivity.class, null);
        tocar(main.findViewById(boton));
        Activity form = siguiente(main);
        assertEquals(titulo, form.getTitle().toString());
        ((EditText) form.findViewById(boton == R.id.btnVideo ? R.id.txtDescripcion : R.id.editTextDescripcion)).setText(texto);
        // Sending goes through the options menu. The success dialog must be accepted before the
        // form finishes, and the server then holds one request with the typed text.
        menu(form, R.id.action_enviar);
        assertEquals("Solicitud enviada con éxito", mensajeDialogo());
        aceptarDialogo();
        assertTrue(form.isFinishing());
        esperar(() -> enServidor("solicitudes").size() == 1);
        JsonObject s = enServidor("solicitudes").get(0).getAsJsonObject();
        assertEquals(texto, s.get("descripcion").getAsString());
        return s;
    }

    @Test
    public void servicioEspecialDesdeMainActivityPideUnTecnico() {
        // btnContactame opens the form titled "Enviar Técnico" and yields tipo_servicio 3. The
        // next test shows btnVideo opening "Contáctame" with tipo_servicio 1.
        assertEquals(3, solicitudDesdeMain(R.id.btnContactame, "Enviar Técnico", "No suena la sirena").get("tipo_servicio").getAsInt());
    }

    @Test
    public void contactameDesdeMainActivityEnviaLaConsulta() {
        assertEquals(1, solicitudDesdeMain(R.id.btnVideo, "Contáctame", "Quiero otra cámara").get("tipo_servicio").getAsInt());
    }

    @Test
    public void calendarioDesdeRegistroVisitanteReenviaLaInvitacionDelEvento() {
        sesion();
        MainActivity main = abrir(MainActivity.class, null);
        tocar(main.findViewById(R.id.btnApertura));
        Activity rv = siguiente(main);
        assertEquals("Juan Pérez", ((TextView) rv.findViewById(R.id.textNombreyApe)).getText().toString());
        tocar(rv.findViewById(R.id.btnAgenda));
        Activity cal = siguiente(rv);
        RecyclerView lista = cal.findViewById(R.id.recyclerEventos);
        // Today plus 5 days is the birthday event's day, which appears as one row with name and
        // kind.
        elegirDia(cal.findViewById(R.id.calendarServicio), LocalDate.now().plusDays(5));
        esperar(() -> lista.getChildCount() == 1);
        assertEquals("[Cumpleaños de Sofía, evento]", textos(lista).subList(0, 2).toString());
        tocar(lista.getChildAt(0).findViewById(R.id.btn_invitacion));
        // Resending reaches 2 guests: the reply names the count, and the server records two
        // messages, the first to the phone 091 111 222.
        assertEquals("Invitación reenviada a 2 invitado(s).", respuesta());
        assertTrue(servidor.getCorreos().get(0).startsWith("SMS a 091 111 222 | Invitación reenviada a Ana Gómez al evento"));
        assertEquals(2, servidor.getCorreos().size());
    }

    @Test
    public void reenviarMientrasCambiaLaListaDelDiaNoFalla() {
        sesion();
        Calendario cal = abrir(Calendario.class, null);
        RecyclerView lista = cal.findViewById(R.id.recyclerEventos);
        elegirDia(cal.findViewById(R.id.calendarServicio), LocalDate.now().plusDays(5));
        esperar(() -> lista.getChildCount() == 1);
        View boton = lista.getChildAt(0).findViewById(R.id.btn_invitacion);
        // Selecting the same day again rebuilds the list while the test still holds the old row's
        // button. Tapping it must send nothing, since that row has no position in the new list.
        cal.onDateSelected((MaterialCalendarView) cal.findViewById(R.id.calendarServicio),
                CalendarDay.from(org.threeten.bp.LocalDate.now().plusDays(5)), true);
        tocar(boton); // la fila aún no tiene posición en la lista nueva
        ShadowLooper.idleMainLooper();
        assertTrue(servidor.getCorreos().isEmpty());
    }

    @Test
    public void calendarioMuestraElRechazoDelServidorAlReenviarUnaVisita() {
        Utils u = new Utils(sesion());
        // Carlos tiene aquí una visita mañana; el servidor la tiene en 3 días
        List<Visitante> vs = u.getListaVisitantes();
        // Visitor 1 gets a local visit tomorrow that the server does not have there. Resending it
        // must show the server's refusal and record no message.
        vs.get(1).setVisitas(Collections.singletonList(Calendario.getDateWithoutTime(LocalDate.now().plusDays(1))));
        u.setListaVisitantes(vs);
        Calendario cal = abrir(Calendario.class, null);
        RecyclerView lista = cal.findViewById(R.id.recyclerEventos);
        elegirDia(cal.findViewById(R.id.calendarServicio), LocalDate.now().plusDays(1));
        esperar(() -> lista.getChildCount() == 1);
        assertEquals("[Carlos Ruiz - 2, visita]", textos(lista).subList(0, 2).toString());
        tocar(lista.getChildAt(0).findViewById(R.id.btn_invitacion));
        assertEquals("El visitante no tiene una visita ese día.", respuesta());
        assertTrue(servidor.getCorreos().isEmpty());
    }

    @Test
    public void editarPreRegistroDesdeRegistroVisitanteGuardaLosDatos() {
        Utils u = new Utils(sesion());
        RegistroVisitante rv = abrir(RegistroVisitante.class, null);
        menu(rv, R.id.action_settings);
        Activity ep = siguiente(rv);
        EditText email = ep.findViewById(R.id.editTextEmail);
        // "juan@" is not accepted as an email, so saving sets an error and the screen stays open.
        email.setText("juan@");
        ep.findViewById(R.id.btnGuardarPreRegistro).performClick();
        assertNotNull(email.getError());
        email.setText("juan.p@correo.example");
        ((EditText) ep.findViewById(R.id.editTextTelefono)).setText("099 555 000");
        ep.findViewById(R.id.btnGuardarPreRegistro).performClick();
        assertTrue(ep.isFinishing());
        assertEquals("099 555 000", u.getCliente().getTelefono());
        // The phone is in Utils as soon as the screen finishes, but it reaches the server later,
        // hence the wait. The email is then read from the same server record.
        esperar(() -> juan().getAsJsonObject("cliente").get("telefono").getAsString().equals("099 555 000"));
        assertEquals("juan.p@correo.example", juan().getAsJsonObject("cliente").get("email").getAsString());
    }

    @Test
    public void configurarMuestraLosDatosYCierraLaSesion() {
        Utils u = new Utils(sesion());
        Configurar conf = abrir(Configurar.class, null);
        assertEquals("1001", ((TextView) conf.findViewById(R.id.textCodSecuritas)).getText().toString());
        tocar(conf.findViewById(R.id.btnLogout));
        Intent i = shadowOf(conf).getNextStartedActivity();
        assertEquals(Loggin.class.getName(), i.getComponent().getClassName());
        // Logout opens Loggin and clears the stored login data.
        assertNull(u.getDatosLogin());
    }

    @Test
    public void timerActivityDesdeInicioCuentaYAlTerminarEnviaElAviso() {
        Utils u = new Utils(sesion());
        // La app se vuelve a abrir: el reingreso guarda el id_pr con que el servicio manda el aviso
        abrir(com.mobile.securitas.v2.ui.activitys.SplashActivity.class, null);
        esperar(() -> u.getDatosLogin().getId_pr() == 1);
        // tiempoActivo = 3 sets a 3-second timer, which the timer screen shows as "00:00:03".
        u.editorDatos.putLong("tiempoActivo", 3).apply();
        MainBottomActivity mb = abrir(MainBottomActivity.class, null);
        mb.findViewById(R.id.btnEnCamino).performLongClick();
        Activity t = siguiente(mb);
        assertEquals("00:00:03", ((TextView) t.findViewById(R.id.txtTiempoAviso)).getText().toString());
        // The service is built from the intent the timer screen started and is run with flags 0
        // and start id 1.
        Robolectric.buildService(EnCaminoService.class, shadowOf(t).getNextStartedService()).create().startCommand(0, 1);
        // Advancing the main looper by 5 seconds passes the 3-second timer. The timer screen must
        // finish, and one alert with tipo_alerta code "4" must reach the server.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(t.isFinishing());
        esperar(() -> enServidor("alertas").size() == 1);
        assertEquals("4", enServidor("alertas").get(0).getAsJsonObject().getAsJsonObject("tipo_alerta").get("code").getAsString());
    }

    @Test
    public void elegirCambioClaveDesdeElLoginAbreRecuperarOCambiar() {
        Loggin login = abrir(Loggin.class, null);
        tocar(login.findViewById(R.id.btnRecuperarPass));
        Activity elegir = siguiente(login);
        elegir.findViewById(R.id.btnRecuperarClave).performClick();
        // Each button on the choice screen starts its own activity: one opens password recovery
        // and the other opens the password change.
        assertEquals(RecuperarPass.class.getName(), shadowOf(elegir).getNextStartedActivity().getComponent().getClassName());
        elegir.findViewById(R.id.btnCambiarClave).performClick();
        assertEquals(ModificarClaveActivity.class.getName(), shadowOf(elegir).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- agenda: visitantes y eventos, abiertos desde RegistroVisitante ----


    /** La lista (Visitantes o Eventos) que abre el botón de RegistroVisitante, ya mostrada. */
    private static RecyclerView lista(int boton, int lista, int filas) {
        RegistroVisitante rv = abrir(RegistroVisitante.class, null);
        tocar(rv.findViewById(boton));
        // siguiente takes the list screen that the button opened. The wait returns only once the
        // expected number of rows is laid out.
        RecyclerView r = siguiente(rv).findViewById(lista);
        esperar(() -> r.getChildCount() == filas);
        return r;
    }

    /** Abre sobre la pantalla (que pasa a pausa) la elección que pidió y le devuelve el resultado. */
    private static <T extends Activity> void elegir(ActivityController<?> debajo, Class<T> clase, Consumer<T> eleccion) {
        // The request is read first, and then the screen below is paused as Android does when it
        // is covered. The result is delivered before resume(), matching Android's order of
        // onActivityResult before onResume.
        ShadowActivity.IntentForResult pedido = shadowOf(debajo.get()).getNextStartedActivityForResult();
        debajo.pause();
        T arriba = Robolectric.buildActivity(clase, pedido.intent).setup().get();
        eleccion.accept(arriba);
        arriba.findViewById(R.id.btnAceptarSeleccion).performClick();
        shadowOf(debajo.get()).receiveResult(pedido.intent, shadowOf(arriba).getResultCode(), shadowOf(arriba).getResultIntent());
        debajo.resume();
    }

    @Test
    public void agregarVisitanteDesdeVisitantesConSusVisitasYEventos() {
        Utils u = new Utils(sesion());
        RecyclerView rv = lista(R.id.btnVisitante, R.id.rvVisitantes, 3);
        Activity visitantes = (Activity) rv.getContext();
        visitantes.findViewById(R.id.newVisitante).performClick();
        // AgregarVisitante is built through a controller so that elegir can pause and resume it
        // around each picker.
        ActivityController<AgregarVisitante> c = Robolectric.buildActivity(AgregarVisitante.class,
                shadowOf(visitantes).getNextStartedActivity()).setup();
        AgregarVisitante ag = c.get();
        LocalDate dia = LocalDate.now().plusDays(2);
        tocar(ag.findViewById(R.id.btnVisitas));
        elegir(c, Visitas.class, v -> elegirDia(v.findViewById(R.id.calendarServicio), dia));
        tocar(ag.findViewById(R.id.btnEventos));
        elegir(c, EventosDelVisitante.class, ev -> {
            RecyclerView eventos = ev.findViewById(R.id.rvEventos);
            esperar(() -> eventos.getChildCount() == 1);
            // Tapping the first child of the only event row marks that event, which must later
            // list the new visitor's code.
            tocar(((ViewGroup) eventos.getChildAt(0)).getChildAt(0));
        });
        ((EditText) ag.findViewById(R.id.editTextNombre)).setText("Pedro");
        EditText telefono = ag.findViewById(R.id.editTextTelefono);
        // This phone belongs to an existing visitor, so the first add is refused with an error.
        // The second add, with a new phone, finishes the screen.
        telefono.setText("091 111 222");
        menu(ag, R.id.action_agregar);
        assertNotNull(telefono.getError());
        telefono.setText("094 000 111");
        menu(ag, R.id.action_agregar);
        assertTrue(ag.isFinishing());
        // The new visitor becomes number 4 with code 4. Event 0's guests grow to [1,2,4] both
        // locally and on the server, and the chosen day is stored as dd/MM/yyyy with a midnight
        // time.
        assertEquals(4, u.getListaVisitantes().size());
        assertTrue(u.getListaEventos().get(0).getVisitantes().contains(4));
        esperar(() -> juan().getAsJsonArray("visitantes").size() == 4);
        JsonObject nuevo = juan().getAsJsonArray("visitantes").get(3).getAsJsonObject();
        assertEquals(4, nuevo.get("cd_visitante").getAsInt());
        assertEquals(dia.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " 00:00:00",
                nuevo.getAsJsonArray("fecha").get(0).getAsString());
        assertEquals("[1,2,4]", juan().getAsJsonArray("eventos").get(0).getAsJsonObject().get("cd_visitantes").toString());
    }

    @Test
    public void agregarVisitanteConservaLosEventosPasados() {
        Utils u = new Utils(sesion());
        List<Evento> eventos = u.getListaEventos();
        // The stored event is moved 3 days into the past. Adding a visitor must still keep it in
        // the local list.
        eventos.get(0).setFecha(Calendario.getDateWithoutTime(LocalDate.now().minusDays(3)));
        u.setListaEventos(eventos);
        AgregarVisitante ag = abrir(AgregarVisitante.class, null);
        ((EditText) ag.findViewById(R.id.editTextNombre)).setText("Pedro");
        ((EditText) ag.findViewById(R.id.editTextTelefono)).setText("094 000 111");
        menu(ag, R.id.action_agregar);
        assertTrue(ag.isFinishing());
        assertEquals("Cumpleaños de Sofía", u.getListaEventos().get(0).getNombre_evento());
    }

    /** Deja la primera fila en espera de borrado (lo que hace deslizarla a la izquierda) y toca borrar. */
    private static void borrarPrimera(RecyclerView rv, Runnable deslizar) {
        deslizar.run();
        // The delete button is tapped only after it becomes visible in the first row.
        esperar(() -> rv.getChildAt(0).findViewById(R.id.delete_button).getVisibility() == View.VISIBLE);
        rv.getChildAt(0).findViewById(R.id.delete_button).performClick();
    }

    @Test
    public void visitantesBuscaYBorraUnVisitante() {
        Utils u = new Utils(sesion());
        RecyclerView rv = lista(R.id.btnVisitante, R.id.rvVisitantes, 3);
        ((EditText) ((Activity) rv.getContext()).findViewById(R.id.edit_text_search)).setText("car");
        esperar(() -> rv.getChildCount() == 1);
        assertEquals("Carlos Ruiz", textos(rv).get(0));
        borrarPrimera(rv, () -> ((VisitAdapters) rv.getAdapter()).pendingRemoval(0));
        esperar(() -> juan().getAsJsonArray("visitantes").size() == 2);
        assertEquals("[1]", juan().getAsJsonArray("eventos").get(0).getAsJsonObject().get("cd_visitantes").toString());
        assertEquals(2, u.getListaVisitantes().size());
        assertEquals(Arrays.asList(1), u.getListaEventos().get(0).getVisitantes());
    }

    @Test
    public void eventosBorraUnEvento() {
        Utils u = new Utils(sesion());
        RecyclerView rv = lista(R.id.btnEventos, R.id.listview, 1);
        // Deleting the only event empties the server's list and the local one.
        borrarPrimera(rv, () -> ((EventAdapter) rv.getAdapter()).pendingRemoval(0));
        esperar(() -> juan().getAsJsonArray("eventos").size() == 0);
        assertEquals(0, u.getListaEventos().size());
    }

    @Test
    public void eventoDesmarcadoTrasUnaBusquedaSigueDesmarcado() {
        Context app = sesion();
        EventosDelVisitante ev = abrir(EventosDelVisitante.class, new Intent(app, EventosDelVisitante.class)
                .putExtra("Eventos", Utils.gson.toJson(new Utils(app).getListaEventos())));
        RecyclerView rv = ev.findViewById(R.id.rvEventos);
        EditText buscar = ev.findViewById(R.id.editTextVisitantes);
        // Typing "zzz" and then "" runs the filter to an empty list and back. Two taps mark the
        // event and unmark it, and a further "" filter must not bring the check back.
        buscar.setText("zzz");
        buscar.setText("");
        esperar(() -> rv.getChildCount() == 1);
        View fila = ((ViewGroup) rv.getChildAt(0)).getChildAt(0);
        tocar(fila);
        tocar(fila);
        buscar.setText("");
        ShadowLooper.idleMainLooper();
        assertFalse(((CheckBox) rv.getChildAt(0).findViewById(R.id.checkbox_meat)).isChecked());
    }

    @Test
    public void volverAVisitantesNoSumaOtroDeslizadorALaLista() {
        sesion();
        ActivityController<Visitantes> c = Robolectric.buildActivity(Visitantes.class).setup();
        RecyclerView rv = c.get().findViewById(R.id.rvVisitantes);
        int antes = rv.getItemDecorationCount();
        // A full pause, stop, restart, start and resume cycle must leave the list with the same
        // number of item decorations as before.
        c.pause().stop().restart().start().resume();
        assertEquals(antes, rv.getItemDecorationCount());
    }

    @Test
    public void tocarUnVisitanteMientrasCambiaLaListaNoFalla() {
        sesion();
        RecyclerView rv = lista(R.id.btnVisitante, R.id.rvVisitantes, 3);
        Activity visitantes = (Activity) rv.getContext();
        // The row is taken before the filter runs. The tap on it must start nothing, while a tap
        // on the filtered row opens EditarVisitante.
        View fila = ((ViewGroup) rv.getChildAt(0)).getChildAt(0);
        ((EditText) visitantes.findViewById(R.id.edit_text_search)).setText("car");
        tocar(fila); // la fila aún no tiene posición en la lista filtrada
        assertNull(shadowOf(visitantes).getNextStartedActivity());
        esperar(() -> rv.getChildCount() == 1);
        tocar(((ViewGroup) rv.getChildAt(0)).getChildAt(0));
        assertEquals(com.mobile.securitas.v2.ui.activitys.EditarVisitante.class.getName(), shadowOf(visitantes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sinServidorBorrarVisitanteOEventoAvisaElError() {
        sesion();
        RecyclerView vs = lista(R.id.btnVisitante, R.id.rvVisitantes, 3);
        RecyclerView ev = lista(R.id.btnEventos, R.id.listview, 1);
        servidor.stop();
        borrarPrimera(vs, () -> ((VisitAdapters) vs.getAdapter()).pendingRemoval(0));
        // With the server stopped, the test makes three delete taps in all (two on the visitor
        // row, one on the event row). The wait expects two toasts, and the latest must be the
        // connection error.
        vs.getChildAt(0).findViewById(R.id.delete_button).performClick(); // segundo toque antes de que se vaya la fila
        borrarPrimera(ev, () -> ((EventAdapter) ev.getAdapter()).pendingRemoval(0));
        esperar(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Error de conexión con el servidor", ShadowToast.getTextOfLatestToast());
    }

    /** Llena el formulario de AgregarEvento (o EditarEvento) y lo guarda. */
    private static void guardarEvento(Activity ae, String nombre, LocalDate dia, String desde, String hasta) {
        ((EditText) ae.findViewById(R.id.editTextNombreEvento)).setText(nombre);
        ((DatePicker) ae.findViewById(R.id.dpFechaEvento)).updateDate(dia.getYear(), dia.getMonthValue() - 1, dia.getDayOfMonth());
        // DatePicker months are zero-based, hence getMonthValue() - 1 above. The hour spinners are
        // set by finding the label text in R.array.horas, so callers pass times such as "20:00"
        // rather than positions.
        List<String> horas = Arrays.asList(ae.getResources().getStringArray(R.array.horas));
        ((Spinner) ae.findViewById(R.id.spHoraDesde)).setSelection(horas.indexOf(desde));
        ((Spinner) ae.findViewById(R.id.spHoraHasta)).setSelection(horas.indexOf(hasta));
        ae.findViewById(R.id.btnGuardarEvento).performClick();
    }

    @Test
    public void agregarEventoDesdeEventosConUnInvitado() {
        Utils u = new Utils(sesion());
        Activity eventos = (Activity) lista(R.id.btnEventos, R.id.listview, 1).getContext();
        eventos.findViewById(R.id.newEvento).performClick();
        Activity ae = siguiente(eventos);
        ae.findViewById(R.id.btnGuardarEvento).performClick();
        // Saving with no name sets the name field's error and keeps the form open.
        assertNotNull(((EditText) ae.findViewById(R.id.editTextNombreEvento)).getError());
        ListView invitados = ae.findViewById(R.id.lvVisitantesEvento);
        // Item position 1 selects visitor code 2, which the server must list as the only guest
        // "[2]".
        invitados.performItemClick(null, 1, 1);
        guardarEvento(ae, "Asado", LocalDate.now().plusDays(3), "20:00", "23:30");
        esperar(ae::isFinishing);
        assertEquals(2, u.getListaEventos().size());
        JsonObject ev = juan().getAsJsonArray("eventos").get(1).getAsJsonObject();
        assertEquals("Asado", ev.get("nombre_evento").getAsString());
        // The new event gets code 2 after the existing event 1, and its start "20:00" is stored as
        // 20.0.
        assertEquals(2, ev.get("cd_evento").getAsInt());
        assertEquals("[2]", ev.get("cd_visitantes").toString());
        assertEquals(20.0, ev.get("hora_desde").getAsDouble(), 0.001);
    }

    @Test
    public void editarEventoDesdeEventosConservaSuCodigo() {
        Utils u = new Utils(sesion());
        RecyclerView rv = lista(R.id.btnEventos, R.id.listview, 1);
        tocar(((ViewGroup) rv.getChildAt(0)).getChildAt(0));
        Activity ee = siguiente((Activity) rv.getContext());
        assertEquals("Cumpleaños de Sofía", ((EditText) ee.findViewById(R.id.editTextNombreEvento)).getText().toString());
        // Editing must keep code 1 and guests [1,2], and must not add a second event on the
        // server.
        guardarEvento(ee, "Cumpleaños de Sofía y Tomás", LocalDate.now().plusDays(5), "18:00", "23:00");
        esperar(ee::isFinishing);
        assertEquals("Cumpleaños de Sofía y Tomás", u.getListaEventos().get(0).getNombre_evento());
        assertEquals(1, juan().getAsJsonArray("eventos").size());
        JsonObject ev = juan().getAsJsonArray("eventos").get(0).getAsJsonObject();
        assertEquals(1, ev.get("cd_evento").getAsInt());
        assertEquals("Cumpleaños de Sofía y Tomás", ev.get("nombre_evento").getAsString());
        assertEquals("[1,2]", ev.get("cd_visitantes").toString());
    }

    @Test
    public void eventoRechazadoPorElServidorNoSeGuardaLocalmente() {
        Utils u = new Utils(sesion());
        // Selecting account IMX-2001 makes the server refuse the event. The test expects the error
        // toast, the form left open, and still one event both locally and on the server.
        u.setSelectedCuentaImix(new CuentaImix("IMX-2001", "Edificio Rambla"));
        AgregarEvento ae = abrir(AgregarEvento.class, null);
        guardarEvento(ae, "Reunión", LocalDate.now().plusDays(1), "10:00", "11:00");
        esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals(ae.getString(R.string.pant_error_guardar_evento), ShadowToast.getTextOfLatestToast());
        assertFalse(ae.isFinishing());
        assertEquals(1, u.getListaEventos().size());
        assertEquals(1, juan().getAsJsonArray("eventos").size());
    }
}
