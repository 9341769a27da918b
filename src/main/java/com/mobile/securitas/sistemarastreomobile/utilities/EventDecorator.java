/*
 * Marks days on a MaterialCalendarView according to a mode chosen at construction. shouldDecorate
 * decides which days match and decorate styles them. The dot modes match days in the dates set.
 * The two today modes match the device's current date and set a background drawable, which needs a
 * Context. SELECTED_DATE matches the dates set and uses a background drawable. Any other mode
 * matches no day.
 */
package com.mobile.securitas.sistemarastreomobile.utilities;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.mobile.securitas.sistemarastreomobile.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public class EventDecorator implements DayViewDecorator {

    /**
     * Mode values passed as event. UNSELECTED_DATE and the default of 0 match no day in
     * shouldDecorate, so they never draw anything.
     */
    public static final int TYPE_VISITANTES = 1;
    public static final int TYPE_EVENTOS = 2;
    public static final int TYPE_EVENTS_ONLY = 3;
    public static final int TYPE_TODAY = 4;
    public static final int SELECTED_DATE = 5;
    public static final int UNSELECTED_DATE= 6;
    public static final int TYPE_TODAY_RESERVA= 8;

    private LocalDate hoy;
    private int event;
    private HashSet<CalendarDay> dates;
    private CalendarDay currentDay;
    private Context context;

    public EventDecorator() {
        this.dates = new HashSet<>();
        this.event = 0;
        this.hoy = LocalDate.now();
    }

    /**
     * this() has already made an empty set, so dates is never null after construction.
     */
    public EventDecorator(int event) {
        this();
        this.event = event;
    }

    public EventDecorator(Collection<CalendarDay> dates, int event) {
        this(event);
        // Copies the given collection, so later changes to the caller's collection have no effect.
        // Lookups depend on CalendarDay's equals and hashCode.
        this.dates = new HashSet<>(dates);
    }

    public EventDecorator(Collection<CalendarDay> dates, int event, Context context) {
        this(event);
        this.dates = new HashSet<>(dates);
        this.context = context;
    }

    /**
     * Turns the Date into a calendar date using the device's default time zone.
     */
    public EventDecorator(int event, Date day) {
        this(event);
        this.hoy = day.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalDate();
    }

    public EventDecorator(int event, Date day, Context context) {
        this(event);
        this.context = context;
        this.hoy = day.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalDate();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        switch (event) {
            case TYPE_VISITANTES:
            case TYPE_EVENTOS:
            case TYPE_EVENTS_ONLY:
                return dates.contains(day);
            case TYPE_TODAY:
                // Compares with the threetenbp current date taken at the moment of the check, not
                // with hoy. compareTo returning 0 means the same day.
                return (day.getDate().compareTo(org.threeten.bp.LocalDate.now()) == 0);
            case TYPE_TODAY_RESERVA:
                return (day.getDate().compareTo(org.threeten.bp.LocalDate.now()) == 0);
            case SELECTED_DATE:
                return dates.contains(day);
            default:
                return false;
        }
    }

    @Override
    public void decorate(DayViewFacade view) {

        switch (event) {
            case TYPE_VISITANTES:
                view.addSpan(new DotSpan(5, Color.parseColor("#FC273F")));
                break;
            case TYPE_EVENTOS:
                // Uses the two colours of the single-dot modes with opposite offsets of -10 and
                // 10, so a day gets both dots.
                view.addSpan(new DotSpan(5, Color.parseColor("#FC273F"), -10));
                view.addSpan(new DotSpan(5, Color.parseColor("#8D5FFF"), 10));
                break;
            case TYPE_EVENTS_ONLY:
                view.addSpan(new DotSpan(5, Color.parseColor("#8D5FFF")));
                break;
            case TYPE_TODAY:
                // If no context is given, today still matches but no background is drawn.
                if (context != null) {
                    view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.today_date_reserva));
                }
                break;
            case TYPE_TODAY_RESERVA:
                if (context != null) {
                    view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.today_date_reserva));
                }
                break;
            case SELECTED_DATE:
                if (context != null) {
                    view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selected_date_servicio));
                }
                break;
            case UNSELECTED_DATE:
                break;
            default:
                break;

        }
    }

    /**
     * Returns the live set, not a copy. setDates stores the set it is given, and a null set makes
     * the dot and selected modes throw in shouldDecorate.
     */
    public HashSet<CalendarDay> getDates() {
        return dates;
    }

    public void setDates(HashSet<CalendarDay> dates) {
        this.dates = dates;
    }

}
