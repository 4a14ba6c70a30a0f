/*
 * Shows the user's Google Fit connection state, today's step and active-calorie totals and the
 * workout thresholds that come from user settings. onResume checks the connection and starts a
 * sync, and provider callbacks re-check it. When the account is connected and the app is
 * installed, a profile loader finds the Google account. That account then starts cursor loaders
 * for steps, calories and weight, whose results fill the counters. A content observer on each
 * table restarts these loaders when rows change. A changed weight reading triggers a settings
 * request, whose response reloads the calorie thresholds that drive the calorie section.
 */
package com.dalsanor.ui.fragments.googlefit;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.cursor.mapper.CursorMapper;
import app.db.tables.DailyStepsTable;
import app.db.tables.GoogleAccountsTable;
import app.health.sync.HealthDataSyncHelper;
import app.health.sync.task.impl.GoogleFitConnectTask;
import app.healthdata.HealthDataManager;
import app.healthdata.ProviderCallbacks;
import app.healthdata.provider.HealthDataEvent;
import app.navigation.LocaleManager;
import app.preferences.UserSettingsPreferences;
import app.network.tls.SecureRequestManager;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.api.callback.UserSettingsResponseHandler;
import app.terms.BaseSettingsFragment;
import app.googlefit.GoogleFitInfoFragment;
import app.common.GoogleFitHelper;
import app.common.LoaderHelper;
import app.common.ProfileSession;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.dto.common.CaloriesThreshold;
import com.dalsanor.dto.common.GoogleAccountDto;
import com.dalsanor.dto.common.HealthDataThresholdSettings;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.common.StepsThreshold;
import com.dalsanor.dto.common.UserSettingsDto;
import com.dalsanor.dto.common.UserSettingsDto.UserSettingType;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataType;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.ui.widget.AccordionView;
import com.dalsanor.vitalitytoday.R;
import com.urbanairship.UAirship;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Views are bound by ButterKnife in createContentView, so every view-touching method assumes that
 * binding has already run; the public fields below are shared between the lifecycle methods, the
 * loaders and the observers.
 */
