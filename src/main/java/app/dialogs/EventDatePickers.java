/*
 * Shows a month calendar in an alert dialog and reports the picked date or dates to the parent
 * fragment. The start date and the optional lower and upper bounds travel as epoch milliseconds in
 * the fragment arguments. onCreate turns them back into the Calendar fields, and onPrepareDialog
 * reads those fields to set the selection mode, the preselected days and the limits. Each tap on a
 * day refreshes the year and date headers and takes back a selection that would go over the cap.
 * OK hands the result to the parent, which must implement DateSelectionListener, or
 * MultiDateSelectionListener when more than one date is allowed.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.dalsanor.vitalitytoday.R;

import app.calendar.listener.DateSelectionListener;
import app.navigation.DateFormatter;
import app.navigation.FontManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Calendar dialog for picking one or more dates, optionally bounded by a lower and an upper limit.
 */
public class EventDatePickers extends BaseDialog implements DialogInterface.OnClickListener, DateSelectionListener {

    public TextView dateTextView;
    public TextView yearTextView;
    public MaterialCalendarView calendarView;
    public Calendar currentDate;
    public Calendar minDate;
    public Calendar maxDate;
    /**
     * Upper bound on how many days may be selected at once; exactly 1 puts the calendar in single
     * selection mode, any other value in multiple mode.
     */
    public int maxSelectableDates;

    /**
     * A null argument leaves its key out of the bundle, so onCreate treats that bound as absent or
     * uses today as the start date; the cap is always 1 here, so this factory yields a single-date
     * picker.
     */
    public static EventDatePickers newInstance(Calendar initialDate, Calendar minDate, Calendar maxDate) {
        EventDatePickers cdf = new EventDatePickers();

        Bundle args = new Bundle();
        if (initialDate != null) {
            args.putLong("extra_current_date", initialDate.getTimeInMillis());
        }
        if (minDate != null) {
            args.putLong("lower_limit_key", minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            args.putLong("upper_limit_key", maxDate.getTimeInMillis());
        }
        args.putInt("extra_max_dates", 1);
        cdf.setArguments(args);
        return cdf;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only OK reports a result; the negative button does nothing in this method.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // In multi-date mode the parent fragment must implement MultiDateSelectionListener,
            // otherwise this cast throws ClassCastException.
            if (maxSelectableDates > 1) {
                ((MultiDateSelectionListener) getListener()).onDatesSelected(calendarView, calendarView.getSelectedDates());
            } else {
                getListener().onDateSelected(calendarView, calendarView.getSelectedDate(), true);
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The -1 default marks a missing key; only a positive value restores a limit, so a bound
        // at or before the epoch leaves the field null.
        long lowerLimit = getArguments().getLong("lower_limit_key", -1);
        if (lowerLimit > 0) {
            minDate = Calendar.getInstance();
            minDate.setTimeInMillis(lowerLimit);
        }
        long lowerUpper = getArguments().getLong("upper_limit_key", -1);
        if (lowerUpper > 0) {
            maxDate = Calendar.getInstance();
            maxDate.setTimeInMillis(lowerUpper);
        }
        currentDate = Calendar.getInstance();
        // With no start date in the arguments, the current time is used.
        currentDate.setTimeInMillis(getArguments().getLong("extra_current_date", new Date().getTime()));
        maxSelectableDates = getArguments().getInt("extra_max_dates");
    }

    @Override public void onPrepareDialog(Bundle state, AlertDialog.Builder builder) {
        LayoutInflater inflater = LayoutInflater.from(builder.getContext());
        View contentView = inflater.inflate(R.layout.material_calendar_view_dialog_layout, null);
        calendarView = contentView.findViewById(R.id.calendarView);
        yearTextView = contentView.findViewById(R.id.year_textview);
        dateTextView = contentView.findViewById(R.id.date_textview);


        builder.setView(contentView);
        builder.setPositiveButton(R.string.ok, this);
        builder.setNegativeButton(R.string.cancel, this);

        calendarView.setOnDateChangedListener(this);
        calendarView.setSelectionMode(maxSelectableDates == 1 ? MaterialCalendarView.SELECTION_MODE_SINGLE : MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        // Preselects the start day before any extra days from the arguments are added.
        calendarView.setSelectedDate(currentDate);
        // This key is not set by newInstance; when present it must hold an ArrayList of
        // CalendarDay, or the cast fails.
        ArrayList<CalendarDay> selectedDates = (ArrayList<CalendarDay>) getArguments().getSerializable("extra_selected_dates");
        if (selectedDates != null && selectedDates.size() > 0) {
            for (CalendarDay calendarDay : selectedDates) {
                calendarView.setDateSelected(calendarDay, true);
            }
        }
        // Both bounds go into one state edit and take effect together on commit.
        final MaterialCalendarView.StateBuilder uiSettings = calendarView.state().edit();
        uiSettings.setMinimumDate(minDate);
        uiSettings.setMaximumDate(maxDate);
        uiSettings.commit();

        // Fills the year and date headers for the start date, since they are otherwise set only
        // when the user taps a day.
        onDateSelected(calendarView, CalendarDay.from(currentDate), true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses the AppCompat alert title id; the lookup can return null, for example when no title
        // was set, so it is checked before the font is applied.
        TextView dialogTitle = ((TextView) getDialog().getWindow().findViewById(R.id.alertTitle));
        if (dialogTitle != null) {
            dialogTitle.setTypeface(FontManager.getTypeface(getActivity().getAssets(), 2), Typeface.NORMAL);
        }
        // Scrolls the calendar back to the start date on every resume.
        calendarView.setCurrentDate(currentDate);
    }

    /**
     * Returns the parent fragment cast to the listener type; it is null when this dialog has no
     * parent fragment, and the cast throws when the parent does not implement
     * DateSelectionListener.
     */
    public final DateSelectionListener getListener() {
        return (DateSelectionListener) getParentFragment();
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        yearTextView.setText(String.valueOf(date.getYear()));
        dateTextView.setText(DateFormatter.formatShortWeekdayMonthDay(date.getDate()));

        // Undoes a tap that pushes the selection past the cap: with a cap of 3, a fourth tap makes
        // the size 4, which is more than 3, so that day is deselected again, although the headers
        // above already show it.
        if (calendarView.getSelectedDates().size() > maxSelectableDates) {
            calendarView.setDateSelected(date, false);
        }
    }

    /**
     * Callback for multi-date mode; onClick casts the parent to this type whenever the cap is
     * above 1.
     */
    public interface MultiDateSelectionListener extends DateSelectionListener {
        void onDatesSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates);
    }
}
