/*
 * Runs a foreground countdown for a protected entry and, when the countdown reaches zero, sends an
 * access alert to the server. onStartCommand reads the countdown and reminder lengths from the
 * "Datos" preferences, shows an ongoing notification with a dismiss action, and starts the inner
 * CountDown, which rewrites that notification and posts a TimerEvent over EventBus every second. A
 * TimerEventCancelar event stops the foreground state and cancels the timer, and onDestroy posts
 * that same event. When the countdown ends, CountDown adds a new alert to the queue stored under
 * "AlertasPendientes", tries to send every queued alert, puts back any that fail, and stops the
 * service. The service and CountDown share the preferences, the editor, the timer and the
 * notification builder.
 */
package com.mobile.securitas.sistemarastreomobile.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.GPSTracker;
import com.mobile.securitas.sistemarastreomobile.model.requestAlerta;
import com.mobile.securitas.sistemarastreomobile.utilities.SecureSharedPref;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.activitys.v2_BaseActivity;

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

public class EnCaminoService extends Service {
    /**
     * Kept so onCancelTimer can cancel the countdown that onStartCommand started.
     */
    CountDownTimer timer;

    public static String PARAR_ACTION = "PARAR_ACTION";
    public static final String TIME_INFO = "time_info";

    private static final String SERVICE_NAME = "determinate_service";
    /**
     * Id of the ongoing countdown notification; startForeground and every onTick use it, so each
     * tick replaces the same notification instead of adding one.
     */
    final int ID_DETERMINATE_SERVICE = 9001;
    /**
     * Separate id for the sending, success and error notifications, so they replace one another
     * but not the countdown notification.
     */
    final int ID_NOTIFICATION_COMPLETE = 300;
    final int MAX_PROGRESS = 30;



    /**
     * Copy of the "Vibrar" preference, read again on each start command; it controls only the
     * reminder vibration, not the long one in onFinish.
     */
    private Boolean vibrar = true;
    /**
     * Set in onStartCommand before the timer is created, so CountDown can use them when it reads
     * and rewrites the alert queue.
     */
    protected SharedPreferences datos;
    protected SharedPreferences.Editor editorDatos;
    private Utils xutils;
    protected GPSTracker gps;



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    //on create
    @Override
    public void onCreate() {
        super.onCreate();
        xutils = new Utils(this);
        gps = new GPSTracker(this);
        // Registers for TimerEventCancelar; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);


    }
    @Override
    public void onDestroy() {

        // Posted before unregistering so this service's own onCancelTimer still receives it and
        // cancels the timer: onDestroy runs on the main thread, and EventBus calls MAIN-mode
        // subscribers directly when posting from that thread. Other subscribers to the event also
        // receive it.
        EventBus.getDefault().post(new EventBussEvents.TimerEventCancelar());
        EventBus.getDefault().unregister(this);
        if(gps!=null) gps.stopUsingGPS();

        super.onDestroy();
    }


    //on start command
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SecureSharedPref secureSharedPref = new SecureSharedPref(getApplicationContext());
        datos = secureSharedPref.getSharedPref("Datos");
        editorDatos = datos.edit();
        editorDatos.apply();
        // Both durations are stored in seconds; with nothing saved the countdown lasts 30 s and
        // the reminder fires when 15 s remain.
        long tiempoRecordatorio = datos.getLong("tiempoRecordatorio",15); // Dato en segundos
        long tiempoActivo = datos.getLong("tiempoActivo",30); //dato en segundos
        vibrar = datos.getBoolean("Vibrar", true);




        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Tapping "DESACTIVAR AVISO" opens InicioActivity with "descartado" set; the action is set
        // to the current time so this intent differs from those made by earlier starts.
        Intent closeIntent = new Intent(this, InicioActivity.class);
        closeIntent.putExtra("descartado",true);
        closeIntent.setAction(Long.toString(System.currentTimeMillis()));
        TaskStackBuilder stackBuilderBtnDescartar = TaskStackBuilder.create(this);
        stackBuilderBtnDescartar.addNextIntentWithParentStack(closeIntent);

        // Request code 1 here and 0 for the content intent keep the two PendingIntents apart,
        // since both target InicioActivity and PendingIntent matching ignores extras. From Android
        // 12 a mutability flag is required.
        PendingIntent pendingIntentDescartar =(Build.VERSION.SDK_INT>= Build.VERSION_CODES.S) ? stackBuilderBtnDescartar.getPendingIntent(1,PendingIntent.FLAG_MUTABLE) :
                stackBuilderBtnDescartar.getPendingIntent(1,PendingIntent.FLAG_UPDATE_CURRENT);


