/*
 * Drives the wheel dashboard: awarded spin count, spin expiry, a spin-now button, and rows for
 * benefits in progress and completed. State is kept in the arguments bundle under
 * "dashboard_info_extra", "wheel_status_extra" and "how_it_works_extra", so it survives view
 * recreation. onResume does a full reload through onDone when WheelDashboardFragment is registered
 * in ClassRegistry or no dashboard is cached. If only the status is missing, it fetches that
 * alone; otherwise it replays the broken-spin and how-it-works prompts. A load runs dashboard
 * request, then handleResponse, then an optional status request, then finishLoad. finishLoad
 * unregisters the class, rebuilds the views, and shows a broken spin before falling back to the
 * how-it-works popup. Errors from either request end in handleError, which leaves the loading
 * state.
 */
package app.vitality.wheel.progress;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.common.BrokenSpinHandler;
import app.common.ClassRegistry;
import app.network.tls.SecureRequestManager;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import c.k.w.callbacks.CompletionCallback;
import app.auth.ui.TitledFragment;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import app.galnera.WheelSpinFragment;
import app.vitality.widget.BenefitSpinInfoView;

import com.android.volley.Request;
import com.dalsanor.dto.vitalitywheel.BenefitDto;
import com.dalsanor.dto.vitalitywheel.BrokenSpinDto;
import com.dalsanor.dto.vitalitywheel.SpinInfoDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelDashboardDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelStatusDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.VitalityWheelRequestFactory;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard fragment showing the available spins, their expiry and the
 * benefits in progress and achieved.
 */
