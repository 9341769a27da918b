/*
 * Shows the guest-count step of a new reservation: the date, common area and time slot arrive as
 * fragment arguments, go into a view model, and come back through its LiveData into the labels.
 * The user can add or remove guests and then submit. Views are bound in onCreateView, and
 * onViewCreated gets the view model before setHandlers and bindData, because both use it.
 * Submitting hides the controls and waits for a callback, which shows a confirmation or an error
 * text chosen by code. A successful reservation sets turnoReservadoSuccess, and from then on the
 * back button closes the whole flow instead of stepping back.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.model.AreasComunes;
import com.mobile.securitas.v2.model.TurnosDisponibles;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.viewmodel.NuevaReservaInvitadosViewModel;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

public class NuevaReservaInvitadosFragment extends Fragment {
    static String TAG = "NuevaReservaFragment";

    //ViewsModels
    private NuevaReservaInvitadosViewModel mViewModel;

    ImageButton btnAgregarInvitado;
    ImageButton btnQuitarInvitado;
    Button btnContinuar, btnVolver;
    ImageView btnCerrar;


    //Labels
    TextView txtFecha, txtArea, txtCantidad, txtCantInvitados, txtTituloBtnInvitados;
    TextView txtHoraDesde, txtHoraHasta;

    /**
     * Holds the guest count controls; setOnProgress hides it together with its title while a
     * reservation is being sent.
     */
    LinearLayoutCompat layoutCantInvitados;

    //Container Mensaje
    ConstraintLayout contenedorMensaje;
    /**
     * Icon and text inside contenedorMensaje; the success and error paths fill them in.
     */
    ImageView imgIcon;
    TextView txtMensaje;

    //Reset
    Boolean turnoReservadoSuccess = false;

    /**
     * Creates the fragment with no arguments, so bindData only fills the view model if the caller
     * attaches a bundle with "fecha", "area" and "turno".
     */
    public static NuevaReservaInvitadosFragment newInstance() {
        return new NuevaReservaInvitadosFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_nueva_reserva_invitados_fragment, container, false);
        // Binds every view here so that the handlers and observers wired in onViewCreated find
        // non-null fields.
        setElements(view);
        return view;
    }

    private void setElements(View view) {
        btnContinuar = view.findViewById(R.id.btnContinuar);
        btnVolver = view.findViewById(R.id.btnVolver);
        btnCerrar = view.findViewById(R.id.btnCerrar);

        txtFecha = view.findViewById(R.id.txtFechaDesde);
        txtHoraDesde = view.findViewById(R.id.txtHoraDesde);
        txtHoraHasta = view.findViewById(R.id.txtHoraHasta);
        txtArea = view.findViewById(R.id.txtAreaComun);
        btnAgregarInvitado = view.findViewById(R.id.btnAgregarInvitado);
        btnQuitarInvitado = view.findViewById(R.id.btnQuitarInvitado);

        txtCantidad = view.findViewById(R.id.txtCantidad);
        txtCantInvitados = view.findViewById(R.id.txtCantInvitados);
        txtTituloBtnInvitados = view.findViewById(R.id.txtTituloBtnInvitados);
        layoutCantInvitados = view.findViewById(R.id.layoutCantInvitados);

        contenedorMensaje = view.findViewById(R.id.contenedorMensaje);
        imgIcon = view.findViewById(R.id.imgIcon);
        txtMensaje = view.findViewById(R.id.txtMensaje);
        // The message container starts hidden; only setVisibilitySuccess and setVisibilityError
        // show it.
        contenedorMensaje.setVisibility(View.GONE);
    }

    /**
     * Hides the submit button and guest controls so the reservation cannot be sent twice; nothing
     * in this class shows them again.
     */
    private void setOnProgress(){
        btnContinuar.setVisibility(View.GONE);
        txtTituloBtnInvitados.setVisibility(View.GONE);
        layoutCantInvitados.setVisibility(View.GONE);
    }

    /**
     * Shows the message container and the back button, loads the close icon through Glide and sets
     * a generic error text that setErroresContemplados may then replace.
     */
    private void setVisibilityError(){
        contenedorMensaje.setVisibility(View.VISIBLE);
        btnVolver.setVisibility(View.VISIBLE);

        Glide.with(this).load(R.mipmap.cerrar_interior_derecho_2x).into(imgIcon);
        txtMensaje.setText(R.string.ocurrio_error);
    }

    /**
     * Leaves imgIcon and btnVolver as the layout set them and only replaces the message text.
     */
    private void setVisibilitySuccess(){
        contenedorMensaje.setVisibility(View.VISIBLE);
        txtMensaje.setText(R.string.turno_confirmado);
    }

    private void setHandlers() {
        // The cast means the fragment must be hosted by InicioActivity; closeAll is delegated to
        // that activity's view model.
        btnCerrar.setOnClickListener(view -> {
            ((InicioActivity) getContext()).inicioVM.closeAll();
        });

        // Goes through the activity's back press, so it reaches the OnBackPressedCallback
        // registered below.
        btnVolver.setOnClickListener(view -> {
            ((InicioActivity) getContext()).onBackPressed();
        });

        btnContinuar.setOnClickListener(view -> {
            // Hides the controls before the request starts, so they stay hidden whichever callback
            // arrives.
            setOnProgress();
            mViewModel.reservarTurno(new NuevaReservaInvitadosViewModel.OnReservar() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess");
                    setVisibilitySuccess();
                    turnoReservadoSuccess = true;
                }

                @Override
                public void onError(int codigoError) {
                    Log.d(TAG, "onError");
                    if (!isAdded()) return; // the user already left this screen
                    setVisibilityError();
                    // Runs after setVisibilityError, so a known code replaces the generic text and
                    // any other code keeps it.
                    setErroresContemplados(codigoError);
                }
            });


        });

        btnAgregarInvitado.setOnClickListener(view -> {
            Log.d(TAG, "Agregar");
            // Only changes the count in the view model; the getCantInvitados observer refreshes
            // both labels.
            mViewModel.addInvitado();
        });

        btnQuitarInvitado.setOnClickListener(view -> {
            Log.d(TAG, "Quitar");
            mViewModel.removeInvitado();
        });

        // Tied to the view lifecycle owner, so the callback is removed when the view is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Log.d(TAG, "handleOnBackPressed");
                // After a successful reservation, back closes the whole flow rather than returning
                // to the previous step.
                if (turnoReservadoSuccess) {
                    ((InicioActivity) getContext()).inicioVM.closeAll();
                } else {
                    // Disables itself before calling onBackPressed again, so the dispatcher skips
                    // this callback and falls through to the default back handling.
                    setEnabled(false);
                    requireActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Maps codes 301 to 307 to their own strings; for example 305 shows error_reserva_305. Codes
     * with no case leave the text unchanged.
     */
    private void setErroresContemplados(int codigoError) {
        switch (codigoError){
            case 301:
                txtMensaje.setText(R.string.error_reserva_301);
                break;
            case 302:
                txtMensaje.setText(R.string.error_reserva_302);
                break;
            case 303:
                txtMensaje.setText(R.string.error_reserva_303);
                break;
            case 304:
                txtMensaje.setText(R.string.error_reserva_304);
                break;
            case 305:
                txtMensaje.setText(R.string.error_reserva_305);
                break;
            case 306:
                txtMensaje.setText(R.string.error_reserva_306);
                break;
            case 307:
                txtMensaje.setText(R.string.error_reserva_307);
                break;
        }


    }

    private void bindData() {
        mViewModel.getFecha().observe(getViewLifecycleOwner(), date -> {
            // FULL style formats in the device locale with weekday, day, month and year.
            DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL);
            txtFecha.setText(formatter.format(date));
        });

        mViewModel.getAreasComunes().observe(getViewLifecycleOwner(), comunes -> {
            txtArea.setText(comunes.getDescripcion());
        });

        mViewModel.getTurnosDisponibles().observe(getViewLifecycleOwner(), disponibles -> {
            // The time slot may be null, and then the hour labels keep their previous text.
            if(disponibles != null){
                txtHoraDesde.setText(disponibles.getHora_desde().toString());
                txtHoraHasta.setText(disponibles.getHora_hasta().toString());
            }
        });

        mViewModel.getCantInvitados().observe(getViewLifecycleOwner(), integer -> {
            // The same count is written to both labels, so they always show the same number.
            txtCantidad.setText(String.valueOf(integer));
            txtCantInvitados.setText(String.valueOf(integer));
        });

        // Runs after the observers are registered. The keys must match the ones the caller put in
        // the bundle.
        if(getArguments() != null){
            mViewModel.setFecha((LocalDate) getArguments().getSerializable("fecha"));
            mViewModel.setAreasComunes((AreasComunes) getArguments().getSerializable("area"));
            mViewModel.setTurnosDisponibles((TurnosDisponibles) getArguments().getSerializable("turno"));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before setHandlers and bindData, which both dereference mViewModel.
        mViewModel = new ViewModelProvider(this).get(NuevaReservaInvitadosViewModel.class);

        setHandlers();
        bindData();
    }

}
