/*
 * Collects a health check event made of a certification date, optional measurements entered in
 * unit-aware input views, attached images and consent, then submits them and records in a
 * preference that a submit request was built. When isGdprConsentRequired is true, the measurement
 * layout is not inflated, measurements become optional, and the consent checkbox shows HTML text
 * with in-app link handling instead. Measurements reach healthInfoValues through onDataPicked, and
 * each change calls notifyValidityChanged so that isFormValid runs again. The units button
 * switches the global unit system and rebuilds every input view.
 */
package app.logevent.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.api.request.EventRequests;
import app.common.InAppLinkMovement;
import app.common.ProfileSession;
import app.preferences.ApplicationPreferences;
import app.units.DistanceResult;
import app.units.InputViewFactory;

import com.android.volley.Request;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.ui.widget.DoubleTitleButton;
import com.dalsanor.uot.HealthInfo;
import com.dalsanor.uot.UnitsOfMeasureUtil;
import com.dalsanor.uot.view.BaseCompoundView;
import com.dalsanor.uot.view.EditTextDataInputView;
import com.dalsanor.vitalitytoday.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VitalityCheckFragment extends AbstractLogEventFragment implements View.OnClickListener, BaseCompoundView.OnDataPickedListener {

    /**
     * One entry per HealthInfo, where the latest pick wins; the map is not cleared when the units
     * are switched and the views are rebuilt.
     */
    public Map<HealthInfo, DistanceResult> healthInfoValues = new HashMap<>();

    public LinearLayout healthInfosLayout;
    public DoubleTitleButton measurementUnitsButton;

    public VitalityCheckFragment() {
        // Gives the fragment an empty arguments bundle from construction, so callers that put
        // extras into getArguments() find one.
        setArguments(new Bundle());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_log_event_vitality_check;
    }

    @Override
    public boolean isMandatory() {
        return false;
    }


    /**
     * True only for the VT flavor with a loaded profile whose features enable this check; a null
     * profile gives false instead of failing.
     */
    public final boolean isGdprConsentRequired() {
        return Flavor.currentFlavor() == Flavor.VT
                && ProfileSession.getInstance().getProfile() != null
                && ProfileSession.getInstance().getProfile().getFeatures().isGDPRVitalityCheck();
    }

    @Override
    public int getProcessingTimeResId() {
        return R.string.success_screen_processing_time_vitality_check;
    }

    @Override
    public void addContentView(ViewGroup scrollContentView) {
        // When consent is required, the measurement layout is never inflated; onViewCreated tests
        // the same condition, so it skips the findViewById calls for those views.
        if (isGdprConsentRequired()) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), scrollContentView);
    }

    @Override
    public Request<Boolean> createSubmitRequest(long timeMilis) {
        // The flag is set when the request is built, before it is sent or succeeds.
        ApplicationPreferences.vitalityCheckSubmit.set(true);
        return EventRequests.submitVitalityCheck(getActivity(), attachmentsView.getFilesUriSparseArray(), timeMilis, certificationDate, healthInfoValues);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date: {
                DialogFragment fragment = createEventDatePicker();
                fragment.show(getChildFragmentManager(), null);
                break;
            }
            case R.id.measurement_units: {
                // Toggles the unit system: imperial switches to metric, labelled as standard, and
                // anything else switches to imperial; the button shows the new system.
                if (UnitsOfMeasureUtil.getUnitOfMeasure() == UnitsOfMeasureUtil.UnitOfMeasure.IMPERIAL) {
                    measurementUnitsButton.setActionResult(getString(R.string.standard));
                    UnitsOfMeasureUtil.setUnitOfMeasure(UnitsOfMeasureUtil.UnitOfMeasure.METRIC);
                } else {
                    measurementUnitsButton.setActionResult(getString(R.string.imperial));
                    UnitsOfMeasureUtil.setUnitOfMeasure(UnitsOfMeasureUtil.UnitOfMeasure.IMPERIAL);
                }
                // Input views are recreated so they display values and units in the newly chosen
                // system.
                healthInfosLayout.removeAllViews();
                populateHealthInfos();
                break;
            }
            default:
                // nothing
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the date is saved; measurements are not written to the bundle.
        outState.putSerializable("extra_date", certificationDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // no event code
        eventCodeView.setVisibility(View.GONE);
        // date
        dateButton = addDateButton(LayoutInflater.from(getContext()), null, getString(R.string.date_of_event));
        dateButton.setOnClickListener(this);

        if (!isGdprConsentRequired()){
            // measurement units
            measurementUnitsButton = (DoubleTitleButton) view.findViewById(R.id.measurement_units);
            // Shown only in the MANULIFE flavor, although its label and click listener are set in
            // every flavor.
            measurementUnitsButton.setVisibility(Flavor.currentFlavor() == Flavor.MANULIFE ? View.VISIBLE : View.GONE);
            UnitsOfMeasureUtil.UnitOfMeasure unitOfMeasure = UnitsOfMeasureUtil.getUnitOfMeasure();
            measurementUnitsButton.setActionResult(unitOfMeasure == UnitsOfMeasureUtil.UnitOfMeasure.IMPERIAL
                    ? getString(R.string.imperial) : getString(R.string.standard));
            measurementUnitsButton.setOnClickListener(this);
            // health infos
            healthInfosLayout = (LinearLayout) view.findViewById(R.id.health_infos);
            populateHealthInfos();
        } else {
            consentCheckBox.setText(Html.fromHtml(getString(R.string.vitality_check_gdpr_consent), Html.FROM_HTML_MODE_COMPACT));
            // Lets links embedded in the HTML consent text respond to taps.
            consentCheckBox.setMovementMethod(InAppLinkMovement.getInstance());
        }

        if (savedInstanceState != null) {
            final Date date = (Date) savedInstanceState.getSerializable("extra_date");
            if (date != null) {
                certificationDate = date;
                // Shows the restored date in the default locale's date format.
                dateButton.setActionResult(DateFormat.getDateInstance().format(certificationDate));
            }
        }
        if (Flavor.currentFlavor().equals(Flavor.VT)) {
            eventDatesHeader.setText(getString(R.string.event_date));
        }
        // Runs on fresh views too, so the submit state matches the initial empty form.
        notifyValidityChanged();
    }

    @Override
    public boolean isFormValid() {
        // Starts true when consent is required, so no measurement is needed; otherwise at least
        // one value must be above 0, and values that are all 0 leave it false.
        boolean hasAnyValue = isGdprConsentRequired();
        for (DistanceResult distanceResult : healthInfoValues.values()) {
            if (distanceResult.getValue() > 0) {
                hasAnyValue = true;
            }
        }
        return certificationDate != null
                && hasAnyValue
                && attachmentsView.hasAttachedImages()
                && consentChecked;
    }

    public final void populateHealthInfos() {

        // Each view gets this fragment as listener and an id from its HealthInfo, and each view
        // after the first becomes the IME next target of the view before it. With three views,
        // view 0 moves focus to view 1 and view 1 to view 2, while view 2 is left unchanged.
        List<BaseCompoundView> inputViews = InputViewFactory.getInstance().createInputViews(getContext());
        for (int i = 0; i < inputViews.size(); ++i) {
            BaseCompoundView nextView = inputViews.get(i);
            nextView.setOnDataPickedListener(this);
            nextView.setId(nextView.getHealthInfo().getViewId());
            healthInfosLayout.addView(nextView);
            if (i > 0) {
                BaseCompoundView prevEditText = inputViews.get(i - 1);
                if (prevEditText instanceof EditTextDataInputView) {
                    ((EditTextDataInputView) prevEditText).setOnEditorActionListener(new FocusNextEditorListener(nextView));
                }
            } else if (i == inputViews.size() - 1) {
                // This branch runs only when i is 0 and is also the last index, that is, when the
                // list holds exactly one view.
                if (nextView instanceof EditTextDataInputView) {
                    // only 1 focusable input
                    ((EditTextDataInputView) nextView).setImeOptios(EditorInfo.IME_ACTION_DONE);
                }
            }
        }
    }

    /**
     * Consumes only IME_ACTION_NEXT by moving focus to the given view; any other action returns
     * false so the default handling applies.
     */
    public static class FocusNextEditorListener implements TextView.OnEditorActionListener {

        public final BaseCompoundView nextView;

        public FocusNextEditorListener(BaseCompoundView targetNextView) {
            nextView = targetNextView;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (nextView instanceof EditTextDataInputView) {
                    ((EditTextDataInputView) nextView).focusPrimary();
                } else {
                    nextView.requestFocus();
                }
                return true;
            }
            return false;
        }
    }

    @Override
    public void onDataPicked(HealthInfo healthInfo, DistanceResult distanceResult) {
        // Replaces any earlier value for the same HealthInfo.
        healthInfoValues.put(healthInfo, distanceResult);
        notifyValidityChanged();
    }
}
