/*
 * Reads barcodes with the back camera once camera permission is held, and hands each batch of
 * detections to the view model. verificarPermisos runs from onViewCreated and either starts
 * scanning, explains the permission in a dialog, or requests it. The permission result leads
 * either to initQR or to the dialog again. The view model's first-time flag decides whether the
 * dialog asks again or opens the app settings, and onStart checks again while scanning has not
 * started. While started, the fragment receives a sticky EventBus event with a token and passes it
 * to the view model to validate. A shared touch listener handles manual entry and closing.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.snackbar.Snackbar;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.services.EventosRedirect;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.viewmodel.LectorQRFragmentVM;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LectorQRFragment extends Fragment implements View.OnTouchListener {

    /**
     * Matched in onRequestPermissionsResult to find the result of this fragment's camera request.
     */
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 547;
    public static final String TAG = "LectorQRFragment";

    private LectorQRFragmentVM vm;
    private ImageView img_cerrars_qr_reader;
    private Button btn_ingreso_manual;
    private SurfaceView cameraView;
    private CameraSource cameraSource;

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop. Because RedirectQr is a sticky subscriber, a
        // GoToUsuarioQR posted earlier is delivered as soon as registration happens.
        EventBus.getDefault().register(this);
        // A camera view that is still INVISIBLE means initQR has not run. Once the first-time
        // permission flag is cleared, the permission is checked again here, for example on return
        // from the settings screen, and initQR runs only if it was granted.
        if( cameraView.getVisibility() == View.INVISIBLE && !vm.getPrimeraVezPermiso() ){
            verificarPermisos();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lector_q_r, container, false);

        img_cerrars_qr_reader = view.findViewById(R.id.img_cerrars_qr_reader);
        btn_ingreso_manual = view.findViewById(R.id.btn_ingreso_manual);
        img_cerrars_qr_reader.setOnTouchListener(this);
        btn_ingreso_manual.setOnTouchListener(this);

        cameraView = view.findViewById(R.id.camera_view);
        // INVISIBLE marks the scanner as not yet set up. onStart tests for it, and initQR switches
        // the view to VISIBLE at its end, after the surface callback is attached.
        cameraView.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Obtained before verificarPermisos, because the dialog and onStart read its first-time
        // permission flag. onStart runs only after this method, so vm is already set when onStart
        // reads it.
        vm = new ViewModelProvider(this).get(LectorQRFragmentVM.class);

        // The view model is given the activity and context before any detection or QR validation
        // can reach it.
        vm.setActivity(getActivity());
        vm.setContext(getContext());

        verificarPermisos();

    }

    /**
     * If the permission is held, scanning starts. If the system advises a rationale, the dialog
     * explains first. Otherwise the permission is requested, and onRequestPermissionsResult
     * continues the flow.
     */
    private void verificarPermisos() {

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            initQR();

        } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {

            explicarPermiso();

        } else {

            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);

        }

    }

    private void irAConfiguracion() {

        // Opens this app's details page in the system settings, where the user can grant the
        // camera by hand. On return, onStart checks again.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    private void explicarPermiso() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.permisos_camara)
                .setTitle(R.string.permisos)
                .setPositiveButton(R.string.aceptar_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first accept clears the flag and asks the system again. Each later
                        // accept goes to the settings screen instead.
                        if (vm.getPrimeraVezPermiso()) {

                            vm.setPrimeraVezPermiso(false);

                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);

                        } else {
                            irAConfiguracion();
                        }
                    }
                })
                .setNegativeButton(R.string.txt_cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel shows the camera error and closes the flow through the activity
                        // view model.
                        mostrarErrorYSalir();
                    }
                })
                .create()
                .show();


    }

    public void initQR() {

        // ALL_FORMATS makes the detector report every barcode type it supports, not only QR codes.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(getContext())
                .setBarcodeFormats(Barcode.ALL_FORMATS).build();

        cameraSource = new CameraSource
                .Builder(getContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setAutoFocusEnabled(true)
                .build();

        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {

                // The view model decides whether the camera starts. If start throws IOException,
                // the error is only logged and no preview is shown.
                if( vm.onSurfaceCreated() ){
                    try {
                        cameraSource.start(cameraView.getHolder());
                    } catch (IOException e) {
                        Log.e("CAMERA SOURCE", e.getMessage());
                    }
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

                // Stops the camera whenever the surface goes away, so it is free until the next
                // surfaceCreated.
                cameraSource.stop();

            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(@NonNull Detector.Detections<Barcode> detections) {

                // Every detection batch goes unfiltered to the view model.
                vm.onReceiveDetections(detections);

            }
        });

        cameraView.setVisibility(View.VISIBLE);

    }

    public void mostrarErrorYSalir() {
        // Needs an attached view for the snackbar, and a host that is InicioActivity for the cast.
        Snackbar.make(getView(), getContext().getString(R.string.error_camara), Snackbar.LENGTH_LONG).show();
        ((InicioActivity)getContext()).inicioVM.closeAll();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Acts only when the finger lifts. Returning false leaves the event unconsumed, so other
        // handling of the touch still runs.
        if( motionEvent.getAction() == MotionEvent.ACTION_UP ){
            switch (view.getId()) {
                case R.id.btn_ingreso_manual:

                        Bundle bundle = new Bundle();
                        // Tells the manual entry screen to open with the data section shown.
                        bundle.putBoolean("isCl_datos",true);
                        ((InicioActivity) getActivity()).inicioVM.navigateFragment( Acciones.DATOS_QR_MANUAL , bundle );
                    break;

                case R.id.img_cerrars_qr_reader:
                    ((InicioActivity)getContext()).onBackPressed();
                    break;
            }
        }

        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void RedirectQr(EventosRedirect.GoToUsuarioQR event) {

        // Removing the sticky event first keeps the same token from being delivered again on the
        // next registration in onStart.
        EventBus.getDefault().removeStickyEvent(EventosRedirect.GoToUsuarioQR.class);
        vm.validarQR(event.bundle.getString("tokenQR"));

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            case REQUEST_CODE_CAMERA_PERMISSION:

                // An empty result array, as when the request is interrupted, counts as a denial
                // and shows the explanation again.
                if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    initQR();

                } else {

                    explicarPermiso();

                }

                break;

        }

    }

}
