/*
 * Serves the taps of a more-options menu: most onClick methods build an explicit Intent for one
 * activity class and start it from the Context given at construction, and onClickUbicarMiCasa does
 * nothing. The logout path asks Firebase to delete the installation on a separate thread, clears
 * the local session through Utils, then starts Loggin as the root of a fresh task. The Context and
 * the Utils built from it are the only state shared by the methods.
 */
package com.mobile.securitas.sistemarastreomobile.views.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.google.firebase.installations.FirebaseInstallations;
import com.mobile.securitas.sistemarastreomobile.activities.AdminUsu;
import com.mobile.securitas.sistemarastreomobile.activities.Calendario;
import com.mobile.securitas.sistemarastreomobile.activities.ConfigEnCaminoActivity;
import com.mobile.securitas.sistemarastreomobile.activities.Contactame;
import com.mobile.securitas.sistemarastreomobile.activities.DatosPropietario;
import com.mobile.securitas.sistemarastreomobile.activities.EnviarCorreoActivity;
import com.mobile.securitas.sistemarastreomobile.activities.Loggin;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;

public class MasOpcionesViewModel extends ViewModel {
    private Context context;
    private Utils xutil;


    /**
     * The same Context is used for every startActivity call and to build Utils.
     */
    public MasOpcionesViewModel(Context context) {
        this.context = context;
        this.xutil = new Utils(context);
    }

    public void onClickMisDatos() {
        // The instance is made only to read its class; the Intent gets nothing else from it.
        DatosPropietario datosPropietario = new DatosPropietario();
        Intent intent = new Intent(context, datosPropietario.getClass());
        context.startActivity(intent);
    }
    public void onClickConfigEnCamino() {
        Intent intent = new Intent(context, ConfigEnCaminoActivity.class);
        context.startActivity(intent);
    }
    public void onClickAdminUsuarios() {
        Intent intent = new Intent(context, AdminUsu.class);
        context.startActivity(intent);
    }
    public void onClickEnviarCorreo() {
        // The label passed here never reaches the started activity, since only the class goes into
        // the Intent.
        EnviarCorreoActivity correo = new EnviarCorreoActivity("Enviar Correo");
        Intent intent = new Intent(context, correo.getClass());
        context.startActivity(intent);
    }
    public void onClickUbicarMiCasa() {
    }
    public void onClickSugerencias() {
        // As with the mail screen, the "Sugerencias" label stays on this throwaway instance and is
        // not put into the Intent.
        Contactame contacto = new Contactame("Sugerencias");
        Intent intent = new Intent(context, contacto.getClass());
        context.startActivity(intent);
    }

    public void onClickAgenda(){
        Intent intent = new Intent(context, Calendario.class);
        context.startActivity(intent);
    }

    public void onClickCerrarSesion() {
        try {
            // Borrar token al cerrar sesión
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FirebaseInstallations.getInstance().delete();
                }
            }).start();

        } catch (Exception e) {
            Log.e("ERROR", "Error al eliminar FirebaseInstanceId", e);
        }
        xutil.Desloguear();
        Intent intent = new Intent(context, Loggin.class);
        // CLEAR_TASK with NEW_TASK removes every activity of the existing task and makes Loggin
        // its root, so Back cannot return to the menu; NEW_TASK also lets startActivity run from a
        // non-activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
