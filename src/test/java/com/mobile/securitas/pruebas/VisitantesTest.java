/*
 * Tests the visitors list reached from the agenda. The tests cover search filtering, adding
 * through a separate activity, editing a phone number, deleting by swipe, and a delete that fails
 * with the server stopped and is then retried. visitantes() turns the server's "listavisi" data
 * into one string. The tests compare it, and new Utils(inicio).getListaVisitantes(), with the rows
 * on screen. The data starts with three visitors, as the counts show.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.fragments.Agenda;
import com.mobile.securitas.v2.ui.fragments.ListaVisitantes;

import org.junit.Test;
import org.robolectric.Shadows;

public class VisitantesTest extends PruebaAgenda {

    /** "nombre telefono;" de cada visitante del servidor. */
    private static String visitantes() {
        // Each visitor adds its name, a space, its phone and a semicolon, in the server's order.
        // That is why the last test can compare the whole string exactly.
        StringBuilder s = new StringBuilder();
        for (JsonElement v : servidor("listavisi")) {
            s.append(v.getAsJsonObject().get("nombre").getAsString()).append(' ').append(v.getAsJsonObject().get("telefono").getAsString()).append(';');
        }
        return s.toString();
    }

    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /** Abre la lista de visitantes desde la agenda. */
    private static View lista(InicioActivity inicio) {
        // Navigates through the agenda each time, so after salir the screen can be opened again on
        // the same activity.
        inicio.findViewById(R.id.ll_agenda).performClick();
        fragmento(inicio, Agenda.class).getView().findViewById(R.id.img_btn_invitados).performClick();
        return fragmento(inicio, ListaVisitantes.class).getView();
    }

    @Test
    public void unBorradoQueFallaDejaAlVisitanteYSePuedeReintentar() {
        InicioActivity inicio = inicio();
        servidor.stop();
        // The swipe sends a delete with the server stopped; the activity is left before it fails.
        borrarDeslizando(lista(inicio).findViewById(R.id.rvVisitantes), 0);
        salir(inicio); // antes de la respuesta
        sinLlamadasEnCurso();
        // A failed delete keeps all three visitors in local storage.
        assertEquals(3, new Utils(inicio).getListaVisitantes().size());

        reiniciarServidor();
        RecyclerView filas = lista(inicio).findViewById(R.id.rvVisitantes);
        // The retry uses the restarted server: 3 minus 1 leaves 2 rows, 2 stored locally and 2 on
        // the server.
        borrarDeslizando(filas, 0);
        esperar(() -> filas.getAdapter().getItemCount() == 2);
        assertEquals(2, new Utils(inicio).getListaVisitantes().size());
        assertEquals(2, servidor("listavisi").size());
    }

    @Test
    public void laBusquedaSigueAlRecrearLaPantalla() {
        ((EditText) lista(inicio()).findViewById(R.id.et_buscar_visitantes)).setText("ruiz");
        control.recreate(); // p. ej. al girar el telefono
        // control.get() now returns the recreated activity. The search text must survive so that
        // only one row is shown.
        RecyclerView filas = fragmento((InicioActivity) control.get(), ListaVisitantes.class).getView().findViewById(R.id.rvVisitantes);
        esperar(() -> filas.getChildCount() == 1);
        assertTrue(textos(filas).contains("Carlos Ruiz"));
    }

    @Test
    public void buscarAgregarEditarYBorrarVisitantes() {
        InicioActivity inicio = inicio();
        inicio.findViewById(R.id.ll_agenda).performClick();
        fragmento(inicio, Agenda.class).getView().findViewById(R.id.img_btn_invitados).performClick();
        View lista = fragmento(inicio, ListaVisitantes.class).getView();
        RecyclerView filas = lista.findViewById(R.id.rvVisitantes);
        EditText buscar = lista.findViewById(R.id.et_buscar_visitantes);
        buscar.setText("ruiz");
        esperar(() -> filas.getChildCount() == 1);
        assertTrue(textos(filas).contains("Carlos Ruiz"));
        buscar.setText("");
        // Clearing the search brings back all three rows.
        esperar(() -> filas.getChildCount() == 3);

        // Alta, primero sin nombre
        tocar(lista.findViewById(R.id.img_btn_nuevo_contacto));
        // The request intent is read before siguiente starts the add screen, so the result can
        // later be delivered against it.
        Intent pedido = Shadows.shadowOf(inicio).peekNextStartedActivityForResult().intent;
        Activity alta = siguiente(inicio);
        // The first tap on add, with no name yet, only sets this error.
        Shadows.shadowOf(alta).clickMenuItem(R.id.action_agregar);
        assertEquals("Debe ingresar nombre", ((EditText) alta.findViewById(R.id.editTextNombre)).getError().toString());
        escribir(alta, R.id.editTextNombre, "Marta");
        escribir(alta, R.id.editTextApellido, "Silva");
        escribir(alta, R.id.editTextCedula, "4.444.555-6");
        escribir(alta, R.id.editTextTelefono, "094 000 111");
        Shadows.shadowOf(alta).clickMenuItem(R.id.action_agregar);
        // The add screen's result code and intent are handed back to inicio by hand, which the
        // list needs before it shows the fourth row.
        Shadows.shadowOf(inicio).receiveResult(pedido, Shadows.shadowOf(alta).getResultCode(), Shadows.shadowOf(alta).getResultIntent());
        esperar(() -> filas.getChildCount() == 4);
        esperar(() -> visitantes().contains("Marta 094 000 111;"));

        // Edicion del telefono de Carlos
        filas.getChildAt(1).findViewById(R.id.swipeableContent).performClick();
        Activity edicion = siguiente(inicio);
        escribir(edicion, R.id.editTextTelefono, "092 333 999");
        edicion.findViewById(R.id.btnGuardarVisitante).performClick();
        esperar(() -> visitantes().contains("Carlos 092 333 999;"));
        // The local list must hold the new phone at the same index.
        assertEquals("092 333 999", new Utils(inicio).getListaVisitantes().get(1).getTelefono());

        // Baja de Ana deslizando su fila
        borrarDeslizando(filas, 0);
        esperar(() -> filas.getAdapter().getItemCount() == 3);
        // After the delete, the server holds exactly the three remaining visitors, in this order
        // and with the edited phone.
        assertEquals("Carlos 092 333 999;Lucía 093 555 666;Marta 094 000 111;", visitantes());
    }
}
