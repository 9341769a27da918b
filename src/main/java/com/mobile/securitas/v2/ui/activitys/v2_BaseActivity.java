/*
 * Provides the shared base for the app's screens: it wraps each subclass layout in a drawer shell
 * that holds a navigation menu and an account spinner. It also carries the login, registration,
 * password, alert and notification flows that subclasses start. Login and registration go through
 * the inner AsyncT task, which posts a JSON body to a servlet and passes the parsed reply, chosen
 * by a numeric case, to a handler that shows dialogs or opens the next screen; the other calls use
 * the Retrofit ApiInterface. State is shared through Utils (xutil), which stores the login data,
 * client, pre-registration, accounts and notifications that later calls read back. Results that
 * must outlive a screen are posted as sticky EventBus events and shown as toasts or snackbars by
 * the subscriber methods near the end.
 */
package com.mobile.securitas.v2.ui.activitys;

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
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.DatosPropietario;
import com.mobile.securitas.sistemarastreomobile.activities.Disclaimer;
import com.mobile.securitas.sistemarastreomobile.activities.ListaNotificacionesActivity;
import com.mobile.securitas.sistemarastreomobile.activities.ModificarClaveActivity;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.CLogin;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.CuentaImix;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.DataRegistro;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.GPSTracker;
import com.mobile.securitas.sistemarastreomobile.model.Notificacion;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.model.requestAlerta;
import com.mobile.securitas.sistemarastreomobile.services.NotificacionFirebaseMessagingService;

import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.services.EventosRedirect;
import com.mobile.securitas.v2.viewmodel.BaseMenuVM;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.client.HttpClient;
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

/**
 * Acts as its own listener for drawer menu clicks, for touches on the menu button and for
 * selections in the account spinner, so each subclass inherits that wiring. Subclasses must call
 * super.onCreate before using xutil or baseMenuVM, and must assign the login views before the
 * login or registration paths run.
 */