public class GoogleFitWorkoutsFragment extends BaseSettingsFragment
                                       implements ProviderCallbacks, LoaderManager.LoaderCallbacks<Cursor>, ResponseListener<String> {

    /**
     * The loaders are created in the activity's support loader manager, not the fragment's, so
     * these ids must not collide with other loaders started by the same activity; onCreateLoader
     * and onLoadFinished both switch on them.
     */
    private static final int LOADER_HEALTH_DATA_READINGS = 17;
    private static final int LOADER_USER_PROFILE = 18;
    private static final int LOADER_HEALTH_DATA_READINGS_CALORIES = 24;
    private static final int LOADER_HEALTH_DATA_WEIGHT = 25;

    /**
     * Bundle key for the flag read into `child` in createContentView.
     */
    private static final String ARG_CHILD = "child";

    @BindView(R.id.google_fit_description)
    public TextView mGoogleFitDescription;

    @BindView(R.id.connectGoogleFitButton)
    public Button mGoogleFitButton;

    @BindView(R.id.not_connected_view)
    public CardView mGoogleFitNotConnectedView;

    @BindView(R.id.connected_view)
    public ViewGroup mGoogleFitConnectedView;

    @BindView(R.id.google_fit_activity_steps)
    public TextView mGoogleFitStepsCountText;

    @BindView(R.id.google_fit_activity_calories)
    public TextView mGoogleFitCaloriesCountText;

    @BindView(R.id.google_fit_activity_calories_placeholder)
    public TextView mGoogleFitCaloriesCountPlaceholder;

    @BindView(R.id.google_fit_loading)
    public ProgressBar mProgressView;

    @BindView(R.id.google_fit_calories_loading)
    public ProgressBar mCaloriesProgressView;

    @BindView(R.id.connected_light)
    public TextView mLightWorkoutThreshold;

    @BindView(R.id.connected_standard)
    public TextView mStandardWorkoutThreshold;

    @BindView(R.id.connected_advanced)
    public TextView mAdvancedWorkoutThreshold;

    @BindView(R.id.connected_light_calories)
    public TextView mLightWorkoutCaloriesThreshold;

    @BindView(R.id.connected_standard_calories)
    public TextView mStandardWorkoutCaloriesThreshold;

    @BindView(R.id.connected_advanced_calories)
    public TextView mAdvancedWorkoutCaloriesThreshold;

    @BindView(R.id.calories_accordion)
    public AccordionView mCaloriesAccordion;

    @BindView(R.id.calories_data_not_available)
    public View mCaloriesErrorBanner;

    @BindView(R.id.calories_threshold)
    public View mCaloriesThresholds;

    @BindView(R.id.banner_content)
    public TextView mBannerContentTextView;

    /**
     * Hides the connect button behind a spinner first; the spinner is cleared by showConnectButton
     * from a provider callback or, for the non-installed path, in onPause.
     */
    @OnClick(R.id.connectGoogleFitButton)
    public void onConnectGoogleFitButtonClick() {
        showConnectingProgress();

        if (GoogleFitHelper.isInstalled(getActivity())) {
            // Runs the connect task on the shared thread pool with a context taken from UAirship
            // rather than the activity.
            new GoogleFitConnectTask(UAirship.getApplicationContext()).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Marks the non-installed path, so that onPause knows to restore the connect button
            // when the user leaves for the install flow.
            connectRequested = true;

            GoogleFitHelper.connect(getActivity());
        }
    }

    @BindView(R.id.google_fit_activity)
    public View mCaloriesLayout;

    /**
     * Latest weight reading, 0 until the weight loader delivers one; createSettingsRequest sends
     * it and the weight loader compares against it to decide whether settings must be fetched
     * again.
     */
    public double weight;
    public int mStandardWorkoutSteps;
    public int mAdvancedWorkoutSteps;
    /**
     * Read from preferences in loadThresholds and reread after a settings response; its calorie
     * thresholds decide which calorie layout updateCaloriesView shows.
     */
    public HealthDataThresholdSettings thresholdSettings;
    /**
     * Filled by mnemonic in loadThresholds; a level with no matching entry keeps its earlier
     * value, which starts at 0.
     */
    public int lightCaloriesThreshold, standardCaloriesThreshold, advancedCaloriesThreshold;
    /**
     * Set only when connecting had to go through GoogleFitHelper.connect; cleared in onPause after
     * the button is restored.
     */
    public boolean connectRequested;
    public int mLightWorkoutSteps;
    /**
     * Holds the weight-driven settings request last enqueued by the weight loader.
     */
    public Request<UserSettingsDto> settingsRequest;

    /**
     * Builds the fragment with the child flag in its arguments; the flag is put after
     * setArguments, into the same Bundle object that was passed in.
     */
    public static GoogleFitWorkoutsFragment createChildFragment(boolean child) {
        GoogleFitWorkoutsFragment f = new GoogleFitWorkoutsFragment();
        Bundle args = new Bundle();
        f.setArguments(args);

        args.putBoolean(ARG_CHILD, child);
        return f;
    }

    /**
     * Set by the profile loader; the readings loaders dereference its id, so they are only started
     * once it is non-null.
     */
    public GoogleAccountDto googleAccount;
    /**
     * When true the fragment is embedded, so it neither adds an options menu nor sets the action
     * bar title.
     */
    public boolean child = false;

    /**
     * Content is shown only when user settings carry threshold settings with a steps list;
     * loadThresholds depends on that non-null threshold object.
     */
    @Override public boolean hasContentView() {
        return UserSettingsPreferences.getUserSettings().getHealthDataThresholdSettings() != null &&
                UserSettingsPreferences.getUserSettings()
                        .getHealthDataThresholdSettings()
                        .getStepsThresholds() != null;
    }

    /**
     * Requests threshold and sync settings for the current weight, which is 0 if no weight reading
     * has loaded yet.
     */
    @Override public Request<UserSettingsDto> createSettingsRequest() {
        return CommonRequestFactory.getUserSettingsForWeight(getActivity(), weight,
                new UserSettingType[] { UserSettingType.HEALTH_DATA_THRESHOLDS, UserSettingType.HEALTH_DATA_SYNC });
    }

    @Override public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                            @Nullable Bundle savedInstanceState) {

        // Registered for provider callbacks here and removed in onDestroyView, so callbacks arrive
        // only while a view exists.
        HealthDataManager.getInstance().addObserver(this);

        View view = inflater.inflate(R.layout.google_fit_workouts_fragment, container, false);

        ButterKnife.bind(this, view);

        // Must run before the check below, because loadThresholds is what assigns
        // thresholdSettings.
        showWorkoutThresholds();

        // Missing calorie thresholds start the calorie area in its loading state;
        // showCaloriesCount below then settles it through updateCaloriesView.
        if (thresholdSettings.getCaloriesThresholds() == null) {
            showCaloriesLoading();
        }

        mGoogleFitDescription.setText(Html.fromHtml(getString(R.string.google_fit_description_part_3,
                getString(R.string.app_name_styled))));

        // Tints the connect spinner with the primary colour; SRC_IN keeps the drawable's shape and
        // replaces its colour.
        mProgressView.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.primary_color),
                        PorterDuff.Mode.SRC_IN);

        showConnectButton();
        showCaloriesCount();

        // Read after the views are set up; this flag also controls the title in onResume.
        child = getArguments().getBoolean(ARG_CHILD);

        setHasOptionsMenu(!child);

        // The calorie layout exists only for flavors with active calories, matching the extra
        // loaders started elsewhere under the same check.
        if (Flavor.currentFlavor().isActiveCaloriesEnabled()) {
            mCaloriesLayout.setVisibility(View.VISIBLE);
        } else {
            mCaloriesLayout.setVisibility(View.GONE);
        }

        mBannerContentTextView.setText(Html.fromHtml(getString(R.string.weight_error_text,
                                                      getString(R.string.app_name_styled))));

        return view;
    }

    /**
     * Copies thresholds from stored settings into the fields. Calorie entries are matched on their
     * mnemonic, ignoring case, and step entries are matched on their level. For example, a calorie
     * list with "LWAW" 150 and "SWAW" 300 sets the light value to 150 and the standard value to
     * 300, and leaves the advanced value unchanged.
     */
    public final void loadThresholds() {
        thresholdSettings = UserSettingsPreferences.getUserSettings().getHealthDataThresholdSettings();

        if (thresholdSettings.getCaloriesThresholds() != null) {
            for (CaloriesThreshold thresholds : thresholdSettings.getCaloriesThresholds()
                    .getThresholds()) {

                if (thresholds.getMnemonic().equalsIgnoreCase("LWAW")) {
                    lightCaloriesThreshold = thresholds.getThreshold();
                } else if (thresholds.getMnemonic().equalsIgnoreCase("SWAW")) {
                    standardCaloriesThreshold = thresholds.getThreshold();
                } else if (thresholds.getMnemonic().equalsIgnoreCase("AWAW")) {
                    advancedCaloriesThreshold = thresholds.getThreshold();
                }
            }
        }

        if (thresholdSettings.getStepsThresholds() != null) {
            for (StepsThreshold threshold : thresholdSettings.getStepsThresholds()) {
                switch (threshold.getLevel()) {
                case LIGHT_WORKOUT:
                    mLightWorkoutSteps = threshold.getValue();
                    break;
                case STANDARD_WORKOUT:
                    mStandardWorkoutSteps = threshold.getValue();
                    break;
                case ADVANCED_WORKOUT:
                    mAdvancedWorkoutSteps = threshold.getValue();
                    break;
                }
            }
        }
    }

    /**
     * Reloads the thresholds and writes all six labels through the steps and calories format
     * strings; missing levels appear as 0.
     */
    public void showWorkoutThresholds() {

        loadThresholds();

        mLightWorkoutThreshold.setText(getString(R.string.number_steps, mLightWorkoutSteps));
        mStandardWorkoutThreshold.setText(getString(R.string.number_steps,
                mStandardWorkoutSteps));
        mAdvancedWorkoutThreshold.setText(getString(R.string.number_steps,
                mAdvancedWorkoutSteps));

        mLightWorkoutCaloriesThreshold.setText(
                getString(R.string.number_calories, lightCaloriesThreshold));
        mStandardWorkoutCaloriesThreshold.setText(
                getString(R.string.number_calories, standardCaloriesThreshold));
        mAdvancedWorkoutCaloriesThreshold.setText(
                getString(R.string.number_calories, advancedCaloriesThreshold));
    }

    /**
     * Switches the calorie area between two states. With thresholds present, the accordion can be
     * tapped and the count is shown. Without them, the accordion cannot be tapped, the thresholds
     * are hidden, and the error banner and placeholder are shown instead of the count.
     */
    public final void updateCaloriesView() {
        if (thresholdSettings.getCaloriesThresholds() != null) {
            showWorkoutThresholds();
            mCaloriesAccordion.setClickable(true);
            mCaloriesErrorBanner.setVisibility(View.GONE);
            mGoogleFitCaloriesCountPlaceholder.setVisibility(View.GONE);
            mGoogleFitCaloriesCountText.setVisibility(View.VISIBLE);
        } else {
            mCaloriesAccordion.setClickable(false);
            mCaloriesThresholds.setVisibility(View.GONE);
            mCaloriesErrorBanner.setVisibility(View.VISIBLE);
            mGoogleFitCaloriesCountPlaceholder.setVisibility(View.VISIBLE);
            mGoogleFitCaloriesCountText.setVisibility(View.GONE);
        }
    }

    /**
     * The profile loader is started or restarted while the session has a profile, and the
     * accounts table is observed along with its descendant URIs. Any account change then reloads
     * the account and, through it, the readings.
     */
    public final void registerHealthDataObserver() {
        if (ProfileSession.getInstance().getProfile() != null) {
            LoaderHelper.initOrRestartLoader(getActivity(), LOADER_USER_PROFILE, null, this);
        }
        getActivity().getContentResolver()
                .registerContentObserver(GoogleAccountsTable.CONTENT_URI, true, profileObserver);
    }

    /**
     * Counts as connected only when the manager reports Google Fit synced and the app is
     * installed; only that case shows the connected card and starts the account and readings
     * loading chain.
     */
    public final void updateConnectedState() {
        boolean isConnected = HealthDataManager.getInstance()
                .isSynced(HealthDataProviderType.GoogleFit);

        boolean isConnectedAndInstalled =
                isConnected && GoogleFitHelper.isInstalled(getActivity());

        mGoogleFitConnectedView.setVisibility(isConnectedAndInstalled ? View.VISIBLE : View.GONE);

        mGoogleFitNotConnectedView.setVisibility(
                isConnectedAndInstalled ? View.GONE : View.VISIBLE);

        if (isConnectedAndInstalled) {
            registerHealthDataObserver();
        }
    }

    /**
     * Picks connect or install wording from whether Google Fit is installed; onResume passes the
     * current install state.
     */
    public final void setConnectButtonText(boolean installed) {
        String connectText;
        if (installed) {
            connectText = getString(R.string.connect_to_google_fit);
        } else {
            connectText = getString(R.string.install_google_fit);
        }
        mGoogleFitButton.setText(connectText);
    }

    /**
     * Swaps the connect button for the spinner; showConnectButton does the reverse.
     */
    public final void showConnectingProgress() {
        mGoogleFitButton.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the calorie count and its placeholder while the calorie spinner runs.
     */
    public final void showCaloriesLoading() {
        mGoogleFitCaloriesCountText.setVisibility(View.GONE);
        mGoogleFitCaloriesCountPlaceholder.setVisibility(View.GONE);
        mCaloriesProgressView.setVisibility(View.VISIBLE);
    }

    public final void showConnectButton() {
        mGoogleFitButton.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
    }

    /**
     * Ends calorie loading and lets updateCaloriesView choose between the count and the
     * placeholder.
     */
    public final void showCaloriesCount() {
        mGoogleFitCaloriesCountText.setVisibility(View.VISIBLE);
        mCaloriesProgressView.setVisibility(View.GONE);
        updateCaloriesView();
    }

    @Override public String getAnalyticsName() {
        return "GOOGLE_FIT_STEPS";
    }

    /**
     * Formats with the app's current locale; for example 12345 steps become "12,345" under an
     * English locale.
     */
    public final void setStepsCount(int steps) {
        NumberFormat nf = NumberFormat.getNumberInstance(
                LocaleManager.getInstance().getCurrentLocale());
        mGoogleFitStepsCountText.setText(nf.format(steps));
    }

    public final void setCaloriesCount(int calories) {
        NumberFormat nf = NumberFormat.getNumberInstance(
                LocaleManager.getInstance().getCurrentLocale());
        mGoogleFitCaloriesCountText.setText(nf.format(calories));
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_google_fit, menu);
    }

    /**
     * The info item opens the info fragment and reports the item as handled; any other item goes
     * to the base class.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.info:
            switchFragment(GoogleFitInfoFragment.newInstance());
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        HealthDataManager.getInstance().removeObserver(this);
    }

    @Override public int getNavigationItemId() {
        return R.id.item_google_fit;
    }

    @Override public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    /**
     * Stops loading when the user leaves. The progress spinner is dismissed and the calorie area
     * is settled. When settings are loaded, the steps and profile loaders are destroyed and their
     * observers are removed.
     */
    @Override public void onPause() {
        super.onPause();

        dismissProgress();

        showCaloriesCount();

        if (isSettingsLoaded()) {

            getActivity().getSupportLoaderManager().destroyLoader(LOADER_HEALTH_DATA_READINGS);
            getActivity().getContentResolver().unregisterContentObserver(readingsObserver);

            getActivity().getSupportLoaderManager().destroyLoader(LOADER_USER_PROFILE);
            getActivity().getContentResolver().unregisterContentObserver(profileObserver);

            // Brings the connect button back after the install or connect flow took the user away,
            // so a returning user is not left facing a spinner.
            if (connectRequested) {
                connectRequested = false;

                showConnectButton();
            }
        }
    }

    /**
     * Failures here only dismiss the progress indicator, and false is returned to the caller.
     */
    @Override
    public boolean handleError(TaggedVolleyError taggedVolleyError) {
        dismissProgress();

        return false;
    }

    /**
     * Nothing runs until settings are loaded. Then the button text and connected state are
     * refreshed, and a sync is started.
     */
    @Override public void onResume() {
        super.onResume();

        if (isSettingsLoaded()) {

            if (!child) {
                setActionBarTitle(R.string.google_fit);
            }
            setConnectButtonText(GoogleFitHelper.isInstalled(getActivity()));

            updateConnectedState();

            if (Flavor.currentFlavor().isActiveCaloriesEnabled()) {
                // With active calories enabled a WORKOUT sync is requested, otherwise only STEPS;
                // the same choice is repeated in onProviderBundle.
                HealthDataSyncHelper.sync(HealthDataProviderType.GoogleFit, HealthDataType.WORKOUT);
            } else {
                HealthDataSyncHelper.sync(HealthDataProviderType.GoogleFit, HealthDataType.STEPS);
            }
        }
    }

    /**
     * A provider bundle starts a fresh sync, then re-checks the connection and clears the connect
     * spinner.
     */
    @Override public void onProviderBundle(HealthDataProviderType providerType,
                                           Bundle healthDataEventsBundle) {
        if (Flavor.currentFlavor().isActiveCaloriesEnabled()) {
            HealthDataSyncHelper.sync(HealthDataProviderType.GoogleFit, HealthDataType.WORKOUT);
        } else {
            HealthDataSyncHelper.sync(HealthDataProviderType.GoogleFit, HealthDataType.STEPS);
        }
        updateConnectedState();
        showConnectButton();
    }

    @Override public void onProviderConnected(HealthDataProviderType providerType) {

    }

    /**
     * A level change can alter the synced state, so the cards are recomputed.
     */
    @Override public void onProviderLevelChanged(HealthDataProviderType providerType, int level) {
        updateConnectedState();
    }

    /**
     * Any provider result ends the connecting phase: the state is recomputed and the button
     * replaces the spinner.
     */
    @Override
    public void onProviderResultReceived(HealthDataProviderType providerType, HealthDataEvent event) {
        updateConnectedState();
        showConnectButton();

    }

    /**
     * Readings can arrive after the activity has started finishing, or while this fragment is
     * paused. In those cases nothing is registered; onResume registers again.
     */
    @Override public void onDataReceived(HealthDataProviderType providerType,
                                             HealthDataType dataType,
                                             List<HealthDataReadingDto> readings) {
        if (getActivity() != null && !getActivity().isFinishing() && isResumed()) {
            registerHealthDataObserver();
        }
    }

    /**
     * Limits the provider callbacks this fragment takes to steps and expended calories.
     */
    @Override public boolean supportsDataType(HealthDataType dataType) {
        return dataType == HealthDataType.STEPS || dataType == HealthDataType.EXPENDED_CALORIES;
    }

    /**
     * Opens Google Fit through the helper using the application context.
     */
    public void openGoogleFit() {
        GoogleFitHelper.openApp(Application.getAppContext());
    }

    /**
     * Fires on changes under the readings table. It restarts the steps loader, plus the calorie
     * and weight loaders when that flavor option is on. The googleAccount check matters because
     * onCreateLoader reads the account id for these queries.
     */
    public ContentObserver readingsObserver = new ContentObserver(new Handler()) {
        @Override public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // make sure we do not perform data operation
            // in a finishing or finished activity
            if (getActivity() == null
                    || getActivity().isFinishing()
                    || googleAccount == null) {
                return;
            }

            LoaderHelper.initOrRestartLoader(getActivity(), LOADER_HEALTH_DATA_READINGS, null,
                    GoogleFitWorkoutsFragment.this);
            if (Flavor.currentFlavor().isActiveCaloriesEnabled()) {
                LoaderHelper.initOrRestartLoader(getActivity(), LOADER_HEALTH_DATA_READINGS_CALORIES,
                                                 null, GoogleFitWorkoutsFragment.this);
                LoaderHelper.initOrRestartLoader(getActivity(), LOADER_HEALTH_DATA_WEIGHT,
                                                 null, GoogleFitWorkoutsFragment.this);
            }
        }
    };

    /**
     * Fires on Google account table changes and restarts the profile loader, which re-reads the
     * account and restarts the readings loaders.
     */
    public ContentObserver profileObserver = new ContentObserver(new Handler()) {
        @Override public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // make sure we do not perform data operation
            // in a finishing or finished activity, nor without a profile to load
            if (getActivity() == null || getActivity().isFinishing()
                    || ProfileSession.getInstance().getProfile() == null) {
                return;
            }

            LoaderHelper.initOrRestartLoader(getActivity(), LOADER_USER_PROFILE, null,
                    GoogleFitWorkoutsFragment.this);
        }
    };

    /**
     * The three readings loaders query the same table, filtered by account id and by the data
     * type's enum name, newest end time first. The profile loader selects accounts by the
     * profile's entity number and yields null when no profile is in session.
     */
    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
        case LOADER_HEALTH_DATA_READINGS:
            return new CursorLoader(getActivity(), DailyStepsTable.contentUri, null,
                                    "google_account_id=? and column_health_data_type=?",
                    new String[] { googleAccount.getId(), HealthDataType.STEPS.name() },
                                    "end_time DESC");
        case LOADER_HEALTH_DATA_READINGS_CALORIES:
            return new CursorLoader(getActivity(), DailyStepsTable.contentUri, null,
                                    "google_account_id=? and column_health_data_type=?",
                    new String[] { googleAccount.getId(), HealthDataType.EXPENDED_CALORIES.name() },
                                    "end_time DESC");
        case LOADER_HEALTH_DATA_WEIGHT:
            return new CursorLoader(getActivity(), DailyStepsTable.contentUri, null,
                                    "google_account_id=? and column_health_data_type=?",
                    new String[] { googleAccount.getId(), HealthDataType.WEIGHT.name() },
                                    "end_time DESC");
        case LOADER_USER_PROFILE:
            ProfileDto profile = ProfileSession.getInstance().getProfile();

            return (profile != null) ?
                    new CursorLoader(getActivity(), GoogleAccountsTable.CONTENT_URI, null,
                            "user_id=?",
                            new String[] { String.valueOf(profile.getEntityNo()) },
                            null) :
                    null;
        }

        return null;
    }

    /**
     * Results arriving after the fragment is detached are dropped, since the handlers below touch
     * views and getActivity().
     */
    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (isAdded()) {
            switch (loader.getId()) {
            case LOADER_HEALTH_DATA_READINGS:
            // Steps and calories share this summing code, so `dailySteps` holds calories for the
            // calorie loader. Rows come sorted by `end_time DESC`. The loop adds every reading
            // whose start falls on today, and stops at the first reading from an earlier day.
            case LOADER_HEALTH_DATA_READINGS_CALORIES: {

                List<HealthDataReadingDto> steps = CursorMapper.getInstance()
                        .mapHealthDataReadingList(data);

                // Holds the current time; it is compared by year and day-of-year with each
                // reading's start.
                Calendar calendar = Calendar.getInstance();
                Calendar readingCalendar = Calendar.getInstance();

                // sum today's readings; they are sorted newest first
                int dailySteps = 0;
                // Example: starts today at 3000 and 2000, then yesterday at 5000, sum to 5000 and
                // the loop stops at yesterday. A reading dated later than today neither counts nor
                // stops the loop.
                for (HealthDataReadingDto reading : steps) {
                    readingCalendar.setTime(reading.getStartTime());
                    if (calendar.get(Calendar.YEAR) == readingCalendar.get(Calendar.YEAR)
                            && calendar.get(Calendar.DAY_OF_YEAR) == readingCalendar.get(Calendar.DAY_OF_YEAR)) {
                        try {
                            dailySteps += reading.getHealthDataType().getReadingValue(reading);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    } else if (readingCalendar.before(calendar)) {
                        break;
                    }
                }

                // The loader id decides whether the sum is shown as steps or as calories; calories
                // are shown only under the active-calories flavor.
                if(loader.getId() == LOADER_HEALTH_DATA_READINGS) {
                    setStepsCount(dailySteps);
                } else if (Flavor.currentFlavor().isActiveCaloriesEnabled()) {
                    setCaloriesCount(dailySteps);
                }
                break;
            }

            // Only the newest weight row, the first in end_time DESC order, is used.
            case LOADER_HEALTH_DATA_WEIGHT: {
                List<HealthDataReadingDto> healthDataReadings = CursorMapper.getInstance()
                        .mapHealthDataReadingList(data);

                if (healthDataReadings != null && healthDataReadings.size() > 0) {
                    double oldWeight = weight;
                    weight = healthDataReadings.get(0).getHealthDataType().getReadingValue(healthDataReadings.get(0));

                    String message = "WEIGHT: LOADER_HEALTH_DATA_WEIGHT loaded " + weight;

                    // A changed weight refetches settings, because calorie thresholds depend on
                    // it. A positive weight uses the weight-based request and 0 or less the plain
                    // one. For example, going from 0 to 72.5 sends the weight request.
                    if (oldWeight != weight) {
                        UserSettingType[] userValues = UserSettingType.getUserValues(
                                ProfileSession.getInstance().getProfile());

                        if (weight > 0) {
                            settingsRequest =
                                    CommonRequestFactory.getUserSettingsForWeight(getContext(),
                                            weight, userValues);
                        } else {
                            settingsRequest =
                                    CommonRequestFactory.getUserSettings(getContext(), userValues);
                        }

                        // Both outcomes end with showCaloriesCount while attached. On success the
                        // base handler runs first, then thresholds are reread from preferences so
                        // updateCaloriesView sees the new calorie values.
                        SecureRequestManager.getInstance().enqueue(settingsRequest, new ErrorHandler() {
                            @Override public boolean handleError(TaggedVolleyError error) {
                                if (isAdded()) {
                                    showCaloriesCount();
                                }
                                return false;
                            }
                        }, new UserSettingsResponseHandler(false) {
                            @Override
                            public boolean handleResponse(UserSettingsDto response, String returnCode) {
                                super.handleResponse(response, returnCode);
                                if (isAdded()) {
                                    thresholdSettings = UserSettingsPreferences.getUserSettings().getHealthDataThresholdSettings();
                                    showCaloriesCount();
                                }
                                return true;
                            }
                        }, getActivity());
                    } else {
                        // Same weight: no request is sent and only the calorie view is refreshed.
                        updateCaloriesView();
                    }
                }

                break;
            }
            // An account without an email is treated as not linked: no readings loaders start and
            // no readings observer is registered.
            case LOADER_USER_PROFILE:
                googleAccount = CursorMapper.getInstance().mapGoogleAccount(data);

                if (googleAccount != null && googleAccount.getEmail() != null) {

                    LoaderHelper.initOrRestartLoader(getActivity(), LOADER_HEALTH_DATA_READINGS,
                            null, this);
                    if (Flavor.currentFlavor().isActiveCaloriesEnabled()) {
                        LoaderHelper.initOrRestartLoader(getActivity(),
                                LOADER_HEALTH_DATA_READINGS_CALORIES, null, this);
                        LoaderHelper.initOrRestartLoader(getActivity(),
                                LOADER_HEALTH_DATA_WEIGHT, null, this);
                    }

                    // Observes the readings table and its descendant URIs, so later sync writes
                    // restart the loaders through readingsObserver.
                    getActivity().getContentResolver()
                            .registerContentObserver(DailyStepsTable.contentUri, true,
                                    readingsObserver);
                }
                break;
            }
        }
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Treats the response string as a URL and opens it in a viewer, but only when the activity
     * exists and some app can handle the view intent; it reports handled either way.
     */
    @Override
    public boolean handleResponse(String url, String returnCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse(url));

        if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }

        return true;
    }
}
