/*
 * Shows one calendar day's events and invitations in two lists, built from a DiaAgendaViewModel
 * that is filled from the fragment arguments before any view is bound. Each list hides its
 * RecyclerView when empty, or hides its empty-state text and attaches an AgendaAdapters with swipe
 * handling. A swipe removal opens a confirmation dialog only for items dated today or later, and
 * Yes removes the item from the view model and then from the adapter. The add buttons navigate
 * through the hosting InicioActivity's inicioVM when the view model accepts the date, and
 * otherwise show a Snackbar.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.FechasCalendario;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.adapters.AgendaAdapters;
import com.mobile.securitas.v2.ui.adapters.swipeable.AdapterSwipeable;
import com.mobile.securitas.v2.ui.adapters.swipeable.SwipeableUtils;
import com.mobile.securitas.v2.viewmodel.DiaAgendaViewModel;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DiaAgendaFragment extends Fragment implements View.OnTouchListener{

    private static final String TAG = "DiaAgendaFragment";

    /**
     * Captured once when the fragment is constructed, so the swipe-removal checks compare against
     * the day this instance was created, not the current day at swipe time.
     */
    LocalDate hoy = LocalDate.now();

    /**
     * Type codes passed to AgendaAdapters and createDialog to tell the events list from the
     * invitations list.
     */
    private static final int EVENTO = 0;
    private static final int INVITADO = 1;

    private TextView txt_sin_inivitados;
    private TextView txt_sin_evento;
    private TextView txtTituloDiaAgenda;

    private RecyclerView mRecyclerViewVisitas;
    private RecyclerView mRecyclerViewEventos;

    private AgendaAdapters mAdapterVisitas;
    private AgendaAdapters mAdapterEventos;

    private ImageView img_cerrara_diaagenda;
    private ImageView img_mas_invitados;
    private ImageView img_mas_eventos;

    DiaAgendaViewModel mViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model must exist and be initialised from the arguments before setElements,
        // which reads the selected date for the title. bindData runs last because it needs the
        // RecyclerViews and empty-state texts found in setElements.
        mViewModel = new ViewModelProvider(this).get(DiaAgendaViewModel.class);
        View v = inflater.inflate(R.layout.v2_activity_dia_calendario, container, false);
        mViewModel.initData(getArguments());
        setElements(v);
        bindData();
        return v;
    }

    private void setElements(View v){

        txtTituloDiaAgenda = v.findViewById(R.id.txtTituloDiaAgenda);

        txt_sin_inivitados = v.findViewById(R.id.txt_sin_inivitados);
        txt_sin_evento = v.findViewById(R.id.txt_sin_evento);

        mRecyclerViewVisitas = v.findViewById(R.id.recyclerView_inivitados);
        mRecyclerViewEventos = v.findViewById(R.id.recyclerView_eventos);

        img_cerrara_diaagenda = v.findViewById(R.id.img_cerrar_erro);
        img_mas_eventos = v.findViewById(R.id.img_mas_eventos);
        img_mas_invitados = v.findViewById(R.id.img_mas_invitados);

        img_mas_invitados.setOnClickListener(vista -> nuevaInvitacion());
        img_mas_eventos.setOnClickListener(vista -> nuevoEvento());
        // Closing uses a touch listener rather than a click; onTouch acts on ACTION_UP for this
        // view's id.
        img_cerrara_diaagenda.setOnTouchListener(this);

        // The title stays at the layout's text when no date was selected; otherwise it uses the
        // locale's FULL date style.
        if(mViewModel.getSelectdDate() != null){
            DateTimeFormatter fmtLocal = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL);
            txtTituloDiaAgenda.setText(fmtLocal.format(mViewModel.getSelectdDate()));
        }

        RecyclerView.LayoutManager mLayoutManagerInv = new LinearLayoutManager(getContext());
        RecyclerView.LayoutManager mLayoutManagerEv = new LinearLayoutManager(getContext());
        mRecyclerViewVisitas.setLayoutManager(mLayoutManagerInv);
        mRecyclerViewEventos.setLayoutManager(mLayoutManagerEv);
    }

    private void initAdapterEventos(){
        // With no events, the RecyclerView is hidden and the empty-state text keeps its layout
        // visibility. mAdapterEventos is then never assigned.
        if(mViewModel.getFechasCalendarioEventosList().size() == 0){
            mRecyclerViewEventos.setVisibility(View.GONE);
        }else{
            txt_sin_evento.setVisibility(View.GONE);
            mAdapterEventos = new AgendaAdapters(mViewModel.getFechasCalendarioEventosList(), EVENTO);
            // Swipe removals go to removeListenerEvento, which asks for confirmation instead of
            // removing at once.
            mAdapterEventos.setOnRemove(removeListenerEvento);
            mRecyclerViewEventos.setAdapter(mAdapterEventos);
            /*ITEM TOUCH*/
            SwipeableUtils swipeableUtilsHelper = new SwipeableUtils();
            swipeableUtilsHelper.setUpItemTouchHelper(getContext(), mRecyclerViewEventos);
            //ON CLICK VISITANTE
            mAdapterEventos.setListener(new AgendaAdapters.OnClickVisitanteListener() {
                @Override
                public void onClickVisitante(Bundle bundle) {
                    ((InicioActivity)getContext()).inicioVM.navigateFragment(Acciones.AGENDA_AGREGAR_EVENTO_INVITADO, bundle);
                }
            });
        }
    }

    private void initAdapterVisitantes(){
        if(mViewModel.getFechasCalendarioInvitadosList().size() == 0){
            mRecyclerViewVisitas.setVisibility(View.GONE);
        } else{
            txt_sin_inivitados.setVisibility(View.GONE);

            // The invitations list is deduplicated by description before display, so the adapter
            // holds the filtered list, not the view model's list.
            List<FechasCalendario> listaVisitantesParaMostrar = filtrarDatosCalendarioInvitado(mViewModel.getFechasCalendarioInvitadosList());

            mAdapterVisitas = new AgendaAdapters(listaVisitantesParaMostrar, INVITADO);
            mAdapterVisitas.setOnRemove(removeListenerVisitante);
            mRecyclerViewVisitas.setAdapter(mAdapterVisitas);
            /*ITEM TOUCH*/
            SwipeableUtils swipeableUtilsHelper = new SwipeableUtils();
            swipeableUtilsHelper.setUpItemTouchHelper(getContext(), mRecyclerViewVisitas);
        }
    }

    //DEJA UNA SOLA ENTRADA POR DESCRIPCION (LA ULTIMA DE LA LISTA)
    private List<FechasCalendario> filtrarDatosCalendarioInvitado(List<FechasCalendario> listaDesordenada) {
        List<FechasCalendario> listaFiltrada = new ArrayList<>();
        Map<String, FechasCalendario> hashMap = new LinkedHashMap<String, FechasCalendario>(listaDesordenada.size());
        for (FechasCalendario item : listaDesordenada) {
            hashMap.put(item.getDescripcion(), item);
        }

        for (Map.Entry<String, FechasCalendario> entry : hashMap.entrySet()) {
            listaFiltrada.add(entry.getValue());
        }
        return listaFiltrada;
    }

    private void bindData(){
        initAdapterEventos();
        initAdapterVisitantes();
    }

    private void nuevoEvento(){
        // On an invalid date nothing is navigated and only a Snackbar and a log line result.
        if(mViewModel.isValidDate()){
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectdDate", mViewModel.getSelectdDate());
            ((InicioActivity)getActivity()).inicioVM.navigateFragment(Acciones.AGENDA_AGREGAR_EVENTO, bundle);
        }else{
            Log.e(TAG, "Fecha invalida");
            mostrarErrorFechaInvalida();
        }
    }

    private void nuevaInvitacion(){
        if(mViewModel.isValidDate()) {
            Bundle bundle = new Bundle();
            bundle.putInt("tipo", 13);
            // The date key here differs from the "selectdDate" key used by nuevoEvento. The full
            // calendar list from the view model is sent along with the date.
            bundle.putSerializable("fechaSelectLocalDate", mViewModel.getSelectdDate());
            bundle.putSerializable("fechasCalendarioList", mViewModel.getFechasCalendarioList());
            ((InicioActivity)getActivity()).inicioVM.navigateFragment(Acciones.AGENDA_AGREGAR_INVITADO, bundle);
        }else{
            Log.e(TAG, "Fecha invalida");
            mostrarErrorFechaInvalida();
        }
    }

    private void mostrarErrorFechaInvalida(){
        Snackbar.make(requireView(), getString(R.string.error_fecha), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Bundle b = new Bundle();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int id = v.getId();
            if (id == R.id.img_cerrar_erro) {
                ((InicioActivity)getActivity()).onBackPressed();
            } else if (id == R.id.img_mas_eventos) {
                b.putSerializable("selectdDate", mViewModel.getSelectdDate());
                ((InicioActivity)getActivity()).inicioVM.navigateFragment(Acciones.AGENDA_AGREGAR_EVENTO, b);
            }
        }
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    private AdapterSwipeable.OnRemoveListener<FechasCalendario> removeListenerEvento = new AdapterSwipeable.OnRemoveListener<FechasCalendario>() {
        @Override
        public boolean onRemove(FechasCalendario item) {
            // The item's Date is converted to a LocalDate in the device's default zone and
            // compared with hoy. An item dated today compares as 0 and may be removed, while an
            // earlier one gets the error Snackbar. Returning false in both branches leaves removal
            // to the dialog's Yes button.
            if(item.getFecha().toInstant().atZone(ZoneId.systemDefault()).toLocalDate().compareTo(hoy) >= 0){
                createDialog(item,EVENTO);
            }else{
                Snackbar.make(requireView(), getString(R.string.error_fecha_evento), Snackbar.LENGTH_SHORT).show();
            }
            return false;
        }
    };


    private AdapterSwipeable.OnRemoveListener<FechasCalendario> removeListenerVisitante = new AdapterSwipeable.OnRemoveListener<FechasCalendario>() {
        @Override
        public boolean onRemove(FechasCalendario item) {
            // Same date rule as for events, with the invitation-specific error message.
            if(item.getFecha().toInstant().atZone(ZoneId.systemDefault()).toLocalDate().compareTo(hoy) >= 0){
                createDialog(item, INVITADO);
            }else{
                Snackbar.make(requireView(), getString(R.string.error_fecha_invitacion), Snackbar.LENGTH_SHORT).show();
            }
            return false;
        }
    };


    public void createDialog(FechasCalendario item, int tipo){

        String titulo = (tipo == EVENTO) ? getString(R.string.dialog_titulo_eliminar_evento) : getString(R.string.dialog_titulo_eliminar_invitado);
        // The dialog cannot be cancelled, so only Yes or No close it. No has a null listener and
        // just dismisses.
        new AlertDialog.Builder(getContext())
                .setTitle(titulo)
                .setMessage(getString(R.string.dialog_detalle))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //ACCION SI
                        if (tipo == EVENTO) {
                            // The view model is updated first and then the adapter, so the data
                            // and the visible list stay in step.
                            mViewModel.removeEventoFromList(item);
                            mAdapterEventos.removeItem(item);
                        }
                        if (tipo == INVITADO) {
                            mViewModel.removeInivitadoFromFecha(item);
                            mAdapterVisitas.removeItem(item);
                        }
                    }})
                .setNegativeButton(getString(R.string.no), null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .show();
    }

}
