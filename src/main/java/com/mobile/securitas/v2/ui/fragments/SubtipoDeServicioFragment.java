/*
 * Shows the child service types of one service type chosen on an earlier screen. onCreateView
 * reads the parent TipoServicioApp from the "tipo_de_servicio" argument, binds the views, starts
 * the request for the children and sets the title, in that order. The title and the request both
 * read that argument, so the fragment needs it to be set. The Retrofit request runs
 * asynchronously, and setViews builds the list only on HTTP 200 with error code 0. Every other
 * outcome posts a sticky MostrarToast event with the server-error text. The close icon goes back
 * through the host activity.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.model.TipoServicioApp;
import com.mobile.securitas.v2.model.TipoServicioHijo;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.adapters.SubtipoServicioAdapter;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnTouchListener so that touches on the close icon are handled by onTouch in this same
 * fragment.
 */
public class SubtipoDeServicioFragment extends Fragment implements View.OnTouchListener {

    private TipoServicioApp tipo_de_servicio;
    private RecyclerView rv_subtipo_servicio;

    private LinearLayoutManager mLayoutManager;
    private SubtipoServicioAdapter subtipoServiovioAdapter;
    private TextView txt_titulo_subtipo_servicio;
    /**
     * Filled only by a successful response and null until then; setViews hands it to the adapter
     * together with the parent type.
     */
    private List<TipoServicioHijo>subTipoServicioList;
    private ImageView img_cerrar_subtipo_de_servicio;

    public SubtipoDeServicioFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching (false) because the fragment manager adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.v2_fragment_subtipo_de_servicio, container, false);
        // Must run before setHandleElements and setTitle, because both of them read
        // tipo_de_servicio.
        getExrtas();
        setElements(view);
        setHandleElements();
        setTitle();
        return view;
    }




    /**
     * Shows the parent type's description as the screen title, so tipo_de_servicio must already be
     * set by getExrtas.
     */
    private void setTitle() {txt_titulo_subtipo_servicio.setText(tipo_de_servicio.getDesc());}

    private void getExrtas() {
        new Utils(getContext());
        if (getArguments() != null) {
            // The parent type arrives as a Serializable under "tipo_de_servicio"; with no
            // arguments the field stays null.
            tipo_de_servicio = (TipoServicioApp) getArguments().getSerializable("tipo_de_servicio");
        }
    }

    /**
     * Called only from the success callback, after subTipoServicioList holds the server data; it
     * builds a new vertical layout manager and adapter, and the adapter gets both the parent type
     * and its children.
     */
    private void setViews() {
        mLayoutManager = new LinearLayoutManager(this.getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_subtipo_servicio.setLayoutManager(mLayoutManager);
        subtipoServiovioAdapter = new SubtipoServicioAdapter(tipo_de_servicio,subTipoServicioList);
        rv_subtipo_servicio.setAdapter(subtipoServiovioAdapter);
    }
    public void setElements(View view) {
        rv_subtipo_servicio = view.findViewById(R.id.rv_subtipo_servicio);
        txt_titulo_subtipo_servicio = view.findViewById(R.id.txt_titulo_subtipo_servicio);
        img_cerrar_subtipo_de_servicio = view.findViewById(R.id.img_cerrar_subtipo_de_servicio);
    }
    public void setHandleElements() {
        // Only starts the request; the result arrives later on the main thread through the
        // Retrofit callback, after onCreateView has returned.
        getSubtiposServicios();
        img_cerrar_subtipo_de_servicio.setOnTouchListener(this);

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Reacts only when the finger lifts, so one tap goes back once; returning false leaves the
        // event unconsumed.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.img_cerrar_subtipo_de_servicio:
                    ((InicioActivity)getContext()).onBackPressed();
                    break;
            }
        }
        return false;
    }


    private void getSubtiposServicios() {
        // The language sent to the server is the locale's ISO code, for example "en" for English.
        String idioma= Locale.getDefault().getLanguage();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // The parent's tipo_servicio value and the language select which children the server
        // returns.
        Call<ContenedorResponse<List<TipoServicioHijo>>> call = service.getSubTiposServicio(tipo_de_servicio.getTipo_servicio(),idioma);
        call.enqueue(new Callback<ContenedorResponse<List<TipoServicioHijo>>>() {
            @Override
            public void onResponse(Call<ContenedorResponse<List<TipoServicioHijo>>> call, Response<ContenedorResponse<List<TipoServicioHijo>>> response) {
                if (!isAdded()) return; // the user already left this screen
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // An error code of 0 in the response envelope means success; any other code is
                    // handled like an HTTP failure.
                    if (response.body().getError().getCd_error()==0) {
                        subTipoServicioList = response.body().getData();
                        setViews();
                    } else {
                        // Posted sticky so that a subscriber registered later still receives it;
                        // in this document TimerFragment.onMostrarToast shows it.
                        EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server), true));
                    }
                } else {
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server), true));
                }
            }
            @Override
            public void onFailure(Call<ContenedorResponse<List<TipoServicioHijo>>> call, Throwable t) {
                // Network and parsing failures land here; the isAdded guard keeps getString from
                // running on a detached fragment.
                if (!isAdded()) return;
                EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server), true));
            }
        });
    }





}
