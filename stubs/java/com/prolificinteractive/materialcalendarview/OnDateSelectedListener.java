// Stands in for material-calendarview's OnDateSelectedListener (its served 1.4.3 needs support-v4 25.1.1,
// which no registry here serves): told when a day is selected or unselected.
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
