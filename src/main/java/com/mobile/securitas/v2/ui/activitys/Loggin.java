/*
 * Login screen that binds the user and password fields inherited from the base class and opens
 * registration or password recovery. On create, if a saved login exists and the intent has no
 * "vienede" extra, the saved data is re-sent in the background before the screen is set up. Typing
 * in either field enables the login button. Tapping it sets the inherited login flag and requests
 * READ_PHONE_STATE through the inherited getPermisos.
 */
package com.mobile.securitas.v2.ui.activitys;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.viewmodel.BaseMenuVM;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Loggin extends v2_BaseActivity implements View.OnTouchListener {
    Button btnLoggin;
    LinearLayout btnRecuperarPass;
    DrawerLayout drawer;
    Button btnRegistrar;
    boolean estado_menu;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_loggin);

        xutil = new Utils(this);

        preRegistro = xutil.getPreRegistro();
        Bundle extras = getIntent().getExtras();
        DataLogin loginGuardado = xutil.getDatosLogin();
        // The saved login is re-sent when there are no extras at all, or when there are extras
        // without "vienede". For example, an intent carrying "vienede" skips it, and a plain
        // launch runs it.
        if (loginGuardado != null && (extras != null && extras.get("vienede") == null || extras == null)) {
            // The saved data is stamped with the current time before being serialized, so each
            // attempt is sent with a fresh registration date.
            loginGuardado.setFecha_registro(Calendar.getInstance().getTime());
            String json = gson.toJson(loginGuardado);
            // The three strings are the JSON body, the "login" label and the case number that
            // AsyncT reads.
            String[] data = {json,"login","4"};
            try {
                AsyncT asyncT = new AsyncT();
                // The task runs in the background; its result reaches onPostExecute (caso 4) on
                // the main thread after onCreate. Any exception is logged and setup continues.
                asyncT.execute(data);
            }
            catch (Exception ex) {
                Log.i("error_conexion", ex.getMessage());
                ex.printStackTrace();
            }
        }
        setElements();
        setHandlerElements();
        loginHeader();
        crearItemsMenuHamburguesa();
    }

    private void crearItemsMenuHamburguesa() {
        baseMenuVM = new BaseMenuVM(this);
        List<Integer> idTitles = new ArrayList<>();
        idTitles.add(BaseMenuVM.REGISTRARSE);
        idTitles.add(BaseMenuVM.RECUPERAR_CONTRASENIA);

        showItemsMenu(idTitles);
    }

    public void setElements(){
        btnLoggin = findViewById(R.id.v2_btnLoggin);
        btnRecuperarPass = findViewById(R.id.v2_btnRecuperarPass);
        btnRegistrar = findViewById(R.id.v2_btnRegistrar);
        edtTxtPass = findViewById(R.id.v2_contraseña);
        edtTxtUser = findViewById(R.id.v2_usuario);
        datosLogin = findViewById(R.id.v2_datosLogin);
        spinner = findViewById(R.id.v2_progressBar);
        // Setting the password transformation keeps the text masked, and resetting the typeface
        // keeps it from being drawn in the monospace font that password fields can use.
        edtTxtPass.setTypeface(Typeface.DEFAULT);
        edtTxtPass.setTransformationMethod(new PasswordTransformationMethod());
    }
    private TextWatcher tw = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        // Any edit in either field enables the login button; its contents are not checked here.
        public void afterTextChanged(Editable s) {
            btnLoggin.setEnabled(true);
        }
    };
    public void setHandlerElements(){
        btnLoggin.setOnTouchListener(this);
        btnRecuperarPass.setOnTouchListener(this);
        btnRegistrar.setOnTouchListener(this);
        edtTxtPass.addTextChangedListener(tw);
        edtTxtUser.addTextChangedListener(tw);
        edtTxtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        ImageButton passwordToggle = findViewById(R.id.btn_toggle_password);
        // A one-element array lets the anonymous listener below change the flag, since captured
        // locals must be effectively final.
        final boolean[] passwordVisible = {false};

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Alternar visibilidad de la contraseña
                if (passwordVisible[0]) {
                    edtTxtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setImageResource(R.drawable.ic_visibility_off);
                    passwordVisible[0] = false;
                } else {
                    edtTxtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordToggle.setImageResource(R.drawable.ic_visibility_on);
                    passwordVisible[0] = true;
                }
                // Mantener el cursor al final del texto
                edtTxtPass.setSelection(edtTxtPass.getText().length());
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Intent intent = null;
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.v2_btnLoggin:
                    login = true;
                    // The login is not started here. The flag records that a login was asked for,
                    // and the permission request follows.
                    getPermisos(Manifest.permission.READ_PHONE_STATE, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                    break;
                case R.id.v2_btnRegistrar:
                    intent = new Intent(this, Registrarse.class);
                    break;
                case R.id.v2_btnRecuperarPass:
                    intent = new Intent(this, RecuperarPass.class);
                    break;
                case R.id.btn_imgmenu:
                    menuHabuguesa();
                    break;
            }
            if(intent != null){
                startActivity(intent);
            }
        }
        // Returning false leaves the touch unconsumed, so other listeners on the same view still
        // receive it.
        return false;
    }

    @Override
    protected void search(Editable s) {

    }
}
