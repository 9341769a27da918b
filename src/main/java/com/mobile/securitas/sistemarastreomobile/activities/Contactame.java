/*
 * Shows the signed-in client's stored contact data read-only next to a free-text description, and
 * sends that description as a service request when the send action in the toolbar menu is picked.
 * onCreate binds the views and the Utils helper before filling them, because setTexts reads both.
 * The static title set by the one-argument constructor serves twice: as the screen title, and in
 * EnviarSolicitud to pick the request type. Sending builds a TipoServicio, turns it into JSON with
 * the inherited gson, hands it to the inherited AsyncT task and then shows a dialog that closes
 * the screen.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.model.TipoServicio;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.util.Calendar;

public class Contactame extends BaseActivity implements ActividadPredeterminada {

    EditText txtDescripcion;
    TextView txtTelefono;
    TextView txtNomyApe;
    TextView txtEmail;
    TextView txtCodCli;
    TextView txtCedula;

    Utils xutil;
    /**
     * Static, so a title set through the constructor is shared by every instance; it stays empty
     * unless that constructor has run.
     */
    static String xtitulo = "";

    public Contactame(String subject) {
        xtitulo = subject;
    }

    public Contactame() {
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactame);

        setElementos();
        setTitle(xtitulo);
        setTexts();
    }

    public void setTexts()
    {
        // Every value comes from the client stored through Utils; the client code is turned into
        // text with String.valueOf before it is shown.
        UsuarioMonitoreo cliente = xutil.getCliente();
        txtTelefono.setText(cliente.getTelefono());
        txtNomyApe.setText(cliente.getNombre()+" "+cliente.getApellido());
        txtEmail.setText(cliente.getEmail());
        txtCodCli.setText(String.valueOf(cliente.getCd_cliente()));
        txtCedula.setText(cliente.getCedula());

    }


    public void setElementos()
    {
        txtDescripcion = findViewById(R.id.txtDescripcion);

        txtCedula = findViewById(R.id.textCedulaAut);
        txtCodCli = findViewById(R.id.textCodSecuritas);
        txtEmail = findViewById(R.id.textEmailAut);
        txtNomyApe = findViewById(R.id.textNombreyApeAut);
        txtTelefono = findViewById(R.id.textTelefonoAut);

        xutil = new Utils(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_enviar:
                EnviarSolicitud();
                return  true;
            case android.R.id.home:

                finish();
                return true;
            default:

                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        return false;
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_enviar_form, menu);
        return true;
    }


   private void EnviarSolicitud ()
    {
        PreRegistro preRegistro = xutil.getPreRegistro();

        TipoServicio xttipoServicio = new TipoServicio();
        xttipoServicio.setDescripcion(txtDescripcion.getText().toString());
        xttipoServicio.setFecha_solicitud(Calendar.getInstance().getTime());
        xttipoServicio.setCd_cliente(xutil.getCliente().getCd_cliente());

        // The title is lowercased first, so "Sugerencias" becomes "sugerencias" and gives type 4;
        // any other title, including the empty default, gives type 1.
        if(xtitulo.toLowerCase().equals("sugerencias"))
            xttipoServicio.setTipo_servicio(4);
        else
            xttipoServicio.setTipo_servicio(1);

        xttipoServicio.setId_pr(preRegistro.getId_pr());

        String xdatosSend = gson.toJson(xttipoServicio);
        // The task receives the JSON body first, then the label "tiposervicio", then "3", in that
        // order.
        String[] values = new String[3];
        values[0] = xdatosSend;
        values[1] = "tiposervicio";
        values[2] = "3";

        new AsyncT().execute(values);

        // The dialog opens as soon as the task is started, not when it completes; pressing OK
        // finishes the activity.
        new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialog)
                .setTitle("Enviado")
                .setMessage("Solicitud enviada con éxito")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                })
                .show();
    }


    @Override
    protected void search(Editable editable) {

    }
}
