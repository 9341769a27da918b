/*
 * Serves as the login screen. On creation it loads the stored pre-registration and saved login
 * data through Utils and asks for the app's permissions. If saved login data exists and the
 * launching intent has no "vienede" extra, it stamps that data with the current time and sends it
 * as JSON through the inherited background task. It then binds the views and touch handlers.
 * Releasing the login button requests the phone-state permission, and the other two buttons open
 * the password-recovery and registration screens.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.util.Calendar;

public class Loggin extends BaseActivity implements View.OnTouchListener {
	Button btnLoggin;
    Button btnRecuperarPass;
    Button btnRegistrar;

    /**
     * Shared by both text fields; any edit simply re-enables the login button, and neither field's
     * content is checked here.
     */
    private TextWatcher tw = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            btnLoggin.setEnabled(true);
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
      };
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loggin);
		xutil = new Utils(this);
		preRegistro = xutil.getPreRegistro();
		getAllPermisos();
		Bundle b = getIntent().getExtras();
		DataLogin dataLog = xutil.getDatosLogin();
		if(dataLog!=null){
			// The automatic login runs when the intent has no extras at all or has extras without
			// "vienede", so a caller that sets "vienede" suppresses it.
			if((b != null && b.get("vienede")==null)|| b==null){
				dataLog.setFecha_registro(Calendar.getInstance().getTime());
				// The task receives three strings in this order: the JSON of the re-dated login
				// data, the operation name "login", and "4".
				String[] dat = new String[]{gson.toJson(dataLog),"login","4"};
				try {
					// The task runs in the background; its answer reaches Login on the main thread
					// once the views below are set up.
					new BaseActivity.AsyncT().execute(dat);
				}catch (Exception e){
					Log.i("error_conexion", e.getMessage());
				}
			}
		}
		// setElements must run first because setHandlerElements attaches listeners to the fields
		// it assigns, including the inherited edtTxtPass and edtTxtUser.
		setElements();
		setHandlerElements();
		btnLoggin.setEnabled(true);
	}

	public void setElements(){
		btnLoggin = findViewById(R.id.btnLoggin);
		btnRecuperarPass = findViewById(R.id.btnRecuperarPass);
		btnRegistrar = findViewById(R.id.btnRegistrar);
		edtTxtPass = findViewById(R.id.contraseña);
		edtTxtUser = findViewById(R.id.usuario);
		datosLogin = findViewById(R.id.datosLogin);
		spinner = findViewById(R.id.progressBar);
		// The password field gets the default typeface explicitly and then masks its characters
		// with PasswordTransformationMethod.
		edtTxtPass.setTypeface(Typeface.DEFAULT);
		edtTxtPass.setTransformationMethod(new PasswordTransformationMethod());
	}
	public void setHandlerElements(){
		btnLoggin.setOnTouchListener(this);
		btnRecuperarPass.setOnTouchListener(this);
		btnRegistrar.setOnTouchListener(this);   
		edtTxtPass.addTextChangedListener(tw);
		edtTxtUser.addTextChangedListener(tw);

	}

	@Override
	protected boolean useToolbar() {
		return false;
	}

	@Override
	protected void search(Editable text) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Intent intent = null;
        // Acting only on ACTION_UP fires once per press, and returning false lets the button still
        // process the event normally.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.btnLoggin:
					// No intent is built here: login only sets the inherited flag and requests
					// READ_PHONE_STATE, so intent stays null and nothing is started.
					login=true;
                    getPermisos(Manifest.permission.READ_PHONE_STATE, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                    break;
                case R.id.btnRecuperarPass:
                    intent = new Intent(this, ElegirCambioClaveActivity.class);
                    break;
                case R.id.btnRegistrar:
                    intent = new Intent(this, Registrarse.class);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }

        }
		return false;
	}
}
