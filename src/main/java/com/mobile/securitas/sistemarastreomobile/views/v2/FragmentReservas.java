/*
 * Inflates the reservations tile and sends a click to an IInicioActivity listener with
 * Acciones.RESERVAS_CALENDARIO, the current context and the host InicioActivity's curretToas. The
 * listener comes from the constructor or from the host's inicioVM.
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

public class FragmentReservas extends Fragment {

    private IInicioActivity mListener;

    public FragmentReservas(IInicioActivity mListener) {
        this.mListener = mListener;
    }

    public FragmentReservas() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without a constructor listener, the host's inicioVM is used; a host that is not an
        // InicioActivity makes this cast throw.
        if (mListener == null)
            mListener = ((InicioActivity) getActivity()).inicioVM;

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.v2_fragment_reservas, container, false);

        // Only a click is wired here; this fragment sets no long-press handler.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.llamarAccionOnClick(Acciones.RESERVAS_CALENDARIO, getContext(), ((InicioActivity) getContext()).curretToas);
                }
            }
        });

        return v;
    }
}
