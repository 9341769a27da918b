/*
 * Confirmation screen shown after a service request, displaying the request's start and end dates.
 * It reads them from the activity-scoped SolicitudDeServicioViewModel filled by the request form,
 * so that form must have run earlier in the same activity.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.viewmodel.SolicitudDeServicioViewModel;

import java.time.format.DateTimeFormatter;

public class SolicitudServicioGeneradaFragment extends Fragment {

    SolicitudDeServicioViewModel mViewModel;

    TextView txtMensaje, txtFechaDesde, txtFechaHasta;
    ImageView img_cerrar, imgIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_fragment_solicitud_servicio_generada, container, false);

        mViewModel = new ViewModelProvider(getActivity()).get(SolicitudDeServicioViewModel.class);


        setElements(view);
        setHandlers();
        bindData();

        return view;
    }


    private void setElements(View view){
        txtFechaDesde = view.findViewById(R.id.txtFechaDesde);
        txtFechaHasta = view.findViewById(R.id.txtFechaHasta);

        txtMensaje = view.findViewById(R.id.txtMensaje);
        img_cerrar = view.findViewById(R.id.img_cerrar);
        imgIcon = view.findViewById(R.id.imgIcon);
    }

    private void setHandlers(){
        // Closing calls closeAll on the activity's ViewModel instead of performing back
        // navigation.
        img_cerrar.setOnClickListener(view -> ((InicioActivity) requireActivity()).inicioVM.closeAll());
    }

    private void bindData(){
        // Each value is read once with getValue and no null check, so both dates must already be
        // set. They are formatted as dd/MM/yyyy and are not observed afterwards.
        txtFechaDesde.setText(mViewModel.getFechaDesde().getValue().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        txtFechaHasta.setText(mViewModel.getFechaHasta().getValue().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
    }

}
