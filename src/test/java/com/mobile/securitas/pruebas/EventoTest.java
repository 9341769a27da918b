package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.fragments.Agenda;
import com.mobile.securitas.v2.ui.fragments.DiaAgendaFragment;
import com.mobile.securitas.v2.ui.fragments.EventoGeneradoFragment;
import com.mobile.securitas.v2.ui.fragments.NuevoEventoHoraFragment;
import com.mobile.securitas.v2.ui.fragments.NuevoEventoInvitadoFragment;
import com.mobile.securitas.v2.ui.fragments.NuevoEventoNombreFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@Config(qualifiers = "w360dp-h760dp")
public class EventoTest extends PruebaApp {

    private static DiaAgendaFragment dia(InicioActivity inicio, int dias) {
        inicio.findViewById(R.id.ll_agenda).performClick();
        Agenda agenda = PasosAgenda.fragmento(inicio, Agenda.class);
        PasosAgenda.celda(agenda.getView().findViewById(R.id.calendarServicio), LocalDate.now().plusDays(dias)).performClick();
        return PasosAgenda.fragmento(inicio, DiaAgendaFragment.class);
    }

    /** Los errores de los suscriptores de EventBus (que EventBus solo registra en el log). */
    public static class Fallas {
        final List<Throwable> errores = new ArrayList<>();

        @Subscribe
        public void error(SubscriberExceptionEvent e) {
            errores.add(e.throwable);
        }
    }

    private static JsonObject evento(JsonArray eventos, String nombre) {
        for (int i = 0; i < eventos.size(); i++) {
            if (eventos.get(i).getAsJsonObject().get("nombre_evento").getAsString().equals(nombre)) {
                return eventos.get(i).getAsJsonObject();
            }
        }
        throw new AssertionError("no está el evento " + nombre + " en " + eventos);
    }

    @Test
    public void nuevoEventoConInvitadosYSuEdicionQuedanEnElServidor() {
        InicioActivity inicio = PasosAgenda.inicio();
        dia(inicio, 2).getView().findViewById(R.id.img_mas_eventos).performClick();

        NuevoEventoHoraFragment hora = PasosAgenda.fragmento(inicio, NuevoEventoHoraFragment.class);
        ((Spinner) hora.getView().findViewById(R.id.spinner_hora_desde)).setSelection(37);
        ((Spinner) hora.getView().findViewById(R.id.spinner_hora_hasta)).setSelection(45);
        esperar(() -> true);
        hora.getView().findViewById(R.id.btn_nuevo_evento).performClick();

        NuevoEventoNombreFragment nombre = PasosAgenda.fragmento(inicio, NuevoEventoNombreFragment.class);
        EditText campo = nombre.getView().findViewById(R.id.et_nombre_del_evento_2);
        nombre.getView().findViewById(R.id.btn_nuevo_evento_2).performClick();
        assertEquals("Campo obligatorio", campo.getError().toString());
        campo.setText("Asado");
        nombre.getView().findViewById(R.id.btn_nuevo_evento_2).performClick();

        NuevoEventoInvitadoFragment invitados = PasosAgenda.fragmento(inicio, NuevoEventoInvitadoFragment.class);
        EditText buscar = invitados.getView().findViewById(R.id.editTextVisitante);
        PasosAgenda.tocarEn(buscar, buscar.getWidth() - 2);
        Intent pedido = Shadows.shadowOf(inicio).peekNextStartedActivityForResult().intent;
        Activity mas = siguiente(inicio);
        RecyclerView lista = mas.findViewById(R.id.rvVisitantes);
        esperar(() -> lista.getChildCount() == 3);
        lista.getChildAt(0).performClick();
        lista.getChildAt(1).performClick();
        mas.findViewById(R.id.img_btn_back_calendario).performClick();
        Shadows.shadowOf(inicio).receiveResult(pedido, Shadows.shadowOf(mas).getResultCode(), Shadows.shadowOf(mas).getResultIntent());
        invitados.getView().findViewById(R.id.btn_nuevo_evento_3).performClick();

        EventoGeneradoFragment hecho = PasosAgenda.fragmento(inicio, EventoGeneradoFragment.class);
        assertTrue(textos(hecho.getView()).contains("La invitación fue generada con éxito"));
        JsonArray eventos = PasosAgenda.servidor().getAsJsonArray("listaeve");
        assertEquals(2, eventos.size());
        JsonObject asado = evento(eventos, "Asado");
        assertEquals("Asado", asado.get("nombre_evento").getAsString());
        assertEquals("[1,2]", asado.get("cd_visitantes").toString());
        assertEquals(18.0, asado.get("hora_desde").getAsDouble(), 0.01);
        assertEquals(22.0, asado.get("hora_hasta").getAsDouble(), 0.01);

        // Edicion: se quita a Carlos del cumpleaños
        hecho.getView().findViewById(R.id.img_cerrar_solucitud_servicio_2).performClick();
        DiaAgendaFragment cumple = dia(inicio, 5);
        RecyclerView filas = cumple.getView().findViewById(R.id.recyclerView_eventos);
        esperar(() -> filas.getChildCount() == 1);
        filas.getChildAt(0).findViewById(R.id.swipeableContent).performClick();
        NuevoEventoInvitadoFragment edicion = PasosAgenda.fragmento(inicio, NuevoEventoInvitadoFragment.class);
        RecyclerView elegidos = edicion.getView().findViewById(R.id.rvVisitantesInvitados);
        esperar(() -> elegidos.getChildCount() == 2);
        Fallas fallas = new Fallas();
        EventBus.getDefault().register(fallas);
        PasosAgenda.tocarEn(elegidos.getChildAt(1).findViewById(R.id.removeVisit), -1);
        EventBus.getDefault().unregister(fallas);
        assertEquals(1, elegidos.getAdapter().getItemCount());
        assertTrue(fallas.errores.isEmpty());
        edicion.getView().findViewById(R.id.btn_nuevo_evento_3).performClick();
        PasosAgenda.fragmento(inicio, EventoGeneradoFragment.class);
        eventos = PasosAgenda.servidor().getAsJsonArray("listaeve");
        assertEquals(2, eventos.size());
        assertEquals(1, evento(eventos, "Cumpleaños de Sofía").get("cd_evento").getAsInt());
        assertEquals("[1]", evento(eventos, "Cumpleaños de Sofía").get("cd_visitantes").toString());
    }
}
