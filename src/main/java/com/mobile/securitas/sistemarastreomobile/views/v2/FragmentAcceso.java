/*
 * Inflates the access tile and sends its taps to an IInicioActivity listener: a click passes
 * Acciones.ACCESO and a long press passes the numeric code 6. Each call also passes the current
 * context and the host InicioActivity's curretToas. The listener comes from the constructor or, if
 * none was given, from the host's inicioVM, which onCreateView fills in before any handler can
 * run.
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

public class FragmentAcceso extends Fragment {

    private IInicioActivity mListener;

    public FragmentAcceso(IInicioActivity mListener) {
        this.mListener = mListener;
    }

    /**
     * The no-argument form leaves mListener null, and onCreateView later takes it from the host
     * activity.
     */
    public FragmentAcceso() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host must be an InicioActivity, or this cast throws ClassCastException.
        if (mListener == null)
            mListener = ((InicioActivity) getActivity()).inicioVM;

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.v2_fragment_acceso, container, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.llamarAccionOnClick(Acciones.ACCESO, getContext(), ((InicioActivity) getContext()).curretToas);
                }
            }
        });

        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.llamarAccionOnLongClick(6, getContext(), ((InicioActivity) getContext()).curretToas);
                }
                // Returning false leaves the long press unconsumed, so the view can still deliver
                // its click when the finger lifts.
                return false;
            }
        });

        return v;
    }
}
