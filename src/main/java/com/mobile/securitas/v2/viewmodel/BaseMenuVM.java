/*
 * Provides the actions behind the app's side menu. Each onClick method builds an explicit Intent
 * from the Context passed to the constructor and starts that screen. onClickCerrarSesion and
 * onCerrarSesion both delete the Firebase installation on a background thread and clear the
 * session through the shared Utils instance. The first also sends the user to the login screen,
 * while the second leaves navigation to its caller. showItemsMenu maps the integer codes declared
 * at the top to menu item ids and makes those items visible.
 */
package com.mobile.securitas.v2.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.lifecycle.ViewModel;

import com.google.firebase.installations.FirebaseInstallations;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.ConfigEnCaminoActivity;
import com.mobile.securitas.sistemarastreomobile.activities.DatosPropietario;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.sistemarastreomobile.activities.AdminUsu;
import com.mobile.securitas.sistemarastreomobile.activities.Contactame;
import com.mobile.securitas.sistemarastreomobile.activities.EnviarCorreoActivity;
import com.mobile.securitas.v2.ui.activitys.Loggin;
import com.mobile.securitas.v2.ui.activitys.RecuperarPass;
import com.mobile.securitas.v2.ui.activitys.Registrarse;
import com.mobile.securitas.v2.ui.fragments.Agenda;

import java.util.List;

public class BaseMenuVM extends ViewModel {
    /**
     * Menu codes that callers pass to showItemsMenu; each value maps to exactly one navigation
     * item id in the switch there.
     */
    public static final int MIS_DATOS = 1;
    public static final int EN_CAMINO = 2;
    public static final int ADMINISTRAR_USUARIO = 3;
    public static final int ENVIO_CORREO = 4;
    public static final int SUGERENCIAS = 5;
    public static final int VER_INVITACION = 6;
    public static final int CERRAR_SESSION = 7;
    public static final int RECUPERAR_CONTRASENIA = 8;
    public static final int REGISTRARSE = 9;
    public static final int AGENDA = 10;

    /**
     * Built from the same Context in the constructor; the logout methods use it to clear the
     * stored session.
     */
    private Utils xutil;
    /**
     * Every Intent is created from and started with this Context, so it must be able to start
     * activities for as long as the view model is used.
     */
    private Context context;

    public BaseMenuVM(Context context) {
        this.context = context;
        this.xutil = new Utils(context);
    }

    public void onClickMisDatos(){
        DatosPropietario datosPropietario = new DatosPropietario();
        // Only the runtime class of the instance matters to the Intent; the instance built on the
        // line above is not passed to the new screen.
        Intent xdatospropietario = new Intent(context, datosPropietario.getClass());
        context.startActivity(xdatospropietario);
    }
    public void onClickConfigEnCamino(){
        Intent xconfigEnCamino = new Intent(context, ConfigEnCaminoActivity.class);
        context.startActivity(xconfigEnCamino);
    }
    public void onClickAdminUsuarios(){
        Intent xAdmUsuario = new Intent(context, AdminUsu.class);
        context.startActivity(xAdmUsuario);
    }
    public void onClickEnviarCorreo(){
        // The title string is given only to this throwaway instance; the Intent carries no extras,
        // so the started activity does not receive it through this Intent.
        EnviarCorreoActivity enviarCorreoActivity = new EnviarCorreoActivity(context.getString(R.string.txt_titulo_envio_correo));
        Intent xcorreo = new Intent(context, enviarCorreoActivity.getClass());
        context.startActivity(xcorreo);
    }
    public void onClickSugerencias(){
        Contactame contactame = new Contactame(context.getString(R.string.txt_titulo_sugerencias));
        Intent xcontactame = new Intent(context, contactame.getClass());
        context.startActivity(xcontactame);
    }

    public void onClickUbicarMiCasa() {
    }
    /**
     * The target is passed to the Intent as a class like the activity targets, so it must be
     * declared as an activity for startActivity to resolve it.
     */
    public void onClickAgenda() {
        Intent xagenda = new Intent(context,Agenda.class);
        context.startActivity(xagenda);
    }
    public void onClickRegistrarse() {
        Intent xreg = new Intent(context, Registrarse.class);
        context.startActivity(xreg);
    }
    public void onClickCambiaPass(){
        Intent xcambiapass = new Intent(context, RecuperarPass.class);
        context.startActivity(xcambiapass);
    }

