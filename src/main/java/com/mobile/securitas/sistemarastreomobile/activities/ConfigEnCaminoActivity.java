/*
 * Settings screen for the "en camino" mode, holding two durations and three on/off options. It
 * reads them from xutil.Datos and writes switch changes back through xutil.editorDatos. onCreate
 * must run setElements first, because that creates xutil, and then setHandleElements, before any
 * stored value is read. The durations are edited in a v2_PickerDialogFragment. Its onAceptar
 * callback rereads both times from storage and relabels the buttons, so the buttons show whatever
 * the dialog stored before calling back.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.navigation.NavigationView;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.sistemarastreomobile.views.v2_PickerDialogFragment;
import com.mobile.securitas.v2.domain.intefaces.IActionDialogPicker;

public class ConfigEnCaminoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, IActionDialogPicker {
    String fuente = "Fsinet";
    /**
     * These defaults match the fallbacks passed to getLong, so they hold until onCreate reads the
     * stored values.
     */
    long timeActivo = 30L;
    long timeRecordatorio = 15L;
    private boolean firstLogin = false;
    private boolean longpress = false;

    Button btnActivo, btnFuente, btnRecordatorio;
    EditText editFuente, editHour, editMin, editSec;
    SwitchCompat switchUsoGPS, switchVibrar, switchOcultarApp;
    TextView txtUsoGps, txtVibrar, txtOcultarApp;

    v2_PickerDialogFragment pickerDialogFragment;


    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_config_en_camino);
        setTitle("Configuración En Camino");

        setElements();
        setHandleElements();

        timeRecordatorio = xutil.Datos.getLong("tiempoRecordatorio", 15L);
        timeActivo = xutil.Datos.getLong("tiempoActivo", 30L);

        // The listeners are already attached, so setChecked runs onCheckedChanged, but only when
        // the stored value differs from the switch's initial state. That callback writes the same
        // value back and sets the label. When nothing changes, the label keeps its layout text.
        switchUsoGPS.setChecked(xutil.Datos.getBoolean("UsoGps", true));
        switchVibrar.setChecked(xutil.Datos.getBoolean("Vibrar", true));
        switchOcultarApp.setChecked(xutil.Datos.getBoolean("OcultarApp", false));

        btnActivo.setText(xutil.formatTimeSecond(timeActivo));
        btnRecordatorio.setText(xutil.formatTimeSecond(timeRecordatorio));


        crearItemsMenuHamburguesa();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {


        // Returning false means the tapped drawer item is not shown as selected.
        return false;
    }

    private void crearItemsMenuHamburguesa() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
    }

    private void setElements() {

        btnRecordatorio = findViewById(R.id.btnRecordatorio);
        btnActivo = findViewById(R.id.btnActivo);
        switchUsoGPS = findViewById(R.id.switchUsoGPS);
        txtUsoGps = findViewById(R.id.txtUsoGps);
        switchVibrar = findViewById(R.id.switchVibrar);
        txtVibrar = findViewById(R.id.txtVibrar);
        txtOcultarApp = findViewById(R.id.txtOcultarApp);
        switchOcultarApp = findViewById(R.id.switchOcultarApp);

        xutil = new Utils(this);
    }

    private void setHandleElements() {

        // One dialog instance serves both buttons; the int passed to show tells them apart: 1 for
        // the reminder time, 2 for the active time.
        pickerDialogFragment = new v2_PickerDialogFragment(ConfigEnCaminoActivity.this, 0, 0, 0);
        pickerDialogFragment.setCanceledOnTouchOutside(false);
        pickerDialogFragment.setCallBack(ConfigEnCaminoActivity.this);
        // Window.setLayout takes pixels, so the dialog's on-screen size varies with screen
        // density.
        pickerDialogFragment.getWindow().setLayout(300, 450);


        btnRecordatorio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickerDialogFragment.show(1);
            }
        });
        btnActivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickerDialogFragment.show(2);
            }
        });


        switchUsoGPS.setOnCheckedChangeListener(this);
        switchVibrar.setOnCheckedChangeListener(this);
        switchOcultarApp.setOnCheckedChangeListener(this);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Both the home arrow and action_agregar just close the screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.action_agregar) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void search(Editable s) {

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Starts as a throwaway view, so a switch id outside the three cases still has something
        // to label without touching the screen.
        TextView txtSwitch = new TextView(getApplicationContext());
        switch (buttonView.getId()) {
            case R.id.switchUsoGPS:
                txtSwitch = txtUsoGps;
                xutil.editorDatos.putBoolean("UsoGps", isChecked);
                break;
            case R.id.switchVibrar:
                txtSwitch = txtVibrar;
                xutil.editorDatos.putBoolean("Vibrar", isChecked);

                break;

            case R.id.switchOcultarApp:
                txtSwitch = txtOcultarApp;
                xutil.editorDatos.putBoolean("OcultarApp", isChecked);

                break;
        }

        if (isChecked)
            txtSwitch.setText(getString(R.string.txt_activado));
        else
            txtSwitch.setText(getString(R.string.txt_desactivado));

        // One apply after the switch saves only the key changed in this call.
        xutil.editorDatos.apply();
    }

    @Override
    public void onAceptar() {
        timeRecordatorio = xutil.Datos.getLong("tiempoRecordatorio", 15L);
        timeActivo = xutil.Datos.getLong("tiempoActivo", 30L);

        btnActivo.setText(xutil.formatTimeSecond(timeActivo));
        btnRecordatorio.setText(xutil.formatTimeSecond(timeRecordatorio));
    }

    @Override
    public void onCancelar() {

    }
}
