/*
 * Decides where the app starts. With no stored login it opens the login screen; otherwise it sends
 * the stored login to the server and routes by the answer. Every outcome goes through loadScreen,
 * which waits 400 ms on a Timer thread and then posts the step to a Handler, so navigation runs on
 * the thread that called loadScreen. A successful answer with no error code is re-read as CLogin
 * and leads to the login, change-password or main screen; an error code shows the server's message
 * and clears the stored login. Each destination finishes this activity, so back does not return to
 * it.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.CLogin;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Shared converter. loguear uses it to turn the data of a response into a CLogin, and dates
     * are written and read as day/month/year with a 24-hour time.
     */
    public static final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").enableComplexMapKeySerialization().create();
    private final static long SPLASH_SCREEN_DELAY = 1200;
    ViewPager mainViewPager;
    ImageView imageViewMainMenuSelector;
    private Date ahora;
    //Utils
    Utils xutil = null;
    Boolean menuViewPager = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_loggin);
        xutil = new Utils(this);
        ahora = new Date();

        verificarLogin();
    }

    private void changeMenuView(){

        if(menuViewPager)
        {
            mainViewPager.setVisibility(View.INVISIBLE);
            menuViewPager = !menuViewPager;
            imageViewMainMenuSelector.setImageResource(R.mipmap.home_swich_02_2x);
        }
        else
        {
            mainViewPager.setVisibility(View.VISIBLE);
            menuViewPager = !menuViewPager;
            imageViewMainMenuSelector.setImageResource(R.mipmap.home_swich_01_2x);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            switch (v.getId()) {

                case R.id.btnRecuperarPass:
                case R.id.menuViewChanger:
                    changeMenuView();
                    break;
            }
        }
        return false;
    }

    private void verificarLogin() {
        // A null result means nothing was stored, so no request is made.
        DataLogin dtl = xutil.getDatosLogin();
        if (dtl == null) {
            loadScreen(new Runnable() {
                @Override
                public void run() {
                    gotoLogin();
                }
            });
        } else {
            // The stored login is sent with the current time as its registration date.
            dtl.setFecha_registro(Calendar.getInstance().getTime());

            Retrofit retrofit = ApiClient.getClient();

            final ApiInterface apiService = retrofit.create(ApiInterface.class);

            final Call<ContenedorResponse> call = apiService.login(dtl);

            // Runs asynchronously. Both callbacks go through loadScreen, so even a fast answer
            // waits 400 ms before navigating.
            call.enqueue(new Callback<ContenedorResponse>() {
                @Override
                public void onResponse(final Call<ContenedorResponse> call,
                                       final Response<ContenedorResponse> response) {

                    loadScreen(new Runnable() {
                        @Override
                        public void run() {

                            // Only a 200 with a body is read. A body-level error code other than 0
                            // counts as a refused login even though the HTTP call succeeded.
                            if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {

                                if(response.body().getError().getCd_error() != 0)
                                {
                                    desloguear(response.body().getError().getDs_error());
                                }
                                else
                                {
                                    loguear(response.body());
                                }

                            } else {
                                // Any other status, or an empty body, logs what the server sent
                                // and falls back to the login screen without clearing the stored
                                // login.
                                try {
                                    // A success code without a body has no error body either.
                                    if (response.errorBody() != null) Log.e("ERROR", response.errorBody().string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                gotoLogin();
                            }
                        }
                    });

                }

                // Network or conversion failures also fall back to the login screen after logging
                // the cause.
                @Override
                public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                    Log.e("Error", "Error Enviar alerta", t);
                    loadScreen(new Runnable() {
                        @Override
                        public void run() {
                            gotoLogin();
                        }
                    });
                }
            });
        }
    }

    /**
     * Round-trips the response data through JSON to obtain a CLogin. The disclaimer is checked
     * first, so a pending password change is acted on only once the disclaimer is accepted: for
     * example, cambia_pass 1 opens the change-password screen and 0 opens the main screen.
     */
    private void loguear(ContenedorResponse response) {

        CLogin cl = gson.fromJson(gson.toJson(response.getData()), CLogin.class);

        //validar disclaimer
        if (!cl.isDisclaimer()) {
            gotoLogin();
        } else {
            //Validar debe cambiar pass
            if (cl.getCliente().getCambia_pass() > 0) {
                gotToCambiaPass();
            } else {
                gotoMain();
            }
        }

    }

    /**
     * The extra tells the change-password screen it was opened from the login flow.
     */
    private void gotToCambiaPass(){
        Intent xintent = new Intent(this, ModificarClaveActivity.class);
        xintent.putExtra("VieneDeLogin","si");
        startActivity(xintent);
        finish();
    }

    private void gotoMain() {
        Intent xintent = new Intent(this, MainBottomActivity.class);
        startActivity(xintent);
        finish();
    }

    private void gotoLogin() {
        Intent xIntent = new Intent(this, Loggin.class);
        startActivity(xIntent);
        finish();
    }

    /**
     * The dialog does not block, so the stored login is cleared right after it is shown; OK then
     * opens the login screen.
     */
    private void desloguear(String msj) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.AlertDialog)
                .setTitle("Error Login")
                .setMessage(msj)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                gotoLogin();
                            }
                        });
        builder.show();
        xutil.Desloguear();
    }

    private void calcularRetrasoPantalla(){
        try {
            Date ahora2 = Calendar.getInstance().getTime();
            long milis = ahora2.getTime()-ahora.getTime();
            if(milis<SPLASH_SCREEN_DELAY) {
                Thread.sleep(SPLASH_SCREEN_DELAY - milis);
            }
        }
        catch (Exception e){Log.e("splash",e.getMessage());}
    }

    /**
     * Each call creates a new Handler on the calling thread's looper and a new Timer whose single
     * task posts the given step after 400 ms. The step itself never runs on the Timer thread.
     */
    public void loadScreen(Runnable hacer){
        final Handler handler = new Handler();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(hacer);
            }
        };
        final Timer timer = new Timer();
        timer.schedule(task, 400);
    }
}
