/*
 * Home screen after login: it shows a set of buttons and a drawer menu that depend on the client
 * type, sends each button press to InicioVM as an Acciones value, and hosts a ViewPager that a
 * selector image toggles on and off. The order in onCreate matters, because setElementos creates
 * xutil, gps and inicioVM, and every later step reads them. Intent extras or a running
 * EnCaminoService can open the EnCamino fragment at once, and the "descartado" extra also stops
 * that service. While resumed, the activity listens on EventBus to refresh the notification badge
 * and to follow panic and manual-guest redirects. For OTRO and VIP clients, the custom button is
 * filled from inicioVM LiveData.
 */
package com.mobile.securitas.v2.ui.activitys;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.GPSTracker;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.services.EnCaminoService;
import com.mobile.securitas.sistemarastreomobile.services.NotificacionFirebaseMessagingService;
import com.mobile.securitas.sistemarastreomobile.utilities.GlideApp;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.sistemarastreomobile.utilities.VibrateUtils;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.model.ETipoCliente;
import com.mobile.securitas.v2.services.EventosRedirect;
import com.mobile.securitas.v2.ui.adapters.FragmentMainPageAdapter;
import com.mobile.securitas.v2.viewmodel.BaseMenuVM;
import com.mobile.securitas.v2.viewmodel.InicioVM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;

public class InicioActivity extends v2_BaseActivity {

    private static final String TAG = "InicioActivity";
    private LinearLayout  ll_panico, ll_encamino, ll_agenda, ll_acceso,ll_servicioespecial,
                        ll_custom_btn, ll_botonera_mid, ll_resevas;

    private Intent servicio;
    private ViewPager mainViewPager;
    /**
     * Starts false; changeMenuView flips it, and true means the last toggle made mainViewPager
     * visible, which onBackPressed uses to decide whether Back hides the pager again.
     */
    private Boolean menuViewPager = false;
    public  InicioVM inicioVM;

    private ImageView img_icon_custom_btn;
    private TextView txt_custom_btn;

    private static final String myFormat = "dd/MM/yyyy HH:mm:ss";

    /**
     * Uses Locale.US so day/month/year and 24-hour time are formatted the same whatever the device
     * language is.
     */
    protected SimpleDateFormat dateFormat;

