/*
 * Shows the user's current sleep cycle and acts on it. The cycle comes from two sources: a
 * CursorLoader over the local cycle table and a server status request. Both write the shared
 * `cycle` field, and refreshViews then binds the header, progress ring, state-dependent controls
 * and recording card. onResume does its setup only when isSettingsLoaded() is true: it checks for
 * the newest pending sleep-attempt result to show as a banner, starts the loader, registers a
 * content observer and refreshes status. onPause undoes that setup under the same check. Confirm
 * dialogs for claiming points or starting another cycle send requests whose responses replace
 * `cycle`, and onStatusLoaded reattaches the fragment when content availability changes.
 */
package app.ixdatix.history;

import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.callback.ActivityErrorHandler;
import app.api.callback.SleepCycleResponseHandler;
import app.api.callback.SleepStatusResponseHandler;
import app.api.callback.UiErrorHandler;
import app.api.request.IxdaTixRequests;
import app.common.LoaderHelper;
import app.common.NotificationHelper;
import app.common.ProfileSession;
import app.cursor.mapper.CursorMapper;
import app.db.tables.IxdaTixCycleTable;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import app.navigation.DateFormatter;
import navigation.listener.RefreshListener;
import app.network.tls.SecureRequestManager;
import app.preferences.HealthyMindPreferences;
import app.preferences.UserSettingsPreferences;
import app.resubmit.ResubmitManager;
import app.resubmit.task.LoadPendingTask;
import app.ixdatix.IxdaTixManager;
import app.terms.BaseSettingsFragment;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.circularprogress.CircularProgress;
import com.dalsanor.dto.DpmStatus;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.ixdatix.IxdaTixCycleDto;
import com.dalsanor.dto.ixdatix.IxdaTixSettings;
import com.dalsanor.dto.ixdatix.IxdaTixStatusDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.resubmit.entity.PendingResult;
import com.dalsanor.resubmit.entity.PendingResultType;
import com.dalsanor.resubmit.entity.SleepAttemptResult;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.vitalitytoday.R;

import java.util.Date;
import java.util.List;

/**
 * Sleep well landing fragment.
 * <p>Displays all initial information about user's current state and action to submit new attempt.
 * </p>
 */
