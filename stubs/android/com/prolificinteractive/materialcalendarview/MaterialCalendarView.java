/*
 * Stand-in for com.prolificinteractive.materialcalendarview.MaterialCalendarView (material-calendarview 2.x
 * API), written from the app's calls, not from the library. A LinearLayout showing one month: a header
 * (previous "<", month name and year, next ">"), a row of weekday names and 6 rows of 7 day cells whose
 * text is the day number. Tapping a day selects it according to the selection mode and tells the
 * listeners; setDateSelected/clearSelection change the selection without telling them. Decorators put
 * spans on the day number and a background on the cell. Days before the minimum date are greyed out
 * and cannot be picked.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MaterialCalendarView extends LinearLayout {

    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;
    public static final int SELECTION_MODE_RANGE = 3;

    private static final int COLOR_TEXT = 0xFF212121;
    private static final int COLOR_DISABLED = 0xFFBDBDBD;
    private static final int COLOR_SELECTION = 0xFF1E88E5;

    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final Set<CalendarDay> selected = new LinkedHashSet<>();
    private final DayCell[] cells = new DayCell[42];
    private final CalendarDay[] cellDays = new CalendarDay[42];
    private final TextView previous;
    private final TextView title;
    private final TextView next;
    private final DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
    private final State state = new State();

    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private CalendarDay minimumDate;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private OnDateSelectedListener dateListener;
    private OnRangeSelectedListener rangeListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int tile = dp(44);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        previous = text(context, "<", 18);
        previous.setContentDescription("Mes anterior");
        previous.setOnClickListener(v -> showMonth(month.minusMonths(1)));
        title = text(context, "", 16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        next = text(context, ">", 18);
        next.setContentDescription("Mes siguiente");
        next.setOnClickListener(v -> showMonth(month.plusMonths(1)));
        header.addView(previous, new LayoutParams(tile, tile));
        header.addView(title, new LayoutParams(0, tile, 1f));
        header.addView(next, new LayoutParams(tile, tile));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout names = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            String name = firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault());
            TextView t = text(context, name, 12);
            t.setTextColor(0xFF757575);
            names.addView(t, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(names, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                final int index = r * 7 + c;
                DayCell cell = new DayCell(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(14);
                cell.setOnClickListener(v -> onDayClicked(cellDays[index]));
                cells[index] = cell;
                row.addView(cell, new LayoutParams(0, tile, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refresh();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
        rangeListener = listener;
    }

    /** One of the SELECTION_MODE_ constants; changing the mode clears the selection. */
    public void setSelectionMode(int mode) {
        // Any change of mode empties the selection here, and no listener hears of it. The library
        // instead keeps the dates when switching to multiple mode and keeps only the latest when
        // switching to single. When switching to range or none, the library clears through
        // clearSelection, which does notify.
        if (mode != selectionMode) {
            selectionMode = mode;
            selected.clear();
            refresh();
        }
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        refresh();
    }

    public void removeDecorator(DayViewDecorator decorator) {
        decorators.remove(decorator);
        refresh();
    }

    public void removeDecorators() {
        decorators.clear();
        refresh();
    }

    public void clearSelection() {
        // Listeners are not called here, whereas the library's clearSelection reports each day it
        // removes to onDateSelected with selected false.
        selected.clear();
        refresh();
    }

    /** Changes the selection without telling the listeners. In single mode a selected day replaces the others. */
    public void setDateSelected(CalendarDay day, boolean select) {
        if (day == null) {
            return;
        }
        if (select) {
            if (selectionMode == SELECTION_MODE_SINGLE) {
                selected.clear();
            }
            selected.add(day);
        } else {
            selected.remove(day);
        }
        refresh();
    }

    public void setTileHeightDp(int heightDp) {
        int height = dp(heightDp);
        for (DayCell cell : cells) {
            cell.getLayoutParams().height = height;
        }
        requestLayout();
    }

    public State state() {
        return state;
    }

    /** The calendar's settings; edit() starts a change that commit() applies. */
    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarDay minimum = minimumDate;

        /** Days before this one cannot be picked, and the calendar does not page to earlier months. */
        public StateBuilder setMinimumDate(CalendarDay day) {
            minimum = day;
            return this;
        }

        public void commit() {
            minimumDate = minimum;
            if (minimumDate != null && month.isBefore(minimumDate.getDate().withDayOfMonth(1))) {
                month = minimumDate.getDate().withDayOfMonth(1);
            }
            refresh();
        }
    }

    private void showMonth(LocalDate firstOfMonth) {
        if (minimumDate != null && firstOfMonth.isBefore(minimumDate.getDate().withDayOfMonth(1))) {
            return;
        }
        month = firstOfMonth;
        refresh();
    }

    private boolean isEnabled(CalendarDay day) {
        return minimumDate == null || !day.getDate().isBefore(minimumDate.getDate());
    }

    private void onDayClicked(CalendarDay day) {
        if (day == null || !isEnabled(day)) {
            return;
        }
        switch (selectionMode) {
            case SELECTION_MODE_SINGLE:
                selected.clear();
                selected.add(day);
                refresh();
                dispatch(day, true);
                break;
            case SELECTION_MODE_MULTIPLE:
                boolean now = !selected.contains(day);
                if (now) {
                    selected.add(day);
                } else {
                    selected.remove(day);
                }
                refresh();
                dispatch(day, now);
                break;
            case SELECTION_MODE_RANGE:
                if (selected.size() == 1 && !selected.contains(day)) {
                    // Second tap: every day between the first tap and this one.
                    LocalDate a = selected.iterator().next().getDate();
                    LocalDate from = a.isBefore(day.getDate()) ? a : day.getDate();
                    LocalDate to = a.isBefore(day.getDate()) ? day.getDate() : a;
                    List<CalendarDay> range = new ArrayList<>();
                    for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                        range.add(CalendarDay.from(d));
                    }
                    selected.clear();
                    selected.addAll(range);
                    refresh();
                    if (rangeListener != null) {
                        rangeListener.onRangeSelected(this, range);
                    }
                } else if (selected.size() == 1) {
                    selected.clear();
                    refresh();
                    dispatch(day, false);
                } else {
                    selected.clear();
                    selected.add(day);
                    refresh();
                    dispatch(day, true);
                }
                break;
            default:
                break;
        }
    }

    private void dispatch(CalendarDay day, boolean isSelected) {
        if (dateListener != null) {
            dateListener.onDateSelected(this, day, isSelected);
        }
    }

    private void refresh() {
        String name = month.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault());
        title.setText(name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1) + " " + month.getYear());
        previous.setEnabled(minimumDate == null || month.isAfter(minimumDate.getDate()));
        previous.setTextColor(previous.isEnabled() ? COLOR_TEXT : COLOR_DISABLED);

        int offset = (month.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        int length = month.lengthOfMonth();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < cells.length; i++) {
            DayCell cell = cells[i];
            int dayNumber = i - offset + 1;
            if (dayNumber < 1 || dayNumber > length) {
                cellDays[i] = null;
                cell.setText("");
                cell.setBackground(null);
                cell.marked = false;
                cell.setVisibility(INVISIBLE);
                continue;
            }
            CalendarDay day = CalendarDay.from(month.withDayOfMonth(dayNumber));
            cellDays[i] = day;
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) {
                    decorator.decorate(facade);
                }
            }
            SpannableString text = new SpannableString(String.valueOf(dayNumber));
            for (Object span : facade.spans) {
                text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            boolean enabled = isEnabled(day);
            cell.marked = selected.contains(day);
            cell.setVisibility(VISIBLE);
            cell.setEnabled(enabled);
            cell.setSelected(cell.marked);
            cell.setText(text);
            cell.setTypeface(null, day.getDate().equals(today) ? Typeface.BOLD : Typeface.NORMAL);
            cell.setTextColor(cell.marked ? Color.WHITE : enabled ? COLOR_TEXT : COLOR_DISABLED);
            cell.setBackground(facade.background);
            cell.invalidate();
        }
    }

    private TextView text(Context context, String value, int sizeSp) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setTextSize(sizeSp);
        t.setTextColor(COLOR_TEXT);
        t.setText(value);
        return t;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** A day cell: draws a filled circle behind the day number while the day is selected. */
    private static final class DayCell extends TextView {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean marked;

        DayCell(Context context) {
            super(context);
            paint.setColor(COLOR_SELECTION);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (marked) {
                float radius = Math.min(getWidth(), getHeight()) / 2f * 0.85f;
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
            }
            super.onDraw(canvas);
        }
    }
}
