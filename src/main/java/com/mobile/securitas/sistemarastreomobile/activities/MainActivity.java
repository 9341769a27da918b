/*
 * Serves as the home screen, with a toolbar and navigation drawer. One touch listener handles six
 * buttons. On release each button opens another screen with startActivityForResult, or shows a
 * dialog: the panic dialog leads to a location-permission request, and the remote-gate dialog
 * appears when the client has no account. A notification badge in the toolbar is recounted from
 * stored data in onStart and onResume. Between onResume and onPause the activity is registered on
 * EventBus, where sticky notification events from the Firebase messaging service trigger the same
 * recount. onCreate also tints the system bars and creates a GPSTracker in the inherited gps
 * field.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.GPSTracker;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.services.NotificacionFirebaseMessagingService;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity
		implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener {

	private static final String TAG = "MainActivity";
	private Button btnPanico;
	private Button btnApertura;
	private Button btnVideo;
	private Button btnAlarma;
	private Button btnContactame;
	private Button btnEnviarCorreo;
	private FrameLayout frameAlarma;
	private FrameLayout frameApertura;
	private FrameLayout framePanico;
	private FrameLayout frameVideo;
	private ImageView imLogoSec;
	/**
	 * A 24-hour date-time pattern; dateFormat is built from it with Locale.US so digits and
	 * separators do not vary with the device locale.
	 */
	private  static  final String myFormat = "dd/MM/yyyy HH:mm:ss";
	protected SimpleDateFormat dateFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_main);

		// setElementos must run before setHandlerElements, which uses the buttons it finds; it
		// also creates xutil, which onTouch needs for getCliente.
		setElementos();
		setHandlerElements();

		dateFormat = new SimpleDateFormat(myFormat, Locale.US);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(Color.parseColor("#2d77aa"));

		gps = new GPSTracker(this);

	}


	private void setElementos(){
		btnPanico = findViewById(R.id.btnPanico);
		btnApertura = findViewById(R.id.btnApertura);
		btnVideo = findViewById(R.id.btnVideo);
		btnAlarma = findViewById(R.id.btnAlarma);
		btnContactame = findViewById(R.id.btnContactame);
		btnEnviarCorreo = findViewById(R.id.btnEnviarCorreo);
		frameAlarma = findViewById(R.id.frameAlarma);
		frameApertura = findViewById(R.id.frameApertura);
		framePanico = findViewById(R.id.framePanico);
		frameVideo = findViewById(R.id.frameVideo);
		imLogoSec = findViewById(R.id.imageView);
		xutil = new Utils(this);

	}

	private void setHandlerElements(){
		btnPanico.setOnTouchListener(this);
		btnApertura.setOnTouchListener(this);
		btnVideo.setOnTouchListener(this);
		btnAlarma.setOnTouchListener(this);
		btnContactame.setOnTouchListener(this);
		btnEnviarCorreo.setOnTouchListener(this);
	}
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer and leaves the activity only when the drawer is already
		// closed.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Wraps every item title in a white ForegroundColorSpan covering its full length and recurses
	 * into submenus, so nested items turn white too; it always returns true.
	 */
	public boolean setColorMenu(Menu menu){

		SpannableString spannableTitle;
		MenuItem item;

		for(int i=0;i<menu.size();i++) {

			item = menu.getItem(i);

			spannableTitle = new SpannableString(menu.getItem(i).getTitle().toString());

			spannableTitle.setSpan(
					new ForegroundColorSpan(Color.WHITE),
					0,
					spannableTitle.length(),
					0
			);

			item.setTitle(spannableTitle);

			if(item.getSubMenu() != null) {
				setColorMenu(item.getSubMenu());
			}
		}
		return true;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Intent intent = null;
		getPackageManager();
		if (event.getAction() == MotionEvent.ACTION_UP){
		switch (v.getId()){
			case R.id.btnApertura:
				UsuarioMonitoreo cliente = xutil.getCliente();
				// An empty account or the value "0" counts as no remote-gate service: only an
				// information dialog is shown, intent stays null, and nothing is started.
				if(cliente.getCuenta_imix().isEmpty() || cliente.getCuenta_imix().equals("0")){
					AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialog)
					.setTitle("Registro Visitante")
					.setMessage("Por favor cont\u00e1ctenos para habilitar su servicio de Porter\u00eda Remota.")
					.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();
				}else{
					intent = new Intent(this,RegistroVisitante.class);

				}
				break;
			case R.id.btnPanico:
				// The panic flow requests the location permission only after the user taps Enviar;
				// Cancelar does nothing.
				AlertDialog alertDialogMain = new AlertDialog.Builder(this, R.style.AlertDialog)
						.setTitle("Envío alerta")
						.setMessage("\u00bfDesea enviar una alerta de p\u00e1nico a vigilcorp?")
						.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getPermisos(Manifest.permission.ACCESS_FINE_LOCATION, MY_PERMISSIONS_REQUEST_ACCESS_GPS);
							}
						})
						.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.show();
				// Returns straight away, skipping the shared startActivityForResult block below.
				return false;
			case R.id.btnVideo:
				// The instances are created only so that getClass() can name the target activity;
				// the object itself is not passed in the intent.
				ActividadPredeterminada actividadPP = new Contactame("Contáctame");
	            intent = new Intent(this, actividadPP.getClass());
	            break;
			case R.id.btnAlarma:
		        intent = new Intent(this, MainBottomActivity.class);
			        break;
		    case R.id.btnEnviarCorreo:
		    	actividadPP = new EnviarCorreoActivity("Enviar correo");
		    	intent = new Intent(this, actividadPP.getClass());
		    	break;
		    case R.id.btnContactame:
		    	actividadPP = new ServicioEspecial("Enviar Técnico");
		    	intent = new Intent(this, actividadPP.getClass());
		    	break;
			default:}
		if (intent!=null){
			try {
				// Every screen opened from here uses request code 0; if no activity can be found,
				// the stack trace is printed and the touch is otherwise ignored.
				startActivityForResult(intent,0);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration here is paired with unregister in onPause, since EventBus rejects
		// registering the same subscriber twice. Because the subscriber is sticky, an event posted
		// while paused is delivered as soon as it registers.
		EventBus.getDefault().register(this);
		traerNotificaciones();
		setBadgeNotificaciones();
	}
	@Override
	public void onStart() {
		super.onStart();
		// Refreshing in onStart shows a correct badge before onResume runs, so on a normal start
		// the count is read twice.
		setBadgeNotificaciones();
	}



	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);

	}


	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Reads the count with a new Utils each time. A positive count shows the number, and zero or
	 * less hides the badge with GONE so it takes no space; the notifications button is made
	 * visible on every call.
	 */
	public void setBadgeNotificaciones(){
		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView notifCount = toolbar.findViewById(R.id.badge_notification_1);
		View notificaciones = toolbar.findViewById(R.id.btnNotificaciones);
		notificaciones.setVisibility(View.VISIBLE);
		if (notifCount != null) {
			int cItems = new Utils(getApplicationContext()).getCantNotificaciones();
			if (cItems > 0) {
				notifCount.setText(cItems + "");
				notifCount.setVisibility(View.VISIBLE);
			} else {
				notifCount.setText("");
				notifCount.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * The handler runs on the main thread. Removing the sticky event stops it being redelivered at
	 * the next registration, and the badge is recounted from storage without reading the event's
	 * contents.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
	public void onMessageEvent(NotificacionFirebaseMessagingService.NotificacionEvent event) {
		EventBus.getDefault().removeStickyEvent(NotificacionFirebaseMessagingService.NotificacionEvent.class);
		setBadgeNotificaciones();
	}

	/**
	 * Enabling the toolbar matters because setBadgeNotificaciones looks up its badge views inside
	 * R.id.toolbar.
	 */
	@Override
	protected boolean useToolbar() {
		return true;
	}

	@Override
	protected boolean useDrawler() {
		return true;
	}

	@Override
	protected void search(Editable text) {

	}


}
