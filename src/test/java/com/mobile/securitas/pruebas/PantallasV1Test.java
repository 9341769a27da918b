/*
 * Robolectric tests for the first-version screens: login reaching MainBottomActivity, the splash
 * with a saved session, registration, password recovery with and without the server, and a login
 * whose later request gets no answer. They reuse helpers from PrimerIngresoTest, SplashSesionTest
 * and AltaYRecuperoTest, and rely on the PruebaApp test server, whose mail log shows what the app
 * sent. conPermisos grants phone-state and fine-location permission before the screens tested with
 * them are opened.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.BaseActivity;
import com.mobile.securitas.sistemarastreomobile.activities.Loggin;
import com.mobile.securitas.sistemarastreomobile.activities.MainBottomActivity;
import com.mobile.securitas.sistemarastreomobile.activities.RecuperarPass;
import com.mobile.securitas.sistemarastreomobile.activities.Registrarse;
import com.mobile.securitas.sistemarastreomobile.activities.SplashActivity;
import com.mobile.securitas.sistemarastreomobile.model.CambiaPass;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Job 23: las pantallas de la versión 1, con los permisos ya concedidos. */
public class PantallasV1Test extends PruebaApp {

    static void conPermisos() {
        // The two permissions are granted on the shadow application, so later permission checks in
        // any activity see them as granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void ingresoLlevaAlMainBottom() {
        conPermisos();
        Activity login = abrir(Loggin.class, null);
        PrimerIngresoTest.escribir(login, R.id.usuario, "juan.perez");
        tocar(login.findViewById(R.id.btnLoggin));
        // An empty password is rejected on the field itself, and the message is matched exactly as
        // the app writes it.
        assertEquals("Debe ingresar una Constraseña", ((EditText) login.findViewById(R.id.contraseña)).getError().toString());

        PrimerIngresoTest.escribir(login, R.id.contraseña, "Clave123");
        tocar(login.findViewById(R.id.btnLoggin));
        // The screen the login opens is compared with MainBottomActivity's class name.
        assertEquals(MainBottomActivity.class.getName(), SplashSesionTest.abierta(login));
        // A successful login must also leave the user saved in local storage.
        assertEquals("juan.perez", new Utils(login).getDatosLogin().getUser());
        Activity main = siguiente(login);
        assertEquals(View.VISIBLE, main.findViewById(R.id.contenedor_tabs).getVisibility());
    }

    @Test
    public void splashConSesionGuardadaLlevaAlMainBottom() {
        // A session is stored beforehand, so the splash is expected to open MainBottomActivity.
        SplashSesionTest.sesionGuardada("juan.perez", "Clave123");
        Activity splash = abrir(SplashActivity.class, null);
        assertEquals(MainBottomActivity.class.getName(), SplashSesionTest.abierta(splash));
    }

    @Test
    public void registroEnviaElAlta() {
        conPermisos();
        Activity alta = abrir(Registrarse.class, null);
        AltaYRecuperoTest.llenarAlta(alta, "1001", "ana@correo");
        // An address without a domain fails validation, and the empty mail log shows nothing was
        // sent.
        assertEquals("Debe ingresar un Mail válido", ((EditText) alta.findViewById(R.id.email)).getError().toString());
        assertTrue(servidor.getCorreos().isEmpty());
        // Filling the form again with a valid address submits it, and the server then records a
        // registration mail sent to that address.
        AltaYRecuperoTest.llenarAlta(alta, "1001", "ana.perez@correo.example");
        assertEquals("A la brevedad, le enviaremos un nuevo usuario y clave para utilizar la aplicación.", mensajeDialogo());
        assertTrue(AltaYRecuperoTest.ultimoCorreo().startsWith("Para: ana.perez@correo.example | Alta de usuario"));
    }

    @Test
    public void recuperarClaveEnviaElCorreo() {
        Activity recupero = abrir(RecuperarPass.class, null);
        // Tapping with an empty user field only sets an error on that field.
        tocar(recupero.findViewById(R.id.btnRecuperar));
        assertEquals("Debe ingresar una Usuario", ((EditText) recupero.findViewById(R.id.usuario)).getError().toString());
        // Recovery is given a cédula-formatted value, and the server's mail must still name the
        // matching user and password.
        PrimerIngresoTest.escribir(recupero, R.id.usuario, "1.234.567-8");
        tocar(recupero.findViewById(R.id.btnRecuperar));
        assertEquals("A la brevedad, le enviaremos su contraseña.", mensajeDialogo());
        assertTrue(AltaYRecuperoTest.ultimoCorreo().contains("Usuario: juan.perez | Clave: Clave123"));
    }

    @Test
    public void recuperarClaveSinServidorMuestraElError() {
        // The server is stopped before the screen opens, so the recovery request fails, and the
        // form container must be visible again afterwards.
        servidor.stop();
        Activity recupero = abrir(RecuperarPass.class, null);
        PrimerIngresoTest.escribir(recupero, R.id.usuario, "juan.perez");
        tocar(recupero.findViewById(R.id.btnRecuperar));
        assertEquals("Error de conexión con el servidor", mensajeDialogo());
        assertEquals(View.VISIBLE, recupero.findViewById(R.id.datosLogin).getVisibility());
    }

    @Test
    public void sinRespuestaDeLosTerminosElIngresoVuelveAlFormulario() throws Exception {
        conPermisos();
        // maria.lopez ya cambió la clave: solo le faltan los términos
        HttpURLConnection c = (HttpURLConnection) new URL(BaseActivity.URL_WS + "cambiar_contrasenia_app").openConnection();
        c.setDoOutput(true);
        // The body is the UTF-8 encoded JSON of a CambiaPass built from user, old password and new
        // password.
        c.getOutputStream().write(Utils.gson.toJson(new CambiaPass("maria.lopez", "Temporal1", "Nueva2024")).getBytes(StandardCharsets.UTF_8));
        // Reading the response stream completes the request before the test goes on.
        c.getInputStream().close();
        List<Runnable> envios = new ArrayList<>();
        // AsyncTasks are collected in a list instead of run, so the test decides when each
        // background task executes.
        ShadowPausedAsyncTask.overrideExecutor(envios::add);
        Activity login = abrir(Loggin.class, null);
        PrimerIngresoTest.escribir(login, R.id.usuario, "maria.lopez");
        PrimerIngresoTest.escribir(login, R.id.contraseña, "Nueva2024");
        tocar(login.findViewById(R.id.btnLoggin));
        // The test waits until the login tap has queued its first background task.
        esperar(() -> !envios.isEmpty());
        envios.get(0).run(); // el login se acepta; después el servidor deja de responder
        // Only the first task has run when the server stops, so any request the app makes after it
        // gets no answer.
        servidor.stop();
        // After the failure the app must return to the form, with the login container visible and
        // the progress bar hidden.
        esperar(() -> login.findViewById(R.id.datosLogin).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progressBar).getVisibility());
    }
}
