/*
 * Shows a calendar of the logged-in client's visitor visits and events, lists the entries of the
 * selected day and resends a QR invitation for a chosen entry. onCreate reads visitors and events
 * from Utils and groups them in the fechas map, keyed by dates cut to local midnight. It also
 * sorts every marked day into one of three disjoint lists (visits only, both, events only), each
 * drawn by its own EventDecorator. onDateSelected then swaps the adapter's list for the tapped
 * day's entries. enviarInvitacion is the entry point for resending: it picks the event or visitor
 * endpoint by TipoFecha.
 */
package com.mobile.securitas.sistemarastreomobile.activities;

import android.os.Bundle;
import android.os.Parcel;
import android.text.Editable;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.securitas.sistemarastreomobile.R;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiClient;
import com.mobile.securitas.sistemarastreomobile.manejo.ApiInterface;
import com.mobile.securitas.sistemarastreomobile.model.App_Reenvio_Qr;
import com.mobile.securitas.sistemarastreomobile.model.ContenedorResponse;
import com.mobile.securitas.sistemarastreomobile.model.DataLogin;
import com.mobile.securitas.sistemarastreomobile.model.EventBussEvents;
import com.mobile.securitas.sistemarastreomobile.model.Evento;
import com.mobile.securitas.sistemarastreomobile.model.FechasCalendario;
import com.mobile.securitas.sistemarastreomobile.model.TipoFecha;
import com.mobile.securitas.sistemarastreomobile.model.Visitante;
import com.mobile.securitas.sistemarastreomobile.utilities.AgendaAdapters;
import com.mobile.securitas.sistemarastreomobile.utilities.EventDecorator;
import com.mobile.securitas.sistemarastreomobile.utilities.Utils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Calendario extends BaseActivity implements OnDateSelectedListener, View.OnTouchListener {

    private RecyclerView mRecyclerView;
    private AgendaAdapters mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Created in onCreate; reenviarEvento and reenviarVisita read the login data from it, so they
     * must not run before onCreate.
     */
    private Utils xutil;

    /**
     * Keys must come from a getDateWithoutTime overload. Date equality compares milliseconds, so a
     * key carrying any time of day would never match a lookup.
     */
    HashMap<Date, List<FechasCalendario>> fechas = new HashMap<>();

    MaterialCalendarView calendarView;

    TextView txtNada;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void search(Editable s) {

    }

    /**
     * Shows the progress dialog before the request. Every callback path of both resend methods
     * hides it again. TipoFecha.Evento goes to the event endpoint, and any other type goes to the
     * visitor endpoint.
     */
    public void enviarInvitacion(final App_Reenvio_Qr app_reenvio_qr, TipoFecha tipoFecha) {
        showProgressDialog("");

        if (tipoFecha == TipoFecha.Evento)
            reenviarEvento(app_reenvio_qr);
        else
            reenviarVisita(app_reenvio_qr);
    }

    private void reenviarEvento(App_Reenvio_Qr app_reenvio_qr) {
        DataLogin dataLogin = xutil.getDatosLogin();
        // Sends the logged-in user's id_pr and cd_cliente alongside the payload built in onCreate
        // (id_pr and cd_evento for events).
        Call<ContenedorResponse> call = ApiClient.getClient().create(ApiInterface.class).reenviarInvitacionEvento(app_reenvio_qr, dataLogin.getId_pr(), dataLogin.getCd_cliente());
        call.enqueue(new Callback<ContenedorResponse>() {
            @Override
            public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                hideProgressDialog();
                // Only HTTP 200 counts as an answer. The server's message is then read from the
                // body's error description and shown as is, so that text carries both success and
                // refusal messages.
                if (response.code() == HttpURLConnection.HTTP_OK) {

                    new AlertDialog.Builder(Calendario.this, R.style.AlertDialog)
                            .setTitle("Reenviar Invitación")
                            .setMessage(response.body().getError().getDs_error())
                            .setPositiveButton(android.R.string.ok, null)
                            .show();

                } else {
                    // The toast goes out as a sticky EventBus event, so a subscriber registered
                    // later still receives it.
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast("Error de conexión con el servidor. ", true));
                    try {
                        Log.e("ERROR", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                hideProgressDialog();
                Log.e("Error", "Error reenviar invitacion", t);
                EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast("Error de conexión con el servidor. ", true));
            }
        });
    }

    private void reenviarVisita(App_Reenvio_Qr app_reenvio_qr) {
        DataLogin dataLogin = xutil.getDatosLogin();
        // Same flow as reenviarEvento, but the payload holds the visitor code, phone and
        // midnight-cut visit date instead of an event code.
        Call<ContenedorResponse> call = ApiClient.getClient().create(ApiInterface.class).reenviarInvitacionVisitante(app_reenvio_qr, dataLogin.getId_pr(), dataLogin.getCd_cliente());
        call.enqueue(new Callback<ContenedorResponse>() {
            @Override
            public void onResponse(Call<ContenedorResponse> call, Response<ContenedorResponse> response) {
                hideProgressDialog();
                if (response.code() == HttpURLConnection.HTTP_OK) {

                    new AlertDialog.Builder(Calendario.this, R.style.AlertDialog)
                            .setTitle("Reenviar Invitación")
                            .setMessage(response.body().getError().getDs_error())
                            .setPositiveButton(android.R.string.ok, null)
                            .show();

                } else {
                    EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast("Error de conexión con el servidor. ", true));
                    try {
                        Log.e("ERROR", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ContenedorResponse> call, Throwable t) {
                hideProgressDialog();
                Log.e("Error", "Error reenviar invitacion", t);
                EventBus.getDefault().postSticky(new EventBussEvents.MostrarToast("Error de conexión con el servidor. ", true));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        pasar = false;
        super.onCreate(savedInstanceState);
        xutil = new Utils(this);
        setContentView(R.layout.activity_calendario);

        calendarView = findViewById(R.id.calendarServicio);
        calendarView.setOnDateChangedListener(this);
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);

        Calendar calendar = Calendar.getInstance();
        // This overload sets the time fields on the Calendar it is given, so calendar itself is
        // left at midnight too.
        Date fecha = getDateWithoutTime(calendar);

        // Guarantees a non-null list for today, which the adapter setup and the size check below
        // read without a null test.
        fechas.put(fecha, new ArrayList<FechasCalendario>());

        LocalDate fechaActual = convertToLocalDate(new Date());

        org.threeten.bp.LocalDate localDate = org.threeten.bp.LocalDate.of(fechaActual.getYear(), fechaActual.getMonthValue(), fechaActual.getDayOfMonth());
        // The month is 1-based here (fechaActual.getMonthValue()), the same convention
        // onDateSelected relies on when it builds a LocalDate from a CalendarDay.
        CalendarDay calendarDay = CalendarDay.from(fechaActual.getYear(), fechaActual.getMonthValue(), fechaActual.getDayOfMonth());
        calendarView.setDateSelected(calendarDay, true);

        List<Visitante> visitantes = xutil.getListaVisitantes();
        List<CalendarDay> diasVisitas = new ArrayList<>();
        List<CalendarDay> diasEventos = new ArrayList<>();
        List<CalendarDay> diasAmbos = new ArrayList<>();

        // Visits must be processed before events: the event loop can only move a day into
        // diasAmbos when that day is already in diasVisitas.
        for (Visitante vis : visitantes) {

            for (Date p_fecha : vis.getVisitas()) {

                LocalDate itemFecha = convertToLocalDate(p_fecha);

                org.threeten.bp.LocalDate px = org.threeten.bp.LocalDate.of(itemFecha.getYear(), itemFecha.getMonthValue(), itemFecha.getDayOfMonth());
                App_Reenvio_Qr app_reenvio_qr = new App_Reenvio_Qr();
                app_reenvio_qr.setCd_visitante(vis.getCd_visitante());
                app_reenvio_qr.setId_pr(vis.getId_pr());
                app_reenvio_qr.setTelefono(vis.getTelefono());
                app_reenvio_qr.setFecha(getDateWithoutTime(p_fecha));

                Date fechaFormat = getDateWithoutTime(p_fecha);
                if (fechas.get(fechaFormat) == null)
                    fechas.put(fechaFormat, new ArrayList<FechasCalendario>());
                // Each visit becomes one entry labelled name, then " - ", then the visitor code.
                // Two visits of the same visitor on one day give two entries.
                fechas.get(fechaFormat).add(new FechasCalendario(vis.getNameYAPe() + " - " + vis.getCd_visitante(), fechaFormat, TipoFecha.Visita, app_reenvio_qr));

                CalendarDay calendarDay1 = CalendarDay.from(itemFecha.getYear(), itemFecha.getMonthValue(), itemFecha.getDayOfMonth());
                // The contains check keeps each day once per list, however many visits fall on it.
                if (!diasVisitas.contains(calendarDay1))
                    diasVisitas.add(calendarDay1);
            }


        }

        List<Evento> eventos = xutil.getListaEventos();
        for (Evento ev : eventos) {

            App_Reenvio_Qr app_reenvio_qr = new App_Reenvio_Qr();
            app_reenvio_qr.setId_pr(ev.get_id_pr());
            app_reenvio_qr.setCd_evento(ev.get_cd_evento());
            Date fe = getDateWithoutTime(ev.getFecha());
            if (fechas.get(fe) == null)
                fechas.put(fe, new ArrayList<FechasCalendario>());


            fechas.get(fe).add(new FechasCalendario(ev.getDescripcion(), fe, TipoFecha.Evento, app_reenvio_qr));
            LocalDate fecha1 = convertToLocalDate(fe);
            CalendarDay calendarDay1 = CalendarDay.from(fecha1.getYear(), fecha1.getMonthValue(), fecha1.getDayOfMonth());

            // Keeps the three lists disjoint. Example: one visit and two events on day 5. The
            // visit puts 5 in diasVisitas. The first event finds it there and moves it to
            // diasAmbos. The second event finds 5 already in diasAmbos and changes nothing.
            if (!diasAmbos.contains(calendarDay1) && !diasEventos.contains(calendarDay1)) {
                if (diasVisitas.contains(calendarDay1)) {
                    diasAmbos.add(calendarDay1);
                    diasVisitas.remove(calendarDay1);
                } else {
                    diasEventos.add(calendarDay1);
                }
            }

        }

        calendarView.addDecorator(new EventDecorator(diasVisitas, 1));
        calendarView.addDecorator(new EventDecorator(diasAmbos, 2));
        calendarView.addDecorator(new EventDecorator(diasEventos, 3));
        // Decorates only today's midnight date, separately from the three day lists.
        calendarView.addDecorator(new EventDecorator(4, fecha));


        txtNada = findViewById(R.id.txtNada);

        mRecyclerView = findViewById(R.id.recyclerEventos);
        mLayoutManager = new LinearLayoutManager(Calendario.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts with today's list. onDateSelected later replaces that reference
        // directly.
        mAdapter = new AgendaAdapters(fechas.get(fecha));
        mRecyclerView.setAdapter(mAdapter);

        // If today has no entries, the placeholder text replaces the list.
        if (fechas.get(fecha).size() == 0) {
            txtNada.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view's normal handling still runs.
        return false;
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {


        LocalDate fechaEvento = LocalDate.of(date.getYear(), date.getMonth(), date.getDay());
        Date fecha = getDateWithoutTime(fechaEvento);
        if (fechas.get(fecha) == null || fechas.get(fecha).size() == 0) {
            txtNada.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
            // Stores an empty list for days without entries. Later lookups of that day then get a
            // non-null, empty list and take this branch again.
            fechas.put(fecha, new ArrayList<>());
        } else {
            txtNada.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);

            // The adapter's list is replaced by reference, so it shows the map's own list for the
            // day.
            mAdapter.mFechas = fechas.get(fecha);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mutates and returns the given Calendar's time, with hour, minute, second and millisecond set
     * to zero in the calendar's time zone.
     */
    public static Date getDateWithoutTime(Calendar calendar) {

        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar.getTime();
    }

    /**
     * Calendar.MONTH is 0-based, hence the +1. A Calendar in March reports 2 and yields a
     * LocalDate with month 3.
     */
    public static LocalDate convertToLocalDate(Date dateToConvert) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateToConvert);
        return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Starts from the current instant and overwrites every field down to the millisecond. The
     * result depends only on the LocalDate and the default time zone, and matches keys made by the
     * Date overload. A LocalDate month of 3 sets Calendar.MONTH to 2.
     */
    public static Date getDateWithoutTime(LocalDate dateToConvert) {

        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.YEAR, dateToConvert.getYear());
        calendar.set(Calendar.MONTH, dateToConvert.getMonthValue() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, dateToConvert.getDayOfMonth());
        return calendar.getTime();

    }

    /**
     * Writes three ints: year, 1-based month and day. A reader must rewind the Parcel to position
     * 0 and read them in that order. The Parcel comes from Parcel.obtain's pool, so whoever ends
     * up holding it is responsible for recycling it.
     */
    public static Parcel getDateWithoutTimeParcel(Calendar calendar) {
        Parcel parcel = Parcel.obtain();

        parcel.writeInt(calendar.get(Calendar.YEAR));
        parcel.writeInt(calendar.get(Calendar.MONTH) + 1);
        parcel.writeInt(calendar.get(Calendar.DAY_OF_MONTH));
        return parcel;
    }

    /**
     * Works on a copy in a new Calendar, so the Date passed in is left unchanged.
     */
    public static Date getDateWithoutTime(Date currentdate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentdate);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar.getTime();
    }
}
