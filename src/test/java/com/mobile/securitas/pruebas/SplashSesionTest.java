/*
 * Stores a saved login through Utils, opens SplashActivity and checks what the splash does with
 * it. When the server accepts the login, the splash starts InicioActivity and Utils holds the
 * client, the login data and two Imix accounts. When the server rejects it, the splash shows the
 * error dialog, clears the saved login and starts nothing until the dialog's button opens Loggin.
 * sesionGuardada and abierta are package-visible so other tests can reuse them.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.activitys.Loggin;
import com.mobile.securitas.v2.ui.activitys.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: el splash vuelve a enviar la sesión guardada. */
public class SplashSesionTest extends PruebaApp {

    /** La sesión que la pantalla de login guarda (el JSON de DataLogin que envió). */
    static Utils sesionGuardada(String usuario, String clave) {
        Utils u = new Utils(RuntimeEnvironment.getApplication());
        // The JSON is built by concatenation, so usuario and clave must not contain quotes or
        // backslashes.
        u.setDatosLogin("{\"user\":\"" + usuario + "\",\"pass\":\"" + clave + "\",\"token\":\"tk\"}");
        return u;
    }

    static String abierta(Activity desde) {
        // Waits because the next activity starts only after the server answers. peek leaves the
        // intent in place, so the second peek reads the same one.
        esperar(() -> Shadows.shadowOf(desde).peekNextStartedActivity() != null);
        return Shadows.shadowOf(desde).peekNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void conSesionGuardadaVuelveAEntrarAlInicio() {
        Utils u = sesionGuardada("juan.perez", "Clave123");
        Activity splash = abrir(SplashActivity.class, null);
        assertEquals(InicioActivity.class.getName(), abierta(splash));
        assertEquals("juan.perez", u.getCliente().getUsuario());
        // The id and the two accounts come from the server's answer, not from the saved JSON.
        assertEquals(1, u.getDatosLogin().getId_pr());
        assertEquals(2, u.getListaCuentaImix().size());
    }

    @Test
    public void conSesionRechazadaMuestraElErrorYLaBorra() {
        Utils u = sesionGuardada("juan.perez", "ClaveVieja");
        Activity splash = abrir(SplashActivity.class, null);
        assertEquals("Usuario o contraseña incorrectos.", mensajeDialogo());
        // The rejected login is removed from storage before the user answers the dialog.
        assertNull(u.getDatosLogin());
        // Nothing starts while the dialog is up.
        assertNull(Shadows.shadowOf(splash).peekNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> true);
        assertEquals(Loggin.class.getName(), abierta(splash));
    }
}
