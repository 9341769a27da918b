/*
 * Drives the home screen. The constructor loads the button configuration into LiveData, keeping a
 * default until the server answers. It also routes button codes from the activity, through
 * IInicioActivity, either to the panic handlers or to navigateFragment. navigateFragment turns an
 * Acciones code into a new fragment that replaceFragment puts into the container through the
 * shared FragmentManager. The longclick flag carries state between panic taps and long presses:
 * each handler's return value is written back into it, and the next call reads it.
 */
package com.mobile.securitas.v2.viewmodel;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mobile.securitas.sistemarastreomobile.Initializer;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.UsuarioMonitoreo;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.sistemarastreomobile.utilities.VibrateUtils;
import com.mobile.securitas.v2.domain.intefaces.IInicioActivity;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.model.ConfigBotonesApp;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.activitys.v2_BaseActivity;
import com.mobile.securitas.v2.ui.fragments.Agenda;
import com.mobile.securitas.v2.ui.fragments.DatosInivitadoQR;
import com.mobile.securitas.v2.ui.fragments.DatosQrManual;
import com.mobile.securitas.v2.ui.fragments.DiaAgendaFragment;
import com.mobile.securitas.v2.ui.fragments.ErrorMonitoreoFragment;
import com.mobile.securitas.v2.ui.fragments.EventoGeneradoFragment;
import com.mobile.securitas.v2.ui.fragments.InvitacionGeneradaFragment;
import com.mobile.securitas.v2.ui.fragments.InvitacionParticularFragment;
import com.mobile.securitas.v2.ui.fragments.LectorQRFragment;
import com.mobile.securitas.v2.ui.fragments.ListaInvitacionParticularFragment;
import com.mobile.securitas.v2.ui.fragments.ListaVisitantes;
import com.mobile.securitas.v2.ui.fragments.NuevaReservaFragment;
import com.mobile.securitas.v2.ui.fragments.NuevaReservaInvitadosFragment;
import com.mobile.securitas.v2.ui.fragments.NuevoEventoHoraFragment;
import com.mobile.securitas.v2.ui.fragments.NuevoEventoInvitadoFragment;
import com.mobile.securitas.v2.ui.fragments.NuevoEventoNombreFragment;
import com.mobile.securitas.v2.ui.fragments.PanicoEnviadoFragment;
import com.mobile.securitas.v2.ui.fragments.ReservasCalendarioFragment;
import com.mobile.securitas.v2.ui.fragments.ServicioCalendarioFragment;
import com.mobile.securitas.v2.ui.fragments.SolicitudDeServicioFragment;
import com.mobile.securitas.v2.ui.fragments.SolicitudServicioGeneradaFragment;
import com.mobile.securitas.v2.ui.fragments.SubtipoDeServicioFragment;
import com.mobile.securitas.v2.ui.fragments.TimerFragment;
import com.mobile.securitas.v2.ui.fragments.TipoDeServicioFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InicioVM extends ViewModel implements IInicioActivity {

    /**
     * Written back from each panic handler's return value; it is true after a long press and false
     * after a short tap.
     */
    public boolean longclick = false;
    public boolean eventPanico = false;
    public FragmentManager fragmentManager;
    public ImageView imageViewMainMenuSelector;
    /**
     * Pixel offsets for the panic toasts, which are placed at the bottom of the screen.
     */
    protected int toasx = 0;
    protected int toasy = 50;
    private Utils xutil = new Utils(Initializer.getAppContext());
    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

    public final MutableLiveData<ConfigBotonesApp> configBotonesAppMutableLiveData = new MutableLiveData<ConfigBotonesApp>(null);


    public InicioVM(FragmentManager fragmentManager, ImageView imageViewMainMenuSelector) {
        this.fragmentManager = fragmentManager;
        this.imageViewMainMenuSelector = imageViewMainMenuSelector;

        // The view has a non-null default config to observe before the request below completes.
        this.configBotonesAppMutableLiveData.setValue(new ConfigBotonesApp());

        Call<ContenedorResponse<ConfigBotonesApp>> call = apiService.getConfiguracionBoton();
        call.enqueue(new Callback<ContenedorResponse<ConfigBotonesApp>>() {
            @Override
            public void onResponse(Call<ContenedorResponse<ConfigBotonesApp>> call, Response<ContenedorResponse<ConfigBotonesApp>> response) {
                // Retrofit on Android runs callbacks on the main thread, which setValue requires.
                // A non-2xx answer has no body, and the default config stays.
                if (response.body() != null) configBotonesAppMutableLiveData.setValue(response.body().getData());
            }

            @Override
            public void onFailure(Call<ContenedorResponse<ConfigBotonesApp>> call, Throwable t) {
                Log.e("InicioVM", "Error al obtener configuración", t);
            }
        });
    }


    public void onClickCustomButton(Context context) {
        // The positive button opens the app whose package is named in the code.
        new AlertDialog.Builder(context)
                .setTitle("SecuritasHome")
                .setMessage(Html.fromHtml(context.getString(R.string.text_dialog_custom_button),Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(R.string.txt_continuar,(dialog, which) -> {
                    try{
                        // When that package is not installed, getLaunchIntentForPackage gives no
                        // Intent and starting it throws, so the catch opens the package's store
                        // page in a browser or store app.
                        context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.alarm.alarmmobile.android.securitas"));
                    }catch (Exception ex){
                        context.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse("https://play.google.com/store/apps/details?id="+"com.alarm.alarmmobile.android.securitas")));
                    }
                } )
                .setNegativeButton(R.string.txt_cancelar, (dialog, which) -> {

                })
                .show();
    }
    /**
     * A short tap never raises an alert: it vibrates and shows a hint to hold the button, and only
     * does so when no long press is flagged. It returns false, which the caller stores in
     * longclick, so a later long press is allowed again.
     */
    public boolean onClickPanico(Context context,boolean xlongclick, Toast toast) {
        if (!xlongclick) {
            new VibrateUtils().vibrateOnClick(context);
            if (toast != null) {
                toast.cancel();
            }
            // The new toast is also kept in the activity's curretToas, the reference the caller
            // passes on the next tap, so that tap can cancel it.
            toast = Toast.makeText(context, context.getText(R.string.mantener_precionado_alerta), Toast.LENGTH_SHORT);
            if (context instanceof InicioActivity) ((InicioActivity) context).curretToas = toast;
            toast.setGravity(Gravity.BOTTOM, toasx, toasy);
            toast.show();
        }
        return false;
    }
    public boolean onLongClickPanico(Context context,boolean xlongclick, Toast toast) {

        // If monitoring is not set up, validarMonitoreo has already shown the error fragment, and
        // nothing else happens here.
        if (validarMonitoreo()) {
            // A long press while longclick is already true does nothing. For example, two long
            // presses in a row act once, and a short tap in between resets the flag.
            if (!xlongclick) {
                if (toast != null) {
                    toast.cancel();
                }
                ((InicioActivity) context).getPermisos(Manifest.permission.ACCESS_FINE_LOCATION, v2_BaseActivity.MY_PERMISSIONS_REQUEST_ACCESS_GPS);
                toast = Toast.makeText(context, context.getText(R.string.enviando_alerta), Toast.LENGTH_SHORT);
                ((InicioActivity) context).curretToas = toast;
                toast.setGravity(Gravity.BOTTOM, toasx, toasy);
                toast.show();
                new VibrateUtils().vibrateOnLongClick(context);
            }
        }

        // True is returned even when nothing was done, so after any long press longclick stays set
        // until the next short tap.
        return true;
    }
    /**
     * Has a side effect: when the client's cuenta_mastermind is null or empty, it navigates to the
     * monitoring error fragment before returning false.
     */
    public boolean validarMonitoreo() {
        UsuarioMonitoreo xmonitoreo = xutil.getCliente();
        if (xmonitoreo.getCuenta_mastermind() == null || xmonitoreo.getCuenta_mastermind().isEmpty()) {
            //Mostrar el error de monitoreo
            navigateFragment(Acciones.ERROR_MONITOREO);
            return false;
        }
        return true;
    }

    public void navigateFragment(int accion ) {
        navigateFragment( accion,null);
    }
    /**
     * Creates a new fragment for each call. The three special, technical and VIP service codes
     * share one fragment, and accion must be one of the listed codes. The Bundle, possibly null,
     * becomes the fragment's arguments, and the main menu selector is hidden after each
     * navigation.
     */
    public void navigateFragment(int accion, Bundle bundle) {
        Fragment fragment = null;

        switch (accion) {
            case Acciones.ENCAMINO:
                fragment = new TimerFragment();
                break;
            case Acciones.AGENDA:
                fragment = new Agenda();
                break;
            case Acciones.SERVICIOS:
                fragment = new TipoDeServicioFragment();
                break;
            case Acciones.ACCESO:
                fragment = new LectorQRFragment();
                break;
            case Acciones.SERVICIO_TIPO_ESPECIAL:
            case Acciones.SERVICIO_TIPO_TECNICO:
            case Acciones.SERVICIO_TIPO_VIP:
                fragment = new SubtipoDeServicioFragment();
                break;
            case Acciones.SOLICITUD_SERVICIO:
                fragment = new SolicitudDeServicioFragment();
                break;
            case Acciones.PANICO_ENVIADO:
                fragment = new PanicoEnviadoFragment();
                break;
            case Acciones.DIA_AGENDA:
                fragment = new DiaAgendaFragment();
                break;
            case Acciones.AGENDA_AGREGAR_INVITADO:
                fragment = new ListaInvitacionParticularFragment();
                break;
            case Acciones.AGENDA_AGREGAR_EVENTO:
                fragment = new NuevoEventoHoraFragment();
                break;
            case Acciones.DATOS_QR:
                fragment = new DatosInivitadoQR();
                break;
            case Acciones.DATOS_QR_MANUAL:
                fragment = new DatosQrManual();
                break;
            case Acciones.LISTA_VISITANTES:
                fragment = new ListaVisitantes();
                break;
            case Acciones.RESERVAS_CALENDARIO:
                fragment = new ReservasCalendarioFragment();
                break;
            case Acciones.SERVICIO_CALENDARIO:
                fragment = new ServicioCalendarioFragment();
                break;
            case Acciones.NUEVA_RESERVA:
                fragment = new NuevaReservaFragment();
                break;
            case Acciones.NUEVA_RESERVA_INVITADOS:
                fragment = new NuevaReservaInvitadosFragment();
                break;
            case Acciones.NUEVA_INVITACION_PARTICULAR:
                fragment = new InvitacionParticularFragment();
                break;
            case Acciones.NUEVA_INVITACION_PARTICULAR_GENERADA:
                fragment = new InvitacionGeneradaFragment();
                break;
            case Acciones.AGENDA_AGREGAR_EVENTO_NOMBRE:
                fragment = new NuevoEventoNombreFragment();
                break;
            case Acciones.AGENDA_AGREGAR_EVENTO_INVITADO:
                fragment = new NuevoEventoInvitadoFragment();
                break;
            case Acciones.AGENDA_AGREGAR_EVENTO_OK:
                fragment = new EventoGeneradoFragment();
                break;
            case Acciones.ERROR_MONITOREO:
                fragment = new ErrorMonitoreoFragment();
                break;
            case Acciones.SERVICIO_GENERADO:
                fragment = new SolicitudServicioGeneradaFragment();
                break;

        }

        fragment.setArguments(bundle);

        InicioVM.this.replaceFragment(fragment);
        imageViewMainMenuSelector.setVisibility(View.GONE);
    }
    public void replaceFragment(Fragment fragment) {
        if (fragment == null) return;

        // The class name is the back-stack name, so each fragment class has at most one entry
        // added by this method.
        String backStateName = fragment.getClass().getName();
        //fragment not in backstack, create it.
        if (!fragmentManager.popBackStackImmediate(backStateName, 0)) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_conteiner, fragment);
            transaction.addToBackStack(backStateName);
            transaction.commit();
        }
    }

    public void closeAll() {
        // A null name with the inclusive flag pops every entry, back to the activity's base state.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void llamarAccionOnClick(int codigoBoton,Context context, Toast toast) {
        // Button codes share values with the Acciones constants, which is why the default case can
        // pass them straight to navigateFragment.
        switch (codigoBoton){
            // Botón de pánico
            case Acciones.PANICO:
                eventPanico = true;
                longclick = onClickPanico(context,longclick,toast);
                break;
            // En camino y tipo de servicio requieren monitoreo
            case Acciones.ENCAMINO:
            case Acciones.SERVICIOS:
                // validarMonitoreo shows the error fragment itself, so nothing more is needed when
                // it fails.
                if(validarMonitoreo()){
                    navigateFragment(codigoBoton);
                }
                break;
            default:
                navigateFragment(codigoBoton);
                break;
        }
    }

    @Override
    public void llamarAccionOnLongClick(int codigoBoton,Context context, Toast toast) {
        // Only the panic button reacts to a long press; any other code is ignored.
        switch (codigoBoton) {
            // Botón de pánico
            case Acciones.PANICO:
                longclick = onLongClickPanico(context,longclick, toast);
                break;
        }
    }
}
