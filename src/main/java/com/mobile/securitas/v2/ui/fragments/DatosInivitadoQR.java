/*
 * Shows the result of validating a guest's QR or ID. The fragment reads a ResponseValidarQr from
 * its arguments, binds and locks its display fields, then fills them with the employee's photo,
 * name, ID, vehicle and phone. When cdEstadoVisita is 1 it shows the accepted card, the filial and
 * the allowed hours, and warns if the current time is outside them. Any other value shows the
 * denied card and a red error line. Observations, when present, open on demand in a read-only
 * bottom sheet.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.utilities.GlideApp;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.model.ResponseValidarQr;

import java.time.LocalTime;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;

public class DatosInivitadoQR extends Fragment {
    ResponseValidarQr invi; //Datos del invitado
    ImageView imagen_del_invitado,img_cerrarpanico;
    TextView editTextCondominio;
    ImageButton imgButtonObservaciones;
    TextView nomYape;
    TextView cedula;

    TextView vehiculo;
    TextView telefono;
    TextView horario;
    TextView txt_estado_invitado;
    CardView habilitado;
    CardView denegado;
    TextView txt_error;
    LinearLayout ll_fuera_de_horario;
    Utils xUtils;


    public DatosInivitadoQR() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_datos_inivitado_q_r, container, false);

        // The arguments must exist and carry this key, which is the same key DatosQrManual uses
        // when it bundles a validation result. Reading it before setElements matters, because
        // setElements decides the observations button state from invi.
        invi = (ResponseValidarQr) getArguments().getSerializable("responseValidarQr");
        // setElements binds the views that setTextElements writes to, so these two calls must stay
        // in this order.
        setElements(root);
        getExtras();
        setTextElements();
        return root;
    }

    private void getExtras() {
        // Retrieve arguments from the Fragment instance
        Bundle bundle = getArguments();

    }
    public void mostrarBottomSheetObservaciones() {

        // Inflar la vista del BottomSheetDialog
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        // Inflated with no parent because the bottom sheet, not this fragment's layout, becomes
        // its container.
        View bottomSheetView = getLayoutInflater().inflate(R.layout.dialog_observaciones, null);
        bottomSheetDialog.setContentView(bottomSheetView);

        // Obtener referencias a elementos en la vista inflada
        final EditText editTextObservaciones = bottomSheetView.findViewById(R.id.editTextObservaciones);
        // Disabled so the guard can read the observations but not edit them. A null at any level
        // of invi shows an empty text instead.
        editTextObservaciones.setEnabled(false);
        if (invi!=null && invi.getAutorizacion()!=null && invi.getAutorizacion().getObservaciones()!=null) {
            editTextObservaciones.setText(invi.getAutorizacion().getObservaciones());
        }else {
            editTextObservaciones.setText("");
        }

        // Agregar lógica para el botón "Aceptar" si es necesario
        Button buttonAceptar = bottomSheetView.findViewById(R.id.buttonAceptar);
        // Accept only closes the sheet; nothing is saved.
        buttonAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Realizar acción cuando se hace clic en "Aceptar" (por ejemplo, cerrar el BottomSheet)
                bottomSheetDialog.dismiss();
            }
        });

        // Mostrar el BottomSheet
        bottomSheetDialog.show();
    }
    private void setElements(View root) {
        imagen_del_invitado = root.findViewById(R.id.imagen_del_invitado);
        nomYape=root.findViewById(R.id.editTextNombreYapellido) ;
        cedula=root.findViewById(R.id.editTextCedula) ;
        vehiculo=root.findViewById(R.id.editTextVehiculo) ;
        telefono=root.findViewById(R.id.editTextTelefono2) ;
        horario=root.findViewById(R.id.editTextHorario) ;
        txt_estado_invitado =root.findViewById(R.id.txt_estado_invitado) ;
        habilitado=root.findViewById(R.id.contenedor_img_aceptado) ;
        denegado=root.findViewById(R.id.contenedor_img_denegado) ;
        ll_fuera_de_horario=root.findViewById(R.id.ll_fuera_de_horario);
        img_cerrarpanico = root.findViewById(R.id.img_cerrarpanico);
        editTextCondominio=root.findViewById(R.id.editTextCondominio);
        imgButtonObservaciones=root.findViewById(R.id.imgButtonObservaciones);
        txt_error=root.findViewById(R.id.txt_error);
        //Poner a desabilitar los edit text
        editTextCondominio.setEnabled(false);
        // Disabling the field and removing its key listener makes it display-only. The same pair
        // is applied to all six fields.
        editTextCondominio.setKeyListener(null);

        nomYape.setEnabled(false);
        nomYape.setKeyListener(null);

        cedula.setEnabled(false);
        cedula.setKeyListener(null);

        vehiculo.setEnabled(false);
        vehiculo.setKeyListener(null);

        telefono.setEnabled(false);
        telefono.setKeyListener(null);

        horario.setEnabled(false);
        horario.setKeyListener(null);

        // INVISIBLE rather than GONE keeps the warning's space in the layout. setTextElements
        // shows it only for an out-of-hours or denied result.
        ll_fuera_de_horario.setVisibility(View.INVISIBLE);

        //Acciones por cada elemento
        img_cerrarpanico.setOnClickListener(v -> requireActivity().onBackPressed());
        imgButtonObservaciones.setOnClickListener(v->{
            //mensaje una ventana que diga observaciones y ya
            mostrarBottomSheetObservaciones();
        });

        //Si el objeto response validar qr contiene observaciones, activar el boton, si no no
        if (invi!=null && invi.getAutorizacion()!=null && invi.getAutorizacion().getObservaciones()!=null) {
            // With observations present, the button is tinted and enabled. Otherwise it is greyed
            // and disabled, so the sheet only opens when there is text to show.
            imgButtonObservaciones.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.v2_header_panico)));
            imgButtonObservaciones.setEnabled(true);
        }else {
            imgButtonObservaciones.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), com.google.android.material.R.color.cardview_dark_background)));
            imgButtonObservaciones.setEnabled(false);
        }


    }


    private void setTextElements() {
        xUtils = new Utils(getActivity());
        // The photo path loses its first three characters and its backslashes become forward
        // slashes before it is appended to the image server base. For example, abcimg\1.jpg
        // becomes img/1.jpg. A path shorter than three characters makes substring throw.
        String imagenParsed=invi.getEmpleado().getFoto().substring(3).replace("\\","/");
        GlideApp.with(this).load(ApiClient.serverUrl("https://images.example/")+imagenParsed).into(imagen_del_invitado);
        nomYape.setText(invi.getEmpleado().getNombre() +" "+invi.getEmpleado().getApellido());
        cedula.setText(invi.getEmpleado().getIdentificacion() );
        vehiculo.setText(invi.getEmpleado().getVehiculo() );
        telefono.setText(invi.getEmpleado().getTelefono() );
        // Only status 1 counts as allowed; every other value takes the denied branch. The filial
        // and hours are set only in this branch.
        if (invi.getCdEstadoVisita() == 1) {
            editTextCondominio.setText(invi.getAutorizacion().getFilial().trim());
            // Both bounds are decimal hours from the authorization, formatted by Utils and joined
            // as "from-to.Hs".
            horario.setText(xUtils.floatToHora(invi.getAutorizacion().getHora_desde()) +"-"+ xUtils.floatToHora(invi.getAutorizacion().getHora_hasta()) +".Hs" );
            habilitado.setVisibility(View.VISIBLE);
            denegado.setVisibility(View.INVISIBLE);
            txt_estado_invitado.setText(getString(R.string.txt_estado_si));
            // The time window is checked only for an allowed guest; a denied guest already sees
            // the not-permitted message.
            if (!validaHorario()) {
                ll_fuera_de_horario.setVisibility(View.VISIBLE);
                txt_error.setText(getString(R.string.acceso_fuera_de_horario));
            }
        } else {
            habilitado.setVisibility(View.INVISIBLE);
            denegado.setVisibility(View.VISIBLE);
            txt_estado_invitado.setText(getString(R.string.txt_estado_no));
            ll_fuera_de_horario.setVisibility(View.VISIBLE);
            txt_error.setText(getString(R.string.acceso_no_permitido));
            // Only the denied case recolours the error line; the out-of-hours warning keeps the
            // layout's colours.
            txt_error.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.v2_header_reservas));
            txt_error.setTextColor(ContextCompat.getColor(requireContext(),R.color.v2_primary_red_mid));
        }
    }


    private boolean validaHorario(){
        LocalTime now = LocalTime.now();
        // Converts the clock to decimal hours to match hora_desde and hora_hasta, dropping
        // seconds. For example, 14:45 gives 14 + 45/60 = 14.75.
        Float horaActual=now.getHour()+(now.getMinute()/60.0f);
        // Both bounds are inclusive. With a window of 8.0 to 17.0, 17:00 gives 17.0, which is not
        // greater than the bound, so it passes. 17:01 gives about 17.017, which fails.
        if(horaActual>invi.getAutorizacion().getHora_hasta() ) {
            return false;
        }
        if(horaActual<invi.getAutorizacion().getHora_desde() ){
            return false;
        }

        return true;
    }
}
