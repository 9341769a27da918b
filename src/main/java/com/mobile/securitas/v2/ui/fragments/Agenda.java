/*
 * Shows a month calendar of the selected account's visitor days and event days, and opens a day
 * view when a date is picked. Each onStart, and each account-change event received while resumed,
 * runs setData. setData either shows the porteria layout when there are no accounts, or rebuilds
 * the fechas map and the calendar decorators. getCalendarVisitantes runs before getCalendarEventos
 * because the latter removes shared days from the visitor day list it is given, so each day ends
 * up in exactly one decorated list. The fechas map, keyed by time-stripped dates, is the state
 * that onDateSelected reads to hand the chosen day's entries to the next screen.
 */
package com.mobile.securitas.v2.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.activities.Visitantes;
import com.mobile.securitas.sistemarastreomobile.model.App_Reenvio_Qr;
import com.mobile.securitas.sistemarastreomobile.model.CuentaImix;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.FechasCalendario;
import com.mobile.securitas.sistemarastreomobile.model.SitioFecha;
import com.mobile.securitas.sistemarastreomobile.model.TipoFecha;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.utilities.DateUtils;
import com.mobile.securitas.sistemarastreomobile.utilities.EventDecorator;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.mobile.securitas.v2.model.Acciones;
import com.mobile.securitas.v2.model.ListaDeFechas;
import com.mobile.securitas.v2.ui.activitys.InicioActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragmento agenda
 * Aquí se llama la logica principal de la agenda
 */
public class Agenda extends Fragment implements OnDateSelectedListener, View.OnClickListener {
    MaterialCalendarView calendarView;
    ConstraintLayout layoutPorteria;
    ConstraintLayout layoutAgenda;
    ImageView img_cerraragenda, img_btn_invitados, img_btn_mas;
    TextView txtNada;

    /**
     * Maps each day, stripped of its time, to its visitor and event entries; lookups only match
     * when the key was built by the same DateUtils.getDateWithoutTime normalisation, since Date
     * equality compares exact milliseconds.
     */
    HashMap<Date, List<FechasCalendario>> fechas = new HashMap<>();
    private Utils xutil;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item is consumed here with no action, so it never reaches the superclass
            // handling.
            case android.R.id.home: {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((InicioActivity) getContext()).pasar = false;
        xutil = new Utils(getContext());
        View v = inflater.inflate(R.layout.v2_activity_agenda, container, false);
        setElements(v);
        return v;
    }

