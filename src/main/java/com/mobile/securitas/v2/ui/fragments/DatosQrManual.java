/*
 * Handles manual guest entry when a QR cannot be used. On creation it requests the provider list
 * for the selected account and fills the spinner; if the request fails or the list is empty, the
 * action button is hidden. The button works in two steps tracked by isCl_datos. The first press
 * swaps the retry panel for the ID form. The second press sends the ID with the selected provider
 * and, on success, bundles the ResponseValidarQr and navigates to the DATOS_QR screen. The back
 * and close icons return to the ACCESO screen.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.model.Proveedor;
import com.mobile.securitas.v2.model.ResponseValidarQr;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DatosQrManual extends Fragment implements View.OnTouchListener, AdapterView.OnItemSelectedListener {

    private ImageView img_btn_volver_qr,img_cerrars_acceso_manual;
    private ConstraintLayout cl_datos,cl_volver;
    private EditText cedula;
    private Button btn_qr_manual;
    public static final String TAG = "DatosQrManual";
    /**
     * False until the first button press; after that, pressing the button submits the ID instead
     * of revealing the form.
     */
    private boolean isCl_datos;
    private List<Proveedor> proveedorList;
    private Spinner spinner_provedores;
    /**
     * Shares indexes with proveedorList: menu entry i is the razón social of provider i. This lets
     * onItemSelected map a spinner position back to a Proveedor.
     */
    private  ArrayList<String> listaMenuProv=new ArrayList<>();
    /**
     * Stays null until the spinner reports a selection with a visible child view.
     */
    private  Proveedor proveedorSelected;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_datos_qr_manual, container, false);
        spinner_provedores=root.findViewById(R.id.spinner_provedores);
        // The listener is attached before any adapter exists, so the selection the spinner makes
        // once getListaProveedores supplies options also reaches onItemSelected.
        spinner_provedores.setOnItemSelectedListener(this);
        // setElements must run first. setExtras may call accionBoton, which touches the form
        // views, and the provider callback may hide the button.
        setElements(root);
        setExtras();
        setHandleElements();
        getListaProveedores();
        return root;
    }

    //Cargar el listado de proveedores del cliente seleccionado
    private void  getListaProveedores(){
        Utils xUtils=new Utils(getContext());
        try {
            //Servicio para consultar los proveedores para validar la identificación
            String cuenta_imix=xUtils.getSelectedCuentaImix().getCuenta_imix();
            ApiInterface comodiApi = ApiClient.getClient().create(ApiInterface.class);
            // The call is asynchronous, so the spinner stays empty until onResponse fills it.
            Call<ContenedorResponse<List<Proveedor>> >  call = comodiApi.getListaProvedores(cuenta_imix);
            call.enqueue(new Callback<ContenedorResponse<List<Proveedor>>>() {
                @Override
                public void onResponse(Call<ContenedorResponse<List<Proveedor>>> call, Response<ContenedorResponse<List<Proveedor>>> response) {
                    if (!isAdded()) return; // the user already left this screen
                    // A non-200 status or a non-zero cd_error hides the button, as there is no
                    // provider to validate against.
                    if (response.code()!=HttpURLConnection.HTTP_OK) {
                        cancelarNavegacion();
                    }else{
                        // A cd_error of 0 in the response envelope means success. Any other code
                        // is handled like a failed request.
                        if (response.body().getError().getCd_error()==0) {
                            proveedorList=response.body().getData();
                            setMenuProveedores();
                        } else {
                            cancelarNavegacion();
                        }
                    }
                }
                @Override
                public void onFailure(Call<ContenedorResponse<List<Proveedor>>> call, Throwable t) {
                    // A sticky post keeps the toast event available to a subscriber that registers
                    // after it was posted.
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast("Error de conexión con el servidor. " ,true));
                    cancelarNavegacion();
                }
            });
        } catch (Exception e) {
        }
    }

    private void cancelarNavegacion() {
        btn_qr_manual.setVisibility(View.GONE);
    }

    //Cargar el listado del combo box
    private void setMenuProveedores(){
        // Labels are added in list order, so spinner positions line up with proveedorList.
        for (Proveedor proveedor : proveedorList) { //Crea el conjunto de opciones para el spinner
            listaMenuProv.add(proveedor.getRazon_social());
        }
        // With no providers there is nothing to validate against, so the button is hidden just as
        // on an error.
        if (listaMenuProv.isEmpty()) {
            cancelarNavegacion();
        }else{
            ArrayAdapter<String> arrayAdapter= new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listaMenuProv);
            spinner_provedores.setAdapter(arrayAdapter);
        }

    }

    private void setExtras() {
        if (getArguments()!=null)
        {
            // An "isCl_datos" argument of true jumps straight to the ID form, as if the button had
            // already been pressed once. A missing or false value keeps the retry panel.
            boolean booleanExtra = getArguments().getBoolean("isCl_datos",false);
            if (booleanExtra) {
                accionBoton();
            }
        }
    }

    private void setHandleElements() {
        img_cerrars_acceso_manual.setOnTouchListener(this);
        img_btn_volver_qr.setOnTouchListener(this);
        btn_qr_manual.setOnTouchListener(this);
    }

    private void setElements(View root) {
        img_cerrars_acceso_manual=root.findViewById(R.id.img_cerrars_acceso_manual);
        cl_datos = root.findViewById(R.id.cl_from_acceso);
        cedula=root.findViewById(R.id.et_cedula_acceso_manual);
        cl_volver=root.findViewById(R.id.cl_volver_a_intentar);
        img_btn_volver_qr=root.findViewById(R.id.img_btn_volver_qr);
        btn_qr_manual=root.findViewById(R.id.v2_btn_acceso_manual);
        cl_datos.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_UP, so a press fires once, on release. Returning false leaves the
        // event unconsumed, so the views keep their normal touch handling.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            int id = v.getId();
            // Both icons navigate through the activity's view model, so the host must be
            // InicioActivity for this cast to succeed.
            if (id == R.id.img_btn_volver_qr || id == R.id.img_cerrars_acceso_manual ) {
                ((InicioActivity)getContext()).inicioVM.navigateFragment(Acciones.ACCESO);
            }else if(id ==R.id.v2_btn_acceso_manual){
            accionBoton();
            }
        }
        return false;
    }

    private void accionBoton() {
        // The first call reveals the form and relabels the button "continue". Later calls submit
        // only if the ID field has text. For example, an empty field on the second press gets the
        // ID hint as its error and no request is sent.
        if (isCl_datos) { //Devuelve datos
            if (cedula.getText().length()>0) {
                envioManualVisitante();
            }else{
                cedula.setError(getResources().getString(R.string.hint_cedula));
            }
        } else {
            isCl_datos=true; //Continuar
            cl_volver.setVisibility(View.GONE);
            cl_datos.setVisibility(View.VISIBLE);
            btn_qr_manual.setText(getText(R.string.txt_continuar));
        }
    }

    //Enviar la cédula para confirmación
    //Envio de cedula de forma manual
    private void envioManualVisitante() {
        Utils xUtils=new Utils(getContext());
        try {
            //Servicio para validar la identificación
            xUtils.getCliente();
            String cuenta_imix=xUtils.getSelectedCuentaImix().getCuenta_imix();
            ApiInterface comodiApi = ApiClient.getClient().create(ApiInterface.class);
            // If no provider has been selected yet, proveedorSelected is null here. The exception
            // is caught and logged below, so no request goes out.
            Call<ContenedorResponse<ResponseValidarQr> >  call = comodiApi.validarQRManual(cedula.getText().toString(),cuenta_imix,proveedorSelected.getCd_proveedor());
            call.enqueue(new Callback<ContenedorResponse<ResponseValidarQr>>() {
                @Override
                public void onResponse(Call<ContenedorResponse<ResponseValidarQr>> call, Response<ContenedorResponse<ResponseValidarQr>> response) {
                    if (!isAdded()) return; // the user already left this screen
                    // A non-200 status shows the server error message. A 200 with a non-zero
                    // cd_error shows the invalid-user message.
                    if (response.code()!=HttpURLConnection.HTTP_OK) {
                        EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getResources().getString(R.string.txt_error_en_el_server) ,true));
                    }else{
                        if (response.body().getError().getCd_error()==0) {
                            Bundle bundle = new Bundle();
                            // The key must match the one the data screen reads:
                            // "responseValidarQr".
                            bundle.putSerializable("responseValidarQr", response.body().getData());
                            ((InicioActivity)getContext()).inicioVM.navigateFragment(Acciones.DATOS_QR,bundle);
                        }else{
                            EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getResources().getString(R.string.txt_usuario_no_valido),true));
                        }
                    }
                }
                @Override
                public void onFailure(Call<ContenedorResponse<ResponseValidarQr>> call, Throwable t) {
                    if (!isAdded()) return;
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getResources().getString(R.string.txt_error_en_el_server),true));
                }
            });
        } catch (Exception e) {
            Log.e("DatosQrManual", "Error al validar QR", e);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Child 0 is the view showing the current selection, and it is recoloured. The provider is
        // recorded only when that view exists, so a selection before the spinner has laid out its
        // child leaves proveedorSelected unchanged.
        TextView textView=(TextView) parent.getChildAt(0)  ;
        if (textView!=null) {
            textView.setTextColor(getContext().getColor(R.color.v2_secondary_white));
            proveedorSelected=proveedorList.get(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
