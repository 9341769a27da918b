/*
 * First step of the event form: it shows the date and hour range received from the previous screen
 * and asks for an event name. When the name is not empty, it forwards the same date and hour
 * indices plus the name to the guest step through InicioActivity's view model. The close icon
 * backs out through the activity.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

import java.time.LocalDate;

public class NuevoEventoNombreFragment extends Fragment implements View.OnClickListener {

    /**
     * Indices into `horas`, passed through to the next step unchanged.
     */
    private int hora_desde;
    private int hora_hasta;
    EditText et_nombre_del_evento;
    private String nombre_evento;
    private LocalDate selectdDate;
    private Button btn_nuevo_evento;
    private String[] horas;
    private ImageView btn_cerrar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        horas = getResources().getStringArray(R.array.horas);
        // Without arguments the date stays null and `setElemets` would throw on it.
        if (getArguments() != null) {
            hora_desde = getArguments().getInt("hora_desde");
            hora_hasta = getArguments().getInt("hora_hasta");
            selectdDate = (LocalDate) getArguments().getSerializable("selectdDate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.v2_fragment_nuevo_evento_nombre, container, false);
        setElemets(view);
        return view;
    }

    private void setElemets(View view) {
        TextView tw_fecha_selecionada_2 = view.findViewById(R.id.tw_fecha_selecionada_2);
        tw_fecha_selecionada_2.setText(selectdDate.getDayOfMonth() + " - " + selectdDate.getMonthValue() + " - " + selectdDate.getYear());
        TextView tw_hora_seleccionada_2 = view.findViewById(R.id.tw_hora_seleccionada_2);
        tw_hora_seleccionada_2.setText(horas[hora_desde] + " - " + horas[hora_hasta]);
        et_nombre_del_evento = view.findViewById(R.id.et_nombre_del_evento_2);
        btn_nuevo_evento = view.findViewById(R.id.btn_nuevo_evento_2);
        btn_nuevo_evento.setOnClickListener(this);
        btn_cerrar = view.findViewById(R.id.img_cerrar_solucitud_servicio_2);
        btn_cerrar.setOnClickListener(this);
    }
    /**
     * An empty field only shows a required-field error and stays here; any non-empty text, even
     * spaces, moves on.
     */
    private void validarNombre() {
        if (et_nombre_del_evento.getText().length() <= 0) {
            et_nombre_del_evento.setError(getString(R.string.txt_error_obligatorio));
        } else {
            nombre_evento = et_nombre_del_evento.getText().toString();
            Bundle bundle = new Bundle();
            bundle.putInt("hora_desde", hora_desde);
            bundle.putInt("hora_hasta", hora_hasta);
            bundle.putSerializable("selectdDate", selectdDate);
            // These are the keys NuevoEventoInvitadoFragment reads when not editing.
            bundle.putString("nombre_evento", nombre_evento);
            ((InicioActivity) getContext()).inicioVM.navigateFragment(Acciones.AGENDA_AGREGAR_EVENTO_INVITADO, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the continue button and the close icon, told apart by view id.
        switch (v.getId()){
            case R.id.btn_nuevo_evento_2 :
                validarNombre();
                break;
            case R.id.img_cerrar_solucitud_servicio_2 :
                ((InicioActivity) getContext()).onBackPressed();
                break;
        }
    }
}
