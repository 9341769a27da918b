/*
 * Account screen that shows the logged-in client's data from Utils and offers logout and, for
 * admins only, user administration. setElements creates xutil and hides the admin row for
 * non-admins. onStart refills the text fields each time the screen becomes visible. Both buttons
 * are handled through onTouch on ACTION_UP rather than click listeners. The menu's settings item
 * opens DatosPropietario.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

public class Configurar extends AppCompatActivity implements View.OnTouchListener {

    private Button btnLogout,btnAdminUsu;
    private LinearLayout linearAdminUsu;

    TextView txtCedula,txtCodCli,txtEmail,txtNomyApe,txtTelefono;

    private Utils xutil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configurar);
        setElements();
        setHandleElements();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs in onStart, so the fields reflect the stored client each time the screen returns to
        // the foreground, not only after creation.
        UsuarioMonitoreo usuarioMonitoreo = xutil.getCliente();

        txtTelefono.setText(usuarioMonitoreo.getTelefono());
        txtNomyApe.setText(usuarioMonitoreo.getNombre() +" " + usuarioMonitoreo.getApellido());
        txtEmail.setText(usuarioMonitoreo.getEmail());
        txtCodCli.setText(String.valueOf(usuarioMonitoreo.getCd_cliente()));
        txtCedula.setText(usuarioMonitoreo.getCedula());


    }



    public void setElements() {

        txtCedula = findViewById(R.id.textCedulaAut);
        txtCodCli =findViewById(R.id.textCodSecuritas);
        txtEmail =findViewById(R.id.textEmailAut);
        txtNomyApe= findViewById(R.id.textNombreyApeAut);
        txtTelefono=findViewById(R.id.textTelefonoAut);


        btnLogout = findViewById(R.id.btnLogout);
        btnAdminUsu = findViewById(R.id.btnUsuarios);
        linearAdminUsu = findViewById(R.id.linearAdminUsu);

        xutil = new Utils(this);

        if (!xutil.getCliente().isEs_admin()) {
            // INVISIBLE keeps the row's space in the layout while hiding it.
            linearAdminUsu.setVisibility(View.INVISIBLE);
        }
    }

    private void setHandleElements() {
        btnAdminUsu.setOnTouchListener(this);
        btnLogout.setOnTouchListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_registros_visitante, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            DatosPropietario nav = new DatosPropietario();
            // The DatosPropietario instance only provides its class for the Intent. Request code 0
            // identifies this launch in any result.
            Intent intent = new Intent(this, nav.getClass());
            startActivityForResult(intent, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts on ACTION_UP only, and returning false leaves the event unconsumed, so the buttons
        // keep their normal touch feedback.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.btnLogout:
                    try {
                        // Deleting the messaging token starts on a separate thread and is not
                        // awaited. Local logout and the jump to Loggin proceed straight away.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FirebaseMessaging.getInstance().deleteToken();

                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    xutil.Desloguear();

                    Intent intent = new Intent(this, Loggin.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // CLEAR_TASK with NEW_TASK empties the back stack, so Back from Loggin cannot
                    // return to screens of the logged-out session.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case R.id.btnUsuarios:
                    Intent admin = new Intent(this, AdminUsu.class);
                    startActivity(admin);
                    break;
            }
        }
        return false;
    }
}
