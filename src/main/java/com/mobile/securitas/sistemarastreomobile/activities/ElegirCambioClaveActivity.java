/*
 * Gives the user two buttons that each open a separate screen, RecuperarPass or
 * ModificarClaveActivity, without closing this one, so Back returns here. This screen uses no
 * xutil and no toolbar, and its search hook is a no-op.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.mobile.securitas.sistemarastreomobile.R;

/**
 * Desde "olvidé mi contraseña" del inicio de sesión: recuperar la contraseña (RecuperarPass) o
 * cambiarla (ModificarClaveActivity).
 */
public class ElegirCambioClaveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_elegir_cambio_clave);
        setTitle(getString(R.string.pant_titulo_elegir_clave));

        // Each button starts its activity on top of this one and passes no extras.
        findViewById(R.id.btnRecuperarClave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ElegirCambioClaveActivity.this, RecuperarPass.class));
            }
        });
        findViewById(R.id.btnCambiarClave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ElegirCambioClaveActivity.this, ModificarClaveActivity.class));
            }
        });
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected void search(Editable s) {
    }
}
