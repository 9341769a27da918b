/*
 * Robolectric tests of the agenda's event and visitor flows. They cover the new-event wizard
 * (hours, name, guests, confirmation), editing an event's guest list, editing a visitor while the
 * search filter is on, and leaving before the server replies. eventos() reads servidor("listaeve")
 * and flattens it into one sorted string, so a whole event list is compared in a single assertion.
 * Fallas gathers the exceptions that EventBus reports as SubscriberExceptionEvent, so a failing
 * subscriber turns into an assertion failure rather than a log line.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.activitys.v2_MasVisitantes;
import com.mobile.securitas.v2.ui.fragments.EventoGeneradoFragment;
import com.mobile.securitas.v2.ui.fragments.NuevoEventoHoraFragment;
import com.mobile.securitas.v2.ui.fragments.NuevoEventoInvitadoFragment;
import com.mobile.securitas.v2.ui.fragments.NuevoEventoNombreFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.Shadows;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventoTest extends PruebaAgenda {

    /** Los errores de los suscriptores de EventBus, que EventBus solo deja en el log. */
    public static class Fallas {
        /**
         * error(...) fills this list only while the instance is registered on the default bus. The
         * test registers it, acts, unregisters it, then expects the list to be empty.
         */
        final List<Throwable> errores = new ArrayList<>();

        @Subscribe
        public void error(SubscriberExceptionEvent e) {
            errores.add(e.throwable);
        }
    }

    /** Cada evento del servidor como "cd nombre dia desde-hasta [invitados]", ordenados. */
    private static String eventos() {
        List<String> l = new ArrayList<>();
        for (JsonElement e : servidor("listaeve")) {
            JsonObject o = e.getAsJsonObject();
            // Each entry is cd_evento, the name, the first 10 characters of fecha (the dd/MM/yyyy
            // part), hora_desde-hora_hasta as floats, and the raw cd_visitantes JSON, e.g. "2
            // Asado <date> 18.0-22.0 [1,2]".
            l.add(o.get("cd_evento").getAsInt() + " " + o.get("nombre_evento").getAsString() + " " + o.get("fecha").getAsString()
                    .substring(0, 10) + " " + o.get("hora_desde").getAsFloat() + "-" + o.get("hora_hasta").getAsFloat() + " " + o.get("cd_visitantes"));
        }
        // Sorting removes any dependence on the server's order. Because cd_evento leads each
        // string, one-digit codes come out in numeric order: "1 ..." before "2 ...".
        Collections.sort(l);
        return l.toString();
    }

    @Test
    public void nuevoEventoConInvitadosYSuEdicionQuedanEnElServidor() {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // cumple ends in a space so the birthday's guest array can be placed between it and asado.
        // asado starts with ", " and ends with "]", so "[" + cumple + "[1,2]" + asado matches
        // List.toString of the two sorted entries.
        String cumple = "1 Cumpleaños de Sofía " + HOY.plusDays(5).format(f) + " 18.0-23.0 ";
        String asado = ", 2 Asado " + HOY.plusDays(2).format(f) + " 18.0-22.0 [1,2]]";
        InicioActivity inicio = inicio();
        inicio.findViewById(R.id.ll_agenda).performClick();
        dia(inicio, 2).findViewById(R.id.img_mas_eventos).performClick();

        View hora = fragmento(inicio, NuevoEventoHoraFragment.class).getView();
        ((Spinner) hora.findViewById(R.id.spinner_hora_desde)).setSelection(37);
        ((Spinner) hora.findViewById(R.id.spinner_hora_hasta)).setSelection(45);
        esperar(() -> true);
        hora.findViewById(R.id.btn_nuevo_evento).performClick();

        View nombre = fragmento(inicio, NuevoEventoNombreFragment.class).getView();
        EditText campo = nombre.findViewById(R.id.et_nombre_del_evento_2);
        nombre.findViewById(R.id.btn_nuevo_evento_2).performClick();
        // Tapping next with an empty name keeps the wizard on the name step and sets the field's
        // error. Only the second tap, after a name is typed, moves on.
        assertEquals("Campo obligatorio", campo.getError().toString());
        campo.setText("Asado");
        nombre.findViewById(R.id.btn_nuevo_evento_2).performClick();

        // Los invitados se eligen en la lista completa que abre el icono derecho del campo
        View invitados = fragmento(inicio, NuevoEventoInvitadoFragment.class).getView();
        View buscar = invitados.findViewById(R.id.editTextVisitante);
        // Both coordinates are width - 2, so the touch lands just inside the field's right edge.
        dedo(buscar, buscar.getWidth() - 2, buscar.getWidth() - 2);
        // peek leaves the intent queued for siguiente to take the activity. The intent is kept so
        // the result can be routed back with receiveResult.
        Intent pedido = Shadows.shadowOf(inicio).peekNextStartedActivityForResult().intent;
        Activity mas = siguiente(inicio);
        RecyclerView lista = mas.findViewById(R.id.rvVisitantes);
        esperar(() -> lista.getChildCount() == 3);
        // The wait expects three rows. Tapping the first two selects visitors 1 and 2, which must
        // appear as [1,2] on the new event.
        lista.getChildAt(0).performClick();
        lista.getChildAt(1).performClick();
        mas.findViewById(R.id.img_btn_back_calendario).performClick();
        Shadows.shadowOf(inicio).receiveResult(pedido, Shadows.shadowOf(mas).getResultCode(), Shadows.shadowOf(mas).getResultIntent());
        invitados.findViewById(R.id.btn_nuevo_evento_3).performClick();

        View hecho = fragmento(inicio, EventoGeneradoFragment.class).getView();
        assertTrue(textos(hecho).contains("La invitación fue generada con éxito"));
        // Before any edit, both the existing birthday (code 1) and the new Asado (code 2) list
        // guests [1,2].
        assertEquals("[" + cumple + "[1,2]" + asado, eventos());

        // Edicion del cumpleaños: se quita a Carlos con el boton de su fila
        hecho.findViewById(R.id.img_cerrar_solucitud_servicio_2).performClick();
        inicio.findViewById(R.id.ll_agenda).performClick();
        RecyclerView filas = dia(inicio, 5).findViewById(R.id.recyclerView_eventos);
        esperar(() -> filas.getChildCount() == 1);
        // Day 5 holds only the birthday, so its single row is opened, which reopens the guest step
        // in edit mode with two chosen guests.
        filas.getChildAt(0).findViewById(R.id.swipeableContent).performClick();
        View edicion = fragmento(inicio, NuevoEventoInvitadoFragment.class).getView();
        RecyclerView elegidos = edicion.findViewById(R.id.rvVisitantesInvitados);
        esperar(() -> elegidos.getChildCount() == 2);
        // Solo Lucía queda para invitar: los ya invitados no se ofrecen de nuevo
        assertEquals(1, ((AutoCompleteTextView) edicion.findViewById(R.id.editTextVisitante)).getAdapter().getCount());
        Fallas fallas = new Fallas();
        // Fallas is registered only around the remove touch, so only exceptions raised by that
        // touch are collected.
        EventBus.getDefault().register(fallas);
        // The second chosen guest (child 1) is removed, which must leave one guest in the adapter.
        dedo(elegidos.getChildAt(1).findViewById(R.id.removeVisit), -1, -1);
        EventBus.getDefault().unregister(fallas);
        assertEquals(1, elegidos.getAdapter().getItemCount());
        assertEquals(Collections.emptyList(), fallas.errores);
        edicion.findViewById(R.id.btn_nuevo_evento_3).performClick();
        fragmento(inicio, EventoGeneradoFragment.class);
        // After saving, the birthday's guests drop to [1] while Asado keeps [1,2].
        assertEquals("[" + cumple + "[1]" + asado, eventos());
    }

    @Test
    public void editarUnInvitadoConLaBusquedaFiltradaNoPierdeALosDemas() {
        Utils u = new Utils(inicio());
        // With "carlos" typed, the filter leaves one row. The visitor list in Utils is edited
        // below while that filter is still on.
        v2_MasVisitantes mas = abrir(v2_MasVisitantes.class, null);
        RecyclerView lista = mas.findViewById(R.id.rvVisitantes);
        EditText buscar = mas.findViewById(R.id.et_buscar_visitantes);
        buscar.setText("carlos");
        assertEquals(1, lista.getAdapter().getItemCount());

        // Carlos is edited (AgregarVisitante stores him and answers with him)
        List<Visitante> guardados = u.getListaVisitantes();
        // This mimics AgregarVisitante: visitor code 2 gets a new surname, is saved through Utils,
        // and is handed back as JSON in the "Visitante" extra of a RESULT_OK result.
        Visitante carlos = guardados.stream().filter(v -> v.getCd_visitante() == 2).findFirst().get();
        carlos.setApellido("Ruiz Díaz");
        u.setListaVisitantes(guardados);
        mas.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("Visitante", Utils.gson.toJson(carlos)));
        // Clearing the search must show all three visitors again, with the edited name among the
        // row texts.
        buscar.setText("");
        assertEquals(3, lista.getAdapter().getItemCount());
        esperar(() -> lista.getChildCount() == 3);
        assertTrue(textos(lista).toString(), textos(lista).contains("Carlos Ruiz Díaz"));
    }

    @Test
    public void salirAntesDeLaRespuestaNoCierraLaApp() {
        InicioActivity inicio = inicio();
        inicio.findViewById(R.id.ll_agenda).performClick();
        RecyclerView filas = dia(inicio, 5).findViewById(R.id.recyclerView_eventos);
        esperar(() -> filas.getChildCount() == 1);
        filas.getChildAt(0).findViewById(R.id.swipeableContent).performClick();
        View edicion = fragmento(inicio, NuevoEventoInvitadoFragment.class).getView();
        // Stopping the server before the save tap means no reply can arrive before salir leaves
        // the screen. The test then expects no call still running and no fragment left in
        // fragment_conteiner.
        servidor.stop();
        edicion.findViewById(R.id.btn_nuevo_evento_3).performClick();
        salir(inicio);
        sinLlamadasEnCurso();
        assertNull(inicio.getSupportFragmentManager().findFragmentById(R.id.fragment_conteiner));
    }
}
