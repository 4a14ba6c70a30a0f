/*
 * Extends the activity form for athletic events. The chosen activity's type maps to an
 * AthleticEvent, which decides whether a distance input, a duration picker or neither is shown.
 * onItemSelected serves two dialogs told apart by tag: the duration dialog opened from onClick,
 * and the inherited activity dialog. For a new activity it resets distance, unit and duration,
 * reconfigures the views, then lets the parent record the choice. Distance and unit arrive through
 * onDataPicked. onViewCreated runs after the parent has restored selectedActivity, and rebuilds
 * the visibility, duration and distance from saved state.
 */
package app.logevent.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Nullable;

import app.api.request.EventRequests;
import app.imagepicker.PickerMarker;
import app.units.DefaultUnitConfigs;
import app.units.DistanceResult;

import com.android.volley.Request;
import com.dalsanor.dto.logevent.ActivitySetupDto;
import com.dalsanor.dto.logevent.enums.AthleticEvent;
import com.dalsanor.dto.logevent.enums.EventDuration;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.ui.widget.DoubleTitleButton;
import com.dalsanor.uot.HealthInfo;
import com.dalsanor.uot.view.BaseCompoundView;
import com.dalsanor.uot.view.EditTextDataInputView;
import com.dalsanor.vitalitytoday.R;

import ui.logevent.dialog.SingleChoiceDialog;

public class AthleticEventFragment extends ActivityLogEventFragment implements PickerMarker, BaseCompoundView.OnDataPickedListener, View.OnClickListener {

    public DoubleTitleButton durationButton;
    public EditTextDataInputView distanceInput;
    public View separator;
    /**
     * -1 marks "no distance entered"; isFormValid needs a value above zero.
     */
    public float distance = -1;
    public String unit;
    public AthleticEvent athleticEvent;
    /**
     * One entry from EventDuration's setup list, chosen in the duration dialog.
     */
    public ActivitySetupDto duration;

    @Override
    public void onItemSelected(ActivitySetupDto activity, SingleChoiceDialog dialog) {
        // The duration dialog is shown with EventDuration's class name as its tag, so a matching
        // tag means a duration was chosen.
        if (EventDuration.class.getName().equalsIgnoreCase(dialog.getTag())) {
            duration = activity;
            durationButton.setActionResult(duration.getLabel());
            notifyValidityChanged();
        } else {
            // Clears distance, unit and input so values entered for the previous event do not
            // carry over.
            unit = null;
            distance = -1;
            distanceInput.clearInputs();


            // Null when the activity type names no AthleticEvent constant.
            athleticEvent = toAthleticEvent(activity);

            // Distance events show only the distance input and drop any duration, since one is not
            // needed for them.
            if (athleticEvent != null && athleticEvent.isShowDistance()) {
                distanceInput.setVisibility(View.VISIBLE);
                durationButton.setVisibility(View.GONE);
                separator.setVisibility(View.VISIBLE);
                DefaultUnitConfigs defaultUnitConfigs = new DefaultUnitConfigs();

                // The unit configuration for the input comes from the specific event.
                distanceInput.update(HealthInfo.DISTANCE, defaultUnitConfigs.getAthleticEventConfig(athleticEvent));
                distanceInput.setImeOptios(EditorInfo.IME_ACTION_DONE);
                duration = null;
            } else if (athleticEvent == AthleticEvent.OTHER) {
                distanceInput.setVisibility(View.GONE);
                durationButton.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
            } else {
                // Events needing neither distance nor duration hide both inputs and the separator.
                duration = null;
                distanceInput.setVisibility(View.GONE);
                durationButton.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }
            // Called last so the parent records the selection, updates the date section and
            // reports validity with these fields already reset.
            super.onItemSelected(activity,dialog);
        }
    }

    @Override
    public Request<Boolean> createSubmitRequest(long page) {
        return EventRequests.submitAthleticEvent(getActivity(), attachmentsView.getFilesUriSparseArray(),
                page, certificationDate, athleticEvent, duration, distance, unit!=null?unit.toUpperCase():unit, isChild);
    }

