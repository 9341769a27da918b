/*
 * Robolectric tests for the panic button, the on-the-way countdown and its service, the countdown
 * settings and the home screen's configurable button. inicio logs in through LoginTest and reaches
 * InicioActivity either directly or through the splash. The tests act on views by click and long
 * click, then check the alerts the stub server stored (read with alertas), the toasts, the current
 * fragment and the started services. The services are run by hand from the captured intents, and
 * time is advanced by idling the main looper.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.ConfigEnCaminoActivity;
import com.mobile.securitas.sistemarastreomobile.services.EnCaminoService;
import com.mobile.securitas.sistemarastreomobile.services.EnCaminoService_old;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.sistemarastreomobile.views.v2_PickerDialogFragment;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.activitys.SplashActivity;
import com.mobile.securitas.v2.ui.fragments.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

/** Pánico, en camino y su configuración, botón propio del inicio. */
public class AlertaTest extends PruebaApp {

    /**
     * Ingresa como lo hace la app y abre el inicio con la sesión guardada; con reabrir, como al
     * volver a abrir la app: el splash reingresa (y guarda el id_pr que usan las llamadas).
     */
    static InicioActivity inicio(String usuario, String clave, boolean reabrir) {
        // Waits until the login screen starts its next activity, which shows the session has been
        // saved.
        Activity login = LoginTest.ingresar(usuario, clave);
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Opening InicioActivity directly relies on the session stored by the login above.
        if (!reabrir) return abrir(InicioActivity.class, null);
        Activity splash = abrir(SplashActivity.class, null);
        esperar(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return (InicioActivity) siguiente(splash);
    }

    static Fragment fragmento(InicioActivity inicio) {
        // The fragment now shown in the home container, or null when it is empty.
        return inicio.getSupportFragmentManager().findFragmentById(R.id.fragment_conteiner);
    }

    static JsonArray alertas() {
        // Parsed anew on each call, so repeated polling sees alerts added since the last read.
        return JsonParser.parseString(servidor.getDatos("alertas")).getAsJsonArray();
    }

    /** Deja el GPS con una última posición conocida y el permiso dado. */
    static void posicion(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted first, so the app is allowed to read the position set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    @Test
    public void panicoMantenidoEnviaLaAlertaConLaPosicion() {
        posicion(-34.8836, -56.0642);
        InicioActivity inicio = inicio("juan.perez", "Clave123", false);
        View panico = inicio.findViewById(R.id.ll_panico);

        // A plain click only shows the hold-to-send hint; the server must still have no alerts.
        panico.performClick();
        assertEquals(inicio.getString(R.string.mantener_precionado_alerta), ShadowToast.getTextOfLatestToast());
        assertEquals(0, alertas().size());

        // The long click arms the button, and the click that follows sends the alert.
        panico.performLongClick();
        panico.performClick();
        esperar(() -> fragmento(inicio) instanceof PanicoEnviadoFragment);
        JsonObject alerta = alertas().get(0).getAsJsonObject();
        assertEquals("1001", alerta.get("cd_cliente").getAsString());
        // Coordinates are compared with a 1e-6 tolerance against the position set by posicion.
        assertEquals(-34.8836, alerta.getAsJsonObject("pos").get("lat").getAsDouble(), 1e-6);
        assertEquals(-56.0642, alerta.getAsJsonObject("pos").get("lon").getAsDouble(), 1e-6);
        assertTrue(textos(fragmento(inicio).getView()).size() > 0);
    }

    @Test
    public void enCaminoAlTerminarLaCuentaElServicioEnviaElAviso() {
        Application app = RuntimeEnvironment.getApplication();
        InicioActivity inicio = inicio("juan.perez", "Clave123", true);
        inicio.findViewById(R.id.ll_encamino).performClick();
        esperar(() -> fragmento(inicio) instanceof TimerFragment);
        View iniciar = inicio.findViewById(R.id.fl_btniniciar);
        TextView segundos = inicio.findViewById(R.id.txt_segundos);
        // The countdown starts from the default of 30 seconds.
        assertEquals("30", segundos.getText().toString());
        while (shadowOf(app).getNextStartedService() != null) ; // el aviso del token de la app

        iniciar.performClick();
        assertEquals(inicio.getString(R.string.mantener_precionado_iniciar), ShadowToast.getTextOfLatestToast());
        // A click without a prior long click starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        iniciar.performLongClick();
        iniciar.performClick();
        // Robolectric records a started service without running it, so the captured intent is used
        // to build and start the service by hand.
        Intent it = shadowOf(app).getNextStartedService();
        Robolectric.buildService(EnCaminoService.class, it).create().startCommand(0, 1);
        // After 10 simulated seconds the display reads 21, and no alert is sent yet.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("21", segundos.getText().toString());
        assertEquals(0, alertas().size());

        // Another 22 seconds brings the total to 32, past the 30-second countdown, so the service
        // sends the alert.
        ShadowLooper.idleMainLooper(22, TimeUnit.SECONDS);
        esperar(() -> alertas().size() == 1);
        JsonObject alerta = alertas().get(0).getAsJsonObject();
        // This kind of alert carries type code "4" and the logged-in user.
        assertEquals("4", alerta.getAsJsonObject("tipo_alerta").get("code").getAsString());
        assertEquals("juan.perez", alerta.get("usuario").getAsString());
        String recibida = inicio.getString(R.string.elerta_recibida);
        // The alert is confirmed by a notification whose text is the elerta_recibida string.
        esperar(() -> shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(n -> recibida.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    @Test
    public void enCaminoSinServidorGuardaElAvisoComoPendiente() {
        Activity login = LoginTest.ingresar("juan.perez", "Clave123");
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        Utils u = new Utils(login);
        // tiempoActivo is in seconds (the settings test stores 65 for 1:05), so 1 lets 3 idle
        // seconds finish the countdown.
        u.editorDatos.putLong("tiempoActivo", 1).apply();
        // Stopping the server after login keeps the session, but makes the alert send fail.
        servidor.stop();
        Robolectric.buildService(EnCaminoService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // AlertasPendientes holds a JSON array, and the "[]" default counts as no pending alerts.
        esperar(() -> JsonParser.parseString(u.Datos.getString("AlertasPendientes", "[]")).getAsJsonArray().size() == 1);
        // el servicio anterior también conserva el pendiente y el suyo
        Robolectric.buildService(EnCaminoService_old.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The second service adds its own alert while keeping the first, giving 2.
        esperar(() -> JsonParser.parseString(u.Datos.getString("AlertasPendientes", "[]")).getAsJsonArray().size() == 2);
    }

    @Test
    public void configuracionEnCaminoGuardaElTiempoYLaVibracion() {
        ConfigEnCaminoActivity config = abrir(ConfigEnCaminoActivity.class, null);
        Button activo = config.findViewById(R.id.btnActivo);
        // The button shows the 30-second default as "00:00:30".
        assertEquals("00:00:30", activo.getText().toString());

        activo.performClick();
        v2_PickerDialogFragment picker = (v2_PickerDialogFragment) ShadowDialog.getLatestDialog();
        picker.minutos.setValue(1);
        picker.segundos.setValue(5);
        // The negative button discards the picked values, so the text stays at 30 seconds.
        picker.no.performClick();
        assertEquals("00:00:30", activo.getText().toString());

        activo.performClick();
        picker.minutos.setValue(1);
        picker.segundos.setValue(5);
        // The positive button applies 1 min 5 s, shown as "00:01:05" and stored as 65.
        picker.yes.performClick();
        assertEquals("00:01:05", activo.getText().toString());
        ((SwitchCompat) config.findViewById(R.id.switchVibrar)).setChecked(false);
        assertEquals(config.getString(R.string.txt_desactivado), ((TextView) config.findViewById(R.id.txtVibrar)).getText().toString());

        Utils u = new Utils(config);
        assertEquals(65L, u.Datos.getLong("tiempoActivo", 0));
        // Read with a default of 15, this passes whether the reminder time was saved as 15 or
        // never written.
        assertEquals(15L, u.Datos.getLong("tiempoRecordatorio", 15));
        // The default of true makes this assertion prove that false was actually saved.
        assertFalse(u.Datos.getBoolean("Vibrar", true));
    }

    @Test
    public void botonPropioMuestraLoConfiguradoYAbreLaTienda() {
        InicioActivity inicio = inicio("juan.perez", "Clave123", false);
        TextView boton = inicio.findViewById(R.id.txt_custom_btn);
        // The label comes from the server's button settings, so the test waits for it to arrive.
        esperar(() -> "Connected home".equals(boton.getText().toString()));

        tocar(inicio.findViewById(R.id.menuViewChanger));
        ViewPager pager = inicio.findViewById(R.id.viewPagerMain);
        // Moving the pager one page back shows the page that holds the custom button's title.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        ShadowLooper.idleMainLooper();
        TextView titulo = pager.findViewById(R.id.txtTituloCustomButton);
        assertEquals("Connected home", titulo.getText().toString());

        while (shadowOf(inicio).getNextStartedActivity() != null) ; // el pedido de permiso al abrir
        ((View) titulo.getParent()).performClick();
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog leads to an ACTION_VIEW intent whose data ends with the store id
        // checked below.
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent tienda = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertTrue(tienda.getDataString().endsWith("id=com.alarm.alarmmobile.android.securitas"));
    }

    @Test
    public void botonPropioConErrorDelServidorQuedaElDeFabrica() {
        // With this call failing, the label keeps its factory "..." text.
        servidor.fallar("getConfiguracionBoton");
        InicioActivity inicio = inicio("juan.perez", "Clave123", false);
        // Waits for all calls to finish, so the label is not checked before the failed reply is
        // handled.
        sinLlamadasEnCurso();
        assertEquals("...", ((TextView) inicio.findViewById(R.id.txt_custom_btn)).getText().toString());
    }

    @Test
    public void clienteSinMonitoreoVeElAvisoEnLugarDelPanico() {
        posicion(-34.9167, -56.15);
        // This user is a client without monitoring, so the same press that sends an alert for
        // juan.perez must instead show the notice.
        InicioActivity inicio = inicio("maria.lopez", "Temporal1", false);
        View panico = inicio.findViewById(R.id.ll_panico);
        panico.performLongClick();
        panico.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fragmento(inicio) instanceof ErrorMonitoreoFragment);
        assertEquals(0, alertas().size());

        inicio.findViewById(R.id.img_cerrar_error_monitoreo).performClick();
        ShadowLooper.idleMainLooper();
        // Closing the notice goes back, leaving no fragment in the container.
        assertNull(fragmento(inicio));
    }
}
