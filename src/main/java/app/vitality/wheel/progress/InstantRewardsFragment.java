/*
 * Shows the rewards dashboard: the instant reward card, the wheel row with its spin counter, the
 * terms text and a set of link rows whose visibility depends on the current flavor. On resume it
 * either reloads everything through onDone or reuses the cached reward and spin count and requests
 * only the eligibility. Requests go through SecureRequestManager, with this fragment acting as
 * both error handler and response listener, and handleResponse tells the two replies apart by
 * type. A wheel status reply fills the counter, the card and the terms, and clears the
 * ClassRegistry mark that other screens such as WheelGiftFragment set to force a reload. The
 * instant reward is stored in the arguments in onDestroyView and read back in onCreateView, so it
 * outlives a rebuilt view.
 */
package app.vitality.wheel.progress;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.api.callback.ActivityErrorHandler2;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.auth.ui.TitledFragment;
import app.common.ClassRegistry;
import app.common.ProfileSession;
import app.dialogs.InfoDialog;
import app.network.tls.SecureRequestManager;
import app.galnera.WheelSpinFragment;
import app.wheel.rewards.history.RewardsHistoryFragment;
import app.wheel.rewards.history.RewardsHistoryFragment2;
import c.k.w.callbacks.CompletionCallback;
import c.k.w.callbacks.WheelStatusCallback;
import employer.incentive.ui.EmployerIncentiveFragment;

import com.android.volley.Request;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.devices.EligibilityDto;
import com.dalsanor.dto.vitalitywheel.InstantRewardDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelStatusDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.transport.factory.VitalityWheelRequestFactory;
import com.dalsanor.ui.widget.IndicatorImageView;
import com.dalsanor.ui.widget.InstantRewardCardView;
import com.dalsanor.ui.widget.ripple.RippleLinearLayout;
import com.dalsanor.vitalitytoday.R;

/**
 * Rewards dashboard with the instant reward card, the wheel and the reward links.
 */

