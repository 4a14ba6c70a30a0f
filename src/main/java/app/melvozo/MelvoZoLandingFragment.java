/*
 * Shows the landing card for the user's weekly goal and routes taps either to the weekly target
 * setup or to the current goal's details. Eligibility comes from the hosting activity, cast to
 * EligibilityCallback. Cursor loader 3 reads the newest matching row from the local goals table,
 * and a content observer restarts that loader whenever the table changes, so every finished load
 * redraws the card through bindLandingState. refreshData sends two network requests, goal details
 * and wheel status: the first updates the history flag and stops the refresh spinner, the second
 * fills the spins banner. onResume starts the loader, observer and refresh, and onPause tears them
 * all down.
 */
package app.melvozo;

import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.tls.SecureRequestManager;
import app.api.callback.ActivityErrorHandler2;
import app.api.callback.ResponseListener;
import app.api.callback.UiErrorHandler;
import app.callback.reward.GoalDetailsCallback;
import app.api.request.MelvoZoRequests;
import app.common.LoaderHelper;
import app.common.ProfileSession;
import app.cursor.mapper.CursorMapper;
import app.db.tables.ActiveGoalsTable;
import app.navigation.DateFormatter;
import app.preferences.RewardsPreferences;
import c.k.w.callbacks.CompletionCallback;
import c.k.w.callbacks.EligibilityCallback;
import app.auth.ui.TitledFragment;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.circularprogress.CircularProgress;
import com.dalsanor.dto.DpmStatus;
import com.dalsanor.dto.melvozo.ActiveGoalDetailsDto;
import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.dto.melvozo.EligibilityDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelStatusDto;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.transport.factory.VitalityWheelRequestFactory;
import com.dalsanor.ui.fragments.melvozo.MelvoZoGoalDetailsFragment;
import com.dalsanor.ui.widget.VitalityWheelStatusBanner;
import com.dalsanor.vitalitytoday.R;

/**
 * A fragment for the active rewards landing screen.
 */
