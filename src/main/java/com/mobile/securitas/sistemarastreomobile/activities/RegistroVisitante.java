/*
 * Resident home screen that shows the stored client's house number, name, email, ID and phone, and
 * opens the calendar, events or visitors screens from three buttons. SetElementos binds the views
 * and creates xutil during onCreate. onStart then reads the client from xutil each time the
 * activity becomes visible, which refreshes the data after returning from another screen. The
 * settings menu item opens EditarPreRegistro, and every launch here uses startActivityForResult
 * with request code 0.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

public class RegistroVisitante extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnTouchListener
{

    private Button btnVisitantes;
    private Button btnEventos;
    private Button btnCalendario;

    private FrameLayout frmVisitante;
    private TextView _nrocasa;
    private TextView _apeynom;
    private TextView _email;
    private TextView _cedula;
    private TextView _telefono;

    private Utils xutil;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registro_visitante);

        SetElementos();
        setHandlerElements();
    }


    @Override
    protected void onStart ()
    {
        super.onStart();

        UsuarioMonitoreo cliente;
        // The client is read on every start rather than once, so changes saved while another
        // screen was open show up when the user comes back.
        cliente = xutil.getCliente();

        _nrocasa.setText (String.valueOf (cliente.getNum_casa()));
        // Name and surname are joined with a single space into one line.
        _apeynom.setText (cliente.getNombre() + " " + cliente.getApellido());
        _email.setText (cliente.getEmail());
        _cedula.setText (cliente.getCedula());
        _telefono.setText (cliente.getTelefono());
    }


    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        getMenuInflater().inflate (R.menu.menu_registros_visitante, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            // The toolbar home arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_settings:
                // The intent targets the runtime class of a new EditarPreRegistro built with true;
                // the instance itself is not passed along.
                EditarPreRegistro editarPreRegistro = new EditarPreRegistro (true);
                startActivityForResult (new Intent (this, editarPreRegistro.getClass()),0);
                return true;
            default:
                return super.onOptionsItemSelected (item);
        }
    }

    private void SetElementos ()
    {
        btnVisitantes = findViewById (R.id.btnVisitante);
        btnEventos = findViewById (R.id.btnEventos);

        _nrocasa = findViewById (R.id.textNumeroCasa);
        _apeynom = findViewById (R.id.textNombreyApe);
        _cedula = findViewById (R.id.textCedula);
        _email = findViewById (R.id.textEmail);
        _telefono = findViewById (R.id.textTelefono);

        btnCalendario = findViewById(R.id.btnAgenda);

        // xutil is created here so that onStart, which runs after onCreate, can use it.
        xutil = new Utils(this);
    }

    private void setHandlerElements ()
    {
        btnVisitantes.setOnTouchListener (this);
        btnEventos.setOnTouchListener (this);
        btnCalendario.setOnTouchListener (this);
    }

    /**
     * Accepts every navigation item without acting on it.
     */
    @Override
    public boolean onNavigationItemSelected (MenuItem item)
    {
        return true;
    }

    @Override
    public boolean onTouch (View view, MotionEvent event)
    {
        // Stays null unless the release lands on one of the three known buttons, so other touch
        // actions start nothing.
        Intent _i = null;

        if (event.getAction () == MotionEvent.ACTION_UP)
        {
            int id = view.getId();

            if (id == R.id.btnAgenda)
            {

                _i= new Intent (this, Calendario.class);

            }

            else if (id == R.id.btnEventos)
            {
                _i = new Intent (this, Eventos.class);
            }

            else if (id == R.id.btnVisitante)
            {
                _i= new Intent (this, Visitantes.class);
            }

        }

        if (_i!=null)
        {
            startActivityForResult (_i, 0);
        }

        // Returning false lets the button keep processing the touch after the new screen is
        // launched.
        return false;
    }
}
