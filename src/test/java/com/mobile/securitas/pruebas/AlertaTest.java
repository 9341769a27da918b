package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.fragments.PanicoEnviadoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pánico, en camino y su configuración, botón propio del inicio. */
public class AlertaTest extends PruebaApp {

    /** Ingresa como lo hace la app y abre el inicio con la sesión guardada. */
    static InicioActivity inicio(String usuario, String clave) {
        Activity login = LoginTest.ingresar(usuario, clave);
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        return abrir(InicioActivity.class, null);
    }

    static Fragment fragmento(InicioActivity inicio) {
        return inicio.getSupportFragmentManager().findFragmentById(R.id.fragment_conteiner);
    }

    static JsonArray alertas() {
        return JsonParser.parseString(servidor.getDatos("alertas")).getAsJsonArray();
    }

    /** Deja el GPS con una última posición conocida y el permiso dado. */
    static void posicion(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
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
        InicioActivity inicio = inicio("juan.perez", "Clave123");
        View panico = inicio.findViewById(R.id.ll_panico);

        panico.performClick();
        assertEquals(inicio.getString(R.string.mantener_precionado_alerta), ShadowToast.getTextOfLatestToast());
        assertEquals(0, alertas().size());

        panico.performLongClick();
        panico.performClick();
        esperar(() -> fragmento(inicio) instanceof PanicoEnviadoFragment);
        JsonObject alerta = alertas().get(0).getAsJsonObject();
        assertEquals("1001", alerta.get("cd_cliente").getAsString());
        assertEquals(-34.8836, alerta.getAsJsonObject("pos").get("lat").getAsDouble(), 1e-6);
        assertEquals(-56.0642, alerta.getAsJsonObject("pos").get("lon").getAsDouble(), 1e-6);
        assertTrue(textos(fragmento(inicio).getView()).size() > 0);
    }
}
