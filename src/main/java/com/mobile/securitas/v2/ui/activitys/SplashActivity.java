/*
 * Decides where the app goes at start-up. With no saved login it opens the login screen; otherwise
 * it resends the saved login data to the server and, depending on the reply, opens the main
 * screen, shows an error dialog or returns to login. Every branch runs through loadScreen, so each
 * navigation happens about 400 ms after its trigger, and each target finishes this activity.
 * loguear writes the server's lists, pre-registration and client data into Utils storage before
 * choosing a destination.
 */
package com.mobile.securitas.v2.ui.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.ModificarClaveActivity;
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

public class SplashActivity extends AppCompatActivity {
	private final static long SPLASH_SCREEN_DELAY = 1200;
	/**
	 * Shared converter whose dates use the dd/MM/yyyy HH:mm:ss pattern; loguear also uses it to
	 * turn the untyped response data into a CLogin by serializing it and parsing it again.
	 */
	public final static Gson gson =
			new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss")
					.enableComplexMapKeySerialization().create();
	private Date ahora;
	Utils xutil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_splash);

		xutil = new Utils(this);
		ahora = new Date();
		verificarLogin();
	}


	private void verificarLogin() {
		DataLogin datosLogin = xutil.getDatosLogin();
		if (datosLogin == null) {
			loadScreen(new Runnable() {
				@Override
				public void run() {
					gotoLogin();
				}

			});
		} else {
			// The stored login is resent with its registration time replaced by the current time.
			datosLogin.setFecha_registro(Calendar.getInstance().getTime());
			ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
			Call<ContenedorResponse> call = api.login(datosLogin);
			call.enqueue(new Callback<ContenedorResponse>() {
				@Override
				public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
					loadScreen(new Runnable() {
						@Override
						public void run() {
							// Only an HTTP 200 with a body is examined: a nonzero cd_error shows
							// its ds_error in a dialog and clears the session, and zero continues
							// in loguear; any other status logs the error body and falls back to
							// the login screen.
							if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
								if (response.body().getError().getCd_error() != 0) {
									desloguear(response.body().getError().getDs_error());
								} else {
									loguear(response.body());
								}
							} else {
								try {
									Log.e("ERROR", response.errorBody().string());
								} catch (IOException e) {
									e.printStackTrace();
								}
								gotoLogin();
							}
						}
					});
				}

				@Override
				public void onFailure(Call<ContenedorResponse> call, Throwable t) {
					// A failed call, whether from the network or from reading the reply, also
					// falls back to the login screen.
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

	private void loguear(ContenedorResponse response) {
		CLogin login = gson.fromJson(gson.toJson(response.getData()), CLogin.class);
		xutil.setListaEventos(login.getListaeve());
		xutil.setListaVisitantes(login.getListavisi());
		xutil.setListaUsuarios(login.getListausuarios_hijos());
		xutil.setListaCuentaImix(login.getSitios());
		// The stored login is read back, given the pre-registration id from the reply and saved
		// again as JSON, so the next start-up sends it.
		DataLogin data = xutil.getDatosLogin();
		data.setId_pr(login.getPreregis().getId_pr());
		xutil.setDatosLogin(gson.toJson(data));
		xutil.setPreRegistro(login.getPreregis());
		xutil.setCliente(login.getCliente());
		// Three outcomes: a disclaimer that is not accepted goes to login with the session kept; a
		// pending password change (cambia_pass above zero) clears the session first and then goes
		// to login; otherwise the main screen opens.
		if (login.isDisclaimer() == false) {
			gotoLogin();
		} else {
			if (login.getCliente().getCambia_pass() > 0) {
				xutil.Desloguear();
				gotoLogin();
			} else {
				gotoMain();
			}
		}
	}

	private void gotToCambiaPass() {
		Intent intent = new Intent(SplashActivity.this, ModificarClaveActivity.class);
		intent.putExtra("VieneDeLogin", "si");
		startActivity(intent);
		finish();
	}

	private void gotoMain() {
		startActivity(new Intent(SplashActivity.this, InicioActivity.class));
		finish();
	}

	private void gotoLogin() {
		startActivity(new Intent(this, Loggin.class));
		finish();
	}

	private void desloguear(String msg) {
		new AlertDialog.Builder(this, R.style.AlertDialog)
				.setTitle("Error Login")
				.setMessage(msg)
				// Specifying a listener allows you to take an action before dismissing the dialog.
				// The dialog is automatically dismissed when a dialog button is clicked.
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						gotoLogin();
					}
				})
				.show();
		// Runs right after the dialog is shown, so the stored session is already cleared before
		// the user presses OK, which is the only path from here to the login screen.
		xutil.Desloguear();
	}

	private void calcularRetrasoPantalla() {
		try {
			Date ahora2 = Calendar.getInstance().getTime();
			long tiempotrancurrido = ahora2.getTime() - ahora.getTime();
			if (tiempotrancurrido < SPLASH_SCREEN_DELAY) {
				Thread.sleep(SPLASH_SCREEN_DELAY - tiempotrancurrido);
			}
		} catch (Exception ex) {
			Log.e("splash", ex.getMessage());
		}
	}

	public void loadScreen(final Runnable hacer) {
		// The Handler binds to the looper of the thread calling loadScreen, while Timer runs its
		// task on a background thread; posting through the handler brings the Runnable back to the
		// calling thread after the 400 ms delay.
		final Handler handler = new Handler();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.post(hacer);
			}
		};
		Timer ttimer = new Timer();
		ttimer.schedule(task, 400);
	}


}
