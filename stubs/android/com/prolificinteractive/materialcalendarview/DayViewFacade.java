/*
 * Stand-in for com.prolificinteractive.materialcalendarview.DayViewFacade (material-calendarview 2.x API),
 * written from the app's calls: collects what decorators put on one day cell. MaterialCalendarView sets
 * the spans on the day's number text and uses the drawable as the cell's background.
 */
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {

    final List<Object> spans = new ArrayList<>();
    Drawable background;

    DayViewFacade() {
    }

    /** A text span (e.g. a LineBackgroundSpan) set over the whole day number. */
    public void addSpan(Object span) {
        spans.add(span);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        background = drawable;
    }
}
