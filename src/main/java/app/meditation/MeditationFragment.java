/*
 * Shows a user's daily meditation progress. It merges a server status record, cached in a content
 * provider and read back through a cursor loader, with meditation-minute readings pulled from
 * Google Fit. requestRefresh fetches both sources in parallel. The server response is stored and
 * kept as meditationStatus. The Fit readings fill healthDataReadings. Each path ends in updateUi,
 * which turns the readings into per-app durations for today. It then shows one of three layouts:
 * not started, not connected, or today's progress. The lifecycle methods start and stop the
 * request, the loader with id 19 and the content observer as a group, and only once settings are
 * loaded. A one-time congratulation banner slides in when the year's points are all earned.
 */
package app.meditation;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.tls.SecureRequestManager;
import app.api.callback.ResponseListener;
import app.api.request.IxdaTixRequests;
import app.common.GoogleFitHelper;
import app.common.InAppLinkMovement;
import app.common.LoaderHelper;
import app.common.ProfileSession;
import app.cursor.mapper.CursorMapper;
import app.data.dao.MeditationStatusStore;
import app.db.tables.MeditationStatusTable;
import app.healthdata.HealthDataManager;
import app.healthdata.ProviderStatusListener;
import app.sync.model.StringPair;
import app.healthdata.provider.HealthDataEvent;
import app.preferences.HealthyMindPreferences;
import app.preferences.UserSettingsPreferences;
import app.health.sync.HealthDataSyncHelper;
import app.health.sync.task.impl.GoogleFitConnectTask;
import app.terms.BaseSettingsFragment;
import app.vitality.widget.MeditationExtendedHeaderView;
import app.vitality.widget.MeditationHeaderView;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.dto.DpmStatus;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.common.UserSettingsDto;
import com.dalsanor.dto.meditation.MeditationSettingsDto;
import com.dalsanor.dto.meditation.MeditationStatusDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.healthdata.dto.healthdata.HealthDataReadingDto;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.healthdata.provider.HealthDataType;
import com.dalsanor.healthymind.entity.MeditationApp;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeditationFragment extends BaseSettingsFragment implements ProviderStatusListener, View.OnClickListener, AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor>,
        ResponseListener<MeditationStatusDto>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Google Fit readings from the most recent load. The list object is reused: the load callback
     * clears it and refills it on the main thread, and computeTodayDurations reads it from there.
     */
    public volatile List<HealthDataReadingDto> healthDataReadings = new ArrayList<HealthDataReadingDto>();
    /**
     * Maps a resolved package-name string to its app. It is filled once by indexAppsByPackage, so
     * that the "appPackageName" metadata of a reading can be matched to an app.
     */
    public Map<String, MeditationApp> appsByPackageName = new HashMap<String, MeditationApp>();
    /**
     * Today's active duration per app, summed from the readings in seconds. The linked map keeps
     * the order in which each app's first reading of today was seen, and that order sets the row
     * order in populateCurrentMeditation.
     */
    public Map<MeditationApp, Long> durationByApp = new LinkedHashMap<MeditationApp, Long>();
    /**
     * Every app that has at least one reading, whatever the date. Its size decides whether the
     * connected-apps section is shown at all.
     */
    public Set<MeditationApp> connectedApps = new LinkedHashSet<MeditationApp>();
    public Request<MeditationStatusDto> statusRequest;
    /**
     * Sum of today's active durations in seconds, across all apps. It is an int, so each long
     * duration is narrowed as it is added.
     */
    public int todayTotalDuration;

    /**
     * Watches for content changes and reloads the status cursor through loader 19. It does nothing
     * once the activity is gone or finishing, so a late notification cannot restart a loader for a
     * dead screen. onPause unregisters it.
     */
    public ContentObserver contentObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (getActivity() != null && !getActivity().isFinishing()) {
                LoaderHelper.initOrRestartLoader(getActivity(), 19, null, MeditationFragment.this);
            }
        }
    };
    public MeditationSettingsDto meditationSettings;
    /**
     * Divisor that turns second-based durations into whole minutes. Integer division truncates, so
     * 119 seconds shows as 1 minute.
     */
    public static int secondsPerMinute = 60;
    public TextView partnershipTitleText;
    public TextView partnershipDetailsText;
    public View triangleView;
    public ViewGroup connectedAppsDetailsContainer;
    public TextView currentStatusText;
    public TextView currentPointsText;
    public TextView currentTitleText;
    public ImageView currentStatusIcon;
    public MeditationStatusDto meditationStatus;
    public View detailsSeparator;
    public ProgressBar progressBar;
    public Button connectButton;
    public View bannerContainer;
    public View partnershipContainer;
    public View notStartedContainer;
    public TextView notStartedSubtitleText;
    public LayoutInflater layoutInflater;
    public ViewGroup currentDetailsContainer;
    public AbsListView supportedAppsGrid;
    public MeditationAppAdapter supportedAppsAdapter;
    public View currentMeditationContainer;
    public View blackoutLayer;
    public View meditationBanner;
    public SwipeRefreshLayout refreshLayout;
    public View bannerClickTarget;
    public ViewGroup connectedAppsContainer;
    public MeditationHeaderView progressView;
    public boolean bannerShown;
    public boolean isChild;
    public boolean pendingGoogleFitConnect;

    /**
     * The static accessors below give the anonymous inner classes and callbacks one place to reach
     * fragment state.
     */
    public static SwipeRefreshLayout getRefreshLayout(MeditationFragment meditationFragment) {
        return meditationFragment.refreshLayout;
    }

    public static List getHealthDataReadings(MeditationFragment meditationFragment) {
        return meditationFragment.healthDataReadings;
    }

    public static void refreshContent(MeditationFragment meditationFragment) {
        meditationFragment.updateUi();
    }

    public static View getBlackoutLayer(MeditationFragment meditationFragment) {
        return meditationFragment.blackoutLayer;
    }

    /**
     * Returns meditationBanner, the sliding congratulation banner, not the bannerContainer field
     * that holds the connect button.
     */
    public static View getBannerContainer(MeditationFragment meditationFragment) {
        return meditationFragment.meditationBanner;
    }

    /**
     * Restores the idle connect state and is the inverse of showConnectingProgress. It runs after
     * a provider result and when a pending install is dropped in onPause.
     */
    public final void showConnectButton() {
        connectButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Needs a detached-safe activity and a status that carries year progress. Until the loader or
     * the server has supplied one, nothing is drawn. The durations are recomputed first, because
     * both the not-started test and the progress rows read them.
     */
    public final void updateUi() {
        if (getActivity() == null || meditationStatus == null || meditationStatus.getProgramYearProgress() == null) {
            return;
        }
        computeTodayDurations();
        bindPartnershipText();
        progressView.setupProgress(meditationStatus);
        // The banner is offered once earned points reach the available points, for example 300 of
        // 300. showBanner itself also checks whether it was already shown.
        if (meditationStatus.getProgramYearProgress().getPointsEarned() >= meditationStatus.getProgramYearProgress().getPointsAvailable()) {
            showBanner();
        }
        setupSupportedApps();

        // The not-started layout shows only on the full screen, not in child mode. It needs Fit to
        // be connected with no readings at all and zero minutes on the server. The partnership
        // block here depends on a profile feature flag.
        if (!isChild && healthDataReadings.size() == 0 &&
                (meditationStatus == null || meditationStatus.getProgramYearProgress().getMinutesTotal() == 0) &&
                HealthDataManager.getInstance().isSynced(HealthDataProviderType.GoogleFit)) {
            notStartedContainer.setVisibility(View.VISIBLE);
            triangleView.setVisibility(View.VISIBLE);
            bannerContainer.setVisibility(View.GONE);
            currentMeditationContainer.setVisibility(View.GONE);
            connectedAppsContainer.setVisibility(View.GONE);
            ProfileDto profileDto = ProfileSession.getInstance().getProfile();
            partnershipContainer.setVisibility((profileDto != null && profileDto.getFeatures().isHeadspaceSubscription()) ? View.VISIBLE : View.GONE);
            return;
        }

        // Not connected to Fit: only the banner with the connect button is shown, and the progress
        // and app sections are hidden.
        if (!HealthDataManager.getInstance().isSynced(HealthDataProviderType.GoogleFit)) {
            partnershipContainer.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.VISIBLE);
            currentMeditationContainer.setVisibility(View.GONE);
            connectedAppsContainer.setVisibility(View.GONE);
            notStartedContainer.setVisibility(View.GONE);
            triangleView.setVisibility(View.GONE);
        } else {
            // Connected: today's rows and the app list are rebuilt from the durations that were
            // just computed.
            populateCurrentMeditation();
            populateConnectedApps();
            currentMeditationContainer.setVisibility(View.VISIBLE);
            connectedAppsContainer.setVisibility(connectedApps.size() > 0 ? View.VISIBLE : View.GONE);
            bannerContainer.setVisibility(View.GONE);
            partnershipContainer.setVisibility(View.GONE);
            notStartedContainer.setVisibility(View.GONE);
            triangleView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the Fit query off the main thread. SERIAL_EXECUTOR makes overlapping refreshes finish
     * one after another, so the list is never refilled by two loads at once. The synchronized
     * modifier only covers creating and submitting the task.
     */
    public final synchronized void loadGoogleFitData() {
        new AsyncTask<Object, Object, List<HealthDataReadingDto>>() {

            @Override
            protected void onPostExecute(List<HealthDataReadingDto> healthDataReadingDtos) {
                super.onPostExecute(healthDataReadingDtos);
                // The list is replaced in place rather than reassigned, so its field keeps
                // pointing at the same object.
                getHealthDataReadings(MeditationFragment.this).clear();
                getHealthDataReadings(MeditationFragment.this).addAll(healthDataReadingDtos);
                // This is the Fit path's end of the spinner started in requestRefresh. When Fit is
                // connected, handleResponse and handleError leave the spinner to this step.
                getRefreshLayout(MeditationFragment.this).post(new Runnable() {
                    @Override
                    public void run() {
                        getRefreshLayout(MeditationFragment.this).setRefreshing(false);
                    }
                });
                // Hands the same readings on to the shared health-data manager before the screen
                // is redrawn.
                HealthDataManager.getInstance().onDataReceived(HealthDataProviderType.GoogleFit, HealthDataType.MEDITATION_MINUTES, healthDataReadingDtos);
                refreshContent(MeditationFragment.this);
            }

            @Override
            protected List<HealthDataReadingDto> doInBackground(Object... voids) {
                List<HealthDataReadingDto> readings = HealthDataSyncHelper.getReadings(HealthDataProviderType.GoogleFit, HealthDataType.MEDITATION_MINUTES);
                // A null result becomes an empty list, so onPostExecute can always call addAll.
                return readings == null ? new ArrayList<HealthDataReadingDto>() : readings;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Keys come from string resources. A reading can only be matched if its package name equals
     * the resolved resource text exactly. A duplicate resource value would keep the last enum
     * constant.
     */
    public final void indexAppsByPackage() {
        for (MeditationApp meditationApp : MeditationApp.values()) {
            appsByPackageName.put(getString(meditationApp.getPackageNameStringId()), meditationApp);
        }
    }

    /**
     * Rebuilds all three aggregates from scratch on each call, so calling it twice never
     * double-counts.
     */
    public final void computeTodayDurations() {
        durationByApp.clear();
        connectedApps.clear();
        todayTotalDuration = 0;
        Calendar now = Calendar.getInstance();
        Calendar todayStart = Calendar.getInstance();
        Calendar readingStart = Calendar.getInstance();
        // todayStart becomes local midnight of the current day. The window is strictly after
        // midnight and strictly before now. For example, a reading starting at 00:00:00.000
        // exactly, or one stamped in the future, is not counted.
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);

        for (int i = 0; i < healthDataReadings.size(); i++) {
            HealthDataReadingDto healthDataReadingDto = healthDataReadings.get(i);
            StringPair packageName = healthDataReadingDto.getMetaDataByName("appPackageName");
            // Readings without package metadata, or from a package that is not indexed, are
            // skipped entirely. They also do not add their app to connectedApps.
            if (packageName != null) {
                MeditationApp app = getAppByPackage(packageName.getSecond());
                if (app != null) {
                    readingStart.setTime(healthDataReadingDto.getStartTime());
                    if (readingStart.after(todayStart) && readingStart.before(now)) {
                        Long duration = durationByApp.get(app);
                        if (duration == null) {
                            duration = 0L;
                        }
                        // For example, two of today's readings of 600 and 900 seconds for one app
                        // give 1500 seconds. populateCurrentMeditation later shows this as 25
                        // minutes.
                        durationByApp.put(app, duration + healthDataReadingDto.getActiveDuration());
                        todayTotalDuration += healthDataReadingDto.getActiveDuration();
                    }
                    // Runs outside the date check, so an app whose only readings are older still
                    // appears as connected.
                    connectedApps.add(app);
                }
            }
        }
    }

    /**
     * The spinner is set through post so that it works even before the layout has been measured.
     * The Fit load runs only when connected. The server status request is always sent, and the
     * fragment serves as both its response and its error listener.
     */
    public final void requestRefresh() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getRefreshLayout(MeditationFragment.this).setRefreshing(true);
            }
        });
        if (HealthDataManager.getInstance().isSynced(HealthDataProviderType.GoogleFit)) {
            loadGoogleFitData();
        }
        // Stored so that onPause can cancel it.
        statusRequest = IxdaTixRequests.getMeditationStatus(getActivity());
        SecureRequestManager.getInstance().enqueue(statusRequest, this, this, getActivity());
    }

    /**
     * Also tells the header whether Fit is connected. The details text is parsed as HTML, and the
     * in-app link movement makes its links tappable.
     */
    public final void bindPartnershipText() {
        progressView.setGoogleFitConnected(HealthDataManager.getInstance().isSynced(HealthDataProviderType.GoogleFit));
        partnershipTitleText.setText(String.format("%s:\n%s", getString(R.string.headspace_app_name), getString(R.string.headspace_app_description)));
        partnershipDetailsText.setText(Html.fromHtml(getString(R.string.headspace_partnership_description)));
        partnershipDetailsText.setMovementMethod(InAppLinkMovement.getInstance());

        // The subtitle is filled with the daily points and minutes from the user settings read in
        // createContentView.
        notStartedSubtitleText.setText(getString(R.string.earn_points_for_minutes, meditationSettings.getPointsPerDay(), meditationSettings.getMinutesPerDay()));
    }

    /**
     * Builds one row per connected app, in set order. The first row hides its separator, so
     * separators only sit between rows.
     */
    public final void populateConnectedApps() {
        connectedAppsDetailsContainer.removeAllViews();
        int i = 0;
        for (MeditationApp meditationApp : connectedApps) {
            View view = layoutInflater.inflate(R.layout.item_connected_app, connectedAppsDetailsContainer, false);
            TextView dataSource = (TextView) view.findViewById(R.id.connected_app_name_text_view);
            TextView dataType = (TextView) view.findViewById(R.id.connected_app_description_text_view);
            ImageView dataIcon = (ImageView) view.findViewById(R.id.connected_app_icon_view);
            View separator = view.findViewById(R.id.separator);
            dataSource.setText(getString(meditationApp.getNameStringId()));
            dataType.setText(getString(meditationApp.getDescriptionStringId()));
            dataIcon.setImageResource(meditationApp.getIconId());
            if (i == 0)
                separator.setVisibility(View.GONE);
            else
                separator.setVisibility(View.VISIBLE);
            connectedAppsDetailsContainer.addView(view);
            i++;
        }

        // The invalidate is posted, so it runs after the newly added rows have been laid out.
        connectedAppsDetailsContainer.post(new Runnable() {
            @Override
            public void run() {
                connectedAppsDetailsContainer.invalidate();
            }
        });
    }

    /**
     * Builds one row per app with time today. Unlike the connected-apps list, the last row hides
     * its separator here. Minutes are the stored seconds divided by 60 and truncated.
     */
    public final void populateCurrentMeditation() {
        currentDetailsContainer.removeAllViews();
        int i = 0;
        for (Map.Entry<MeditationApp, Long> entry : durationByApp.entrySet()) {
            View view = layoutInflater.inflate(R.layout.item_meditation_entry, null);
            TextView dataSource = (TextView) view.findViewById(R.id.meditation_record_app_name_text_view);
            TextView dataValue = (TextView) view.findViewById(R.id.meditation_record_minutes_text_view);
            View separator = view.findViewById(R.id.separator);
            dataSource.setText(getString(entry.getKey().getNameStringId()));
            dataValue.setText(getString(R.string.minutes_pattern, entry.getValue() / secondsPerMinute));
            if (i < durationByApp.size() - 1)
                separator.setVisibility(View.VISIBLE);
            else
                separator.setVisibility(View.GONE);
            currentDetailsContainer.addView(view);
            i++;
        }
        // The details separator and the expand or collapse click only take effect when any
        // readings exist. With no readings, the click listener is removed.
        detailsSeparator.setVisibility(healthDataReadings.size() != 0 ? View.VISIBLE : View.GONE);
        bannerClickTarget.setOnClickListener(healthDataReadings.size() != 0 ? MeditationFragment.this : null);

        // Status follows today's whole minutes against the daily target. With a target of 10, 25
        // minutes gives achieved, 4 gives active and 0 gives not started.
        DpmStatus dpmStatus = DpmStatus.active;
        int todayDurationMinutes = todayTotalDuration / secondsPerMinute;
        if (todayDurationMinutes >= meditationSettings.getMinutesPerDay()) {
            dpmStatus = DpmStatus.achieved;
        } else if (todayDurationMinutes == 0) {
            dpmStatus = DpmStatus.notstartedcorporate;
        }
        currentStatusIcon.setImageResource(dpmStatus.getDrawableResourceIdLarge());
        currentStatusText.setTextColor(getResources().getColor(dpmStatus.getColorId()));
        // The not-started text is formatted with points and minutes. The other statuses use their
        // string as is.
        if (dpmStatus == DpmStatus.notstartedcorporate) {
            if (meditationSettings != null) {
                currentStatusText.setText(getString(dpmStatus.getStringResourceId(), meditationSettings.getPointsPerDay(), meditationSettings.getMinutesPerDay()));
            }
        } else {
            currentStatusText.setText(getString(dpmStatus.getStringResourceId()));
        }
        currentTitleText.setText(getString(R.string.minutes_meditation_pattern, meditationSettings.getPointsPerDay()));
        // Points show the daily award only when achieved and 0 otherwise. The dash is reached only
        // when no minutes were logged and the status is still not "not started". That happens when
        // the daily minute target is zero or less, which makes zero minutes count as achieved.
        if (todayDurationMinutes > 0 || dpmStatus == DpmStatus.notstartedcorporate) {
            currentPointsText.setText(String.valueOf(dpmStatus == DpmStatus.achieved ? meditationSettings.getPointsPerDay() : 0));
            currentPointsText.setTextColor(getResources().getColor(R.color.primary_color));
        } else {
            currentPointsText.setText("--");
            currentPointsText.setTextColor(getResources().getColor(R.color.new_dark_grey_1));
        }
    }

    /**
     * One flavor limits the grid to two fixed apps, and the others list every app. A new adapter
     * is created on each updateUi.
     */
    public final void setupSupportedApps() {
        MeditationApp[] supportedMeditationApps;
        if (Flavor.currentFlavor() == Flavor.MANULIFE) {
            supportedMeditationApps = new MeditationApp[]{MeditationApp.CALM, MeditationApp.BUDDHIFY};
        } else {
            supportedMeditationApps = MeditationApp.values();
        }
        supportedAppsAdapter = new MeditationAppAdapter(getActivity(), R.layout.item_supported_app, supportedMeditationApps);
        supportedAppsGrid.setAdapter(supportedAppsAdapter);
        supportedAppsGrid.setOnItemClickListener(this);
    }

    /**
     * Shown at most once per fragment instance, through bannerShown, and once per profile, through
     * the stored preference. Old animations are cleared before the slide-in and fade-in start.
     */
    public final void showBanner() {
        ProfileDto profileDto = ProfileSession.getInstance().getProfile();
        if (profileDto != null && !HealthyMindPreferences.isMeditationCongratShown(profileDto.getEntityNo()) && !bannerShown) {

            bannerShown = true;
            meditationBanner.setVisibility(View.VISIBLE);
            blackoutLayer.setVisibility(View.VISIBLE);
            meditationBanner.setAnimation(null);
            blackoutLayer.setAnimation(null);

            Animation slideAnim = AnimationUtils.loadAnimation(Application.getAppContext(), R.anim.slide_in_top_anim);
            // The slide uses the platform's long animation time. The fade keeps the default
            // duration of its resource.
            slideAnim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
            Animation fadeAnim = AnimationUtils.loadAnimation(Application.getAppContext(), android.R.anim.fade_in);

            meditationBanner.startAnimation(slideAnim);
            blackoutLayer.startAnimation(fadeAnim);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The spinner replaces the button right away. If Fit is installed, the connect task
            // runs. Otherwise the install screen opens and pendingGoogleFitConnect is set, so
            // onPause can put the button back when the user leaves.
            case R.id.google_fit_connect_btn:
                showConnectingProgress();
                if (GoogleFitHelper.isGoogleFitInstalled(getActivity())) {
                    new GoogleFitConnectTask(UAirship.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    pendingGoogleFitConnect = true;
                    GoogleFitHelper.installGoogleFit(getActivity());
                }
                break;
            // Tapping today's banner toggles the per-app detail rows. The listener is attached
            // only when readings exist.
            case R.id.current_meditation_banner:
                currentDetailsContainer.setVisibility(currentDetailsContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.meditation_banner_blackout_layer:
                dismissBanner();
                break;
        }
    }

    public final void showConnectingProgress() {
        connectButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader 19 is served. It queries the cached status rows for the current profile's
        // entity number and returns null when there is no profile or the id is different.
        if (id == 19) {
            ProfileDto profileDto = ProfileSession.getInstance().getProfile();
            if (profileDto != null) {
                return new CursorLoader(getActivity(), MeditationStatusTable.contentUri, null,
                        "user_id=?", new String[]{String.valueOf(profileDto.getEntityNo())}, null);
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
        // Pairs with addObserver in createContentView, so provider callbacks stop once the views
        // are gone.
        HealthDataManager.getInstance().removeObserver(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The bounds check uses the full enum length. Under the restricted flavor, the position is
        // then moved up by one before it indexes MeditationApp.values(). For example, grid
        // position 0 reads values()[1].
        if (position < 0 || position >= MeditationApp.values().length) {
            return;
        }
        if (Flavor.currentFlavor().equals(Flavor.MANULIFE)) {
            position++;
        }
        MeditationApp app = MeditationApp.values()[position];
        openAppInStore(app);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.info) {
            switchFragment(MeditationInfoFragment.newInstance());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Everything here uses views and fields set up in createContentView, so it only runs once
        // settings are loaded. Cancelling the request, destroying loader 19 and unregistering the
        // observer undo what onResume and requestRefresh started.
        if (isSettingsLoaded()) {
            meditationBanner.setAnimation(null);
            blackoutLayer.setAnimation(null);
            SecureRequestManager.getInstance().cancel(statusRequest);
            getActivity().getSupportLoaderManager().destroyLoader(19);
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
            // A pending install is dropped and the connect button comes back. If the user returns
            // without installing, the screen is not left on a spinner.
            if (pendingGoogleFitConnect) {
                pendingGoogleFitConnect = false;
                showConnectButton();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Before settings are loaded, the base class handles the pull-to-refresh.
        if (isSettingsLoaded()) {
            requestRefresh();
        } else {
            super.onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSettingsLoaded()) {
            // The button label is chosen on each resume. After the user installs Fit and comes
            // back, it switches from "install" to "connect".
            String buttonText = GoogleFitHelper.isGoogleFitInstalled(getActivity())
                    ? getString(R.string.connect_to_google_fit)
                    : getString(R.string.install_google_fit);
            connectButton.setText(buttonText);

            requestRefresh();
            // Starts or restarts loader 19, so the cached status is drawn even before the network
            // response arrives.
            LoaderHelper.initOrRestartLoader(getActivity(), 19, null, this);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public Request<UserSettingsDto> createSettingsRequest() {
        // Asks for both the meditation settings and the health-data sync settings in one request.
        UserSettingsDto.UserSettingType[] types = new UserSettingsDto.UserSettingType[]{UserSettingsDto.UserSettingType.MEDITATION,
                UserSettingsDto.UserSettingType.HEALTH_DATA_SYNC};
        return CommonRequestFactory.getUserSettings(getActivity(), types);
    }

    public static MeditationFragment newInstance() {
        return newInstanceWithArgs(false);
    }

    /**
     * The "child" argument is read back in createContentView. It picks the compact header, hides
     * the options menu and skips the not-started layout.
     */
    public static MeditationFragment newInstanceWithArgs(boolean isChild) {
        Bundle args = new Bundle();
        MeditationFragment fragment = new MeditationFragment();
        args.putBoolean("child", isChild);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Settings are read first because the binding methods use meditationSettings on every
        // updateUi.
        meditationSettings = UserSettingsPreferences.getUserSettings().getMeditationSettings();

        // The package index must exist before any readings are mapped.
        indexAppsByPackage();

        HealthDataManager.getInstance().addObserver(this);

        View contentView = inflater.inflate(R.layout.meditation_fragment_layout, container, false);

        // Under that flavor, a second partnership block is revealed, and a tap on it opens the
        // store page.
        if (Flavor.currentFlavor() == Flavor.MANULIFE) {
            View headspaceContainer = contentView.findViewById(R.id.headspace_mli_partnership_container);
            headspaceContainer.setVisibility(View.VISIBLE);
            headspaceContainer.setOnClickListener(view -> openAppInStore(MeditationApp.HEADSPACE));
        }

        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh_layout);

        notStartedContainer = contentView.findViewById(R.id.meditation_not_started_container);
        notStartedSubtitleText = (TextView) contentView.findViewById(R.id.meditation_not_started_subtitle_text_view);
        FrameLayout progressContainer = (FrameLayout) contentView.findViewById(R.id.header_container);
        partnershipContainer = contentView.findViewById(R.id.headspace_partnership_container);
        partnershipTitleText = (TextView) contentView.findViewById(R.id.headspace_partnership_title_view);
        partnershipDetailsText = (TextView) contentView.findViewById(R.id.headspace_partnership_details_view);
        bannerContainer = contentView.findViewById(R.id.banner_container);
        connectButton = (Button) contentView.findViewById(R.id.google_fit_connect_btn);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
        triangleView = contentView.findViewById(R.id.triangle_view);
        connectedAppsContainer = (ViewGroup) contentView.findViewById(R.id.meditation_connected_apps_container);
        connectedAppsDetailsContainer = (ViewGroup) contentView.findViewById(R.id.meditation_connected_apps_details_container);
        currentMeditationContainer = contentView.findViewById(R.id.current_meditation_container);
        currentStatusIcon = (ImageView) contentView.findViewById(R.id.current_meditation_status_icon);
        currentTitleText = (TextView) contentView.findViewById(R.id.current_meditation_title_text_view);
        currentPointsText = (TextView) contentView.findViewById(R.id.current_meditation_points_text_view);
        currentStatusText = (TextView) contentView.findViewById(R.id.current_meditation_status_text_view);
        detailsSeparator = contentView.findViewById(R.id.current_meditation_details_separator);
        refreshLayout.setOnRefreshListener(this);
        // noinspection deprecation
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_color));
        meditationBanner = contentView.findViewById(R.id.meditation_banner_container);
        blackoutLayer = contentView.findViewById(R.id.meditation_banner_blackout_layer);
        blackoutLayer.setOnClickListener(this);
        currentDetailsContainer = (ViewGroup) contentView.findViewById(R.id.current_meditation_details_container);
        bannerClickTarget = contentView.findViewById(R.id.current_meditation_banner);
        supportedAppsGrid = (AbsListView) contentView.findViewById(R.id.meditation_supported_apps_grid);
        layoutInflater = LayoutInflater.from(getActivity());

        showConnectButton();
        connectButton.setOnClickListener(this);

        // getArguments is assumed to be non-null here, as newInstanceWithArgs always sets it.
        isChild = getArguments().getBoolean("child", false);
        setHasOptionsMenu(!isChild);
        // The header type depends on child mode. It is added to the header container once, and
        // updateUi feeds it the status.
        progressView = isChild ? new MeditationHeaderView(getActivity()) : new MeditationExtendedHeaderView(getActivity());
        progressContainer.addView(progressView);
        return contentView;
    }

    @Override
    public String getAnalyticsName() {
        return "MEDITATION";
    }

    @Override
    public boolean hasContentView() {
        // The content view is only offered when meditation settings are already stored.
        return UserSettingsPreferences.getUserSettings().getMeditationSettings() != null;
    }

    public final MeditationApp getAppByPackage(String packageName) {
        return appsByPackageName.get(packageName);
    }

    @Override
    public void onProviderLevelChanged(HealthDataProviderType provider, int rate) {

    }

    /**
     * After a provider result, the connect spinner is replaced by the button again and the layout
     * is reevaluated.
     */
    @Override
    public void onProviderResultReceived(HealthDataProviderType provider, HealthDataEvent event) {
        showConnectButton();
        updateUi();
    }

    /**
     * A provider bundle also triggers a fresh Fit load, whose completion redraws the screen again
     * with new readings.
     */
    @Override
    public void onProviderBundle(HealthDataProviderType type, Bundle bundle) {
        showConnectButton();
        updateUi();
        loadGoogleFitData();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Skipped once the fragment is detached. An empty cursor keeps the previous status, but
        // still redraws.
        if (isAdded()) {
            if (loader.getId() == 19) {
                if (cursor.moveToFirst()) {
                    meditationStatus = CursorMapper.getInstance().mapMeditationStatus(cursor);
                }
                updateUi();
            }
        }
    }

    /**
     * Tries the store app's market scheme first and falls back to the web store address. If
     * neither resolves, nothing starts and no error is shown.
     */
    public final void openAppInStore(MeditationApp meditationApp) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(meditationApp.getPackageNameStringId())));
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getString(meditationApp.getPackageNameStringId())));
        }
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public boolean handleResponse(final MeditationStatusDto response, final String etag) {
        // Without a Fit load, nothing else stops the spinner here, just as in handleError.
        if (!HealthDataManager.getInstance().isSynced(HealthDataProviderType.GoogleFit)) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    getRefreshLayout(MeditationFragment.this).setRefreshing(false);
                }
            });
        }
        // Replaces the cached row in the background for the current profile: the old row is
        // deleted, then the response is saved. Nothing is stored without a profile.
        new AsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                ProfileDto profileDto = ProfileSession.getInstance().getProfile();
                if (profileDto != null) {
                    MeditationStatusStore.getInstance().deleteMeditationStatus(Application.getAppContext(), profileDto.getEntityNo());
                    MeditationStatusStore.getInstance().saveMeditationStatus(Application.getAppContext(), response);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The response is kept in memory right away. When Fit is connected, the redraw comes from
        // the Fit load that follows.
        meditationStatus = response;
        if (HealthDataManager.getInstance().isSynced(HealthDataProviderType.GoogleFit)) {
            loadGoogleFitData();
        }
        return false;
    }

    @Override
    public boolean handleError(TaggedVolleyError vError) {
        // Without a Google Fit load nothing else stops the spinner.
        if (!HealthDataManager.getInstance().isSynced(HealthDataProviderType.GoogleFit)) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    getRefreshLayout(MeditationFragment.this).setRefreshing(false);
                }
            });
        }
        return false;
    }

    public final void dismissBanner() {
        // Records the dismissal for the profile first, so showBanner will not show the banner
        // again for that profile.
        HealthyMindPreferences.setMeditationCongratShown(ProfileSession.getInstance().getProfile().getEntityNo(), true);

        Animation slideAnim = AnimationUtils.loadAnimation(Application.getAppContext(), R.anim.slide_out_top_anim);
        slideAnim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        Animation fadeAnim = AnimationUtils.loadAnimation(Application.getAppContext(), android.R.anim.fade_out);

        // Each view is set to GONE in its animation's end callback. Without this, the views would
        // become visible again once the out-animations finish.
        blackoutLayer.startAnimation(fadeAnim);
        fadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getBlackoutLayer(MeditationFragment.this).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getBannerContainer(MeditationFragment.this).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The slide-out uses the platform's medium animation time, which is shorter than the
        // slide-in.
        meditationBanner.startAnimation(slideAnim);
    }
}
