package com.mobile.securitas.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.mobile.securitas.sistemarastreomobile.R;

/**
 * Aviso que muestra InicioVM (accion 27) cuando el cliente no tiene contrato de monitoreo, en lugar
 * de las funciones que lo necesitan. El icono de cerrar vuelve atras.
 */
public class ErrorMonitoreoFragment extends Fragment {

    private ImageView img_cerrar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.v2_fragment_error_monitoreo, container, false);
        img_cerrar = vista.findViewById(R.id.img_cerrar_error_monitoreo);
        img_cerrar.setOnClickListener(view -> requireActivity().onBackPressed());
        return vista;
    }
}
