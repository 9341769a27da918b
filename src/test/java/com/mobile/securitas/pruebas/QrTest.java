/*
 * Tests the guard's visitor check, logged in as guardia. leer() feeds a decoded barcode straight
 * to the reader fragment's view model, in place of the camera detector. The result shows as
 * DatosInivitadoQR, as a toast, or as a switch to manual ID entry (DatosQrManual). Other tests
 * leave the screens before the server answers, deny the camera permission twice, and open the
 * result screen from a response built locally. All the helpers work on the static inicio that
 * entrar() sets in PruebaInicio, and on the fragment currently in its container.
 */
package com.mobile.securitas.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.model.EmpleadoProveedor;
import com.mobile.securitas.v2.model.ProveedoresFecha;
import com.mobile.securitas.v2.model.ResponseValidarQr;
import com.mobile.securitas.v2.ui.fragments.DatosInivitadoQR;
import com.mobile.securitas.v2.ui.fragments.DatosQrManual;
import com.mobile.securitas.v2.ui.fragments.LectorQRFragment;
import com.mobile.securitas.v2.viewmodel.LectorQRFragmentVM;

import java.time.LocalTime;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the guard checks a visitor at the gate by QR (scanner's decoded value) or by ID. */
public class QrTest extends PruebaInicio {

    /**
     * Opens the QR reader from the guard's home and hands it a decoded code, as the camera's
     * detector does (camera permission not granted: Play services' detector can't run here).
     */
    private static void leer(String valor) {
        // The reader opens only when it isn't already shown, so repeated reads reach the same
        // fragment. The ViewModelProvider is scoped to that fragment, so they reach the same view
        // model as well.
        if (!(actual() instanceof LectorQRFragment)) abrirLector();
        // displayValue and rawValue get the same text, so the outcome doesn't depend on which of
        // the two fields the view model reads.
        Barcode b = new Barcode();
        b.displayValue = valor;
        b.rawValue = valor;
        // One barcode is stored under key 0, and the final true marks the detector as operational.
        SparseArray<Barcode> items = new SparseArray<>();
        items.put(0, b);
        new ViewModelProvider(actual()).get(LectorQRFragmentVM.class)
                .onReceiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
    }

    private static void abrirLector() {
        // The click only queues the fragment change, and idling the main looper lets it run so
        // that actual() returns the reader.
        inicio.findViewById(R.id.ll_acceso).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void guardiaLeeUnQrValidoYVeAlInvitadoHabilitado() {
        entrar("guardia", "Guardia123");
        leer("QR-1001-PEDRO");
        // The validation answer arrives from the network on another thread, so the test waits for
        // the result fragment.
        esperar(() -> actual() instanceof DatosInivitadoQR);
        assertEquals("HABILITADO", texto(R.id.txt_estado_invitado));
        assertEquals("Pedro Martínez", texto(R.id.editTextNombreYapellido));
        assertEquals("Casa 12", texto(R.id.editTextCondominio));
        assertEquals(View.VISIBLE, vista(R.id.contenedor_img_aceptado).getVisibility());
    }

    @Test
    public void ingresoManualPideCedulaYValidaAlEmpleado() {
        entrar("guardia", "Guardia123");
        abrirLector();
        tocar(vista(R.id.btn_ingreso_manual));
        ShadowLooper.idleMainLooper();
        DatosQrManual manual = (DatosQrManual) actual();
        // The provider spinner fills from a server answer, so the test waits for it before sending
        // the form.
        esperar(() -> manual.getView().<Spinner>findViewById(R.id.spinner_provedores).getCount() > 0);
        EditText cedula = manual.getView().findViewById(R.id.et_cedula_acceso_manual);
        // With the ID field empty, the send sets the field's error, and the test expects this
        // message before anything else happens.
        tocar(manual.getView().findViewById(R.id.v2_btn_acceso_manual));
        assertEquals("Ingrese la cédula", String.valueOf(cedula.getError()));

        cedula.setText("4.123.456-7");
        tocar(manual.getView().findViewById(R.id.v2_btn_acceso_manual));
        esperar(() -> actual() instanceof DatosInivitadoQR);
        assertEquals("HABILITADO", texto(R.id.txt_estado_invitado));
        assertEquals("4.123.456-7", texto(R.id.editTextCedula));
    }

    @Test
    public void salirDelIngresoManualAntesDeLaRespuestaNoCierraLaApp() {
        entrar("guardia", "Guardia123");
        abrirLector();
        tocar(vista(R.id.btn_ingreso_manual));
        // Running the pending transactions without idling the looper shows the manual screen while
        // the provider request is still open.
        inicio.getSupportFragmentManager().executePendingTransactions();
        assertTrue(actual() instanceof DatosQrManual);
        salir(inicio); // before the provider list arrives
        sinLlamadasEnCurso();

        abrirLector();
        tocar(vista(R.id.btn_ingreso_manual));
        ShadowLooper.idleMainLooper();
        DatosQrManual manual = (DatosQrManual) actual();
        esperar(() -> manual.getView().<Spinner>findViewById(R.id.spinner_provedores).getCount() > 0);
        ((EditText) vista(R.id.et_cedula_acceso_manual)).setText("4.123.456-7");
        tocar(vista(R.id.v2_btn_acceso_manual));
        salir(inicio); // before the check's answer
        sinLlamadasEnCurso();
        // After the late answer to the check, the container stays empty, so no screen was opened
        // for that answer.
        assertNull(actual());
    }

    @Test
    public void alVolverDeAjustesSinPermisoNoAbreLaCamara() {
        entrar("guardia", "Guardia123");
        abrirLector();
        LectorQRFragment lector = (LectorQRFragment) actual();
        String[] camara = {Manifest.permission.CAMERA};
        int[] negado = {PackageManager.PERMISSION_DENIED};
        // The first denial shows an explanation dialog, and the second offers the system settings.
        // control is the controller that siguiente built for inicio, so pausing and restarting it
        // imitates coming back from the settings.
        lector.onRequestPermissionsResult(LectorQRFragment.REQUEST_CODE_CAMERA_PERMISSION, camara, negado);
        aceptarDialogo(); // the explanation: the app asks once more
        lector.onRequestPermissionsResult(LectorQRFragment.REQUEST_CODE_CAMERA_PERMISSION, camara, negado);
        aceptarDialogo(); // now to the system settings
        control.pause().stop().restart().resume(); // back from the settings, still denied
        assertEquals(View.INVISIBLE, lector.getView().findViewById(R.id.camera_view).getVisibility());
    }

    /**
     * Unlike PrimerIngresoTest's helper, this one waits for the dialog to show and idles the
     * looper after the click so the dialog's action runs.
     */
    private static void aceptarDialogo() {
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void qrFueraDeVigenciaMuestraAccesoNoPermitido() {
        entrar("guardia", "Guardia123");
        leer("QR-1001-SOFIA");
        esperar(() -> actual() instanceof DatosInivitadoQR);
        assertEquals("NO HABILITADO", texto(R.id.txt_estado_invitado));
        assertEquals("Acceso no permitido", texto(R.id.txt_error));
        assertEquals(View.VISIBLE, vista(R.id.contenedor_img_denegado).getVisibility());
    }

    @Test
    public void alTercerQrInvalidoPasaAlIngresoManual() {
        entrar("guardia", "Guardia123");
        // Each invalid read shows a toast. The toast count from the first read tells the second
        // read's toast apart from the first, since both carry the same text.
        leer("QR-NO-EXISTE-1");
        esperar(() -> "Código QR inválido".equals(ShadowToast.getTextOfLatestToast()));
        int vistos = ShadowToast.shownToastCount();
        leer("QR-NO-EXISTE-2");
        esperar(() -> ShadowToast.shownToastCount() > vistos);
        assertTrue(actual() instanceof LectorQRFragment);
        leer("QR-NO-EXISTE-3");
        esperar(() -> actual() instanceof DatosQrManual);
    }

    @Test
    public void habilitadoFueraDeSuHorarioMuestraElAviso() {
        entrar("guardia", "Guardia123");
        // The window is always chosen outside the current hour. At 09:00 manana is true and the
        // window is 20 to 21; at 15:00 it is false and the window is 1 to 2.
        boolean manana = LocalTime.now().getHour() < 12;
        ResponseValidarQr r = new ResponseValidarQr();
        r.setCdEstadoVisita(1);
        r.setAutorizacion(new ProveedoresFecha());
        r.getAutorizacion().setFilial("Casa 12");
        r.getAutorizacion().setHora_desde(manana ? 20f : 1f);
        r.getAutorizacion().setHora_hasta(manana ? 21f : 2f);
        r.setEmpleado(new EmpleadoProveedor());
        r.getEmpleado().setFoto("../fotos/empleado_11.png");
        Bundle b = new Bundle();
        b.putSerializable("responseValidarQr", r);
        // The result screen opens straight from the locally built response, with no server check,
        // which fixes the schedule that the screen is tested against.
        inicio.inicioVM.navigateFragment(15, b);
        ShadowLooper.idleMainLooper();
        assertEquals("HABILITADO", texto(R.id.txt_estado_invitado));
        assertEquals("Acceso fuera del horario autorizado", texto(R.id.txt_error));
    }
}
