/*
 * Builds a new-event form for a date passed as the "selectdDate" argument. The form shows the
 * date, starts with only the hour section visible, and fills both hour spinners from the horas
 * array. onItemSelected records the chosen spinner positions in horaD and horaH, and the button
 * click goes through onClick to validarSiguienteAccion. The date is read in onCreate and used when
 * the view is built in onCreateView, so the argument must be set before the fragment is created.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;

import java.time.LocalDate;

import org.greenrobot.eventbus.EventBus;

public class NuevoEventoFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private ConstraintLayout cl_hora, cl_nombre, cl_invitados;
    private TextView tw_hora_seleccionada, tw_fecha_selecionada;
    private EditText et_nombre_del_evento;
    private Spinner spinnerHoraDesde, spinnerHoraHasta;
    /**
     * Read from the arguments in onCreate; setElement dereferences it, so the argument must be
     * present.
     */
    private LocalDate selectdDate;
    private ArrayAdapter adapterHoras;
    private Button btn_nuevo_evento;
    /**
     * Spinner positions, which index both the adapter and horas; position 0 is where each spinner
     * starts.
     */
    private int horaD, horaH;
    private TextView txt_titulo_nuevo_evento;
    private String nombre_evento;
    /**
     * Loaded from R.array.horas, the same resource the spinner adapter uses, so a spinner position
     * indexes it directly.
     */
    private String[] horas;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        horas = getResources().getStringArray(R.array.horas);
        if (getArguments() != null) {
            selectdDate = (LocalDate) getArguments().getSerializable("selectdDate");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_fragment_nuevo_evento, container, false);
        // Must run first, because setHandleElements and setAdapterAreas use the fields it assigns.
        setElement(view);
        setHandleElements();
        setAdapterAreas();

        return view;
    }

    private void setHandleElements() {
        btn_nuevo_evento.setOnClickListener(this);
    }

    private void setElement(View view) {
        txt_titulo_nuevo_evento = view.findViewById(R.id.txt_titulo_nuevo_evento);
        tw_hora_seleccionada = view.findViewById(R.id.tw_hora_seleccionada);
        tw_fecha_selecionada = view.findViewById(R.id.tw_fecha_selecionada);
        // Joins the fields without zero padding; for day 5 of month 3 the text starts "5 - 3 - "
        // followed by the year.
        tw_fecha_selecionada.setText(selectdDate.getDayOfMonth() + " - " + selectdDate.getMonthValue() + " - " + selectdDate.getYear());

        cl_hora = view.findViewById(R.id.cl_horas);
        cl_invitados = view.findViewById(R.id.cl_invitados);
        cl_nombre = view.findViewById(R.id.cl_nombre);
        // Only the hour section is visible at first; the guest and name sections start hidden.
        cl_invitados.setVisibility(View.GONE);
        cl_nombre.setVisibility(View.GONE);

        et_nombre_del_evento = view.findViewById(R.id.et_nombre_del_evento);
        spinnerHoraDesde = view.findViewById(R.id.spinner_hora_desde);
        spinnerHoraHasta = view.findViewById(R.id.spinner_hora_hasta);
        btn_nuevo_evento = view.findViewById(R.id.btn_nuevo_evento);
    }

    private void setAdapterAreas() {
        // One adapter backs both spinners, so both offer the same list of hours.
        adapterHoras = ArrayAdapter.createFromResource(getActivity(), R.array.horas, R.layout.simple_spinner_item);
        adapterHoras.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerHoraDesde.setAdapter(adapterHoras);
        // Both spinners share this listener, and onItemSelected tells them apart by view id.
        spinnerHoraDesde.setOnItemSelectedListener(this);
        spinnerHoraHasta.setAdapter(adapterHoras);
        spinnerHoraHasta.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Stores the selected position for whichever spinner fired, keyed by its view id.
        switch (adapterView.getId()) {
            case R.id.spinner_hora_desde:
                horaD = position;
                break;
            case R.id.spinner_hora_hasta:
                horaH = position;
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View v) {
        // Only btn_nuevo_evento is registered with this listener.
        switch (v.getId()) {
            case R.id.btn_nuevo_evento:
                validarSiguienteAccion();
                break;
        }
    }

    private void validarSiguienteAccion() {
    }

    private void validarInvitados() {
    }

    private void validarNombre() {
        if (et_nombre_del_evento.getText().length() > 0) {
            nombre_evento = et_nombre_del_evento.getText().toString();
            txt_titulo_nuevo_evento.setText(nombre_evento);
            cl_nombre.setVisibility(View.GONE);
            cl_invitados.setVisibility(View.VISIBLE);
        } else
            et_nombre_del_evento.setError(getString(R.string.txt_error_obligatorio));
    }

    private void validarEnvio() {
    }

    private void validarHora() {
        if (horaD != 0 && horaH != 0) {
            if (horaD > horaH) {
                EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_hora), true));
            } else {
                tw_hora_seleccionada.setText(horas[horaD] + " - " + horas[horaH]);
                cl_hora.setVisibility(View.GONE);
                cl_nombre.setVisibility(View.VISIBLE);
            }
        } else {
            EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_hora), true));
        }
    }

    private void onBackInFragment(int fragment) {

    }
}
