/*
 * Shows the user's reservations on a month calendar and lists the ones for the selected day below
 * it. A fragment-scoped ViewModel holds three things: the full reservation list, the selected date
 * and the per-day subset. Observers set up in bindData recompute the subset whenever the list or
 * the date changes, and they redraw the day marks. Swiping a list item goes through onRemove,
 * which opens a confirmation dialog for future reservations and asks the ViewModel to cancel them.
 * While started, the fragment listens on the EventBus and rebinds everything when an event
 * arrives.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.utilities.EventDecorator;
import com.mobile.securitas.v2.model.DetalleReserva;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.mobile.securitas.v2.ui.adapters.ReservasCalendarioAdapter;
import com.mobile.securitas.v2.ui.adapters.swipeable.AdapterSwipeable;
import com.mobile.securitas.v2.ui.adapters.swipeable.SwipeableUtils;
import com.mobile.securitas.v2.viewmodel.ReservasCalendarioFragmentViewModel;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReservasCalendarioFragment extends Fragment implements OnDateSelectedListener, AdapterSwipeable.OnRemoveListener<DetalleReserva>{

    static private final String TAG = "ReservasCalendario";
    TextView txtMsjNoReservas;
    MaterialCalendarView calendarView;
    RecyclerView recyclerViewReservas;
    ReservasCalendarioAdapter adapter;
    ImageView btnCerrar;
    ImageView btnMas;

    /**
     * Decorator that marks every day having a reservation. It is kept in a field so the previous
     * one can be removed before a new one is added on each reload.
     */
    EventDecorator marcaDias;

    private ReservasCalendarioFragmentViewModel mViewModel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment rather than the activity, so its state is separate from other
        // screens' ViewModels.
        mViewModel = new ViewModelProvider(this).get(ReservasCalendarioFragmentViewModel.class);
        // Runs after onCreateView has bound the views in setElements. Both calls below use those
        // fields and would hit null views if they ran earlier.
        setHandlers();
        bindData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");
    }

    private void setElements(View view){
        txtMsjNoReservas = view.findViewById(R.id.txtMsjNoReservas);
        calendarView = view.findViewById(R.id.calendarView);
        recyclerViewReservas = view.findViewById(R.id.recyclerViewReservas);
        btnCerrar = view.findViewById(R.id.btnCerrar);
        btnMas = view.findViewById(R.id.btnMas);

        // Sets up the swipe touch handling on the list. The removal callback itself is attached in
        // bindData through adapter.setOnRemove.
        SwipeableUtils swipeableUtils = new SwipeableUtils();
        swipeableUtils.setUpItemTouchHelper(getContext(), this.recyclerViewReservas);
    }

    private void setHandlers(){
        RecyclerView.LayoutManager layout = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)layout).setOrientation(RecyclerView.VERTICAL);
        recyclerViewReservas.setLayoutManager(layout);

        calendarView.setOnDateChangedListener(this);

        // The host is cast to InicioActivity, so this fragment only works inside that activity.
        // Closing simply performs the activity's back navigation.
        btnCerrar.setOnClickListener(view -> {
            ((InicioActivity) getContext()).onBackPressed();
        });

        btnMas.setOnClickListener(view -> {
            Bundle arguments = new Bundle();
            // The selected date is passed on under the key "fecha". It can be null if the user
            // deselected the day, as onDateSelected shows.
            arguments.putSerializable("fecha", mViewModel.getFecha().getValue());
            ((InicioActivity) getContext()).inicioVM.navigateFragment(
                    20,
                    arguments);
        });
    }

    private void bindData(){
        adapter = new ReservasCalendarioAdapter(new ArrayList<>());
        adapter.setOnRemove(this);

        // Assumes the ViewModel already holds a date; a null value here would throw on getYear.
        LocalDate fechaActual = mViewModel.getFecha().getValue();
        // CalendarDay takes an org.threeten.bp date, so the java.time value is rebuilt from its
        // year, month and day.
        CalendarDay fechaActualCalendar = CalendarDay.from(org.threeten.bp.LocalDate.of(fechaActual.getYear(), fechaActual.getMonthValue(), fechaActual.getDayOfMonth()));

        recyclerViewReservas.setAdapter(adapter);
        calendarView.setDateSelected(fechaActualCalendar, true);

        //region OBSERVADORES
        mViewModel.getReservas().observe(getViewLifecycleOwner(), detalleReservas -> {
            // A new full list both recomputes the per-day subset and redraws the reservation marks
            // on the calendar.
            Log.d("ReservasCalVM", "Reservas change!!!!");
            mViewModel.filterReservasPorDia();
            setReservasInCalendar(detalleReservas);
        });
        mViewModel.getFecha().observe(getViewLifecycleOwner(), localDate -> {
            Log.d("ReservasCalVM", "Fecha change!!!!");
            // Changing the date only recomputes the subset, because the marks depend on the full
            // list, not on the date.
            mViewModel.filterReservasPorDia();
        });
        mViewModel.getReservasPorDia().observe(getViewLifecycleOwner(), detalleReservas -> {
            adapter.setItems(detalleReservas);
            // The message is visible only when the selected day has no reservations.
            txtMsjNoReservas.setVisibility(detalleReservas.isEmpty() ? View.VISIBLE : View.GONE);
        });
        //endregion

        mViewModel.setFecha(fechaActual);

        Log.d("ReservasCalVM", "bindData!!!!");
        // The load runs last, after every observer is registered, so its result always flows
        // through the per-day filter and the calendar marks.
        mViewModel.findReservas();
    }

    private void setReservasInCalendar(List<DetalleReserva> reservas){

        // One CalendarDay is produced per reservation, so several reservations on the same day
        // give repeated entries.
        List<CalendarDay> fechas = reservas.stream()
                .map(reserva -> CalendarDay.from(reserva.getFecha_de_reserva().getYear(), reserva.getFecha_de_reserva().getMonthValue(), reserva.getFecha_de_reserva().getDayOfMonth()))
                .collect(Collectors.toList());

        if(fechas != null) {
            // Removing the previous mark decorator first stops marks from lingering on days that
            // no longer have reservations.
            calendarView.removeDecorator(marcaDias);
        }

        marcaDias = new EventDecorator(fechas, 1);
        calendarView.addDecorator(marcaDias);

        // Decorador para la fecha de hoy
        calendarView.addDecorator(new EventDecorator(8, new Date(), getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.v2_reservas_calendario, container, false);
        setElements(view);

        return view;
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Deselecting a day stores null as the selected date. Tapping a day copies its year, month
        // and day into a java.time LocalDate.
        if(selected)
            mViewModel.setFecha(LocalDate.of(date.getYear(),date.getMonth(),date.getDay()));
        else
            mViewModel.setFecha(null);
    }

    public void createDialog(DetalleReserva item) {
        String titulo = getString(R.string.dialog_titulo_eliminar_reserva);
        // The dialog is not cancelable, so it closes only through Yes or No; No just dismisses it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext())
                .setTitle(titulo)
                .setMessage(getString(R.string.dialog_detalle))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        // The result comes back through the callback. On success, findReservas
                        // reloads the data so the marks and the day list are rebuilt.
                        mViewModel.cancelReserva(item, new ReservasCalendarioFragmentViewModel.CallbackCancelReserva() {
                            @Override
                            public void onSuccess() {
                                if (!isAdded()) return; // the user already left this screen
                                Toast.makeText(getContext(), R.string.reserva_cancelada, Toast.LENGTH_LONG).show();
                                mViewModel.findReservas();
                            }

                            @Override
                            public void onError() {
                                if (!isAdded()) return;
                                Toast.makeText(getContext(), R.string.error_cancelar_reserva, Toast.LENGTH_LONG).show();
                            }
                        });
                        // The item leaves the adapter as soon as Yes is tapped, before the cancel
                        // result arrives. After an error it stays out of the list until the next
                        // reload.
                        adapter.removeItem(item);
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false);
        alertDialogBuilder.show();
    }

    @Override
    public boolean onRemove(DetalleReserva item) {
        // A reservation's start is its date combined with its start time, and a start at or before
        // now cannot be cancelled. For example, a reservation today at 09:00 checked at 10:30
        // compares below zero and only shows the error toast. Both branches return false; the only
        // removal from the adapter happens in the dialog's Yes handler.
        if (item.getFecha_de_reserva().atTime(item.getHora_desde()).compareTo(LocalDateTime.now()) <= 0) {
            Toast.makeText(getContext(), R.string.reserva_error_eliminado, Toast.LENGTH_LONG).show();
            return false;
        } else {
            createDialog(item);
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so events are received only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeSitio(EventBussEvents.CambioCuentaImmix msg){
        // Rebuilds the adapter and reloads the reservations through the same path used when the
        // view is created.
        bindData();
    }
}
