/*
 * Starts, shows and stops a countdown that EnCaminoService runs. A long press on the start button
 * launches the service with site and zone extras taken from the host activity's intent. A long
 * press on the stop button, or a tap on the close icon, stops the service if it is running and
 * leaves the screen. Progress arrives as EventBus events: ticks update the hour, minute and second
 * fields and turn them red at the reminder second, while finish and cancel events reset the
 * display to the stored active time. The fragment listens on the bus only between onStart and
 * onStop.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.services.EnCaminoService;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.sistemarastreomobile.utilities.VibrateUtils;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimerFragment extends Fragment {

    private TextView         txt_hora;
    private TextView         txt_minuto;
    private TextView         txt_segundo;
    private FrameLayout      fl_btnInicair;
    private FrameLayout      fl_btnDescartar;
    private ImageView        img_cerrarencamino;

    private Boolean          enviado;
    /**
     * Active countdown length shown when idle, 30 by default; setTimer replaces it with the stored
     * "tiempoActivo" and formats it for the three fields.
     */
    private long             timeActivo = 30;
    /**
     * Remaining-seconds value at which the digits turn red; onTickTimer compares it with the
     * tick's remaining milliseconds converted to whole seconds.
     */
    private long             timeRecordatorio=15;
    /**
     * Set when a long press has just started or stopped the service, or when the service was
     * already running at view creation. The click Android delivers after a long press then skips
     * the hold-to-confirm hint, and every click clears the flag.
     */
    private boolean          longclick  = false;
    private boolean          timeron   = true;
    private boolean          vibrar   = true;
    private boolean          usoGps   = true;
    private boolean          precisionGps   = true;
    /**
     * Intent aimed at EnCaminoService, set when the service is started here or found already
     * running; stopService needs it.
     */
    private Intent           servicio;
    /**
     * Registered with LocalBroadcastManager for "time_info" in onResume and unregistered in
     * onPause; resetTimer swaps in a new instance.
     */
    private TimerStatusReceiver receiver;

    private boolean doubleBackToExitPressedOnce = false;

    private Utils xutils;
    
    public TimerFragment() { }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_activity_en_camino, container, false);
        // Its Datos store holds the timer settings that setTimer reads.
        xutils= new Utils(getContext());
        setElements(view);
        // When the service is already running, the stop button replaces the start button and the
        // Intent is rebuilt so that stopService can target the service.
        if (Utils.isServiceRunning(EnCaminoService.class, getContext())) {
            servicio = new Intent(getContext(), EnCaminoService.class);
            fl_btnInicair.setVisibility(View.GONE);
            fl_btnDescartar.setVisibility(View.VISIBLE);
            longclick=true;
        }
        setHandleElements();
        // setTimer writes to the text views bound by setElements, so it has to run after it.
        setTimer();
        return view;
    }

    private void setTimer() {
        // When nothing is stored, the reminder defaults to 15 and the active time to 30; the
        // vibration and GPS flags default to true.
        timeRecordatorio   = xutils.Datos.getLong("tiempoRecordatorio", 15L);
        timeActivo         = xutils.Datos.getLong("tiempoActivo", 30L);
        vibrar             = xutils.Datos.getBoolean("Vibrar", true);
        usoGps             = xutils.Datos.getBoolean("UsoGps", true);
        precisionGps       = xutils.Datos.getBoolean("PrecisionGps", true);

        // The formatted text must split on ':' into at least three parts (hours, minutes,
        // seconds), or indexing times[2] throws.
        String[] times = xutils.formatTimeSecond(timeActivo).split(":");
        txt_hora.setText(times[0]);
        txt_minuto.setText(times[1]);
        txt_segundo.setText(times[2]);
    }

    protected void setElements(View view) {
        fl_btnDescartar              = view.findViewById(R.id.fl_btndetener);
        fl_btnInicair                = view.findViewById(R.id.fl_btniniciar);
        img_cerrarencamino                      = view.findViewById(R.id.img_cerrarencamino);
        txt_hora                     = view.findViewById(R.id.txt_horas);
        txt_minuto                   = view.findViewById(R.id.txt_minutos);
        txt_segundo                  = view.findViewById(R.id.txt_segundos);
    }
    private void setServicio() {
        // Starts only when the service is not already running, so a repeated long press never
        // sends a second start; otherwise nothing changes.
        if (!Utils.isServiceRunning(EnCaminoService.class, getContext())) {

            servicio = new Intent(getContext(), EnCaminoService.class);
            fl_btnInicair.setVisibility(View.GONE);

            fl_btnDescartar.setVisibility(View.VISIBLE);

            longclick=true;
            // site_no (default 0) and cd_zona are copied from the activity's launch intent into
            // the service's extras.
            servicio.putExtra("site_no", getActivity().getIntent().getIntExtra("site_no",0));
            servicio.putExtra("cd_zona", getActivity().getIntent().getStringExtra("cd_zona"));
            getActivity().startService(servicio);


            // With the stored "OcultarApp" setting on, the whole task moves to the background
            // right after the service starts, while the countdown goes on in the service.
            if(xutils.Datos.getBoolean("OcultarApp", false)){
                getActivity().moveTaskToBack(true);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the subscribers below are sticky, registering here delivers finish, cancel and
        // toast events that were posted while the screen was stopped.
        EventBus.getDefault().register(this);

        if (getActivity().getIntent().getBooleanExtra("notimer", false)) {
            Log.i("TIMER", "onStart ");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }



    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(receiver,
                new IntentFilter("time_info"));
        Log.i("TIMER", "onresume ");
        // With the "notimer" launch extra, the screen posts the cancel and message-off events and
        // clears all of the app's notifications. The cancel event comes back to onCancelTimer,
        // which stops the service and goes back.
        if (getActivity().getIntent().getBooleanExtra("notimer", false)) {
            EventBus.getDefault().postSticky(new EventBussEvents.TimerEventCancelar());

            EventBus.getDefault().postSticky(new EventBussEvents.TimerEventDesactivarMsj());
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            Log.i("TIMER", "onresume 22 ");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister since the fragment is no longer in the foreground
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(receiver);
    }


    protected void setHandleElements() {
        fl_btnInicair.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // A plain tap only shows the hold-to-start hint and vibrates; the toast shared on
                // InicioActivity is cancelled first so that hints do not queue up.
                if(!longclick) {

                    if (((InicioActivity) getContext()).curretToas != null)
                        ((InicioActivity) getContext()).curretToas.cancel();

                    ((InicioActivity) getContext()).curretToas = Toast.makeText(getContext(), getText(R.string.mantener_precionado_iniciar), Toast.LENGTH_SHORT);
                    ((InicioActivity) getContext()).curretToas.setGravity(Gravity.BOTTOM, ((InicioActivity) getContext()).toasx, ((InicioActivity) getContext()).toasy);
                    ((InicioActivity) getContext()).curretToas.show();

                    VibrateUtils vibrateUtils = new VibrateUtils();
                    vibrateUtils.vibrateOnClick(requireContext());
                }
                // Cleared after every click, so only the click that directly follows a long press
                // is skipped.
                longclick=false;
            }
        });

        fl_btnInicair.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setServicio();
                // Returning false lets Android also deliver onClick, which is why setServicio sets
                // longclick first.
                return false;
            }
        });


        fl_btnDescartar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(!longclick) {

                    if (((InicioActivity) getContext()).curretToas != null)
                        ((InicioActivity) getContext()).curretToas.cancel();

                    ((InicioActivity) getContext()).curretToas = Toast.makeText(getContext(), "Mantener presionado para desactivar el aviso.", Toast.LENGTH_SHORT);
                    ((InicioActivity) getContext()).curretToas.setGravity(Gravity.BOTTOM, ((InicioActivity) getContext()).toasx, ((InicioActivity) getContext()).toasy);
                    ((InicioActivity) getContext()).curretToas.show();
                    VibrateUtils vibrateUtils = new VibrateUtils();
                    vibrateUtils.vibrateOnClick(requireContext());
                }
                longclick=false;
            }
        });

        fl_btnDescartar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Posts the message-off event, then cancelTimer stops the service and leaves the
                // screen.
                resetTimer();
                cancelTimer();
                longclick=true;
                return false;
            }
        });

        img_cerrarencamino.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Same stop path as a long press on the stop button, but triggered by a plain tap.
                resetTimer();
                cancelTimer();
            }
        });

    }



    /**
     * Replaces the receiver and posts a sticky TimerEventDesactivarMsj for whichever subscriber
     * handles it.
     */
    public void resetTimer() {
        receiver=new TimerStatusReceiver();
        EventBus.getDefault().postSticky(new EventBussEvents.TimerEventDesactivarMsj());
    }


    public void descartarTimer() {
        if (((InicioActivity) getContext()).curretToas != null)
            ((InicioActivity) getContext()).curretToas.cancel();
        timeron = false;
        setServicio();

        ((InicioActivity) getContext()).stopService(servicio);
    }
    public void cancelTimer() {
        // When the service is not running, the display is left as it is and only the back
        // navigation happens.
        if (Utils.isServiceRunning(EnCaminoService.class, getContext())) {
            Log.e("TIMER", "onCancelTimer ");
            if (((InicioActivity) getContext()).curretToas != null)
                ((InicioActivity) getContext()).curretToas.cancel();
            timeron = false;
            // Resets the display to the full active time with white digits, which undoes the red
            // reminder colour.
            String[] times = xutils.formatTimeSecond(timeActivo).split(":");
            txt_hora.setText(times[0]);
            txt_minuto.setText(times[1]);
            txt_segundo.setText(times[2]);

            txt_hora.setTextColor(Color.parseColor("#FFFFFF"));
            txt_minuto.setTextColor(Color.parseColor("#FFFFFF"));
            txt_segundo.setTextColor(Color.parseColor("#FFFFFF"));



            ((InicioActivity) getContext()).stopService(servicio);
        }
        ((InicioActivity)getContext()).onBackPressed();
    }


    /**
     * Also clears any sticky TimerEvent, so no later sticky subscriber receives an old tick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTickTimer(EventBussEvents.TimerEvent event) {
        EventBus.getDefault().removeStickyEvent(EventBussEvents.TimerEvent.class);
        // Turns the digits red only on the tick whose whole remaining seconds equal
        // timeRecordatorio exactly. For example, with 15, a tick at 15999 ms truncates to 15 and
        // triggers the change. The colour then stays until a finish or cancel event resets it.
        if(TimeUnit.MILLISECONDS.toSeconds(event.millisUntilFinished) == timeRecordatorio){
            txt_hora.setTextColor(Color.RED);
            txt_minuto.setTextColor(Color.RED);
            txt_segundo.setTextColor(Color.RED);
        }

        // event.time holds the remaining time already formatted, and it is split into the three
        // fields in the same way setTimer does.
        String[] times = event.time.split(":");
        txt_hora.setText(times[0]);
        txt_minuto.setText(times[1]);
        txt_segundo.setText(times[2]);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFinishTimer(EventBussEvents.TimerEventFinish event) {
        Log.i("TIMER", "onFinishTimer ");
        // Removing the sticky event after handling means a finished countdown resets the display
        // once, and not again on the next registration.
        EventBus.getDefault().removeStickyEvent(EventBussEvents.TimerEventFinish.class);
        String[] times = xutils.formatTimeSecond(timeActivo).split(":");
        txt_hora.setText(times[0]);
        txt_minuto.setText(times[1]);
        txt_segundo.setText(times[2]);

        txt_hora.setTextColor(Color.parseColor("#FFFFFF"));
        txt_minuto.setTextColor(Color.parseColor("#FFFFFF"));
        txt_segundo.setTextColor(Color.parseColor("#FFFFFF"));



        timeron = false;

        // servicio is null if this view never started or found the service, and the stop call is
        // skipped in that case.
        if (servicio != null) getActivity().stopService(servicio);



    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCancelTimer(EventBussEvents.TimerEventCancelar event) {
        // Consumed so that the cancel, which ends in onBackPressed, is not replayed on the next
        // onStart.
        EventBus.getDefault().removeStickyEvent(EventBussEvents.TimerEventCancelar.class);
        Log.i("TIMER", "onCancelTimer ");
        cancelTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMostrarToast(EventBussEvents.MostrarToast event) {
        // Shows every MostrarToast once as a centred custom toast, including the server errors
        // posted by the service-type fragments.
        EventBus.getDefault().removeStickyEvent(EventBussEvents.MostrarToast.class);
        Log.i("TIMER", "onMostrarToast ");
        if (((InicioActivity) getContext()).curretToas != null)
            ((InicioActivity) getContext()).curretToas.cancel();

        ((InicioActivity) getContext()).curretToas = Toast.makeText(getContext(), event.msj, Toast.LENGTH_SHORT);
        ((InicioActivity) getContext()).curretToas.setGravity(Gravity.CENTER, ((InicioActivity) getContext()).toasx, ((InicioActivity) getContext()).toasy);
        // Error messages use the red toast layout as it is; other messages reuse the same layout
        // with the green background drawable.
        if(event.error){
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.toat_rojo, (ViewGroup) getActivity().findViewById(R.id.custom_toast_container));
            TextView text = view.findViewById(R.id.text);
            text.setText(event.msj);
            ((InicioActivity) getContext()).curretToas.setView(view);
        } else {
            View custom_view = getLayoutInflater().inflate(R.layout.toat_rojo, (ViewGroup)getActivity().findViewById(R.id.custom_toast_container));
            custom_view.setBackgroundResource(R.drawable.dialog_bg_verde);
            TextView text= custom_view.findViewById(R.id.text);
            text.setText(event.msj);
            ((InicioActivity) getContext()).curretToas.setView(custom_view);
        }

        ((InicioActivity) getContext()).curretToas.show();

    }





    /**
     * Local receiver for "time_info" broadcasts, active only while the fragment is resumed.
     */
    private class TimerStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent!=null) {
                if (intent.getAction().equals("time_info")) {
                    intent.hasExtra("VALUE");
                }
            }
        }
    }


}