    @Override
    public void onClick(View v) {
        // The tag routes the choice back to the duration branch of onItemSelected.
        SingleChoiceDialog.newInstance(EventDuration.getActivitySetupList(getActivity()), formSetup.getFormType().getCustomResourceId(), duration)
                .show(getChildFragmentManager(), EventDuration.class.getName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Distance and unit are saved as plain values; the event is rebuilt from the restored
        // selectedActivity.
        outState.putFloat("distance", distance);
        outState.putString("unit", unit);
        outState.putSerializable("duration", duration);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        durationButton = (DoubleTitleButton) view.findViewById(R.id.duration);
        distanceInput = (EditTextDataInputView) view.findViewById(R.id.distance);
        separator = view.findViewById(R.id.separator);

        // Both inputs start hidden and are only shown once a distance event or OTHER is known.
        distanceInput.setVisibility(View.GONE);
        durationButton.setVisibility(View.GONE);

        distanceInput.setOnDataPickedListener(this);
        // Only the duration button uses this fragment as its click listener, so onClick always
        // opens the duration dialog.
        durationButton.setOnClickListener(this);

        if (savedInstanceState != null) {
            // selectedActivity was already restored by the parent's onViewCreated, which ran in
            // the super call above.
            athleticEvent = toAthleticEvent(selectedActivity);
            duration = (ActivitySetupDto) savedInstanceState.getSerializable("duration");

            // depending on activity type show hide views, similar to onItemSelected
            if (athleticEvent != null && athleticEvent.isShowDistance()) {
                distanceInput.setVisibility(View.VISIBLE);
                durationButton.setVisibility(View.GONE);
                separator.setVisibility(View.VISIBLE);

                DefaultUnitConfigs defaultUnitConfigs = new DefaultUnitConfigs();
                distanceInput.update(HealthInfo.DISTANCE, defaultUnitConfigs.getAthleticEventConfig(athleticEvent));
                distanceInput.setImeOptios(EditorInfo.IME_ACTION_DONE);
            } else if (athleticEvent != null && athleticEvent == AthleticEvent.OTHER) {
                separator.setVisibility(View.VISIBLE);
                distanceInput.setVisibility(View.GONE);
                durationButton.setVisibility(View.VISIBLE);
            } else {
                distanceInput.setVisibility(View.GONE);
                durationButton.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }

            // Local copies shadow the fields; the fields are set only when both values are
            // present, so a saved -1 leaves distance at -1.
            float distance = savedInstanceState.getFloat("distance", -1);
            String unit = savedInstanceState.getString("unit");
            if (distance != -1 && !TextUtils.isEmpty(unit)) {
                setDistanceAndUnit(distance, unit);
            }
            if (duration != null) {
                durationButton.setActionResult(duration.getLabel());
            }
            if(Flavor.currentFlavor().equals(Flavor.VT)){
                eventDatesHeader.setText(getString(R.string.event_date));
            }
            notifyValidityChanged();
        }
    }

    @Override
    public boolean isFormValid() {
        // The distance clause groups as (distance > 0 and unit set) or the event needs no
        // distance. For example, a distance event with 5.0 and a unit passes, while one still at
        // -1 fails. A non-distance event passes this clause whatever distance holds, and OTHER
        // additionally needs a duration.
        return certificationDate != null
                && athleticEvent != null
                && (distance > 0 && !TextUtils.isEmpty(unit) || !athleticEvent.isShowDistance())
                && (athleticEvent != AthleticEvent.OTHER || duration != null)
                && attachmentsView.hasAttachedImages() && consentChecked;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_log_event_athletic_event;
    }

    public final void setDistanceAndUnit(float distance, String unit) {
        this.distance = distance;
        this.unit = unit;
    }

    @Override
    public void onDataPicked(HealthInfo healthInfo, DistanceResult value) {
        // The unit reported by the input is turned into its primary value name through the input's
        // unit configuration.
        distance = value.getValue();
        unit = distanceInput.getUnitConfiguration().getUnitType().getPrimaryValueName(value.getUnit());
        notifyValidityChanged();
    }

    public final AthleticEvent toAthleticEvent(ActivitySetupDto activity) {
        try {
            // valueOf throws for a type with no matching constant or a null type; both are caught
            // and give null, as does a null activity.
            return activity != null ? AthleticEvent.valueOf(activity.getActivityType()) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
