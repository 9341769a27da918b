/*
 * Robolectric tests of the account sites. The first test adds a second site with no address to the
 * server, then opens the home screen with two sites in its spinner. Choosing that site leads
 * through the address dialog and DatosPropietario to MapActivity, which carries the chosen
 * account. The second test opens the owner's data screen from the side menu and places a house on
 * the map through a request-for-result round trip. It then edits the phone and checks each change
 * in the data Utils stores and in the test server's state.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.DatosPropietario;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.CuentaImix;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.model.SitesCliente;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.activitys.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class CuentaYSitiosTest extends PruebaApp {

    @Test
    public void elegirUnSitioSinDireccionLlevaAUbicarLaCasa() throws Exception {
        // The site has no address on purpose. execute() runs the call before the home screen is
        // built, so the spinner starts with the existing IMX-1001 site plus this one.
        SitesCliente sinDireccion = new SitesCliente();
        sinDireccion.setUsuario("juan.perez");
        sinDireccion.setCuenta_imix("IMX-1002");
        ApiClient.getClient().create(ApiInterface.class)
                .guardarSiteCliente(Collections.singletonList(sinDireccion), 1, "1001", "IMX-1002").execute();
        InicioActivity inicio = NotificacionesTest.inicio();
        Utils u = new Utils(inicio);
        Spinner sitios = inicio.findViewById(R.id.spinner_cuentaIMIX);
        // Two entries: position 0 is IMX-1001, which the wait below expects to be selected first,
        // and position 1 is the site just added.
        assertEquals(2, sitios.getCount());
        esperar(() -> u.getSelectedCuentaImix() != null);
        assertEquals("IMX-1001", u.getSelectedCuentaImix().getCuenta_imix());

        // Choosing position 1 switches the selected account to IMX-1002. Because that site has no
        // address, the app shows the address dialog, and accepting it leads to DatosPropietario.
        sitios.setSelection(1);
        esperar(() -> "IMX-1002".equals(u.getSelectedCuentaImix().getCuenta_imix()));
        assertEquals(inicio.getString(R.string.dialog_direccion_mensaje), mensajeDialogo());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        DatosPropietario datos = (DatosPropietario) siguiente(inicio);
        // DatosPropietario starts the map for a result, so the intent is read from the for-result
        // queue. The account travels as the serializable "cuenta" extra.
        Intent mapa = Shadows.shadowOf(datos).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), mapa.getComponent().getClassName());
        assertEquals("IMX-1002", ((CuentaImix) mapa.getSerializableExtra("cuenta")).getCuenta_imix());
    }

    @Test
    public void misDatosYLaCasaUbicadaEnElMapa() {
        InicioActivity inicio = NotificacionesTest.inicio();
        DatosPropietario datos = (DatosPropietario) MenuLateralTest.menu(inicio, R.id.nav_item_mis_datos);
        RecyclerView rv = datos.findViewById(R.id.rvMisSitios);
        // Adapter position 1 is the second site's row. Tapping its cl_item_subtipo_serv view is
        // what requests MapActivity for a result.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cl_item_subtipo_serv).performClick();

        ShadowActivity.IntentForResult pedido = Shadows.shadowOf(datos).getNextStartedActivityForResult();
        // The location permission is granted before MapActivity is built from the captured intent
        // with setup(), so the screen sees the permission from its first lifecycle call.
        Shadows.shadowOf(datos.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapActivity mapa = Robolectric.buildActivity(MapActivity.class, pedido.intent).setup().get();
        mapa.findViewById(R.id.btnAceptar).performClick();
        EditText direccion = mapa.findViewById(R.id.et_direccion);
        esperar(() -> direccion.length() > 0);
        // The address filled in after btnAceptar is cleared on purpose. Saving with it empty must
        // keep the screen open and put "Campo obligatorio" on the field.
        direccion.setText("");
        mapa.findViewById(R.id.btn_guardar_mi_casa).performClick();
        assertFalse(mapa.isFinishing());
        assertEquals("Campo obligatorio", direccion.getError().toString());

        // The touch on the map fragment's view comes before the second save. The saved latitude is
        // checked below against -34.9065.
        tocar(mapa.getSupportFragmentManager().findFragmentById(R.id.fragment_mapa).getView());
        direccion.setText("Calle Rincón 520");
        ((EditText) mapa.findViewById(R.id.et_numero_casa)).setText("4");
        mapa.findViewById(R.id.btn_guardar_mi_casa).performClick();
        assertTrue(mapa.isFinishing());
        // Robolectric does not carry a result back by itself, so the map's result code and intent
        // are handed to DatosPropietario under the original request intent.
        Shadows.shadowOf(datos).receiveResult(pedido.intent, Shadows.shadowOf(mapa).getResultCode(),
                Shadows.shadowOf(mapa).getResultIntent());

        esperar(() -> "Calle Rincón 520".equals(MenuLateralTest.servidorDice().getSitios().get(1).getSitios_Cliente().getDireccion()));
        SitesCliente enServidor = MenuLateralTest.servidorDice().getSitios().get(1).getSitios_Cliente();
        assertEquals("4", enServidor.getNum_casa());
        // Both checks together bound the latitude: it must differ from -34.9065 by more than 1e-6
        // yet lie within 0.1 of it, so the saved point is close to that value but not equal to it.
        assertNotEquals(-34.9065, enServidor.getLatitud(), 1e-6);
        assertEquals(-34.9065, enServidor.getLatitud(), 0.1);
        esperar(() -> "4".equals(new Utils(datos).getListaCuentaImix().get(1).getSitios_Cliente().getNum_casa()));
        // The row shows the address and house number joined by one space: "Calle Rincón 520" + " "
        // + "4".
        assertTrue(textos(rv).contains("Calle Rincón 520 4"));

        EditText telefono = datos.findViewById(R.id.editTextTelefono);
        // Going up (home) with an empty phone must leave the screen open. With a number it
        // finishes, the phone is stored locally at once, and the server copy is awaited
        // afterwards.
        telefono.setText("");
        Shadows.shadowOf(datos).clickMenuItem(android.R.id.home);
        assertFalse(datos.isFinishing());
        telefono.setText("099 765 432");
        Shadows.shadowOf(datos).clickMenuItem(android.R.id.home);
        assertTrue(datos.isFinishing());
        assertEquals("099 765 432", new Utils(datos).getCliente().getTelefono());
        esperar(() -> "099 765 432".equals(MenuLateralTest.servidorDice().getCliente().getTelefono()));
    }
}
