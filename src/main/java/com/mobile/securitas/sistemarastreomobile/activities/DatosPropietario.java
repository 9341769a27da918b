/*
 * Lets the client edit their stored profile and set an address for each of their sites. onCreate
 * binds the views and Utils, fills the form from the stored client and lists the stored site
 * accounts. A tap on a site, or the redirectToMapa extra, opens MapActivity through the shared
 * result launcher. A RESULT_OK reply from the map goes to gurdarDireccion, which posts the site
 * with Retrofit and, on success, updates the stored account list and rebuilds the list. Pressing
 * Up saves the profile through GuardarCliente, and the save outcome is posted as sticky
 * MostrarToast events on the default EventBus.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.CuentaImix;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.model.SitesCliente;
import com.mobile.securitas.v2.ui.activitys.MapActivity;
import com.mobile.securitas.v2.ui.activitys.v2_BaseActivity;
import com.mobile.securitas.v2.ui.adapters.SitiosPropietarioAdapter;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DatosPropietario extends  v2_BaseActivity {


    private EditText txtCedula;
    private EditText txtCodCli;
    private EditText txtEmail;
    private EditText txtTelefono;
    private EditText txtApellido;
    private EditText txtNombre;
    private Utils xutil;
    RecyclerView rvMisSitios;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_propietario);
        redirectToMapa();
        setElements();
        setHandleElements();
        setTexts();
        setTitle(getText(R.string.nav_item_mis_datos));
        setMisCasas();
        xutil.getListaCuentaImix();
        configHeader();
    }

    private void redirectToMapa() {
        final Bundle extras = getIntent().getExtras();

        // Needs only the intent extras and the launcher, which already exists as a field, so it
        // can run before the views are bound; when "redirectToMapa" is true it opens the map at
        // once for the account passed as "cuenta".
        if(extras != null && extras.getBoolean("redirectToMapa",false)){
            CuentaImix finalCuentaImix = (CuentaImix) extras.get("cuenta");
            Intent intent = new Intent(DatosPropietario.this, MapActivity.class);
            intent.putExtra("cuenta", finalCuentaImix);
            someActivityResultLauncher.launch(intent);
        }
    }

    /**
     * Builds a new adapter from the account list currently stored in Utils on every call, so
     * calling it again after a save shows the new address; a tap on a row sends that row's account
     * to MapActivity under the key "cuenta".
     */
    private void setMisCasas(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvMisSitios.setLayoutManager(linearLayoutManager);
        SitiosPropietarioAdapter sitiosPropietarioAdapter = new SitiosPropietarioAdapter(xutil.getListaCuentaImix());
        sitiosPropietarioAdapter.setListener(new SitiosPropietarioAdapter.OnClickItemListener() {
            @Override
            public void onClick(CuentaImix cuentaImix) {
                Intent intent = new Intent(DatosPropietario.this, MapActivity.class);
                intent.putExtra("cuenta", cuentaImix);
                someActivityResultLauncher.launch(intent);
            }
        });
        rvMisSitios.setAdapter(sitiosPropietarioAdapter);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }


    /**
     * Registered in a field initializer, so it exists before the activity is started, as the
     * Activity Result API requires. Only RESULT_OK replies that carry extras are passed on, so a
     * cancelled map saves nothing.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if(result.getData().getExtras() != null)
                            gurdarDireccion(result.getData().getExtras());

                    }
                }
            });


    /**
     * Must run before setTexts, setMisCasas and any save, since those methods read these fields
     * and xutil.
     */
    private void setElements() {
        txtCedula = findViewById(R.id.editTextCedula);
        txtCodCli = findViewById(R.id.editCliente);
        txtEmail = findViewById(R.id.editTextMail);
        txtTelefono = findViewById(R.id.editTextTelefono);
        txtApellido = findViewById(R.id.editTextApellidoAutoriza);
        txtNombre = findViewById(R.id.editTextNombreAutoriza);
        xutil = new Utils(this);
        rvMisSitios = findViewById(R.id.rvMisSitios);
    }

    public void setTexts() {
        UsuarioMonitoreo cliente = xutil.getCliente();
        txtTelefono.setText(cliente.getTelefono());
        txtEmail.setText(cliente.getEmail());
        txtCodCli.setText(String.valueOf(cliente.getCd_cliente()));
        txtCedula.setText(cliente.getCedula());
        txtApellido.setText(cliente.getApellido());
        txtNombre.setText(cliente.getNombre());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // The Up button saves rather than simply leaving; the screen closes only when every
            // check passes.
            case android.R.id.home:
                GuardarCliente();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void GuardarCliente()
    {

        String ced = txtCedula.getText().toString();
        String codCli = txtCodCli.getText().toString();
        String email = txtEmail.getText().toString();
        String telefono = txtTelefono.getText().toString();
        String apellido = txtApellido.getText().toString();
        String nombre = txtNombre.getText().toString();
        // Each check below runs even after an earlier one fails, so all invalid fields show their
        // errors at once rather than one per attempt.
        boolean hasError = false;

        if(ced.isEmpty())
        {
            txtCedula.setError(this.getText(R.string.error_cedula));
            hasError=true;
        }

        if(codCli.isEmpty())
        {
            txtCodCli.setError(this.getText(R.string.error_cod_cliente));
            hasError=true;
        }

        // An empty email and a malformed one get different messages; isValidEmail is consulted
        // only when the field is not empty.
        if(email.isEmpty())
        {
            txtEmail.setError(this.getText(R.string.error_email));
            hasError=true;
        }
        else
        {
            if(!isValidEmail(email)) {
                txtEmail.setError(this.getText(R.string.error_mail));
                hasError=true;
            }
        }

        if(telefono.isEmpty())
        {
            txtTelefono.setError(this.getText(R.string.error_telefono));
            hasError=true;
        }

        if(apellido.isEmpty())
        {
            txtApellido.setError(this.getText(R.string.error_apellido));
            hasError=true;
        }

        if(nombre.isEmpty())
        {
            txtNombre.setError(this.getText(R.string.error_nombre));
            hasError=true;
        }


        if(!hasError)
        {
            // The stored client is changed in place and written back with setCliente before the
            // upload starts, so the local copy holds the new values whatever the upload's result.
            UsuarioMonitoreo cliente = xutil.getCliente();

            cliente.setNombre(nombre);
            cliente.setApellido(apellido);
            cliente.setEmail(email);
            cliente.setTelefono(telefono);
            cliente.setCd_cliente(codCli);
            cliente.setCedula(ced);

            xutil.setCliente(cliente);

            String xdatosSend = gson.toJson(cliente);
            String[] values = new String[3];
            values[0] = xdatosSend;
            values[1] = "cliente";
            values[2] = "3";

            // The task receives the JSON first, then the label "cliente", then "3"; finish follows
            // at once, without waiting for the task.
            new AsyncT().execute(values);

            finish();

        }


    }

    /**
     * Reads the map reply extras "cuenta", "latLon", "nro_casa" and "direccion" and joins them
     * with the stored user's identity fields in one SitesCliente.
     */
    private void gurdarDireccion(Bundle bundle){
        CuentaImix finalCuentaImix = new CuentaImix();
        LatLng latLng = new LatLng(0.0,0.0);
        SitesCliente sitesCliente = new SitesCliente();
        finalCuentaImix = (CuentaImix) bundle.get("cuenta");
        latLng = (LatLng) bundle.get("latLon");
        String nroCasa = (String) bundle.get("nro_casa");
        String direccion = (String) bundle.get("direccion");


        UsuarioMonitoreo user =xutil.getCliente();


        sitesCliente.setDireccion(direccion);
        sitesCliente.setNum_casa(nroCasa);
        sitesCliente.setLatitud(latLng.latitude);
        sitesCliente.setLongitud(latLng.longitude);
        sitesCliente.setCuenta_imix(finalCuentaImix.getCuenta_imix());
        sitesCliente.setCd_cliente(user.getCd_cliente());
        sitesCliente.setUsuario(user.getUsuario());
        sitesCliente.setCedula(user.getCedula());
        sitesCliente.setRazon_social(user.getRazon_social());
        sitesCliente.setCuenta_mastermind(user.getCuenta_mastermind());

        // The service takes a list, here holding only this one site, along with the login's id_pr
        // and client code and the account's cuenta_imix.
        List<SitesCliente> list = new ArrayList<>();
        list.add(sitesCliente);

        DataLogin datosLogin = xutil.getDatosLogin();
        // These copies are needed because finalCuentaImix is reassigned above, and Java lets the
        // anonymous callback capture only final or effectively final locals.
        final CuentaImix finalCuentaImix1 = finalCuentaImix;
        final SitesCliente finalSitesCliente = sitesCliente;
        Call<ContenedorResponse> call = ApiClient.getClient().create(ApiInterface.class).guardarSiteCliente(list,datosLogin.getId_pr(),datosLogin.getCd_cliente(),finalCuentaImix.getCuenta_imix());
        call.enqueue(new Callback<ContenedorResponse>() {
            @Override
            public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                // Success needs both HTTP 200 and an error code of 0 in the body; any other
                // status, a non-zero code or a network failure each post the same server-error
                // toast.
                if(response.code() == HttpURLConnection.HTTP_OK)
                    if(response.body().getError().getCd_error() == 0)
                    {
                        List<CuentaImix>cuentaImixList = xutil.getListaCuentaImix();
                        // indexOf relies on CuentaImix equality to find the stored account
                        // matching the one that was sent; if none matches, nothing is stored and
                        // no toast is posted.
                        int index = cuentaImixList.indexOf(finalCuentaImix1);
                        if(index != -1){
                            cuentaImixList.get(index).setSitios_Cliente(finalSitesCliente);
                            xutil.setListaCuentaImix(cuentaImixList);
                            setMisCasas();
                            // Sticky posting keeps the latest MostrarToast on the bus, so a
                            // subscriber that registers later still receives it.
                            EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_direccion_actualizada),false));
                        }
                    }else {
                        EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server),true));
                    }
                else
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server),true));

            }

            @Override
            public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server),true));

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so the activity is on the bus only
        // while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void setHandleElements() {

    }


    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected void search(Editable editable) {

    }
}
