/*
 * Inflates the agenda tile and forwards both click and long press to an IInicioActivity listener
 * with Acciones.AGENDA, the current context and the host InicioActivity's curretToas. The listener
 * is either given to the constructor or, when missing, taken from the host's inicioVM inside
 * onCreateView, before the handlers exist.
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

public class FragmentAgenda extends Fragment {

    private IInicioActivity mListener;

    public FragmentAgenda(IInicioActivity mListener) {
        this.mListener = mListener;
    }

    /**
     * Leaves mListener null; onCreateView fills it from the host activity's inicioVM.
     */
    public FragmentAgenda() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host must be an InicioActivity, or this cast throws ClassCastException.
        if (mListener == null)
            mListener = ((InicioActivity) getActivity()).inicioVM;

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.v2_fragment_agenda, container, false);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.llamarAccionOnClick(Acciones.AGENDA, getContext(), ((InicioActivity) getContext()).curretToas);
                }
            }
        });

        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.llamarAccionOnLongClick(Acciones.AGENDA, getContext(), ((InicioActivity) getContext()).curretToas);
                }
                // False leaves the long press unconsumed, so a click can also follow when the
                // touch ends.
                return false;
            }
        });

        return v;
    }
}
