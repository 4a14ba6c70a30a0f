/*
 * Form for logging an activity. The user picks one activity from a sorted list supplied in the
 * arguments, picks a completion date and attaches images. onViewCreated wires the activity and
 * date buttons, preselects the activity named by the extra_activity_type argument, and then
 * restores the saved activity and date over that choice. The activity dialog answers through
 * onItemSelected and the date picker through the inherited onDateChosen, and both end in a
 * validity report. The submit request sends the selected activity's type with the date,
 * attachments and isChild flag.
 */
package app.logevent.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import app.api.request.EventRequests;

import com.android.volley.Request;
import com.dalsanor.dto.logevent.ActivitySetupDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.ui.widget.DoubleTitleButton;
import com.dalsanor.vitalitytoday.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import ui.logevent.dialog.SingleChoiceDialog;

public class ActivityLogEventFragment extends AbstractLogEventFragment implements SingleChoiceDialog.SingleChoiceListener {
    public ArrayList<ActivitySetupDto> activities;
    public String activityType;
    public ActivitySetupDto selectedActivity = null;

    public DoubleTitleButton activityButton;

    @Override
    public Request<Boolean> createSubmitRequest(long page) {
        // Expects selectedActivity to be set, which isFormValid requires before the form counts as
        // submittable.
        return EventRequests.submitForm(getActivity(), attachmentsView.getFilesUriSparseArray(), page, certificationDate,
                selectedActivity.getActivityType(), isChild, formSetup);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities = (ArrayList<ActivitySetupDto>) getArguments().getSerializable("extra_activities");
        activityType = getArguments().getString("extra_activity_type");
        if (activities != null) {
            // Sorted by ActivitySetupDto's natural ordering so the choice dialog lists them in
            // that order; a missing list is left null.
            Collections.sort(activities);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the selection and date are saved; attachments and consent are not stored here.
        outState.putSerializable("extra_activity", selectedActivity);
        outState.putSerializable("extra_date", certificationDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activityButton = (DoubleTitleButton) view.findViewById(R.id.activity);
        activityButton.setOnClickListener(activityClickListener);
        activityButton.setHint(R.string.log_event_selector_hint);
        activityButton.setTitle(formSetup.getFormType().getCustomResourceId());

        // Assigning the inherited dateButton lets the base onDateChosen write the picked date into
        // this button.
        dateButton = addDateButton(LayoutInflater.from(getContext()), null, getString(R.string.completion_date));
        dateButton.setOnClickListener(activityClickListener);

        // A non-empty type preselects the first activity with that type, going through
        // onItemSelected as if it had been picked in the dialog.
        if (!TextUtils.equals(activityType, "")) {
            for (ActivitySetupDto activity : activities) {
                if (TextUtils.equals(activity.getActivityType(), activityType)) {
                    onItemSelected(activity, null);
                    break;
                }
            }
        }

        // Restoring sets the fields and button texts directly, without onItemSelected, so
        // date-section visibility stays as set above.
        if (savedInstanceState != null) {
            ActivitySetupDto activity = (ActivitySetupDto) savedInstanceState.getSerializable("extra_activity");
            Date date = (Date) savedInstanceState.getSerializable("extra_date");
            if (activity != null) {
                selectedActivity = activity;

                activityButton.setActionResult(activity.getLabel());
            }

            if (date != null) {
                certificationDate = date;
                dateButton.setActionResult(DateFormat.getDateInstance().format(date));
            }
        }
        // Under the VT flavor the dates header uses the event-date wording instead of the layout's
        // default.
        if(Flavor.currentFlavor().equals(Flavor.VT)){
            eventDatesHeader.setText(getString(R.string.event_date));
        }
        notifyValidityChanged();
    }

    @Override
    public boolean isFormValid() {
        // Valid only with an activity, a date, at least one attached image and consent.
        return selectedActivity != null && certificationDate != null && attachmentsView.hasAttachedImages()&& consentChecked;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_log_event_activity;
    }

    /**
     * Shared by the activity button and the date button; the view id chooses which dialog opens.
     */
    public View.OnClickListener activityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.activity:
                    // The current selection is passed so the dialog can show it as chosen.
                    SingleChoiceDialog.newInstance(activities, formSetup.getFormType().getCustomResourceId(), selectedActivity)
                            .show(getChildFragmentManager(), null);
                    break;
                case R.id.date:
                    createEventDatePicker().show(getChildFragmentManager(), null);
                    break;

            }
        }
    };

    @Override
    public void onItemSelected(ActivitySetupDto activity, SingleChoiceDialog dialog) {
        selectedActivity = activity;
        activityButton.setActionResult((activity).getLabel());
        // Outside the VT flavor a COVID_VACCINE entry takes today as its date and hides the date
        // section, so the form becomes valid without a date pick. Any other choice shows the
        // section again.
        if("COVID_VACCINE".equals(activity.getActivityType())&&Flavor.currentFlavor()!=Flavor.VT){
            certificationDate = new Date();
            eventDatesHeader.setVisibility(View.GONE);
            datesContainer.setVisibility(View.GONE);
        }else{
            eventDatesHeader.setVisibility(View.VISIBLE);
            datesContainer.setVisibility(View.VISIBLE);
        }
        notifyValidityChanged();
    }
}
