package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.fragments.Agenda;
import com.mobile.securitas.v2.ui.fragments.DiaAgendaFragment;

import org.junit.Test;

import java.time.LocalDate;

public class AgendaTest extends PruebaApp {

    @Test
    public void borrarLaVisitaYElEventoDeUnDiaLosQuitaDelServidor() {
        InicioActivity inicio = PasosAgenda.inicio();
        inicio.findViewById(R.id.ll_agenda).performClick();
        Agenda agenda = PasosAgenda.fragmento(inicio, Agenda.class);
        PasosAgenda.celda(agenda.getView().findViewById(R.id.calendarServicio), LocalDate.now().plusDays(1)).performClick();
        DiaAgendaFragment visitas = PasosAgenda.fragmento(inicio, DiaAgendaFragment.class);
        assertTrue(textos(visitas.getView()).contains("Ana Gómez"));
        PasosAgenda.deslizar(visitas.getView().findViewById(R.id.recyclerView_inivitados), 0);
        PasosAgenda.confirmar();
        esperar(() -> PasosAgenda.servidor().getAsJsonArray("listavisi").get(0).getAsJsonObject()
                .getAsJsonObject("sitios_fechas").getAsJsonArray("IMX-1001").size() == 0);
        assertTrue(new Utils(inicio).getListaVisitantes().get(0).getSitios_fechas().get("IMX-1001").isEmpty());

        inicio.onBackPressed();
        agenda = PasosAgenda.fragmento(inicio, Agenda.class);
        PasosAgenda.celda(agenda.getView().findViewById(R.id.calendarServicio), LocalDate.now().plusDays(5)).performClick();
        DiaAgendaFragment dia = PasosAgenda.fragmento(inicio, DiaAgendaFragment.class);
        assertTrue(textos(dia.getView()).contains("Cumpleaños de Sofía"));

        PasosAgenda.deslizar(dia.getView().findViewById(R.id.recyclerView_eventos), 0);
        PasosAgenda.confirmar();

        esperar(() -> PasosAgenda.servidor().getAsJsonArray("listaeve").size() == 0);
        assertTrue(new Utils(inicio).getListaEventos().isEmpty());
        assertEquals(0, ((RecyclerView) dia.getView().findViewById(R.id.recyclerView_eventos)).getAdapter().getItemCount());
    }
}
