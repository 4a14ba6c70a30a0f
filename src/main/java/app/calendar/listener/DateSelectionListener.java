package app.calendar.listener;

import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

/**
 * Receives the date picked on a MaterialCalendarView. EventDatePickers hands the picked date to its
 * parent fragment through this type and registers itself with the calendar under it.
 */
public interface DateSelectionListener extends OnDateSelectedListener {
}
