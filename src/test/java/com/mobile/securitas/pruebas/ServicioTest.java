/*
 * Walks a special-service request: from home to the type list, the subtype list, then the form
 * with end date, address and description, and on to the confirmation screen. It then checks what
 * servidor stored under "solicitudes". A second test checks that type names follow the default
 * Locale. Two more stop servidor before an answer, leave the activity, and check the pending calls
 * end with no screen left. tocarFila waits for rows filled by the server before tapping, so each
 * step can start right after the previous tap.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.ui.fragments.SolicitudDeServicioFragment;
import com.mobile.securitas.v2.ui.fragments.SolicitudServicioGeneradaFragment;
import com.mobile.securitas.v2.ui.fragments.SubtipoDeServicioFragment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 16: a special service request, from the service type to the confirmation. */
public class ServicioTest extends PruebaInicio {

    /**
     * Day/month/year, the layout of the date fields on the confirmation screen.
     */
    private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** Taps the row of the list shown, once the server's answer has filled it. */
    private static void tocarFila(int id, int fila) {
        RecyclerView rv = vista(id);
        // Rows come from a server answer; wait until row fila exists.
        esperar(() -> rv.getChildCount() > fila);
        // The tap goes to the inner cl_item_subtipo_serv view, which both the type list and the
        // subtype list use.
        tocar(rv.getChildAt(fila).findViewById(R.id.cl_item_subtipo_serv));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void solicitaUnServicioEspecial() {
        entrar("juan.perez", "Clave123");
        inicio.findViewById(R.id.ll_servicioespecial).performClick();
        ShadowLooper.idleMainLooper();
        tocarFila(R.id.rv_listaServicios, 0); // type 2, special service
        assertTrue(actual() instanceof SubtipoDeServicioFragment);
        tocarFila(R.id.rv_subtipo_servicio, 0); // 21, house watch
        assertTrue(actual() instanceof SolicitudDeServicioFragment);

        // Without a description the form is not sent.
        tocar(vista(R.id.button_enviar_solicitud_servicio));
        // An empty description blocks sending and puts this error on the field.
        assertEquals("Campo obligatorio", String.valueOf(((EditText) vista(R.id.et_descripcion)).getError()));

        // Ten days from today, used as the end date.
        LocalDate hasta = LocalDate.now().plusDays(10);
        vista(R.id.tw_fechahasta).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so June is passed as 5.
        picker.updateDate(hasta.getYear(), hasta.getMonthValue() - 1, hasta.getDayOfMonth());
        // The positive button writes the chosen date into the form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) vista(R.id.et_direccion)).setText("Av. Los Pinos 1234");
        ((EditText) vista(R.id.et_descripcion)).setText("Viajo diez días");
        // Runs queued main-thread work so the edits are in place before sending.
        ShadowLooper.idleMainLooper();
        tocar(vista(R.id.button_enviar_solicitud_servicio));

        esperar(() -> actual() instanceof SolicitudServicioGeneradaFragment);
        // The start date is never set by the test, so the form keeps today.
        assertEquals(LocalDate.now().format(DIA), texto(R.id.txtFechaDesde));
        assertEquals(hasta.format(DIA), texto(R.id.txtFechaHasta));
        // Exactly one request is stored after a single send.
        JsonArray guardadas = JsonParser.parseString(servidor.getDatos("solicitudes")).getAsJsonArray();
        assertEquals(1, guardadas.size());
        String s = guardadas.get(0).toString();
        // The stored JSON must carry type 2, subtype 21, both texts typed, and the client code as
        // a string. The JSON text is the assertion message, so a failure shows it.
        assertTrue(s, s.contains("\"tipo_servicio\":2") && s.contains("\"tipo_servicio_hijo\":21")
                && s.contains("Viajo diez días") && s.contains("Av. Los Pinos 1234") && s.contains("\"cd_cliente\":\"1001\""));
    }

    @Test
    public void losTiposLleganEnElIdiomaDelTelefono() {
        entrar("juan.perez", "Clave123");
        // The old default is saved and restored in finally, so later tests keep their locale even
        // if an assertion fails.
        Locale antes = Locale.getDefault();
        Locale.setDefault(new Locale("pt", "BR")); // "português": its name does not start with "pt"
        try {
            inicio.findViewById(R.id.ll_servicioespecial).performClick();
            ShadowLooper.idleMainLooper();
            RecyclerView tipos = vista(R.id.rv_listaServicios);
            esperar(() -> tipos.getChildCount() > 0);
            // The Portuguese name, prefixed by the type code.
            assertTrue(textos(tipos).toString(), textos(tipos).contains("2 - Serviço especial"));
        } finally {
            Locale.setDefault(antes);
        }
    }

    @Test
    public void salirAntesDeLaRespuestaNoCierraLaApp() {
        entrar("juan.perez", "Clave123");
        inicio.findViewById(R.id.ll_servicioespecial).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView tipos = vista(R.id.rv_listaServicios);
        esperar(() -> tipos.getChildCount() > 0);
        // Stopped after the types arrived, so tapping a type sends a subtype request that cannot
        // be answered.
        servidor.stop();
        tocar(tipos.getChildAt(0).findViewById(R.id.cl_item_subtipo_serv));
        // Runs the transaction now so the subtype screen is current before leaving.
        inicio.getSupportFragmentManager().executePendingTransactions();
        assertTrue(actual() instanceof SubtipoDeServicioFragment);
        inicio.getSupportFragmentManager().popBackStackImmediate(); // the types ask the server again
        salir(inicio);
        sinLlamadasEnCurso(); // both requests fail with the screens gone
        assertNull(actual());
    }

    @Test
    public void salirAntesDeLaRespuestaALaSolicitudNoCierraLaApp() {
        entrar("juan.perez", "Clave123");
        inicio.findViewById(R.id.ll_servicioespecial).performClick();
        ShadowLooper.idleMainLooper();
        tocarFila(R.id.rv_listaServicios, 0);
        tocarFila(R.id.rv_subtipo_servicio, 0);
        ((EditText) vista(R.id.et_descripcion)).setText("Viajo diez días");
        ShadowLooper.idleMainLooper();
        servidor.stop();
        // The send happens with the server stopped; the activity is left before the request fails.
        tocar(vista(R.id.button_enviar_solicitud_servicio));
        salir(inicio);
        sinLlamadasEnCurso();
        assertNull(actual());
    }
}
