/*
 * Shows the screen confirming that a panic alert was sent. Its only action is the close icon,
 * which backs out through the host activity.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.mobile.securitas.sistemarastreomobile.R;

public class PanicoEnviadoFragment extends Fragment {

    private Context context;


    private ImageView img_cerrarpanico;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.v2_activity_panico, container, false);
        setElements(vista);
        img_cerrarpanico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `requireActivity()` throws if the fragment is detached.
                requireActivity().onBackPressed();
            }
        });

        return vista;
    }

    /**
     * Finds the close icon, which onCreateView needs before it sets the listener.
     */
    protected void setElements(View elements) {
        img_cerrarpanico = elements.findViewById(R.id.img_cerrarpanico);
    }
}