public class MelvoZoLandingFragment extends TitledFragment
        implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener,
        ResponseListener<VitalityWheelStatusDto>,
        UiErrorHandler,
        CompletionCallback {

    /**
     * Boxed flag that starts as null. onCreate fills it from the activity's eligibility, and the
     * first goal of a goal-details response overwrites it before it is handed back to the
     * activity.
     */
    public Boolean hasHistory = null;
    public EligibilityDto eligibility;
    /**
     * Latest row mapped by loader 3, or null when the cursor is empty. Both the click routing and
     * the choice of card state depend on it.
     */
    public ActiveGoalDto activeGoal;

    /**
     * Set by a swipe refresh and consumed by the next bind of a current goal, which drops the ring
     * to zero before setting the real value.
     */
    public boolean refreshPending;

    public View landingScreen;

    public ImageView statusIcon;
    public CircularProgress progressView;
    public TextView errorText;
    public TextView dateRangeText;
    public TextView pointsRangeText;
    public TextView pointsAchievedText;
    public TextView goalTitleText;

    /**
     * All three requests are held in fields so onPause can cancel whichever are still in flight.
     */
    public Request<String> learnMoreRequest;
    public Request<ActiveGoalDetailsDto> goalRequest;
    public Request<VitalityWheelStatusDto> spinsRequest;

    public SwipeRefreshLayout swipeContainer;

    public VitalityWheelStatusBanner spinsBanner;

    /**
     * Registered with descendants in onResume, so any change under the goals URI restarts loader 3
     * and the card is rebound from the fresh row.
     */
    public ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LoaderHelper.initOrRestartLoader(getActivity(), 3, null, MelvoZoLandingFragment.this);
        }
    };

    public static MelvoZoLandingFragment newInstance() {

        Bundle args = new Bundle();

        MelvoZoLandingFragment fragment = new MelvoZoLandingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Routing: when the user is not activated, open the onboarding target screen. A goal that
        // is not in the future opens its details. Otherwise the target screen opens for the goal's
        // start date, or with a null date when there is no goal. A future goal therefore yields
        // newInstanceForDate(start), which marks that screen as already acknowledged.
        switch (v.getId()) {
            case R.id.active_rewards_landing_screen:
                // A null eligibility skips this branch, so routing falls through to the goal
                // checks.
                if (eligibility != null && !eligibility.isActivated()) {
                    switchFragment(WeeklyPointsTargetFragment.newInstance());
                } else if (activeGoal != null && activeGoal.getStatus() != DpmStatus.future) {
                    switchFragment(MelvoZoGoalDetailsFragment.newInstance(
                            activeGoal,
                            MelvoZoGoalDetailsFragment.GoalDetailsVariant.CURRENT));

                } else {
                    switchFragment(WeeklyPointsTargetFragment.newInstanceForDate(
                            activeGoal != null ? activeGoal.getStartEffectiveDate() : null));
                }
                break;
            case R.id.active_rewards_learn_more:
                // The learn-more request is enqueued with a null response listener and the
                // activity's error handler. The progress dialog shown here is dismissed in
                // onPause.
                showProgress();
                learnMoreRequest = CommonRequestFactory.getSsoWebUrl(
                        getActivity(),
                        getString(R.string.learn_more_active_rewards_url),
                        false);
                SecureRequestManager.getInstance().enqueue(
                        learnMoreRequest,
                        null,
                        new ActivityErrorHandler2(getActivity()),
                        getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Runs before any view exists. It requires the host activity to implement
        // EligibilityCallback, or the cast throws.
        hasHistory = ((EligibilityCallback) getActivity()).getEligibility().isHasHistory();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // 3 is the loader of the current active goal
        switch (id) {
            // Selects rows for the current profile's entity number and the goal id kept in
            // preferences. The sort string also carries "limit 1", so at most one row, the newest
            // by start date, comes back.
            case 3:
                return new CursorLoader(
                        getActivity(),
                        ActiveGoalsTable.CONTENT_URI,
                        null,
                        "user_id=? and _id=?",
                        new String[]{
                                String.valueOf(ProfileSession.getInstance().getProfile().getEntityNo()),
                                String.valueOf(RewardsPreferences.GoalAnalytics.getGoalId()),
                        },
                        "start_date DESC limit 1");
            default:
                break;
        }
        // Ids other than 3 yield no loader.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vitality_wheel_active_rewards, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgress();
        // The loader is registered on the activity's loader manager through LoaderHelper, so it
        // has to be destroyed explicitly here rather than with the fragment.
        getActivity().getSupportLoaderManager().destroyLoader(3);
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        SecureRequestManager.getInstance().cancel(goalRequest);
        SecureRequestManager.getInstance().cancel(spinsRequest);
        SecureRequestManager.getInstance().cancel(learnMoreRequest);
    }

    @Override
    public void onRefresh() {
        // A refresh only makes sense once the user is activated. Otherwise the spinner the gesture
        // started is cleared at once.
        if (eligibility != null && eligibility.isActivated()) {
            refreshData();
            refreshPending = true;
        } else {
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.active_rewards_section_title);
        // The loader is started before the observer is registered, and the observer only restarts
        // the same loader id.
        LoaderHelper.initOrRestartLoader(getActivity(), 3, null, this);
        getActivity().getContentResolver().registerContentObserver(ActiveGoalsTable.CONTENT_URI, true, contentObserver);
        // eligibility is assigned in onViewCreated, which runs before onResume.
        if (eligibility.isActivated()) {
            refreshData();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: eligibility must be known and the views bound before the first bind. On
        // first creation activeGoal is still null, so the card shows either the not-activated
        // state or the not-ready message until loader 3 delivers.
        loadEligibility(savedInstanceState);
        bindViews(view);
        bindLandingState(eligibility, activeGoal);
    }

    public final void refreshData() {
        // Posted to the view's queue rather than called directly, so the spinner is turned on
        // after the current call returns.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });

        spinsRequest = VitalityWheelRequestFactory.getWheelStatus(getActivity());
        goalRequest = MelvoZoRequests.loadCurrentGoals(getActivity(), true);

        // One object serves as both listener and error handler. A non-empty goal list refreshes
        // hasHistory from its first goal and reports it to the activity, then the ring loses the
        // greyed placeholder colours set in bindViews before the default handling runs.
        GoalDetailsCallback goalDetailsCallback = new GoalDetailsCallback() {
            @Override
            public boolean handleResponse(ActiveGoalDetailsDto response, String tag) {
                if (response.getGoals() != null && response.getGoals().size() > 0) {
                    hasHistory = response.getGoals().get(0).hasHistory();
                    ((EligibilityCallback) MelvoZoLandingFragment.this.getActivity())
                            .onEligibilityReceived(eligibility, hasHistory);
                }
                progressView.setProgressColor(CircularProgress.DEFAULT_PROGRESS_COLOR);
                progressView.setSecondaryTextColor(CircularProgress.DEFAULT_SECONDARY_TEXT_COLOR);
                progressView.setGreetingBackground(CircularProgress.DEFAULT_GREETING_BACKGROUND);
                progressView.setGreetingIcon(R.drawable.dpm_ic_sign_new_sm);
                return super.handleResponse(response, tag);
            }

            @Override
            public void onGoalDetailsReady(ActiveGoalDetailsDto response) {
                super.onGoalDetailsReady(response);
                // The spinner stops once goal details are ready, and also on error in
                // interceptError below.
                swipeContainer.setRefreshing(false);
            }

            @Override
            public boolean interceptError(TaggedVolleyError error) {
                swipeContainer.setRefreshing(false);
                return super.interceptError(error);
            }
        };

        SecureRequestManager.getInstance().enqueue(
                goalRequest,
                goalDetailsCallback,
                goalDetailsCallback,
                getActivity());

        // The fragment itself handles the wheel-status response and its errors.
        SecureRequestManager.getInstance().enqueue(
                spinsRequest,
                this,
                this,
                getActivity());
    }

    /**
     * Builds the accessibility text for the date range from the same two short-formatted dates
     * that formatDateRange joins with a dash.
     */
    public final String describeDateRange(ActiveGoalDto activeGoal) {

        return getString(R.string.goals_date_range_content_description,
                DateFormatter.formatShortWeekdayMonthDay(activeGoal.getStartEffectiveDate()),
                DateFormatter.formatShortWeekdayMonthDay(activeGoal.getEndEffectiveDate()));
    }

    @Override
    public void onDone() {
        // Turns the spinner on first. If the user is not activated, onRefresh immediately turns it
        // off again.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
        onRefresh();
    }

    public final void loadEligibility(@Nullable Bundle savedInstanceState) {
        // The saved state is not used, so eligibility is always re-read from the activity.
        eligibility = ((EligibilityCallback) getActivity()).getEligibility();
    }

    public final void bindViews(View view) {
        landingScreen = view.findViewById(R.id.active_rewards_landing_screen);
        // Hidden until bindLandingState picks a state and makes it visible.
        landingScreen.setVisibility(View.GONE);

        errorText = (TextView) view.findViewById(R.id.error_text);
        statusIcon = (ImageView) view.findViewById(R.id.active_goal_status_icon);
        progressView = (CircularProgress) view.findViewById(R.id.circular_progress);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        dateRangeText = (TextView) view.findViewById(R.id.active_goal_date_range_text);
        pointsRangeText = (TextView) view.findViewById(R.id.active_goal_points_range_text);
        pointsAchievedText = (TextView) view.findViewById(R.id.active_goal_points_achieved_text);
        goalTitleText = (TextView) view.findViewById(R.id.active_goal_title_text);

        view.findViewById(R.id.active_rewards_learn_more).setOnClickListener(this);

        swipeContainer.setOnRefreshListener(this);

        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.primary_color));

        // Greyed placeholder styling for the ring, shown until a goal-details response restores
        // the default colours.
        progressView.setProgressColor(getResources().getColor(R.color.new_dark_grey_2));
        progressView.setSecondaryTextColor(getResources().getColor(R.color.new_light_grey_1));
        progressView.setGreetingBackground(getResources().getColor(R.color.new_light_grey_1));
        // The drawable is mutated so the colour filter applies only to this copy and not to other
        // users of the same resource.
        Drawable greetingIcon = getResources().getDrawable(R.drawable.dpm_ic_sign_new_sm).mutate();
        greetingIcon.setColorFilter(getResources().getColor(R.color.new_light_grey_1), PorterDuff.Mode.SRC_IN);
        progressView.setGreetingIcon(greetingIcon);

        spinsBanner = (VitalityWheelStatusBanner) view.findViewById(R.id.active_rewards_available_spins);
    }

    /**
     * Picks one of four states: not activated, a current (non-future) goal, a future goal, or no
     * goal for an activated user. Each branch sets the visibility of every view it uses.
     */
    public final void bindLandingState(EligibilityDto eligibility, ActiveGoalDto activeGoal) {
        landingScreen.setVisibility(View.VISIBLE);
        landingScreen.setOnClickListener(this);

        if (!eligibility.isActivated()) {
            statusIcon.setImageResource(R.drawable.ic_target);
            statusIcon.setVisibility(View.VISIBLE);

            progressView.setVisibility(View.GONE);
            spinsBanner.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            dateRangeText.setVisibility(View.GONE);
            pointsAchievedText.setVisibility(View.GONE);

            pointsRangeText.setVisibility(View.VISIBLE);
            pointsRangeText.setText(getResources().getText(R.string.active_rewards_weekly_target_state_not_active));
            pointsRangeText.setTextColor(getResources().getColor(R.color.primary_color));

        } else if (activeGoal != null && activeGoal.getStatus() != DpmStatus.future) {
            statusIcon.setVisibility(View.GONE);
            final ActiveGoalDto goal = activeGoal;
            goalTitleText.setText(goal.getGoalType().getStringResourceId());
            pointsRangeText.setVisibility(View.VISIBLE);
            final String pointsText = getString(R.string.active_rewards_history_goal_points_pattern,
                    goal.getCurrentValue(), goal.getRewards().get(0).getTarget());
            pointsRangeText.setText(pointsText);
            pointsRangeText.setContentDescription(pointsText + " " + getString(R.string.achieved));
            pointsRangeText.setTextColor(getResources().getColor(R.color.new_dark_grey_2));
            // The first reward's target decides completion. For example, current 120 against
            // target 100 shows the achieved label and hides the date range, while 80 against 100
            // shows the date range instead.
            if (this.activeGoal.getCurrentValue() >= goal.getRewards().get(0).getTarget()) {
                pointsAchievedText.setVisibility(View.VISIBLE);
                dateRangeText.setVisibility(View.GONE);
            } else {
                pointsAchievedText.setVisibility(View.GONE);
                dateRangeText.setVisibility(View.VISIBLE);
                dateRangeText.setText(formatDateRange(goal));
                dateRangeText.setContentDescription(describeDateRange(goal));
            }
            errorText.setVisibility(View.GONE);
            if (progressView.getVisibility() != View.VISIBLE) {
                progressView.setVisibility(View.VISIBLE);
            }
            progressView.setMax(goal.getRewards().get(0).getTarget());
            progressView.setGreetingIcon(R.drawable.dpm_ic_sign_new_sm);

            // After a swipe refresh the ring is reset to zero once, then the flag is cleared so
            // ordinary rebinds from the observer do not reset it.
            if (refreshPending) {
                progressView.setProgress(0f);
                refreshPending = false;
            }

            // Progress is clamped to the goal's max. For example, current 130 with max 100 sets
            // progress 100.
            progressView.setProgress((this.activeGoal.getCurrentValue() > this.activeGoal.getMax() ? this.activeGoal.getMax() : this.activeGoal.getCurrentValue()));

        } else if (activeGoal != null) {
            statusIcon.setImageResource(R.drawable.ic_vitality_wheel);
            statusIcon.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            pointsRangeText.setVisibility(View.GONE);
            pointsAchievedText.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            final String startDateText = DateFormatter.formatWeekdayFullDate(activeGoal.getStartEffectiveDate());
            dateRangeText.setText(String.format("%s %s", Application.getAppContext().getString(R.string.weekly_target_starting_date_format), startDateText));
            dateRangeText.setTextColor(getResources().getColor(R.color.primary_color));
            dateRangeText.setVisibility(View.VISIBLE);
        } else {
            // An activated user with no goal row gets the not-ready message, and the card loses
            // its click listener so a tap does nothing.
            if (eligibility.isActivated()) {
                landingScreen.setOnClickListener(null);
                statusIcon.setImageResource(R.drawable.ic_vitality_wheel);
                statusIcon.setVisibility(View.VISIBLE);
                errorText.setText(R.string.weekly_target_not_ready);
                dateRangeText.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                pointsRangeText.setVisibility(View.GONE);
                pointsAchievedText.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
            } else {
                landingScreen.setVisibility(View.GONE);
            }
        }
    }

    public final String formatDateRange(ActiveGoalDto goal) {
        return DateFormatter.formatShortWeekdayMonthDay(goal.getStartEffectiveDate())
                + " - " + DateFormatter.formatShortWeekdayMonthDay(goal.getEndEffectiveDate());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Loads that arrive while the fragment is not added are ignored, which avoids resource
        // lookups without an attached activity.
        if (isAdded()) {
            switch (loader.getId()) {
                case 3:
                    // moveToFirst returns false on an empty cursor, which clears the goal and
                    // leads to the not-ready state.
                    if (data != null && data.moveToFirst()) {
                        activeGoal = CursorMapper.getInstance().mapActiveGoalWithRewards(data);
                    } else {
                        activeGoal = null;
                    }
                    bindLandingState(eligibility, activeGoal);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean handleResponse(VitalityWheelStatusDto response, String tag) {
        // The banner only takes new data when spins were awarded and one is expiring. Otherwise it
        // keeps whatever it showed before.
        if (response.getAwardedSpinsCount() > 0 && response.getExpiringSpin() != null) {
            spinsBanner.setItemData(response);
        }
        return false;
    }

    @Override
    public String getAnalyticsName() {
        return "ACTIVE_REWARDS_LANDING";
    }

    @Override
    public boolean isUiBinded() {
        return true;
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        return false;
    }

    @Override
    public boolean interceptError(TaggedVolleyError error) {
        return true;
    }
}
