/*
 * Shows the client's pre-registration data from local storage and, when editable, validates and
 * saves it. Saving writes the updated client locally first, then starts the AsyncT upload to the
 * "cliente" service and closes the screen without waiting for the upload's outcome. The editable
 * flag only enables the fields and shows the save button; it is fixed when the object is
 * constructed.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

/**
 * Datos del pre-registro que muestra RegistroVisitante (número de casa, nombre, email, cédula y
 * teléfono del cliente). Se guardan localmente y se envían al servicio "cliente", como en
 * DatosPropietario.
 */
public class EditarPreRegistro extends BaseActivity {

    /**
     * Con false los datos solo se muestran. Android crea la pantalla con el constructor sin
     * argumentos, que la deja editable.
     */
    private boolean editable;

    private EditText txtNumCasa, txtNombre, txtApellido, txtEmail, txtCedula, txtTelefono;

    /**
     * Lets a caller build a read-only instance; activities that Android starts go through the
     * no-argument constructor, which calls this one with true.
     */
    public EditarPreRegistro(boolean editable) {
        this.editable = editable;
    }

    public EditarPreRegistro() {
        this(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xutil = new Utils(this);
        setContentView(R.layout.pantalla_editar_preregistro);
        setTitle(getString(R.string.pant_titulo_editar_preregistro));

        txtNumCasa = findViewById(R.id.editTextNumCasa);
        txtNombre = findViewById(R.id.editTextNombre);
        txtApellido = findViewById(R.id.editTextApellido);
        txtEmail = findViewById(R.id.editTextEmail);
        txtCedula = findViewById(R.id.editTextCedula);
        txtTelefono = findViewById(R.id.editTextTelefono);

        UsuarioMonitoreo cliente = xutil.getCliente();
        txtNumCasa.setText(cliente.getNum_casa());
        txtNombre.setText(cliente.getNombre());
        txtApellido.setText(cliente.getApellido());
        txtEmail.setText(cliente.getEmail());
        txtCedula.setText(cliente.getCedula());
        txtTelefono.setText(cliente.getTelefono());

        // Every field follows the flag, so in read-only mode nothing can be typed and the save
        // button at the next step is hidden.
        for (EditText campo : new EditText[]{txtNumCasa, txtNombre, txtApellido, txtEmail, txtCedula, txtTelefono}) {
            campo.setEnabled(editable);
        }
        View btnGuardar = findViewById(R.id.btnGuardarPreRegistro);
        btnGuardar.setVisibility(editable ? View.VISIBLE : View.GONE);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardar();
            }
        });
    }

    /**
     * Checks name, surname, email and phone before saving; house number and ID number are saved
     * without checks.
     */
    private void guardar() {
        String nombre = txtNombre.getText().toString();
        String apellido = txtApellido.getText().toString();
        String email = txtEmail.getText().toString();
        String telefono = txtTelefono.getText().toString();
        boolean cancel = false;

        // The checks do not stop at the first failure: each empty or invalid field gets its own
        // error, and the method returns only after all four are checked. For example, an empty
        // name and an invalid email mark both fields in one tap.
        if (nombre.isEmpty()) {
            txtNombre.setError(getString(R.string.pant_debe_ingresar_nombre));
            cancel = true;
        }
        if (apellido.isEmpty()) {
            txtApellido.setError(getString(R.string.pant_debe_ingresar_apellido));
            cancel = true;
        }
        if (email.isEmpty()) {
            txtEmail.setError(getString(R.string.pant_debe_ingresar_email));
            cancel = true;
        } else if (!isValidEmail(email)) {
            txtEmail.setError(getString(R.string.pant_email_invalido));
            cancel = true;
        }
        if (telefono.isEmpty()) {
            txtTelefono.setError(getString(R.string.pant_debe_ingresar_telefono));
            cancel = true;
        }
        if (cancel) {
            return;
        }

        // Reads the stored client again and overwrites only the six form fields, so its other
        // fields keep their stored values.
        UsuarioMonitoreo cliente = xutil.getCliente();
        cliente.setNum_casa(txtNumCasa.getText().toString());
        cliente.setNombre(nombre);
        cliente.setApellido(apellido);
        cliente.setEmail(email);
        cliente.setCedula(txtCedula.getText().toString());
        cliente.setTelefono(telefono);
        xutil.setCliente(cliente);

        // AsyncT lleva id_pr y cd_cliente del pre-registro en la consulta
        preRegistro = xutil.getPreRegistro();
        // The task gets the client as JSON, the service name and "3"; the call returns immediately
        // and its result is not awaited.
        new AsyncT().execute(new String[]{gson.toJson(cliente), "cliente", "3"});

        // RESULT_OK and finish happen right after the local save, whatever the upload later
        // returns.
        Toast.makeText(getApplicationContext(), getString(R.string.pant_datos_guardados), Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected void search(Editable s) {
    }
}
