/*
 * Shows a request form for a special service. A title held in a static field sets both the screen
 * title and the service type that is sent, the client's details are filled in from stored data,
 * and two date fields open date pickers. onCreate has to run its steps in order: the layout must
 * be set before views are looked up, and the views and the Utils helper must exist before the date
 * listeners and the client texts are set. The send action in the options menu builds a
 * TipoServicio from the description and the stored client and pre-registration, hands it to the
 * background task, and confirms with a dialog that closes the screen.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.model.TipoServicio;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ServicioEspecial extends BaseActivity implements View.OnTouchListener, ActividadPredeterminada {

    /**
     * Static, so a title stored through the one-argument constructor is seen by any instance later
     * built with the no-argument constructor. It is also written to the saved state so it survives
     * a process restart.
     */
    static String xtitulo = "";
    TextView txtTelefono;
    TextView txtNomyApe;
    TextView txtCedula;
    TextView txtCodCli;
    TextView txtEmail;
    EditText txtFechaHasta;
    EditText txtFechaDesde;
    EditText txtDireccion;
    EditText txtDescripcion;
    /**
     * Created in setElementos. setTexts and EnviarSolicitud read the stored client and
     * pre-registration through it, so neither may run before setElementos.
     */
    Utils xutil;

    /**
     * Writes the shared static title rather than an instance field, so the last value given here
     * applies to every instance.
     */
    public ServicioEspecial(String titulo)
    {
        this.xtitulo = titulo;
    }

    public ServicioEspecial(){}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A process restarted by the system starts with an empty static title: the saved one is put back.
        if (savedInstanceState != null) xtitulo = savedInstanceState.getString("xtitulo", xtitulo);
        initView();
        setElementos();
        setHanderElement();
        this.setTitle(xtitulo);
        setDatePicker();
        setTexts();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("xtitulo", xtitulo);
    }

    public void initView(){
        setContentView(R.layout.activity_servicio_especial);
    }

    /**
     * Binds the form fields and creates the helper. Must follow initView, because findViewById
     * finds nothing before the layout is set.
     */
    public void setElementos(){
        txtDescripcion = findViewById(R.id.editTextDescripcion);
        txtDireccion = findViewById(R.id.editTextDireccion);
        txtFechaDesde = findViewById(R.id.editTextFdesde);
        txtFechaHasta = findViewById(R.id.editTextFhasta);
        txtCedula = findViewById(R.id.textCedulaAut);
        txtCodCli = findViewById(R.id.textCodSecuritas);
        txtEmail = findViewById(R.id.textEmailAut);
        txtNomyApe = findViewById(R.id.textNombreyApeAut);
        txtTelefono = findViewById(R.id.textTelefonoAut);
        xutil = new Utils(this);
    }

    /**
     * Fills the read-only client fields from the client stored by Utils; name and surname are
     * joined with one space.
     */
    public void setTexts(){
        UsuarioMonitoreo cliente = xutil.getCliente();
        txtTelefono.setText(cliente.getTelefono());
        txtNomyApe.setText(cliente.getNombre() + " " + cliente.getApellido());
        txtEmail.setText(cliente.getEmail());
        txtCodCli.setText(String.valueOf(cliente.getCd_cliente()));
        txtCedula.setText(cliente.getCedula());
    }

    public void setHanderElement() {

    }

    /**
     * The date the next chosen day is written into. Each tap on a date field points it at that
     * field's calendar, so it is only a separate fresh calendar until the first tap.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * Keep the last chosen day for each field, so reopening a picker starts from that field's
     * previous choice, or from the current day on first use.
     */
    private Calendar myCalendarDesde = Calendar.getInstance();
    private  Calendar myCalendarHasta = Calendar.getInstance();
    EditText fechaEdit;

    private void setDatePicker(){
        // One listener serves both pickers: it writes into whichever calendar myCalendar points
        // at, then formats into whichever field fechaEdit points at.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        txtFechaDesde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(ServicioEspecial.this, R.style.datePickerTheme, date, myCalendarDesde
                        .get(Calendar.YEAR), myCalendarDesde.get(Calendar.MONTH),
                        myCalendarDesde.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setCalendarViewShown(false);
                dialog.show();
                // These targets are set after show() but before the user can pick, because
                // onDateSet only fires on a later confirm. Aliasing myCalendar to myCalendarDesde
                // makes the chosen day stick in this field's calendar.
                fechaEdit = txtFechaDesde;
                myCalendar = myCalendarDesde;
            }
        });

        txtFechaHasta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(ServicioEspecial.this, R.style.datePickerTheme, date, myCalendarHasta
                        .get(Calendar.YEAR), myCalendarHasta.get(Calendar.MONTH),
                        myCalendarHasta.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setCalendarViewShown(false);
                dialog.show();
                // Same switch for the end-date field. Tapping one field and then the other
                // retargets the shared listener to the field tapped last.
                fechaEdit = txtFechaHasta;
                myCalendar = myCalendarHasta;
            }
        });
    }

    /**
     * Formats as a two-digit day, month and year. Calendar months count from 0 but the formatter
     * prints them from 1, so monthOfYear 0 shows as 01.
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yy";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        fechaEdit.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            v.getId();
        }
        return false;
    }

    /**
     * The home arrow closes the screen without sending; the send item runs EnviarSolicitud and
     * reports the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_enviar:
                EnviarSolicitud();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_enviar_form, menu);
        return true;
    }

    /**
     * Builds and dispatches the request, then confirms. The request carries the description, the
     * current time as request date, the stored client's code and the pre-registration id.
     */
    private void EnviarSolicitud(){

        TipoServicio yConsulta = new TipoServicio();
        PreRegistro pr = xutil.getPreRegistro();
        yConsulta.setDescripcion(txtDescripcion.getText().toString());
        yConsulta.setFecha_solicitud(Calendar.getInstance().getTime());
        yConsulta.setCd_cliente(xutil.getCliente().getCd_cliente());
        // Case-insensitive match on the title: "Servicio Especial" gives type 2, and any other
        // title, including an empty one, gives type 3.
        if(xtitulo.toLowerCase().equals("servicio especial"))
        {
            yConsulta.setTipo_servicio(2);
        }
        else {
            yConsulta.setTipo_servicio(3);
        }
        yConsulta.setId_pr(pr.getId_pr());

        // The task gets one parameter row: the request as JSON followed by two fixed strings.
        String[] param = new String[]{gson.toJson(yConsulta),"tiposervicio","3"};
        new AsyncT()
                .execute(new String[][]{param});

        // Built and shown as soon as the task is started, without reading any result from it;
        // pressing OK closes the form.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.AlertDialog)
                .setTitle("Enviado")
                .setMessage("Solicitud enviada con éxito")
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                   int whichButton) {
                                finish();
                            }
                        });
        builder.show();
    }

    @Override
    protected void search(Editable query) {
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

}
