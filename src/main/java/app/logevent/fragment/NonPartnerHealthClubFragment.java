/*
 * Collects a health club visit: a club name typed into a text dialog and up to 31 workout dates
 * picked in a multi-date picker, then builds the submit request from them together with the
 * attached files. The club name and the date list are kept in fields and saved to the instance
 * state bundle. They are restored in onViewCreated, and each change to them calls
 * notifyValidityChanged so that isFormValid is checked again. refreshDateViews rebuilds the date
 * buttons from selectedDates every time, and tapping any of them opens the picker again.
 */
package app.logevent.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.api.request.EventRequests;
import app.dialogs.EventDatePickers;
import ui.logevent.dialog.TextInputDialog;

import com.android.volley.Request;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.dalsanor.ui.widget.DoubleTitleButton;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NonPartnerHealthClubFragment extends AbstractLogEventFragment
        implements View.OnClickListener, TextInputDialog.TextInputListener, EventDatePickers.MultiDateSelectionListener {

    /**
     * Shared by the picker arguments, the date buttons, the submit request and the saved state; it
     * is an ArrayList because it is stored as a Serializable, and it is replaced, not mutated, on
     * restore.
     */
    public ArrayList<CalendarDay> selectedDates = new ArrayList<>();
    public String clubName;
    public DoubleTitleButton healthClubButton;
    /**
     * Date tag of the date button tapped last, handed to the picker as its starting date; when the
     * tag is null, no current-date extra is sent.
     */
    public Date currentDate;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_log_event_non_partner_health_club_workout;
    }

    @Override
    public DialogFragment createEventDatePicker() {
        // The cast requires the base class to create an EventDatePickers, and the extras below
        // assume its arguments bundle already exists.
        EventDatePickers datePickerFragment = (EventDatePickers) super.createEventDatePicker();
        // Caps the selection at 31, the same limit refreshDateViews uses when deciding whether to
        // add an empty button.
        datePickerFragment.getArguments().putInt("extra_max_dates", 31);
        datePickerFragment.getArguments().putSerializable("extra_selected_dates", selectedDates);
        if (currentDate != null) {
            datePickerFragment.getArguments()
                    .putLong("extra_current_date", currentDate.getTime());
        }
        return datePickerFragment;
    }

    public final void refreshDateViews() {
        // Clearing first keeps each rebuild from stacking new buttons on top of the old ones.
        datesContainer.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (CalendarDay date : selectedDates) {
            final View dateButton = addDateButton(inflater, date, getString(R.string.workout_date));
            dateButton.setOnClickListener(this);
        }
        // an empty date button is added while fewer than 31 dates are selected
        if (datesContainer.getChildCount() < 31) {
            // For example, 3 selected dates give 3 filled buttons plus this empty one, while 31
            // dates give 31 buttons and no empty one.
            final View dateButton = addDateButton(inflater, null, getString(R.string.workout_date));
            dateButton.setOnClickListener(this);
        }
    }

    @Override
    public Request<Boolean> createSubmitRequest(long timeMilis) {
        // The name sent is the stored one, so a truncated name is submitted truncated.
        return EventRequests.submitHealthClubVisit(getActivity(), attachmentsView.getFilesUriSparseArray(), timeMilis,
                selectedDates, clubName);
    }

    @Override
    public void onTextEntered(String clubName) {
        // clubName must be non-null; a 25-character input keeps its first 17 characters plus
        // "...", so the stored name is at most 20 characters.
        if (clubName.length() <= 20) {
            this.clubName = clubName;
        } else {
            this.clubName = clubName.substring(0, 17);
            this.clubName = this.clubName.concat("...");
        }
        // Empty input brings the hint back and leaves clubName empty, which makes the form
        // invalid.
        if (!TextUtils.isEmpty(this.clubName)) {
            healthClubButton.setActionResult(this.clubName);
        } else {
            healthClubButton.setHint(R.string.log_event_gym_name_hint);
        }
        notifyValidityChanged();
    }

    @Override
    public void onClick(View view) {
        // Ignores taps once the activity is gone or finishing, so no dialog is shown on an
        // activity that is closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        switch (view.getId()) {
            case R.id.date:
                currentDate = (Date) view.getTag();
                DialogFragment datePickerFragment = createEventDatePicker();
                datePickerFragment.show(getChildFragmentManager(), null);
                break;
            case R.id.health_club:
                DialogFragment fragment = TextInputDialog.newInstance();
                fragment.show(getChildFragmentManager(), null);
                break;
            default:
                // nothing
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match the ones read back in onViewCreated.
        outState.putString("club_name", clubName);
        outState.putSerializable("dates", selectedDates);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        healthClubButton = (DoubleTitleButton) view.findViewById(R.id.health_club);
        healthClubButton.setOnClickListener(this);
        // The hint is set first and is overwritten only when a saved non-empty name is restored.
        healthClubButton.setHint(R.string.log_event_gym_name_hint);
        if (savedInstanceState != null) {
            final String clubName = savedInstanceState.getString("club_name");
            if (!TextUtils.isEmpty(clubName)) {
                this.clubName = clubName;
                healthClubButton.setActionResult(clubName);
            }
            // noinspection unchecked
            selectedDates = (ArrayList<CalendarDay>) savedInstanceState.getSerializable("dates");
            if (selectedDates == null) {
                selectedDates = new ArrayList<>();
            }
            notifyValidityChanged();
        }
        // Runs on fresh and restored views alike, so there is always at least the empty date
        // button.
        refreshDateViews();
    }

    @Override
    public boolean isFormValid() {
        // All four must hold: a non-empty name, at least one date, at least one attached image and
        // the consent box checked.
        return !TextUtils.isEmpty(clubName)
                && (selectedDates != null && selectedDates.size() > 0)
                && attachmentsView.hasAttachedImages()
                && consentChecked;
    }

    @Override
    public void onDatesSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {
        // Replaces the whole selection with the picker's list instead of merging, so deselected
        // dates drop out.
        selectedDates.clear();
        selectedDates.addAll(dates);
        refreshDateViews();
        notifyValidityChanged();
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Collapses the selection to this single date whatever the selected flag is.
        selectedDates.clear();
        selectedDates.add(date);
        refreshDateViews();
        notifyValidityChanged();
    }
}
