/*
 * Shows the outcome of creating an event from values in the fragment arguments: the event name,
 * the selected LocalDate, the start and end hour indexes, and an "estado" string. Views are looked
 * up in onCreateView and filled in onViewCreated. Both the close icon and the system back button
 * call inicioVM.closeAll() on the hosting InicioActivity.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

public class EventoGeneradoFragment extends Fragment {

    ImageView img_cerrar;
    TextView txt_titulo_nuevo_evento, txtMensaje;
    TextView tw_fecha_selecionada, tw_hora_seleccionada;
    ImageView imgIcon;

    public EventoGeneradoFragment() {
    }

    public static EventoGeneradoFragment newInstance() {
        return new EventoGeneradoFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.v2_fragment_nuevo_evento_generado, container, false);
        setElements(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();
        setHandlers();
    }

    private void setHandlers() {
        img_cerrar.setOnClickListener(v -> {
            ((InicioActivity) getContext()).inicioVM.closeAll();
        });
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ((InicioActivity)getContext()).inicioVM.closeAll();
            }
        };
        // Registering with the view lifecycle owner removes the callback when the view is
        // destroyed, so back presses stop going to closeAll after that.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

    }

    private void setElements(View view) {
        img_cerrar = view.findViewById(R.id.img_cerrar_solucitud_servicio_2);
        imgIcon = view.findViewById(R.id.imgIcon);
        txtMensaje = view.findViewById(R.id.txtMensaje);
        txt_titulo_nuevo_evento = view.findViewById(R.id.txt_titulo_nuevo_evento_32);
        tw_fecha_selecionada = view.findViewById(R.id.tw_fecha_selecionada_2);
        tw_hora_seleccionada = view.findViewById(R.id.tw_hora_seleccionada_2);
    }

    private void bindData() {
        // hora_desde and hora_hasta are indexes into the R.array.horas string array. For example,
        // 2 and 5 display horas[2] + " - " + horas[5].
        int desde = getArguments().getInt("hora_desde");
        int hasta = getArguments().getInt("hora_hasta");
        String nombre = getArguments().getString("nombre_evento");
        LocalDate selectdDate = (LocalDate)getArguments().getSerializable("selectdDate");

        String[] horas = getResources().getStringArray(R.array.horas);
        DateTimeFormatter fmtLocal = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL);
        // Any estado other than exactly "success" shows the error message and swaps in the close
        // icon via Glide. On success the layout's own icon is kept.
        if (getArguments().getString("estado").equals("success")){
            txtMensaje.setText(R.string.invitacion_generada);
        } else {
            Glide.with(this).load(R.mipmap.cerrar_interior_derecho_2x).into(imgIcon);
            txtMensaje.setText(R.string.ocurrio_error);
        }
        txt_titulo_nuevo_evento.setText(nombre.trim());
        // The date is built by hand as day - month - year without zero padding, so day 7 of month
        // 3 shows as "7 - 3 -" followed by the year.
        tw_fecha_selecionada.setText(selectdDate.getDayOfMonth() + " - " +
                selectdDate.getMonthValue() + " - " + selectdDate.getYear());
        tw_hora_seleccionada.setText(horas[desde] + " - " + horas[hasta]);
    }
}
