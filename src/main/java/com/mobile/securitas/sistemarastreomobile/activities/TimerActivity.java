/*
 * Shows the countdown of an en camino trip and controls the EnCaminoService behind it. onCreate
 * starts the service with the site and zone extras unless the intent says it is already sending,
 * and may then move the task to the back when the OcultarApp setting is on. The countdown arrives
 * through EventBus: tick events update the text and turn it red at the reminder second, while
 * finish and cancel events stop the service and close the screen. The user can cancel with a long
 * press on the button or by pressing back twice within two seconds, and an intent carrying notimer
 * cancels on resume. EventBus is registered between onStart and onStop, and the local receiver
 * between onResume and onPause.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.services.EnCaminoService;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimerActivity extends BaseActivity {

    private TextView txtTimer;
    private ImageButton btnCancelarAviso;
    private ImageView imgConnectOn;
    private ImageView imgConnectOff;
    /**
     * Defaults used only when the settings hold no value; setTimer replaces both from stored
     * preferences before the first tick.
     */
    private long timeActivo = 30;
    /**
     * Compared in onTickTimer with the whole seconds left.
     */
    private long timeRecordatorio = 15;
    private Utils xutils;
    private TimerStatusReceiver receiver;
    /**
     * Set by a long press so that the click following it does not show the hint toast.
     */
    private boolean longclick = false;
    private boolean timeron = true;
    /**
     * Built in onCreate even when the service is not started there, so cancelTimer and
     * onFinishTimer can always stop it.
     */
    private Intent servicio;
    private boolean vibrar = true;
    private boolean usoGps = true;
    private boolean precisionGps = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        xutils = new Utils(this);
        receiver = new TimerStatusReceiver();
        setElements();
        setHandleElements();
        setTimer();
        setTitle("En Camino");
        servicio = new Intent(TimerActivity.this, EnCaminoService.class);
        // When the intent carries enviando true, the service is not started here and the screen
        // only follows its events. A missing site_no is sent as 0.
        if(!getIntent().getBooleanExtra("enviando",false)){
            servicio.putExtra("site_no",getIntent().getIntExtra("site_no",0));
            servicio.putExtra("cd_zona",getIntent().getStringExtra("cd_zona"));
            startService(servicio);

            if(xutils.Datos.getBoolean("OcultarApp", false))
                moveTaskToBack(true);
        }
    }

    /**
     * Reads the reminder and active times and shows the full active time before any tick arrives.
     * Must run after setElements, because it writes into txtTimer.
     */
    private void setTimer() {
        timeRecordatorio = xutils.Datos.getLong("tiempoRecordatorio",15);
        timeActivo = xutils.Datos.getLong("tiempoActivo",30);
        vibrar = xutils.Datos.getBoolean("Vibrar",true);
        usoGps = xutils.Datos.getBoolean("UsoGps",true);
        precisionGps = xutils.Datos.getBoolean("PrecisionGps",true);
        txtTimer.setText(xutils.formatTimeSecond(timeActivo));
    }

    @Override
    protected void search(Editable query) {
    }

    protected void setElements() {
        btnCancelarAviso = findViewById(R.id.btnCancelarIngreso);
        txtTimer = findViewById(R.id.txtTiempoAviso);
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    /**
     * Set by a first back press and reset by a delayed Runnable after 2000 ms; a second press
     * while it is set cancels.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        // Second press within the window: other subscribers are told to drop their message, then
        // the timer is cancelled. cancelTimer already calls finish, so super.onBackPressed only
        // completes the back action.
        if(doubleBackToExitPressedOnce){
            EventBus.getDefault().postSticky(new EventBussEvents.TimerEventDesactivarMsj());
            cancelTimer();
            super.onBackPressed();
        }
        else {
            doubleBackToExitPressedOnce = true;

            Toast toasCustom = Toast.makeText(this, "Presione otra vés para DESACTIVAR.", Toast.LENGTH_SHORT);
            toasCustom.setGravity(Gravity.CENTER_VERTICAL, toasx, toasy);
            toasCustom.show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        return true;
    }

    /**
     * Registered here rather than in onResume, so sticky finish or cancel events posted while the
     * screen was stopped are delivered as soon as it starts again.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (getIntent().getBooleanExtra("notimer", false)) {
            Log.i("TIMER", "onStart ");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver lives only while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("time_info"));
        // With notimer set, the sticky cancel reaches onCancelTimer at once, because EventBus was
        // registered in onStart; the screen then stops the service and closes. All notifications
        // posted by this app are also removed.
        if (getIntent().getBooleanExtra("notimer", false)) {
            EventBus.getDefault().postSticky(new EventBussEvents.TimerEventCancelar());
            EventBus.getDefault().postSticky(new EventBussEvents.TimerEventDesactivarMsj());
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    /**
     * Replaces the stored intent so onResume, which runs after this, reads the new extras such as
     * notimer.
     */
    @Override
    public void onNewIntent(Intent intentx) {
        super.onNewIntent(intentx);
        setIntent(intentx);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * A long press returns false, so a click is still delivered after it. The longclick flag makes
     * that click skip the hint and is then reset, while a plain tap shows the hint to hold the
     * button.
     */
    protected void setHandleElements() {
        btnCancelarAviso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!longclick) {

                    if (curretToas != null) {
                        curretToas.cancel();
                    }
                    curretToas = Toast.makeText(getApplicationContext(), getText(R.string.mantener_precionado_aviso), Toast.LENGTH_SHORT);
                    curretToas.setGravity(Gravity.BOTTOM, toasx, toasy);
                    curretToas.show();

                }
                longclick = false;
            }
        });

        btnCancelarAviso.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().postSticky(new EventBussEvents.TimerEventDesactivarMsj());
                cancelTimer();
                longclick = true;
                return false;
            }
        });
    }

    /**
     * Shared end path for long press, double back and cancel events: hides any toast, resets the
     * display to the full time in white, stops the service and closes the screen.
     */
    private void cancelTimer() {
        if (curretToas != null) {
            curretToas.cancel();
        }

        timeron = false;
        txtTimer.setText(xutils.formatTimeSecond(timeActivo));
        txtTimer.setTextColor(Color.parseColor("#FFFFFF"));
        stopService(servicio);
        finish();
    }

    /**
     * Not sticky, so ticks posted while the screen is stopped are not replayed; any stored
     * TimerEvent is still removed so it cannot be delivered later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTickTimer(EventBussEvents.TimerEvent timer) {
        EventBus.getDefault().removeStickyEvent(EventBussEvents.TimerEvent.class);

        // toSeconds truncates, so 15900 ms left counts as 15 and turns the text red when
        // timeRecordatorio is 15. Nothing turns it back until the timer ends or is cancelled.
        if (TimeUnit.MILLISECONDS.toSeconds(timer.millisUntilFinished) == timeRecordatorio) {
            txtTimer.setTextColor(Color.RED);
        }
        txtTimer.setText(timer.time);
    }

    /**
     * Sticky and removed on receipt, so a finish posted while stopped is handled once, on the next
     * onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFinishTimer(EventBussEvents.TimerEventFinish timer) {
        EventBus.getDefault().removeStickyEvent(EventBussEvents.TimerEventFinish.class);
        txtTimer.setText(xutils.formatTimeSecond(timeActivo));
        txtTimer.setTextColor(Color.parseColor("#FFFFFF"));
        timeron = false;
        stopService(servicio);
        finish();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCancelTimer(EventBussEvents.TimerEventCancelar cancel) {
        EventBus.getDefault().removeStickyEvent(EventBussEvents.TimerEventCancelar.class);
        cancelTimer();
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMostrarToast(EventBussEvents.MostrarToast toast) {
        EventBus.getDefault().removeStickyEvent(EventBussEvents.MostrarToast.class);
        if (curretToas != null) {
            curretToas.cancel();
        }

        curretToas = Toast.makeText(getApplicationContext(), toast.msj, Toast.LENGTH_SHORT);
        curretToas.setGravity(Gravity.CENTER, toasx, toasy);

        if (toast.error) {
            LayoutInflater inflaterx = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflaterx.inflate(R.layout.toat_rojo, findViewById(R.id.custom_toast_container));
            TextView texto = layout.findViewById(R.id.text);
            texto.setText(toast.msj);
            curretToas.setView(layout);
        } else {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toat_rojo, findViewById(R.id.custom_toast_container));
            layout.setBackgroundResource(R.drawable.dialog_bg_verde);

            TextView text = layout.findViewById(R.id.text);
            text.setText(toast.msj);
            curretToas.setView(layout);
        }
        curretToas.show();
    }

    private class TimerStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && (intent.getAction().equals("time_info"))) {
                intent.hasExtra("VALUE");
            }
        }
    }
}
