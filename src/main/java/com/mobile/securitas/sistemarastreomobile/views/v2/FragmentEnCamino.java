/*
 * Inflates the en-route tile and forwards both click and long press to an IInicioActivity listener
 * with Acciones.ENCAMINO, the current context and the host InicioActivity's curretToas. The
 * listener comes from the constructor, from the no-argument constructor's read of getActivity(),
 * or from the host's inicioVM as a fallback in onCreateView.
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

public class FragmentEnCamino extends Fragment {

    private IInicioActivity mListener;

    public FragmentEnCamino(IInicioActivity mListener) {
        this.mListener = mListener;
    }

    /**
     * A new fragment is not yet attached, so the stored value can be null. The cast accepts null,
     * and onCreateView then replaces it with the host's inicioVM.
     */
    public FragmentEnCamino() {
        mListener = (IInicioActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host must be an InicioActivity, or this cast throws ClassCastException.
        if (mListener == null)
            mListener = ((InicioActivity) getActivity()).inicioVM;

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.v2_fragment_en_camino, container, false);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.llamarAccionOnClick(Acciones.ENCAMINO, getContext(), ((InicioActivity) getContext()).curretToas);
                }
            }
        });

        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.llamarAccionOnLongClick(Acciones.ENCAMINO, getContext(), ((InicioActivity) getContext()).curretToas);
                }
                // False leaves the long press unconsumed, so the view can also fire its click on
                // release.
                return false;
            }
        });


        return v;
    }
}
