/*
 * Runs a foreground countdown for a protected entry. On start it reads the delay settings, posts
 * an ongoing notification with a cancel button, and ticks once a second, updating that
 * notification and broadcasting the remaining time over EventBus. A reminder vibration fires when
 * the remaining whole seconds reach the reminder setting. If the countdown ends without a
 * TimerEventCancelar, it builds an access alert, adds it to the alerts left unsent by earlier runs
 * and sends each one to the server, keeping failures in shared preferences. The CountDown inner
 * class relies on the preferences, GPS tracker and builder that the service sets up, so it only
 * runs after onStartCommand.
 */
package com.mobile.securitas.sistemarastreomobile.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.BaseActivity;
import com.mobile.securitas.sistemarastreomobile.activities.MainBottomActivity;
import com.mobile.securitas.sistemarastreomobile.activities.TimerActivity;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.GPSTracker;
import com.mobile.securitas.sistemarastreomobile.model.requestAlerta;
import com.mobile.securitas.sistemarastreomobile.utilities.SecureSharedPref;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnCaminoService_old extends Service {

    public static String PARAR_ACTION = "PARAR_ACTION";
    /**
     * Id of the foreground notification. Every tick re-posts under this id, so the text updates in
     * place instead of stacking.
     */
    final int ID_DETERMINATE_SERVICE = 9001;
    /**
     * Id for the sending and result notifications. It is kept apart from the foreground id so
     * these stay visible after the service leaves the foreground and stops.
     */
    final int ID_NOTIFICATION_COMPLETE  = 300;
    private static final String SERVICE_NAME = "determinate_service";
    public static final String TIME_INFO = "time_info";
    /**
     * Copy of the "Vibrar" setting for this run, read in onStartCommand. The CountDown reads this
     * field, not its own vibrar method, when it decides on the reminder.
     */
    private Boolean vibrar = true;
    final int MAX_PROGRESS =30;

    /**
     * Held so that onCancelTimer can cancel it. It is null until the first onStartCommand.
     */
    CountDownTimer timer;

    private Utils xutils;
    protected GPSTracker gps;


    /**
     * Both are assigned in onStartCommand before the timer exists. The CountDown depends on that
     * when it reads and writes "AlertasPendientes".
     */
    protected SharedPreferences datos;
    protected SharedPreferences.Editor editorDatos;
    @Override
    public void onCreate() {
        super.onCreate();
        xutils = new Utils(this);
        gps = new GPSTracker(this);
        // Registration lets onCancelTimer receive TimerEventCancelar. It is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Posted before unregistering so this service's own onCancelTimer still receives it and
        // cancels the timer. With ThreadMode.MAIN, posting from the main thread as onDestroy does
        // calls that handler directly. Other subscribers also receive the cancel.
        EventBus.getDefault().post(new EventBussEvents.TimerEventCancelar());
        EventBus.getDefault().unregister(this);
        if (gps !=null) gps.stopUsingGPS();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        SecureSharedPref sharedPrefs = new SecureSharedPref(getApplicationContext());
        datos = sharedPrefs.getSharedPref("Datos");
        editorDatos = datos.edit();
        editorDatos.apply();

        // Both values are in seconds, defaulting to 15 for the reminder and 30 for the countdown.
        long tiempoRecordatorio = datos.getLong("tiempoRecordatorio", 15);
        long tiempoActivo = datos.getLong("tiempoActivo", 30);
        vibrar = datos.getBoolean("Vibrar", true);

        Intent notifIntent = new Intent(this, MainBottomActivity.class);
        notifIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final NotificationManager notificationManager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        Intent intentStop = new Intent(this, TimerActivity.class);
        intentStop.putExtra("enviando",true);
        intentStop.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Tapping the notification body opens MainBottomActivity with TimerActivity on top.
        // FLAG_ONE_SHOT lets this PendingIntent be used once.
        PendingIntent pendingIntent = PendingIntent.getActivities(this, 0x1C9, new Intent[] {notifIntent,intentStop},PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Intent intentstoptimmer = new Intent(this, TimerActivity.class);
        intentstoptimmer.putExtra("notimer",true);
        intentstoptimmer.putExtra("enviando",true);

        Bundle bundle = new Bundle();
        bundle.putBoolean("notimer", true);
        bundle.putBoolean("enviando", true);

        // A unique action plus a time-based request code keep each run's stop PendingIntent
        // distinct. Without them FLAG_UPDATE_CURRENT would merge it with one from an earlier run,
        // because extras alone do not tell PendingIntents apart.
        intentstoptimmer.setAction(Long.toString(System.currentTimeMillis())); // i.e. now
        intentstoptimmer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // TimerActivity receives the extras put on the intent itself. The bundle is passed as the
        // start options argument.
        PendingIntent pendingIntentStop = PendingIntent.getActivity(this, (int)System.currentTimeMillis() , intentstoptimmer, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, bundle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String chanelid = getString(R.string.chanel_id);
            String chanelName = getString(R.string.chanel_name);
            // Created only on Android O and above. There the low importance set here governs the
            // notification, while PRIORITY_MAX below applies only to older versions.
            NotificationChannel notificationChannel = new NotificationChannel(chanelid, chanelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.chanel_id))
                .setSmallIcon(R.drawable.ic_panico_notification)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(0)
                .setContentIntent(pendingIntent)
                .setContentTitle("Ingreso protegido")
                .setContentText("Tiempo de aviso: " + xutils.formatTimeSecond(tiempoActivo))
                .setWhen(0)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_panico_notification,"DESACTIVAR AVISO", pendingIntentStop).build());


        Notification notification = builder.build();
        // One extra second is added to the duration. For tiempoActivo 30 the timer runs 31000 ms
        // and ticks every 1000 ms.
        timer = new CountDown(TimeUnit.SECONDS.toMillis(tiempoActivo+1), 1000, builder, notificationManager, tiempoRecordatorio);
        timer.start();
        // Puts the built notification under ID_DETERMINATE_SERVICE, and each tick later replaces
        // it under the same id.
        startForeground(ID_DETERMINATE_SERVICE, notification);

        // If the process is killed the service is not recreated, so an interrupted countdown
        // neither resumes nor sends its alert.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    /*
    ***************************************************************************
    ************************** Definición de clase interna ********************
    ****************************************************************************/
    private class CountDown extends  CountDownTimer {
        /**
         * The builder shared with onStartCommand. Every later notification (ticks, sending,
         * result) is built from this one object, so settings such as the vibration pattern or
         * cleared actions carry over from one post to the next.
         */
        NotificationCompat.Builder notification;
        RemoteViews contentView;
        private NotificationManager notificationManager;
        /**
         * Reminder point, in seconds remaining.
         */
        private long timeRecordatorio;

        public CountDown(long millisInFuture, long countDownInterval, NotificationCompat.Builder notification, NotificationManager manager,long tiempoRecordatorio) {
            super(millisInFuture, countDownInterval);
            this.notification = notification;
            this.notificationManager = manager;
            this.timeRecordatorio = tiempoRecordatorio;
        }

        /**
         * finish=false gives the short reminder pattern of four 200 ms steps, played once because
         * of -1. finish=true gives a single 500 ms buzz at the end. It returns early on devices
         * without a vibrator.
         */
        private void vibrar(boolean finish ){
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (!v.hasVibrator()) return;
            if(!finish)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    long [] patron = {200, 200, 200, 200};
                    v.vibrate(VibrationEffect.createWaveform(patron, -1));
                }else
                {
                    //deprecated in Api 26
                    v.vibrate(new long[]{200, 200, 200, 200}, -1);
                }
            }
            else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                }else
                {
                    //deprecated in Api 26
                    v.vibrate(500);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Subscribers get both the formatted text and the raw milliseconds, and the
            // notification text is updated to match.
            EventBus.getDefault().post(new EventBussEvents.TimerEvent(xutils.formatTimeMiliseconds(millisUntilFinished), millisUntilFinished));
            notification
                    .setContentTitle("Ingreso protegido")
                    .setContentText("Tiempo de aviso: "+xutils.formatTimeMiliseconds(millisUntilFinished));
            // Seconds are truncated, so with a reminder of 15 a tick at 15400 ms matches.
            // Vibration happens only on that tick, and only when the "Vibrar" setting was on.
            if(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) == timeRecordatorio){
                if(vibrar){
                    Log.i("TIMER","vibrar "+millisUntilFinished );
                    notification.setVibrate(new long[]{400, 400, 400, 400});
                    vibrar(false);
                }

            }else{
                // Clears the pattern on every other tick so that re-posting the notification each
                // second does not vibrate again.
                notification.setVibrate(null);
            }
            Log.i("TIMER","onTick "+millisUntilFinished );
            Notification nt = notification.build();
            notificationManager.notify(ID_DETERMINATE_SERVICE,nt);
        }

        @Override
        public void onFinish() {
            Log.i("TIMER","onFinish");
            // The steps run in this order: finish buzz, sticky finish event (also delivered to
            // subscribers that register later), alert sending, leaving the foreground while
            // keeping the notification, then stopping. stopSelf leads to onDestroy, which posts
            // the cancel event.
            vibrar(true);
            EventBus.getDefault().postSticky(new EventBussEvents.TimerEventFinish());
            // Sending is asynchronous. Responses arrive after stopSelf and still use this
            // CountDown's builder and notification manager.
            attempEnviarAlertas();
            stopForeground(false);
            stopSelf();
        }

        private void attempEnviarAlertas() {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
            TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            Gson gson = new GsonBuilder()
                    .setDateFormat("dd/MM/yyyy HH:mm:ss")
                    .enableComplexMapKeySerialization()
                    .create();
            // Alerts left unsent by earlier runs. The default "[]" gives an empty list when
            // nothing is stored.
            List<requestAlerta> pendientesAlerta = gson.fromJson(datos.getString("AlertasPendientes", "[]"), new TypeToken<ArrayList<requestAlerta>>(){}.getType());
            DataLogin dataLogin = xutils.getDatosLogin();
            requestAlerta requestAlerta = new requestAlerta();
            requestAlerta.setCd_cliente(dataLogin.getCd_cliente());
            requestAlerta.setMail(dataLogin.getMail());
            requestAlerta.setAlias(datos.getString("fuente", ""));
            if (BaseActivity.READ_PHONE_STATE_PERMISSIONS_GRANT) {
                requestAlerta.setUuid("mngr.getDeviceId()");
            }
            requestAlerta.Pos pos = new requestAlerta.Pos();
            // Coordinates are added only when "UsoGps" (default true) is on and the GPS permission
            // flag is set. Otherwise the alert carries an empty Pos.
            if (datos.getBoolean("UsoGps", true)) {
                if (BaseActivity.ACCESS_GPS_PERMISSIONS_GRANT) {
                    gps.getLocation();
                    pos.setLat(gps.getLatitude());
                    pos.setLon(gps.getLongitude());
                }
            }
            requestAlerta.setPos(pos);
            requestAlerta.Boton boton = new requestAlerta.Boton("4","Aviso de acceso");
            requestAlerta.setTipo_alerta(boton);
            // Local time, formatted with the same dd/MM/yyyy HH:mm:ss pattern the Gson instance
            // uses for dates.
            requestAlerta.setFecha(sdf.format(Calendar.getInstance().getTime()));
            requestAlerta.setApp_id("CostaRica");

            // Appended last, so older pending alerts are sent first, in their stored order.
            pendientesAlerta.add(requestAlerta);

            // The stored pending list is emptied before any send. Alerts that then fail or find no
            // network are written back by guardarPendiente.
            editorDatos.putString("AlertasPendientes", gson.toJson(new ArrayList<requestAlerta>()));
            editorDatos.apply();

            // The new alert's type is passed along and used in the "sending" toast for every alert
            // in the list, older ones included.
            configAlertasPendientes(pendientesAlerta, requestAlerta.getTipo_alerta());

        }

        /**
         * Network state is checked again for each alert. With a connection it shows the sending
         * notification under ID_NOTIFICATION_COMPLETE and starts an asynchronous send; without one
         * the alert goes back to storage with an error notification. The loop ends before any
         * response arrives, so with several alerts the notification shows whichever state was
         * posted last.
         */
        protected void configAlertasPendientes(List<requestAlerta> listaPendientes, final requestAlerta.Boton boton){
            final List<requestAlerta> alertasEnviadas = new ArrayList<>();
            for(requestAlerta pendiente : listaPendientes){
                ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if(networkInfo != null && networkInfo.isConnectedOrConnecting()){
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast("Enviando Alerta..." + boton.getName(), false));
                    Intent notificationIntent = new Intent(EnCaminoService_old.this, TimerActivity.class);
                    notificationIntent.putExtra("enviando", true);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent intent = PendingIntent.getActivity(EnCaminoService_old.this, 0,
                            notificationIntent, PendingIntent.FLAG_IMMUTABLE);

                    notification.setSmallIcon(R.drawable.ic_panico_notification)
                            .setLights(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), 1000, 1000)
                            .setContentIntent(intent)
                            .setVibrate(null);

                    notification.setContentTitle("En Camino")
                            .setContentText("Enviando Alerta...");
                    // Drops the "DESACTIVAR AVISO" action from the shared builder, so this
                    // notification and the later result notifications have no stop button.
                    notification.mActions.clear();
                    notification.setAutoCancel(true);
                    notificationManager.notify(ID_NOTIFICATION_COMPLETE, notification.build());

                    enviarAlertas(pendiente);

                }else{
                    guardarPendiente(pendiente);
                    mostrarNotificacionError();
                }
            }

        }

        /** Puts an alert that did not reach the server back in the stored list for the next run. */
        private void guardarPendiente(requestAlerta alerta) {
            // Re-reads the stored list on each call, so several failures in one run add up instead
            // of overwriting each other. The list that attempEnviarAlertas emptied is the starting
            // point.
            List<requestAlerta> pendientes = Utils.gson.fromJson(datos.getString("AlertasPendientes", "[]"), new TypeToken<ArrayList<requestAlerta>>(){}.getType());
            pendientes.add(alerta);
            editorDatos.putString("AlertasPendientes", Utils.gson.toJson(pendientes));
            editorDatos.apply();
        }

        /**
         * Posts a sticky toast event flagged as an error. It then replaces the notification under
         * ID_NOTIFICATION_COMPLETE with the failure text, vibration and default sound.
         */
        private void mostrarNotificacionError() {
            Log.i("TIMER","mostrarNotificacionError " );
            EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast("Alerta no recibida. " , true));
            Intent notificationIntent = new Intent(EnCaminoService_old.this, TimerActivity.class);
            notificationIntent.putExtra("enviando", true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent intent = PendingIntent.getActivity(EnCaminoService_old.this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            notification.setSmallIcon(R.drawable.ic_panico_notification)
                    .setLights(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), 1000, 1000)
                    .setVibrate(new long[]{800, 800, 800, 800})
                    .setContentIntent(intent)
                    .setDefaults(Notification.DEFAULT_SOUND);

            notification.setContentTitle("Ingreso protegido")
                    .setContentText("Alerta no recibida.");

            notificationManager.notify(ID_NOTIFICATION_COMPLETE, notification.build());

        }

        /**
         * Counterpart of mostrarNotificacionError for a delivered alert: same id, vibration and
         * sound, but with a toast not flagged as an error.
         */
        private void mostrarNotificacionTodoOk() {
            Log.i("TIMER","mostrarNotificacionTodoOk " );
            EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast("Alerta recibida. ", false));
            Intent notificationIntent = new Intent(EnCaminoService_old.this, TimerActivity.class);
            notificationIntent.putExtra("enviando", true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent intent = PendingIntent.getActivity(EnCaminoService_old.this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            notification.setSmallIcon(R.drawable.ic_panico_notification)
                    .setLights(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), 1000, 1000)
                    .setVibrate(new long[]{800, 800, 800, 800})
                    .setContentIntent(intent)
                    .setDefaults(Notification.DEFAULT_SOUND);

            notification.setContentTitle("Ingreso protegido")
                    .setContentText("Alerta recibida.");

            notificationManager.notify(ID_NOTIFICATION_COMPLETE, notification.build());
        }

        private void enviarAlertas(requestAlerta alerta) {
            Log.i("TIMER","enviarAlertas ");

            DataLogin dataLogin = xutils.getDatosLogin();
            ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
            // The alert is posted together with the login's id_pr and cd_cliente, read at send
            // time.
            Call<ContenedorResponse> call = api.enviarAlerta(alerta, dataLogin.getId_pr(), dataLogin.getCd_cliente());
            call.enqueue(new Callback<ContenedorResponse>() {
                @Override
                public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                    // Only HTTP 200 counts as delivered. Any other code, including other 2xx
                    // codes, puts the alert back in the pending list.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        mostrarNotificacionTodoOk();
                    } else {
                        guardarPendiente(alerta);
                        mostrarNotificacionError();
                        try {
                            Log.e("ERROR",response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                    Log.e("Error", "Error Enviar alerta", t);
                    // A failed call keeps the alert for the next run, the same as a non-200
                    // response.
                    guardarPendiente(alerta);
                    mostrarNotificacionError();
                }
            });
        }

    }

    /**
     * Runs for any TimerEventCancelar, including the one posted from onDestroy. Cancelling before
     * the end means onFinish never fires and no alert is sent. The null check covers an event
     * arriving before onStartCommand has created the timer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelTimer(EventBussEvents.TimerEventCancelar timerEventCancelar){
        Log.i("TIMER","onCancelTimer ");
        // Leaves the foreground and removes its notification.
        stopForeground(true);
        if (timer != null) timer.cancel();
    }


}
