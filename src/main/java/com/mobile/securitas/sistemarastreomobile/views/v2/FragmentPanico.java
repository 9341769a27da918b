/*
 * Inflates the panic tile and forwards both click and long press to an IInicioActivity listener
 * with Acciones.PANICO, the current context and the host InicioActivity's curretToas. A listener
 * passed to the constructor wins; otherwise onCreateView takes the host's inicioVM before
 * attaching handlers.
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

public class FragmentPanico extends Fragment {

    private IInicioActivity mListener;

    public FragmentPanico(IInicioActivity mListener) {
        this.mListener = mListener;
    }

    /**
     * Setting null explicitly matches the field default and forces the fallback in onCreateView.
     */
    public FragmentPanico() {
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host must be an InicioActivity, or this cast throws ClassCastException.
        if (mListener == null)
            mListener = ((InicioActivity) getActivity()).inicioVM;

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.v2_fragment_panico, container, false);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.llamarAccionOnClick(Acciones.PANICO, getContext(), ((InicioActivity) getContext()).curretToas);
                }
            }
        });


        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.llamarAccionOnLongClick(Acciones.PANICO, getContext(), ((InicioActivity) getContext()).curretToas);
                }
                // Returning false leaves the long press unconsumed, so a click may also be
                // delivered when the finger lifts.
                return false;
            }
        });

        return v;
    }


}
