/*
 * Inflates the special-services tile and forwards both click and long press to an IInicioActivity
 * listener with Acciones.SERVICIOS, the current context and the host InicioActivity's curretToas.
 * A listener given to the constructor is used as is; otherwise onCreateView takes the host's
 * inicioVM before it attaches the handlers.
 */
package com.mobile.securitas.sistemarastreomobile.views.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.domain.intefaces.IInicioActivity;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

public class FragmentServicioEspecial extends Fragment {

    private IInicioActivity mListener;

    public FragmentServicioEspecial(IInicioActivity mListener) {
        this.mListener = mListener;
    }

    /**
     * Leaves mListener null so that onCreateView fills it from the host activity.
     */
    public FragmentServicioEspecial() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host must be an InicioActivity, or this cast throws ClassCastException.
        if (mListener == null)
            mListener = ((InicioActivity) getActivity()).inicioVM;

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.v2_fragment_servicio_especial, container, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.llamarAccionOnClick(Acciones.SERVICIOS, getContext(), ((InicioActivity) getContext()).curretToas);
                }
            }
        });

        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.llamarAccionOnLongClick(Acciones.SERVICIOS, getContext(), ((InicioActivity) getContext()).curretToas);
                }
                // False leaves the long press unconsumed, so the click listener can also run on
                // release.
                return false;
            }
        });
        return v;
    }

}
