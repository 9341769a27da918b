/*
 * Password recovery screen. A text watcher keeps the recover button enabled only while the user
 * field has text. Releasing a touch on that button calls verificarUser, which wraps the text in a
 * single-quoted cedula object and sends it through the inherited AsyncT. setElements must run
 * before setHandleElements, because the handlers attach to the views it stores, including the
 * inherited datosLogin and spinner.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.mobile.securitas.sistemarastreomobile.R;

public class RecuperarPass extends BaseActivity implements View.OnTouchListener
{
    EditText txtUsuario;
    Button btnRecuperar;
    private ImageButton btnBack;


    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recuperar_pass);
        setElements();
        setHandleElements();
    }


    private void setElements ()
    {
        txtUsuario = findViewById (R.id.usuario);
        btnRecuperar = findViewById (R.id.btnRecuperar);
        datosLogin = findViewById (R.id.datosLogin);
        spinner = findViewById (R.id.progressBar);
        btnBack = findViewById(R.id.btnBack);
    }


    private void setHandleElements ()
    {
        txtUsuario.addTextChangedListener(tw);
        // This is a touch listener rather than a click listener, and onTouch returns false so the
        // button still handles the touch normally.
        btnRecuperar.setOnTouchListener (this);
        btnBack.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                finish();
            }
        });
    }


    @Override
    public boolean onTouch (View view, MotionEvent event)
    {
        if (event.getAction () == MotionEvent.ACTION_UP)
        {
            int id = view.getId();
            if (id == R.id.btnRecuperar)
            {
                verificarUser ();
            }
        }

        return false;
    }


    private void verificarUser ()
    {
        // For input 123 this yields {'cedula':'123'}, which becomes the first request item; it is
        // built before the empty check but sent only when the field has text.
        String USUARIO = "{'cedula':'" + txtUsuario.getText().toString() + "'}";
        if (txtUsuario.getText().toString().isEmpty ())
        {
            txtUsuario.setError ("Debe ingresar una Usuario");
        }
        else
        {
            // Hides the form and shows the spinner while the request runs.
            datosLogin.setVisibility (View.INVISIBLE);
            spinner.setVisibility (View.VISIBLE);
            // The request is the wrapped user text, an operation string and a fixed code, in the
            // order AsyncT receives them.
            String[] datos = {USUARIO, "recuperarpass", "6"};
            new AsyncT().execute (datos);
        }
    }


    @Override
    protected void search (Editable editable)
    {
    }


    @Override
    protected boolean useToolbar()
    {
        return false;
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
            // Enables the button and whitens its text only while the field has text; otherwise the
            // button is disabled and greyed.
            if (!txtUsuario.getText().toString().isEmpty ())
            {
                btnRecuperar.setEnabled (true);
                btnRecuperar.setTextColor (Color.WHITE);
            }
            else
            {
                btnRecuperar.setEnabled (false);
                btnRecuperar.setTextColor (Color.parseColor ("#c9c9c9"));
            }
        }
    };


}
