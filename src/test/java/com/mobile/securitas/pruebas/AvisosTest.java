/*
 * Robolectric tests for push messages, the new-token callback, a sticky snackbar event and the job
 * that syncs visitors. sesion logs in and returns a Utils once the notification list has loaded.
 * push delivers intent extras to the messaging service by running its start command. cuenta finds
 * a user's record in the stub server's data, so a test can check what the app sent.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.securitas.sistemarastreomobile.data.VisitantesRepository;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.model.VisitantesResp;
import com.mobile.securitas.sistemarastreomobile.services.JobServiceSync;
import com.mobile.securitas.sistemarastreomobile.services.NotificacionFirebaseMessagingService;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** Mensajes push recibidos, token nuevo y la tarea que sincroniza los visitantes pendientes. */
public class AvisosTest extends PruebaApp {

    /**
     * Waits for notifications from the login to be stored, so the tests count from a loaded list.
     */
    static Utils sesion(String usuario, String clave) {
        Activity login = LoginTest.ingresar(usuario, clave);
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        Utils u = new Utils(login);
        esperar(() -> u.getListaNotificaciones().size() > 0);
        return u;
    }

    static JsonObject cuenta(String usuario) {
        for (JsonElement u : JsonParser.parseString(servidor.getDatos("usuarios")).getAsJsonArray()) {
            if (usuario.equals(u.getAsJsonObject().getAsJsonObject("cliente").get("usuario").getAsString()))
                return u.getAsJsonObject();
        }
        // Fails the test with the user name when no record matches.
        throw new AssertionError(usuario);
    }

    static void push(Intent datos) {
        Robolectric.buildService(NotificacionFirebaseMessagingService.class, datos).create().startCommand(0, 1);
    }

    @Test
    public void pushRecibidoGuardaLaNotificacionYAvisa() {
        Application app = RuntimeEnvironment.getApplication();
        Utils u = sesion("juan.perez", "Clave123");
        int previas = u.getListaNotificaciones().size();
        int rowid = servidor.notificar("juan.perez", "Corte de agua", "<p>Mañana de 9 a 12.</p>");
        NotificationManager nm = app.getSystemService(NotificationManager.class);

        // A message without a rowid shows no system notification.
        push(new Intent().putExtra("titulo", "Corte de agua").putExtra("descripcion", "Mañana de 9 a 12."));
        assertEquals(0, shadowOf(nm).size());

        push(new Intent().putExtra("rowid", String.valueOf(rowid)).putExtra("titulo", "Corte de agua")
                .putExtra("descripcion", "Mañana de 9 a 12.").putExtra("fecha_notificacion", "01/06/2024 08:00:00"));
        // With a rowid, the notification is stored and the list grows by exactly one.
        esperar(() -> u.getListaNotificaciones().size() == previas + 1);
        assertTrue(u.getListaNotificaciones().stream().anyMatch(n -> n.getRowid() == rowid));
        // The stored count moves up with the list.
        assertEquals(previas + 1, (int) u.getCantNotificaciones());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Corte de agua", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // A new-token intent makes the app send the token, and the test waits for the server to
        // save it.
        push(new Intent().putExtra(FirebaseMessagingService.EXTRA_NEW_TOKEN, "token-nuevo-1"));
        esperar(() -> "token-nuevo-1".equals(cuenta("juan.perez").get("token_push").getAsString()));
    }

    @Test
    public void unSnackbarPublicadoSeMuestraUnaVez() {
        InicioActivity inicio = NotificacionesTest.inicio();
        EventBus.getDefault().postSticky(new EventBussEvents.MostrarSnackbar("Sin conexión"));
        EventBus.getDefault().unregister(inicio);
        // The snackbar is shown and the sticky event is removed, so a later subscriber would not
        // show it again.
        assertTrue(inicio.currentSnackbar.isShownOrQueued());
        assertNull(EventBus.getDefault().getStickyEvent(EventBussEvents.MostrarSnackbar.class));
    }

    @Test
    public void tareaDeSincronizacionEnviaLosVisitantesPendientes() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Utils u = sesion("juan.perez", "Clave123");
        Visitante ana = u.getListaVisitantes().get(0);
        ana.setTelefono("094 555 666");

        // Sin servidor el envío falla y el visitante queda en la cola.
        servidor.stop();
        List<VisitantesResp> envio = Collections.singletonList(new VisitantesResp(ana));
        VisitantesRepository.getInstance().guardarVisitantes(envio);
        esperar(() -> u.getRequestVisitantesPendientes().size() == 1);

        // Restarts the stub server on the same port from the system property and the same data
        // file, so the job's calls succeed.
        servidor = StubServer.start(URI.create(System.getProperty("securitas.server")).getPort(),
                Paths.get("stubs/server/datos.json"));
        JobServiceSync job = Robolectric.buildService(JobServiceSync.class).create().get();
        // onStartJob returns true, and the job is marked finished.
        assertTrue(job.onStartJob(null));
        assertTrue(shadowOf(job).getIsJobFinished());
        esperar(() -> u.getRequestVisitantesPendientes().isEmpty());
        // The server now has the visitor's new phone number, so the queued request was sent and
        // the queue emptied.
        assertTrue(cuenta("juan.perez").get("visitantes").toString().contains("094 555 666"));
        // A job with id 0 is left scheduled after the run.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(0));
    }
}
