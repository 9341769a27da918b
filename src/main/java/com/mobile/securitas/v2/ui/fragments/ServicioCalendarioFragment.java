/*
 * Lets the user pick one day or a range of days for a new service request and passes them to the
 * next screen. The service type and subtype come from the fragment arguments in onCreate and are
 * forwarded unchanged. Calendar callbacks keep the list dias in step with the current selection
 * and redraw one shared highlight decorator. The next button serializes dias to JSON and
 * navigates, or posts an error toast when nothing is picked.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.utilities.EventDecorator;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.model.TipoServicioApp;
import com.mobile.securitas.v2.model.TipoServicioHijo;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServicioCalendarioFragment extends Fragment
        implements OnRangeSelectedListener, OnDateSelectedListener, View.OnTouchListener {

    public TipoServicioApp tipo_de_servicio;
    public TipoServicioHijo subtipo_de_servicio;

    private MaterialCalendarView calendarView_servicio;
    private Toast toast;
    private ImageView img_cerrar;
    private EventDecorator eventDecorator;
    private Button btn_siguiente_servicio;
    private TextView titulo;

    /**
     * Holds the currently picked days. Each date or range callback replaces its content, and a
     * deselect empties it.
     */
    private List<CalendarDay> dias = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tipo_de_servicio = (TipoServicioApp) getArguments().getSerializable("tipo_de_servicio");
            subtipo_de_servicio = (TipoServicioHijo) getArguments().getSerializable("subtipo_de_servicio");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_servicio_calendario, container, false);
        setElements(view);
        // getDesc is called on the argument read in onCreate, so the fragment must be created with
        // a "tipo_de_servicio" argument.
        titulo.setText(getText(R.string.txt_nuevo) + " " + tipo_de_servicio.getDesc());

        return view;
    }

    private void setElements(View view) {
        calendarView_servicio = view.findViewById(R.id.calendarServicio);
        titulo = view.findViewById(R.id.txt_titulo);
        img_cerrar = view.findViewById(R.id.img_cerrar_servicio_agenda);

        calendarView_servicio.setOnDateChangedListener(this);
        calendarView_servicio.setOnRangeSelectedListener(this);

        // Starts with no dates. The same instance is reused and handed new dates on each
        // selection.
        eventDecorator = new EventDecorator(new ArrayList<>(), 5, getContext());
        calendarView_servicio.addDecorator(eventDecorator);

        btn_siguiente_servicio = view.findViewById(R.id.btn_siguiente_servicio);
        btn_siguiente_servicio.setOnTouchListener(this);
        img_cerrar.setOnTouchListener(this);
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // All decorators are cleared first, so only the current selection stays highlighted.
        calendarView_servicio.removeDecorators();
        if (selected) {
            dias.clear();
            dias.add(date);
            if(!dias.equals(date)){
                List<CalendarDay> forDecorator = new ArrayList<>();
                forDecorator.add(date);
                // The decorator takes a set, so the single day is wrapped in a HashSet before the
                // decorator is added again.
                eventDecorator.setDates(new HashSet<>(forDecorator));
                calendarView_servicio.addDecorator(eventDecorator);
            }

        } else {
            dias.clear();
        }
    }

    @Override
    public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {
        calendarView_servicio.removeDecorators();
        // Every day in the range the calendar passes gets highlighted.
        eventDecorator.setDates(new HashSet<>(dates));
        calendarView_servicio.addDecorator(eventDecorator);
        // If days were already picked, the range replaces them and a toast is shown. If the list
        // was empty, it is simply filled.
        if(dias.isEmpty()){
            dias.addAll(dates);
        }else {
            dias.clear();
            dias.addAll(dates);
            setToast();
        }
    }

    private void setToast() {
        toast = Toast.makeText(getContext(), getText(R.string.txt_select_fecha_hasta), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Acts only on ACTION_UP so a tap fires once. Returning false leaves the event unconsumed
        // for the view's own handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            switch (v.getId()) {
                case R.id.btn_siguiente_servicio:
                    onContinuar();
                    break;
                case R.id.img_cerrar_servicio_agenda:
                    ((InicioActivity) getContext()).onBackPressed();
                    break;
            }
        }

        return false;
    }

    private void onContinuar() {
        if (dias.isEmpty()) {
            // With nothing picked, a sticky error-toast event is posted instead of navigating;
            // being sticky, it also reaches subscribers that register later.
            EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast(getString(R.string.txt_error_fechas), true));
        } else {
            Bundle arguments = new Bundle();

            Utils utils = new Utils(getContext());

            arguments.putSerializable("tipo_de_servicio", tipo_de_servicio);
            arguments.putSerializable("subtipo_de_servicio", subtipo_de_servicio);
            List<Object> dates = new ArrayList<>();
            // Only each day's date object is kept. The list is stored as a JSON string under
            // "lista_dias", in the same order as dias.
            dias.forEach(x -> dates.add(x.getDate()));
            arguments.putString("lista_dias", Utils.gson.toJson(dates));
            ((InicioActivity) getContext()).inicioVM.navigateFragment(
                    10,
                    arguments);
        }
    }
}
