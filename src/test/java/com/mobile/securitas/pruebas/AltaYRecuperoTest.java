/*
 * Robolectric tests for creating a user and recovering a password from the v2 login. desdeElLogin
 * opens Loggin, taps a button and returns the activity it started. llenarAlta fills in and submits
 * the sign-up form. The stub server records each e-mail it would send, and ultimoCorreo reads the
 * newest one. Each test checks the field errors, the dialog text, the mailbox, and whether the
 * activity finished or stayed open.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.os.AsyncTask;
import android.widget.EditText;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.ui.activitys.Loggin;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;

/** Jobs 3 y 4: alta de usuario y recuperación de clave desde el login v2. */
public class AltaYRecuperoTest extends PruebaApp {

    /**
     * The phone-state permission is granted before the tap, so no permission request comes between
     * the login and the screen that is returned.
     */
    static Activity desdeElLogin(int boton) {
        Loggin login = abrir(Loggin.class, null);
        Shadows.shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tocar(login.findViewById(boton));
        return siguiente(login);
    }

    /**
     * Uses a fixed ID number and returns the same activity, so a call can fill the form and hand
     * it on.
     */
    static Activity llenarAlta(Activity alta, String cliente, String correo) {
        PrimerIngresoTest.escribir(alta, R.id.cedula, "5.555.555-5");
        PrimerIngresoTest.escribir(alta, R.id.cliente, cliente);
        PrimerIngresoTest.escribir(alta, R.id.email, correo);
        tocar(alta.findViewById(R.id.btnRegistrar));
        return alta;
    }

    /** La última línea del buzón del servidor, una vez que llega. */
    static String ultimoCorreo() {
        esperar(() -> !servidor.getCorreos().isEmpty());
        // The newest mail is the last entry in the server's list.
        return servidor.getCorreos().get(servidor.getCorreos().size() - 1);
    }

    @Test
    public void registraUnUsuarioNuevoQuePuedeEntrar() throws Exception {
        Activity alta = desdeElLogin(R.id.v2_btnRegistrar);
        llenarAlta(alta, "1001", "ana@correo");
        // A malformed address is caught as a field error on the form, and nothing is sent.
        assertEquals(alta.getString(R.string.error_mail), ((EditText) alta.findViewById(R.id.email)).getError().toString());
        llenarAlta(alta, "9999", "ana.perez@correo.example");
        assertEquals("El código de cliente 9999 no existe.", mensajeDialogo());
        PrimerIngresoTest.aceptarDialogo();
        // The unknown client code gives a server dialog but sends no mail.
        assertTrue(servidor.getCorreos().isEmpty());

        llenarAlta(alta, "1001", "ana.perez@correo.example");
        assertEquals(alta.getString(R.string.revise_correo_msg2), mensajeDialogo());
        String correo = ultimoCorreo();
        assertTrue(correo, correo.startsWith("Para: ana.perez@correo.example | Alta de usuario"));
        // The password is the last space-separated word of the mail; "... Clave: X" yields "X".
        String clave = correo.substring(correo.lastIndexOf(' ') + 1);
        // Logging in with the mailed password returns error code 0.
        assertEquals(0, PrimerIngresoTest.login("ana.perez@correo.example", clave).getError().getCd_error());
        PrimerIngresoTest.aceptarDialogo();
        esperar(alta::isFinishing);
    }

    @Test
    public void recuperaLaClavePorCorreo() {
        Activity recupero = desdeElLogin(R.id.v2_btnRecuperarPass);
        tocar(recupero.findViewById(R.id.btnRecuperar));
        EditText usuario = recupero.findViewById(R.id.cedula);
        // An empty user gives the complete_datos field error before any call.
        assertEquals(recupero.getString(R.string.complete_datos), usuario.getError().toString());
        usuario.setText("nadie");
        tocar(recupero.findViewById(R.id.btnRecuperar));
        assertEquals("No existe un usuario registrado con esos datos.", mensajeDialogo());
        PrimerIngresoTest.aceptarDialogo();

        usuario.setText("juan.perez");
        tocar(recupero.findViewById(R.id.btnRecuperar));
        assertEquals(recupero.getString(R.string.recuper_clave_mensaje), mensajeDialogo());
        // The mail names the user and the current password, so the whole line can be compared.
        assertEquals("Para: juan.perez@correo.example | Recuperación de contraseña | Usuario: juan.perez | Clave: Clave123",
                ultimoCorreo());
        PrimerIngresoTest.aceptarDialogo();
        esperar(recupero::isFinishing);
    }

    @Test
    public void sinServidorAltaYRecuperoMuestranElError() {
        // The stopped server makes both flows show the connection error dialog and stay open.
        servidor.stop();
        Activity alta = llenarAlta(desdeElLogin(R.id.v2_btnRegistrar), "1001", "ana.perez@correo.example");
        assertEquals("Error de conexión con el servidor", mensajeDialogo());
        PrimerIngresoTest.aceptarDialogo();
        assertFalse(alta.isFinishing());

        Activity recupero = desdeElLogin(R.id.v2_btnRecuperarPass);
        ((EditText) recupero.findViewById(R.id.cedula)).setText("juan.perez");
        tocar(recupero.findViewById(R.id.btnRecuperar));
        assertEquals("Error de conexión con el servidor", mensajeDialogo());
        PrimerIngresoTest.aceptarDialogo();
        assertFalse(recupero.isFinishing());
    }

    @Test
    public void alVolverAntesDeLaRespuestaNoSeMuestraNada() {
        // Covers going back from recovery, and closing the sign-up screen, while each request is
        // still in flight.
        Activity recupero = desdeElLogin(R.id.v2_btnRecuperarPass);
        ((EditText) recupero.findViewById(R.id.cedula)).setText("juan.perez");
        tocar(recupero.findViewById(R.id.btnRecuperar));
        recupero.findViewById(R.id.btnBack).performClick();
        sinLlamadasEnCurso();
        // The request still reached the server, so one mail was sent, yet no dialog appears.
        assertEquals(1, servidor.getCorreos().size());
        assertNull(ShadowDialog.getLatestDialog());

        Activity alta = llenarAlta(desdeElLogin(R.id.v2_btnRegistrar), "1001", "ana.perez@correo.example");
        alta.finish();
        esperar(() -> servidor.getCorreos().size() == 2);
        // Waits for the AsyncTask pool to go idle and then drains the main looper, so a late reply
        // would already have shown its dialog.
        esperar(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
