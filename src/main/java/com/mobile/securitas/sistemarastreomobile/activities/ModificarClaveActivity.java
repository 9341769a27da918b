/*
 * Runs a password change form. onCreate loads the layout, binds views in setElements, wires the
 * buttons in setHandlers and gives each of the three password fields its own visibility toggle.
 * Pressing the change button calls cambiarClave, which stops at the first field
 * validarCambiarClave rejects. Otherwise it serializes the user, current and new password with
 * gson and hands that JSON to the inherited AsyncT task. The inherited datosLogin and spinner
 * fields are shared with the base class, so setElements must assign them before cambiarClave hides
 * the form and shows the spinner.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.CambiaPass;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.v2_BaseActivity;

/**
 * Password change screen. It checks the four fields locally and sends the change through the base
 * class AsyncT. When opened from login, the saved login copies take the new password once the
 * server accepts it.
 */
public class ModificarClaveActivity extends v2_BaseActivity
{
    private EditText usuario;
    private EditText contrasenia;
    private EditText contrasenia_nueva;
    private EditText confirmacion_contrasenia_nueva;
    private Button btnCambiar;
    private Boolean isCambiaPass = false;
    private ImageButton btnBack;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before setElements, since every findViewById lookup there
        // searches it.
        setContentView(R.layout.v2_activity_modificar_clave);

        setElements ();
        setHandlers ();
        configHeader();

