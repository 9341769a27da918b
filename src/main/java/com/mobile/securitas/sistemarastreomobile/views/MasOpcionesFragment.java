/*
 * Shows a menu of options in which each button hands its click to the matching
 * MasOpcionesViewModel method and does no work of its own. onViewCreated first gets the view model
 * from ViewModelProviders through a MasOpcionesFactory built on the context, and only then binds
 * the eight buttons, so no listener can find mViewModel unset. The buttons are looked up through
 * the host activity rather than through this fragment's view. Both focus callbacks are empty, so
 * gaining or losing focus changes nothing on this screen.
 */
package com.mobile.securitas.sistemarastreomobile.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.views.viewmodel.IFocusFragmentInterface;
import com.mobile.securitas.sistemarastreomobile.views.viewmodel.MasOpcionesFactory;
import com.mobile.securitas.sistemarastreomobile.views.viewmodel.MasOpcionesViewModel;

public class MasOpcionesFragment extends Fragment implements IFocusFragmentInterface {


    private MasOpcionesViewModel mViewModel;
    /**
     * Creates the fragment without arguments, and nothing in the class reads any.
     */
    public static MasOpcionesFragment newInstance() {
      return new MasOpcionesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mas_opciones_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProviders keeps one view model per fragment scope and returns it again after a
        // configuration change. The factory passes getContext() into its creation.
        mViewModel = ViewModelProviders.of(this, new MasOpcionesFactory(getContext())).get(MasOpcionesViewModel.class);
        setHandleElements();
    }

    /**
     * Each id must be present in the activity's views when this runs. Otherwise findViewById
     * returns null and setOnClickListener throws.
     */
    private void setHandleElements(){
        getActivity().findViewById(R.id.btnMisDatos).setOnClickListener(onClickMisDatos);
        getActivity().findViewById(R.id.btnUbicarCasa).setOnClickListener(onClickUbicarMiCasa);
        getActivity().findViewById(R.id.btnConfiguracionEnCamino).setOnClickListener(onClickConfigEnCamino);
        getActivity().findViewById(R.id.btnUsuarios).setOnClickListener(onClickAdminUsuarios);
        getActivity().findViewById(R.id.btnEnviarCorreo).setOnClickListener(onClickEnviarCorreo);
        getActivity().findViewById(R.id.btnSugerencias).setOnClickListener(onClickSugerencias);
        getActivity().findViewById(R.id.btnLogout).setOnClickListener(onClickCerrarSesion);
        getActivity().findViewById(R.id.btnVerInvitaciones).setOnClickListener(onClickVerInvitaciones);
    }

    private View.OnClickListener onClickMisDatos = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mViewModel.onClickMisDatos();
        }
    };

    private View.OnClickListener onClickUbicarMiCasa= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mViewModel.onClickUbicarMiCasa();
        }
    };

    private View.OnClickListener onClickConfigEnCamino= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mViewModel.onClickConfigEnCamino();
        }
    };

    private View.OnClickListener onClickAdminUsuarios= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mViewModel.onClickAdminUsuarios();
        }
    };

    private View.OnClickListener onClickEnviarCorreo= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mViewModel.onClickEnviarCorreo();
        }
    };

    private View.OnClickListener onClickSugerencias= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mViewModel.onClickSugerencias();
        }
    };

    private View.OnClickListener onClickCerrarSesion= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mViewModel.onClickCerrarSesion();
        }
    };

    /**
     * The invitations button goes to onClickAgenda.
     */
    private View.OnClickListener onClickVerInvitaciones= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mViewModel.onClickAgenda();
        }
    };

    /**
     * Empty: this screen needs nothing when the host moves focus to it or away from it.
     */
    @Override
    public void onFocusFragment() {

    }

    @Override
    public void lostFocusFragment() {

    }
}