public class InstantRewardsFragment extends TitledFragment implements CompletionCallback, View.OnClickListener,
        ErrorHandler, ResponseListener<Object> {

    /**
     * Kept so onPause can cancel it; onDone replaces it on every full reload.
     */
    public Request<VitalityWheelStatusDto> wheelStatusRequest;

    public Request<EligibilityDto> eligibilityRequest;

    /**
     * Holds only the most recent link-row request, because each click overwrites it, so onPause
     * cancels just that one.
     */
    public Request<String> pendingRequest;

    public ProgressBar progressBar;

    public IndicatorImageView spinsIndicator;

    public InstantRewardCardView instantRewardCard;

    /**
     * Comes from the last wheel status or is restored from the arguments; null makes onResume do a
     * full reload.
     */
    public InstantRewardDto instantReward;

    /**
     * Handed to WheelDashboardFragment when the wheel row is tapped; stays null until the first
     * status reply arrives.
     */
    public VitalityWheelStatusDto wheelStatus;

    /**
     * Cached so refreshCard can rebuild the terms without a new request; null until an eligibility
     * reply has been handled.
     */
    private EligibilityDto lastEligibility;

    public TextView termsText;

    public RippleLinearLayout historyLayout;

    public RippleLinearLayout wheelLayout;

    public RippleLinearLayout drakeLayout;

    public RippleLinearLayout hotelsLayout;

    public RippleLinearLayout eipLayout;

    public TextView eipTitle;

    public View viewAllLayout;

    public View drakeSeparator;

    public View upsellLayout;

    public View healthyFoodLayout;


    /**
     * Kept on the instance rather than in the arguments; zero or less makes onResume reload
     * everything, and showSpinsCounter uses it to restore the counter on a rebuilt view.
     */
    public int awardedSpins = 0;

    /**
     * Both this factory and the constructor supply an empty Bundle, so getArguments is non-null
     * for the reads in onCreateView, onDestroyView and onResume.
     */
    public static InstantRewardsFragment newInstance() {

        Bundle arguments = new Bundle();

        InstantRewardsFragment fragment = new InstantRewardsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public InstantRewardsFragment() {
        this.setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the info menu item from menu_instant_reward would never be created.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuInflater menuInflater = inflater;
        menuInflater.inflate(R.menu.menu_instant_reward, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vitality_wheels_instant_rewards, container, false);
        // Must run first, because showSpinsCounter and the later binding use the views looked up
        // here.
        this.bindViews(view);
        this.showSpinsCounter();
        // Absent on the first creation, so the reward is null and onResume then triggers a full
        // reload.
        instantReward = (InstantRewardDto) getArguments().getSerializable("extra_instant_reward");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the current reward so the next onCreateView can restore it when the view is
        // rebuilt from the back stack.
        getArguments().putSerializable("extra_instant_reward", instantReward);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_instant_reward_info) {
            String message;
            // Amazon discounts is checked before VitalityGo, so a flavor matching both gets the
            // Amazon text.
            if (Flavor.currentFlavor().isAmazonDiscounts()) {
                message = getString(R.string.about_rewards_info_popup_text_vitalitygo_amazoncom);
            } else if (Flavor.currentFlavor().isVitalityGo()) {
                message = getString(R.string.about_rewards_info_popup_text_vitalitygo);
            } else {
                message = getString(R.string.about_rewards_info_popup_text);
            }

            InfoDialog.Builder builder = new InfoDialog.Builder();
            builder.setTitle(getString(R.string.about_rewards_popup_title));
            builder.setMessage(message);
            builder.setPositiveButtonName(getString(R.string.active_rewards_weekly_target_got_it_btn_text));
            // Assumes the context is a FragmentActivity; the canonical class name serves as the
            // dialog tag.
            builder.build().show(((FragmentActivity) getContext()).getSupportFragmentManager(), InfoDialog.class.getCanonicalName());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling all three stops replies from touching the views while the fragment is paused.
        SecureRequestManager.getInstance().cancel(wheelStatusRequest);
        SecureRequestManager.getInstance().cancel(eligibilityRequest);
        SecureRequestManager.getInstance().cancel(pendingRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.rewards);
        // Reload when marked for refresh or when nothing has been loaded yet
        ClassRegistry classRegistry = ClassRegistry.getInstance();
        // For example, on the first resume instantReward is null, so onDone runs; after returning
        // with a cached reward, awardedSpins 3 and no registry mark, the else branch runs instead.
        if (classRegistry.isRegistered(InstantRewardsFragment.class) || instantReward == null || awardedSpins <= 0){
            onDone();
        } else {
            // The cached reward and spins are reused here. Only the eligibility is requested again.
            progressBar.setVisibility(View.GONE);
            refreshCard();
            eligibilityRequest = VitalityWheelRequestFactory.getEligibility(getActivity());
            SecureRequestManager.getInstance().enqueue(
                    eligibilityRequest, this, this, getActivity()
            );
        }
    }

    /**
     * Binds the card from instantReward and the terms from the cached eligibility, which may still
     * be null; bindTerms accepts null.
     */
    public final void refreshCard() {
        bindInstantReward();
        bindTerms(lastEligibility);
    }

    /**
     * Only positive counts are pushed, so at zero the indicator keeps whatever the layout gives
     * it.
     */
    public final void showSpinsCounter() {
        if (awardedSpins > 0) {
            spinsIndicator.setCounter(awardedSpins);
        }
    }

    /**
     * The card is shown only when there is a reward with a status, and it is enabled only for the
     * two rewarded statuses; any other status shows a disabled card.
     */
    public final void bindInstantReward() {
        if (instantReward != null && instantReward.getStatus() != null) {
            instantRewardCard.setCardContent(instantReward);
            instantRewardCard.setVisibility(View.VISIBLE);
            if (instantReward.getStatus() == InstantRewardDto.Status.REWARDED
                    || instantReward.getStatus() == InstantRewardDto.Status.REWARDED_NO_VHR) {
                instantRewardCard.setOnClickListener(this);
                instantRewardCard.setEnabled(true);
            } else {
                instantRewardCard.setEnabled(false);
            }
        } else {
            instantRewardCard.setVisibility(View.GONE);
        }
    }

    public final void updateWheelDescription() {
        if (awardedSpins > 0) {
            // Puts the spin count into the accessibility text, for example 3 spins formatted into
            // the wheel string; it is cleared when there are none.
            wheelLayout.setContentDescription(getString(R.string.legacy_vitality_wheel_content_description, awardedSpins));
        } else {
            wheelLayout.setContentDescription(null);
        }
    }

    /**
     * Looks up every view, routes all clicks to onClick and sets the initial visibility from
     * flavor checks; the device row and its separator start hidden until an eligibility reply can
     * show them.
     */
    public final void bindViews(View view) {
        historyLayout = (RippleLinearLayout) view.findViewById(R.id.instant_rewards_rewards_history);
        wheelLayout = (RippleLinearLayout) view.findViewById(R.id.instant_rewards_vitality_wheel);
        hotelsLayout = (RippleLinearLayout) view.findViewById(R.id.instant_rewards_hotels);
        drakeLayout = (RippleLinearLayout) view.findViewById(R.id.drake_root);
        drakeSeparator = view.findViewById(R.id.separator_drake);
        eipLayout = (RippleLinearLayout) view.findViewById(R.id.instant_rewards_eip);
        viewAllLayout = view.findViewById(R.id.view_all_rewards_view);
        eipTitle = (TextView) view.findViewById(R.id.instant_rewards_eip_title);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_indicator);
        // Tints the indeterminate spinner with the primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);

        historyLayout.setOnClickListener(this);
        wheelLayout.setOnClickListener(this);
        hotelsLayout.setOnClickListener(this);
        drakeLayout.setOnClickListener(this);
        eipLayout.setOnClickListener(this);
        viewAllLayout.setOnClickListener(this);
        spinsIndicator = (IndicatorImageView) view.findViewById(R.id.instant_rewards_vitality_wheel_spins_indicator);
        instantRewardCard = (InstantRewardCardView) view.findViewById(R.id.instant_rewards_card_view);
        termsText = (TextView) view.findViewById(R.id.instant_reward_terms);
        upsellLayout = view.findViewById(R.id.vitality_go_upsell_view);
        upsellLayout.setVisibility(!Flavor.currentFlavor().isVitalityGoUpsell() ? View.GONE : View.VISIBLE);
        upsellLayout.setOnClickListener(this);
        healthyFoodLayout = view.findViewById(R.id.instant_rewards_healthy_food);
        healthyFoodLayout.setVisibility(!Flavor.currentFlavor().isHealthyFood() ? View.GONE : View.VISIBLE);
        healthyFoodLayout.setOnClickListener(this);

        hotelsLayout.setVisibility(Flavor.currentFlavor().isHotelsAvailable() ? View.VISIBLE : View.GONE);
        drakeLayout.setVisibility(View.GONE);
        drakeSeparator.setVisibility(View.GONE);
        eipLayout.setVisibility(Flavor.currentFlavor().isEipAvailable() ? View.VISIBLE : View.GONE);

        ProfileDto profile = ProfileSession.getInstance().getProfile();


        // Uses the restricted title only when a profile exists and has the custom-language
        // feature; with no profile the default title is shown.
        eipTitle.setText((profile != null && profile.getFeatures().isVitalityCustomLanguage()) ?
                R.string.eip_title_restricted : R.string.eip_title);

        // Each separator uses the same flavor check as its row, so the two appear and disappear
        // together.
        view.findViewById(R.id.separator_instant_rewards_hotels).setVisibility(Flavor.currentFlavor().isHotelsAvailable() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.separator_eip).setVisibility(Flavor.currentFlavor().isEipAvailable() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.separator_healthy_food).setVisibility(Flavor.currentFlavor().isHealthyFood() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Rows that open a web link all follow one pattern: show progress, build a request from a
        // URL string resource, and enqueue it with an error handler and an ActivityErrorHandler2
        // subclass. Both dismiss the progress, and the subclass then passes the response on to its
        // superclass.
        switch (view.getId()) {
            case R.id.instant_rewards_rewards_history: {
                AnalyticsDispatcher.getInstance()
                        .trackEvent(AnalyticsEvents.getInstance().rewardsHistoryClicked());
                ProfileDto profile = ProfileSession.getInstance().getProfile();
                // Picks the history screen from a profile feature; a missing profile falls back to
                // RewardsHistoryFragment2.
                if (profile != null && profile.getFeatures().isMelvoZo()) {
                    switchFragment(RewardsHistoryFragment.newInstance());
                } else {
                    switchFragment(RewardsHistoryFragment2.newInstance());
                }
                break;
            }
            case R.id.instant_rewards_vitality_wheel: {
                AnalyticsDispatcher.getInstance()
                        .trackEvent(AnalyticsEvents.getInstance().vitalityWheelClicked());
                // wheelStatus is still null if the row is tapped before the first status reply.
                switchFragment(WheelDashboardFragment.newInstance(wheelStatus, false));
                break;
            }
            case R.id.instant_rewards_hotels: {
                showProgress();
                pendingRequest = CommonRequestFactory.createUrlRequest(getActivity(), getString(R.string.vitality_hotels_url), false);
                SecureRequestManager.getInstance().enqueue(pendingRequest, new ErrorHandler() {
                    @Override
                    public boolean handleError(TaggedVolleyError error) {
                        dismissProgress();
                        return false;
                    }
                }, new ActivityErrorHandler2(getActivity()) {
                    @Override
                    public boolean handleResponse(String response, String tag) {
                        InstantRewardsFragment.this.dismissProgress();
                        return super.handleResponse(response, tag);
                    }
                }, getActivity());
                break;
            }
            case R.id.drake_root: {
                showProgress();
                pendingRequest = CommonRequestFactory.createUrlRequest(getActivity(), getString(R.string.redeem_device_code_url), false);
                SecureRequestManager.getInstance().enqueue(pendingRequest, new ErrorHandler() {
                    @Override
                    public boolean handleError(TaggedVolleyError error) {
                        dismissProgress();
                        return false;
                    }
                }, new ActivityErrorHandler2(getActivity()) {
                    @Override
                    public boolean handleResponse(String response, String tag) {
                        InstantRewardsFragment.this.dismissProgress();
                        return super.handleResponse(response, tag);
                    }
                }, getActivity());
                break;
            }
            case R.id.instant_rewards_card_view: {
                AnalyticsDispatcher.getInstance()
                        .trackEvent(AnalyticsEvents.getInstance().instantRewardsBannerClicked());
                // The card only has this listener and is enabled for rewarded statuses, so
                // instantReward is set whenever this runs.
                switchFragment(WheelSpinFragment.createForInstant(instantReward));
                break;
            }
            case R.id.instant_rewards_eip: {
                switchFragment(EmployerIncentiveFragment.newInstance());
                break;
            }
            case R.id.view_all_rewards_view: {
                showProgress();
                pendingRequest = CommonRequestFactory.createUrlRequest(getActivity(), getString(R.string.vitality_view_all_rewards_url), false);
                SecureRequestManager.getInstance().enqueue(pendingRequest, new ErrorHandler() {
                    @Override
                    public boolean handleError(TaggedVolleyError error) {
                        dismissProgress();
                        return false;
                    }
                }, new ActivityErrorHandler2(getActivity()) {
                    @Override
                    public boolean handleResponse(String response, String tag) {
                        InstantRewardsFragment.this.dismissProgress();
                        return super.handleResponse(response, tag);
                    }
                }, getActivity());
                break;
            }
            case R.id.vitality_go_upsell_view: {
                showProgress();
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().upsellRewardsClicked());
                pendingRequest = CommonRequestFactory.createUrlRequest(getActivity(), getString(R.string.vitality_go_upsell_url), false);
                SecureRequestManager.getInstance().enqueue(pendingRequest, new ErrorHandler() {
                    @Override
                    public boolean handleError(TaggedVolleyError error) {
                        dismissProgress();
                        return false;
                    }
                }, new ActivityErrorHandler2(getActivity()) {
                    @Override
                    public boolean handleResponse(String response, String tag) {
                        InstantRewardsFragment.this.dismissProgress();
                        return super.handleResponse(response, tag);
                    }
                }, getActivity());
                break;
            }
            case R.id.instant_rewards_healthy_food: {
                showProgress();
                pendingRequest = CommonRequestFactory.createUrlRequest(getActivity(), getString(R.string.healthy_food_url), false);
                SecureRequestManager.getInstance().enqueue(pendingRequest, new ErrorHandler() {
                    @Override
                    public boolean handleError(TaggedVolleyError error) {
                        dismissProgress();
                        return false;
                    }
                }, new ActivityErrorHandler2(getActivity()) {
                    @Override
                    public boolean handleResponse(String response, String tag) {
                        InstantRewardsFragment.this.dismissProgress();
                        return super.handleResponse(response, tag);
                    }
                }, getActivity());
                break;
            }
        }
    }

    /**
     * Requires both the flavor flag and the device flag in the reply; response must not be null.
     */
    public final boolean isDrakeEligible(EligibilityDto response) {
        return Flavor.currentFlavor().isDrakeDevices() && response.isdDeviceEligible();
    }

    /**
     * Also used as the CompletionCallback. It hides the card, shows progress and starts both
     * requests in parallel, so their replies may arrive in either order; handleResponse sorts them
     * by type.
     */
    @Override
    public void onDone() {
        instantRewardCard.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        wheelStatusRequest = VitalityWheelRequestFactory.getWheelStatus(getActivity(), true);
        SecureRequestManager.getInstance().enqueue(
                wheelStatusRequest,
                this, this, getActivity()
        );

        eligibilityRequest = VitalityWheelRequestFactory.getEligibility(getActivity());
        SecureRequestManager.getInstance().enqueue(
                eligibilityRequest, this, this, getActivity()
        );
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        // An error from either request only hides the progress; the card and counter keep their
        // previous state.
        progressBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean handleResponse(Object response, String tag) {
        // Drops replies that arrive after the fragment has lost its activity or been detached.
        if (getActivity() != null && !isDetached()) {
            if (response instanceof VitalityWheelStatusDto) {
                VitalityWheelStatusDto wheelStatusDto = (VitalityWheelStatusDto) response;
                // Clearing the mark lets the next onResume reuse the cache instead of reloading.
                ClassRegistry.getInstance().unregister(InstantRewardsFragment.class);
                progressBar.setVisibility(View.GONE);
                // The count is stored only while the view exists, so a reply received without a
                // bound view leaves awardedSpins unchanged.
                if (spinsIndicator != null) {
                    spinsIndicator.setCounter(wheelStatusDto.getAwardedSpinsCount());
                    awardedSpins = wheelStatusDto.getAwardedSpinsCount();
                    updateWheelDescription();
                }

                wheelStatus = wheelStatusDto;

                FragmentActivity activity = getActivity();
                // Lets a host activity that implements WheelStatusCallback receive the same
                // status.
                if (activity != null && activity instanceof WheelStatusCallback) {
                    ((WheelStatusCallback) activity).onStatusLoaded(wheelStatusDto);
                }
                instantReward = wheelStatusDto.getInstantReward();
                // If the eligibility reply has not arrived yet, the terms are built from the older
                // cache or without it, and the eligibility branch rebinds them later.
                refreshCard();
            } else if (response instanceof EligibilityDto) {
                EligibilityDto eligibilityReport = (EligibilityDto) response;
                // The device row and its separator follow the same check, so they are always shown
                // or hidden together.
                drakeLayout.setVisibility(isDrakeEligible(eligibilityReport) ? View.VISIBLE : View.GONE);
                drakeSeparator.setVisibility(isDrakeEligible(eligibilityReport) ? View.VISIBLE : View.GONE);
                lastEligibility = eligibilityReport;
                bindTerms(eligibilityReport);
            }
        }
        return false;
    }

    /**
     * Priority runs as follows: the reward's own non-empty terms, then device terms plus the
     * common terms when eligible, then the common terms alone. For example, a reward with empty
     * terms and an eligible reply produces the device text, a blank line and the common text.
     */
    public final void bindTerms(@Nullable EligibilityDto response) {
        if (instantReward != null && !TextUtils.isEmpty(instantReward.getTermsAndConditions())) {
            termsText.setText(instantReward.getTermsAndConditions());
        } else if (response != null && isDrakeEligible(response)) {
            String deviceString = getString(R.string.rewards_drake_device_terms) + "\n\n";
            termsText.setText(deviceString + getString(R.string.rewards_terms_common));
        } else {
            termsText.setText(getString(R.string.rewards_terms_common));
        }
        termsText.setVisibility(View.VISIBLE);
    }

    @Override
    public int getNavigationItemId() {
        return R.id.item_rewards;
    }

    @Override
    public String getAnalyticsName() {
        return "ACTIVE_BENEFITS_DASHBOARD";
    }
}
