/*
 * Backs the QR reader screen: checks or requests the camera permission, turns barcode detections
 * into navigation events on the EventBus, and validates a token with the server for the selected
 * account. Repeat reads of one token are held back for about five seconds by tokenanterior and a
 * short-lived thread. Failed reads and failed validations share INTENTOS_DE_LECTURA, so the third
 * failure in a row sends the user to manual guest entry.
 */
package com.mobile.securitas.v2.viewmodel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.CuentaImix;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.model.ResponseValidarQr;
import com.mobile.securitas.v2.services.EventosRedirect;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity and context must be set before use. validarQR casts context to InicioActivity. Both are
 * held weakly: this ViewModel outlives the activity on a configuration change.
 */
public class LectorQRFragmentVM extends ViewModel {
    /**
     * Request code passed to requestPermissions; the grant or denial comes back with this code in
     * the activity's permission result callback.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private WeakReference<Context> context = new WeakReference<>(null);

    /**
     * Last decoded token, overwritten by every detection that holds at least one barcode.
     */
    private String token = "";
    /**
     * Last token that produced an event; volatile because the release thread clears it from
     * another thread.
     */
    private volatile String tokenanterior = "";
    /**
     * Failure counter that starts at 1 and goes back to 1 after a redirect or a successful
     * validation.
     */
    public int INTENTOS_DE_LECTURA = 1;
    /**
     * Only stored and exposed here; the screen reads and sets it.
     */
    private Boolean primeraVezPermiso = true;

    public Boolean getPrimeraVezPermiso() {
        return primeraVezPermiso;
    }

    public void setPrimeraVezPermiso(Boolean primeraVezPermiso) {
        this.primeraVezPermiso = primeraVezPermiso;
    }

    public LectorQRFragmentVM() {
    }

    public Activity getActivity() {
        return activity.get();
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Context getContext() {
        return context.get();
    }

    public void setContext(Context context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * Verifica si se tienen los permisos para usar la cámara; si no, los solicita.
     * Devuelve true si la cámara puede usarse.
     */
    public Boolean onSurfaceCreated() {
        Boolean camaraLista = false;
        // Needs a context set through setContext; with the permission already granted the method
        // returns true at once.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                camaraLista = true;

            } catch (Exception e) {
                Log.e("CAMERA SOURCE", e.getMessage());
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            }
            // Shows the system dialog and returns false; a later grant does not change this return
            // value, so the caller must ask again once the result arrives.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        }
        return camaraLista;
    }



    /**
     * Only the first detected barcode is used; a detection with no barcodes leaves all state
     * unchanged.
     */
    public void onReceiveDetections(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> barcodeSparseArray = detections.getDetectedItems();
        if (barcodeSparseArray.size() > 0) {
            token = barcodeSparseArray.valueAt(0).displayValue.toString();
            // A token equal to the last accepted one is ignored, so a code held in front of the
            // camera posts one event instead of one per frame.
            if (!token.equals(tokenanterior)) {
                tokenanterior = token;
                try {
                    Bundle b = new Bundle();
                    b.putString("tokenQR", token);
                    // Only posts the token under the key "tokenQR"; this method does not call
                    // validarQR.
                    EventBus.getDefault().post(new EventosRedirect.GoToUsuarioQR(b));
                } catch (Exception e) {
                    Log.e("token", "Error al leer QR", e);
                    if (INTENTOS_DE_LECTURA >= 3) {
                        INTENTOS_DE_LECTURA = 1;
                        EventBus.getDefault().post(new EventosRedirect.GoIngresoManualDeInvitado());
                    } else {
                        INTENTOS_DE_LECTURA++;
                        EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getActivity().getString(R.string.txt_qr_invalido), true));
                    }
                }
                // Permite volver a leer el mismo QR pasados unos segundos (si no se leyó otro)
                final String leido = token;
                final Thread liberarToken = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // wait needs the lock of the object it is called on, here the
                            // Runnable; nothing notifies it, so it normally waits the full 5000
                            // ms.
                            synchronized (this) {
                                wait(5000L);
                                // Clears only if no other token was accepted meanwhile: if A is
                                // read and then B within five seconds, A's thread leaves B in
                                // place.
                                if (leido.equals(tokenanterior)) tokenanterior = "";
                            }
                        } catch (InterruptedException e) {
                            Log.e("Error", "Waiting didnt work!!");
                            e.printStackTrace();
                        }
                    }
                });
                liberarToken.start();
            }
        }
    }

    /**
     * Sends the token and the selected account's cuenta_imix, or "-1" when none is selected. Only
     * HTTP 200 with cd_error 0 counts as valid and opens DATOS_QR with the response under
     * "responseValidarQr". Other statuses, non-zero codes and network failures go to errorDeQR. An
     * exception while building the call is only logged and is not counted as an attempt.
     */
    public void validarQR(String token) {
        new Utils(getContext());
        Bundle b = new Bundle();
        try {
            ApiInterface api = ApiClient.getClient().create((ApiInterface.class));
            CuentaImix c_selected = new Utils(getActivity()).getSelectedCuentaImix();
            Call<ContenedorResponse<ResponseValidarQr>> call = api.validarQR(token, c_selected != null ? c_selected.getCuenta_imix() : "-1");
            call.enqueue(new Callback<ContenedorResponse<ResponseValidarQr>>
                    () {
                @Override
                public void onResponse(Call<ContenedorResponse<ResponseValidarQr>> call, Response<ContenedorResponse<ResponseValidarQr>> response) {
                    int statusCode = response.code();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        if (response.body().getError().getCd_error() == 0) {
                            INTENTOS_DE_LECTURA = 1;
                            ResponseValidarQr resVaQR = response.body().getData();
                            b.putSerializable("responseValidarQr", resVaQR);
                            ((InicioActivity) getContext()).inicioVM.navigateFragment(Acciones.DATOS_QR, b);
                        } else {
                            errorDeQR();
                        }
                    } else {
                        errorDeQR();
                    }
                }

                @Override
                public void onFailure(Call<ContenedorResponse<ResponseValidarQr>> call, Throwable t) {
                    errorDeQR();
                }
            });
        } catch (Exception e) {
            Log.e("token", "Error al leer QR", e);
        }
    }

    /**
     * Trace from a fresh count: the first failure moves 1 to 2 with a toast, the second 2 to 3
     * with a toast, and the third sees 3, resets to 1 and posts GoIngresoManualDeInvitado. The
     * toast is posted sticky, so a subscriber that registers later still gets it; getActivity must
     * be non-null for it.
     */
    private void errorDeQR() {
        if (INTENTOS_DE_LECTURA >= 3) {
            INTENTOS_DE_LECTURA = 1;
            EventBus.getDefault().post(new EventosRedirect.GoIngresoManualDeInvitado());
        } else {
            INTENTOS_DE_LECTURA++;
            EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getActivity().getString(R.string.txt_qr_invalido), true));
        }
    }

}
