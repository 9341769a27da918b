/*
 * Lists the top-level service types that the server returns for the device language. onCreateView
 * binds the close icon and the list. setHandleElements then wires the close icon to the host's
 * back handling and starts the request. On HTTP 200 with error code 0, the list is filled through
 * a SubtipoServicioAdapter built from the returned data. Any other response, or a failure, posts a
 * sticky MostrarToast with the server-error text. onTouch maps a lift on a cl_item_subtipo_serv
 * view to navigation to SERVICIO_TIPO_VIP.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.model.TipoServicioApp;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.adapters.SubtipoServicioAdapter;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TipoDeServicioFragment extends Fragment implements  View.OnTouchListener{


    private RecyclerView rv_tipo_servicio;
    private LinearLayoutManager mLayoutManager;
    private SubtipoServicioAdapter tipoServiovioAdapter;
    ImageView img_cerrar_tipo_de_servicio;


    public TipoDeServicioFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_fragment_elegir_tipo_de_servicio, container, false);
        setElements(view);
        setHandleElements();

        return view;
    }

    public void setElements(View view) {
        img_cerrar_tipo_de_servicio = view.findViewById(R.id.img_cerrar_tipo_de_servicio);
        rv_tipo_servicio = view.findViewById(R.id.rv_listaServicios);
    }
    public void setHandleElements() {
        // The click handler casts the context, so the host must be InicioActivity.
        img_cerrar_tipo_de_servicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InicioActivity)getContext()).onBackPressed();
            }
        });

        // Started last, after both views are bound, because the callback fills rv_tipo_servicio.
        getListaServicios();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // A new bundle is built on each lift, and only the cl_item_subtipo_serv case fills it.
            Bundle bundle = new Bundle();
            switch (view.getId()) {
                case R.id.cl_item_subtipo_serv:
                    // Navigation goes through the activity's inicioVM, with the SERVICIO_TIPO_VIP
                    // action and an int 9 stored under "tipo_de_servicio".
                    bundle.putInt("tipo_de_servicio",9);
                    ((InicioActivity)getActivity()).inicioVM.navigateFragment(Acciones.SERVICIO_TIPO_VIP,bundle);
                    break;
            }
        }
        // Returning false leaves the touch unconsumed for the view's other handlers.
        return false;
    }


    private void getListaServicios() {
        // The language code is the locale's ISO code, for example "es" for Spanish.
        String idioma= Locale.getDefault().getLanguage();
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // Only the language is sent; no parent type is involved, unlike the subtype request.
        Call<ContenedorResponse<List<TipoServicioApp>>> call = service.getServicios(idioma);
        call.enqueue(new Callback<ContenedorResponse<List<TipoServicioApp>>>() {
            @Override
            public void onResponse(Call<ContenedorResponse<List<TipoServicioApp>>> call, Response<ContenedorResponse<List<TipoServicioApp>>> response) {
                if (!isAdded()) return; // the user already left this screen
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // The layout manager and adapter are created only when data arrives, so the
                    // list stays empty on any error.
                    if (response.body().getError().getCd_error()==0) {
                        mLayoutManager = new LinearLayoutManager(getContext());
                        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        rv_tipo_servicio.setLayoutManager(mLayoutManager);
                        // This adapter constructor takes only the list, whereas the subtype screen
                        // also passes its parent type.
                        tipoServiovioAdapter = new SubtipoServicioAdapter(response.body().getData());
                        tipoServiovioAdapter.getItemCount();
                        rv_tipo_servicio.setAdapter(tipoServiovioAdapter);
                    } else {
                        EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server), true));
                    }
                } else {
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server), true));
                }
            }
            @Override
            public void onFailure(Call<ContenedorResponse<List<TipoServicioApp>>> call, Throwable t) {
                // The isAdded guard keeps getString from running after the fragment is detached,
                // for example when the user left before the call failed.
                if (!isAdded()) return;
                EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server), true));
            }
        });
    }
}
