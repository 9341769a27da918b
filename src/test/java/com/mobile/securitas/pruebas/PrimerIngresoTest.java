/*
 * Tests the first login of maria.lopez, whose password is temporary: the login opens
 * ModificarClaveActivity, the change form is filled and sent, and the screens that follow are
 * checked, ending at Disclaimer and then InicioActivity. The static helpers drive the UI by
 * writing into fields, sending the form and pressing a dialog's positive button. login() makes its
 * own Retrofit call, separate from the app's session, to read what the server holds after each
 * step. Each test starts from the fresh stub server data that PruebaApp loads, so the password is
 * Temporal1 again at the start of every test.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.Disclaimer;
import com.mobile.securitas.sistemarastreomobile.activities.ModificarClaveActivity;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.CLogin;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.activitys.Loggin;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2, 5 y 6: maria.lopez debe cambiar la clave y aceptar los términos. */
public class PrimerIngresoTest extends PruebaApp {

    /**
     * The id must name an EditText in the activity's current layout, or the cast fails with a
     * ClassCastException or a NullPointerException.
     */
    static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /**
     * Does not wait for a dialog, so the caller must make sure one is showing first;
     * mensajeDialogo does that wait. A platform dialog would fail the AppCompat cast.
     */
    static void aceptarDialogo() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Lo que el servidor contesta ahora a un login (otra llamada de la app). */
    static ContenedorResponse login(String usuario, String clave) throws Exception {
        // Runs synchronously on the test thread and returns only the body, so the tests can check
        // the server's state without the app's stored credentials.
        DataLogin dl = new DataLogin();
        dl.setUser(usuario);
        dl.setPass(clave);
        return ApiClient.getClient().create(ApiInterface.class).login(dl).execute().body();
    }

    /** Llena el cambio de clave de maria.lopez y lo envía. */
    static void cambiarClave(Activity cambio, String actual, String nueva, String confirmacion) {
        // The user is always maria.lopez, so only the three password fields vary between calls.
        escribir(cambio, R.id.usuario, "maria.lopez");
        escribir(cambio, R.id.contrasenia, actual);
        escribir(cambio, R.id.contrasenia_nueva, nueva);
        escribir(cambio, R.id.confirmacion_contrasenia_nueva, confirmacion);
        // Each send leaves its result either as an error on a field or as a dialog, and the tests
        // check whichever one applies.
        cambio.findViewById(R.id.btnCambiar).performClick();
    }

    @Test
    public void conClavePendienteAbreElCambioDeClave() {
        Activity login = LoginTest.ingresar("maria.lopez", "Temporal1");
        assertEquals(ModificarClaveActivity.class.getName(), SplashSesionTest.abierta(login));
        // getNextStartedActivity removes the intent from the queue, so the test reads the extras
        // of the same intent that opened the change screen.
        Intent it = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals("si", it.getStringExtra("VieneDeLogin"));
        assertEquals("maria.lopez", new Utils(login).getCliente().getUsuario());
    }

    @Test
    public void cambiaLaClaveYPasaALosTerminos() throws Exception {
        Activity login = LoginTest.ingresar("maria.lopez", "Temporal1");
        SplashSesionTest.abierta(login);
        Activity cambio = siguiente(login);
        // Nueva2024 against Nueva2025 does not match, so the error goes on the confirmation field
        // and no dialog appears.
        cambiarClave(cambio, "Temporal1", "Nueva2024", "Nueva2025");
        EditText confirmacion = cambio.findViewById(R.id.confirmacion_contrasenia_nueva);
        assertEquals("La contraseña nueva y la confirmación no coinciden.", confirmacion.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        // With a wrong current password the server's rejection is shown in a dialog, and the saved
        // password stays Temporal1.
        cambiarClave(cambio, "otra", "Nueva2024", "Nueva2024");
        assertEquals("La contraseña actual no es correcta.", mensajeDialogo());
        aceptarDialogo();
        assertEquals("Temporal1", new Utils(cambio).getDatosLogin().getPass());

        // With correct values the saved password becomes Nueva2024, and a separate login with it
        // returns error code 0.
        cambiarClave(cambio, "Temporal1", "Nueva2024", "Nueva2024");
        assertEquals(cambio.getString(R.string.cambiar_clave_exito), mensajeDialogo());
        assertEquals("Nueva2024", new Utils(cambio).getDatosLogin().getPass());
        assertEquals(0, login("maria.lopez", "Nueva2024").getError().getCd_error());

        aceptarDialogo();
        assertEquals(Loggin.class.getName(), SplashSesionTest.abierta(cambio));
        // el login vuelve a enviar la sesión guardada: sin términos aceptados pide aceptarlos
        Activity loginDeNuevo = siguiente(cambio);
        assertEquals(Disclaimer.class.getName(), SplashSesionTest.abierta(loginDeNuevo));
        Intent terminos = Shadows.shadowOf(loginDeNuevo).getNextStartedActivity();
        assertTrue(terminos.getStringExtra("terminos").contains("Términos y condiciones"));
    }

    @Test
    public void sinServidorElCambioDeClaveMuestraElError() {
        Activity login = LoginTest.ingresar("maria.lopez", "Temporal1");
        SplashSesionTest.abierta(login);
        Activity cambio = siguiente(login);
        // Stopping the server before sending turns the request into the connection-error dialog.
        // PruebaApp's @After then stops the server again.
        servidor.stop();
        cambiarClave(cambio, "Temporal1", "Nueva2024", "Nueva2024");
        assertEquals("Error de conexión con el servidor", mensajeDialogo());
    }

    @Test
    public void aceptaLosTerminosYEntraAlInicio() throws Exception {
        Activity login = LoginTest.ingresar("maria.lopez", "Temporal1");
        SplashSesionTest.abierta(login);
        // The terms HTML comes straight from the server and builds the same "terminos" extra that
        // the login puts on Disclaimer's intent.
        String html = ApiClient.getClient().create(ApiInterface.class).getDisclamer().execute().body();
        Intent it = new Intent().putExtra("terminos", html);

        // The box is not checked here, so continuing returns to Loggin with vienede=terminos.
        Activity sinMarcar = abrir(Disclaimer.class, it);
        assertTrue(((TextView) sinMarcar.findViewById(R.id.txtTerminos)).getText().toString().contains("contrato vigente"));
        sinMarcar.findViewById(R.id.btnContinuarTerminos).performClick();
        Intent vuelta = Shadows.shadowOf(sinMarcar).getNextStartedActivity();
        assertEquals(Loggin.class.getName(), vuelta.getComponent().getClassName());
        assertEquals("terminos", vuelta.getStringExtra("vienede"));

        // A new Disclaimer built from the same intent starts with the box unchecked, so the test
        // must check it explicitly.
        Activity terminos = abrir(Disclaimer.class, it);
        ((CheckBox) terminos.findViewById(R.id.rbAcepto)).setChecked(true);
        terminos.findViewById(R.id.btnContinuarTerminos).performClick();
        assertEquals(InicioActivity.class.getName(), SplashSesionTest.abierta(terminos));
        // The acceptance reaches the server asynchronously, so the test polls. getData() is
        // untyped, so a Gson round trip turns it into a CLogin. The checked exception is wrapped
        // because BooleanSupplier cannot throw one.
        esperar(() -> {
            try {
                Object datos = login("maria.lopez", "Temporal1").getData();
                return Utils.gson.fromJson(Utils.gson.toJson(datos), CLogin.class).isDisclaimer();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