public abstract class v2_BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener,
        AdapterView.OnItemSelectedListener {
    /**
     * One Gson instance is used for every request body and reply here. Its date pattern is the
     * same day/month/year hours:minutes:seconds text that dateFormat writes. Complex map keys are
     * written as key/value arrays instead of their toString text.
     */
    public static final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").enableComplexMapKeySerialization().create();
    /**
     * Request codes are passed to requestPermissions and also pick the branch in getPermisos, so
     * each code must stay unique among them.
     */
    public static final int READ_CONTACTS = 22;
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_GPS = 2;
    public static final int MY_PERMISSIONS_REQUEST_MULTIPLE_PERMISSIONS = 124;
    public static final int MY_PERMISSIONS_REQUEST_NOTIFICATIONS = 57;
    /**
     * These grant flags are static, so every screen shares them. getPermisos and addPermission set
     * them only when a check finds the permission already granted, and nothing in this class
     * clears them.
     */
    public static boolean READ_PHONE_STATE_PERMISSIONS_GRANT;
    public static boolean ACCESS_GPS_PERMISSIONS_GRANT;
    public static boolean READ_CONTACTS_GRANT;
    /**
     * Built in onCreate. Menu clicks and menu item visibility are delegated to it.
     */
    public BaseMenuVM baseMenuVM;
    /**
     * Read by setContentView: true wraps the layout in the drawer shell, false sets it plainly. It
     * must be set before setContentView is called.
     */
    public boolean pasar = true;
    /**
     * Used to timestamp alerts. Its pattern matches the Gson date pattern.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
    public final SimpleDateFormat dateFormatNhora = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    protected GPSTracker gps;
    protected Utils xutil;
    protected EditText edtTxtUser;
    protected EditText edtTxtPass;
    protected EditText txtCedula;
    protected EditText txtCliente;
    protected EditText txtEmail;
    protected LinearLayout datosLogin;
    protected ProgressBar spinner;
    /**
     * getPermisos reads login once the phone-state permission is granted: true runs Logear and
     * false runs Registro.
     */
    protected boolean login = false;
    protected boolean registro = false;
    /**
     * Filled by traerNotificaciones. AsyncT reads it to add id_pr and cd_cliente to the query,
     * using 0 and an empty code while it is null.
     */
    PreRegistro preRegistro;
    private Menu nav_Menu;
    private ImageView btn_imgmenu;
    private static final float BLUR_RADIUS = 25f;
    /**
     * Offsets applied to the centred toast in onMostrarToast. With 0 and 125 the toast sits 125
     * pixels below the centre.
     */
    public int toasx = 0;
    public int toasy = 125;
    private DrawerLayout drawer;
    /**
     * Mirrors whether menuHabuguesa last opened the drawer. Only that method flips it, so it stays
     * correct only if the drawer is opened and closed through there.
     */
    public boolean estado_menu = false;
    /**
     * Called with the field's current text each time a view using tw changes.
     */
    protected abstract void search(Editable editable);

    public Toast curretToas = null;
    public Snackbar currentSnackbar = null;
    AlertDialog dialog = null;
    int selectedSiteId;

    /**
     * Attach this to a search field so each edit reaches the subclass's search. The before and
     * on-change callbacks are left empty on purpose, because only the final text matters.
     */
    public TextWatcher tw = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            search(s);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * setContentView shows the back arrow only when useDrawler is false and useToolbar is true.
     * With the defaults the arrow appears whenever an action bar exists.
     */
    protected boolean useDrawler() { return false; }

    protected boolean useToolbar() { return true; }

    protected final boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * If the permission is missing it is requested, and no branch below runs now. If it is already
     * granted, requestCode decides what follows, so the code must match the permission being
     * checked.
     */
    public void getPermisos(String permiso, int requestCode) {

        if (ContextCompat.checkSelfPermission(this,
                permiso)
                != PackageManager.PERMISSION_GRANTED) {

            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{permiso},
                    requestCode);

            // The callback method gets the
            // result of the request.

        } else {
            switch (requestCode) {
                case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                    // The phone-state branch marks the grant, stores the device id and then
                    // continues straight into the login or registration request.
                    READ_PHONE_STATE_PERMISSIONS_GRANT = true;
                    // The device's id (ANDROID_ID; the phone's own ids need privileged rights) is
                    // stored upper-cased. Logear and Registro send it with their requests.
                    String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    xutil.setUuid(uuid.toUpperCase());
                    // The login field picks the path: login screens set it true, and the
                    // registration screen leaves it false.
                    if(login){
                        Logear();
                    }else{
                        Registro();
                    }
                    break;
                // The GPS grant alone does not send an alert. The phone-state permission must also
                // be granted, and if it is missing it is requested here instead of calling
                // EnviarAlerta.
                case MY_PERMISSIONS_REQUEST_ACCESS_GPS:
                    ACCESS_GPS_PERMISSIONS_GRANT = true;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                    } else {
                        // permission is granted, the alert can be sent
                        EnviarAlerta();
                    }

                    break;
                case READ_CONTACTS:
                    READ_CONTACTS_GRANT = true;
                    break;
                case MY_PERMISSIONS_REQUEST_NOTIFICATIONS:
                    // On Android 13 (API 33) and above, notifications need their own runtime
                    // permission, which is requested here if missing. Older versions need no
                    // request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.POST_NOTIFICATIONS)
                                != PackageManager.PERMISSION_GRANTED) {

                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                    MY_PERMISSIONS_REQUEST_NOTIFICATIONS);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Only fine location is checked. Its label is added to permissionsNeeded exactly when the
     * permission is added to permissions, so whenever a request is needed the explanation dialog
     * is shown first.
     */
    protected void getAllPermisos() {

        List<String> permissions = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();

        if (!addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add(getString(R.string.permiso_gps));

        if (permissions.size() > 0) {
            // The message joins the labels with commas after the lead text. For example, labels A
            // and B give "<lead> A, B".
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = getString(R.string.necesita_permisos_para) + " " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                // The request waits until the user accepts the dialog. Cancel closes it without
                // requesting anything.
                showMessageOKCancel(message, (dialog, which) -> ActivityCompat.requestPermissions(v2_BaseActivity.this, permissions.toArray(new String[permissions.size()]), MY_PERMISSIONS_REQUEST_MULTIPLE_PERMISSIONS));

            } else
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), MY_PERMISSIONS_REQUEST_MULTIPLE_PERMISSIONS);

        }

    }


    /**
     * Returns false and adds the permission to the list when it is missing. Otherwise it records
     * the grant (only location has a flag) and returns true, leaving the list unchanged.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return false;

        } else {
            switch (permission) {//cada una de las funcionalidades o permisos
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    ACCESS_GPS_PERMISSIONS_GRANT = true;
                    break;
            }
            return true;
        }

    }


    /**
     * baseMenuVM and xutil are created right after super.onCreate. Subclass code that runs after
     * its own super.onCreate call can therefore rely on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseMenuVM = new BaseMenuVM(this);
        xutil = new Utils(this);
    }

    /**
     * When pasar is true the subclass layout is inflated inside the shell's activity_content
     * frame. The drawer, menu button, navigation menu, notification item and account spinner are
     * then wired, and the other methods that look these views up depend on this.
     */
    @Override
    public void setContentView(int layoutResID) {
        if(pasar) {
            // Inflated with no parent because it becomes the window's root view just below.
            DrawerLayout fullView = (DrawerLayout) getLayoutInflater().inflate(R.layout.v2_activity_base, null);
            // The transparent scrim keeps the content under an open drawer from being dimmed.
            fullView.setScrimColor(getResources().getColor(android.R.color.transparent));
            FrameLayout activityContainer = fullView.findViewById(R.id.activity_content);
            getLayoutInflater().inflate(layoutResID, activityContainer, true);
            // Locking the drawer closed stops swipe gestures from opening it. The drawer still
            // opens from code in menuHabuguesa.
            fullView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            super.setContentView(fullView);
            drawer = findViewById(R.id.v2_drawer_layout);


            btn_imgmenu = findViewById(R.id.btn_imgmenu);
            // onTouch returns false, so touches on the button still reach its other handlers.
            btn_imgmenu.setOnTouchListener(this);

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            nav_Menu = navigationView.getMenu();

            TextView txtVersion = findViewById(R.id.txtVersion);
            txtVersion.setText("Version: 2.0.21");

            fullView.findViewById(R.id.itemNotifaciones).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoListaNotificaciones();
                }
            });

            // The back arrow uses the material back drawable and replaces any drawer toggle icon.
            if (!useDrawler() && useToolbar()) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeAsUpIndicator(getDrawable(com.google.android.material.R.drawable.abc_ic_ab_back_material));
                }
            }
            // The default title text is cleared, and the account spinner filled by setTitulo takes
            // its place.
            setTitle("");
            setTitulo();
        }
        else{
            super.setContentView(layoutResID);
        }



    }

    /**
     * The notification list opens on top and the end drawer is closed. This relies on the wrapped
     * layout, because v2_drawer_layout exists only when pasar was true.
     */
    protected void gotoListaNotificaciones() {
        Intent it = new Intent(this, ListaNotificacionesActivity.class);
        startActivity(it);
        DrawerLayout drawer = findViewById(R.id.v2_drawer_layout);
        drawer.closeDrawer(Gravity.END);
    }

    /**
     * Fills the account spinner with the stored CuentaImix list and makes this activity the
     * selection listener. It then selects the stored account, or the first one when none is stored
     * yet. Each selection then runs onItemSelected.
     */
    public void setTitulo() {
        Spinner spinner = findViewById(R.id.spinner_cuentaIMIX);

        Utils utils = new Utils(this);
        List<CuentaImix> listaCuentaImix = utils.getListaCuentaImix();

        spinner.setOnItemSelectedListener(this);

        ArrayAdapter<CuentaImix> arrayAdapter = new ArrayAdapter(this,
                R.layout.v2_item_cuenta_imix, utils.getListaCuentaImix());
        spinner.setAdapter(arrayAdapter);

        if (!listaCuentaImix.isEmpty()) {
            // With no stored choice, index 0 is both saved and selected, so the first account
            // becomes the default.
            if (utils.getSelectedCuentaImix() == null) {
                selectedSiteId = 0;
                utils.setSelectedCuentaImix(listaCuentaImix.get(selectedSiteId));
                spinner.setSelection(selectedSiteId, true);
            } else {

                // The stored account is located by equals in the current list, so the spinner
                // shows the account chosen on an earlier screen.
                selectedSiteId = listaCuentaImix.indexOf(utils.getSelectedCuentaImix());

                spinner.setSelection(selectedSiteId, true);
            }
        }
    }

    /**
     * Keeps the elements whose toString text contains text, ignoring case. For example, text "ana"
     * keeps "MARIANA" and drops "Jose". An empty text keeps every element, and the input list is
     * not changed.
     */
    public ArrayList filter(ArrayList lista, String text) {
        //new array list that will hold the filtered data
        ArrayList filterdNames = new ArrayList();

        //looping through existing elements
        text = text.toLowerCase();
        for (int i = 0; lista.size() > i; i++) {


            //if the existing elements contains the search input
            if (lista.get(i).toString().toLowerCase().contains(text)) {
                //adding the element to filtered list
                filterdNames.add(lista.get(i));
            }

        }
        return filterdNames;
    }

    /**
     * Scales by density relative to the 160 dpi baseline. For example, 10 dp on a 480 dpi screen
     * gives 10 × 3 = 30 pixels.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Passes the terms text to the Disclaimer screen and closes this one, so going back does not
     * return to the login form.
     */
    private void irDisclaimer(String terminos) {
        datosLogin.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.INVISIBLE);
        Intent it = new Intent(this, Disclaimer.class);
        it.putExtra("terminos", terminos);
        startActivity(it);
        finish();
    }

    /**
     * Fetches the terms text. A 200 reply with a body opens the Disclaimer screen; any other reply
     * or a failure posts a sticky red toast.
     */
    private void gotoDisclamer() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<String> call = apiInterface.getDisclamer();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The form is shown again before the check, so it reappears even when the terms
                // cannot be loaded.
                datosLogin.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.INVISIBLE);
                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                    irDisclaimer(response.body());
                } else {
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.error_terminos_condiciones), true));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("Error", "Error obtener terminos", t);
                EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server), true));
            }
        });

    }

    /**
     * Turns the reply's generic data into a Notificacion list by writing it to JSON and reading it
     * back. It adds the number of unseen items to the stored unread count, replaces the stored
     * list and posts an event so listeners refresh.
     */
    private void guardarNotificaciones(ContenedorResponse cresponse) {
        try {
            List<Notificacion> lstn = gson.fromJson(gson.toJson(cresponse.getData()),
                    new TypeToken<ArrayList<Notificacion>>() {
                    }.getType()
            );
            int cantidad = xutil.getCantNotificaciones();
            List<Notificacion> lstPrevias = xutil.getListaNotificaciones();

            // An item counts as new when its rowid was not in the previous list. For example,
            // previous ids {1,2}, new ids {2,3,4} and a stored count of 5 give 5 + 2 = 7.
            for (Notificacion noti : lstn) {
                if (!buscarNoti(lstPrevias, noti)) {//si no la encontro entonces la contamos como no vista
                    cantidad++;
                }
            }
            // The count is saved before the list is replaced, because buscarNoti compared against
            // the previous list. A null reply fails before anything is written, and the exception
            // is logged.
            xutil.setCantNotificaciones(cantidad);
            xutil.setNotificacionList(lstn);
            EventBus.getDefault().post(new NotificacionFirebaseMessagingService.NotificacionEvent());
        } catch (Exception e) {
            Log.e("ERROR", "Error al guardar las notificaciones", e);
        }

    }

    /**
     * A linear search by rowid, returning true at the first match.
     */
    private boolean buscarNoti(List<Notificacion> lstPrevias, Notificacion noti) {

        for (Notificacion nn : lstPrevias) {
            if (nn.getRowid() == noti.getRowid()) {//Se verifico que ya habia una notificacion previa en la lista
                return true;
            }
        }
        return false;
    }

    /**
     * Runs one POST per execute call. The single String[] parameter holds the JSON body at index
     * 0, the webservice name at index 1 and the case number at index 2. onPostExecute uses that
     * case to choose the reply handler, so the handlers can read fields from the outer activity.
     */
    public class AsyncT extends AsyncTask<String[], Void, ContenedorResponse> {
        HttpParams params;
        ClientConnectionManager clientConnectionManager;
        HttpContext context;
        String datosRequest;
        int caso = 0;

        public AsyncT() {

        }

        /**
         * Builds a connection manager for plain HTTP on port 80 and TLS on port 443, limited to
         * one connection in total and per route. The Expect: 100-continue handshake is turned off,
         * and HTTP/1.1 with UTF-8 content is used. A new manager is built on every request.
         */
        public void getNewHttpClient() {
            try {
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http",
                        PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https",
                        SSLSocketFactory.getSocketFactory(), 443));

                params = new BasicHttpParams();

                params.setParameter("http.conn-manager.max-total", new Integer(1));
                params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(1));
                params.setParameter("http.protocol.expect-continue", false);

                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, "utf8");

                clientConnectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
                context = new BasicHttpContext();
            } catch (Exception e) {
                Log.d("error", "Error getNewHttpClient", e);
            }
        }

        public final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
        /**
         * Checks connectivity when a connectivity-change broadcast arrives. The result of that
         * check is discarded.
         */
        public final BroadcastReceiver changeWifiReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (CONNECTIVITY_CHANGE_ACTION.equals(action)) {

                    isConnected(context);

                }
            }

        };

        /**
         * The body is sent as UTF-8 and the reply stream is read into a string. That string is
         * then parsed into a ContenedorResponse.
         */
        protected ContenedorResponse doInBackground(String[]... arg0) {

            String result = "";

            int id_pr = 0;
            String cd_cliente = "";
            // The pre-registration id and client code are read from the outer field at send time,
            // so traerNotificaciones must have filled it for them to be sent.
            if (preRegistro != null) {
                id_pr = preRegistro.getId_pr();
                cd_cliente = preRegistro.getCd_cliente();
            }
            getNewHttpClient();
            HttpClient httpclient = new DefaultHttpClient(clientConnectionManager, params);
            // The webservice name from the parameters is appended to the base address, followed by
            // id_pr, cd_cliente and the app version as query parameters.
            HttpPost httppost = new HttpPost(ApiClient.serverUrl("https://app.tracking-service.example/monitoreoweb/mobileServlet?webservice=") + arg0[0][1] +
                    "&id_pr=" + id_pr + "&cd_cliente=" + cd_cliente + "&version=2.0.21");
            try {
                datosRequest = arg0[0][0];
                // caso is parsed before the request runs, so a network failure after this line
                // still goes to the matching handler with a null response, which each handler shows
                // as a connection error.
                caso = Integer.parseInt(arg0[0][2]);
                StringEntity requestEntity = new StringEntity(datosRequest,"UTF-8");
                httppost.setEntity(requestEntity);

                HttpResponse response = httpclient.execute(httppost);


                result = Utils.convertInputStreamToString(response.getEntity().getContent());


            } catch (Exception e) {
                Log.e("error", "Error de conexión", e);
                e.printStackTrace();
            }

            // When the request throws, result keeps its initial empty value and Gson returns null
            // for empty input. Each handler then shows its connection-error text.
            return gson.fromJson(result, new TypeToken<ContenedorResponse>() {
            }.getType());

        }

        @Override
        protected void onPostExecute(ContenedorResponse response) {
            super.onPostExecute(response);
            // A screen closed while the request ran (back pressed) can no longer show its answer.
            if (caso != 9 && (isFinishing() || isDestroyed())) return;

            // Cases map to handlers: 0 login, 1 registration, 4 login after a verified
            // registration, 6 password recovery, 7 password change, 8 resending the invitation and
            // 9 saving notifications. Any other value is ignored. A non-numeric third parameter
            // leaves caso at 0.
            switch (caso) {
                case 0:
                    //login
                    Login(response);


                    break;
                case 1:
                    //registarse
                    Registrarse(response);

                    break;
                case 4:
                    //registarse desde login
                    Login(response);
                    break;
                case 6:
                    RecuperarPass(response);
                    break;
                case 7:
                    CambiaPass(response);
                    break;
                case 8:
                    //reenviar qr
                    reenviar_qr(response);
                    break;
                case 9:
                    guardarNotificaciones(response);
                    break;

            }


        }

        /**
         * cd_error 0 means success. Success shows a confirmation whose OK button reopens the
         * Loggin screen with CLEAR_TOP and closes this one; a null reply or any other code shows
         * the server's error text.
         */
        private void CambiaPass(ContenedorResponse response) {
            datosLogin.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.INVISIBLE);
            if (response == null || response.getError().getCd_error() != 0) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(v2_BaseActivity.this, R.style.AlertDialog);
                AlertDialog dialog = builder1.setTitle("Error")
                        .setMessage(response == null ? getString(R.string.txt_error_en_el_server) : response.getError().getDs_error())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .show();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(v2_BaseActivity.this, R.style.AlertDialog);
                AlertDialog dialog = builder1.setTitle(getText(R.string.cambiar_clave))
                        .setMessage(getText(R.string.cambiar_clave_exito))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(v2_BaseActivity.this, Loggin.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .show();
            }


        }

        /**
         * Here success means cd_error 200, not 0, and both outcomes show the server's ds_error
         * text. It does not touch datosLogin or spinner, so it can run on screens without those
         * views.
         */
        private void reenviar_qr(ContenedorResponse response) {
            Log.e("RESPUESTA", response == null ? "sin respuesta" : response.getError().getDs_error());
            if (response == null || response.getError().getCd_error() != 200) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(v2_BaseActivity.this, R.style.AlertDialog);
                AlertDialog dialog = builder1.setTitle("Error")
                        .setMessage(response == null ? getString(R.string.txt_error_en_el_server) : response.getError().getDs_error())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .show();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(v2_BaseActivity.this, R.style.AlertDialog);
                AlertDialog dialog = builder1.setTitle(getText(R.string.reenviar_invitacion))
                        .setMessage(response.getError().getDs_error())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .show();
            }


        }

        /**
         * cd_error 0 shows a check-your-mail dialog whose OK closes the screen. Otherwise the
         * server's error, or the connection-error text for a null reply, is shown and the form
         * stays open.
         */
        private void RecuperarPass(ContenedorResponse response) {
            datosLogin.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.INVISIBLE);
            if (response == null || response.getError().getCd_error() != 0) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(v2_BaseActivity.this, R.style.AlertDialog);
                AlertDialog dialog = builder1.setTitle("Error")
                        .setMessage(response == null ? getString(R.string.txt_error_en_el_server) : response.getError().getDs_error())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .show();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(v2_BaseActivity.this, R.style.AlertDialog);
                AlertDialog dialog = builder1.setTitle(getText(R.string.revise_correo))
                        .setMessage(getText(R.string.revise_correo_msg))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .show();
            }


        }

        /**
         * Behaves like RecuperarPass but with the registration message. The form is made visible
         * again first, in both outcomes.
         */
        private void Registrarse(ContenedorResponse response) {
            datosLogin.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.INVISIBLE);
            if (response == null || response.getError().getCd_error() != 0) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(v2_BaseActivity.this, R.style.AlertDialog);
                AlertDialog dialog = builder1.setTitle("Error LogIn")
                        .setMessage(response == null ? getString(R.string.txt_error_en_el_server) : response.getError().getDs_error())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .show();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(v2_BaseActivity.this, R.style.AlertDialog);
                AlertDialog dialog = builder1.setTitle(getText(R.string.revise_correo))
                        .setMessage(getText(R.string.revise_correo_msg2))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .show();
            }
        }

        /**
         * Handles cases 0 and 4. On failure the session is cleared with Desloguear. On success it
         * saves the events, visitors, child users, accounts, login data, pre-registration and
         * client, then opens the next screen.
         */
        private void Login(ContenedorResponse response) {
            Utils exUtils = new Utils(v2_BaseActivity.this);
            // Only the direct login (case 0) restores the form here. Case 4 leaves the views as
            // the registration flow left them.
            if (caso == 0) {
                datosLogin.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.INVISIBLE);
            }

            // A null reply, a missing error block or a nonzero code all count as failure. The
            // message falls back to the fixed connection text unless the server sent one.
            if (response == null || response.getError() == null || response.getError().getCd_error() != 0) {
                String txtMsg = "Error de conexión con el servidor";
                if(response != null){
                    if( response.getError() != null){
                        txtMsg = response.getError().getDs_error();
                    }
                }
                AlertDialog.Builder builder1 = new AlertDialog.Builder(v2_BaseActivity.this, R.style.AlertDialog);
                AlertDialog dialog = builder1.setTitle("Error LogIn")
                        .setMessage(txtMsg)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .show();
                exUtils.Desloguear();
            } else {
                // Obtener los datos del response
                String data = gson.toJson(response.getData());
                // The generic data is written to JSON and read back as CLogin to get a typed
                // object.
                CLogin res_login = gson.fromJson(data, CLogin.class);
                exUtils.setListaEventos(res_login.getListaeve());
                exUtils.setListaVisitantes(res_login.getListavisi());
                exUtils.setListaUsuarios(res_login.getListausuarios_hijos());
                exUtils.setListaCuentaImix(res_login.getSitios());


                // After a verified registration the stored DataLogin is kept and only its id_pr is
                // updated. A direct login stores the request JSON itself, which holds the user,
                // password, token and device id.
                if(caso == 4){//Si ha sido un registro verificado en el login
                    DataLogin dt = exUtils.getDatosLogin();
                    dt.setId_pr(res_login.getPreregis().getId_pr());
                    exUtils.setDatosLogin(gson.toJson(dt));
                }else{
                    exUtils.setDatosLogin(datosRequest);
                }

                // Pre-registration and client are stored before traerNotificaciones, which reads
                // both back from xutil. Reversing the order would fetch with stale or missing
                // data.
                exUtils.setPreRegistro(res_login.getPreregis());
                exUtils.setCliente(res_login.getCliente());
                //Traer las notificaciones
                traerNotificaciones();
                // The checks run in order: a pending password change opens ModificarClaveActivity,
                // then terms not yet accepted fetch the disclaimer, and otherwise InicioActivity
                // opens.
                if (res_login.getCliente().getCambia_pass() > 0) {
                    Intent intent = new Intent(v2_BaseActivity.this, ModificarClaveActivity.class);
                    intent.putExtra("VieneDeLogin", "si");
                    startActivity(intent);
                    finish();
                } else {
                    if (!res_login.isDisclaimer()) {
                        //Ocultar datos y mostrar spinner
                        datosLogin.setVisibility(View.INVISIBLE);
                        spinner.setVisibility(View.VISIBLE);
                        gotoDisclamer();
                    } else {
                        Intent intent = new Intent(v2_BaseActivity.this, InicioActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }
        }

        /**
         * Returns true only when an active network exists and reports itself connected.
         */
        private boolean isConnected(Context context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        }


    }

    /**
     * Both header helpers look up views in the wrapped shell, so they need pasar to have been
     * true.
     */
    public void loginHeader() {
        findViewById(R.id.ll_subheader).setVisibility(View.GONE);
    }

    public void configHeader() {
        findViewById(R.id.AppBarLayoutBase).setVisibility(View.GONE);
    }
    //Metodos para controlar el menu



    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each drawer item is passed to the view model. Items whose ids appear in no case do
        // nothing.
        switch (item.getItemId()) {
            case R.id.nav_item_cerrar_sesion:
                baseMenuVM.onClickCerrarSesion();
                break;
            case R.id.nav_item_adm:
                baseMenuVM.onClickAdminUsuarios();
                break;
            case R.id.nav_item_recuperar_pass:
                baseMenuVM.onClickCambiaPass();
                break;
            case R.id.nav_item_en_camino:
                baseMenuVM.onClickConfigEnCamino();
                break;
            case R.id.nav_item_registrarse:
                baseMenuVM.onClickRegistrarse();
                break;
            case R.id.nav_item_mis_datos:
                baseMenuVM.onClickMisDatos();
                break;
            case R.id.nav_item_agenda:
                baseMenuVM.onClickSugerencias();
                break;
            case R.id.nav_item_invitaciones:
                baseMenuVM.onClickAgenda();
                break;
            case R.id.nav_item_correo:
                baseMenuVM.onClickEnviarCorreo();
                break;
            case R.id.nav_item_sugerencias:
                baseMenuVM.onClickSugerencias();
                break;

        }
        // Returning false tells NavigationView not to show the item as selected.
        return false;
    }

    /**
     * nav_Menu is set only when setContentView built the shell, so call this after setContentView.
     */
    public void showItemsMenu(List<Integer> itemsVisibles) {
        baseMenuVM.showItemsMenu(itemsVisibles, nav_Menu);
    }


    /**
     * Toggles the end drawer and swaps the button icon between the menu and close images, keeping
     * estado_menu in step.
     */
    public void menuHabuguesa() {

        if (estado_menu) {
            drawer.closeDrawer(Gravity.END);
            estado_menu = !estado_menu;
            btn_imgmenu.setImageResource(R.mipmap.menu_2x);

        } else {

            drawer.openDrawer(Gravity.END);
            estado_menu = !estado_menu;
            btn_imgmenu.setImageResource(R.mipmap.cerrar_interior_derecho_2x);
        }

    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The spinner's first child is the view showing the current choice. It is restyled, and
        // the work below runs only while that view exists.
        TextView tv = (TextView) adapterView.getChildAt(0);
        if (tv != null) {
            tv.setTextColor(getColor(R.color.v2_secondary_white));
            tv.setTextSize(12);
            // Position i indexes the stored account list, the same list that setTitulo gave the
            // adapter. The choice is saved and announced before the address check.
            CuentaImix cuentaSeleccionada = xutil.getListaCuentaImix().get(i);
            xutil.setSelectedCuentaImix(cuentaSeleccionada);
            EventBus.getDefault().post(new EventBussEvents.CambioCuentaImmix(cuentaSeleccionada));
            //Si es la primera vez con ese sitio se verifica la direccion
            verificarDireccion(cuentaSeleccionada);

        }

    }

    /**
     * Prompts for the home location when the selected account's site has an empty address and the
     * prompt has not been dismissed before. The positive button opens DatosPropietario so the user
     * can place the address on the map.
     */
    private void verificarDireccion(CuentaImix cuenta) {
        String direccion = cuenta.getSitios_Cliente().getDireccion();
        if (direccion.equals("") && !xutil.getFirstTimeDireccion()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(cuenta.getNombre_imix().trim())
                    .setMessage(getText(R.string.dialog_direccion_mensaje))
                    .setPositiveButton(getText(R.string.ubicar_mi_casa), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getBaseContext(), DatosPropietario.class);
                            intent.putExtra("redirectToMapa", true);
                            intent.putExtra("cuenta", cuenta);
                            startActivity(intent);
                        }
                    })
                    .setNeutralButton(getText(R.string.txt_cancelar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only cancel sets the flag, so choosing to locate the home leaves the
                            // prompt able to appear again.
                            xutil.setFirstTimeDireccion(true);
                        }
                    })
                    .create();
            alertDialog.show();
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }



    /**
     * Refreshes the preRegistro field that AsyncT reads and then fetches the client's
     * notifications. A 200 reply goes to guardarNotificaciones, and other codes only log the error
     * body.
     */
    protected void traerNotificaciones() {
        preRegistro = xutil.getPreRegistro();
        UsuarioMonitoreo usuario = xutil.getCliente();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ContenedorResponse> call = apiInterface.getNotificaciones(usuario.getUsuario());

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
     * Reads the credentials, marks an empty user as an error and, if no cancel was raised, swaps
     * the form for the spinner. It then requests the push token and sends the login as case 0.
     */
    protected void Logear(){
        String user = edtTxtUser.getText().toString();
        String pass = edtTxtPass.getText().toString();

        boolean cancel = false;

        if (user.isEmpty()) {
            edtTxtUser.setError(getString(R.string.debe_ingresar_usuario));
            cancel = true;
        }

        if (pass.isEmpty()) edtTxtPass.setError(getString(R.string.debe_ingresar_contrasenia));

        if (!cancel) {

            // "0" becomes the AsyncT case, so the reply goes to the direct-login path of Login.
            String camino = "0";


            //ocultar campos
            datosLogin.setVisibility(View.INVISIBLE);
            spinner.setVisibility(View.VISIBLE);
            try{


                // The listener is tied to this activity and is removed when the activity stops, so
                // the login is sent only if the token arrives while the screen is visible.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(v2_BaseActivity.this, task -> {

                    // Without a token (e.g. no network) the login is still sent, with no push token.
                    String tokenx = task.isSuccessful() ? task.getResult() : null;
                    DataLogin login = new DataLogin();
                    login.setUser(user);
                    login.setPass(pass);
                    login.setToken(tokenx);
                    login.setUuid(xutil.getUuid());

                    String[] params = new String[]{gson.toJson(login), "login", camino};
                    new AsyncT().execute(params);
                });
            }catch (Exception ex){
                Log.e("v2_BaseActivity", ex.getMessage(), ex);
                datosLogin.setVisibility(View.INVISIBLE);
                spinner.setVisibility(View.VISIBLE);
            }



        }

    }

    /**
     * Client code and email are required and the email must match the email pattern; the ID number
     * is sent unchecked. A valid form is sent to the registration webservice as case 1.
     */
    protected void Registro(){
        String cedula = txtCedula.getText().toString();
        String cliente = txtCliente.getText().toString();
        String correo = txtEmail.getText().toString();

        boolean cancel = false;
        if (cliente.isEmpty()) {
            txtCliente.setError(getString(R.string.error_cliente));
            cancel = true;
        }

        if (correo.isEmpty()) {
            txtEmail.setError(getString(R.string.error_mail));
            cancel = true;
        }else if (!isValidEmail(correo)) {
            txtEmail.setError(getString(R.string.error_mail));
            cancel = true;
        }

        if(!cancel){
            //Preparar datos para enviar al registro
            datosLogin.setVisibility(View.INVISIBLE);
            spinner.setVisibility(View.VISIBLE);
            DataRegistro registro = new DataRegistro();
            registro.setCd_cliente(cliente);
            registro.setMail(correo);
            registro.setCedula(cedula);
            registro.setUuid(xutil.getUuid());
            String[] params = new String[]{gson.toJson(registro), "registro", "1"};

            new AsyncT().execute(params);

        }


    }

    /**
     * Builds a panic alert from the stored client, the current time, a button alert type, the GPS
     * position when allowed and the pre-registration ID number. It sends the alert with the stored
     * id_pr and client code.
     */
    protected void EnviarAlerta(){

        PreRegistro preRegistro = xutil.getPreRegistro();
        requestAlerta sol = new requestAlerta();
        UsuarioMonitoreo cliente = xutil.getCliente();
        // Stops without sending when the phone-state flag is set but the permission has since been
        // revoked.
        if (READ_PHONE_STATE_PERMISSIONS_GRANT && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        sol.setUuid("");

        sol.setCd_cliente(cliente.getCd_cliente());
        Calendar fecha = Calendar.getInstance();
        sol.setFecha(dateFormat.format(fecha.getTime()));
        requestAlerta.Boton btn = new requestAlerta.Boton();
        sol.setTipo_alerta(btn);
        requestAlerta.Pos pos = new requestAlerta.Pos();
        // The GPS tracker is queried only when location is granted. Subclasses must have assigned
        // gps by then; otherwise the position keeps its default values.
        if (ACCESS_GPS_PERMISSIONS_GRANT) {
            gps.getLocation();
            pos.setLat(gps.getLatitude());
            pos.setLon(gps.getLongitude());
        }
        sol.setPos(pos);
        sol.setAlias(preRegistro.getCedula());
        DataLogin data = xutil.getDatosLogin();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ContenedorResponse> call = apiInterface.enviarAlerta(sol, data.getId_pr(), data.getCd_cliente());

        call.enqueue(new Callback<ContenedorResponse>() {
            @Override
            public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                // A 200 reply posts a green sticky toast and a redirect to the panic screen. Any
                // other code or a failure posts a red toast.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.alerta_recibida), false));
                    EventBus.getDefault().post(new EventosRedirect.GoToPanico());

                } else {
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.alerta_no_recibida), true));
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
                EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.alerta_no_recibida), true));
            }
        });
    }

    /**
     * Shows a dialog with a single button labelled yes that only closes it.
     */
    protected void showSimpleDialog(String message, String titulo) {

        AlertDialog alertDialog = new AlertDialog.Builder(
                v2_BaseActivity.this, R.style.AlertDialog).create();


        alertDialog
                .setTitle(titulo);


        alertDialog
                .setMessage(message);

        alertDialog
                .setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });


        alertDialog.show();

    }

    /**
     * The cancel button has no listener, so it only closes the dialog.
     */
    protected void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this, R.style.AlertDialog)
                .setMessage(message)
                .setPositiveButton(getString(R.string.txt_aceptar), okListener)
                .setNegativeButton(getString(R.string.txt_cancelar), null)
                .create()
                .show();
    }

    /**
     * onCreateActionMode returns false, and returning false makes Android abort any action mode
     * that uses this callback.
     */
    protected ActionMode.Callback mModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };


    /**
     * Does nothing when no view has focus, because the keyboard is tied to the focused view's
     * window.
     */
    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMostrarToast(EventBussEvents.MostrarToast event) {
        // The sticky event is removed at once so it is shown only once, even if the subscriber
        // registers again later.
        EventBus.getDefault().removeStickyEvent(EventBussEvents.MostrarToast.class);
        Log.i("TIMER", "onMostrarToast ");
        if (curretToas != null) {
            curretToas.cancel();
        }
        // Any earlier toast is cancelled first, so quick messages replace each other instead of
        // queueing.
        curretToas = Toast.makeText(getApplicationContext(), event.msj, Toast.LENGTH_SHORT);
        curretToas.setGravity(Gravity.CENTER, toasx, toasy);


        // Errors use the red toast layout; other messages use the same layout on a green
        // background.
        if (event.error) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.toat_rojo, findViewById(R.id.custom_toast_container));
            TextView text = layout.findViewById(R.id.text);
            text.setText(event.msj);
            curretToas.setView(layout);

        } else {
            View layout = v2_BaseActivity.this.getLayoutInflater().inflate(R.layout.toat_rojo, findViewById(R.id.custom_toast_container));
            layout.setBackgroundResource(R.drawable.dialog_bg_verde);
            TextView text = layout.findViewById(R.id.text);
            text.setText(event.msj);
            curretToas.setView(layout);

        }

        curretToas.show();


    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMostrarSnackbar(EventBussEvents.MostrarSnackbar event) {
        EventBus.getDefault().removeStickyEvent(EventBussEvents.MostrarSnackbar.class);
        Log.i("v2_baseactivity", "onMostrarSnackbar ");
        // Any snackbar still held is dismissed before the reference is replaced. It is built with
        // this activity, whose theme its layout needs.
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }
        currentSnackbar = Snackbar.make(this, findViewById(android.R.id.content), event.msj, Snackbar.LENGTH_LONG);
        currentSnackbar.show();
    }





    //ProgressBar dialog custom
    public void showProgressDialog(String message) {
// Declaramos un Linear Layout
        LinearLayout layout = new LinearLayout(this);
        // Builds a row with an indeterminate progress bar and black message text. It shows the row
        // in a cancelable dialog stored in the dialog field, which hideProgressDialog later
        // closes.
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(30, 30, 30, 30);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
// Instanciamos un progress bar
        ProgressBar bar = new ProgressBar(this);
        bar.setIndeterminate(true);
        bar.setPadding(0, 0, 30, 0);
        bar.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsText.gravity = Gravity.CENTER;

// Establecemos el Texto
        TextView tv = new TextView(this);
        tv.setText(message);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setTextSize(20);
        tv.setLayoutParams(layoutParamsText);

        layout.addView(bar); // Añadimos el ProgressBar
        layout.addView(tv); // Añadimos el TextView

// Instanciamos el constructor del AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
// Le establecemos si se puede salir de el
        builder.setCancelable(true);
// Le asignamos el Layout que hicimos
        builder.setView(layout);

        // A dialog still on screen is dismissed before the field is replaced, so only one progress
        // dialog shows at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        dialog.show();
        // The window's current attributes are copied and only the size is set to wrap content. The
        // change is applied after show so the dialog hugs its content.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams();
            layoutParam.copyFrom(dialog.getWindow().getAttributes());
            layoutParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParam);
        }
    }

    /**
     * Closes the progress dialog if it is showing. Any exception from dismiss is logged instead of
     * thrown.
     */
    public void hideProgressDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("Error", "hideProgressDialog error", e);
        }
    }
}