    /**
     * Inicializa los elementos de la vista y sus eventos
     */
    private void setElements(View v) {
        layoutPorteria = v.findViewById(R.id.layoutPorteria);
        layoutAgenda = v.findViewById(R.id.layoutAgenda);

        img_cerraragenda = v.findViewById(R.id.img_cerrar_agenda);

        img_cerraragenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InicioActivity) getActivity()).onBackPressed();
            }
        });

        img_btn_invitados = v.findViewById(R.id.img_btn_invitados);

        img_btn_invitados.setOnClickListener(this);
        img_btn_mas = v.findViewById(R.id.img_btn_mas);

        img_btn_mas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Visitantes.class);
                getContext().startActivity(intent);
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Rebuilding here rather than in onCreateView refreshes the calendar every time the
        // fragment becomes visible, e.g. after returning from the Visitantes activity opened by
        // img_btn_mas.
        setData(getView());
    }

    /**
     * Register the EventBus
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registration is limited to the resumed state, so onChangeSitio only fires while the
        // fragment is in the foreground.
        EventBus.getDefault().register(this);
    }

    /**
     * Unregister the EventBus
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Agrega los visitantes a la fecha
     */
    private void addVisitanteToFecha(Visitante visitante, Date fecha, App_Reenvio_Qr tem) {
        // Creates the day's list lazily, so several visits on one day share a single key.
        if (fechas.get(fecha) == null) {
            fechas.put(fecha, new ArrayList<>());
        }
        fechas.get(fecha).add(new FechasCalendario(visitante.getNameYAPe(), fecha, TipoFecha.Visita, tem));
    }

    /**
     * Itera la lista de visitantes y devuelve los dias con visitas en la cuenta imix seleccionada
     */
    private List<CalendarDay> getCalendarVisitantes() {
        List<CalendarDay> calendarVisitantes = new ArrayList<CalendarDay>();
        List<Visitante> lista = xutil.getListaVisitantes();
        CuentaImix selectedCuentaImix = xutil.getSelectedCuentaImix();
        for (Visitante visitante : lista) {
            // A visitor with no dates for the selected account maps to null, which becomes an
            // empty list, so that visitor contributes nothing.
            for (SitioFecha sitioFecha : Optional.ofNullable(visitante.getSitios_fechas().get(selectedCuentaImix.getCuenta_imix())).orElse(new ArrayList<>())) {
                LocalDate localDate = DateUtils.convertToLocalDate(sitioFecha.getFecha());
                Date toDate = DateUtils.getDateWithoutTime(sitioFecha.getFecha());
                App_Reenvio_Qr tem = new App_Reenvio_Qr();
                tem.setCd_visitante(visitante.getCd_visitante());
                tem.setId_pr(visitante.getId_pr());
                tem.setTelefono(visitante.getTelefono());
                tem.setFecha(toDate);

                addVisitanteToFecha(visitante, toDate, tem);
                // Keeps the day list distinct: two visits on the same day add two FechasCalendario
                // entries but only one CalendarDay.
                if (!calendarVisitantes.contains(CalendarDay.from(localDate.getYear(), localDate.getMonthValue(), localDate.getDayOfMonth()))) {
                    calendarVisitantes.add(CalendarDay.from(localDate.getYear(), localDate.getMonthValue(), localDate.getDayOfMonth()));
                }
            }
        }
        return calendarVisitantes;
    }

    /**
     * Devuelve los eventos registrados en el calendario: en la posicion 0 los dias que tambien
     * tienen visitantes (que se quitan de calendarVisitantes) y en la 1 los dias solo con eventos
     */
    private List<CalendarDay>[] getCalendarEventos(List<CalendarDay> calendarVisitantes) {
        List<Evento> listaCalendarEventos = xutil.getListaEventos();
        CuentaImix selectedCuentaImix = xutil.getSelectedCuentaImix();

        //Convierto la fecha del evento en una fecha que se pueda decorar
        List<CalendarDay> calendarEventos = new ArrayList<CalendarDay>();
        List<CalendarDay> calendarSoloEventos = new ArrayList<CalendarDay>();
        for (Evento evento : listaCalendarEventos) {
            // Only events of the selected account are shown, matching the filter used for
            // visitors.
            if (selectedCuentaImix.getCuenta_imix().equals(evento.getCuenta_imix())) {
                App_Reenvio_Qr tem = new App_Reenvio_Qr();
                tem.setId_pr(evento.get_id_pr());
                tem.setCd_evento(evento.get_cd_evento());

                Date toDate = DateUtils.getDateWithoutTime(evento.getFecha());
                if (fechas.get(toDate) == null) {
                    fechas.put(toDate, new ArrayList<>());
                }

                fechas.get(toDate).add(new FechasCalendario(evento.getDescripcion(), toDate, TipoFecha.Evento, tem));
                LocalDate localDate = DateUtils.convertToLocalDate(toDate);
                CalendarDay tempDay = CalendarDay.from(localDate.getYear(), localDate.getMonthValue(), localDate.getDayOfMonth());
                // Skipping repeated days keeps both lists distinct; the entry for fechas has
                // already been added above, so every event still appears in the day view.
                if (calendarEventos.contains(tempDay) || calendarSoloEventos.contains(tempDay)) {
                    continue;
                }
                // For example, if a visitor and an event both fall on the 10th, the 10th moves
                // from calendarVisitantes to calendarEventos; an event alone on the 11th goes to
                // calendarSoloEventos.
                if (!calendarVisitantes.contains(tempDay)) {
                    calendarSoloEventos.add(tempDay);
                } else {
                    calendarEventos.add(tempDay);
                    calendarVisitantes.remove(tempDay);
                }
            }
        }
        // Index 0 holds days with both visitors and events, and index 1 holds days with events
        // only; setData reads them in that order.
        return new List[]{calendarEventos, calendarSoloEventos};
    }

    /**
     * Se encarga de configurar toda la parte logica del fragmento agenda
     */
    private void setData(View v) {
        boolean habilitarAgregar = verificarHabilitarPorteria();
        // With no accounts, the method returns before touching the calendar or fechas, leaving
        // only the porteria layout visible.
        if (!habilitarAgregar){ return; }

        //Limpio los eventos que pueda tener el calendario y lo limpio
        fechas.clear();

        calendarView = v.findViewById(R.id.calendarServicio);
        calendarView.setOnDateChangedListener(this);
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        // setData runs on every onStart and every account change, so old decorators and the old
        // selection are dropped before new ones are added; otherwise they would accumulate.
        calendarView.removeDecorators();
        calendarView.clearSelection();
        Date today = DateUtils.getDateWithoutTime(Calendar.getInstance());
        // Seeding today's key means selecting today yields a list (possibly empty) rather than a
        // missing entry; visitor and event entries for today are appended to this same list.
        fechas.put(today, new ArrayList<>());
        LocalDate localToday = DateUtils.convertToLocalDate(today);
        CalendarDay tempToday = CalendarDay.from(localToday.getYear(), localToday.getMonthValue(), localToday.getDayOfMonth());
        calendarView.setDateSelected(tempToday, true);

        //Obtengo el calendario de Invitados y eventos
        List<CalendarDay> calendarVisitantes = getCalendarVisitantes();
        List<CalendarDay>[] dias = getCalendarEventos(calendarVisitantes);
        List<CalendarDay> calendarEventos = dias[0];
        List<CalendarDay> calendarSoloEventos = dias[1];
        //Creo un decorador para los dias con eventos y visitantes
        calendarView.addDecorator(new EventDecorator(calendarEventos, 2));
        //Creo un decorador para los dias que solo tienen eventos
        calendarView.addDecorator(new EventDecorator(calendarSoloEventos, 3));
        //Creo un decorador para el dia de hoy
        calendarView.addDecorator(new EventDecorator(4, today, getContext()));
        //Agreego los invitados al calendario
        calendarView.addDecorator(new EventDecorator(calendarVisitantes, 1));

        // txt de no hay invitados ni eventos registrados
        txtNada = v.findViewById(R.id.txtNada);
    }

    /**
     * Retorna un boolean de si muestra o no la vista de porteria virtual
     *
     * @return boolean
     */
    public boolean verificarHabilitarPorteria() {
        List<CuentaImix> listaCuentaImix = xutil.getListaCuentaImix();
        // A null list and an empty list are handled the same way: both show the porteria view and
        // return false.
        if (listaCuentaImix != null && !listaCuentaImix.isEmpty()) {
            layoutPorteria.setVisibility(View.GONE);
            layoutAgenda.setVisibility(View.VISIBLE);
            return true;
        } else {
            layoutPorteria.setVisibility(View.VISIBLE);
            layoutAgenda.setVisibility(View.GONE);
            return false;
        }
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // The calendar's month is passed straight into LocalDate.of, mirroring the getMonthValue
        // used when building CalendarDay values, so the round trip lands on the same day.
        LocalDate localDate = LocalDate.of(date.getYear(), date.getMonth(), date.getDay());
        Date toDate = DateUtils.getDateWithoutTime(localDate);

        Bundle bundle = new Bundle();
        // A day never added to fechas returns null here, and that null is what gets wrapped and
        // sent; today is always present because setData seeds it.
        List<FechasCalendario> fechasDelDia = fechas.get(toDate);
        ListaDeFechas listaDeFechas = new ListaDeFechas(fechasDelDia);
        bundle.putSerializable("fechasCalendarioList", listaDeFechas);
        bundle.putSerializable("fechaSelectLocalDate", localDate);

        ((InicioActivity) getContext()).inicioVM.navigateFragment(Acciones.DIA_AGENDA, bundle);
    }

    /**
     * Se encarga de reaccionar ante la interacción del usuario
     */
    @Override
    public void onClick(View v) {
        // Only the invitados button routes through this listener; the close and add buttons have
        // their own listeners.
        if (v.getId() == R.id.img_btn_invitados) {
            ((InicioActivity) getContext()).inicioVM.navigateFragment(Acciones.LISTA_VISITANTES);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeSitio(EventBussEvents.CambioCuentaImmix changeSitio) {
        // Rebuilds everything for the newly selected account; because setData clears fechas first,
        // entries from the previous account do not remain.
        setData(getView());
    }
}
