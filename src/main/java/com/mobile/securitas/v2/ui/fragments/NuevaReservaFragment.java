/*
 * Lets the user pick a common area and one of its free time slots for a given date, then moves on
 * to the guests step. The date comes from the `fecha` argument in `onCreate`. `onViewCreated` gets
 * the ViewModel, wires handlers and calls `bindData`, which observes the area and slot lists,
 * requests the areas and sets the date. Choosing an area in the spinner requests its slots, and
 * Continuar passes date, area and slot in a Bundle to `InicioActivity`'s navigation. The fragment
 * listens on EventBus only between `onStart` and `onStop`, and an account change reruns
 * `bindData`.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.model.AreasComunes;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.adapters.TurnosDisponiblesAdapter;
import com.mobile.securitas.v2.viewmodel.NuevaReservaViewModel;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NuevaReservaFragment extends Fragment implements AdapterView.OnItemSelectedListener
{
    static String TAG = "NuevaReservaFragment";
    private NuevaReservaViewModel mViewModel;
    Spinner spinnerAreas;
    RecyclerView recyclerViewTurnos;
    Button btnContinuar;
    ImageView btnCerrar;
    ArrayAdapter<AreasComunes> adapterAreas;
    TurnosDisponiblesAdapter adapterTurnos;
    LocalDate fecha;
    TextView txtFecha, txtNoRecords;

    public static NuevaReservaFragment newInstance()
    {
        return new NuevaReservaFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.v2_nueva_reserva_fragment, container, false);
        setElements(v);
        return v;
    }

    private void setElements(View v)
    {
        spinnerAreas = v.findViewById(R.id.spinnerAreasComunes);
        // Until the areas arrive, the spinner holds only the "select an option" placeholder.
        setAdapterAreas(new ArrayList<>());
        recyclerViewTurnos = v.findViewById(R.id.recyclerViewTurnos);
        btnContinuar = v.findViewById(R.id.btnContinuar);
        btnCerrar = v.findViewById(R.id.btnCerrar);
        adapterTurnos = new TurnosDisponiblesAdapter(new ArrayList<>());
        recyclerViewTurnos.setAdapter(adapterTurnos);
        txtFecha = v.findViewById(R.id.txtFechaDesde);
        txtNoRecords = v.findViewById(R.id.txtNoRecords);
    }

    /**
     * Inserts a placeholder with code -1 at index 0 unless one is already there, changing the
     * given list in place; for example [A, B] becomes [placeholder, A, B]. The observer passes the
     * LiveData's own list, so spinner positions match the indices `onItemSelected` reads from
     * `getAreasComunes().getValue()`.
     */
    private void setAdapterAreas(List<AreasComunes> items)
    {
        if (!items.stream().anyMatch(p -> p.getCd_area_comun() == -1))
        {
            items.add(0, new AreasComunes("", -1, getString(R.string.seleccione_opcion)));
        }
        AreasComunes[] nItems = items.toArray(new AreasComunes[items.size()]);
        adapterAreas = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, nItems);
        adapterAreas.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerAreas.setAdapter(adapterAreas);
    }

    private void setHandlers()
    {
        // A row-direction flexbox with space-around spacing lets the slot chips wrap across lines.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.SPACE_AROUND);
        recyclerViewTurnos.setLayoutManager(layoutManager);
        spinnerAreas.setOnItemSelectedListener(this);
        btnCerrar.setOnClickListener(p -> ((InicioActivity) getContext()).onBackPressed());
        btnContinuar.setOnClickListener(p -> {
            Log.d(TAG, "Continuar");
            gotoReservaInvitados();
        });
    }

    private void gotoReservaInvitados()
    {
        // Continuing needs a selected slot; without one, a toast event is posted and no navigation
        // happens.
        if (adapterTurnos.getItemSelected() != null)
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("fecha", (Serializable) mViewModel.getFecha().getValue());
            bundle.putSerializable("area", (Serializable) mViewModel.getAreaSelected().getValue());
            bundle.putSerializable("turno", adapterTurnos.getItemSelected());
            ((InicioActivity) getContext()).inicioVM.navigateFragment(Acciones.NUEVA_RESERVA_INVITADOS, bundle);
        }
        else
            {
            EventBus.getDefault().post(new EventBussEvents.MostrarToast(getString(R.string.debe_seleccionar_turno), true));
            }
    }

    private void bindData()
    {
        mViewModel.getAreasComunes().observe(getViewLifecycleOwner(), items -> {
            setAdapterAreas(items);
        });
        mViewModel.getTurnosDisponibles().observe(getViewLifecycleOwner(), items -> {
            adapterTurnos.setItems(items);
            // The selection is cleared whenever a new slot list arrives, so a slot from the
            // previous area can't be carried forward.
            adapterTurnos.setItemSelected(null);
            // The empty-state text is shown only when the slot list has zero entries, and is
            // raised above the list.
            txtNoRecords.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
            txtNoRecords.bringToFront();
        });
        mViewModel.findAreasComunes();
        mViewModel.setFecha(fecha);
        // `FULL` style formats the date in the device locale, including the weekday name.
        DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL);
        txtFecha.setText(formatter.format(fecha));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            fecha = (LocalDate) getArguments().getSerializable("fecha");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(NuevaReservaViewModel.class);
        setHandlers();
        bindData();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Also fires for the placeholder at position 0, whose code -1 is then passed to
        // `findTurnosDisponibles`.
        AreasComunes ac = mViewModel.getAreasComunes().getValue().get(position);
        mViewModel.setAreaSelected(ac);
        mViewModel.findTurnosDisponibles(ac.getCd_area_comun());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registering here and unregistering in `onStop` limits account-change handling to while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because `bindData` updates views; it reloads the areas for the
     * newly selected account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeSitio(EventBussEvents.CambioCuentaImmix msg)
    {
        bindData();
    }
}