    public void onClickCerrarSesion() {
        // Eliminar el ID de instancia de Firebase Installations
        try {
            // Usar un hilo separado para la operación de red
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FirebaseInstallations.getInstance().delete();
                }
            }).start();
        } catch (Exception e) {
            // Only exceptions thrown while creating or starting the thread reach this catch;
            // anything raised inside run() happens on the other thread.
            Log.e("ERROR", "Error al eliminar FirebaseInstanceId", e);
        }

        // Desloguear al usuario
        xutil.Desloguear();

        // Redirigir a la pantalla de Login
        Intent xlogin = new Intent(context, Loggin.class);
        // Used together with NEW_TASK, CLEAR_TASK removes the existing task before login starts,
        // so Back cannot return to screens that were opened while logged in.
        xlogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        xlogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        xlogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(xlogin);
    }
    /**
     * Same cleanup as onClickCerrarSesion without starting the login screen, for callers that
     * handle navigation themselves.
     */
    public void onCerrarSesion() {
        // Eliminar el ID de instancia de Firebase Installations
        try {
            // Usar un hilo separado para la operación de red
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FirebaseInstallations.getInstance().delete();
                }
            }).start();
        } catch (Exception e) {
            Log.e("ERROR", "Error al eliminar FirebaseInstanceId", e);
        }

        // Desloguear al usuario
        xutil.Desloguear();
    }

    /**
     * Only turns items on and never hides any, so items missing from the list keep whatever
     * visibility the menu already had. Codes outside 1 to 10 fall through the switch and are
     * ignored, and repeated codes do no harm. For example, [1, 7] shows the Mis datos and Cerrar
     * sesión items. Each matching id must exist in the menu, since the returned MenuItem is used
     * without a null check.
     */
    public void showItemsMenu(List<Integer> itemsList, Menu menu) {
        for (int item : itemsList) {
            switch (item) {
                case AGENDA:
                    MenuItem agenda = menu.findItem(R.id.nav_item_agenda);
                    agenda.setVisible(true);
                break;
                case MIS_DATOS:
                    MenuItem mis_datos_menu = menu.findItem(R.id.nav_item_mis_datos);
                    mis_datos_menu.setVisible(true);
                break;
                case EN_CAMINO:
                    MenuItem en_camino_menu = menu.findItem(R.id.nav_item_en_camino);
                    en_camino_menu.setVisible(true);
                break;
                case ADMINISTRAR_USUARIO:
                    MenuItem adm_usu_menu = menu.findItem(R.id.nav_item_adm);
                    adm_usu_menu.setVisible(true);
                break;
                case ENVIO_CORREO:
                    MenuItem envio_correo_menu = menu.findItem(R.id.nav_item_correo);
                    envio_correo_menu.setVisible(true);
                break;
                case SUGERENCIAS:
                    MenuItem sugerencia_menu = menu.findItem(R.id.nav_item_sugerencias);
                    sugerencia_menu.setVisible(true);
                break;
                case VER_INVITACION:
                    MenuItem ver_invitacion_menu = menu.findItem(R.id.nav_item_invitaciones);
                    ver_invitacion_menu.setVisible(true);
                break;
                case CERRAR_SESSION:
                    MenuItem cerrar_sesion_menu = menu.findItem(R.id.nav_item_cerrar_sesion);
                    cerrar_sesion_menu.setVisible(true);
                break;
                case RECUPERAR_CONTRASENIA:
                    MenuItem recuperar_contrasenia_menu = menu.findItem(R.id.nav_item_recuperar_pass);
                    recuperar_contrasenia_menu.setVisible(true);
                break;
                case REGISTRARSE:
                    MenuItem registrar_menu = menu.findItem(R.id.nav_item_registrarse);
                    registrar_menu.setVisible(true);
                break;
            }
        }
    }
}
