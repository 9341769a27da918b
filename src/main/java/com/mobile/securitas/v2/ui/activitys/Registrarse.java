/*
 * Registration form with three fields, cedula, cliente and email, and a register button that is
 * enabled only while all three have text. Lifting a finger on the button sets the inherited
 * registro flag and calls the inherited getPermisos for READ_PHONE_STATE with
 * MY_PERMISSIONS_REQUEST_READ_PHONE_STATE.
 */
package com.mobile.securitas.v2.ui.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

public class Registrarse extends v2_BaseActivity implements View.OnTouchListener {


    Button btnRegistrar;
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
            // One watcher serves all three fields, so any change re-checks every field: with
            // cedula and cliente filled but email empty, the button stays disabled.
            if (txtCedula.getText().toString().isEmpty() || txtCliente.getText().toString().isEmpty() || txtEmail.getText().toString().isEmpty()) {
                btnRegistrar.setEnabled(false);
                btnRegistrar.setTextColor(Color.parseColor("#c9c9c9"));
            } else {
                btnRegistrar.setEnabled(true);
                btnRegistrar.setTextColor(Color.WHITE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_registro);
        setElements();
        setHandleElements();
        configHeader();
        // Starts disabled because the watcher only runs after the first edit; setElements has
        // already bound the button.
        btnRegistrar.setEnabled(false);
        xutil = new Utils(this);
    }

    @Override
    protected void search(Editable text) {

    }

    private void setElements() {
        txtCedula = findViewById(R.id.cedula);
        txtCliente = findViewById(R.id.cliente);
        txtEmail = findViewById(R.id.email);
        btnRegistrar = findViewById(R.id.btnRegistrar);
        datosLogin = findViewById(R.id.datosLogin);
        spinner = findViewById(R.id.progressBar);
        btnBack = findViewById(R.id.btnBack);

    }

    private void setHandleElements() {
        txtEmail.addTextChangedListener(tw);
        txtCliente.addTextChangedListener(tw);
        txtCedula.addTextChangedListener(tw);
        btnRegistrar.setOnTouchListener(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }



    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (view.getId() == R.id.btnRegistrar) {
                // registro is set to true before getPermisos is called with the phone-state
                // permission and its request code. Returning false leaves the event to the
                // button's own handling.
                this.registro = true;
                getPermisos(android.Manifest.permission.READ_PHONE_STATE, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }
        }
        return false;
    }
}
