/*
 * Robolectric tests that drive the home screen's side menu against the PruebaApp test server. They
 * cover managing related users (add, edit, swipe to delete), sending mail and suggestion requests,
 * the remaining menu entries with logout, and the Usuario hash rule. Each flow starts from
 * NotificacionesTest.inicio, and menu opens one entry and returns the screen it started. Results
 * are checked two ways: servidorDice repeats the login call to read the server's view of the
 * account, and Utils reads what the app stored locally. solicitudes reads the server's stored
 * requests directly.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.AdminUsu;
import com.mobile.securitas.sistemarastreomobile.activities.AgregarUsuarios;
import com.mobile.securitas.sistemarastreomobile.activities.ConfigEnCaminoActivity;
import com.mobile.securitas.sistemarastreomobile.activities.DatosPropietario;
import com.mobile.securitas.sistemarastreomobile.activities.EditarUsuario;
import com.mobile.securitas.sistemarastreomobile.activities.EnviarCorreoActivity;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.CLogin;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.Usuario;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.activitys.Loggin;
import com.mobile.securitas.v2.ui.activitys.v2_BaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.HashSet;

public class MenuLateralTest extends PruebaApp {

    /** Abre el menú lateral del inicio y toca el item. */
    static Activity menu(InicioActivity inicio, int item) {
        // The menu button is tapped only while estado_menu is false, so a second call to menu on
        // the same home screen does not tap it again.
        if (!inicio.estado_menu) tocar(inicio.findViewById(R.id.btn_imgmenu));
        NavigationView nav = inicio.findViewById(R.id.nav_view);
        // The visibility check makes the test fail when the entry would not be shown to the user,
        // instead of acting on it anyway.
        assertTrue(nav.getMenu().findItem(item).isVisible());
        // Flag 0 passes no special behaviour flags to the menu action.
        nav.getMenu().performIdentifierAction(item, 0);
        // siguiente is given the home activity, and callers cast its result to the screen they
        // expect.
        return siguiente(inicio);
    }

    /** Lo que el servidor devuelve hoy a un login de juan.perez (usuarios relacionados, datos, sitios). */
    static CLogin servidorDice() {
        DataLogin dl = new DataLogin();
        dl.setUser("juan.perez");
        dl.setPass("Clave123");
        try {
            // This runs the same login request the app sends, synchronously with execute, so the
            // answer reflects the server state right after the test's last change.
            Object data = ApiClient.getClient().create(ApiInterface.class).login(dl).execute().body().getData();
            // The payload arrives as an untyped Object, so it is serialised back to JSON and
            // parsed again to get a typed CLogin.
            return v2_BaseActivity.gson.fromJson(v2_BaseActivity.gson.toJson(data), CLogin.class);
        } catch (java.io.IOException e) {
            // A network failure is rethrown as an AssertionError, so the test fails with the cause
            // attached and needs no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Las solicitudes guardadas en el servidor (ninguna llamada de la app las devuelve). */
    static JsonArray solicitudes() {
        // getDatos with key solicitudes returns the stored requests as a JSON string whose
        // elements carry fields such as tipo_servicio and descripcion.
        return JsonParser.parseString(servidor.getDatos("solicitudes")).getAsJsonArray();
    }

    /**
     * Adds one related user, first with an invalid email to check validation. It then edits the
     * telephone of the user at list position 1 and deletes that user by swiping. After each step
     * both the server and local storage are checked, ending with one user left.
     */
    @Test
    public void administrarUsuariosAgregarEditarYBorrar() {
        InicioActivity inicio = NotificacionesTest.inicio();
        AdminUsu admin = (AdminUsu) menu(inicio, R.id.nav_item_adm);
        admin.findViewById(R.id.btnAgregarUsuario).performClick();
        AgregarUsuarios agregar = (AgregarUsuarios) siguiente(admin);
        ((EditText) agregar.findViewById(R.id.editTextNombre)).setText("Pedro");
        ((EditText) agregar.findViewById(R.id.editTextApellido)).setText("Gómez");
        ((EditText) agregar.findViewById(R.id.editTextCedula)).setText("5.555.666-7");
        EditText email = agregar.findViewById(R.id.editTextEmail);
        email.setText("pedro@");
        // clickMenuItem fires the toolbar action as a tap would; an address without a domain sets
        // an error on the field instead of submitting.
        Shadows.shadowOf(agregar).clickMenuItem(R.id.action_agregar);
        assertEquals("Debe ingresar un email válido", email.getError().toString());
        email.setText("pedro.gomez@correo.example");
        Shadows.shadowOf(agregar).clickMenuItem(R.id.action_agregar);
        // The confirmation dialog's message ends with the address the new user was registered
        // under.
        assertTrue(mensajeDialogo().endsWith("pedro.gomez@correo.example"));
        // Both the server and the app's local list now hold two related users, so the new user was
        // stored on both sides.
        assertEquals(2, servidorDice().getListausuarios_hijos().size());
        assertEquals(2, new Utils(agregar).getListaUsuarios().size());

        // A fresh AdminUsu is opened with no extras, and its RecyclerView is used for the rest of
        // the test.
        admin = abrir(AdminUsu.class, null);
        RecyclerView rv = admin.findViewById(R.id.rvUsuarios);
        assertEquals("Pérez, Laura", textos(rv).get(2));
        // The tap goes to the first child of the row at position 1, not to the row itself, and
        // this opens the editor for that user.
        tocar(((ViewGroup) rv.findViewHolderForAdapterPosition(1).itemView).getChildAt(0));
        EditarUsuario editar = (EditarUsuario) siguiente(admin);
        ((EditText) editar.findViewById(R.id.editTextTelefono)).setText("097 000 111");
        Shadows.shadowOf(editar).clickMenuItem(R.id.action_agregar);
        // The test waits for the editor to finish before asking the server for the new phone
        // number.
        esperar(editar::isFinishing);
        assertEquals("097 000 111", servidorDice().getListausuarios_hijos().get(1).getTelefono());

        // Passing true drags the row leftwards across the list's width, which reveals the row's
        // delete button rather than removing the row.
        NotificacionesTest.deslizar(rv, 1, true);
        esperar(() -> rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_button).isShown());
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_button).performClick();
        // The server is polled until one related user remains, so the check does not depend on
        // when the delete completes.
        esperar(() -> servidorDice().getListausuarios_hijos().size() == 1);
        assertEquals("Pedro", servidorDice().getListausuarios_hijos().get(0).getNombre());
        assertEquals(1, new Utils(admin).getListaUsuarios().size());
    }

    /**
     * The test server is stopped after the list is shown but before the delete, so the delete
     * request fails and the app must report it with a toast.
     */
    @Test
    public void sinServidorBorrarUnUsuarioAvisaElError() {
        NotificacionesTest.inicio();
        RecyclerView rv = abrir(AdminUsu.class, null).findViewById(R.id.rvUsuarios);
        servidor.stop();
        NotificacionesTest.deslizar(rv, 0, true);
        esperar(() -> rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_button).isShown());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_button).performClick();
        esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error de conexión con el servidor", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Four users with two distinct cedula strings, one pair differing only in letter case, must
     * give two set entries. Identical cedulas therefore match, and so do values that differ only
     * in case.
     */
    @Test
    public void usuariosConLaMismaCedulaCompartenHash() {
        Usuario a = new Usuario(), b = new Usuario(), c = new Usuario(), d = new Usuario();
        a.setCedula("4.567.890-1");
        b.setCedula("4.567.890-1");
        c.setCedula("AB-123");
        d.setCedula("ab-123");
        assertEquals(2, new HashSet<>(Arrays.asList(a, b, c, d)).size());
    }

    /**
     * Sends one request from the mail screen and one from the suggestions screen, then reads the
     * server's stored requests. The mail entry must carry tipo_servicio 1 with the typed
     * description, and the suggestion entry must carry 4.
     */
    @Test
    public void correoYSugerenciasLleganAlServidor() {
        InicioActivity inicio = NotificacionesTest.inicio();
        Activity correo = menu(inicio, R.id.nav_item_correo);
        assertTrue(correo instanceof EnviarCorreoActivity);
        ((EditText) correo.findViewById(R.id.txtDescripcion)).setText("Necesito una copia de la factura.");
        Shadows.shadowOf(correo).clickMenuItem(R.id.action_enviar);
        assertEquals("Solicitud enviada con éxito", mensajeDialogo());
        // The server list is polled until it holds one entry, so the check does not depend on when
        // the send completes.
        esperar(() -> solicitudes().size() == 1);
        JsonObject s = solicitudes().get(0).getAsJsonObject();
        assertEquals(1, s.get("tipo_servicio").getAsInt());
        assertEquals("Necesito una copia de la factura.", s.get("descripcion").getAsString());

        // The same home activity is reused, and menu taps the menu button again only if
        // estado_menu is false.
        Activity sugerencias = menu(inicio, R.id.nav_item_sugerencias);
        ((EditText) sugerencias.findViewById(R.id.txtDescripcion)).setText("Más horarios de piscina.");
        Shadows.shadowOf(sugerencias).clickMenuItem(R.id.action_enviar);
        esperar(() -> solicitudes().size() == 2);
        // Index 1 is the second request sent, and it must have service type 4.
        assertEquals(4, solicitudes().get(1).getAsJsonObject().get("tipo_servicio").getAsInt());
    }

    /**
     * Each entry must open the expected screen from the same home activity, and choosing logout
     * must also clear both the stored login data and the pre-registration data.
     */
    @Test
    public void enCaminoMisDatosYCerrarSesion() {
        InicioActivity inicio = NotificacionesTest.inicio();
        assertTrue(menu(inicio, R.id.nav_item_en_camino) instanceof ConfigEnCaminoActivity);
        assertTrue(menu(inicio, R.id.nav_item_mis_datos) instanceof DatosPropietario);
        assertTrue(menu(inicio, R.id.nav_item_cerrar_sesion) instanceof Loggin);
        assertNull(new Utils(inicio).getDatosLogin());
        assertNull(new Utils(inicio).getPreRegistro());
    }
}
