/*
 * Form screen that collects a related user's name, surname, ID number, email, phone and an enabled
 * flag, then submits the user to the server. AgregarUsuario validates the fields and builds a
 * Usuario from the stored pre-registration. guardarUsuario then posts the whole stored user list
 * through the Retrofit service. Only when the response has no error is the user added to local
 * storage and a confirmation dialog shown, which closes the screen. Errors are reported as sticky
 * toast events on the EventBus, and the switch state is held in habilitado until submission.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.model.Usuario;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgregarUsuarios extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * SetElementos fills these references, so onCreate must call it before SetHandlerElements or
     * anything else that uses them.
     */
    EditText EditNombre, EditApellido,  EditCedula, EditEmail, EditTelefono;
    SwitchCompat switchCompat;
    Utils xutil;
    /**
     * Mirrors the enabled switch and changes only in onCheckedChanged, so a switch left untouched
     * submits the user as not enabled.
     */
    Boolean habilitado=false;

    // Fun that execute when activity is starting
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_usuario);
        // Set elements on the form
        SetElementos();

        // Set event on form
        SetHandlerElements();

        setTitle(getText(R.string.txt_usuario));

    }

    private void SetElementos(){
        // Set Elements
        EditNombre = findViewById(R.id.editTextNombre);
        EditApellido = findViewById(R.id.editTextApellido);
        EditCedula = findViewById(R.id.editTextCedula);
        EditEmail = findViewById(R.id.editTextEmail);
        EditTelefono = findViewById(R.id.editTextTelefono);
        switchCompat = findViewById(R.id.switchHabilitado);
        xutil = new Utils(this);
    }

    private void SetHandlerElements(){


        EditNombre.setOnTouchListener(this);
        EditApellido.setOnTouchListener(this);
        EditCedula.setOnTouchListener(this);
        EditEmail.setOnTouchListener(this);
        EditTelefono.setOnTouchListener(this);
        switchCompat.setOnCheckedChangeListener(this);
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected void search(Editable text) {/* No implement */}

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so bus events reach this activity only while it is
        // visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_agregar_visitante, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add action still falls through to the superclass after AgregarUsuario runs, while
        // the home arrow closes the screen and consumes the event.
        switch (item.getItemId()){
            case R.id.action_agregar:
                AgregarUsuario();
                break;
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void AgregarUsuario(){
        String nombre = EditNombre.getText().toString();
        String apellido = EditApellido.getText().toString();
        String cedula = EditCedula.getText().toString();
        String email = EditEmail.getText().toString();
        String telefono = EditTelefono.getText().toString();
        // Every check runs before deciding, so each empty or invalid field shows its own error at
        // once rather than stopping at the first.
        boolean cancel = false;

        if (nombre.isEmpty()) {
            EditNombre.setError("Debe ingresar nombre");
            cancel = true;
        }
        if (apellido.isEmpty()) {
            EditApellido.setError("Debe ingresar apellido");
            cancel = true;
        }

        if (email.isEmpty()){
            EditEmail.setError("Debe ingresar email");
            cancel = true;
        } else if (!isValidEmail(email)) {
            EditEmail.setError("Debe ingresar un email válido");
            cancel = true;
        }

        if (!cancel) {
            PreRegistro preRegistro = xutil.getPreRegistro();

            // The client code comes from the stored pre-registration and the creation time is the
            // current moment; the empty strings and false are passed as fixed values.
            final Usuario usuario = new Usuario(preRegistro.getCd_cliente(), nombre, apellido, email, telefono, "", cedula, habilitado, false, "", Calendar.getInstance().getTime());

            // The duplicate test relies on Usuario's equals against the stored list; on a match no
            // request is sent, only a sticky error toast.
            if (xutil.getListaUsuarios().contains(usuario)) {
                EventBus.getDefault().
                        postSticky(new EventBussEvents.MostrarToast("Error al crear el usuario. Ya existe una solicitud de usuario con la cédula  " + cedula + ".", true));
            } else {
                guardarUsuario(usuario);
            }
        }
    }

    private void guardarUsuario(final Usuario usuario) {
        showProgressDialog("");
        PreRegistro preRegistro = xutil.getPreRegistro();
        // The request carries the full stored list with the new user appended, not just the new
        // user, along with the pre-registration id and client code.
        List<Usuario> listaUsuarios = xutil.getListaUsuarios();
        listaUsuarios.add(usuario);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ContenedorResponse> call = apiService.guardarUsuariosRelacionados(listaUsuarios, preRegistro.getId_pr(),usuario.getCd_cliente());
        call.enqueue(new Callback<ContenedorResponse>() {
            @Override
            public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                hideProgressDialog();
                    // A status other than 200, a missing body, or any error text in the body
                    // counts as failure; for example, a 200 whose body holds error text still
                    // shows the creation error.
                    if (response.code() != HttpURLConnection.HTTP_OK || response.body() == null || !response.body().getError().getDs_error().isEmpty()) {
                        EventBus.getDefault().
                                postSticky(new EventBussEvents.MostrarToast(getString(R.string.error_crear_usuario), true));
                    } else {
                        // The user is saved locally only after the server accepts it, so a
                        // rejected call leaves local storage untouched.
                        xutil.addUsuarioList(usuario);
                        mostrarMsjUsuarioCreado(usuario);
                    }
            }

            @Override
            public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                hideProgressDialog();
                Log.e("Error", "Error crear usuario", t);
                EventBus.getDefault().
                        postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server), true));
            }
        });
    }

    private void mostrarMsjUsuarioCreado(Usuario usuario) {
        new AlertDialog.Builder(this, R.style.AlertDialog)
                .setTitle(getString(R.string.txt_usuario_relacionado))
                .setMessage(getText(R.string.txt_usuario_relacionado_msg)+" "+usuario.getEmail())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The screen closes only once the dialog naming the user's email is
                        // acknowledged.
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        habilitado=isChecked;
    }

}
