/*
 * Robolectric tests of the single-visitor invitation opened from the agenda's day 4. datosDeLucia
 * searches the visitor list with "fern", opens the one match and returns the invitation form. The
 * first test checks the duplicate-phone error, adds a companion, sends the invitation, and then
 * checks the SMS recorded by the server, the visit stored under IMX-1001 and the local copy. The
 * other two tests cover leaving before the server answers and keeping the search filter when the
 * activity is recreated.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.fragments.InvitacionGeneradaFragment;
import com.mobile.securitas.v2.ui.fragments.InvitacionParticularFragment;
import com.mobile.securitas.v2.ui.fragments.ListaInvitacionParticularFragment;

import org.junit.Test;

import java.time.format.DateTimeFormatter;

public class InvitacionTest extends PruebaAgenda {

    /** De la agenda, la invitacion del dia 4 para Lucía Fernández, hallada buscando "fern". */
    private static View datosDeLucia(InicioActivity inicio) {
        inicio.findViewById(R.id.ll_agenda).performClick();
        dia(inicio, 4).findViewById(R.id.img_mas_invitados).performClick();
        View lista = fragmento(inicio, ListaInvitacionParticularFragment.class).getView();
        ((EditText) lista.findViewById(R.id.editTextVisitantes)).setText("fern");
        RecyclerView filas = lista.findViewById(R.id.rvVisitantes);
        esperar(() -> filas.getChildCount() == 1);
        assertEquals("[Lucía Fernández, 5.111.222-3]", textos(filas).toString());
        filas.getChildAt(0).findViewById(R.id.linearLayoutMasVisitantes).performClick();
        return fragmento(inicio, InvitacionParticularFragment.class).getView();
    }

    @Test
    public void invitarAUnVisitanteParaUnDiaLeEnviaLaInvitacion() {
        String dia = HOY.plusDays(4).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        InicioActivity inicio = inicio();
        View datos = datosDeLucia(inicio);

        // Primero con el telefono de Ana, que ya es de otro visitante
        EditText telefono = datos.findViewById(R.id.editTextTelefono);
        // This phone already belongs to another visitor, so continuing is refused with an error
        // that names that visitor.
        telefono.setText("091 111 222");
        datos.findViewById(R.id.btnContinuar).performClick();
        assertEquals("El teléfono ya está asignado al visitante Ana Gómez. Verifique su lista de visitantes.",
                telefono.getError().toString());
        telefono.setText("093 555 777");
        // One companion is added before continuing; the server later reports acompaniantes as 1.
        datos.findViewById(R.id.btnAgregarAcompa).performClick();
        datos.findViewById(R.id.btnContinuar).performClick();

        View hecha = fragmento(inicio, InvitacionGeneradaFragment.class).getView();
        assertTrue(textos(hecha).contains("La invitación fue generada con éxito"));
        assertTrue(textos(hecha).contains("Lucía Fernández"));
        // The server's message log holds entries of the form "SMS a <phone> | " followed by the
        // text naming host, guest, date (dd/MM/yyyy) and site.
        assertTrue(servidor.getCorreos().toString(), servidor.getCorreos().contains("SMS a 093 555 777 | Invitación de Juan Pérez"
                + " a Lucía Fernández para el " + dia + " en Barrio Los Pinos - Casa 12"));
        // Index 2 of the server's visitor list is the invited visitor. Her visits are keyed by
        // account code, each holding an array, and the first element is the new one.
        JsonObject lucia = servidor("listavisi").get(2).getAsJsonObject();
        assertEquals("093 555 777", lucia.get("telefono").getAsString());
        JsonObject visita = lucia.getAsJsonObject("sitios_fechas").getAsJsonArray("IMX-1001").get(0).getAsJsonObject();
        // The visit date is stored as the dd/MM/yyyy day followed by a midnight time.
        assertEquals(dia + " 00:00:00", visita.get("fecha").getAsString());
        assertEquals(1, visita.get("acompaniantes").getAsInt());
        // After the server accepts the visit, the local copy no longer has the isNuevo flag set.
        assertFalse(new Utils(inicio).getListaVisitantes().get(2).getSitios_fechas().get("IMX-1001").get(0).isNuevo());
    }

    @Test
    public void salirAntesDeLaRespuestaNoCierraLaApp() {
        InicioActivity inicio = inicio();
        View datos = datosDeLucia(inicio);
        ((EditText) datos.findViewById(R.id.editTextTelefono)).setText("093 555 777");
        // With the server stopped before the tap, salir leaves while the call is pending. The test
        // expects no call still running and an empty fragment_conteiner.
        servidor.stop();
        datos.findViewById(R.id.btnContinuar).performClick();
        salir(inicio);
        sinLlamadasEnCurso();
        assertNull(inicio.getSupportFragmentManager().findFragmentById(R.id.fragment_conteiner));
    }

    @Test
    public void laBusquedaSigueAlRecrearLaPantalla() {
        InicioActivity inicio = inicio();
        inicio.findViewById(R.id.ll_agenda).performClick();
        dia(inicio, 4).findViewById(R.id.img_mas_invitados).performClick();
        ((EditText) fragmento(inicio, ListaInvitacionParticularFragment.class).getView().findViewById(R.id.editTextVisitantes)).setText("fern");
        // recreate() replaces the activity, so the fragment must be looked up on control.get()
        // rather than on the old inicio. The filter text typed before must still narrow the list
        // to one row.
        control.recreate(); // p. ej. al girar el telefono
        RecyclerView filas = fragmento((InicioActivity) control.get(), ListaInvitacionParticularFragment.class).getView().findViewById(R.id.rvVisitantes);
        esperar(() -> filas.getChildCount() == 1);
        assertEquals("[Lucía Fernández, 5.111.222-3]", textos(filas).toString());
    }
}
