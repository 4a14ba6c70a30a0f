/*
 * Drives the weekly points target screen in two stages: an onboarding view that offers activation,
 * and a confirmation panel once the user is activated. activated is read from the activity's
 * eligibility in onCreate and set to true on an ACTIVATED response. gotIt comes from the
 * arguments, is forced false while not activated, and is written back into the arguments in
 * onDestroyView. updateViews derives every visibility, icon and text from these two flags, and
 * runs on resume, after a click, after an error and after activation.
 */
package app.melvozo;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.network.tls.SecureRequestManager;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.api.request.MelvoZoRequests;
import navigation.listener.NavigationItemProvider;
import app.core.onboarding.format.StartDateFormatter;
import c.k.w.callbacks.EligibilityCallback;
import app.auth.ui.TitledFragment;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;

import com.android.volley.Request;
import com.dalsanor.dto.melvozo.ActivationStatusDto;
import com.dalsanor.dto.melvozo.EligibilityDto;
import com.dalsanor.onboarding.OnboardingConfig;
import com.dalsanor.onboarding.view.OnboardingView;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.vitalitytoday.R;

import java.util.Date;

public class WeeklyPointsTargetFragment extends TitledFragment implements
        View.OnClickListener, NavigationItemProvider, ErrorHandler,
        ResponseListener<ActivationStatusDto> {

    public static final String EXTRA_GOT_IT = "extra_got_it";
    public static final String EXTRA_START_DATE = "extra_start_date";

    public OnboardingConfig onboardingConfig;

    public Date startDate;

    public OnboardingView onboardingView;
    public View gotItContainer;
    public View gotItButton;
    public ImageView onboardingImage;
    public TextView onboardingDescription;

    public boolean activated;
    public boolean gotIt = true;

    public Request<ActivationStatusDto> activationRequest;

    /**
     * A non-null date pre-sets gotIt, so the panel opens already acknowledged. A null date is
     * still stored under its key.
     */
    public static WeeklyPointsTargetFragment newInstanceForDate(Date startDate) {

        Bundle args = new Bundle();
        if (startDate != null) {
            args.putBoolean(EXTRA_GOT_IT, true);
        }
        args.putSerializable(EXTRA_START_DATE, startDate);
        WeeklyPointsTargetFragment fragment = new WeeklyPointsTargetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static WeeklyPointsTargetFragment newInstance() {

        Bundle args = new Bundle();

        WeeklyPointsTargetFragment fragment = new WeeklyPointsTargetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        onboardingView.setProgress(false);
        updateViews();
        return false;
    }

    @Override
    public void onClick(View v) {
        // The onboarding button and the got-it button share this listener. Before activation a
        // click sends the activation request and shows progress. Afterwards it only records that
        // the user acknowledged the panel.
        if (!activated) {
            activationRequest = MelvoZoRequests.activateWeeklyTarget(getActivity());
            SecureRequestManager.getInstance().enqueue(activationRequest, this, this, getActivity());
            onboardingView.setProgress(true);
        } else
        {
            gotIt = true;
            updateViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required. newInstance passes an empty bundle, which gives a null start
        // date and gotIt false.
        startDate = (Date) getArguments().getSerializable(EXTRA_START_DATE);
        gotIt = getArguments().getBoolean(EXTRA_GOT_IT);
        OnboardingConfig.Builder onboardingConfigBuilder = OnboardingConfig.getBuilder();
        onboardingConfigBuilder.setIconsArray(R.array.weekly_target_onboarding_icon_array);
        onboardingConfigBuilder.setContentArray(R.array.weekly_target_onboarding_content_array);
        onboardingConfigBuilder.setTitle(getString(R.string.active_rewards_weekly_target_state_not_active));
        onboardingConfig = onboardingConfigBuilder.build();
        EligibilityDto eligibilityDto = ((EligibilityCallback)getActivity()).getEligibility();
        // A null eligibility leaves activated false, so the onboarding view is shown.
        if (eligibilityDto != null) {
            activated = eligibilityDto.isActivated();
        }
        // Acknowledgement cannot precede activation. A date passed to newInstanceForDate is kept,
        // but the got-it flag is dropped while the user is not activated.
        if (!activated) {
            gotIt = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weekly_points_target, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Writing gotIt back into the arguments lets a recreated view restore the acknowledged
        // state.
        getArguments().putSerializable(EXTRA_GOT_IT, gotIt);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the request means no response can arrive while paused, so the progress
        // indicator is hidden here too.
        SecureRequestManager.getInstance().cancel(activationRequest);
        onboardingView.setProgress(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.active_rewards_weekly_points_title_short);
        updateViews();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        gotItContainer = view.findViewById(R.id.weekly_points_got_it_container);
        gotItButton = gotItContainer.findViewById(R.id.got_it_button);
        onboardingView = (OnboardingView) view.findViewById(R.id.onboarding_view);
        onboardingImage = (ImageView) gotItContainer.findViewById(R.id.onboarding_image);
        onboardingDescription = (TextView) gotItContainer.findViewById(R.id.onboarding_description);
        gotItButton.setOnClickListener(this);
        onboardingView.setOnboardingButtonClickListener(this);
        onboardingView.setOnboardingConfig(onboardingConfig);
    }

    /**
     * Produces the start label, a space, the formatted date and a trailing period. Only the date
     * is enlarged, by a factor of 1.115.
     */
    public final Spanned buildStartText() {
        String date = StartDateFormatter.formatDate(startDate);
        String total = String.format("%s %s", getString(R.string.active_rewards_weekly_target_start_at_big), date)+".";
        Spannable string = new SpannableString(total);
        // The span's length equals the date's length, counted back from just before the trailing
        // period at the end of the full text.
        string.setSpan(new RelativeSizeSpan(1.115f), total.length() - 1 - date.length(), total.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return (Spanned) string;
    }

    public final void updateViews() {
        // Not activated shows only the onboarding view. Activated shows the panel, where gotIt
        // hides the button and shows the completed icon with the start text; otherwise the ongoing
        // icon appears with the activated-step message.
        onboardingView.setVisibility(activated?View.GONE:View.VISIBLE);
        gotItContainer.setVisibility(activated?View.VISIBLE:View.GONE);
        gotItButton.setVisibility(gotIt?View.GONE:View.VISIBLE);
        int iconId = gotIt?R.drawable.ic_target_error_completed:R.drawable.ic_target_error_ongoing;
        CharSequence description = gotIt?buildStartText():getString(R.string.active_rewards_weekly_target_step_activated);
        onboardingImage.setImageResource(iconId);
        onboardingDescription.setText(description);
    }

    @Override
    public boolean handleResponse(ActivationStatusDto response, String tag) {
        onboardingView.setProgress(false);
        // Progress is hidden first in every case. The state is only applied when the activity is
        // not finishing and a response exists.
        if (!getActivity().isFinishing() && response != null) {
            switch (response.getState()) {
                case ACTIVATED:
                    // The activity's eligibility is updated in place and re-announced with no
                    // history value. The start date from the response is saved into the arguments
                    // so later recreation keeps it.
                    EligibilityDto eligibility =  ((EligibilityCallback)getActivity()).getEligibility();
                    if (eligibility != null) {
                        eligibility.setActivated(true);
                    }
                    ((EligibilityCallback) getActivity()).onEligibilityReceived(eligibility, null);
                    startDate = response.getDateFrom();
                    activated = true;
                    getArguments().putSerializable(EXTRA_START_DATE, startDate);
                    updateViews();
                    break;
                case FAILED:
                    // On a failed activation the dialog is shown and activated stays false, so the
                    // onboarding view remains for another attempt.
                    BaseDialog.Builder dialogBuilder = new InfoDialog.Builder();
                    dialogBuilder.setMessage(getString(R.string.activation_failed));
                    dialogBuilder.build().show(getFragmentManager(), InfoDialog.class.getCanonicalName());
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public String getAnalyticsName() {
        return "ACTIVE_REWARDS_WEEKLY_TARGET";
    }
}
