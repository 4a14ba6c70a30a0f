// Stands in for material-calendarview's MaterialCalendarView (its served 1.4.3 needs support-v4 25.1.1, which no
// registry here serves): a month view built on Android's CalendarView that keeps the selected days (single or
// multiple selection) and the minimum and maximum dates, shows the given month, and tells its listener of each pick.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MaterialCalendarView extends FrameLayout {
    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;

    private final CalendarView calendarView;
    private final List<CalendarDay> selectedDates = new ArrayList<>();
    private OnDateSelectedListener listener;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private CalendarDay minimumDate;
    private CalendarDay maximumDate;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendarView = new CalendarView(context);
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // CalendarView reports a tap only when the chosen day changes, so tapping the day it
        // already shows never reaches onDayClicked and cannot unselect it, while the library
        // widget handles every tap.
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> onDayClicked(new CalendarDay(year, month, dayOfMonth)));
    }

    // A tap on a day: in single mode it becomes the selection, in multiple mode it toggles.
    private void onDayClicked(CalendarDay day) {
        if (selectionMode == SELECTION_MODE_NONE || !isInRange(day)) {
            return;
        }
        boolean selected = selectionMode == SELECTION_MODE_SINGLE || !selectedDates.contains(day);
        if (selectionMode == SELECTION_MODE_SINGLE) {
            selectedDates.clear();
        }
        setDateSelected(day, selected);
        if (listener != null) {
            listener.onDateSelected(this, day, selected);
        }
    }

    private boolean isInRange(CalendarDay day) {
        return (minimumDate == null || !day.isBefore(minimumDate)) && (maximumDate == null || !day.isAfter(maximumDate));
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        if (mode == SELECTION_MODE_NONE) {
            selectedDates.clear();
        } else if (mode == SELECTION_MODE_SINGLE && selectedDates.size() > 1) {
            CalendarDay last = selectedDates.get(selectedDates.size() - 1);
            selectedDates.clear();
            selectedDates.add(last);
        }
    }

    public void setSelectedDate(Calendar calendar) {
        selectedDates.clear();
        setDateSelected(CalendarDay.from(calendar), true);
    }

    /**
     * Only the kept list changes; unlike the library widget, which marks each selected day,
     * nothing on screen shows the selection.
     */
    public void setDateSelected(CalendarDay day, boolean selected) {
        if (day == null) {
            return;
        }
        if (selected) {
            if (selectionMode == SELECTION_MODE_SINGLE) {
                selectedDates.clear();
            }
            if (!selectedDates.contains(day)) {
                selectedDates.add(day);
            }
        } else {
            selectedDates.remove(day);
        }
    }

    public List<CalendarDay> getSelectedDates() {
        return new ArrayList<>(selectedDates);
    }

    public CalendarDay getSelectedDate() {
        return selectedDates.isEmpty() ? null : selectedDates.get(selectedDates.size() - 1);
    }

    public void setCurrentDate(Calendar calendar) {
        CalendarDay currentDate = CalendarDay.from(calendar);
        if (currentDate != null) {
            calendarView.setDate(currentDate.getCalendar().getTimeInMillis(), false, true);
        }
    }

    public State state() {
        return new State();
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarDay min = minimumDate;
        private CalendarDay max = maximumDate;

        public StateBuilder setMinimumDate(Calendar calendar) {
            min = CalendarDay.from(calendar);
            return this;
        }

        public StateBuilder setMaximumDate(Calendar calendar) {
            max = CalendarDay.from(calendar);
            return this;
        }

        public void commit() {
            minimumDate = min;
            maximumDate = max;
            if (min != null) {
                calendarView.setMinDate(min.getCalendar().getTimeInMillis());
            }
            if (max != null) {
                calendarView.setMaxDate(max.getCalendar().getTimeInMillis());
            }
        }
    }
}
