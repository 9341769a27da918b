/*
 * Stand-in for com.prolificinteractive.materialcalendarview.OnDateSelectedListener (material-calendarview
 * 2.x API), written from the app's calls: told when the user taps a day (not on setDateSelected).
 */
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {

    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