    /**
     * Each button listener below passes its Acciones value, this activity and the inherited
     * curretToas to inicioVM, so the view model decides what each press does.
     */
    public View.OnClickListener onClickCustomButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            inicioVM.onClickCustomButton(InicioActivity.this);
        }
    };
    private View.OnClickListener onClickReservas = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            inicioVM.llamarAccionOnClick(Acciones.RESERVAS_CALENDARIO,InicioActivity.this,curretToas);
        }
    };
    private View.OnClickListener onClickAcceso = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            inicioVM.llamarAccionOnClick(Acciones.ACCESO,InicioActivity.this,curretToas);
        }
    };

    private View.OnClickListener onClickAgenda = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            inicioVM.llamarAccionOnClick(Acciones.AGENDA, InicioActivity.this,curretToas);
        }
    };
    private View.OnClickListener onClickPanico = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Vibration comes before the action so the user feels the press even if the action
            // opens another screen.
            new VibrateUtils().vibrateOnClick(InicioActivity.this);
            inicioVM.llamarAccionOnClick(Acciones.PANICO, InicioActivity.this,curretToas);
        }
    };

    private View.OnLongClickListener onLongClickPanico = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            new VibrateUtils().vibrateOnLongClick(InicioActivity.this);
            inicioVM.llamarAccionOnLongClick(Acciones.PANICO,InicioActivity.this,curretToas);
            // Returning false leaves the long press unconsumed, so the framework may also deliver
            // the normal click (onClickPanico) when the finger lifts.
            return false;
        }
    };
    private View.OnClickListener onClickEnCamino = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            inicioVM.llamarAccionOnClick(Acciones.ENCAMINO, InicioActivity.this,curretToas);
        }
    };

    private View.OnClickListener onClickServicioEspecial = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            inicioVM.llamarAccionOnClick(Acciones.SERVICIOS, InicioActivity.this,curretToas);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_content_main);
        // Must run first: it creates xutil and inicioVM, which setHandlerElements,
        // verificarServicioEnCamino, crearItemsMenuHamburguesa and setFragment all use.
        setElementos();
        setHandlerElements();
        dateFormat = new SimpleDateFormat(myFormat, Locale.US);
        verificarServicioEnCamino();
        createNotificationChannel();
        crearItemsMenuHamburguesa();
        setFragment();
        Utils.scheduleJob(getApplicationContext());
        verificarUsuario();
        verificarPermisosNotificaciones();
    }

    private void verificarPermisosNotificaciones() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getPermisos(Manifest.permission.POST_NOTIFICATIONS, MY_PERMISSIONS_REQUEST_NOTIFICATIONS);
        }
    }

    private void crearItemsMenuHamburguesa() {
        UsuarioMonitoreo usuarioMonitoreo = xutil.getCliente();
        baseMenuVM = new BaseMenuVM(this);
        List<Integer> idTitles = new ArrayList<>();
        // A null client type is treated as OTRO. OTRO and VIP get six drawer items and SECURITAS
        // gets three. Any other value adds nothing, so showItemsMenu receives an empty list.
        switch (Optional.ofNullable(usuarioMonitoreo.getCd_tipoCliente()).orElse(ETipoCliente.OTRO)) {
            case ETipoCliente.OTRO:
            case ETipoCliente.VIP:
                idTitles.add(BaseMenuVM.ADMINISTRAR_USUARIO);
                idTitles.add(BaseMenuVM.ENVIO_CORREO);
                idTitles.add(BaseMenuVM.SUGERENCIAS);
                idTitles.add(BaseMenuVM.EN_CAMINO);
                idTitles.add(BaseMenuVM.MIS_DATOS);
                idTitles.add(BaseMenuVM.CERRAR_SESSION);
                break;
            case ETipoCliente.SECURITAS:
                idTitles.add(BaseMenuVM.ENVIO_CORREO);
                idTitles.add(BaseMenuVM.MIS_DATOS);
                idTitles.add(BaseMenuVM.CERRAR_SESSION);
                break;
        }

        showItemsMenu(idTitles);
    }

    private void setFragment() {
        Bundle bundle = getIntent().getExtras();

        // When the "enviando" extra is true, the screen opens directly on the EnCamino fragment.
        boolean mostrarEnCamino = getIntent().getBooleanExtra("enviando", false);

        if (mostrarEnCamino) {
            inicioVM.navigateFragment(Acciones.ENCAMINO);
        }

        boolean pararServicio = getIntent().getBooleanExtra("descartado", false);

        // When "descartado" is true, the EnCamino fragment is shown and, if EnCaminoService is
        // running, it is stopped. The timer-disable event is posted sticky so that subscribers
        // registering later still receive it.
        if (pararServicio) {
                inicioVM.navigateFragment(Acciones.ENCAMINO);
            if (Utils.isServiceRunning(EnCaminoService.class, this)) {
                servicio = new Intent(this, EnCaminoService.class);
                stopService(servicio);
                EventBus.getDefault().postSticky(new EventBussEvents.TimerEventDesactivarMsj());
            }
        }

    }

    private void createNotificationChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.chanel_id);
            String channelName = getString(R.string.chanel_name);

            // IMPORTANCE_HIGH lets notifications on this channel appear as heads-up alerts.
            // Creating a channel whose id already exists does not reset an importance the user has
            // changed, so calling this on every onCreate is harmless.
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private void verificarServicioEnCamino() {
        // Covers the case where the app is reopened while a trip is still being sent: the EnCamino
        // fragment opens even without the "enviando" extra.
        if (Utils.isServiceRunning(EnCaminoService.class, this)) {
            Log.e("Enviando", "Servicio is running");
            inicioVM.navigateFragment(Acciones.ENCAMINO);
        }
    }

    private void setElementos() {
        xutil = new Utils(this);
        gps = new GPSTracker(this);

        ll_panico = findViewById(R.id.ll_panico);
        ll_encamino = findViewById(R.id.ll_encamino);
        ll_agenda = findViewById(R.id.ll_agenda);
        ll_servicioespecial = findViewById(R.id.ll_servicioespecial);
        ll_acceso = findViewById(R.id.ll_acceso);
        ll_resevas = findViewById(R.id.ll_reservas);
        ll_botonera_mid = findViewById(R.id.ll_botonera_mid);
        //custom button
        ll_custom_btn = findViewById(R.id.ll_custom_btn);
        img_icon_custom_btn = findViewById(R.id.img_icon_custom_btn);
        txt_custom_btn = findViewById(R.id.txt_custom_btn);
        //ViewPager
        mainViewPager = findViewById(R.id.viewPagerMain);

        // The view model receives the fragment manager and the menu selector view; the selector is
        // later read back as inicioVM.imageViewMainMenuSelector.
        inicioVM = new InicioVM(getSupportFragmentManager(),
                findViewById(R.id.menuViewChanger));

    }

    private void verificarUsuario() {
        // Same rule as the drawer menu: null counts as OTRO. SECURITAS gets the reduced panel, and
        // any other value leaves the layout's default visibility unchanged.
        switch (Optional.ofNullable(xutil.getCliente().getCd_tipoCliente()).orElse(ETipoCliente.OTRO)) {
            case ETipoCliente.OTRO :
            case ETipoCliente.VIP:
                mostrarBotonesCliente();
                break;
            case ETipoCliente.SECURITAS:
                mostrarBotonesSecuritas();
                break;
        }
    }

    /**
     * Client panel: everything except access is shown, and the custom button's icon and title are
     * loaded from the view model.
     */
    private void mostrarBotonesCliente() {
        ll_panico.setVisibility(View.VISIBLE);
        ll_encamino.setVisibility(View.VISIBLE);
        ll_agenda.setVisibility(View.VISIBLE);
        ll_servicioespecial.setVisibility(View.VISIBLE);
        ll_acceso.setVisibility(View.GONE);
        ll_resevas.setVisibility(View.VISIBLE);
        ll_custom_btn.setVisibility(View.VISIBLE);

        setUiCustomButton();
    }

    /**
     * SECURITAS panel: only panic and access stay visible, and the middle button row is hidden
     * entirely.
     */
    private void mostrarBotonesSecuritas() {
        ll_panico.setVisibility(View.VISIBLE);
        ll_acceso.setVisibility(View.VISIBLE);
        ll_encamino.setVisibility(View.GONE);
        ll_agenda.setVisibility(View.GONE);
        ll_servicioespecial.setVisibility(View.GONE);
        ll_resevas.setVisibility(View.GONE);
        ll_custom_btn.setVisibility(View.GONE);
        ll_botonera_mid.setVisibility(View.GONE);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void setHandlerElements() {
        // ll_agenda has both a touch and a click listener. Its id matches no case in onTouch,
        // which returns false, so the press still reaches onClickAgenda.
        ll_agenda.setOnTouchListener(this);
        ll_acceso.setOnClickListener(onClickAcceso);
        ll_panico.setOnClickListener(onClickPanico);
        ll_panico.setOnLongClickListener(onLongClickPanico);
        ll_encamino.setOnClickListener(onClickEnCamino);
        ll_servicioespecial.setOnClickListener(onClickServicioEspecial);
        ll_agenda.setOnClickListener(onClickAgenda);
        ll_resevas.setOnClickListener(onClickReservas);
        ll_custom_btn.setOnClickListener(onClickCustomButton);
        inicioVM.imageViewMainMenuSelector.setOnTouchListener(this);
        FragmentMainPageAdapter adapter = new FragmentMainPageAdapter(getSupportFragmentManager(), inicioVM,
                xutil.getCliente());
        mainViewPager.setAdapter(adapter);
        // For example, with 3 fragments the pager starts at position 30000, leaving many positions
        // on either side to swipe through.
        int middle = adapter.numOfFragments * 10000;
        mainViewPager.setCurrentItem(middle);
    }

    /**
     * Each call switches mainViewPager between visible and invisible, flips menuViewPager and
     * changes the selector icon to match. The selector is made visible in both branches.
     */
    private void changeMenuView() {
        if(menuViewPager){
            mainViewPager.setVisibility(View.INVISIBLE);
            menuViewPager = !menuViewPager;
            inicioVM.imageViewMainMenuSelector.setVisibility(View.VISIBLE);
            inicioVM.imageViewMainMenuSelector.setImageResource(R.mipmap.home_swich_02_2x);
        }else {
            mainViewPager.setVisibility(View.VISIBLE);
            menuViewPager = !menuViewPager;
            inicioVM.imageViewMainMenuSelector.setVisibility(View.VISIBLE);
            inicioVM.imageViewMainMenuSelector.setImageResource(R.mipmap.home_swich_01_2x);
        }
    }

    @Override
    public void onBackPressed() {
        int backStackEntries = this.getSupportFragmentManager().getBackStackEntryCount();
        // Back is handled in priority order: an open drawer closes first; then, if no fragment is
        // stacked, a visible pager is hidden; otherwise the default back runs.
        if(estado_menu){
            menuHabuguesa();
        } else
        if(menuViewPager && backStackEntries == 0){
            changeMenuView();
        } else {
            // With one entry left, this back press returns to the root view, so the selector is
            // shown again before the fragment is popped.
            if (backStackEntries == 1) {
                inicioVM.imageViewMainMenuSelector.setVisibility(View.VISIBLE);
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_UP is handled, so each tap triggers once. Returning false lets click
        // listeners on the same view still run.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.btn_imgmenu:
                    menuHabuguesa();
                    break;
                case R.id.menuViewChanger:
                    changeMenuView();
                    break;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause, so events only arrive while the
        // screen is in the foreground. Sticky events posted while paused are delivered as soon as
        // it registers again.
        EventBus.getDefault().register(this);
        // The badge is refreshed in onStart, in onResume and on each notification event, so the
        // count stays current after returning from other screens.
        traerNotificaciones();
        setBadgeNotificaciones();
    }

    @Override
    public void onStart() {
        super.onStart();
        setBadgeNotificaciones();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setBadgeNotificaciones() {
        TextView tv = findViewById(R.id.itemNotifaciones);
        // The badge view may not be present when this runs, so a null view is skipped.
        if (tv != null) {
            Utils u =  new Utils(getApplicationContext());
            int cant = u.getCantNotificaciones();
            Log.i(TAG, "setBadgeNotificaciones " + String.valueOf(cant));
            // For example, 3 unread notifications shows "3" on a red background, while 0 shows "0"
            // on grey.
            if (cant > 0)
            {
                tv.setText(String.valueOf(cant));
                tv.setBackgroundTintList(getResources().getColorStateList(R.color.v2_primary_red,null));
            } else {
                tv.setText("");
                tv.setText("0");
                tv.setBackgroundTintList(getResources().getColorStateList(R.color.v2_secondary_grey_mid,null));
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotificacionFirebaseMessagingService.NotificacionEvent event) {
        // The sticky event is removed once handled, so registering again in the next onResume does
        // not deliver it a second time.
        EventBus.getDefault().removeStickyEvent(NotificacionFirebaseMessagingService.NotificacionEvent.class);
        Log.i(TAG, "onMessageEvent asdad");
       setBadgeNotificaciones();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RedirecPanico(EventosRedirect.GoToPanico event) {
        EventBus.getDefault().removeStickyEvent(EventosRedirect.GoToPanico.class);
        // The redirect is acted on only while inicioVM.eventPanico is set. Clearing the flag means
        // a repeated event does not open PANICO_ENVIADO again.
        if(inicioVM.eventPanico){
            inicioVM.eventPanico = false;
            inicioVM.navigateFragment(Acciones.PANICO_ENVIADO);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RedirecIngresoMaualInvitado(final EventosRedirect.GoIngresoManualDeInvitado event) {
        EventBus.getDefault().removeStickyEvent(EventosRedirect.GoIngresoManualDeInvitado.class);
        inicioVM.navigateFragment(Acciones.DATOS_QR_MANUAL);
    }

    protected void setUiCustomButton() {
        // The observer is bound to this activity's lifecycle, so updates only reach it while the
        // activity is active. A null configuration leaves the button as it is.
        inicioVM.configBotonesAppMutableLiveData.observe(this, configBotonesApp -> {
            if (configBotonesApp != null) {
                Log.d("inicioVM", configBotonesApp.toString());
                // Backslashes become forward slashes so the path can be appended to a URL; for
                // example, "img\btn.png" becomes "img/btn.png".
                String rutaFoto = configBotonesApp.getFoto().replace("\\", "/");

                GlideApp.with(this)
                        .load(ApiClient.serverUrl("https://app.monitoreo.example/") + rutaFoto)
                        .into(img_icon_custom_btn);

                img_icon_custom_btn.setColorFilter(getResources().getColor(R.color.v2_custom_btn, null));

                // getDisplayLanguage gives the language name in the device language; for example,
                // "English" becomes "en" and "español" becomes "es".
                String strLanguage = Locale.getDefault().getDisplayLanguage();
                String idioma = strLanguage.substring(0, 2).toLowerCase();
                // getTituloEng is used only when the first two characters, lower-cased, equal
                // "en". Any other value uses getTituloEsp.
                String titulo = idioma.equals("en") ?
                        configBotonesApp.getTituloEng() : configBotonesApp.getTituloEsp();
                txt_custom_btn.setText(titulo);
                txt_custom_btn.setTextColor(getResources().getColor(R.color.v2_custom_btn, null));
            }
        });
    }

    @Override
    protected boolean useDrawler() {
        return true;
    }

    @Override
    protected void search(Editable s) {
    }
}
