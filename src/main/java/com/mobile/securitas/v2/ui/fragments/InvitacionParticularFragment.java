/*
 * Shows one visitor's invitation form, prefilled from the view model's visitor and date, where the
 * user edits the fields, sets a companion count and asks the view model to generate the
 * invitation. The fragment registers itself as the view model's listener, and the view model
 * reports back through invitacionOnSuccess, invitacionOnError or errorValidacion. Views are found
 * and handlers attached in onCreateView, while the view model is only obtained in onViewCreated,
 * so the handlers read mViewModel only when clicked. After a successful invitation, both the close
 * icon and the back button leave through the activity view model's closeAll instead of a normal
 * back step.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.viewmodel.InvitacionParticularViewModel;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

public class InvitacionParticularFragment extends Fragment implements InvitacionParticularViewModel.OnGenerarInvitacion {

    private static final String TAG = "InvitacionParticularFragment";

    private ImageView img_cerrar;
    private InvitacionParticularViewModel mViewModel;
    private TextView txtFecha;
    private EditText editTextNombre;
    private EditText editTextApellido;
    private EditText editTextCedula;
    private EditText editTextTelefono;
    private EditText editTextVeiculo;
    private Button btnContinuar;
    TextView txtCantidadAcompa;
    ImageButton btnQuitaracompa, btnAgregarAcompa;
    /**
     * Set to true only in invitacionOnSuccess, and never cleared. While it is true, the close icon
     * and the back callback call closeAll instead of going back one screen.
     */
    boolean generoInvitacion = false;
    public static InvitacionParticularFragment newInstance() {
        return new InvitacionParticularFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_invitacion_particular_fragment, container, false);
        setElements(view);
        setHandlers();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, so a view recreated on the same fragment gets the same view
        // model instance.
        mViewModel = new ViewModelProvider(this).get(InvitacionParticularViewModel.class);
        mViewModel.setListener(this);
        mViewModel.initData(getArguments());
        // Resets the companion count each time the view is created, even when the view model was
        // kept. bindData then shows 0.
        mViewModel.acompaniantes = 0;

        bindData();
    }

    private void setElements(View view) {
        img_cerrar = view.findViewById(R.id.img_cerrar);
        txtFecha = view.findViewById(R.id.txtFechaDesde);
        editTextNombre = view.findViewById(R.id.editTextNombre);
        editTextApellido = view.findViewById(R.id.editTextApellido);
        editTextCedula = view.findViewById(R.id.editTextCedula);
        editTextTelefono = view.findViewById(R.id.editTextTelefono);
        editTextVeiculo = view.findViewById(R.id.editTextVeiculo);
        txtCantidadAcompa = view.findViewById(R.id.txtCantidadAcompa);
        btnQuitaracompa = view.findViewById(R.id.btnQuitaracompa);
        btnAgregarAcompa = view.findViewById(R.id.btnAgregarAcompa);
        btnContinuar = view.findViewById(R.id.btnContinuar);
    }

    private void bindData() {
        // The FULL localized style writes the whole date, including the weekday, in the device
        // locale. getFecha must return a value with day, month and year fields, or format throws.
        DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL);
        txtFecha.setText(formatter.format(mViewModel.getFecha()));
        editTextNombre.setText(mViewModel.getVisitante().getNombre());
        editTextApellido.setText(mViewModel.getVisitante().getApellido());
        editTextCedula.setText(mViewModel.getVisitante().getCedula());
        editTextTelefono.setText(mViewModel.getVisitante().getTelefono());
        editTextVeiculo.setText(mViewModel.getVisitante().getVehiculo());
        txtCantidadAcompa.setText(mViewModel.acompaniantes + "");
        // Re-enables the continue button, which the continue click disables.
        btnContinuar.setEnabled(true);
    }

    /**
     * Copies the five edited fields into the view model's visitor and stores it back. The continue
     * click calls this before generarInvitacion, so the request uses the typed text and not the
     * prefilled values.
     */
    private void setNuevosDatosVisitante(){
        Visitante visitante = mViewModel.getVisitante();

        visitante.setApellido(editTextApellido.getText().toString());
        visitante.setNombre(editTextNombre.getText().toString());
        visitante.setCedula(editTextCedula.getText().toString());
        visitante.setTelefono(editTextTelefono.getText().toString());
        visitante.setVehiculo(editTextVeiculo.getText().toString());

        mViewModel.setVisitante(visitante);
    }

    private void setHandlers() {
        img_cerrar.setOnClickListener((v) -> {
            if (generoInvitacion) {
                ((InicioActivity) getActivity()).inicioVM.closeAll();
            } else {
                requireActivity().onBackPressed();
            }
        });

        btnContinuar.setOnClickListener(v->{
            setNuevosDatosVisitante();
            // Disabled and hidden so a second tap cannot start another request. errorValidacion
            // restores both, and invitacionOnError makes it visible again.
            btnContinuar.setEnabled(false);
            btnContinuar.setVisibility(View.GONE);
            mViewModel.generarInvitacion();
        });

        // Tied to the view lifecycle owner, so the dispatcher drops this callback when the view is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                if (generoInvitacion) {
                    ((InicioActivity) getActivity()).inicioVM.closeAll();
                } else {
                    // The callback turns itself off before calling onBackPressed. Otherwise the
                    // dispatcher would hand the same back press to this callback again.
                    setEnabled(false);
                    requireActivity().onBackPressed();
                }
            }
        });

        btnAgregarAcompa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.acompaniantes++;
                txtCantidadAcompa.setText(mViewModel.acompaniantes + "");
            }
        });
        btnQuitaracompa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the count at zero or above. The add button has no upper limit.
                if (mViewModel.acompaniantes > 0) {
                    mViewModel.acompaniantes--;
                    txtCantidadAcompa.setText(mViewModel.acompaniantes + "");
                }
            }
        });
    }

    @Override
    public void invitacionOnSuccess(InvitacionParticularViewModel.CallbackInvitacion callback) {

        // Recorded before navigating, so any later close or back from this screen ends through
        // closeAll.
        generoInvitacion = true;
        Bundle bundle = new Bundle();
        bundle.putSerializable("visitante",mViewModel.getVisitante());
        bundle.putSerializable("fecha",mViewModel.getFecha());
        bundle.putString("estado","success");

        // The callback is optional. Success passes false to onFinish and error passes true.
        if (callback != null) {
            callback.onFinish(false);
        }
        if (!isAdded()) return; // the user already left this screen

        ((InicioActivity) requireActivity())
                .inicioVM
                .navigateFragment(Acciones.NUEVA_INVITACION_PARTICULAR_GENERADA, bundle);
    }

    @Override
    public void invitacionOnError(InvitacionParticularViewModel.CallbackInvitacion callback) {
        Log.e(TAG,"Se genero un error al guardar la invitaci\u00f3n");
        Bundle bundle = new Bundle();
        bundle.putSerializable("visitante",mViewModel.getVisitante());
        bundle.putSerializable("fecha",mViewModel.getFecha());
        bundle.putString("estado","error");

        // On error the button is shown again, and the user is still sent to the same result
        // screen, with estado set to "error" instead of "success".
        btnContinuar.setVisibility(View.VISIBLE);

        if(callback != null){
            callback.onFinish(true);
        }
        if (!isAdded()) return;

        ((InicioActivity) requireActivity())
                .inicioVM
                .navigateFragment(Acciones.NUEVA_INVITACION_PARTICULAR_GENERADA, bundle);
    }

    @Override
    public void errorValidacion(String mjs) {
        // Puts the button back in front with its visible and enabled state restored. The
        // validation message is always shown on the phone field, whichever value failed.
        btnContinuar.setVisibility(View.VISIBLE);
        btnContinuar.setEnabled(true);
        btnContinuar.bringToFront();
        editTextTelefono.setError(mjs);
    }

}
