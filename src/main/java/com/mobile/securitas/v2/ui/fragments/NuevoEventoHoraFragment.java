/*
 * First step of adding an agenda event. It shows the date from the "selectdDate" argument and lets
 * the user pick a start and end hour from the horas array. On confirm, it passes the chosen
 * positions and the date to the name step through InicioActivity's view model. The spinner
 * listener records positions, and validarHora checks them, posting a sticky toast event on
 * EventBus when they fail. The fragment needs InicioActivity as its host and the date argument
 * before onCreateView.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

import java.time.LocalDate;

import org.greenrobot.eventbus.EventBus;

public class NuevoEventoHoraFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Spinner spinnerHoraDesde, spinnerHoraHasta;
    /**
     * Set in onCreate and read again from the arguments in validarHora before it is forwarded.
     */
    LocalDate selectdDate;
    private ArrayAdapter adapterHoras;
    private Button btn_nuevo_evento;
    private ImageView img_cerrar_solucitud_servicio_1;
    /**
     * Spinner positions into the horas array; validarHora treats 0 in either one as no valid
     * choice.
     */
    private int hora_desde, hora_hasta;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectdDate = (LocalDate) getArguments().getSerializable("selectdDate");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_fragment_nuevo_evento_hora, container, false);
        setElemets(view);
        return view;
    }

    private void setElemets(View view) {
        TextView tw_fecha_selecionada = view.findViewById(R.id.tw_fecha_selecionada);
        // Dereferences selectdDate, so the "selectdDate" argument must have been supplied; day 5
        // of month 3 gives text starting "5 - 3 - ".
        tw_fecha_selecionada.setText(selectdDate.getDayOfMonth() + " - " + selectdDate.getMonthValue() + " - " + selectdDate.getYear());
        spinnerHoraDesde = view.findViewById(R.id.spinner_hora_desde);
        spinnerHoraHasta = view.findViewById(R.id.spinner_hora_hasta);
        adapterHoras = ArrayAdapter.createFromResource(getActivity(), R.array.horas, R.layout.simple_spinner_item);
        // Same hours array as the other forms, with a dropdown layout specific to this agenda
        // screen.
        adapterHoras.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_agenda);
        spinnerHoraDesde.setAdapter(adapterHoras);
        // Both spinners share this listener, and onItemSelected tells them apart by view id.
        spinnerHoraDesde.setOnItemSelectedListener(this);
        spinnerHoraHasta.setAdapter(adapterHoras);
        spinnerHoraHasta.setOnItemSelectedListener(this);
        btn_nuevo_evento = view.findViewById(R.id.btn_nuevo_evento);
        btn_nuevo_evento.setOnClickListener(this);

        //Cierra agenda
        img_cerrar_solucitud_servicio_1 = view.findViewById(R.id.img_cerrar_solucitud_servicio_1);
        // The close icon shares onClick with the confirm button, and the switch picks the action
        // by id.
        img_cerrar_solucitud_servicio_1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nuevo_evento:
                validarHora();
                break;
            case R.id.img_cerrar_solucitud_servicio_1:
                ((InicioActivity) getContext()).onBackPressed();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Records the position for whichever spinner fired, keyed by its view id.
        switch (adapterView.getId()) {
            case R.id.spinner_hora_desde:
                hora_desde = position;
                break;
            case R.id.spinner_hora_hasta:
                hora_hasta = position;
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void validarHora() {
        // Position 0 in either spinner is rejected; a start after the end is rejected too, but
        // equal positions pass, so 3 and 3 are accepted while 5 and 2 are not.
        if (hora_desde != 0 && hora_hasta != 0) {
            if (hora_desde > hora_hasta) {
                // postSticky leaves the event on the bus for a subscriber to pick up.
                EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_hora), true));
            } else {
                // Reads the date again from the arguments rather than relying on the field.
                selectdDate = (LocalDate) getArguments().getSerializable("selectdDate");
                // Carries spinner positions, not hour strings. The keys "hora_desde", "hora_hasta"
                // and "selectdDate" must match what the name step reads.
                Bundle bundle = new Bundle();
                bundle.putInt("hora_desde", hora_desde);
                bundle.putInt("hora_hasta", hora_hasta);
                bundle.putSerializable("selectdDate", selectdDate);
                ((InicioActivity) getContext()).inicioVM.navigateFragment(Acciones.AGENDA_AGREGAR_EVENTO_NOMBRE, bundle);
            }
        } else {
            // A missing hour selection posts the same error event as an inverted range.
            EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_hora), true));
        }
    }
}
