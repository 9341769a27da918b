/*
 * Builds a configurable button whose icon, title and description come from configBotonesApp values
 * observed on the host InicioActivity's inicioVM. Clicks go to the activity's onClickCustomButton
 * listener. Each emitted config reloads the icon through Glide from the server URL joined with the
 * photo path, and it picks English or Spanish text from the device language. The host must be an
 * InicioActivity, because the activity is cast and used directly.
 */
package com.mobile.securitas.sistemarastreomobile.views.v2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.utilities.GlideApp;
import com.mobile.securitas.v2.domain.intefaces.IInicioActivity;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

import java.util.Locale;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;

public class FragmentCustomButton extends Fragment {

    private IInicioActivity mListener;

    public FragmentCustomButton(IInicioActivity mListener) {
        this.mListener = mListener;
    }

    public FragmentCustomButton() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        InicioActivity inicioActivity = (InicioActivity) getActivity();

        if (mListener == null)
            mListener = inicioActivity.inicioVM;

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.v2_fragment_custom_button, container, false);
        ImageView imagen = v.findViewById(R.id.img_icon_custom_button);
        TextView txtTitulo = v.findViewById(R.id.txtTituloCustomButton);
        TextView txtDescripcion = v.findViewById(R.id.txtDescripcionCustomButton);

        // Observing with the view lifecycle owner stops updates after onDestroyView, so they never
        // reach released views. Each non-null emission redraws the icon and both texts, and a null
        // emission changes nothing.
        inicioActivity.inicioVM.configBotonesAppMutableLiveData.observe(getViewLifecycleOwner(), configBotonesApp -> {

            if ( configBotonesApp != null ) {

                Log.d("FragmentCustomButton", configBotonesApp.toString());

                // Backslashes become forward slashes so the path fits a URL; for example
                // "iconos\boton.png" becomes "iconos/boton.png".
                String foto = configBotonesApp.getFoto().replace("\\", "/");

                GlideApp.with(FragmentCustomButton.this)
                        .load(ApiClient.serverUrl("https://app.tracking-service.example/") + foto)
                        .into(imagen);
                imagen.setColorFilter(getResources().getColor(R.color.v2_secondary_white, null));

                String language = Locale.getDefault().getLanguage();

                // Only the language code "en" picks the English fields; any other code, such as
                // "es" or "fr", gets the Spanish ones.
                String tituloMostrar = language.equals("en") ? configBotonesApp.getTituloEng() : configBotonesApp.getTituloEsp();

                String descripcionMostrar = language.equals("en") ? configBotonesApp.getDescripcionEng() : configBotonesApp.getDescripcionEsp();

                txtTitulo.setText(tituloMostrar);
                txtDescripcion.setText(descripcionMostrar);

                txtTitulo.setTextColor(getResources().getColor(R.color.v2_secondary_white, null));
            }

        });

        // Clicks are handled by the activity's shared listener rather than mListener, and no
        // long-press handler is set.
        v.setOnClickListener(inicioActivity.onClickCustomButton);

        return v;
    }
}
