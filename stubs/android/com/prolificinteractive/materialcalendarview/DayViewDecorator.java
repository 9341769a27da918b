/*
 * Stand-in for com.prolificinteractive.materialcalendarview.DayViewDecorator (material-calendarview 2.x API),
 * written from the app's EventDecorator: says which days it decorates and decorates them.
 */
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
