/*
 * A dialog for choosing a duration in hours, minutes and seconds and storing it as total seconds
 * under one of two keys. show(tipo) first lets Dialog run onCreate to build the views, then loads
 * the stored value for that tipo into the three pickers and records the tipo in TIPO_ACTIVO.
 * Accepting writes the pickers' total back under the same key and notifies the optional callback
 * through onAceptar. The plain show() leaves TIPO_ACTIVO unchanged, and while it is still 0,
 * accepting saves nothing.
 */
package com.mobile.securitas.sistemarastreomobile.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.domain.intefaces.IActionDialogPicker;

import java.util.concurrent.TimeUnit;

public class v2_PickerDialogFragment extends Dialog implements
        android.view.View.OnClickListener {

    public Dialog d;
    public Button yes, no;
    public NumberPicker horas,minutos,segundos;
    Context context;
    Utils xutils;
    int def_hora,def_minuto,def_segundo;
    IActionDialogPicker callBack;

    /**
     * These values select the key: 1 for tiempoRecordatorio and 2 for tiempoActivo. TIPO_ACTIVO
     * starts at 0, which matches neither.
     */
    public static final int ENCAMINO_TIEMPO_RECORDATORIO=1;
    public static final int ENCAMINO_TIEMPO_ACTIVO=2;
    public int TIPO_ACTIVO=0;

    public IActionDialogPicker getCallBack() {
        return callBack;
    }

    public void setCallBack(IActionDialogPicker callBack) {
        this.callBack = callBack;
    }

    /**
     * The three defaults only seed the pickers in setComponentes. show(int) overwrites them with
     * the stored value.
     */
    public v2_PickerDialogFragment(Context context,int hora,int minuto, int segundo) {
        super(context);
        this.context = context;
        def_hora=hora;
        def_minuto=minuto;
        def_segundo=segundo;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_time_picker);
        xutils = new Utils(context);

        setComponentes();
    }

    private void setComponentes(){

        yes = findViewById(R.id.btnAlertSi);
        no = findViewById(R.id.btnAlertNo);
        horas=findViewById(R.id.numberPickerHora);
        minutos=findViewById(R.id.numberPickerMinuto);
        segundos=findViewById(R.id.numberPickerSegundo);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        // These ranges cap a choice at 23:59:59, so the largest value that can be saved is 86399
        // seconds.
        horas.setMinValue(0);
        horas.setMaxValue(23);
        horas.setValue(def_hora);

        minutos.setMinValue(0);
        minutos.setMaxValue(59);
        minutos.setValue(def_minuto);

        segundos.setMinValue(0);
        segundos.setMaxValue(59);
        segundos.setValue(def_segundo);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Cancel saves nothing and calls onCancelar. Both buttons dismiss the dialog.
            case R.id.btnAlertNo:
                if (callBack!=null){
                    callBack.onCancelar();
                }
                break;
            case R.id.btnAlertSi:

                guardarCambios();
                if (callBack!=null){
                    callBack.onAceptar();
                }

                break;
            default:
                break;
        }
        dismiss();
    }

    private void  guardarCambios(){

        // Example: 1 h, 2 min and 5 s give 5 + 120 + 3600 = 3725 seconds.
        long time=segundos.getValue() + TimeUnit.MINUTES.toSeconds(minutos.getValue()) + TimeUnit.HOURS.toSeconds(horas.getValue());

        // Only the two known types write a value. With TIPO_ACTIVO still 0 nothing is stored,
        // although onAceptar is still called.
        switch (TIPO_ACTIVO){
            case ENCAMINO_TIEMPO_RECORDATORIO:
                xutils.editorDatos.putLong("tiempoRecordatorio",time);
                xutils.editorDatos.apply();
                break;
            case ENCAMINO_TIEMPO_ACTIVO:
                xutils.editorDatos.putLong("tiempoActivo",time);
                xutils.editorDatos.apply();
                break;
        }


    }

    public void show(int tipo) {

        // Must come first: the first show runs onCreate, which creates xutils and the pickers used
        // below.
        super.show();
        String[] times=new String[3];


        // If nothing is stored, the defaults are 15 for tiempoRecordatorio and 30 for
        // tiempoActivo. The formatted text must split on ':' into at least three integers. Any
        // other tipo leaves times full of nulls, so parseInt throws.
        switch (tipo){
            case ENCAMINO_TIEMPO_RECORDATORIO:
                times=  xutils.formatTimeSecond(
                        xutils.Datos.getLong("tiempoRecordatorio",15)
                    ).toString().split(":");
                TIPO_ACTIVO=ENCAMINO_TIEMPO_RECORDATORIO;
               break;

            case ENCAMINO_TIEMPO_ACTIVO:
                times=  xutils.formatTimeSecond(
                        xutils.Datos.getLong("tiempoActivo",30)
                    ).toString().split(":");
                TIPO_ACTIVO=ENCAMINO_TIEMPO_ACTIVO;

                break;

        }

        horas.setValue(Integer.parseInt( times[0]) );
        minutos.setValue(Integer.parseInt( times[1]) );
        segundos.setValue(Integer.parseInt( times[2]) );

    }
}
