/*
 * Edits a stored visitor passed in as JSON together with its list position. onCreate decodes the
 * visitor, copies its visit dates, collects the saved events dated today or later (each flagged by
 * whether it lists the visitor) and fills the form. The Visitas and EventosDelVisitante screens
 * receive these lists as JSON, and onActivityResult replaces them with what comes back.
 * guardarVisitante validates the name and phone, writes the visitor and its event membership
 * through Utils, sends every stored visitor with its events through VisitantesRepository, and
 * returns the edited visitor.
 */
package com.mobile.securitas.v2.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.BaseActivity;
import com.mobile.securitas.sistemarastreomobile.activities.Calendario;
import com.mobile.securitas.sistemarastreomobile.activities.EventosDelVisitante;
import com.mobile.securitas.sistemarastreomobile.activities.Visitas;
import com.mobile.securitas.sistemarastreomobile.data.VisitantesRepository;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.model.VisitantesEvento;
import com.mobile.securitas.sistemarastreomobile.model.VisitantesResp;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Edición de un visitante guardado ("visitante" en JSON, "position" en la lista y "onlyVisit").
 * Guarda el cambio en la lista "Visitantes" y en el servidor como AgregarVisitante con uno nuevo,
 * y devuelve el visitante en JSON bajo "Visitante" con RESULT_OK.
 */
