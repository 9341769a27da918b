/*
 * Stand-in for com.prolificinteractive.materialcalendarview.OnRangeSelectedListener (material-calendarview
 * 2.x API), written from the app's calls: told, in range mode, when the user's second tap closes a range.
 */
package com.prolificinteractive.materialcalendarview;

import java.util.List;

public interface OnRangeSelectedListener {

    /** dates: every day from the first to the last of the range, in order. */
    void onRangeSelected(MaterialCalendarView widget, List<CalendarDay> dates);
}
