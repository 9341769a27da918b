/*
 * Second step of a two-step event form: it shows the chosen name, date and hour range and lets the
 * user build the guest list, then saves the event locally and sends the stored event list to the
 * server. Arguments either carry a new event's name, date and hour indices or, in edit mode, a
 * calendar entry whose stored event fills the same fields. Guests move between two places, the
 * autocomplete adapter holding unchosen visitors and `_visitantes` with `_cdVisitantes` holding
 * chosen ones and their ids; every add or remove path updates both sides so the lists stay
 * disjoint. The server reply decides whether it navigates with state "success" or "error".
 */
package com.mobile.securitas.v2.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.FechasCalendario;
import com.mobile.securitas.sistemarastreomobile.model.PreRegistro;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.utilities.AgregarVisitAdapters;
import com.mobile.securitas.sistemarastreomobile.utilities.RecyclerItemClickListener;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.activitys.v2_MasVisitantes;

import java.net.HttpURLConnection;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NuevoEventoInvitadoFragment extends Fragment implements View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * Labels from the `R.array.horas` resource; `hora_desde` and `hora_hasta` are indices into
     * this array, not hour values.
     */
    private String[] horas;
    private ImageView img_cerrar_solucitud_servicio_3;
    /**
     * Start and end indices into `horas`, taken from the arguments or, in edit mode, looked up
     * from the stored event.
     */
    private int hora_desde;
    private int hora_hasta;
    private LocalDate selectdDate;
    private String txt_horarios;
    private String nombre_evento;
    private FechasCalendario fechasCalendario;
    /**
     * True only when the arguments ask to edit an existing calendar entry; it stays null when no
     * arguments are given.
     */
    private Boolean EDITAR;
    /**
     * Index of the edited event in the stored event list, used to overwrite it in place on save.
     */
    private int posicionEvento;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private AutoCompleteTextView editTextVisitante;
    private ArrayAdapter<Visitante> adapter;
    private Button btn_nuevo_evento;
    private Utils xutil;
    /**
     * Ids of the chosen guests, kept in step with `_visitantes` and sent with the event.
     */
    private List<Integer> _cdVisitantes = new ArrayList<>();
    /**
     * Chosen guests backing the RecyclerView; the autocomplete adapter holds the ones not chosen.
     */
    private List<Visitante> _visitantes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        horas = getResources().getStringArray(R.array.horas);
        xutil = new Utils(getContext());

        // Without edit mode the four values come straight from the previous step; with it they are
        // rebuilt from the stored event.
        if (getArguments() != null) {
            EDITAR = getArguments().getBoolean("EDITAR", false);
            if(EDITAR == false){
                hora_desde = getArguments().getInt("hora_desde");
                hora_hasta = getArguments().getInt("hora_hasta");
                nombre_evento = getArguments().getString("nombre_evento");
                selectdDate = (LocalDate) getArguments().getSerializable("selectdDate");
            }else{
                fechasCalendario = (FechasCalendario) getArguments().getSerializable("fechaEditar");
                setElemetsFromEdit();
            }
        }
    }

    /**
     * Reloads name, date, hour indices and guests from the stored event whose cd_evento matches
     * the calendar entry. It expects that event to be in the list, since `get()` on an empty
     * Optional throws.
     */
    private void setElemetsFromEdit() {
        List<Evento> listEventos = xutil.getListaEventos();
        Evento eventoMatch = listEventos.stream()
                .filter(item -> item.getCd_evento() == fechasCalendario.getInfo_app().getCd_evento())
                .findFirst().get();

        posicionEvento = listEventos.indexOf(eventoMatch);
        // The chosen-ids list becomes the event's own list object, so later adds and removes
        // change that list.
        _cdVisitantes = eventoMatch.getCd_visitantes();


        // Tengo que obtener solo los visitantes que este evento tiene ;D!
        _visitantes =
                xutil.getListaVisitantes()
                        .stream()
                        .filter(visitante -> eventoMatch.getCd_visitantes().contains(visitante.getCd_visitante()))
                        .collect(Collectors.toList());

        // Hours are stored as numbers, so they are turned back into labels to find their positions
        // in `horas`.
        String hh = xutil.floatToHora(eventoMatch.getHora_hasta()); //Convirtiendo numero a hora
        String hd = xutil.floatToHora(eventoMatch.getHora_desde()); //Convirtiendo numero a hora

        int indexHD = Arrays.asList(horas).indexOf(hd); //Obtengo posicion de hora en array
        int indexHH = Arrays.asList(horas).indexOf(hh); //Obtengo posicion de hora en array

        // A label that is missing from `horas` gives -1 from `indexOf`; index 1 is used instead,
        // so `horas[...]` later cannot fail on -1.
        hora_desde = indexHD < 0 ? 1 : indexHD;
        hora_hasta = indexHH < 0 ? 1 : indexHH;
        nombre_evento = eventoMatch.getNombre_evento();
        // The stored `Date` becomes a local date in the device's time zone, the same zone
        // AgregarEvent uses to turn it back.
        selectdDate = eventoMatch.getFecha().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.v2_fragment_nuevo_evento_invitados, container, false);
        // `setElemets` must run first because it finds the RecyclerView and text field that the
        // next two calls configure.
        setElemets(view);
        setmAdapter();
        setAutoCompleteText();
        return view;
    }

    private void setElemets(View view) {
        TextView txt_titulo_nuevo_evento_3 = view.findViewById(R.id.txt_titulo_nuevo_evento_3);
        // The three header lines only display the values gathered in onCreate; a null name or date
        // here would throw.
        txt_titulo_nuevo_evento_3.setText(nombre_evento.trim());
        TextView tw_fecha_selecionada_3 = view.findViewById(R.id.tw_fecha_selecionada_3);
        tw_fecha_selecionada_3.setText(selectdDate.getDayOfMonth() + " - " + selectdDate.getMonthValue() + " - " + selectdDate.getYear());
        TextView tw_hora_seleccionada_3 = view.findViewById(R.id.tw_hora_seleccionada_3);
        tw_hora_seleccionada_3.setText(horas[hora_desde] + " - " + horas[hora_hasta]);

        editTextVisitante = view.findViewById(R.id.editTextVisitante);
        // The touch listener catches taps on the field's right icon; the item listener catches
        // picks from the suggestion list.
        editTextVisitante.setOnTouchListener(this);
        editTextVisitante.setOnItemClickListener(this);
        mRecyclerView = view.findViewById(R.id.rvVisitantesInvitados);
        btn_nuevo_evento = view.findViewById(R.id.btn_nuevo_evento_3);
        btn_nuevo_evento.setOnClickListener(v -> AgregarEvent());
        img_cerrar_solucitud_servicio_3 = view.findViewById(R.id.img_cerrar_solucitud_servicio_3);
        // Closing works only when the host is InicioActivity, because of the cast.
        img_cerrar_solucitud_servicio_3.setOnClickListener(v -> ((InicioActivity) getContext()).onBackPressed());
    }

    /**
     * The row listener relies on the suggestion adapter created later in `setAutoCompleteText`;
     * both run in onCreateView before any tap can arrive.
     */
    private void setmAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AgregarVisitAdapters(_visitantes);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
                getContext(),
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Only a tap on the remove icon moves the guest back into the suggestions;
                        // other taps just log.
                        if (view.getId() == R.id.removeVisit) {
                            Visitante item = _visitantes.remove(position);
                            adapter.add(item);
                            mAdapter.notifyItemRemoved(position);
                            // The cast to Integer selects `remove(Object)`, so the id value is
                            // removed; with an int it would remove by index, and id 5 would drop
                            // the sixth element.
                            _cdVisitantes.remove((Integer) item.getCd_visitante());
                        } else {
                            Log.e("ERROR", "Aca hay que editar el visitante");
                        }

                    }

                    @Override
                    public void onItemLongPress(View view, int position) {

                    }
                })
        );

    }

    /**
     * Suggestions are all stored visitors whose id is not already chosen, so a chosen guest cannot
     * be offered twice.
     */
    public void setAutoCompleteText() {
        adapter = new ArrayAdapter<Visitante>(getContext(),
                R.layout.item_list_visitantes,
                xutil.getListaVisitantes().stream()
                        .filter(visitante -> !_cdVisitantes.contains(visitante.getCd_visitante()))
                        .collect(Collectors.toList()));
        editTextVisitante.setAdapter(adapter);
    }


    // Toque sobre el icono derecho del AutoCompleteText: abre la lista completa de visitantes
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 of `getCompoundDrawables()` is the right drawable (order: left, top, right,
        // bottom).
        final int DRAWABLE_RIGHT = 2;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The release counts as an icon tap when its x is at least the field's right edge
            // minus the icon width; with right edge 1000 and width 60, x of 940 or more opens the
            // full list.
            if (event.getRawX() >= (editTextVisitante.getRight() - editTextVisitante.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                Intent intent = new Intent(getContext(), v2_MasVisitantes.class);
                // The current choice is passed as JSON so the list screen can show it already
                // checked; its result comes back in onActivityResult.
                intent.putExtra("Visitantes", Utils.gson.toJson(_visitantes));
                startActivityForResult(intent, 0);
            }
        }
        // Returning false lets the field handle the touch as usual, so typing and focus still
        // work.
        return false;
    }


    //Listener alpara sar click sobre items de lista de autodcompletar
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picked visitor moves from the suggestions to the chosen list and its id is recorded.
        Visitante item = adapter.getItem(position);
        adapter.remove(item);
        _visitantes.add(item);
        _cdVisitantes.add(item.getCd_visitante());
        // The item was appended, so the new row is at the last position.
        mAdapter.notifyItemInserted(_visitantes.size() - 1);
        // Clearing the text lets the user search for the next guest.
        editTextVisitante.setText(null);
    }

    //Listeners apra remover un visiante
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void addRemoveVisitante(EventBussEvents.RemoveVisitanteEvent event) {
        // The sticky event is cleared first, or it would be delivered again on the next register
        // in onResume.
        EventBus.getDefault().removeStickyEvent(EventBussEvents.RemoveVisitanteEvent.class);
        // Same move back to the suggestions as the remove icon, driven by a position sent over
        // EventBus.
        Visitante itemVisitante = _visitantes.remove(event.position);
        adapter.add(itemVisitante);
        _cdVisitantes.remove((Integer) itemVisitante.getCd_visitante());
        mAdapter.notifyItemRemoved(event.position);
    }


    // Modificar los visitantes D:
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // `requestCode` is not checked; any OK result must carry the three JSON extras from the
        // full visitor list screen.
        if (resultCode == Activity.RESULT_OK) {

            String strVisitantesChecked = data.getStringExtra("VisitantesChecked");
            String strVisitantesNotChecked = data.getStringExtra("VisitantesNotChecked");
            String strCdVisitantes = data.getStringExtra("CdVisitantes");


            // The three JSON strings are parsed with the activity's Gson; the TypeToken keeps the
            // generic element types.
            List<Visitante> listVisitantesChecked = ((InicioActivity) getContext()).gson.fromJson(strVisitantesChecked, new TypeToken<List<Visitante>>() {
            }.getType());

            ArrayList<Visitante> listVisitantesNotChecked = ((InicioActivity) getContext()).gson.fromJson(strVisitantesNotChecked, new TypeToken<ArrayList<Visitante>>() {
            }.getType());

            List<Integer> listCdVisitantes = ((InicioActivity) getContext()).gson.fromJson(strCdVisitantes, new TypeToken<ArrayList<Integer>>() {
            }.getType());

            // All three collections are replaced wholesale so the chosen list, suggestions and ids
            // match the other screen's result.
            _visitantes.clear();
            _visitantes.addAll(listVisitantesChecked);
            mAdapter.notifyDataSetChanged();

            adapter.clear();
            adapter.addAll(listVisitantesNotChecked);

            _cdVisitantes.clear();
            _cdVisitantes.addAll(listCdVisitantes);
        }
    }


    /**
     * Saves the event and sends it; an empty guest list only shows an error toast through a sticky
     * EventBus post.
     */
    public void AgregarEvent() {
        if (_visitantes.isEmpty()) {
            //Si no hay visitantes en la lista, mostramos mensaje de error
            EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_envento_sin_invitados), true));
        } else {
            //Guardo el evento!
            Log.e("EVIADO", "GUARDAR!!!");
            // The button is hidden and disabled to stop a second submission while the request is
            // pending; the error path brings it back.
            btn_nuevo_evento.setVisibility(View.GONE);
            btn_nuevo_evento.setEnabled(false);
            String[] horas = getResources().getStringArray(R.array.horas);
            PreRegistro prereg = xutil.getPreRegistro();
            // The date becomes midnight in the device's time zone.
            Date fecha = Date.from(selectdDate.atStartOfDay(ZoneId.systemDefault()).toInstant());

            // An edited event keeps its cd_evento, so the server replaces it instead of adding one.
            Evento evento = new Evento(prereg.getCd_cliente(), EDITAR ? fechasCalendario.getInfo_app().getCd_evento() : xutil.getLastCd(2), prereg.getId_pr(), fecha, nombre_evento, _cdVisitantes);

            // Hour indices are turned back into labels and then numbers, the reverse of the
            // conversion in `setElemetsFromEdit`.
            evento.setCuenta_imix(xutil.getSelectedCuentaImix().getCuenta_imix());
            evento.setHora_desde(xutil.horaToFloat(horas[hora_desde]));
            evento.setHora_hasta(xutil.horaToFloat(horas[hora_hasta]));

            // Edit mode overwrites the event at its earlier position; otherwise it is appended.
            // The local list is updated before the request, so it already holds the change when
            // the whole list is sent.
            if (EDITAR) {
                xutil.setEventotoList(evento, posicionEvento);
            } else {
                xutil.addEventotoList(evento);
            }

            //Aca hay que enviar al servidor
            final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            DataLogin datosLogin = xutil.getDatosLogin();
            // The complete stored event list is sent, not only this event.
            Call<ContenedorResponse> call = apiService.guardarEventos(xutil.getListaEventos(), datosLogin.getId_pr(), datosLogin.getCd_cliente());
            call.enqueue(new Callback<ContenedorResponse>() {
                @Override
                public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                    // If the fragment is detached, navigating or reading resources would fail, so
                    // the reply is dropped.
                    if (!isAdded()) return; // the user already left this screen

                    // Success needs both HTTP 200 and an error code of 0 in the body; any other
                    // status, or a network failure, takes the error path.
                    if (response.code() == HttpURLConnection.HTTP_OK) {

                        if (response.body().getError().getCd_error() == 0) {
                            onInvitacionGeneradaSuccess();
                        } else {
                            onInvitacionGeneradaError();
                        }

                    } else {
                        onInvitacionGeneradaError();
                    }
                }

                @Override
                public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                    if (!isAdded()) return;
                    onInvitacionGeneradaError();
                }
            });


        }
    }


    /**
     * Passes name, hour indices and date to the next screen with state "success".
     */
    public void onInvitacionGeneradaSuccess() {
        Bundle bundle = new Bundle();
        bundle.putString("estado", "success");
        bundle.putString("nombre_evento", nombre_evento);
        bundle.putInt("hora_desde", hora_desde);
        bundle.putInt("hora_hasta", hora_hasta);
        bundle.putSerializable("selectdDate", selectdDate);
        ((InicioActivity) getContext()).inicioVM.navigateFragment(Acciones.AGENDA_AGREGAR_EVENTO_OK, bundle);
    }

    /**
     * Shows a server error toast, enables the button again and navigates with the same action as
     * success but with state "error".
     */
    public void onInvitacionGeneradaError() {
        EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_en_el_server), true));
        Bundle bundle = new Bundle();
        bundle.putString("estado", "error");
        bundle.putString("nombre_evento", nombre_evento);
        bundle.putInt("hora_desde", hora_desde);
        bundle.putInt("hora_hasta", hora_hasta);
        bundle.putSerializable("selectdDate", selectdDate);
        btn_nuevo_evento.setVisibility(View.VISIBLE);// Si ocurre un error vuelve a mostrar el boton
        btn_nuevo_evento.setEnabled(true);
        ((InicioActivity) getContext()).inicioVM.navigateFragment(Acciones.AGENDA_AGREGAR_EVENTO_OK, bundle);
    }

    /**
     * EventBus delivery happens only while the fragment is resumed; a sticky removal posted
     * meanwhile arrives on the next register.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
