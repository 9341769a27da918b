/*
 * Password-recovery screen: the user types an identifier into the "cedula" field and the recover
 * button sends it to the server through Retrofit. A TextWatcher keeps the button enabled only
 * while the field has text. Lifting a finger on the button runs verificarUser, which hides the
 * form, shows the spinner and enqueues the request. Both Retrofit callbacks end in onfinish, which
 * restores the form and shows an error or confirmation dialog.
 */
package com.mobile.securitas.v2.ui.activitys;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.RecuperarPassRequest;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * datosLogin, spinner and configHeader come from v2_BaseActivity; search is required by it and
 * does nothing here.
 */
public class RecuperarPass extends v2_BaseActivity implements View.OnTouchListener {
    EditText txtUsuario;
    Button btnRecuperar;
    private ImageView btnBack;
    private TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s; it is the only watched field, so both hold the same
            // text. An empty field disables the button and dims its text, and a disabled view does
            // not call its touch listener, so no request can start.
            if (txtUsuario.getText().toString().isEmpty()) {
                btnRecuperar.setEnabled(false);
                btnRecuperar.setTextColor(Color.parseColor("#c9c9c9"));
            } else {
                btnRecuperar.setEnabled(true);
                btnRecuperar.setTextColor(Color.WHITE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_cambio_pass_new);
        // setElements must run before setHandleElements, which attaches listeners to the views it
        // finds.
        setElements();
        setHandleElements();
        configHeader();
    }

    @Override
    protected void search(Editable text) {

    }

    private void setElements() {
        txtUsuario = findViewById(R.id.cedula);
        btnRecuperar = findViewById(R.id.btnRecuperar);
        datosLogin = findViewById(R.id.datosLogin);
        spinner = findViewById(R.id.progressBar);
        btnBack = findViewById(R.id.btnBack);

    }

    private void setHandleElements() {
        txtUsuario.addTextChangedListener(tw);
        btnRecuperar.setOnTouchListener(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acts on ACTION_UP wherever the finger is lifted, so it fires even if the touch slid off
        // the button. Returning false leaves the event to the button's own pressed-state handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (view.getId() == R.id.btnRecuperar) {
                verificarUser();
            }
        }
        return false;
    }

    private void verificarUser() {
        // The empty check repeats here because the button can be enabled before the watcher has
        // seen any text; the error goes on the field and no request is sent.
        if (txtUsuario.getText().toString().isEmpty()) {
            txtUsuario.setError(getString(R.string.complete_datos));
        } else {
            datosLogin.setVisibility(View.INVISIBLE);
            spinner.setVisibility(View.VISIBLE);
            recuperarClave();
        }
    }

    private void recuperarClave() {
        RecuperarPassRequest request = new RecuperarPassRequest(txtUsuario.getText().toString());
        // The call is enqueued, so Retrofit runs the callbacks on the Android main thread and they
        // can change views directly.
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        Call<ContenedorResponse> call = api.recuperarPass(request);
        call.enqueue(new Callback<ContenedorResponse>() {
            @Override
            public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                // The body is null for non-2xx responses. onfinish then shows the connection
                // error.
                ContenedorResponse contenedor = response.body();
                onfinish(contenedor);
            }

            @Override
            public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                // onFinish(null) restores the form and shows the error. The sticky post keeps the
                // toast event for a subscriber that registers later.
                onfinish(null);
                EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server), true));

            }
        });
    }

    /**
     * A nonzero cd_error shows the server's message and null (no answer) the connection error;
     * OK only closes the dialog. Only cd_error 0 shows the confirmation, and OK closes the screen.
     * Nothing is shown once the screen is closing (back pressed while the request ran).
     */
    private void onfinish(ContenedorResponse contenedor) {
        if (isFinishing() || isDestroyed()) return;
        datosLogin.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.INVISIBLE);
        // The null check must come first so getError is only read from a real body.
        if (contenedor == null || contenedor.getError().getCd_error() != 0) {
            new AlertDialog.Builder(this, R.style.AlertDialog)
                    .setTitle("Error")
                    .setMessage(contenedor == null ? getString(R.string.txt_error_en_el_server) : contenedor.getError().getDs_error())
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        } else {
            new AlertDialog.Builder(this, R.style.AlertDialog)
                    .setTitle(R.string.revise_correo)
                    .setMessage(R.string.recuper_clave_mensaje)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }
}