public class IxdaTixFragment extends BaseSettingsFragment implements View.OnClickListener, RefreshListener,
        InfoDialog.ConfirmDialogListener, SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Dialog ids set when building the dialogs in onClick and matched in onConfirmed.
     */
    private static final int ID_CLAIM = 0;
    private static final int ID_ALTERNATE = 1;

    /**
     * Loader id used for init, restart and destroy; onCreateLoader and onLoadFinished ignore any
     * other id.
     */
    private static final int LOADER_ID = 20;

    /**
     * Cycle currently shown. It is replaced by the status response, by loaded table rows and by
     * claim or next-cycle responses, so the last one to arrive wins; null hides the cycle content.
     */
    private IxdaTixCycleDto cycle;
    /**
     * Read once in createContentView and used for the maximum points and attempt duration shown in
     * texts.
     */
    private IxdaTixSettings ixdaTixSettings;
    private TextView currentDateText;
    private TextView daysProgressText;
    private View currentRecordingContainer;
    private TextView recordingTitleText;
    private TextView recordingDayText;
    private TextView recordingPointsText;
    private TextView recordingStatusText;
    private TextView historyCellText;
    private CircularProgress circularProgress;
    private View claimPointsContainer;
    private ImageView settingsImageView;
    private Button startSleepingButton;
    /**
     * Requests are kept in fields only so onPause can cancel them if they are still in flight.
     */
    private Request<IxdaTixCycleDto> cycleRequest;
    private Request<IxdaTixCycleDto> alternateCycleRequest;
    private Request<IxdaTixStatusDto> statusRequest;
    private TextView nightsAchievedText;
    private TextView pointsAchievedText;
    private TextView pointsAccumulatedText;
    private TextView claimPointsDescriptionText;
    private View claimRewardButton;
    private View tryAgainButton;
    private View bannerContainer;
    private TextView bannerTitleText;
    private View bannerBlackoutLayer;
    private TextView bannerMessageText;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Set after every view is looked up; until then refreshViews does nothing, so a response
     * arriving earlier only stores `cycle` and the binding happens in createContentView.
     */
    private boolean viewCreated;
    /**
     * False while a status refresh is in flight; hasContentView treats that unknown state as
     * having content.
     */
    private boolean cycleLoaded;
    /**
     * Restarts the loader on any change under the cycle table URI (registered with descendants
     * included), so local writes to the table are re-queried and rebound.
     */
    private ContentObserver dataObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LoaderHelper.initOrRestartLoader(getActivity(), LOADER_ID, null, IxdaTixFragment.this);
        }
    };

    /**
     * Arguments bundle is empty; the fragment reads everything it needs from preferences, the
     * session and requests.
     */
    public static IxdaTixFragment newInstance() {
        Bundle args = new Bundle();
        IxdaTixFragment fragment = new IxdaTixFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always true, so the history cell is visible in the active, achieved and claimed states.
     */
    private boolean isHistoryEnabled() {
        return true;
    }

    /**
     * Needs a non-null `cycle`, and for pending or not-achieved cycles a non-null ixdaTixSettings.
     * The ring's progress and max change only when animate is true; every other text, listener and
     * visibility is reapplied on each call.
     */
    private void bindCycleState(boolean animate) {
        StringBuilder helpBuilder = new StringBuilder(getString(R.string.days_pattern,
                cycle.getCurrentDayNumber(), cycle.getTotalDaysCount())).append(" ")
                .append(Application.getAppContext().getString(R.string.nights_slept));
        // For day 3 of 7 this is days_pattern formatted with 3 and 7, a space, then the
        // nights-slept text, giving the ring a spoken description.
        circularProgress.setContentDescription(helpBuilder.toString());
        settingsImageView.setOnClickListener(this);
        startSleepingButton.setOnClickListener(this);
        claimRewardButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        historyCellText.setOnClickListener(this);
        circularProgress.setSecondaryText(Application.getAppContext().getString(R.string.nights_pattern, cycle.getTotalDaysCount()));
        // Only the label depends on the timer flag; the click still goes to the start-sleeping
        // case in onClick.
        if (HealthyMindPreferences.SleepFeatureFlag.isTimerEnabled()) {
            startSleepingButton.setText(R.string.show_timer);
        } else {
            startSleepingButton.setText(R.string.start_sleeping);
        }
        // Pending and not-achieved show the claim area; active shows the start button and
        // recording card; claimed and achieved show the points result. A status not listed here
        // leaves visibility unchanged.
        switch (cycle.getStatus()) {
            case pending:
            case notachieved:
                settingsImageView.setVisibility(View.INVISIBLE);
                nightsAchievedText.setVisibility(View.VISIBLE);
                pointsAchievedText.setVisibility(View.GONE);
                claimPointsContainer.setVisibility(View.VISIBLE);
                startSleepingButton.setVisibility(View.GONE);
                currentRecordingContainer.setVisibility(View.GONE);
                historyCellText.setVisibility(View.GONE);
                // With 0 accumulated points both the claim button and its description are hidden,
                // leaving only the night count and the try-again option.
                claimRewardButton.setVisibility(cycle.getAccumulatedPoints() > 0 ? View.VISIBLE : View.GONE);
                claimPointsDescriptionText.setVisibility(cycle.getAccumulatedPoints() > 0 ? View.VISIBLE : View.GONE);
                // The singular string is used only when exactly one night succeeded, e.g. 1 gives
                // night_achieved and 0 or 2 give nights_achieved.
                nightsAchievedText.setText(getString(cycle.getSuccessfulDaysCount() == 1 ? R.string.night_achieved : R.string.nights_achieved, cycle.getSuccessfulDaysCount()));
                pointsAccumulatedText.setText(getString(R.string.sleep_well_vitality_points_accumulated, cycle.getAccumulatedPoints()));
                claimPointsDescriptionText.setText(getString(R.string.sleep_well_claim_points_description, cycle.getAccumulatedPoints(), ixdaTixSettings.getMaximumPoints()));
                recordingTitleText.setTextColor(getResources().getColor(R.color.new_dark_grey_1_opacity));
                if (animate) {
                    circularProgress.setCanDisplayGreeting(false);
                    // Ring shows passed nights out of the total, e.g. progress 4 with max 7.
                    circularProgress.setProgress(cycle.getPassedNightsCount());
                    circularProgress.setMax(cycle.getTotalDaysCount());
                }
                // Buttons disabled by onConfirmed are enabled again when a pending or
                // not-achieved cycle is bound.
                claimRewardButton.setEnabled(true);
                tryAgainButton.setEnabled(true);
                break;
            case active:
                recordingTitleText.setTextColor(getResources().getColor(R.color.new_dark_grey_1));
                // Settings gear is hidden for the JHV flavor and shown for every other flavor.
                settingsImageView.setVisibility(Flavor.currentFlavor() != Flavor.JHV ? View.VISIBLE : View.GONE);
                nightsAchievedText.setVisibility(View.GONE);
                pointsAchievedText.setVisibility(View.GONE);
                claimPointsContainer.setVisibility(View.GONE);
                startSleepingButton.setVisibility(View.VISIBLE);
                currentRecordingContainer.setVisibility(View.VISIBLE);
                historyCellText.setVisibility(isHistoryEnabled() ? View.VISIBLE : View.GONE);
                if (animate) {
                    circularProgress.setCanDisplayGreeting(false);
                    circularProgress.setProgress(cycle.getPassedNightsCount());
                    circularProgress.setMax(cycle.getTotalDaysCount());
                }
                break;
            case claimed:
            case achieved:
                settingsImageView.setVisibility(View.INVISIBLE);
                nightsAchievedText.setVisibility(View.GONE);
                pointsAchievedText.setVisibility(View.VISIBLE);
                claimPointsContainer.setVisibility(View.GONE);
                startSleepingButton.setVisibility(View.GONE);
                currentRecordingContainer.setVisibility(View.VISIBLE);
                historyCellText.setVisibility(isHistoryEnabled() ? View.VISIBLE : View.GONE);
                recordingTitleText.setTextColor(getResources().getColor(R.color.new_dark_grey_1_opacity));
                // Achieved and claimed share this layout and differ only in which points string is
                // formatted with the accumulated points.
                pointsAchievedText.setText(getString(cycle.getStatus() == DpmStatus.achieved ? R.string.sleep_well_vitality_points_achieved : R.string.sleep_well_vitality_points_claimed, cycle.getAccumulatedPoints()));
                if (animate) {
                    circularProgress.setCanDisplayGreeting(true);
                    // Progress and max are both the total, so the ring is drawn full and the
                    // greeting is allowed.
                    circularProgress.setProgress(cycle.getTotalDaysCount());
                    circularProgress.setMax(cycle.getTotalDaysCount());
                }

                break;
        }
    }

    /**
     * A cycle that is not active shows the completed label in place of today's date; the day
     * counter is set in every case.
     */
    private void bindHeader() {
        if (cycle.getStatus() != DpmStatus.active) {
            currentDateText.setText(getString(R.string.sleep_well_completed));
        } else {
            currentDateText.setText(DateFormatter.formatMonthDayYear(new Date()));
        }
        daysProgressText.setText(getString(R.string.days_pattern, cycle.getCurrentDayNumber(), cycle.getTotalDaysCount()));
    }

    /**
     * Achieved and claimed share the completed label; other statuses use their own string. The
     * icon and colour always come from the status, whatever it is.
     */
    private void bindRecordingCard() {
        currentRecordingContainer.setOnClickListener(this);
        recordingTitleText.setText(getString(R.string.current_recording, cycle.getTotalDaysCount()));
        recordingDayText.setText(getString(R.string.day_pattern, cycle.getCurrentDayNumber()));
        recordingPointsText.setText(getString(R.string.points_pattern, cycle.getAccumulatedPoints()));
        if (cycle.getStatus() == DpmStatus.achieved || cycle.getStatus() == DpmStatus.claimed) {
            recordingStatusText.setText(getString(R.string.status_completed));
        } else {
            recordingStatusText.setText(cycle.getStatus().getStringResourceId());
        }
        recordingStatusText.setCompoundDrawablesWithIntrinsicBounds(cycle.getStatus().getDrawableResourceIdSmall(), 0, 0, 0);
        recordingStatusText.setTextColor(getContext().getResources().getColor(cycle.getStatus().getColorId()));
    }

    /**
     * Fades the blackout layer out and slides the banner out at the top with the platform medium
     * duration. Each view is set to GONE only in its animation's end callback, so it stays visible
     * while it animates.
     */
    private void hideBanner() {
        Animation hideTopAnim = AnimationUtils.loadAnimation(Application.getAppContext(), R.anim.slide_out_top_anim);
        hideTopAnim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));

        Animation hideFadeOutAnim = AnimationUtils.loadAnimation(Application.getAppContext(), android.R.anim.fade_out);
        bannerBlackoutLayer.startAnimation(hideFadeOutAnim);
        hideFadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bannerBlackoutLayer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hideTopAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bannerContainer.startAnimation(hideTopAnim);

    }

    /**
     * Loads pending sleep-attempt results on the thread pool; onPostExecute runs on the main
     * thread. Only the first result is acted on, and only if it is not already marked
     * AUTORESUBMIT.
     */
    private void checkPendingResults() {
        new LoadPendingTask(PendingResultType.SLEEP_ATTEMPT) {
            @Override
            public void onPostExecute(List<PendingResult> results) {
                super.onPostExecute(results);
                if ((results != null) && (results.size() > 0)) {
                    PendingResult result = results.get(0);
                    if (result.getState() != PendingResult.PendingResultState.AUTORESUBMIT) {
                        showPendingResult(result);
                        // Once the result is shown, all loaded results are marked AUTORESUBMIT, so
                        // the next onResume skips them rather than showing the same banner again.
                        ResubmitManager.getInstance().submitState(PendingResult.PendingResultState.SUBMITTED);
                        ResubmitManager.getInstance().updateStates(results, PendingResult.PendingResultState.AUTORESUBMIT);

                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null wrapper or null inner result does nothing. FAILED opens the auto-resubmit screen with
     * the result. Any other status is reported through ActivityErrorHandler as a server-defined
     * error carrying the result's message, tagged with the submit URL path, and the pending result
     * is deleted.
     */
    private void handleFailedResult(PendingResult<SleepAttemptResult> pendingResult) {
        if (pendingResult != null && pendingResult.getPendingResult() != null) {
            if (pendingResult.getPendingResult().getStatus() == SleepAttemptResult.IxdaTixStatus.FAILED) {
                switchFragment(IxdaTixAutoResubmitFragment.newInstance(pendingResult.getPendingResult()));
            } else {
                ServerDefinedError error = new ServerDefinedError(10401, pendingResult.getPendingResult().getErrorMessage());
                ActivityErrorHandler errorHandler = new ActivityErrorHandler(getActivity());
                errorHandler.handleError(new TaggedVolleyError(error, getString(R.string.url_path_sleep_well_submit)));
                ResubmitManager.getInstance().deleteResult(pendingResult.getId());
            }
        }
    }

    /**
     * Used when no cycle is known; the header and ring are left as they were.
     */
    private void hideContent() {
        currentRecordingContainer.setVisibility(View.GONE);
        startSleepingButton.setVisibility(View.GONE);
        historyCellText.setVisibility(View.GONE);
        settingsImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getNavigationItemId() {
        // Returns -1 when the flavor enables earning points, otherwise the sleep navigation item.
        return Flavor.currentFlavor().isEarnPointsEnabled() ? -1 : R.id.item_sleep_well;
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        // Reports every error as handled.
        return true;
    }

    @Override
    public boolean interceptError(TaggedVolleyError error) {
        // Posted to the view's queue so the spinner is stopped on the UI thread after any pending
        // layout.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
            }
        });
        // Marks status as loaded even on failure, so the reattach check runs with whatever `cycle`
        // is already held.
        onStatusLoaded();
        return super.interceptError(error);
    }

    @Override
    public void onClick(View view) {
        // Routes clicks by view id. Try-again and claim open confirm dialogs whose ids select the
        // request sent in onConfirmed. The recording card opens details only when a cycle is held.
        switch (view.getId()) {
            case R.id.sleep_well_settings_view:
                switchFragment(IxdaTixSettingsFragment.newInstance());
                break;
            case R.id.sleep_well_start_sleeping_btn:
                // Alarm is scheduled before the timer screen replaces this one.
                IxdaTixManager.getInstance().scheduleAlarm();
                resetFragment(IxdaTixTimerFragment.newInstance());
                break;
            case R.id.sleep_well_try_again_btn:
                BaseDialog.Builder builder = new InfoDialog.Builder();
                builder.setMessage(getString(R.string.sleep_well_try_again_dialog_message));
                builder.setTitle(getString(R.string.sleep_well_try_again_dialog_title));
                builder.setPositiveButtonName(getString(R.string.try_again));
                builder.setNegativeButtonName(getString(R.string.cancel));
                builder.setOwnerTag(getTag());
                builder.setId(ID_ALTERNATE);
                builder.build().show(getFragmentManager(), InfoDialog.class.getCanonicalName());
                break;
            case R.id.sleep_well_claim_reward_btn:
                builder = new InfoDialog.Builder();
                builder.setMessage(getString(R.string.sleep_well_claim_points_dialog_message));
                builder.setTitle(getString(R.string.sleep_well_claim_points_dialog_title));
                builder.setPositiveButtonName(getString(R.string.claim_my_points));
                builder.setNegativeButtonName(getString(R.string.cancel));
                builder.setOwnerTag(getTag());
                builder.setId(ID_CLAIM);
                builder.build().show(getFragmentManager(), InfoDialog.class.getCanonicalName());
                break;
            case R.id.sleep_well_current_recording_container:
                if (cycle != null) {
                    IxdaTixCurrentRecordFragment fragment = IxdaTixCurrentRecordFragment.newInstance(cycle);
                    switchFragment(fragment);
                }
                break;
            case R.id.sleep_well_history_cell:
                switchFragment(IxdaTixCurrentHistoryFragment.newInstance());
                break;
            case R.id.sleep_well_banner_blackout_layer:
                hideBanner();
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the cycle table for the row with the profile's entity number and the stored
        // cycle id. "limit 1" is appended to the sort order so only the newest row by start date
        // comes back. Returns null when no profile is in session or the id is not LOADER_ID.
        if (id == LOADER_ID) {
            ProfileDto profileDto = ProfileSession.getInstance().getProfile();
            if (profileDto != null) {
                return new CursorLoader(getActivity(), IxdaTixCycleTable.contentUri, null, "user_id=? and _id=?", new String[]
                        {
                                String.valueOf(profileDto.getEntityNo()),
                                String.valueOf(HealthyMindPreferences.CurrentCycleIds.getCycleId())
                        }, "start_date DESC limit 1");
            }
        }
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_more_info, menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Info menu item opens the information screen; other items go to the base class.
        if (item.getItemId() == R.id.info) {
            switchFragment(IxdaTixInfoFragment.newInstance());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same check as onResume, so work is undone only when it was set up: banner animations are
        // cleared, the three requests are cancelled, the loader is destroyed and the observer is
        // unregistered.
        if (isSettingsLoaded()) {
            bannerContainer.setAnimation(null);
            bannerBlackoutLayer.setAnimation(null);
            SecureRequestManager.getInstance().cancel(statusRequest);
            SecureRequestManager.getInstance().cancel(alternateCycleRequest);
            SecureRequestManager.getInstance().cancel(cycleRequest);
            getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID);
            getActivity().getContentResolver().unregisterContentObserver(dataObserver);
        }
    }

    @Override
    public void onRefresh() {
        // With settings loaded a pull always refreshes status. Otherwise status is fetched only
        // when no cycle is held yet, and the base class refreshes as well.
        if (isSettingsLoaded()) {
            refreshStatus();
        } else {
            if (cycle == null) {
                refreshStatus();
            }
            super.onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.sleep_well);
        // Order matters: pending results are checked and resubmitted, the loader gives the locally
        // stored cycle, the observer catches later table writes, and refreshStatus fetches fresh
        // server state.
        if (isSettingsLoaded()) {
            checkPendingResults();
            ResubmitManager.getInstance().resubmitAll();
            LoaderHelper.initOrRestartLoader(getActivity(), LOADER_ID, null, this);
            getActivity().getContentResolver().registerContentObserver(IxdaTixCycleTable.contentUri, true, dataObserver);
            refreshStatus();
        }

    }

    @Override
    public void refresh() {
        // A visible banner is dismissed first; only when none is showing does this pop the back
        // stack.
        if (bannerContainer.getVisibility() == View.VISIBLE) {
            hideBanner();
        } else {
            getFragmentManager().popBackStackImmediate();
        }
    }

    private void refreshStatus() {
        // Reset before the request so hasContentView reports content while the response is
        // pending.
        cycleLoaded = false;
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
        SleepStatusResponseHandler handler = new SleepStatusResponseHandler() {
            @Override
            public void finish(IxdaTixStatusDto ixdaTixStatusDto) {
                super.finish(ixdaTixStatusDto);
                swipeContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);
                    }
                });
                // The status may carry no current cycle; null makes refreshViews hide the content
                // and can make onStatusLoaded reattach.
                cycle = ixdaTixStatusDto.getCurrentSleepCycleProgress();
                // The response can arrive after the fragment has left its activity, and views are
                // bound only while one is attached.
                if (getActivity() != null) {
                    refreshViews(true);
                }
                onStatusLoaded();
            }
        };
        statusRequest = IxdaTixRequests.getIxdaTixStatus(getActivity());
        SecureRequestManager.getInstance().enqueue(statusRequest, this, handler, getActivity());
    }

    @Override
    public boolean hasContentView() {
        // Needs settings and either a status still loading or a non-null cycle. E.g. after a
        // status response with no cycle, cycleLoaded is true and cycle is null, so this returns
        // false.
        return UserSettingsPreferences.getUserSettings().getIxdaTixSettings() != null
                && (!cycleLoaded || cycle != null);
    }

    /**
     * Re-attaches the fragment when the availability of content no longer matches the shown state.
     */
    protected void onStatusLoaded() {
        // E.g. isSettingsLoaded() true and a status with no cycle makes hasContentView() false, so
        // the fragment reattaches. The reverse mismatch also reattaches; when the two agree
        // nothing happens.
        cycleLoaded = true;
        if (isSettingsLoaded() && !hasContentView()) {
            reattachFragment();
        } else if (!isSettingsLoaded() && hasContentView()) {
            reattachFragment();
        }
    }


    private void refreshViews(boolean animate) {
        // Binds the header, then the state, then the card; before createContentView this is a
        // no-op.
        if (viewCreated) {
            if (cycle != null) {
                bindHeader();
                bindCycleState(animate);
                bindRecordingCard();
            } else {
                hideContent();
            }
        }
    }

    private void showPendingResult(final PendingResult<SleepAttemptResult> pendingResult) {
        final SleepAttemptResult result = pendingResult.getPendingResult();

        // Clears the posted notification with this id before showing the result in the screen.
        NotificationHelper.getInstance().cancelNotification(1456);
        if (result != null && (result.getStatus() == SleepAttemptResult.IxdaTixStatus.SUCCESS
                || result.getStatus() == SleepAttemptResult.IxdaTixStatus.REJECTED)) {
            // Clears any animation left from hideBanner so both views show at once.
            bannerContainer.setAnimation(null);
            bannerBlackoutLayer.setAnimation(null);
            bannerContainer.setVisibility(View.VISIBLE);
            bannerBlackoutLayer.setVisibility(View.VISIBLE);
            // Success gets the success gradient; rejected gets the navigation selected colour.
            bannerContainer.setBackgroundResource(result.getStatus() == SleepAttemptResult.IxdaTixStatus.SUCCESS
                    ? R.drawable.home_gradient_success : R.color.navigation_selected_color);
            String title = (result.getStatus() == SleepAttemptResult.IxdaTixStatus.SUCCESS ? getString(R.string.congratulation_title)
                    : getString(R.string.sleep_well_rejected, ixdaTixSettings.getAttemptDurationHours()));
            // Success formats the attempt duration and attempt date; rejected uses the server's
            // error message. An empty message hides the message line instead of showing a blank
            // one.
            String message = result.getStatus() == SleepAttemptResult.IxdaTixStatus.SUCCESS ?
                    getString(R.string.sleep_well_you_slept, ixdaTixSettings.getAttemptDurationHours(),
                            DateFormatter.formatWeekdayMonthDay(pendingResult.getPendingResult().getAttemptDate()))
                    : result.getErrorMessage();
            bannerTitleText.setText(title);
            if (!TextUtils.isEmpty(message)) {
                bannerMessageText.setText(message);
                bannerMessageText.setVisibility(View.VISIBLE);
            } else {
                bannerMessageText.setVisibility(View.GONE);
            }
            // Tapping the blackout layer reaches the hideBanner case in onClick.
            bannerBlackoutLayer.setOnClickListener(this);
            // Shown results are deleted so they cannot appear again.
            ResubmitManager.getInstance().deleteResult(pendingResult.getId());
        } else {
            // Any other status, or a null result, hides the banner and goes to handleFailedResult.
            bannerContainer.setVisibility(View.GONE);
            bannerBlackoutLayer.setVisibility(View.GONE);
            handleFailedResult(pendingResult);
        }
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Looks up every view before viewCreated is set, so refreshViews never touches a null
        // view.
        View view = inflater.inflate(R.layout.sleep_well_fragment_layout, container, false);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        currentDateText = (TextView) view.findViewById(R.id.sleep_well_current_date);
        daysProgressText = (TextView) view.findViewById(R.id.sleep_well_days_progress);
        currentRecordingContainer = view.findViewById(R.id.sleep_well_current_recording_container);
        recordingTitleText = (TextView) view.findViewById(R.id.sleep_well_current_recording_title);
        recordingDayText = (TextView) view.findViewById(R.id.sleep_well_current_recording_day);
        recordingPointsText = (TextView) view.findViewById(R.id.sleep_well_current_recording_points);
        recordingStatusText = (TextView) view.findViewById(R.id.sleep_well_current_recording_status);
        historyCellText = (TextView) view.findViewById(R.id.sleep_well_history_cell);
        circularProgress = (CircularProgress) view.findViewById(R.id.circular_progress);
        view.findViewById(R.id.circular_progress_container);
        nightsAchievedText = (TextView) view.findViewById(R.id.sleep_well_nights_achieved);
        pointsAchievedText = (TextView) view.findViewById(R.id.sleep_well_points_achieved);
        pointsAccumulatedText = (TextView) view.findViewById(R.id.sleep_well_points_accumulated);
        claimPointsDescriptionText = (TextView) view.findViewById(R.id.sleep_well_claim_points_description);
        claimPointsContainer = view.findViewById(R.id.sleep_well_claim_points_container);
        claimRewardButton = view.findViewById(R.id.sleep_well_claim_reward_btn);
        tryAgainButton = view.findViewById(R.id.sleep_well_try_again_btn);
        settingsImageView = (ImageView) view.findViewById(R.id.sleep_well_settings_view);
        startSleepingButton = (Button) view.findViewById(R.id.sleep_well_start_sleeping_btn);
        bannerTitleText = (TextView) view.findViewById(R.id.sleep_well_banner_title);
        bannerMessageText = (TextView) view.findViewById(R.id.sleep_well_banner_message);
        bannerContainer = view.findViewById(R.id.sleep_well_banner_container);
        bannerBlackoutLayer = view.findViewById(R.id.sleep_well_banner_blackout_layer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.primary_color));
        // Tints the gear drawable with the primary colour.
        settingsImageView.getDrawable().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
        // Read before refreshViews so binding a pending cycle has the maximum points available.
        ixdaTixSettings = UserSettingsPreferences.getUserSettings().getIxdaTixSettings();
        viewCreated = true;
        // Binds any cycle already delivered by the loader or a status response before the view
        // existed.
        refreshViews(true);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onConfirmed(InfoDialog dialog) {
        // Shared by both dialogs. On success it dismisses the progress indicator, re-enables the
        // buttons and shows the returned cycle.
        SleepCycleResponseHandler handler = new SleepCycleResponseHandler() {
            @Override
            public void finish(IxdaTixCycleDto theObject) {
                super.finish(theObject);
                dismissProgress();
                claimRewardButton.setEnabled(true);
                tryAgainButton.setEnabled(true);
                cycle = theObject;
                refreshViews(true);
            }
        };
        UiErrorHandler errorHandler = new UiErrorHandler() {
            @Override
            public boolean handleError(TaggedVolleyError error) {
                return false;
            }

            // Re-enables both buttons on error; returning false from both methods leaves the error
            // to the request manager's default handling.
            @Override
            public boolean interceptError(TaggedVolleyError error) {
                claimRewardButton.setEnabled(true);
                tryAgainButton.setEnabled(true);
                return false;
            }

            @Override
            public boolean isUiBinded() {
                return true;
            }
        };
        switch (dialog.getDialogId()) {
            case ID_CLAIM:
                // Both buttons are disabled while a request runs, so a second claim or next-cycle
                // request cannot start until the first one ends.
                claimRewardButton.setEnabled(false);
                tryAgainButton.setEnabled(false);
                cycleRequest = IxdaTixRequests.claimIxdaTixPoints(getActivity(), HealthyMindPreferences.CurrentCycleIds.getCurrentCycleId());
                SecureRequestManager.getInstance().enqueue(cycleRequest, errorHandler, handler, getActivity());
                showProgress();
                break;
            case ID_ALTERNATE:
                claimRewardButton.setEnabled(false);
                tryAgainButton.setEnabled(false);
                alternateCycleRequest = IxdaTixRequests.startNextCycle(getActivity(),
                        HealthyMindPreferences.CurrentCycleIds.getCurrentCycleId());
                SecureRequestManager.getInstance().enqueue(alternateCycleRequest, errorHandler, handler, getActivity());
                showProgress();
                break;
            // Any other dialog id sends nothing.
            default:
                break;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Ignored once the fragment is detached or for another loader.
        if (isAdded() && loader.getId() == LOADER_ID) {
            // Only the first row is mapped; an empty or null cursor clears `cycle`.
            if (data != null && data.moveToFirst()) {
                IxdaTixCycleDto oldData = cycle;
                cycle = CursorMapper.getInstance().mapIxdaTixCycle(data);
                if (oldData != null) {
                    // Carries the previous object's per-day progress over to the newly mapped
                    // cycle, so a reload from the table keeps it.
                    cycle.setProgressPerDay(oldData.getProgressPerDay());
                }
                refreshViews(true);
            } else {
                cycle = null;
            }
        }
    }

    /**
     * No cursor is kept, since each load is mapped into a cycle object, so there is nothing to
     * release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public String getAnalyticsName() {
        // Fixed name reported for this screen to analytics.
        return "SLEEP_WELL_LANDING";
    }
}
