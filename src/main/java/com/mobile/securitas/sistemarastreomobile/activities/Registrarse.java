/*
 * Self-registration screen that keeps its button disabled until the ID, client and email fields
 * all hold text. One shared watcher checks this on every edit. Releasing a touch on the enabled
 * button sets the inherited registro flag and asks for READ_PHONE_STATE through the inherited
 * getPermisos. The text fields, xutil, datosLogin and spinner are inherited fields that are
 * assigned here.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

public class Registrarse extends BaseActivity implements View.OnTouchListener
{
    Button btnRegistrar;


    private ImageButton btnBack;


    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        setContentView(R.layout.activity_registrar);
        setElements();
        setHandleElements();

        // Starts disabled because the watcher only runs after an edit, so an untouched form cannot
        // be submitted.
        btnRegistrar.setEnabled (false);

        xutil = new Utils (this);
    }


    private void setElements ()
    {
        txtCedula   = findViewById (R.id.cedula);
        txtCliente  = findViewById (R.id.cliente);
        txtEmail    = findViewById (R.id.email);

        btnRegistrar = findViewById (R.id.btnRegistrar);

        datosLogin = findViewById (R.id.datosLogin);
        spinner = findViewById (R.id.progressBar);

        btnBack = findViewById(R.id.btnBack);
    }


    private void setHandleElements ()
    {
        // One watcher serves all three fields and re-checks every field whenever any one of them
        // changes.
        txtEmail.addTextChangedListener (tw);
        txtCliente.addTextChangedListener (tw);
        txtCedula.addTextChangedListener (tw);
        btnRegistrar.setOnTouchListener (this);

        btnBack.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                finish();
            }
        });
    }


    private TextWatcher tw = new TextWatcher()
    {
        @Override
        public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2)
        {
        }


        @Override
        public void onTextChanged (CharSequence charSequence, int i, int i1, int i2)
        {
        }


        @Override
        public void afterTextChanged (Editable editable)
        {
            // Example: filling cedula and cliente but leaving email empty keeps the button
            // disabled with grey text.
            if (!txtCedula.getText().toString().isEmpty() && !txtCliente.getText().toString().isEmpty() && !txtEmail.getText().toString().isEmpty())
            {
                btnRegistrar.setEnabled (true);
                btnRegistrar.setTextColor (Color.WHITE);
            }
            else
            {
                btnRegistrar.setEnabled (false);
                btnRegistrar.setTextColor (Color.parseColor ("#c9c9c9"));
            }
        }
    };


    @Override
    protected void search (Editable editable)
    {
    }


    @Override
    protected boolean useToolbar()
    {
        return false;
    }


    @Override
    public boolean onTouch (View view, MotionEvent event)
    {
        if (event.getAction () == MotionEvent.ACTION_UP)
        {
            int id = view.getId();
            if (id == R.id.btnRegistrar)
            {
                // The flag is set before the permission request, so it is already true when
                // getPermisos runs.
                registro = true;
                getPermisos (Manifest.permission.READ_PHONE_STATE, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }
        }

        // Returning false leaves the button's normal touch handling in place.
        return false;
    }
}
