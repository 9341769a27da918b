/*
 * Loads a related user from the intent into the inherited AgregarUsuarios form and saves the
 * changes. The "add" menu action is routed to guardarCambios instead of the parent's add. Saving
 * validates the fields, replaces the user in the stored list, uploads the whole list and writes
 * that single entry locally only when the server answers without an error text. Messages are
 * posted as sticky EventBus events, so they stay available to a subscriber after this screen has
 * finished.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.model.Usuario;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edición de un usuario relacionado ("usuario" en JSON y su "position"), con el formulario de
 * AgregarUsuarios. La cédula identifica al usuario, por eso no se edita. Guarda como
 * AgregarUsuarios: envía la lista completa y la guarda localmente si el servidor la acepta.
 */
public class EditarUsuario extends AgregarUsuarios {

    private Usuario usuario;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.pant_titulo_editar_usuario));

        Bundle extras = getIntent().getExtras();
        // Both extras come from the caller; position defaults to -1 when it is missing.
        usuario = gson.fromJson(extras.getString("usuario"), Usuario.class);
        position = extras.getInt("position", -1);

        EditNombre.setText(usuario.getNombre());
        EditApellido.setText(usuario.getApellido());
        EditCedula.setText(usuario.getCedula());
        // The ID number is shown but disabled, because it identifies the user.
        EditCedula.setEnabled(false);
        EditEmail.setText(usuario.getEmail());
        EditTelefono.setText(usuario.getTelefono());
        switchCompat.setChecked(usuario.getHabilitado());
        // habilitado starts from the stored value, so saving without touching the switch keeps the
        // user's current state.
        habilitado = usuario.getHabilitado();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Overrides the parent's add action: on this screen the same menu item saves the edits.
        if (item.getItemId() == R.id.action_agregar) {
            guardarCambios();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects every validation error before returning, in the same way as the other forms; the
     * phone is optional here.
     */
    private void guardarCambios() {
        String nombre = EditNombre.getText().toString();
        String apellido = EditApellido.getText().toString();
        String email = EditEmail.getText().toString();
        boolean cancel = false;

        if (nombre.isEmpty()) {
            EditNombre.setError(getString(R.string.pant_debe_ingresar_nombre));
            cancel = true;
        }
        if (apellido.isEmpty()) {
            EditApellido.setError(getString(R.string.pant_debe_ingresar_apellido));
            cancel = true;
        }
        if (email.isEmpty()) {
            EditEmail.setError(getString(R.string.pant_debe_ingresar_email));
            cancel = true;
        } else if (!isValidEmail(email)) {
            EditEmail.setError(getString(R.string.pant_email_invalido));
            cancel = true;
        }
        if (cancel) {
            return;
        }

        usuario.setNombre(nombre);
        usuario.setApellido(apellido);
        usuario.setEmail(email);
        usuario.setTelefono(EditTelefono.getText().toString());
        usuario.setHabilitado(habilitado);
        // The modification date is set to the device's current time at save.
        usuario.setFecha_modi(Calendar.getInstance().getTime());

        final List<Usuario> listaUsuarios = xutil.getListaUsuarios();
        // The match comes from the list's indexOf, so Usuario's equals decides it; when no entry
        // matches, the row position received in the intent is used.
        int encontrado = listaUsuarios.indexOf(usuario);
        final int indice = encontrado >= 0 ? encontrado : position;
        listaUsuarios.set(indice, usuario);

        // The progress dialog is hidden in both callbacks, so it never stays open after the call
        // ends.
        showProgressDialog("");
        PreRegistro preRegistro = xutil.getPreRegistro();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ContenedorResponse> call = apiService.guardarUsuariosRelacionados(listaUsuarios, preRegistro.getId_pr(), usuario.getCd_cliente());
        call.enqueue(new Callback<ContenedorResponse>() {
            @Override
            public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                hideProgressDialog();
                // Success here means HTTP 200, a body and an empty ds_error; anything else posts
                // an error message and keeps the screen open.
                if (response.code() != HttpURLConnection.HTTP_OK || response.body() == null || !response.body().getError().getDs_error().isEmpty()) {
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.pant_error_guardar_usuario), true));
                } else {
                    // Local storage is updated only for this user at the same index used in the
                    // uploaded list, and only after success.
                    xutil.setUsuarioList(usuario, indice);
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.pant_usuario_guardado), false));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                hideProgressDialog();
                Log.e("Error", "Error editar usuario", t);
                // A network failure keeps the form filled so the user can try again.
                EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.pant_error_servidor), true));
            }
        });
    }
}
