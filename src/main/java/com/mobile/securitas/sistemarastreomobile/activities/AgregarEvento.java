/*
 * Collects an event's name, date, hour range and guests, adds it to the stored event list and
 * uploads the whole list. It touches local storage only after the server accepts the list. The
 * hooks getEvento, ponerEnLista and guardarLocal let EditarEvento reuse the same form and flow: it
 * keeps the loaded event and its code, replaces it in the list instead of appending it, and
 * overwrites it locally by index. Hours are chosen as positions in R.array.horas and stored as the
 * floats that xutil.horaToFloat makes from those labels.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.CuentaImix;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.net.HttpURLConnection;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Alta de un evento: nombre, fecha, horario (posiciones de R.array.horas) e invitados. La lista
 * "Eventos" con el evento nuevo se envía al servidor (guardarEventos) y se guarda localmente
 * cuando el servidor la acepta.
 */
public class AgregarEvento extends BaseActivity {

    protected EditText txtNombreEvento;
    protected DatePicker dpFechaEvento;
    protected Spinner spHoraDesde, spHoraHasta;
    protected ListView lvVisitantesEvento;
    protected List<Visitante> visitantes;
    protected String[] horas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xutil = new Utils(this);
        setContentView(R.layout.pantalla_agregar_evento);
        setTitle(getString(R.string.pant_titulo_agregar_evento));

        txtNombreEvento = findViewById(R.id.editTextNombreEvento);
        dpFechaEvento = findViewById(R.id.dpFechaEvento);
        spHoraDesde = findViewById(R.id.spHoraDesde);
        spHoraHasta = findViewById(R.id.spHoraHasta);
        lvVisitantesEvento = findViewById(R.id.lvVisitantesEvento);

        // No se agendan eventos en días pasados
        dpFechaEvento.setMinDate(Calendario.getDateWithoutTime(Calendar.getInstance()).getTime());

        horas = getResources().getStringArray(R.array.horas);
        ArrayAdapter<String> adapterHoras = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, horas);
        adapterHoras.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spHoraDesde.setAdapter(adapterHoras);
        spHoraHasta.setAdapter(adapterHoras);
        // The end spinner defaults to the last hour and the start spinner to the first, so an
        // untouched form passes the hasta > desde check whenever the array has at least two
        // entries.
        spHoraHasta.setSelection(horas.length - 1);

        visitantes = xutil.getListaVisitantes();
        if (visitantes == null) {
            visitantes = new ArrayList<>();
        }
        // multiple_choice rows let several visitors be checked; position i in this ListView
        // matches visitantes.get(i), which guardarEvento relies on.
        lvVisitantesEvento.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, visitantes));

        findViewById(R.id.btnGuardarEvento).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardarEvento();
            }
        });
    }

    /**
     * El evento a guardar: uno nuevo con el siguiente código libre.
     */
    protected Evento getEvento(PreRegistro preRegistro) {
        // A new event takes its client and pre-registration ids from preRegistro, its next free
        // code from xutil.getLastCd(2), and starts with an empty guest list; the caller fills the
        // remaining fields.
        Evento evento = new Evento(preRegistro.getCd_cliente(), xutil.getLastCd(2), preRegistro.getId_pr(), null, "", new ArrayList<Integer>());
        CuentaImix cuenta = xutil.getSelectedCuentaImix();
        // The account comes from the selected IMIX account when one is chosen, otherwise from the
        // client.
        evento.setCuenta_imix(cuenta != null ? cuenta.getCuenta_imix() : xutil.getCliente().getCuenta_imix());
        return evento;
    }

    /**
     * La lista guardada con el evento puesto en su lugar (aquí, agregado al final).
     */
    protected List<Evento> ponerEnLista(List<Evento> lista, Evento evento) {
        lista.add(evento);
        return lista;
    }

    /**
     * Called only from the success branch of the upload, so a rejected or failed upload leaves
     * local storage untouched.
     */
    protected void guardarLocal(Evento evento) {
        xutil.addEventotoList(evento);
    }

    /**
     * Validates the form, builds the event, puts it into the stored list and sends that list; the
     * screen closes only when the server reports success.
     */
    private void guardarEvento() {
        String nombre = txtNombreEvento.getText().toString().trim();
        if (nombre.isEmpty()) {
            txtNombreEvento.setError(getString(R.string.pant_debe_ingresar_nombre_evento));
            return;
        }
        int desde = spHoraDesde.getSelectedItemPosition();
        int hasta = spHoraHasta.getSelectedItemPosition();
        // Compares spinner positions, not times: desde 3 with hasta 3 or 2 is rejected, while
        // desde 3 with hasta 5 passes.
        if (hasta <= desde) {
            Toast.makeText(this, getString(R.string.pant_error_horario), Toast.LENGTH_SHORT).show();
            return;
        }

        PreRegistro preRegistro = xutil.getPreRegistro();
        final Evento evento = getEvento(preRegistro);
        evento.setNombre_evento(nombre);
        // DatePicker months are 0-based and LocalDate months are 1-based, so a picked March
        // (getMonth() = 2) becomes LocalDate month 3.
        evento.setFecha(Calendario.getDateWithoutTime(LocalDate.of(dpFechaEvento.getYear(), dpFechaEvento.getMonth() + 1, dpFechaEvento.getDayOfMonth())));
        evento.setHora_desde(xutil.horaToFloat(horas[desde]));
        evento.setHora_hasta(xutil.horaToFloat(horas[hasta]));

        List<Integer> invitados = new ArrayList<>();
        SparseBooleanArray marcados = lvVisitantesEvento.getCheckedItemPositions();
        // getCheckedItemPositions can return null when the ListView has no choice mode; the guard
        // then leaves the guest list empty.
        for (int i = 0; i < visitantes.size(); i++) {
            if (marcados != null && marcados.get(i)) {
                invitados.add(visitantes.get(i).getCd_visitante());
            }
        }
        evento.setCd_visitantes(invitados);

        List<Evento> guardados = xutil.getListaEventos();
        // With nothing stored yet, the list starts empty and the server receives a single event.
        List<Evento> lista = ponerEnLista(guardados != null ? guardados : new ArrayList<Evento>(), evento);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ContenedorResponse> call = apiService.guardarEventos(lista, preRegistro.getId_pr(), preRegistro.getCd_cliente());
        call.enqueue(new Callback<ContenedorResponse>() {
            @Override
            public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                // Success needs HTTP 200, a body and cd_error 0; any other response keeps the user
                // on the form with an error toast.
                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null && response.body().getError().getCd_error() == 0) {
                    guardarLocal(evento);
                    Toast.makeText(getApplicationContext(), getString(R.string.pant_evento_guardado), Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the caller that the stored event list has changed.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.pant_error_guardar_evento), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                Log.e("Error", "Error guardar evento", t);
                Toast.makeText(getApplicationContext(), getString(R.string.pant_error_servidor), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected void search(Editable s) {
    }
}
