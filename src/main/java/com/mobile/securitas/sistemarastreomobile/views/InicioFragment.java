/*
 * Home-screen fragment that wires five buttons to actions: Contactame opens its own screen, two
 * buttons open ServicioEspecial with different titles, a long press on the panic button asks the
 * BaseActivity host for fine-location permission and shows a sending toast, and a long press on
 * the en-route button opens TimerActivity. Plain taps on the panic and en-route buttons only show
 * a hint toast telling the user to hold. The shared longclick flag ties each long press to the tap
 * that follows it, and curretToas keeps the last toast so a new hint can cancel it. Gaining focus
 * posts a notification event on the default EventBus.
 */
package com.mobile.securitas.sistemarastreomobile.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.BaseActivity;
import com.mobile.securitas.sistemarastreomobile.activities.Contactame;
import com.mobile.securitas.sistemarastreomobile.activities.ServicioEspecial;
import com.mobile.securitas.sistemarastreomobile.activities.TimerActivity;
import com.mobile.securitas.sistemarastreomobile.services.NotificacionFirebaseMessagingService;
import com.mobile.securitas.sistemarastreomobile.views.viewmodel.IFocusFragmentInterface;

import org.greenrobot.eventbus.EventBus;

public class InicioFragment extends Fragment implements IFocusFragmentInterface {

    /**
     * Last toast shown; hint taps cancel it first so repeated taps do not queue up a backlog of
     * messages, while the long-press toast replaces it without cancelling.
     */
    protected Toast curretToas =null;
    private Button btnContactame;
    private Button btnServicioEspecial;
    private Button btnPanico;
    private Button btnEnviarTecnico;
    private Button btnEnCamino;
    /**
     * Set by a long press and cleared by the next tap, or after one second for the en-route
     * button, so the tap Android delivers when onLongClick returns false shows no hint.
     */
    private boolean longclick=false;

    /**
     * Offsets for the Gravity.BOTTOM toasts: no horizontal shift, 125 pixels up from the bottom
     * edge.
     */
    protected int toasx = 0;
    protected int toasy = 125;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inicio, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setElementos();
        setHandlerElements();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void setHandlerElements() {
        btnContactame.setOnClickListener(onClickContacteme);
        btnServicioEspecial.setOnClickListener(onClickServicioEspecial);
        btnPanico.setOnClickListener(onClickPanico);
        btnPanico.setOnLongClickListener(onLongClickPanico);
        btnEnCamino.setOnClickListener(onClickEnCamino);
        btnEnCamino.setOnLongClickListener(onLongClickEnCamino);
        btnEnviarTecnico.setOnClickListener(onClickEnviarTecnico);

    }

    /**
     * Buttons are looked up through the hosting activity's view tree, so the ids must be unique
     * there; this must run before setHandlerElements, which would throw a NullPointerException on
     * a null button.
     */
    private void setElementos() {
        btnContactame = getActivity().findViewById(R.id.btnContactame);
        btnServicioEspecial = getActivity().findViewById(R.id.btnServicioEspecial);
        btnPanico = getActivity().findViewById(R.id.btnPanico);
        btnEnCamino = getActivity().findViewById(R.id.btnEnCamino);
        btnEnviarTecnico = getActivity().findViewById(R.id.btnEnviarTecnico);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    private View.OnClickListener onClickPanico = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // After a long press the release also arrives here, because onLongClickPanico returns
            // false; the flag skips the hint in that case and is reset below either way.
            if(longclick==false){
                if(curretToas!=null){
                    curretToas.cancel();
                }
                curretToas=Toast.makeText(getContext(),getText(R.string.mantener_precionado_alerta),Toast.LENGTH_SHORT);
                curretToas.setGravity(Gravity.BOTTOM, toasx, toasy);
                curretToas.show();

            }

            longclick=false;

        }
    };



    /**
     * Casts the host to BaseActivity and asks it for fine-location permission with request code 2,
     * then shows the sending toast. Returning false leaves the gesture unconsumed, so
     * onClickPanico also runs on release and clears longclick.
     */
    private View.OnLongClickListener onLongClickPanico = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            ((BaseActivity) getActivity()).getPermisos(Manifest.permission.ACCESS_FINE_LOCATION, 2);

            curretToas=Toast.makeText(getContext(),getString(R.string.enviando_alerta),Toast.LENGTH_SHORT);
            curretToas.setGravity(Gravity.BOTTOM, toasx, toasy);
            curretToas.show();
            longclick=true;
            return false;
        }
    };


    private View.OnClickListener onClickContacteme = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            longclick=false;
            // The instance only supplies its class to the Intent; the title passed to its
            // constructor is not carried in the Intent. Request code 0 is shared by every screen
            // opened from this fragment.
            Contactame contactanos = new Contactame("Contáctame");
            Intent nextActivity = new Intent(getActivity(), contactanos.getClass());
            startActivityForResult(nextActivity, 0);
        }
    };


    private View.OnClickListener onClickServicioEspecial = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            longclick=false;
            ServicioEspecial servicioespecial = new ServicioEspecial("Servicio Especial");
            Intent nextActivity = new Intent(getActivity(), servicioespecial.getClass());
            startActivityForResult(nextActivity, 0);
        }
    };

    private View.OnClickListener onClickEnCamino = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(longclick==false){
                if(curretToas!=null){
                    curretToas.cancel();
                }
                curretToas=Toast.makeText(getContext(),getText(R.string.mantener_precionado_cuenta_regesiva),Toast.LENGTH_LONG);
                curretToas.setGravity(Gravity.BOTTOM, toasx, toasy);
                curretToas.show();
            }
            longclick=false;
        }
    };




    private View.OnLongClickListener onLongClickEnCamino = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Intent nextActivity = new Intent(getActivity(), TimerActivity.class);
            startActivityForResult(nextActivity, 0);
            longclick=true;

            // The Handler posts to this thread's looper; after 1000 ms longclick is cleared even
            // if no tap followed, so a later plain tap still gets the hint.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    longclick=false;
                }
            }, 1000);
            return false;
        }
    };


    private View.OnClickListener onClickEnviarTecnico = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same target activity as onClickServicioEspecial; only the constructor's title
            // differs, and it is not passed in the Intent.
            ServicioEspecial servicioespecial = new ServicioEspecial("Enviar Técnico");
            Intent nextActivity = new Intent(getActivity(), servicioespecial.getClass());
            startActivityForResult(nextActivity, 0);
        }
    };

    @Override
    public void onFocusFragment() {
        Log.e("SSSS", "VISIBLEEE Inicio Fragment");
        // Each time this tab gains focus, a new NotificacionEvent goes to the default EventBus for
        // whatever subscribers are registered.
        EventBus.getDefault().post(new NotificacionFirebaseMessagingService.NotificacionEvent());
    }

    @Override
    public void lostFocusFragment() {
      Log.e("SSSS", "INVISIBLE NO SE MUESTRAA Inicio Fragment");
    }
}
