/*
 * Serves as the common base for the app's screens: it wraps each screen layout in a drawer frame
 * with a toolbar, drives runtime permission requests, and runs the login, registration, alert and
 * notification requests against the server. Login and registration post JSON through the inner
 * AsyncT task, whose onPostExecute routes the parsed ContenedorResponse to a handler chosen by the
 * case number passed as the third string. Alerts, notifications and the terms text go through
 * Retrofit calls built from ApiClient. Permission results feed back into Logear, Registro or
 * EnviarAlerta according to the login and registro flags. Results appear as dialogs or as sticky
 * EventBus MostrarToast events that onMostrarToast turns into toasts, and the flows read xutil,
 * gps, spinner and datosLogin, so a subclass must set those before starting them.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.CLogin;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.DataRegistro;
import com.mobile.securitas.sistemarastreomobile.model.ErrorResponse;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.GPSTracker;
import com.mobile.securitas.sistemarastreomobile.model.Notificacion;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.model.requestAlerta;
import com.mobile.securitas.sistemarastreomobile.services.NotificacionFirebaseMessagingService;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.conn.ClientConnectionManager;
import cz.msebera.android.httpclient.conn.params.ConnPerRouteBean;
import cz.msebera.android.httpclient.conn.scheme.PlainSocketFactory;
import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.conn.tsccm.ThreadSafeClientConnManager;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.params.HttpProtocolParams;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener {

    /**
     * Base server address resolved through ApiClient.serverUrl; every request URL in this class
     * starts from it.
     */
    public static final String URL_WS_NEW = ApiClient.serverUrl("https://app.rastreo.example/");
    /**
     * Ends in "webservice=" so that AsyncT can append the service name, for example "login",
     * followed by the id_pr and cd_cliente query parameters.
     */
    public static final String URL_WS = URL_WS_NEW + "monitoreoweb/mobileServlet?webservice=";


    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult and getPermisos
     * switch on them, so each value must stay distinct from the others.
     */
    public final static int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    public final static int MY_PERMISSIONS_REQUEST_ACCESS_GPS = 2;
    public final static int READ_CONTACTS = 22;
    /**
     * Static, so these grant flags are shared by every activity in the process. getPermisos,
     * addPermission and the permission results set them, and EnviarAlerta and the
     * multiple-permission branch read them.
     */
    public static boolean READ_CONTACTS_GRANT = false;
    public static boolean READ_PHONE_STATE_PERMISSIONS_GRANT = false;
    public static boolean ACCESS_GPS_PERMISSIONS_GRANT = false;
    public static final int MY_PERMISSIONS_REQUEST_MULTIPLE_PERMISSIONS = 124;
    /**
     * Shared Gson instance whose date pattern matches dateFormat below, so dates it reads or
     * writes use the same day-first, 24-hour text. enableComplexMapKeySerialization writes maps
     * with non-primitive keys as arrays of key-value pairs instead of relying on the keys'
     * toString.
     */
    public static final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").enableComplexMapKeySerialization().create();

    protected Utils xutil;
    protected ProgressBar spinner;
    protected EditText edtTxtUser, edtTxtPass;
    protected LinearLayout datosLogin;
    protected GPSTracker gps;

    protected EditText txtCedula, txtCliente, txtEmail;

    /**
     * When true, setContentView wraps the layout in the drawer frame. A subclass sets it to false
     * before calling setContentView to get its plain layout with no toolbar or notifications
     * button.
     */
    protected boolean pasar = true;
    /**
     * SimpleDateFormat is not thread-safe. These are per-instance, and dateFormat stamps the
     * alert's fecha on the main thread in EnviarAlerta.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
    final SimpleDateFormat dateFormatNhora = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    /**
     * Select which action a READ_PHONE_STATE answer resumes: login is checked first, then
     * registro, and with neither set EnviarAlerta runs.
     */
    protected boolean login = false, registro = false;

    /**
     * Offsets passed to setGravity together with CENTER, so by default the toast appears 125
     * pixels below the centre of the screen. Subclasses can change them.
     */
    protected int toasx = 0, toasy = 125;
    /**
     * Kept so that a new toast cancels the one still on screen instead of queuing behind it.
     */
    protected Toast curretToas = null;

    protected static final String NO_PERMISOS_RUTA = "Debe habilitar algunos permisos manualmente, diríjase a Configuración -> Aplicaciones -> Rastreo Movil -> Permisos";
    protected static final String NO_PERMISOS = "Sin los permisos necesarios la aplicación no funcionará correctamente";

    /**
     * Loaded by traerNotificaciones. AsyncT reads its id and client code for the query string and
     * falls back to 0 and an empty string while it is null.
     */
    PreRegistro preRegistro;

    /**
     * Subclass hook: when it returns false and the toolbar is in use, setContentView enables the
     * back arrow on the action bar.
     */
    protected boolean useDrawler() {
        return false;
    }

    /**
     * Subclass hook: returning false hides the toolbar instead of installing it as the support
     * action bar.
     */
    protected boolean useToolbar() {
        return true;
    }

    protected final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * If the permission is missing, it is requested and the answer arrives in
     * onRequestPermissionsResult under the same code. If it is already granted, the phone-state
     * code resumes the pending login, registration or alert, and the GPS code chains to phone
     * state and sends the alert only once both are held.
     */
    public void getPermisos(String permiso, int code) {
        if (ContextCompat.checkSelfPermission(this, permiso) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permiso}, code);
        } else {
            switch (code) {
                case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                    // Order matters: login takes precedence over registro. With neither flag set,
                    // the grant is treated as belonging to a pending alert.
                    if (login) Logear(); else if (registro) Registro(); else EnviarAlerta();
                    break;
                case MY_PERMISSIONS_REQUEST_ACCESS_GPS:
                    ACCESS_GPS_PERMISSIONS_GRANT = true;

                    // If phone state is still missing, the alert waits for that request's result,
                    // which resumes work through the same login, registro, alert order used above.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                    } else {
                        EnviarAlerta();
                    }

                    break;
                case READ_CONTACTS:
                    // Only records the grant; this class does nothing else with the contacts
                    // permission.
                    READ_CONTACTS_GRANT = true;
                    break;
            }
        }
    }

    /**
     * Collects whichever of phone state and fine location are still missing and asks for them in
     * one request under the multiple-permissions code, after explaining them in an OK/Cancel
     * dialog. With both already held, nothing is requested. Cancelling the dialog also requests
     * nothing.
     */
    protected void getAllPermisos() {
        List<String> permissions = new ArrayList<String>();
        List<String> permissionsDescription = new ArrayList<String>();

        // addPermission returns false exactly when it appended the permission to the list, so each
        // missing permission also adds its description.
        if (!addPermission(permissions, android.Manifest.permission.READ_PHONE_STATE)) {
            permissionsDescription.add("Leer información del celular");
        }

        if (!addPermission(permissions, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsDescription.add("Acceder al GPS");
        }

        if (permissions.size() > 0) {
            if (permissionsDescription.size() > 0) {
                // Joins the descriptions with commas. With both missing, the message reads
                // "Necesitas ceder permisos para: Leer información del celular, Acceder al GPS".
                String message = "Necesitas ceder permisos para: " + permissionsDescription.get(0);
                for (int i = 1; i < permissionsDescription.size(); i++) {
                    message = message + ", " + permissionsDescription.get(i);
                }

                showMessageOKCancel(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only when Aceptar is pressed. The answer arrives in
                        // onRequestPermissionsResult under
                        // MY_PERMISSIONS_REQUEST_MULTIPLE_PERMISSIONS.
                        ActivityCompat.requestPermissions(BaseActivity.this, permissions.toArray(new String[permissions.size()]),
                                MY_PERMISSIONS_REQUEST_MULTIPLE_PERMISSIONS);
                    }
                });

                // Returns while the dialog is still open; the request itself is made later from
                // its button.
                return;
            } else {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]),
                        MY_PERMISSIONS_REQUEST_MULTIPLE_PERMISSIONS);
            }
        }
    }

    /**
     * When the permission is not granted, appends it and returns false. When it is granted,
     * returns true, and for fine location also sets ACCESS_GPS_PERMISSIONS_GRANT so that
     * EnviarAlerta reads the position.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return false;
        } else {
            switch (permission) {
                case android.Manifest.permission.ACCESS_FINE_LOCATION:
                    ACCESS_GPS_PERMISSIONS_GRANT = true;
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses call setContentView as usual. With pasar true, their layout is inflated into
     * activity_content inside activity_base, and the base toolbar gets a notifications button on
     * its right. setTitle("") clears the default title, so only txtTitle, filled by setTitulo,
     * shows text.
     */
    @Override
    public void setContentView(int layoutResID) {
        //Si debe ir a pasar por el menu principal
        if (pasar) {
            // Inflated without a parent, so the DrawerLayout becomes the window's root through
            // super.setContentView below.
            DrawerLayout fullView = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
            // The transparent scrim means the content is not dimmed while the drawer is drawn over
            // it.
            fullView.setScrimColor(getResources().getColor(android.R.color.transparent));
            FrameLayout activityContainer = fullView.findViewById(R.id.activity_content);
            getLayoutInflater().inflate(layoutResID, activityContainer, true);
            // Locked closed, so the user cannot swipe the drawer open.
            fullView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            super.setContentView(fullView);

            // findViewById finds the toolbar only after super.setContentView has attached fullView
            // to the window.
            Toolbar toolbar = findViewById(R.id.toolbar);

            View boton = LayoutInflater.from(this).inflate(R.layout.item_btn_notificaciones, null, false);
            boton.findViewById(R.id.btnNotificaciones).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoListaNotificaciones();
                }
            });

            // Gravity.RIGHT in the Toolbar layout params pins the notifications button to the
            // toolbar's right edge, filling its height.
            Toolbar.LayoutParams p = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
            toolbar.addView(boton, p);

            if (useToolbar()) {
                setSupportActionBar(toolbar);
            } else {
                toolbar.setVisibility(View.GONE);
            }

            //Boton para regresar a las pantallas que no estan el menu
            if (!useDrawler() && useToolbar() && getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(getDrawable(R.drawable.abc_ic_ab_back_material));
            }

            setTitle("");

            setTitulo();
        } else {
            super.setContentView(layoutResID);
        }
    }

    /**
     * Opens the notification list, then closes the drawer. closeDrawer is called on the lookup
     * result without a null check, so the current layout must contain drawer_layout.
     */
    protected void gotoListaNotificaciones() {
        Intent i = new Intent(this, ListaNotificacionesActivity.class);
        startActivity(i);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Shows the stored client's razon social in txtTitle. With no stored client, the title keeps
     * its current text. The layout must contain txtTitle.
     */
    public void setTitulo() {
        TextView title = findViewById(R.id.txtTitle);

        Utils u = new Utils(this);
        UsuarioMonitoreo usu = u.getCliente();
        if (usu != null)
            title.setText(usu.getRazon_social());

    }

    /**
     * Each subclass implements the filtering that tw triggers after every edit.
     */
    protected abstract void search(Editable s);

    /**
     * Attach to a search EditText. Only afterTextChanged acts, and it passes the whole current
     * text to search.
     */
    protected TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            search(s);
        }
    };

    /**
     * Case-insensitive substring filter over each element's toString, keeping the original order.
     * For example, ["Casa", "Barca", "Banco"] with "CA" keeps "Casa" and "Barca". An empty string
     * keeps every element, and a null s or grupo throws.
     */
    protected ArrayList filter(ArrayList grupo, String s) {
        s = s.toLowerCase();
        ArrayList ar = new ArrayList<String>();
        for (int i = 0; grupo.size() > i; i++) {
            if (grupo.get(i).toString().toLowerCase().contains(s))
                ar.add(grupo.get(i));
        }

        return ar;
    }

    /**
     * onCreateActionMode returns false, which by the ActionMode contract cancels the mode.
     * Assigning this callback therefore stops an action mode, such as the text-selection bar, from
     * starting.
     */
    protected ActionMode.Callback mModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {

        }
    };


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Intent adios = null;
        if ((item.getItemId() == R.id.nav_item_adm)
                || (item.getItemId() == R.id.nav_item_adm)) {
            ServicioEspecial servicioEspecial = new ServicioEspecial(item.getTitle().toString());
            adios = new Intent(this, servicioEspecial.getClass());
        }
        if (
                (item.getItemId() == R.id.nav_item_adm)
                        || (item.getItemId() == R.id.nav_item_adm)
        ) {
            Contactame contactame = new Contactame(item.getTitle().toString());
            adios = new Intent(this, contactame.getClass());
        }
        switch (item.getItemId()) {
            case R.id.nav_item_cerrar_sesion:  //Cerrar Sesion
                adios = new Intent(this, Configurar.class);
                break;
            case R.id.nav_item_correo:
                EnviarCorreoActivity enviarCorreoActivity = new EnviarCorreoActivity(item.getTitle().toString());
                adios = new Intent(this, enviarCorreoActivity.getClass());
                break;
            case R.id.nav_item_adm:
                // Remote visitor registration needs an account number. An empty value or "0" shows
                // a dialog instead of opening RegistroVisitante. xutil must hold a client with a
                // non-null cuenta_imix.
                UsuarioMonitoreo cliente = xutil.getCliente();
                if (cliente.getCuenta_imix().isEmpty() || cliente.getCuenta_imix().equals("0")) {
                    new AlertDialog.Builder(this, R.style.AlertDialog)
                            .setTitle("Registro Visitante")
                            .setMessage("Por favor contáctenos para habilitar su servicio de Portería Remota.")
                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();

                } else {
                    adios = new Intent(this, RegistroVisitante.class);
                }
                break;

        }

        if (adios != null) {
            // Started for a result with request code 0, so the current screen's onActivityResult
            // can react when the target returns.
            startActivityForResult(adios, 0);
        }

        // The drawer is closed and true is returned for every item, including ones that start
        // nothing.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline. For example, 16 dp on a 480 dpi screen gives
     * 16 × 3 = 48 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Restores the form, opens Disclaimer with the terms text in the "terminos" extra, and
     * finishes this screen so that back does not return to it.
     */
    private void irDisclaimer(String terminos) {
        datosLogin.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.INVISIBLE);

        Intent disclaimer = new Intent(this, Disclaimer.class);
        disclaimer.putExtra("terminos", terminos);
        startActivity(disclaimer);

        finish();
    }

    /**
     * Fetches the terms text asynchronously. On HTTP 200 with a body, it moves to Disclaimer;
     * otherwise it restores the form and posts an error toast. Retrofit delivers these callbacks
     * on the main thread on Android, so the views can be touched directly.
     */
    private void gotoDisclamer() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<String> call = apiService.getDisclamer();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                datosLogin.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.INVISIBLE);

                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                    irDisclaimer(response.body());
                } else {
                    // Posted sticky so that a subscriber registering after the post still receives
                    // it. onMostrarToast removes it once shown.
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast("Error al obtener los términos y condiciones.", true));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("Error", "Error obtener terminos", t);
                datosLogin.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.INVISIBLE);

                EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast("Error de conexión con el servidor.", true));
            }
        });
    }

    /**
     * Merges the notifications from the response into the stored list, appending only those whose
     * rowid is not already stored and raising the stored count by one for each. For example,
     * stored rowids 1 and 2 with a count of 0 and a response of 2 and 3: only 3 is appended and
     * the count becomes 1. NotificacionEvent is then posted so subscribers can refresh.
     */
    private void guardarNotificaciones(ContenedorResponse contenedorResponse) {
        try {
            // The round trip through JSON converts whatever getData holds into a typed
            // Notificacion list using the TypeToken.
            List<Notificacion> listaNotificaciones = gson.fromJson(gson.toJson(contenedorResponse.getData()), new TypeToken<ArrayList<Notificacion>>() {
            }.getType());
            int cantNotificaciones = xutil.getCantNotificaciones();
            List<Notificacion> listaNotificacionesAlmacenada = xutil.getListaNotificaciones();

            for (Notificacion n : listaNotificaciones) {
                if (!buscarNoti(listaNotificacionesAlmacenada, n)) {
                    listaNotificacionesAlmacenada.add(n);
                    cantNotificaciones++;
                }
            }

            xutil.setCantNotificaciones(cantNotificaciones);
            xutil.setNotificacionList(listaNotificacionesAlmacenada);

            EventBus.getDefault().post(new NotificacionFirebaseMessagingService.NotificacionEvent());
        } catch (Exception e) {
            Log.e("ERROR", "Error al guardar las notificaciones", e);
        }
    }

    /**
     * Linear scan by rowid. Items appended earlier in the same merge are in this list too, so a
     * rowid repeated within one response is added only once.
     */
    private boolean buscarNoti(List<Notificacion> listaNotificacionesAlmacenada, Notificacion n) {
        for (Notificacion noti : listaNotificacionesAlmacenada) {
            if (noti.getRowid() == n.getRowid()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Posts one JSON body to the servlet service named by the caller and routes the parsed reply
     * by case. The single String array holds the JSON body at index 0, the service name appended
     * to URL_WS at index 1, and the case number at index 2. An AsyncTask can be executed only
     * once, so each caller creates a new AsyncT.
     */
    public class AsyncT extends AsyncTask<String[], Void, ContenedorResponse> {


        HttpParams params;
        HttpContext context;
        ClientConnectionManager clientConnectionManager;
        public final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
        String datosRequest;
        /**
         * Stays 0 if parsing fails before it is assigned, so such a reply is handled as a form
         * login.
         */
        int caso = 0;

        public AsyncT() {
        }

        /**
         * Builds the scheme registry, parameters and connection manager that doInBackground passes
         * to DefaultHttpClient: http on port 80 and https on 443 with the default socket
         * factories. The pool allows one connection in total and one per route. Expect-continue is
         * off, so the body is sent without waiting for an interim reply, over HTTP/1.1 with utf8
         * content.
         */
        public void getNewHttpClient() {
            try {
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https",
                        SSLSocketFactory.getSocketFactory(), 443));

                params = new BasicHttpParams();
                params.setParameter("http.conn-manager.max-total", Integer.valueOf(1));
                params.setParameter("http.conn-manager.max-per-route",
                        new ConnPerRouteBean(1));
                params.setParameter("http.protocol.expect-continue", false);
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, "utf8");
                clientConnectionManager = new ThreadSafeClientConnManager(params,
                        schemeRegistry);
                context = new BasicHttpContext();

            } catch (Exception e) {
                Log.d("error", "Error getNewHttpClient", e);
            }
        }

        /**
         * Runs off the main thread. It builds the client, posts the body to URL_WS plus the
         * service and query parameters, and reads the reply as text. For example, service "login"
         * with no preRegistro ends in "webservice=login&id_pr=0&cd_cliente=". Any exception leaves
         * json empty, which the code below turns into an error reply.
         */
        protected ContenedorResponse doInBackground(String[]... p) {

            int idPr = 0;
            String codCliente = "";
            if (preRegistro != null) {
                idPr = preRegistro.getId_pr();
                codCliente = preRegistro.getCd_cliente();
            }

            getNewHttpClient();

            String json = "";
            DefaultHttpClient httpclient = new DefaultHttpClient(clientConnectionManager, params);

            // The service name and client code are appended as they are, so they must be valid in
            // a query string.
            HttpPost httppost = new HttpPost(URL_WS + p[0][1] + "&id_pr=" + idPr + "&cd_cliente=" + codCliente);

            HttpEntity entity;
            HttpResponse response;
            try {
                datosRequest = p[0][0];
                // Parsed inside the try, so a non-numeric third value becomes a connection error
                // that is routed to Login as case 0.
                caso = Integer.parseInt(p[0][2]);
                StringEntity cuerpo = new StringEntity(datosRequest, "UTF-8");
                httppost.setEntity(cuerpo);

                response = httpclient.execute(httppost);
                entity = response.getEntity();

                InputStream inputStream = entity.getContent();
                json = Utils.convertInputStreamToString(inputStream);
            } catch (Exception e) {
                Log.e("error", "Error de conexión", e);
            }

            // On any failure json stays empty, and Gson returns null for empty input. That is handed
            // on as a connection error, which every handler shows like any other server error.
            ContenedorResponse respuesta = gson.fromJson(json, new TypeToken<ContenedorResponse>() {
            }.getType());
            if (respuesta == null) {
                respuesta = new ContenedorResponse();
                respuesta.setError(new ErrorResponse(-1, "Error de conexión con el servidor"));
            }
            return respuesta;
        }

        /**
         * Runs on the main thread. Cases 0 and 4 both go to Login, which tells them apart. Case 1
         * goes to Registrarse, 6 to RecuperarPass, 7 to CambiaPass, 8 to reenviar_qr and 9 to
         * guardarNotificaciones. Any other number does nothing.
         */
        @Override
        protected void onPostExecute(ContenedorResponse response) {
            super.onPostExecute(response);
            switch (caso) {
                case 0:
                    Login(response);
                    break;
                case 1:
                    Registrarse(response);
                    break;
                case 4:
                    Login(response);
                    break;
                case 6:
                    RecuperarPass(response);
                    break;
                case 7:
                    CambiaPass(response);
                    break;
                case 8:
                    reenviar_qr(response);
                    break;
                case 9:
                    guardarNotificaciones(response);
                    break;
            }
        }

        /**
         * cd_error 0 means success: the dialog's OK reopens Loggin and finishes this screen. Any
         * other code shows ds_error. This relies on getError being non-null, as it is for the
         * fallback reply built in doInBackground.
         */
        private void CambiaPass(ContenedorResponse contenedorResponse) {
            datosLogin.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.INVISIBLE);

            if (contenedorResponse.getError().getCd_error() != 0) {
                new AlertDialog.Builder(BaseActivity.this, R.style.AlertDialog)
                        .setTitle("Error")
                        .setMessage(contenedorResponse.getError().getDs_error())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();

            } else {
                new AlertDialog.Builder(BaseActivity.this, R.style.AlertDialog)
                        .setTitle("Cambiar clave")
                        .setMessage("Su clave fue cambiada con éxito.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(BaseActivity.this, Loggin.class);
                                // CLEAR_TOP finishes any activities above an existing Loggin in
                                // the task, so back cannot return to this screen.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);

                                finish();
                            }
                        })
                        .show();
            }
        }

        /**
         * Unlike the other handlers, success here is cd_error 200, and ds_error is the message in
         * both branches; only the title differs. It leaves the spinner and form as they are. The
         * -1 connection error takes the error branch.
         */
        private void reenviar_qr(ContenedorResponse contenedorResponse) {
            Log.e("RESPUESTA", contenedorResponse.getError().getDs_error());
            if (contenedorResponse.getError().getCd_error() != 200) {
                new AlertDialog.Builder(BaseActivity.this, R.style.AlertDialog)
                        .setTitle("Error")
                        .setMessage(contenedorResponse.getError().getDs_error())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            } else {
                new AlertDialog.Builder(BaseActivity.this, R.style.AlertDialog)
                        .setTitle("Reenviar Invitación")
                        .setMessage(contenedorResponse.getError().getDs_error())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        }

        /**
         * cd_error 0 shows the check-your-mail dialog, whose OK finishes this screen. Any other
         * code shows ds_error and leaves the form for another try.
         */
        private void RecuperarPass(ContenedorResponse contenedorResponse) {
            datosLogin.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.INVISIBLE);

            if (contenedorResponse.getError().getCd_error() != 0) {
                new AlertDialog.Builder(BaseActivity.this, R.style.AlertDialog)
                        .setTitle("Error")
                        .setMessage(contenedorResponse.getError().getDs_error())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();

            } else {
                new AlertDialog.Builder(BaseActivity.this, R.style.AlertDialog)
                        .setTitle("Revise su correo")
                        .setMessage("A la brevedad, le enviaremos su contraseña.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        }

        /**
         * Uses the same success rule as RecuperarPass: 0 shows the registration message and
         * finishes on OK, and other codes show ds_error.
         */
        private void Registrarse(ContenedorResponse contenedorResponse) {
            datosLogin.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.INVISIBLE);

            if (contenedorResponse.getError().getCd_error() != 0) {
                new AlertDialog.Builder(BaseActivity.this, R.style.AlertDialog)
                        .setTitle("Error LogIn")
                        .setMessage(contenedorResponse.getError().getDs_error())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();

            } else {
                new AlertDialog.Builder(BaseActivity.this, R.style.AlertDialog)
                        .setTitle("Revise su correo")
                        .setMessage("A la brevedad, le enviaremos un nuevo usuario y clave para utilizar la aplicación.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        }

        /**
         * Handles both a form login (case 0) and a login that only refreshes stored data (case 4).
         * A null reply, a null error or a non-zero cd_error shows the server text or the default
         * connection message and calls Desloguear. On success, it stores the lists, login data,
         * pre-registration and client, starts the notification fetch, and routes to the password
         * change, the terms, or MainBottomActivity.
         */
        private void Login(ContenedorResponse contenedorResponse) {
            Utils x = new Utils(BaseActivity.this);
            String message = "Error de conexión con el servidor";

            // Only case 0 restores datosLogin and the spinner; case 4 leaves them as they are.
            if (caso == 0) {
                datosLogin.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.INVISIBLE);
            }

            if (contenedorResponse == null || contenedorResponse.getError() == null || contenedorResponse.getError().getCd_error() != 0) {

                if (contenedorResponse != null && contenedorResponse.getError() != null) {
                    message = contenedorResponse.getError().getDs_error();
                }

                new AlertDialog.Builder(BaseActivity.this, R.style.AlertDialog)
                        .setTitle("Error LogIn")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

                x.Desloguear();
            } else {
                // Uses the same JSON round trip as guardarNotificaciones to turn getData into a
                // CLogin. The reply must carry preregis and cliente, because both are dereferenced
                // below.
                CLogin cLogin = gson.fromJson(gson.toJson(contenedorResponse.getData()), CLogin.class);

                x.setListaEventos(cLogin.getListaeve());
                x.setListaVisitantes(cLogin.getListavisi());
                x.setListaUsuarios(cLogin.getListausuarios_hijos());

                // Case 4 keeps the stored login data and only updates its id_pr from the reply.
                // Case 0 stores the request body that was sent, which is the DataLogin JSON built
                // in Logear.
                if (caso == 4) {
                    DataLogin dl = x.getDatosLogin();
                    dl.setId_pr(cLogin.getPreregis().getId_pr());
                    x.setDatosLogin(gson.toJson(dl));
                } else {
                    x.setDatosLogin(datosRequest);
                }

                x.setPreRegistro(cLogin.getPreregis());
                x.setCliente(cLogin.getCliente());

                // traerNotificaciones reads the pre-registration and client back from xutil, so it
                // must run after the setters above.
                traerNotificaciones();

                // Any value above 0 forces the password change before anything else. The
                // "VieneDeLogin" extra set to "si" is passed to that screen.
                if (cLogin.getCliente().getCambia_pass() > 0) {
                    Intent cambiaPass = new Intent(BaseActivity.this, ModificarClaveActivity.class);
                    cambiaPass.putExtra("VieneDeLogin", "si");
                    startActivity(cambiaPass);
                    finish();
                } else if (!cLogin.isDisclaimer()) {
                    // The spinner stays visible while the terms load. gotoDisclamer's response
                    // and failure handlers hide it again.
                    datosLogin.setVisibility(View.INVISIBLE);
                    spinner.setVisibility(View.VISIBLE);

                    gotoDisclamer();
                } else {
                    Intent intent = new Intent(BaseActivity.this, MainBottomActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }

        /**
         * True only when an active network exists and reports itself connected. A null active
         * network gives false.
         */
        private boolean isConnected(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected())
                return true;
            return false;
        }

        /**
         * Acts only on intents whose action equals CONNECTIVITY_CHANGE_ACTION; it must be
         * registered by a caller to receive anything.
         */
        public final BroadcastReceiver changeWifiReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (CONNECTIVITY_CHANGE_ACTION.equals(action)) {
                    isConnected(context);
                }


            }
        };

    }

    /**
     * One-button dialog whose button only dismisses it. The button text is the platform's "yes"
     * string.
     */
    protected void showSimpleDialog(String message, String title) {
        new AlertDialog.Builder(this, R.style.AlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Cancelar has a null listener, so it only dismisses the dialog, and the OK listener never
     * runs.
     */
    protected void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog ret = new AlertDialog.Builder(this, R.style.AlertDialog)
                .setMessage(message)
                .setPositiveButton("Aceptar", okListener)
                .setNegativeButton("Cancelar", null)
                .create();
        ret.show();
    }

    /**
     * Routes each request code to its follow-up. A phone-state answer resumes the pending action
     * even when denied, a GPS answer chains to phone state, and the multiple-permission answer
     * only records grants and explains denials.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("pper", "onRequestPermissionsResult BASE VIEJA");

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        // A denial stores an empty uuid through xutil before the pending action
                        // runs.
                        xutil.setUuid("");
                        // shouldShowRequestPermissionRationale returns false once the user has
                        // chosen not to be asked again, so that case points to the settings path
                        // in NO_PERMISOS_RUTA.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.READ_PHONE_STATE)) {
                            showSimpleDialog("Sin los permisos necesarios la aplicación no funcionará correctamente", "Sin Permisos");
                        } else {
                            showSimpleDialog(NO_PERMISOS_RUTA, "Habilite Permisos");
                        }

                        READ_PHONE_STATE_PERMISSIONS_GRANT = false;
                    }

                    // Runs whether the permission was granted or denied. An empty result array
                    // means the request was cancelled, and then nothing runs.
                    if (login) {
                        Logear();
                    } else if (registro) {
                        Registro();
                    } else {
                        EnviarAlerta();
                    }
                }
                break;
            case MY_PERMISSIONS_REQUEST_ACCESS_GPS:
                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.READ_PHONE_STATE)) {
                            showSimpleDialog(NO_PERMISOS, "Sin Permisos");
                        } else {
                            showSimpleDialog(NO_PERMISOS_RUTA, "Habilite Permisos");
                        }

                        ACCESS_GPS_PERMISSIONS_GRANT = false;
                    } else {
                        ACCESS_GPS_PERMISSIONS_GRANT = true;
                    }

                    // Whatever the GPS answer, the alert waits for phone state. Without GPS, it is
                    // sent without coordinates, because EnviarAlerta reads the location only when
                    // ACCESS_GPS_PERMISSIONS_GRANT is set.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                    } else {
                        EnviarAlerta();
                    }
                }
                break;
            case MY_PERMISSIONS_REQUEST_MULTIPLE_PERMISSIONS:
                if (grantResults.length > 0) {
                    boolean allowAll = true;

                    // Walks permissions and grantResults together by index. Only fine location
                    // updates a flag, and any denial clears allowAll.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            switch (permissions[i]) {
                                case android.Manifest.permission.ACCESS_FINE_LOCATION:
                                    ACCESS_GPS_PERMISSIONS_GRANT = true;
                                    break;
                            }
                        } else {
                            allowAll = false;
                        }
                    }

                    // The short message needs each of the two permissions to be either askable
                    // again or flagged as granted. Otherwise the settings path is shown.
                    if (!allowAll) {
                        if ((ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) || READ_PHONE_STATE_PERMISSIONS_GRANT) &&
                                (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || ACCESS_GPS_PERMISSIONS_GRANT)
                        ) {
                            showSimpleDialog(NO_PERMISOS, "Sin Permisos");
                        } else {
                            showSimpleDialog(NO_PERMISOS_RUTA, "Habilite Permisos");
                        }
                    }
                }
                break;
        }

    }

    /**
     * Uses the focused view's window token. With nothing focused, the keyboard is left as it is.
     */
    protected void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Refreshes preRegistro from storage, then asks the server for the stored client user's
     * notifications. HTTP 200 merges them through guardarNotificaciones, and other codes and
     * failures are only logged. A client must be stored, since getUsuario is called on it
     * directly.
     */
    protected void traerNotificaciones() {
        preRegistro = xutil.getPreRegistro();

        UsuarioMonitoreo cliente = xutil.getCliente();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ContenedorResponse> call = apiService.getNotificaciones(cliente.getUsuario());
        call.enqueue(new Callback<ContenedorResponse>() {
            @Override
            public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    guardarNotificaciones(response.body());
                } else {
                    try {
                        Log.e("ERROR", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                Log.e("Error", "Error getNotificaciones", t);
            }
        });
    }

    /**
     * Checks both fields, marking each empty one. It then hides the form and waits for the
     * Firebase messaging token, which is sent with the credentials and stored uuid to the "login"
     * service as case 0. Passing the activity to addOnCompleteListener ties the listener to it, so
     * the listener is removed when the activity stops.
     */
    protected void Logear() {
        final String user = edtTxtUser.getText().toString();
        final String pass = edtTxtPass.getText().toString();

        boolean datosIncompletos = false;

        if (user.isEmpty()) {
            datosIncompletos = true;
            edtTxtUser.setError("Debe ingresar un Usuario");
        }

        if (pass.isEmpty()) {
            datosIncompletos = true;
            edtTxtPass.setError("Debe ingresar una Constraseña");
        }

        if (!datosIncompletos) {
            datosLogin.setVisibility(View.INVISIBLE);
            spinner.setVisibility(View.VISIBLE);

            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(this, new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // Without a token no login is sent: the form comes back with the error.
                            if (!task.isSuccessful()) {
                                datosLogin.setVisibility(View.VISIBLE);
                                spinner.setVisibility(View.INVISIBLE);
                                showSimpleDialog("Error de conexión con el servidor", "Error LogIn");
                                return;
                            }
                            final String newToken = task.getResult();

                            Log.e("newToken", newToken);

                            DataLogin dl = new DataLogin();
                            dl.setUser(user);
                            dl.setPass(pass);
                            dl.setToken(newToken);
                            dl.setUuid(xutil.getUuid());

                            String paramsEnc = gson.toJson(dl);
                            // The array layout AsyncT expects: JSON body, service name, case
                            // number.
                            String[] params = {paramsEnc, "login", "0"};
                            new AsyncT().execute(params);
                        }
                    });
        }
    }

    /**
     * Requires a client and a valid email; cedula may be empty. Posts the DataRegistro JSON to the
     * "registro" service as case 1, whose reply goes to Registrarse.
     */
    protected void Registro() {
        String cedula = txtCedula.getText().toString();
        String cliente = txtCliente.getText().toString();
        String email = txtEmail.getText().toString();

        boolean datosIncompletos = false;

        if (cliente.isEmpty()) {
            datosIncompletos = true;
            txtCliente.setError("Debe ingresar un Cliente");
        }

        if (email.isEmpty()) {
            datosIncompletos = true;
            txtEmail.setError("Debe ingresar un Mail");
        } else if (!isValidEmail(email)) {
            datosIncompletos = true;
            txtEmail.setError("Debe ingresar un Mail válido");
        }

        if (!datosIncompletos) {
            datosLogin.setVisibility(View.INVISIBLE);
            spinner.setVisibility(View.VISIBLE);

            DataRegistro dr = new DataRegistro();
            dr.setCd_cliente(cliente);
            dr.setMail(email);
            dr.setCedula(cedula);
            dr.setUuid(xutil.getUuid());

            String json = gson.toJson(dr);

            String params[] = {json, "registro", "1"};

            new AsyncT().execute(params);
        }
    }

    /**
     * Builds a button alert with the current time, the position when GPS is granted, and the
     * pre-registration cedula as alias. It sends the alert with the stored id_pr and cd_cliente.
     * The outcome is posted as a sticky toast event: green on HTTP 200, red otherwise or on
     * failure.
     */
    protected void EnviarAlerta() {
        PreRegistro pr = xutil.getPreRegistro();

        requestAlerta requestAlerta = new requestAlerta();
        UsuarioMonitoreo usu = xutil.getCliente();
        if (READ_PHONE_STATE_PERMISSIONS_GRANT && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

        } else {
            requestAlerta.setUuid("");
            requestAlerta.setCd_cliente(usu.getCd_cliente());

            // Formatted with dateFormat, so the time is day first with 24-hour hours and matches
            // the pattern gson uses.
            requestAlerta.setFecha(dateFormat.format(Calendar.getInstance().getTime()));

            requestAlerta.setTipo_alerta(new requestAlerta.Boton());

            requestAlerta.Pos pos = new requestAlerta.Pos();
            if (ACCESS_GPS_PERMISSIONS_GRANT) {
                // gps must be set by the subclass before an alert is sent with GPS granted,
                // because it is dereferenced here.
                gps.getLocation();
                pos.setLat(gps.getLatitude());
                pos.setLon(gps.getLongitude());
            }

            requestAlerta.setPos(pos);
            // The stored pre-registration must exist, because its cedula becomes the alias.
            requestAlerta.setAlias(pr.getCedula());

            DataLogin dl = xutil.getDatosLogin();

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

            Call<ContenedorResponse> call = apiService.enviarAlerta(requestAlerta, dl.getId_pr(), dl.getCd_cliente());
            call.enqueue(new Callback<ContenedorResponse>() {
                @Override
                public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast("Alerta recibida. ", false));
                    } else {
                        EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast("Alerta no recibida. ", true));
                        try {
                            Log.e("ERROR", response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                    Log.e("Error", "Error Enviar alerta", t);
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast("Alerta no recibida. ", true));
                }
            });
        }
    }

    /**
     * Sticky subscription on the main thread, so a MostrarToast posted before this activity
     * registered is delivered when it registers. Removing the sticky event first stops the next
     * registering screen from showing it again. The previous toast is cancelled so that quick
     * messages replace each other. Errors use the red toat_rojo layout, and other messages use the
     * same layout with the green background.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMostrarToast(EventBussEvents.MostrarToast mostrarToast) {
        EventBus.getDefault().removeStickyEvent(EventBussEvents.MostrarToast.class);

        if (curretToas != null)
            curretToas.cancel();

        curretToas = Toast.makeText(getApplicationContext(), mostrarToast.msj, Toast.LENGTH_SHORT);
        curretToas.setGravity(Gravity.CENTER, toasx, toasy);

        if (mostrarToast.error) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layoutDialog = inflater.inflate(R.layout.toat_rojo, findViewById(R.id.custom_toast_container));
            ((TextView) layoutDialog.findViewById(R.id.text)).setText(mostrarToast.msj);
            curretToas.setView(layoutDialog);
        } else {
            View layout = getLayoutInflater().inflate(R.layout.toat_rojo, findViewById(R.id.custom_toast_container));
            layout.setBackgroundResource(R.drawable.dialog_bg_verde);
            TextView tv = layout.findViewById(R.id.text);
            tv.setText(mostrarToast.msj);
            curretToas.setView(layout);
        }

        curretToas.show();
    }

    /**
     * Holds the single progress dialog. showProgressDialog dismisses a showing one before creating
     * the next, and hideProgressDialog dismisses it.
     */
    AlertDialog dialog = null;

    /**
     * Builds a horizontal row with an indeterminate spinner and the message in black 20sp text,
     * then shows it in a cancelable dialog. After show(), the window attributes are copied, set to
     * wrap their content, and applied back, so the dialog shrinks to the row.
     */
    public void showProgressDialog(String message) {
        LinearLayout lila1 = new LinearLayout(this);
        lila1.setOrientation(LinearLayout.HORIZONTAL);
        lila1.setPadding(30, 30, 30, 30);
        lila1.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        lila1.setLayoutParams(params);

        final ProgressBar progress = new ProgressBar(this);
        progress.setIndeterminate(true);
        progress.setPadding(0, 0, 30, 0);
        progress.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        TextView tView = new TextView(this);
        tView.setText(message);
        tView.setTextColor(Color.parseColor("#000000"));
        tView.setTextSize(20);
        tView.setLayoutParams(params1);

        lila1.addView(progress);
        lila1.addView(tView);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(lila1);

        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        dialog = builder.create();
        dialog.show();
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Dismiss errors are logged instead of thrown, and calling this with no dialog showing does
     * nothing.
     */
    public void hideProgressDialog() {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception ex) {
            Log.e("Error", "hideProgressDialog error", ex);
        }
    }

    /**
     * Returning false leaves the touch event unconsumed, so the view's own handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
