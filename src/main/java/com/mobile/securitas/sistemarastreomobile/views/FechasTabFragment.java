/*
 * Shows a multi-select calendar of visit dates and reports the user's changes to other screens.
 * The dates come in as a JSON array, either already serialized or built from a List<Date> by
 * newInstance, and onCreate parses them into the visitas list. setElements marks those days on the
 * calendar, blocks days before today, and records today's midnight in todayDate. onDateSelected
 * then keeps visitas in step with each tap and posts an add or remove event on the default
 * EventBus.
 */
package com.mobile.securitas.sistemarastreomobile.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.Calendario;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FechasTabFragment extends Fragment implements OnDateSelectedListener {

    private static final String ARG_PARAM1 = "Visitas";

    public MaterialCalendarView calendarView;
    private List<Date> visitas = new ArrayList<>();
    Date todayDate;

    public FechasTabFragment() {

    }

    /**
     * The string must be a JSON array of dates in the form Utils.gson can read, because onCreate
     * parses it with that same instance.
     */
    public static FechasTabFragment newInstance(String VisitasStr) {
        FechasTabFragment fragment = new FechasTabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, VisitasStr);
        fragment.setArguments(args);
        return fragment;
    }

    public static FechasTabFragment newInstance(List<Date> Visitas) {
        FechasTabFragment fragment = new FechasTabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, Utils.gson.toJson(Visitas));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String visitasJson = getArguments().getString(ARG_PARAM1);
            visitas = Utils.gson.fromJson(visitasJson,new TypeToken<ArrayList<Date>>(){}.getType() );

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fechas_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        setElements();
    }

    private void setElements() {
        //rango de fechas
        calendarView= getActivity().findViewById(R.id.calendarServicio);
        //Agrega el evento al seleccionar un dia
        calendarView.setOnDateChangedListener(this);

        //Seleccionar multiples dias
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);



        // Conseguir la fecha actual

        LocalDate currentDate = Calendario.convertToLocalDate(new Date());
        // The calendar widget uses the threeten LocalDate, so the java.time date is rebuilt from
        // its year, month and day before it is set as the minimum date.
        org.threeten.bp.LocalDate d = org.threeten.bp.LocalDate.of(currentDate.getYear(), currentDate.getMonthValue(), currentDate.getDayOfMonth());

        //Dia minimo para escoger
        calendarView.state().edit()
                .setMinimumDate(CalendarDay.from(d))
                .commit();


        // Resize the callendar view
        int desiredHeight = 55;//height in dp;
        calendarView.setTileHeightDp(desiredHeight);



        // load the dates if its any- range date
        for (Date visita :visitas) {

            LocalDate tempfecha = Calendario.convertToLocalDate(visita);
            CalendarDay date = CalendarDay.from(org.threeten.bp.LocalDate.of(tempfecha.getYear(), tempfecha.getMonthValue(), tempfecha.getDayOfMonth()));
            // Each stored visit is marked using only its year, month and day, so its time of day
            // does not matter here.
            calendarView.setDateSelected(date,true);
        }

        // Ask for today date without timestamp
        Calendar calendar = Calendar.getInstance();
        // Clearing every field below the day gives today at 00:00. onDateSelected compares against
        // this value, and it stays null until setElements has run, so taps before then do nothing.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        todayDate = calendar.getTime();

    }

    /**
     * The days in the new list are only added to the selection. Days already marked on the
     * calendar are not cleared.
     */
    public void refreshVisitas(List<java.util.Date> _visitas){
        visitas = _visitas;

        for (Date visita :visitas) {

            LocalDate tempfecha = Calendario.convertToLocalDate(visita);
            CalendarDay date = CalendarDay.from(org.threeten.bp.LocalDate.of(tempfecha.getYear(), tempfecha.getMonthValue(), tempfecha.getDayOfMonth()));
            calendarView.setDateSelected(date,true);
        }

    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
            // The tapped day becomes a Date that is compared with todayDate and looked up in
            // visitas. Because Date equality compares exact milliseconds, only a stored date with
            // the same instant is treated as present.
            Date fecha = Calendario.getDateWithoutTime(LocalDate.of(date.getYear(), date.getMonth(), date.getDay()));
        if(fecha != null  && todayDate!= null){
            // A tap on a past day is undone. For example, if today is the 10th at 00:00 and the
            // user taps the 8th, the compare is below zero, and the 8th goes back to selected only
            // if visitas already holds it.
            if(fecha.compareTo(todayDate) < 0){
                widget.setDateSelected(CalendarDay.from(date.getYear(), date.getMonth(), date.getDay()), visitas.contains(fecha));
            }else{
                if(selected){
                    visitas.add(fecha);
                    // Today and later days update visitas and then post an event carrying the same
                    // Date. A removal takes out only the first equal entry in visitas.
                    EventBus.getDefault().post(new EventBussEvents.AddFechaEvent(fecha));
                }else{

                        EventBus.getDefault().post(new EventBussEvents.RemoveFechaEvent(fecha));
                        visitas.remove(fecha);}
            }
        }

    }
}