public class WheelDashboardFragment extends TitledFragment implements ErrorHandler,
        ResponseListener<VitalityWheelDashboardDto>, CompletionCallback, View.OnClickListener {

    public TextView availableSpinsText;
    public TextView expirationText;
    public Button spinNowButton;
    public VitalityWheelDashboardDto dashboard;
    public Request<VitalityWheelDashboardDto> dashboardRequest;

    public SpinInfoDto nextSpin;

    public LinearLayout progressLayout;
    public View progressTitle;
    public LinearLayout achievedLayout;
    public View achievedTitle;
    public ProgressBar progressIndicator;
    public int awardedSpinCount;
    public Request<VitalityWheelStatusDto> statusRequest;

    /**
     * Gives a no-argument instance an empty bundle, so later getArguments reads and writes need no
     * null check; newInstance replaces it.
     */
    public WheelDashboardFragment() {
        setArguments(new Bundle());
    }

    public final void showHowItWorksPopup() {
        // The current flavor selects one of three popup texts, and the default text applies when
        // neither flavor check matches.
        String popupText = Flavor.currentFlavor().isAmazonDiscounts() ? getString(R.string.how_it_works_popup_text_vitalitygo_amazoncom) :
                (Flavor.currentFlavor().isVitalityGo() ? getString(R.string.how_it_works_popup_text_vitalitygo) : getString(R.string.how_it_works_popup_text));
        BaseDialog.Builder infoDialogBuilder = new InfoDialog.Builder();
        infoDialogBuilder.setTitle(getString(R.string.how_it_works_popup_title));
        infoDialogBuilder.setMessage(popupText);
        infoDialogBuilder.setPositiveButtonName(getString(R.string.active_rewards_weekly_target_got_it_btn_text));
        // getContext is cast to FragmentActivity so the dialog goes on the activity's support
        // fragment manager.
        infoDialogBuilder.build().show(((FragmentActivity) getContext()).getSupportFragmentManager(), InfoDialog.class.getCanonicalName());

    }

    /**
     * Scans every spin of every completed benefit, counting AWARDED ones and keeping the one
     * awarded latest. Example: awarded spins on day 1 and day 3 give awardedSpinCount 2 and
     * nextSpin the day-3 spin. It dereferences dashboard and its lists directly.
     */
    public final void findNextSpin() {
        awardedSpinCount = 0;
        nextSpin = null;
        List<BenefitDto> benefitDtos = dashboard.getBenefitsCompleted();
        for (BenefitDto benefitDto : benefitDtos) {
            List<SpinInfoDto> spinInfos = benefitDto.getSpins();
            for (SpinInfoDto spinInfoDto : spinInfos) {
                if (spinInfoDto.getStatus() == SpinInfoDto.Status.AWARDED){
                   awardedSpinCount++;
                    // before is strict, so when two spins have equal awarded dates the one met
                    // first stays.
                    if (nextSpin == null || nextSpin.getAwardedDate().before(spinInfoDto.getAwardedDate())){
                        nextSpin = spinInfoDto;
                    }

                }
            }

        }
    }

    public void showLoading() {
        // The null check skips the call when no view has been created yet; INVISIBLE on the texts
        // keeps their layout space during loading.
        if (progressIndicator != null) {
            progressIndicator.setVisibility(View.VISIBLE);
            spinNowButton.setVisibility(View.GONE);

            progressLayout.setVisibility(View.GONE);
            progressTitle.setVisibility(View.GONE);

            achievedLayout.setVisibility(View.GONE);
            achievedTitle.setVisibility(View.GONE);

            availableSpinsText.setVisibility(View.INVISIBLE);
            expirationText.setVisibility(View.INVISIBLE);
        }
    }

    public void showContent() {
        progressIndicator.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressTitle.setVisibility(View.VISIBLE);
        // The button appears only when findNextSpin found an awarded spin, which is what the
        // spin-now click passes on.
        spinNowButton.setVisibility(nextSpin != null ? View.VISIBLE : View.GONE);

        achievedLayout.setVisibility(View.VISIBLE);
        // This only ever turns the achieved title on; populateBenefits is what hides it for an
        // empty list.
        if (dashboard != null && dashboard.getBenefitsCompleted() != null && dashboard.getBenefitsCompleted().size() > 0) {
            achievedTitle.setVisibility(View.VISIBLE);
        }

        expirationText.setVisibility(View.VISIBLE);
        availableSpinsText.setVisibility(View.VISIBLE);
    }

    public String formatExpiry(SpinInfoDto spin) {
        // Example: 1 gives "1" plus the R.string.day text, and 3 gives "3" plus the R.string.days
        // text.
        String text = getString(spin.getExpiresInDays() == 1 ? R.string.day : R.string.days);
        return String.format("%s %s", spin.getExpiresInDays(), text);
    }

    @Override
    public String getAnalyticsName() {
        return "WHEEL_DASHBOARD";
    }

    @Override
    public void onDone() {
        // Starts a full reload; handleResponse continues the chain when the dashboard arrives.
        dashboardRequest = VitalityWheelRequestFactory.getWheelDashboard(getActivity(), VitalityWheelRequestFactory.Type.DASHBOARD);
        SecureRequestManager.getInstance().enqueue(dashboardRequest, this, this, getActivity());
        showLoading();
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        // Both the dashboard and the status request report errors here, so a failed load always
        // leaves the spinner.
        showContent();
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info_icon:
                showHowItWorksPopup();
                break;
            case R.id.spin_now_btn:
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().rewardsSpinNowClicked());
                WheelSpinFragment fragment = WheelSpinFragment.createForSpin(nextSpin);
                switchFragment(fragment);
                break;
            default:
                BenefitSpinInfoView benefitSpinInfoView = (BenefitSpinInfoView) view.getParent();
                // The rewards go to the detail fragment as a new ArrayList built from the
                // dashboard's rewards.
                switchFragment(BenefitProgressFragment2.newInstance(benefitSpinInfoView.getBenefitDto(), new ArrayList<>(dashboard.getRewards())));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called and the info menu item does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_more_info, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.vitality_wheel_dashboard_fragment, container, false);
        availableSpinsText = (TextView) contentView.findViewById(R.id.available_spins_text);
        expirationText = (TextView) contentView.findViewById(R.id.spins_expiration);
        spinNowButton = (Button) contentView.findViewById(R.id.spin_now_btn);
        progressLayout = (LinearLayout) contentView.findViewById(R.id.progress_towards_layout);
        progressTitle = contentView.findViewById(R.id.progress_section_title);
        achievedLayout = (LinearLayout) contentView.findViewById(R.id.achieved_layout);
        achievedTitle = contentView.findViewById(R.id.achieved_section_title);
        progressIndicator = (ProgressBar) contentView.findViewById(R.id.progress_indicator);
        // Null on first creation; refreshViews then returns early and onResume starts the load.
        dashboard = (VitalityWheelDashboardDto) getArguments().getSerializable("dashboard_info_extra");
        progressIndicator.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);

        refreshViews();
        return contentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.info) {
            showHowItWorksPopup();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending dashboard request and restores the content views so the screen is
        // not left loading.
        SecureRequestManager.getInstance().cancel(dashboardRequest);
        showContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.vitality_wheel);
        // Example: a registered class or no cached dashboard leads to a full reload; a cached
        // dashboard without a status fetches only the status.
        if (ClassRegistry.getInstance().isRegistered(WheelDashboardFragment.class)
                || dashboard == null) {
            onDone();
        } else if (getArguments().getSerializable("wheel_status_extra") == null) {
            fetchWheelStatus();
        } else if (!handleBrokenSpins()) {
            showHowItWorksIfRequested();
        }
    }

    public final void showHowItWorksIfRequested() {
        boolean showHowItWorks = getArguments().getBoolean("how_it_works_extra", false);
        if (showHowItWorks) {
            showHowItWorksPopup();
            // Clearing the flag in the arguments makes the popup show once, not on every later
            // resume.
            getArguments().putBoolean("how_it_works_extra", false);
        }
    }

    public final void finishLoad() {
        // Unregistering makes the next onResume with a cached dashboard skip the full reload.
        ClassRegistry.getInstance().unregister(WheelDashboardFragment.class);
        showContent();
        refreshViews();
        // A broken spin takes priority; the how-it-works popup is shown only when the handler
        // reports false.
        if (!handleBrokenSpins()) {
            showHowItWorksIfRequested();
        }
    }

    /**
     * Returns false when no status is cached, otherwise the BrokenSpinHandler result. The status
     * is written back under the same key in finally, whether the handler returns or throws.
     */
    public final boolean handleBrokenSpins() {
        VitalityWheelStatusDto status = (VitalityWheelStatusDto) getArguments().getSerializable("wheel_status_extra");
        if (status != null) {
            ArrayList<BrokenSpinDto> brokenSpins = status.getBrokenSpins();
            try {
                return BrokenSpinHandler.getInstance().showNextBrokenSpin(getActivity(), brokenSpins);
            } finally {
                getArguments().putSerializable("wheel_status_extra", status);
            }
        }
        return false;
    }

    public final void updateSpinCountText() {
        // Skipped when the fragment is detached, since getString needs an activity.
        if (getActivity() == null)
            return;

        if (awardedSpinCount > 0) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(getString(R.string.you_have));
            stringBuilder.append(" ");
            // Example: 3 spins produce R.string.you_have, a space, the plural middle formatted
            // with 3, then R.string.available_spins_end.
            stringBuilder.append(getString(awardedSpinCount == 1 ? R.string.available_spins_middle_single : R.string.available_spins_middle, awardedSpinCount));
            stringBuilder.append(getString(R.string.available_spins_end));
            availableSpinsText.setText(stringBuilder);
        } else {
            availableSpinsText.setText(getString(R.string.no_spins_available));
        }
    }

    public final void updateExpirationText() {
        VitalityWheelStatusDto status = (VitalityWheelStatusDto) getArguments().getSerializable("wheel_status_extra");
        if (status != null && status.getExpiringSpin() != null) {
            SpinInfoDto spin = status.getExpiringSpin();
            StringBuilder expirationBuilder = new StringBuilder();
            // The singular wording is used only when exactly one spin is awarded.
            int stringId = awardedSpinCount == 1 ? R.string.your_spin_expires : R.string.your_next_spin_expires;
            expirationBuilder.append(getString(stringId)).append(" ").append(formatExpiry(spin));
            expirationText.setText(expirationBuilder);
        } else if (awardedSpinCount == 0) {
            expirationText.setText(getString(R.string.complete_to_earn));
        } else {
            // Spins are awarded but none is expiring, so the text is hidden while keeping its
            // space.
            expirationText.setVisibility(View.INVISIBLE);
        }
    }

    //Visibility depends on status, state of dashboard
    public void refreshViews() {
        // Does nothing until a dashboard is cached and the activity is live.
        if (dashboard == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // An IllegalStateException during the update is swallowed, so later steps in the block are
        // skipped with no error shown; a resource lookup on a detached fragment throws one.
        try {
            showContent();
            // Must run before the two text updates and the button visibility, which all read
            // awardedSpinCount or nextSpin.
            findNextSpin();
            updateSpinCountText();
            updateExpirationText();

            spinNowButton.setVisibility(nextSpin != null ? View.VISIBLE : View.GONE);
            spinNowButton.setOnClickListener(this);

            populateBenefits(progressLayout, dashboard.getBenefitsInProgress(), progressTitle);
            // Completed benefits are rebuilt only when the list is non-empty.
            if (dashboard != null && dashboard.getBenefitsCompleted() != null && dashboard.getBenefitsCompleted().size() > 0) {
                populateBenefits(achievedLayout, dashboard.getBenefitsCompleted(), achievedTitle);
            }
        } catch (final IllegalStateException e) {
            // ignored
        }

    }

    public final void fetchWheelStatus() {
        statusRequest = VitalityWheelRequestFactory.getWheelStatus(getActivity());
        // Errors go to handleError, which shows the content. The status is stored even when the
        // response is null, and finishLoad runs after it.
        SecureRequestManager.getInstance().enqueue(statusRequest, this, new ResponseListener<VitalityWheelStatusDto>() {
            @Override
            public boolean handleResponse(VitalityWheelStatusDto response, String rawResponse) {
                getArguments().putSerializable("wheel_status_extra", response);
                finishLoad();
                return false;
            }
        }, getActivity());
    }

    /**
     * Seeds the cached status and the one-shot popup flag; with no dashboard the first resume
     * still does a full reload.
     */
    public static WheelDashboardFragment newInstance(VitalityWheelStatusDto status, boolean showHowItWorks) {
        WheelDashboardFragment fragment = new WheelDashboardFragment();
        Bundle args = new Bundle();
        args.putSerializable("wheel_status_extra", status);
        args.putBoolean("how_it_works_extra", showHowItWorks);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean handleResponse(VitalityWheelDashboardDto response, String rawResponse) {
        // A null dashboard is cached as well; refreshViews then returns early inside finishLoad.
        dashboard = response;
        getArguments().putSerializable("dashboard_info_extra", dashboard);
        // A cached status is reused only when no reload is registered; otherwise the status is
        // fetched before finishLoad.
        if (!ClassRegistry.getInstance().isRegistered(WheelDashboardFragment.class)
                && (getArguments().getSerializable("wheel_status_extra") != null)) {
            finishLoad();
        } else {
            fetchWheelStatus();
        }

        return false;
    }


    /**
     * Adds one BenefitSpinInfoView per benefit and turns off the divider on the last row only.
     * Example: 3 benefits give dividers on the first two. An empty list hides both the container
     * and its title.
     */
    public final void populateBenefits(LinearLayout container, List<BenefitDto> benefits, View sectionTitleView) {
        container.removeAllViews();
        sectionTitleView.setVisibility(benefits.size() > 0 ? View.VISIBLE : View.GONE);
        container.setVisibility(benefits.size() > 0 ? View.VISIBLE : View.GONE);
        BenefitSpinInfoView benefitView = null;
        for (BenefitDto benefit : benefits) {
            benefitView = new BenefitSpinInfoView(getActivity());
            benefitView.setBenefitDto(benefit);
            container.addView(benefitView);
            benefitView.setShowDivider(true);
            benefitView.setOnClickListener(this);
        }
        if (benefitView != null) {
            benefitView.setShowDivider(false);
        }
    }

}
