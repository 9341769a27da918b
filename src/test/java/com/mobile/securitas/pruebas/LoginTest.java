/*
 * Robolectric tests of the Loggin screen. With correct credentials the app starts InicioActivity
 * and stores the user name and the uppercased device id; wrong credentials show an error and store
 * nothing. With a stored session and a server that accepts a connection but never replies, opening
 * the screen must not block. ingresar fills in and submits the form, and other test classes reuse
 * it to log in.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.activitys.Loggin;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.Shadows;

public class LoginTest extends PruebaApp {

    static Activity ingresar(String usuario, String clave) {
        Loggin login = abrir(Loggin.class, null);
        // READ_PHONE_STATE is granted before the login tap; the stored uuid is later expected to
        // equal ID_DISPOSITIVO uppercased.
        Shadows.shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((EditText) login.findViewById(R.id.v2_usuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.v2_contraseña)).setText(clave);
        tocar(login.findViewById(R.id.v2_btnLoggin));
        return login;
    }

    @Test
    public void conClaveCorrectaLlegaAlInicio() {
        Activity login = ingresar("juan.perez", "Clave123");
        esperar(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(InicioActivity.class.getName(),
                Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("juan.perez", new Utils(login).getDatosLogin().getUser());
        assertEquals(ID_DISPOSITIVO.toUpperCase(), new Utils(login).getDatosLogin().getUuid());
    }

    /** With a stored session and a server that does not answer, the screen opens at once and the
     * missing answer is shown when the connection ends. */
    @Test
    public void conSesionGuardadaYServidorMudoLaPantallaNoSeTraba() throws Exception {
        SplashSesionTest.sesionGuardada("juan.perez", "Clave123");
        // The listener thread waits on soltar until the test releases it, and cerrado becomes true
        // only after that thread has closed the accepted connection.
        CountDownLatch soltar = new CountDownLatch(1);
        AtomicBoolean cerrado = new AtomicBoolean();
        String servidorApp = System.getProperty("securitas.server");
        // Port 0 lets the system pick a free port, and the socket listens only on the loopback
        // address with a backlog of 1.
        try (ServerSocket mudo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                // The thread accepts one connection and holds it for up to 5 seconds without
                // writing anything. Closing the socket then ends the app's request.
                try (Socket s = mudo.accept()) {
                    soltar.await(5, TimeUnit.SECONDS);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                cerrado.set(true);
            }).start();
            // The app is pointed at the silent socket. The finally block restores the earlier
            // value so later tests reach the normal server.
            System.setProperty("securitas.server", "http://127.0.0.1:" + mudo.getLocalPort() + "/");
            abrir(Loggin.class, null);
            // If abrir had waited for the request to end, the connection would already be closed
            // and cerrado true. False shows the screen opened while the request was still pending.
            assertFalse(cerrado.get());
            // Releasing the latch closes the connection with no reply, after which the
            // connection-error dialog is expected.
            soltar.countDown();
            assertEquals("Error de conexión con el servidor", mensajeDialogo());
        } finally {
            System.setProperty("securitas.server", servidorApp);
        }
    }

    @Test
    public void conClaveIncorrectaMuestraElError() {
        Activity login = ingresar("juan.perez", "otra");
        // A wrong password shows the error dialog and leaves no login data stored.
        assertEquals("Usuario o contraseña incorrectos.", mensajeDialogo());
        assertNull(new Utils(login).getDatosLogin());
    }
}