public class EditarVisitante extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the visit-dates result from the events
     * result.
     */
    private static final int REQUEST_FECHAS = 1;
    private static final int REQUEST_EVENTOS = 2;

    private EditText txtNombre, txtApellido, txtCedula, txtTelefono;
    private Visitante visitante;
    private int position;
    /**
     * Visit dates edited on this screen. They reach the visitor only in guardarVisitante, so
     * leaving without saving discards them.
     */
    private List<Date> visitas;
    /** Eventos desde hoy, marcados los que incluyen al visitante. */
    private List<Evento> eventos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xutil = new Utils(this);
        setContentView(R.layout.pantalla_editar_visitante);
        setTitle(getString(R.string.pant_titulo_editar_visitante));

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with the visitor JSON. A missing position
        // defaults to -1, which leaves saving to rely only on indexOf or on appending.
        visitante = gson.fromJson(extras.getString("visitante"), Visitante.class);
        position = extras.getInt("position", -1);
        // Como en AgregarVisitante, onlyVisit deja solo los datos del visitante
        if (extras.getBoolean("onlyVisit")) {
            findViewById(R.id.botoneraVisit).setVisibility(View.GONE);
        }

        // A visitor without dates gets an empty list, so the Visitas screen and setVisitas always
        // receive a list.
        visitas = visitante.getVisitas() != null ? visitante.getVisitas() : new ArrayList<Date>();
        List<Evento> guardados = xutil.getListaEventos();
        // With hoy at 00:00 today, an event dated today at 00:00 compares as 0 and is kept, while
        // one dated yesterday is dropped.
        Date hoy = Calendario.getDateWithoutTime(new Date());
        if (guardados != null) {
            for (Evento evento : guardados) {
                if (evento.getFecha().compareTo(hoy) >= 0) {
                    // The check flag starts as current membership. EventosDelVisitante edits these
                    // flags, and guardarVisitante turns them back into membership.
                    evento.setCheck(evento.getVisitantes().contains(visitante.getCd_visitante()));
                    eventos.add(evento);
                }
            }
        }

        txtNombre = findViewById(R.id.editTextNombre);
        txtApellido = findViewById(R.id.editTextApellido);
        txtCedula = findViewById(R.id.editTextCedula);
        txtTelefono = findViewById(R.id.editTextTelefono);
        txtNombre.setText(visitante.getNombre());
        txtApellido.setText(visitante.getApellido());
        txtCedula.setText(visitante.getCedula());
        txtTelefono.setText(visitante.getTelefono());

        findViewById(R.id.btnVisitas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditarVisitante.this, Visitas.class);
                intent.putExtra("Visitas", gson.toJson(visitas));
                startActivityForResult(intent, REQUEST_FECHAS);
            }
        });
        findViewById(R.id.btnEventos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditarVisitante.this, EventosDelVisitante.class);
                intent.putExtra("Eventos", gson.toJson(eventos));
                startActivityForResult(intent, REQUEST_EVENTOS);
            }
        });
        findViewById(R.id.btnGuardarVisitante).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardarVisitante();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the current dates and events unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_FECHAS && data.getStringExtra("Visitas") != null) {
            // TypeToken keeps the generic element type, so Gson rebuilds a list of Date (or Evento
            // below) and not of generic objects.
            visitas = gson.fromJson(data.getStringExtra("Visitas"), new TypeToken<ArrayList<Date>>() {
            }.getType());
        } else if (requestCode == REQUEST_EVENTOS && data.getStringExtra("Eventos") != null) {
            eventos = gson.fromJson(data.getStringExtra("Eventos"), new TypeToken<ArrayList<Evento>>() {
            }.getType());
        }
    }

    /**
     * Devuelve true si el teléfono ya es de otro visitante (el propio no cuenta).
     */
    private boolean telefonoDeOtro(String telefono) {
        // Scans all stored visitors. The first other visitor with the same phone puts its name in
        // the error on the phone field, and the scan stops there.
        for (Visitante otro : xutil.getListaVisitantes()) {
            // The visitor being edited is skipped by cd_visitante, so keeping its own number
            // passes the check.
            if (otro.getCd_visitante() != visitante.getCd_visitante() && telefono.equals(otro.getTelefono())) {
                txtTelefono.setError(getString(R.string.pant_telefono_asignado, otro.getNameYAPe()));
                return true;
            }
        }
        return false;
    }

    /**
     * Both field errors can show at once. The duplicate phone check runs only when the phone is
     * not empty, and any error returns before anything is changed or stored.
     */
    private void guardarVisitante() {
        String nombre = txtNombre.getText().toString();
        String telefono = txtTelefono.getText().toString();
        boolean cancel = false;

        if (nombre.isEmpty()) {
            txtNombre.setError(getString(R.string.pant_debe_ingresar_nombre));
            cancel = true;
        }
        if (telefono.isEmpty()) {
            txtTelefono.setError(getString(R.string.pant_debe_ingresar_telefono));
            cancel = true;
        } else if (telefonoDeOtro(telefono)) {
            cancel = true;
        }
        if (cancel) {
            return;
        }

        // Runs only after validation passes, so a rejected save leaves the visitor object as it
        // was.
        visitante.setNombre(nombre);
        visitante.setApellido(txtApellido.getText().toString());
        visitante.setCedula(txtCedula.getText().toString());
        visitante.setTelefono(telefono);
        visitante.setVisitas(visitas);

        // Los eventos marcados incluyen al visitante; los desmarcados lo quitan
        List<Evento> listaEventos = xutil.getListaEventos() != null ? xutil.getListaEventos() : new ArrayList<Evento>();
        // Iterates the full stored list, including past events not offered here. Only events that
        // indexOf finds in the edited list (by Evento equality) are changed, so past events keep
        // their membership.
        for (Evento evento : listaEventos) {
            int i = eventos.indexOf(evento);
            if (i >= 0) {
                // The visitor is removed first and added back only when its flag is checked, so
                // the stored event follows the flag from EventosDelVisitante whatever its earlier
                // membership.
                evento.removeVisitante(visitante.getCd_visitante());
                if (eventos.get(i).isCheck()) {
                    evento.addVisitante(visitante.getCd_visitante());
                }
            }
        }
        // Events are stored before the visitor list is written, and the upload loop below reads
        // membership from this same listaEventos.
        xutil.setListaEventos(listaEventos);

        List<Visitante> listaVisitantes = xutil.getListaVisitantes();
        // Finds the visitor in the stored list with indexOf. If nothing matches, the passed
        // position is used when it is in range; otherwise the visitor is appended. For example,
        // position 3 in a list of 2 visitors is out of range, so the visitor is added at the end.
        int indice = listaVisitantes.indexOf(visitante);
        if (indice < 0 && position >= 0 && position < listaVisitantes.size()) {
            indice = position;
        }
        if (indice >= 0) {
            xutil.setVisitanteList(visitante, indice);
        } else {
            xutil.addVisitanteList(visitante);
        }

        // Como AgregarVisitante: se envían todos los visitantes con sus eventos
        PreRegistro preRegistro = xutil.getPreRegistro();
        // The payload holds every stored visitor, not only the edited one. Each VisitantesResp
        // gets one VisitantesEvento per stored event that lists that visitor, stamped with the
        // pre-registration id and the current time.
        List<VisitantesResp> listaGuardar = new ArrayList<>();
        for (Visitante visit : xutil.getListaVisitantes()) {
            VisitantesResp vResp = new VisitantesResp(visit);
            for (Evento evento : listaEventos) {
                if (evento.getVisitantes().contains(visit.getCd_visitante())) {
                    vResp.getVisitantesEventos().add(new VisitantesEvento(preRegistro.getId_pr(),
                            evento.get_cd_evento(), visit.getCd_visitante(), "tomcatapp",
                            Calendar.getInstance().getTime()));
                }
            }
            listaGuardar.add(vResp);
        }
        // Local storage is already updated before this call, whatever the repository then does
        // with the upload.
        VisitantesRepository.getInstance().guardarVisitantes(listaGuardar);

        Toast.makeText(getApplicationContext(), getString(R.string.pant_visitante_guardado), Toast.LENGTH_SHORT).show();

        Intent intent = new Intent();
        intent.putExtra("Visitante", gson.toJson(visitante));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected void search(Editable s) {
    }
}
