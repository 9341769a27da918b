/*
 * Collects a service request made of an address, a description and a from/to date pair. Each value
 * is mirrored into an activity-scoped ViewModel as the user edits. Both dates start as today and
 * change through date pickers, while the text fields post every change. Sending checks the
 * description, hides the send button and asks the ViewModel to submit. The ViewModel answers
 * through this fragment's listener methods, which restore the button and post a toast on error.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.viewmodel.SolicitudDeServicioViewModel;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.greenrobot.eventbus.EventBus;

/**
 * Form for a special service request with a date range, address and description. A successful send
 * leads to navigateFragment(Acciones.SERVICIO_GENERADO).
 */
public class SolicitudDeServicioFragment extends Fragment implements View.OnTouchListener, SolicitudDeServicioViewModel.OnEnviarTipoServicioListener {

    SolicitudDeServicioViewModel mViewModel;

    EditText txtDireccion,txtDescripcion;
    TextView txtTituloServicioEspecial, txtFechaDesde, txtFechaHasta, titulo;
    ImageView img_cerrarservicioespecial;
    Button button_enviar_solicitud_servicio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.v2_activity_solicitud_de_servicio_new, container, false);

        // Activity scope lets the confirmation fragment read the same dates after navigation.
        // initData loads the arguments, and setListener routes send results back here.
        mViewModel = new ViewModelProvider(getActivity()).get(SolicitudDeServicioViewModel.class);
        mViewModel.initData(getArguments());
        mViewModel.setListener(this);

        // Views are bound before the handlers and observers below, which use them.
        setElements(view);

        setHandleElements();
        setTexts();

        return view;
    }

    public void setElements(View view) {
        titulo = view.findViewById(R.id.txt_titulo_solicitud_servicio);

        txtDireccion = view.findViewById(R.id.et_direccion);
        txtDescripcion = view.findViewById(R.id.et_descripcion);

        txtFechaDesde = view.findViewById(R.id.tw_fechadesde);
        txtFechaHasta = view.findViewById(R.id.tw_fechahasta);

        img_cerrarservicioespecial = view.findViewById(R.id.img_cerrar_solucitud_servicio);
        button_enviar_solicitud_servicio = view.findViewById(R.id.button_enviar_solicitud_servicio);

        txtTituloServicioEspecial = view.findViewById(R.id.txt_titulo);
    }

    public void setTexts() {
        mViewModel.getSubtipo_de_servicio().observe(getViewLifecycleOwner(), tipoServicioHijo -> titulo.setText(getText(R.string.txt_nuevo) + " " + tipoServicioHijo.getDs_servicio_hijo()));
        // Dates are shown as two-digit day and month followed by a four-digit year.
        mViewModel.getFechaDesde().observe(getViewLifecycleOwner(), date -> txtFechaDesde.setText(date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
        mViewModel.getFechaHasta().observe(getViewLifecycleOwner(), date -> txtFechaHasta.setText(date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));

        // Each time the view is created, both dates are reset to today, overwriting any earlier
        // value in the shared ViewModel.
        mViewModel.getFechaDesde().postValue(LocalDate.now());
        mViewModel.getFechaHasta().postValue(LocalDate.now());

        txtFechaDesde.setOnClickListener(view -> showPickerFechaDesde());
        txtFechaHasta.setOnClickListener(view -> showPickerFechaHasta());
    }

    // DatePickerDialog trabaja con meses de 0 a 11
    private void showPickerFechaDesde(){
        // The picker always opens on today, not on the date already chosen. The month arrives
        // 0-based and is shifted by one, so December comes in as 11 and becomes month 12.
        DatePickerDialog datePicker = new DatePickerDialog(getContext(),
                R.style.DialogTheme,
                (view, year, month, dayOfMonth) -> {
                    mViewModel.setFechaDesde(LocalDate.of(year, month + 1, dayOfMonth));
                },
                LocalDate.now().getYear(),
                LocalDate.now().getMonthValue() - 1,
                LocalDate.now().getDayOfMonth()
        );
        datePicker.show();
    }

    private void showPickerFechaHasta(){
        DatePickerDialog datePicker = new DatePickerDialog(getContext(),
                R.style.DialogTheme,
                (view, year, month, dayOfMonth) -> {
                    // Same month conversion as the start-date picker.
                    mViewModel.setFechaHasta(LocalDate.of(year, month + 1, dayOfMonth));
                },
                LocalDate.now().getYear(),
                LocalDate.now().getMonthValue() - 1,
                LocalDate.now().getDayOfMonth()
        );
        datePicker.show();
    }

    public void setHandleElements() {
        img_cerrarservicioespecial.setOnTouchListener(this);
        button_enviar_solicitud_servicio.setOnTouchListener(this);

        txtDireccion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change posts the full current text, so the ViewModel always holds the
                // latest address without a separate submit step.
                mViewModel.getDirecccion().postValue(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        txtDescripcion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same mirroring as the address field, for the description.
                mViewModel.getDescripcion().postValue(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only ACTION_UP triggers an action, so one tap sends once. Returning false leaves the
        // event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            switch (v.getId()) {
                case R.id.button_enviar_solicitud_servicio:
                    EnviarSolicitud();
                    break;
                case R.id.img_cerrar_solucitud_servicio:
                    ((InicioActivity) getActivity()).onBackPressed();
                    break;
            }
        }
        return false;
    }

    private void EnviarSolicitud() {
        // Only the description is required. Trimming makes a whitespace-only entry count as empty,
        // and the error is shown on the field itself.
        if (txtDescripcion.getText().toString().trim().length() == 0) {
            txtDescripcion.setError(getString(R.string.txt_error_obligatorio));
        } else {
            // Hiding the button prevents a second send while the request runs; onError shows it
            // again.
            button_enviar_solicitud_servicio.setVisibility(View.GONE);
            mViewModel.enviarSolicitud();
        }
    }

    @Override
    public void onSuccess() {
        if (!isAdded()) return; // the user already left this screen
        ((InicioActivity) getActivity()).inicioVM.navigateFragment(Acciones.SERVICIO_GENERADO);
    }

    @Override
    public void onError() {
        if (!isAdded()) return;
        // The button comes back so the user can retry. The error message goes out as a sticky
        // EventBus event.
        button_enviar_solicitud_servicio.setVisibility(View.VISIBLE);
        EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server), true));
    }

}
