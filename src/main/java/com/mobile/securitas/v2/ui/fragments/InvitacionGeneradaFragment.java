/*
 * Shows the result of generating an invitation: date, visitor name and a success or error message.
 * The view model is created and filled from the fragment arguments in onViewCreated, before
 * bindData reads the date, visitor and estado from it. Views and the back-press callback are set
 * up in onCreateView. The close icon and the back button both call inicioVM.closeAll() on the
 * hosting InicioActivity.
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
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.viewmodel.InvitacionGeneradaViewModel;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

public class InvitacionGeneradaFragment extends Fragment {

    private InvitacionGeneradaViewModel mViewModel;

    ImageView img_cerrar;
    TextView txtFecha, txtVisitante, txtMensaje;
    ImageView imgIcon;

    public InvitacionGeneradaFragment() {
    }

    public static InvitacionGeneradaFragment newInstance() {
        return new InvitacionGeneradaFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.v2_invitacion_generada_fragment, container, false);
        setElements(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(InvitacionGeneradaViewModel.class);
        mViewModel.initData(getArguments());
        bindData();
        setHandlers();
    }

    private void setHandlers() {
        img_cerrar.setOnClickListener(v -> {
            ((InicioActivity) getContext()).inicioVM.closeAll();
        });
    }

    private void setElements(View view) {
        img_cerrar = view.findViewById(R.id.img_cerrar);
        txtFecha = view.findViewById(R.id.txtFechaDesde);
        txtVisitante = view.findViewById(R.id.txtVisitante);
        imgIcon = view.findViewById(R.id.imgIcon);
        txtMensaje = view.findViewById(R.id.txtMensaje);
        // Back is routed to closeAll instead of the default pop, and the callback is bound to the
        // view's lifecycle.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ((InicioActivity)getContext()).inicioVM.closeAll();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    private void bindData() {
        DateTimeFormatter fmtLocal = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL);
        // The date uses the locale's FULL style, and the visitor is shown through getNameYAPe().
        txtFecha.setText(fmtLocal.format(mViewModel.getFecha()));
        txtVisitante.setText(mViewModel.getVisitante().getNameYAPe());
        // Only the exact string "success" keeps the layout's icon and the success text. Any other
        // value loads the close icon and shows the error text.
        if(mViewModel.getEstado().equals("success")){
            txtMensaje.setText(R.string.invitacion_generada);
        } else {
            Glide.with(this).load(R.mipmap.cerrar_interior_derecho_2x).into(imgIcon);
            txtMensaje.setText(R.string.ocurrio_error);
        }
    }

}