        // Each toggle keeps its own state, so the three fields show or hide independently; the
        // views looked up here are the same ones setElements stored.
        configShowPasswordHandler (findViewById(R.id.contrasenia), findViewById(R.id.btn_toggle_password1));
        configShowPasswordHandler (findViewById(R.id.contrasenia_nueva), findViewById(R.id.btn_toggle_password2));
        configShowPasswordHandler (findViewById(R.id.confirmacion_contrasenia_nueva), findViewById(R.id.btn_toggle_password3));
    }


    /**
     * Starts the field masked, then flips it between masked and plain text on each tap of the
     * toggle, swapping the eye icon to match.
     */
    private void configShowPasswordHandler (final EditText passwordInput, final ImageButton passwordToggle)
    {
        passwordInput.setInputType (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // A one-element array holds the flag because the anonymous listener can only capture
        // effectively final locals, yet it must change the value between taps.
        final boolean [] passwordVisible = { false };
        passwordToggle.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick (View view) {
                if (passwordVisible [ 0 ]) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setImageResource(R.drawable.ic_visibility_off);
                    passwordVisible [ 0 ] = false;
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordToggle.setImageResource(R.drawable.ic_visibility_on);
                    passwordVisible [ 0 ] = true;
                }

                // Mover el cursor al final
                passwordInput.setSelection (passwordInput.getText().length());
            }
        });
    }


    private void setHandlers ()
    {
        btnCambiar.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View view)
            {
                cambiarClave();
            }
        });

        btnBack.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                finish();
            }
        });
    }


    private void cambiarClave ()
    {
        // validarCambiarClave returns true when a field fails, so true means stop here before the
        // spinner or any request.
        if (validarCambiarClave())
        {
            return;
        }

        final Utils xutil = new Utils (this);
        // The extras and the new password are captured before the task starts, so onPostExecute
        // saves exactly the password that was sent.
        final Bundle intentExtras = getIntent().getExtras();
        final String nueva = confirmacion_contrasenia_nueva.getText().toString();

        // The confirmation text is sent as the new password; validation has already required it to
        // equal the new-password field.
        CambiaPass cambiaPass = new CambiaPass (usuario.getText().toString(), contrasenia.getText().toString(), confirmacion_contrasenia_nueva.getText().toString());
        String pass = gson.toJson (cambiaPass);
        // datosLogin here is the inherited layout set in setElements.
        datosLogin.setVisibility (View.INVISIBLE);
        spinner.setVisibility (View.VISIBLE);
        // The gson JSON, an operation string and a fixed code reach AsyncT.execute in this order.
        String[] datos = {pass, "cambiar_contrasenia_app", "7"};
        isCambiaPass = true;
        new v2_BaseActivity.AsyncT()
        {
            @Override
            protected void onPostExecute (ContenedorResponse response)
            {
                // The saved copies change only once the server has accepted the new password.
                // Any non-null "VieneDeLogin" extra counts; its value is never read.
                if ((response != null) && (response.getError() != null) && (response.getError().getCd_error() == 0)
                        && (intentExtras != null) && (intentExtras.get ("VieneDeLogin") != null))
                {
                    /*
                        Actualizar la clave guardada del usuario que inicio sesion, cuando la llamada proviene del login.
                     */
                    UsuarioMonitoreo cliente = xutil.getCliente();
                    // Each stored copy is updated only if it already exists, so a missing client
                    // or login record is skipped, not created.
                    if (cliente != null)
                    {
                        cliente.setPass (nueva);
                        xutil.setCliente (cliente);
                    }

                    // This local shadows the inherited datosLogin layout field for the rest of the
                    // block.
                    DataLogin datosLogin = xutil.getDatosLogin();
                    if (datosLogin != null)
                    {
                        datosLogin.setPass (nueva);
                        // The login record is written back as gson JSON, while the client goes
                        // back through setCliente as an object.
                        xutil.setDatosLogin (Utils.gson.toJson (datosLogin));
                    }
                }
                // The base handling runs only after the saved copies are updated.
                super.onPostExecute (response);
            }
        }.execute (datos);
    }


    /**
     * Clears old errors, then checks the fields in screen order and stops at the first problem,
     * putting its message on that field and returning true; false means every check passed.
     * Example: new password and confirmation both "abc12" pass the empty and match checks but fail
     * the length check, since 5 < 6.
     */
    private boolean validarCambiarClave ()
    {
        usuario.setError (null);
        contrasenia.setError (null);
        contrasenia_nueva.setError (null);
        confirmacion_contrasenia_nueva.setError (null);

        if (usuario.getText().toString().isEmpty())
        {
            usuario.setError ("Por favor complete este campo.");
            return true;
        }

        if (contrasenia.getText().toString().isEmpty())
        {
            contrasenia.setError ("Por favor complete este campo.");
            return true;
        }

        if (contrasenia_nueva.getText().toString().isEmpty())
        {
            contrasenia_nueva.setError ("Por favor complete este campo.");
            return true;
        }

        if (confirmacion_contrasenia_nueva.getText().toString().isEmpty())
        {
            confirmacion_contrasenia_nueva.setError ("Por favor complete este campo.");
            return true;
        }

        if (!confirmacion_contrasenia_nueva.getText().toString().equals (contrasenia_nueva.getText().toString()))
        {
            confirmacion_contrasenia_nueva.setError ("La contraseña nueva y la confirmación no coinciden.");
            return true;
        }

        // Length is checked only on the confirmation, which the previous step proved equal to the
        // new password.
        if (confirmacion_contrasenia_nueva.getText().toString().length() < 6)
        {
            confirmacion_contrasenia_nueva.setError ("La contraseña nueva es demasiado corta.");
            return true;
        }

        return false;
    }


    /**
     * Also assigns the inherited datosLogin and spinner views, which cambiarClave toggles when a
     * request starts.
     */
    public void setElements ()
    {
        usuario = findViewById (R.id.usuario);
        contrasenia = findViewById (R.id.contrasenia);
        contrasenia_nueva = findViewById (R.id.contrasenia_nueva);
        confirmacion_contrasenia_nueva = findViewById (R.id.confirmacion_contrasenia_nueva);
        btnCambiar = findViewById (R.id.btnCambiar);
        datosLogin = findViewById (R.id.datosLogin);
        spinner = findViewById (R.id.progressBar);
        btnBack = findViewById(R.id.btnBack);
    }


    /**
     * Required by the base class; this screen has no search, so edits are ignored.
     */
    @Override
    protected void search (Editable editable)
    {
    }


    /**
     * Returns false to the base class's useToolbar query; going back is handled by btnBack
     * instead.
     */
    @Override
    protected boolean useToolbar()
    {
        return false;
    }


}
