package com.mobile.securitas.sistemarastreomobile.activities;

import android.os.Bundle;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Edición de un evento ("Evento" en JSON y su "position" en la lista) con el formulario de
 * AgregarEvento. El evento conserva su código y reemplaza al guardado.
 */
public class EditarEvento extends AgregarEvento {

    private Evento evento;
    private int position;
    private int indice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.pant_titulo_editar_evento));

        evento = gson.fromJson(getIntent().getStringExtra("Evento"), Evento.class);
        position = getIntent().getIntExtra("position", -1);

        txtNombreEvento.setText(evento.getNombre_evento());
        Calendar fecha = Calendar.getInstance();
        fecha.setTime(evento.getFecha());
        dpFechaEvento.updateDate(fecha.get(Calendar.YEAR), fecha.get(Calendar.MONTH), fecha.get(Calendar.DAY_OF_MONTH));

        List<String> listaHoras = Arrays.asList(horas);
        if (evento.getHora_desde() != null && listaHoras.contains(xutil.floatToHora(evento.getHora_desde()))) {
            spHoraDesde.setSelection(listaHoras.indexOf(xutil.floatToHora(evento.getHora_desde())));
        }
        if (evento.getHora_hasta() != null && listaHoras.contains(xutil.floatToHora(evento.getHora_hasta()))) {
            spHoraHasta.setSelection(listaHoras.indexOf(xutil.floatToHora(evento.getHora_hasta())));
        }

        for (int i = 0; i < visitantes.size(); i++) {
            lvVisitantesEvento.setItemChecked(i, evento.getVisitantes().contains(visitantes.get(i).getCd_visitante()));
        }
    }

    @Override
    protected Evento getEvento(PreRegistro preRegistro) {
        return evento;
    }

    /**
     * El evento se busca por su código en la lista guardada; "position" es la fila de la lista
     * que se mostraba.
     */
    @Override
    protected List<Evento> ponerEnLista(List<Evento> lista, Evento evento) {
        indice = lista.indexOf(evento);
        if (indice < 0) {
            indice = position;
        }
        lista.set(indice, evento);
        return lista;
    }

    @Override
    protected void guardarLocal(Evento evento) {
        xutil.setEventotoList(evento, indice);
    }
}