        // Tapping the notification body opens InicioActivity with "enviando" set.
        Intent enviarIntent = new Intent(this, InicioActivity.class);
        enviarIntent.putExtra("enviando",true);

        TaskStackBuilder stackBuilderContent = TaskStackBuilder.create(this);
        stackBuilderContent.addNextIntentWithParentStack(enviarIntent);

        PendingIntent pendingIntent = (Build.VERSION.SDK_INT>= Build.VERSION_CODES.S) ? stackBuilderContent.getPendingIntent(0,PendingIntent.FLAG_MUTABLE):
                stackBuilderContent.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);


        // Channels exist only from Android 8; creating a channel whose id already exists does not
        // add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    getString(R.string.chanel_id),
                    getString(R.string.chanel_name),
                    NotificationManager.IMPORTANCE_LOW
            );
            notificationManager.createNotificationChannel(channel);
        }


        // PRIORITY_MAX matters only below Android 8; from there on the channel's IMPORTANCE_LOW
        // applies. CountDown keeps changing this same builder, so its state carries over from tick
        // to tick and into the result notifications.
        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, getString(R.string.chanel_id))
                        .setSmallIcon(R.drawable.ic_panico_notification)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setWhen(0)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(getText(R.string.ingreso_protegido))
                        .setContentText(getText(R.string.tiempo_aviso)+" "+xutils.formatTimeSecond(tiempoActivo))
                        .setWhen(0)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

        notificationBuilder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_panico_notification, "DESACTIVAR AVISO", pendingIntentDescartar).build());
        final Notification notification = notificationBuilder.build();

        // Tiempo en milisegundos, conversion con segundos
        timer = new CountDown(TimeUnit.SECONDS.toMillis(tiempoActivo+1),1000,notificationBuilder, notificationManager, tiempoRecordatorio);
        // Example: with tiempoActivo 30 the CountDown runs for 31 000 ms and ticks every 1 000 ms.
        timer.start();

        // From Android 14 the foreground service type must be passed; location is given here
        // because CountDown may read the GPS at the end.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(ID_DETERMINATE_SERVICE, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        }
        else{
            startForeground(ID_DETERMINATE_SERVICE, notification);
        }
        // If the system kills the service it is not restarted, so a countdown that was killed
        // sends no alert.
        return START_NOT_STICKY;
    }


    /**
     * Runs on the main thread. stopForeground(true) removes the countdown notification, and cancel
     * stops further ticks and the onFinish call, so no alert is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelTimer(EventBussEvents.TimerEventCancelar event) {

        stopForeground(true);
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Counts down the protected time, keeps the notification and listeners updated, and at zero
     * builds and sends the alerts, using the outer service's fields and context.
     */
    private class CountDown extends CountDownTimer {

        NotificationCompat.Builder notification;
        private NotificationManager notificationManager;
        private long timeRecordatorio;
        RemoteViews contentView;

        public CountDown(long millisInFuture, long countDownInterval, NotificationCompat.Builder notification, NotificationManager notificationManager, long timeRecordatorio ) {
            super(millisInFuture, countDownInterval);
            this.notification = notification;
            this.notificationManager =  notificationManager;
            this.timeRecordatorio = timeRecordatorio;

        }

        //Método de ejemplo para hacer vibrar el equipo, recibe un parámetro de tipo Booleano para poder hacer distintos tipos de vibración
        private void vibrar(boolean vibrateLonger){
            // With false it plays the pattern {200,200,200,200}: the first value is a delay, then
            // on and off times alternate, which gives two 200 ms pulses, and -1 means no repeat.
            // With true it plays one 500 ms pulse. It returns at once on devices without a
            // vibrator.
            Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            if(!v.hasVibrator()) return;

            if(!vibrateLonger) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createWaveform(new long[]{200, 200, 200, 200}, -1));
                } else {
                    v.vibrate(new long[]{200, 200, 200, 200}, -1);
                }
            } else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(500);
                }


            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Listeners get both the formatted time and the raw milliseconds left; the same
            // formatted time is written into the notification text.
            EventBus.getDefault().post(new EventBussEvents.TimerEvent(xutils.formatTimeMiliseconds(millisUntilFinished),millisUntilFinished));
            notification.setContentTitle(getText(R.string.ingreso_protegido)).setContentText(getText(R.string.tiempo_aviso)+" "+xutils.formatTimeMiliseconds(millisUntilFinished));



            // Example with tiempoRecordatorio 15: a tick with 15 400 ms left truncates to 15 s and
            // matches, so the notification gets a vibration pattern and the device vibrates; ticks
            // at 16 400 or 14 400 ms do not match. The comparison uses whole seconds, so the
            // reminder depends on a tick landing within that second.
            if(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) == this.timeRecordatorio){
                if(vibrar==true){
                    notification.setVibrate(new long[]{400, 400, 400, 400});
                    vibrar(false);
                }
            }else {
                // Clearing the pattern on every other tick stops the reminder vibration from
                // replaying when the same builder is posted again.
                notification.setVibrate(null);
            }
            notificationManager.notify(ID_DETERMINATE_SERVICE, notification.build());
        }

        @Override
        public void onFinish() {
            Log.i("TIMER", "onFinish");



            // Order at zero: long vibration, then a sticky finish event that subscribers
            // registering later still receive, then the sends. stopForeground(false) leaves the
            // last notification visible while stopSelf ends the service; the sends are
            // asynchronous, so their callbacks can arrive after that.
            vibrar(true);

            EventBus.getDefault().postSticky(new EventBussEvents.TimerEventFinish());
            attempEnviarAlertas();
            stopForeground(false);
            stopSelf();

        }


        private void attempEnviarAlertas() {

            // Gives the alert date as, for example, "05/03/2024 14:07:09".
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

            Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").enableComplexMapKeySerialization().create();
            ConnectivityManager conMgr =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


            // Alerts that failed on earlier runs; when nothing is saved, the default "[]" gives an
            // empty list that the new alert can be added to.
            List<requestAlerta> alertasData = gson.fromJson( datos.getString("AlertasPendientes", "[]"), new TypeToken<ArrayList<requestAlerta>>(){}.getType());

            DataLogin d = xutils.getDatosLogin();
            requestAlerta alerta =  new requestAlerta();
            alerta.setCd_cliente(xutils.getCliente().getCd_cliente());
            alerta.setMail(d.getMail());
            alerta.setAlias(datos.getString("fuente",""));
            if(v2_BaseActivity.READ_PHONE_STATE_PERMISSIONS_GRANT) alerta.setUuid("");
            requestAlerta.Pos pos = new requestAlerta.Pos();       //Si no hay ubicación disponible, enviar la alerta con los campos de latitud y longitud vacíos (ninguno de los dos)
            //si el uso del gps está permitido por las preferencias de usuario y tenemos los permisos del sistema para el mismo.
            if(datos.getBoolean("UsoGps", true) && v2_BaseActivity.ACCESS_GPS_PERMISSIONS_GRANT ) {

                // Refreshes the tracker before latitude and longitude are read from it.
                gps.getLocation();

                pos.setLat(gps.getLatitude());
                pos.setLon(gps.getLongitude());
            }

            alerta.setPos(pos);
            // Every alert raised by this service has type "4".
            alerta.setTipo_alerta(new requestAlerta.Boton("4", "Aviso de acceso"));
            alerta.setFecha(sdf.format(Calendar.getInstance().getTime()));
            alerta.setApp_id("CostaRica");

            alertasData.add(alerta);
            // The saved queue is reset to empty before any send starts. The pending alerts and the
            // new one now live in alertasData; each one that finds no network or is not accepted is
            // stored again by guardarPendiente.
            editorDatos.putString("AlertasPendientes", gson.toJson(new ArrayList<requestAlerta>()));
            editorDatos.apply();
            // The queue keeps its order: earlier pending alerts come first and the new one comes
            // last.
            configAlertasPendientes(alertasData, alerta.getTipo_alerta());

        }

        /**
         * The network is checked again for each alert, so if the connection drops partway through,
         * only the remaining alerts are requeued without a send attempt. Sends are started without
         * waiting for replies, and all result notifications share ID_NOTIFICATION_COMPLETE, so the
         * last reply to arrive decides what stays visible.
         */
        protected void configAlertasPendientes(List<requestAlerta> alertas, requestAlerta.Boton mBoton) {

            List<requestAlerta> alertasPendientes = new ArrayList<>();

            for (requestAlerta mData : alertas) {

                NetworkInfo nInfo = ((ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

                if (nInfo != null && nInfo.isConnectedOrConnecting()) {

                    // Sticky, so a screen that subscribes later still shows the toast.
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getText(R.string.enviando_alerta) + mBoton.getName() ,false));
                    Intent notificationIntent = new Intent(EnCaminoService.this, InicioActivity.class);
                    notificationIntent.putExtra("enviando",true);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(EnCaminoService.this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                    notification.setSmallIcon(R.drawable.ic_panico_notification)
                            .setLights(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), 1000, 1000)
                            .setContentIntent(pendingIntent)
                            .setVibrate(null);
                    notification.setContentTitle(getText(R.string.txt_titulo_en_camino)).setContentText(getText(R.string.enviando_alerta));

                    // Removes the "DESACTIVAR AVISO" action because the countdown is over;
                    // auto-cancel lets a tap close this notification.
                    notification.mActions.clear();
                    notification.setAutoCancel(true);
                    notificationManager.notify(ID_NOTIFICATION_COMPLETE, notification.build());

                    // Only starts the request; the result is handled in the callbacks of
                    // enviarAlertas.
                    enviarAlertas(mData);

                } else {
                    // With no connection the alert goes straight back into the stored queue.
                    guardarPendiente(mData);
                    mostrarNotificacionError();
                }
            }

        }

        /** Puts an alert that did not reach the server back in the stored queue for the next run. */
        private void guardarPendiente(requestAlerta alerta) {
            // Reads the stored queue again on each call, so several failures in one run add up
            // instead of overwriting each other. Example: the queue is emptied, then two alerts
            // fail, and the stored list ends up holding both.
            List<requestAlerta> pendientes = Utils.gson.fromJson(datos.getString("AlertasPendientes", "[]"), new TypeToken<ArrayList<requestAlerta>>(){}.getType());
            pendientes.add(alerta);
            editorDatos.putString("AlertasPendientes", Utils.gson.toJson(pendientes));
            editorDatos.apply();
        }


        private void mostrarNotificacionError(){

            Log.i("TIMER", "mostrarNotificacionError ");
            EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.alerta_no_recibida), true));

            Intent notificationIntent = new Intent(EnCaminoService.this, InicioActivity.class);
            notificationIntent.putExtra("enviando",true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(EnCaminoService.this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            // Unlike the sending notification, this one vibrates and plays the default sound.
            notification.setSmallIcon(R.drawable.ic_panico_notification)
                    .setLights(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), 1000, 1000)
                    .setVibrate(new long[]{800,800,800,800})
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND);
            notification.setContentTitle(getText(R.string.ingreso_protegido)).setContentText(getString(R.string.alerta_no_recibida));

            notificationManager.notify(ID_NOTIFICATION_COMPLETE, notification.build());

        }

        private void mostrarNotificacionTodoOk(){
            // Success path: it shows the same notification style as the error path, but with the
            // received message and a toast that is not marked as an error.
            Log.i("TIMER", "mostrarNotificacionTodoOk ");
            EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.elerta_recibida), false));


            Intent notificationIntent = new Intent(EnCaminoService.this, InicioActivity.class);
            notificationIntent.putExtra("enviando",true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(EnCaminoService.this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            notification.setSmallIcon(R.drawable.ic_panico_notification)
                    .setLights(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), 1000, 1000)
                    .setVibrate(new long[]{800,800,800,800})
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND);
            notification.setContentTitle(getText(R.string.ingreso_protegido)).setContentText(getString(R.string.elerta_recibida));

            notificationManager.notify(ID_NOTIFICATION_COMPLETE, notification.build());

        }


        private void enviarAlertas(final requestAlerta alerta) {

            Log.i("TIMER", "enviarAlertas ");
            DataLogin d = xutils.getDatosLogin();

            // Builds the request with the id_pr and cd_cliente from the login data; enqueue runs
            // it off the calling thread.
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);


            Call<ContenedorResponse> alert = apiInterface.enviarAlerta(alerta, d.getId_pr(), d.getCd_cliente());

            alert.enqueue(new Callback<ContenedorResponse>() {
                @Override
                public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {

                    // Only HTTP 200 counts as received; any other code, including other 2xx codes,
                    // requeues the alert and shows the error.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        mostrarNotificacionTodoOk();
                    } else {
                        guardarPendiente(alerta);
                        mostrarNotificacionError();

                        try {
                            // Logs the server's error body; reading it can throw IOException,
                            // which is only printed.
                            Log.e("ERROR", response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();


                        }
                    }
                }

                @Override
                public void onFailure(Call<ContenedorResponse> call, Throwable t) {

                    // No usable response arrived, for example on a network error, so the alert is
                    // requeued.
                    Log.e("Error", "Error Enviar alerta", t);
                    guardarPendiente(alerta);
                   mostrarNotificacionError();

                }
            });
        }





    }
}
