/*
 * Runs the home screen: a fragment container under a collapsible app bar that holds a points
 * header and a widgets drawer, plus a side navigation drawer. onCreate restores saved fields,
 * wires the drawer and app bar, and on a fresh start adds HomeFragment and requests wheel rewards.
 * onResume registers receivers, starts loader 13, enqueues the push-token, notification and
 * user-settings requests, and onPause undoes this by cancelling them, unregistering and destroying
 * the loader. Callbacks from fragments and managers update shared fields such as eligibility,
 * gymSettings, extendedHeader, loading and backPressBlocked. onComplete ends the session and
 * returns to the launcher activity.
 */
package com.dalsanor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.ui.NotificationReceiver;
import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.common.ClassRegistry;
import app.common.EntityFlagStore;
import app.common.GoogleFitHelper;
import app.common.LoaderHelper;
import app.common.NetworkActiveListener;
import app.common.ProfileSession;
import app.core.common.network.NetworkChangeReceiver;
import app.cursor.mapper.CursorMapper;
import app.data.dao.EligibilityStore;
import app.db.tables.EligibilityTable;
import app.health.sync.GoogleAccountHolder;
import app.health.sync.HealthDataSyncHelper;
import app.health.sync.task.SyncTaskLauncher;
import app.health.sync.task.impl.GoogleFitConnectTask;
import app.healthdata.HealthDataManager;
import app.healthdata.Observer;
import app.healthdata.ProviderStatusListener;
import app.healthdata.provider.HealthDataEvent;
import app.ixdatix.IxdaTixManager;
import app.ixdatix.sync.IxdaTixSyncLauncher;
import navigation.listener.DualStateListener;
import navigation.listener.NavigationItemProvider;
import navigation.listener.RefreshListener;
import navigation.listener.ToggleListener;
import app.navigation.DimensionUtils;
import app.core.network.RequestErrorCallback;
import app.network.tls.SecureRequestManager;
import app.api.callback.UserSettingsResponseHandler;
import app.core.network.handler.reward.WheelDashboardResponseHandler;
import app.api.request.AuthRequests;
import app.api.request.NotificationRequests;
import app.preferences.ApplicationPreferences;
import app.preferences.HealthyMindPreferences;
import app.preferences.UserSettingsPreferences;
import app.preferences.WorkoutPreferences;
import app.rememberme.RememberMeKeys;
import app.rememberme.RememberMeManager;
import app.resubmit.ResubmitManager;
import app.resubmit.task.LoadPendingTask;
import app.session.WorkoutSessionController;
import app.session.WorkoutSessionManager;
import c.k.workout.resubmit.WorkoutResubmitter;
import c.k.w.callbacks.CompletionCallback;
import c.k.w.callbacks.DashboardCallback;
import c.k.w.callbacks.EligibilityCallback;
import app.activity.ErrorCallback;
import c.k.w.callbacks.WheelStatusCallback;
import app.ui.base.BaseActivity;
import app.vitality.wheel.progress.CongratulationsDialog;
import app.dialogs.ExpiredSpinDialog;
import app.dialogs.InfoDialog;
import app.dialogs.NotificationDialog;
import app.dialogs.BaseDialog;
import app.gym.fragment.GymParamsHolder;
import app.fullimage.HomeFragment;
import app.obvovel.Widget;
import app.logevent.ui.LogEventFragment;

import com.android.volley.Request;
import com.google.android.material.appbar.AppBarLayout;
import com.dalsanor.Application;
import com.dalsanor.ApplicationLauncherActivity;
import com.dalsanor.dto.melvozo.ActiveGoalDto;
import com.dalsanor.dto.melvozo.EligibilityDto;
import com.dalsanor.dto.common.DashboardDto;
import com.dalsanor.dto.common.GymParamsV2Dto;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.dto.common.UserSettingsDto;
import com.dalsanor.dto.obvovel.WidgetDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelDashboardDto;
import com.dalsanor.dto.vitalitywheel.VitalityWheelStatusDto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.healthdata.provider.HealthDataProviderType;
import com.dalsanor.resubmit.entity.PendingResult;
import com.dalsanor.resubmit.entity.PendingResultType;
import com.dalsanor.transport.error.ServerMaintenanceError;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.transport.factory.VitalityWheelRequestFactory;
import com.dalsanor.transport.request.VitalityConfirmationRequest;
import com.dalsanor.ui.fragments.home.adapter.views.PointsHeaderView;
import com.dalsanor.ui.fragments.home.adapter.views.WidgetsDrawerView;
import com.dalsanor.ui.fragments.settings.NavigationFragment;
import com.dalsanor.ui.widget.AppBarStateChangeListener;
import com.dalsanor.urbanairship.NotificationType;
import com.dalsanor.utils.PermissionsManager;
import com.dalsanor.vitalitytoday.R;
import com.dalsanor.workout.WorkoutService;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityHome extends BaseActivity
        implements
        CompletionCallback,
        ErrorCallback,
        WheelStatusCallback,
        PermissionsManager.PermissionDeniedListener,
        DualStateListener,
        EligibilityCallback,
        ToggleListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        GymParamsHolder,
        ProviderStatusListener,
        DashboardCallback,
        RequestErrorCallback,
        NetworkChangeReceiver.NetworkChangeListener {

    /**
     * Assigned in onCreate only after the profile check passes; onBackPressed, onPause and
     * onStateChanged read it with no null check.
     */
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;

    /**
     * These three requests are kept in fields only so onPause can cancel each one by reference
     * before cancelling everything else.
     */
    public Request<Boolean> pushRegistrationRequest;
    public Request<Boolean> profileRequest;
    public Request<UserSettingsDto> userSettingsRequest;
    /**
     * Shown by onNetworkChanged(false) and by handleError, and hidden only by
     * onNetworkChanged(true).
     */
    public View noInternetView;
    /**
     * Created on demand in registerNetworkListener and set back to null in
     * unregisterNetworkListener, so a null value means it is not registered.
     */
    public NetworkChangeReceiver networkReceiver;
    /**
     * Replaced with a new instance on each registerNetworkListener call on API 21 and up.
     */
    public NetworkActiveListener networkCallback;

    /**
     * Filled from saved state, from the first row of loader 13, or through onEligibilityUpdated,
     * and written back in onSaveInstanceState.
     */
    public EligibilityDto eligibility;
    /**
     * One-shot switch: when true and the back stack is empty, back swaps in a new HomeFragment
     * instead of leaving, and the switch is then cleared.
     */
    public boolean showHomeOnBack;
    /**
     * Set through onToggle; while true, onBackPressed returns right after its analytics step.
     */
    public boolean backPressBlocked;

    /**
     * Holds the most recently built Google Fit dialog so onPause can dismiss it.
     */
    public InfoDialog googleFitDialog;
    /**
     * True when the first-time dialog was shown during this onCreate; onStatusLoaded then skips
     * the expired-spin dialog, so the two never appear together.
     */
    public boolean firstTimeDialogShown;
    public ProgressBar progressBar;
    /**
     * Mirrors the flag passed to onRefreshing and drives the progress bar.
     */
    public boolean loading;

    public AppBarLayout appBar;
    public View actionBarAppendix;

    /**
     * Defaults to true and survives recreation; onLoading sets it, and closing the nav drawer
     * restores the app bar to this value.
     */
    public boolean extendedHeader = true;
    /**
     * Becomes true after the nav drawer closes and false after it opens. The app bar offset
     * listener collapses the widgets drawer only while this is true.
     */
    public boolean appBarCollapsed;

    /**
     * Filled from saved state, from saved user settings on each resume, from the settings
     * response, and through setParams.
     */
    public GymParamsV2Dto gymSettings;

    public WidgetsDrawerView widgetsDrawer;
    public PointsHeaderView pointsHeader;

    /**
     * A new receiver is created and registered on each onResume and unregistered in onPause.
     */
    public BroadcastReceiver notificationReceiver;

    @Override
    public EligibilityDto getEligibility() {
        return eligibility;
    }

    /**
     * Shows one pending push notification as a dialog, then clears it. It needs a message, a type
     * and a logged-in profile with a token. If any is missing it returns early, leaving the
     * pending values stored, so a later onResume tries again.
     */
    public final void showNotificationDialog() {
        String notificationMessage = ApplicationPreferences.pendingNotificationMessage.get();
        String notificationType = ApplicationPreferences.pendingNotificationType.get();
        String safeToken = ProfileSession.getInstance().getProfile() != null ?
                ProfileSession.getInstance().getProfile().getToken() : null;

        if (notificationMessage == null || safeToken == null) {
            return;
        }

        if (notificationType == null) {
            return;
        }

        // The stored type string is matched by exact enum name.
        NotificationType type = NotificationType.valueOf(notificationType);
        AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().notificationReceived(type.toString()));
        try {
            switch (type) {
                case InstantReward:
                    // Each type gets its own dialog factory. EarnedSpin and ExpiringSpin share the
                    // spin dialog, which also receives the type. Other types show nothing, but the
                    // pending values are still cleared below.
                    NotificationDialog.newRewardInstance(notificationMessage, this)
                            .show(getSupportFragmentManager(), NotificationDialog.class.getCanonicalName());
                    break;
                case EarnedSpin:
                case ExpiringSpin:
                    NotificationDialog.newSpinInstance(notificationMessage, this, type)
                            .show(getSupportFragmentManager(), NotificationDialog.class.getCanonicalName());
                    break;
                case StatusAchieved:
                    NotificationDialog.newStatusInstance(notificationMessage, this)
                            .show(Application.getCurrentActivity().getSupportFragmentManager(), NotificationDialog.class.getCanonicalName());
                    break;
                default:
                    break;
            }
        } catch (IllegalStateException e) {
            e.getMessage();
        }

        // Cleared after any attempt, so the same notification is not shown again on the next
        // resume.
        ApplicationPreferences.pendingNotificationMessage.set(null);
        ApplicationPreferences.pendingNotificationType.set(null);
    }

    /**
     * Spinner visible while loading, otherwise GONE so it takes no layout space.
     */
    public final void updateProgressVisibility() {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing unless the current flavor enables the healthy-mind feature. With the sleep flag
     * on, it navigates straight away. Otherwise it loads pending SLEEP_ATTEMPT results off the
     * main thread and acts on the first one. Called from onResume and onNewIntent.
     */
    public void syncHealthyMind() {
        if (!Flavor.currentFlavor().isHealthyMindEnabled()) {
            return;
        }
        if (HealthyMindPreferences.SleepFeatureFlag.isEnabled()) {
            IxdaTixManager.getInstance().navigateAfterSleep();
        } else {
            LoadPendingTask sleepLoadTask = new LoadPendingTask(PendingResultType.SLEEP_ATTEMPT) {
                @Override
                public void onPostExecute(List<PendingResult> pendingResults) {
                    super.onPostExecute(pendingResults);

                    // No pending sleep attempts, or a null list, means nothing to do.
                    if (pendingResults == null || pendingResults.size() <= 0) {
                        return;
                    }

                    PendingResult pendingResult = pendingResults.get(0);
                    // Only the first result decides. INITIAL state navigates on; any other state
                    // resubmits every pending result instead.
                    if (pendingResult.getState() == PendingResult.PendingResultState.INITIAL) {
                        IxdaTixManager.getInstance().navigateAfterSleep();
                    } else {
                        ResubmitManager.getInstance().resubmitAll();
                    }
                }
            };
            // The thread-pool executor runs this in parallel, rather than queuing it behind other
            // AsyncTasks on the default serial executor.
            sleepLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Listens for network changes in two ways: the CONNECTIVITY_ACTION broadcast through
     * networkReceiver, and, on API 21 and up, a default-network-active listener. onPause undoes
     * both through unregisterNetworkListener.
     */
    public final void registerNetworkListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // An existing receiver is reused; unregisterNetworkListener nulls it, so normally a fresh
        // one is made here.
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver(this);
        }
        registerReceiver(networkReceiver, intentFilter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback = new NetworkActiveListener(this);

            ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.addDefaultNetworkActiveListener(networkCallback);
        }
    }

    /**
     * Routes results by request code: 1412 goes to HealthDataManager, and 101 goes to the
     * LogEventFragment found by its canonical class-name tag, if it is attached. Other codes get
     * only the superclass handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1412:
                HealthDataManager.getInstance().handleActivityResult(requestCode, resultCode, data);
                break;
            case 101:
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                        LogEventFragment.class.getCanonicalName());
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles back in a fixed order. The analytics step runs first, so an exit is tracked even
     * when back is blocked. Then come the block check, a refreshable fragment, an open drawer, and
     * an empty back stack. Otherwise the default pop runs.
     */
    @Override
    public void onBackPressed() {
        trackMelvoZoExit();

        if (backPressBlocked) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        // A fragment implementing RefreshListener takes over back: pressing back refreshes it and
        // never leaves it.
        if (currentFragment instanceof RefreshListener) {
            ((RefreshListener) currentFragment).refresh();
            return;
        }

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (fragmentManager.getBackStackEntryCount() == 0) {
            if (showHomeOnBack) {
                showHomeOnBack = false;
                HomeFragment homeFragment = new HomeFragment();
                fragmentManager.beginTransaction().replace(R.id.fragment_container, homeFragment).commit();
            } else {
                // Opens the launcher home screen, so the app goes to the background and this
                // activity is not finished.
                Intent homeIntent = new Intent();
                homeIntent.setAction(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(homeIntent);
            }
        } else {
            try {
                // The default pop can throw IllegalStateException; it is caught and ignored.
                super.onBackPressed();
            } catch (IllegalStateException e) {
                e.getMessage();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws the drawer indicator to match the drawer state after the configuration change.
        drawerToggle.syncState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are restored before super.onCreate, which recreates saved fragments, so the
        // values are already set while that happens.
        if (savedInstanceState != null) {
            eligibility = (EligibilityDto) savedInstanceState.getSerializable("eligibility_dto_extra");
            gymSettings = (GymParamsV2Dto) savedInstanceState.getSerializable("gyms_settings_extra");
            extendedHeader = savedInstanceState.getBoolean("extended_header_extra", true);
            // Banner flags saved before recreation are merged back into the shared
            // EntityFlagStore.
            EntityFlagStore.getInstance().mergeFlags((HashMap) savedInstanceState.getSerializable("banners_shown_map"));
        }
        super.onCreate(savedInstanceState);
        // With no profile, the logout path runs; onComplete finishes the activity. The return
        // skips all view setup, leaving the view fields null.
        if (ProfileSession.getInstance().getProfile() == null) {
            this.onComplete(false, null);
            return;
        }
        setContentView(R.layout.home_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);

        progressBar = findViewById(R.id.progress_view);
        // Tints the indeterminate spinner with the primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);

        noInternetView = findViewById(R.id.no_internet_connection_view);

        appBar = findViewById(R.id.app_bar);
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Collapses the widgets drawer only when the app bar reaches COLLAPSED, the header
                // is extended, and the nav drawer has closed at least once since the last open.
                if (state == State.COLLAPSED && extendedHeader && appBarCollapsed) {
                    widgetsDrawer.setExpanded(false);
                }
            }
        });

        widgetsDrawer = (WidgetsDrawerView) findViewById(R.id.widgets_drawer_container);
        pointsHeader = (PointsHeaderView) findViewById(R.id.points_header);
        actionBarAppendix = findViewById(R.id.action_bar_appendix);

        pointsHeader.setOnPointsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the points header toggles the widgets drawer; the content description
                // then receives the new collapsed state.
                widgetsDrawer.toggleDrawer();
                pointsHeader.setContentDescription(!widgetsDrawer.isExpanded());
            }
        });

        // Applies the default or restored header state before the toolbar is attached.
        setAppBarExpanded(extendedHeader);

        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar.setElevation(0);
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.opened_drawer_content_description,
                R.string.closed_drawer_content_description) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                syncState();
                // On close, the app bar goes back to the state that extendedHeader records.
                setAppBarExpanded(extendedHeader);
                appBarCollapsed = true;
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                syncState();
                // Opening the menu pauses workout recording, logs the menu-open screen, and
                // collapses the app bar.
                WorkoutSessionManager.getInstance().pauseRecording();
                AnalyticsDispatcher.getInstance().trackScreen(ActivityHome.this,
                        AnalyticsEvents.getInstance().menuOpened("MORE_NAVIGATION"));
                setAppBarExpanded(false);
                appBarCollapsed = false;
            }
        };

        // Without this, the toggle would get no drawer events and its overrides above would never
        // run.
        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        drawerToggle.syncState();
        // Set in-/out-animation for this activity
        ActivityHome.this.overridePendingTransition(R.anim.slide_in_activity_left, R.anim.slide_out_activity_left);
        // Registered once here; onResume attaches and onPause detaches the same resubmitter.
        WorkoutResubmitter.getInstance().register(this);

        // Runs only on a fresh start, because on recreation the fragment manager restores the
        // fragments itself. An intent with extras gets no HomeFragment from this block.
        if (savedInstanceState == null) {
            if (getIntent().getExtras() == null) {
                HomeFragment homeFragment = new HomeFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.fragment_container, homeFragment).commit();
            }

            ProfileDto profile = ProfileSession.getInstance().getProfile();
            // Wheel rewards are requested once per fresh start, and only for profiles with the
            // MelvoZo feature.
            if (profile != null && profile.getFeatures().isMelvoZo()) {
                Request<VitalityWheelDashboardDto> request = VitalityWheelRequestFactory.getWheelRewards(this);
                WheelDashboardResponseHandler dashboardHandler = new WheelDashboardResponseHandler(true);

                SecureRequestManager.getInstance().enqueue(request, dashboardHandler, dashboardHandler, this);
            }
        }

        // Remembers whether the first-time dialog appeared, so onStatusLoaded can avoid stacking a
        // second dialog.
        firstTimeDialogShown = showFirstTimeDialogIfNeeded(getSupportFragmentManager());
        HealthDataManager.getInstance().setContext(this);
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // The congratulations dialog shows once per entity number. It needs a first install and a
        // flavor that supports the reward, and the flag is stored right after showing.
        if (profile != null && profile.getFeatures().isFirstAppInstall() &&
                Flavor.currentFlavor().isSupportFirstLaunchReward() &&
                !ApplicationPreferences.isFirstLaunchCongratShown(profile.getEntityNo())) {
            CongratulationsDialog.newInstance().show(getSupportFragmentManager(), CongratulationsDialog.class.getName());
            ApplicationPreferences.setFirstLaunchCongratShown(profile.getEntityNo(), true);
        }

        // Submits any workout results still pending from earlier sessions.
        WorkoutResubmitter.getInstance().resubmit();
    }


    /**
     * Builds only loader 13. It queries eligibility rows whose user_id is the current entity
     * number and whose goal_type is the ordinal of the weekly goal type. Logged-out state or any
     * other id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (ProfileSession.getInstance().getProfile() == null) {
            return null;
        }
        switch (id) {
            case 13:
                return new CursorLoader(
                        this,
                        EligibilityTable.CONTENT_URI,
                        EligibilityTable.getInstance().getColumns(),
                        "user_id=? and goal_type=?",
                        new String[]{String.valueOf(ProfileSession.getInstance().getProfile().getEntityNo()), String.valueOf(ActiveGoalDto.ActiveGoalType.weekly.ordinal())},
                        null
                );
            default:
                return null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one, then re-runs the
        // healthy-mind sync.
        setIntent(intent);
        syncHealthyMind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item goes through the drawer toggle, and its result is returned.
        return drawerToggle.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed only while the fragment manager is alive and the activity is not
        // finishing; state loss is allowed because this runs during pause.
        if (googleFitDialog != null && getSupportFragmentManager() != null &&
                !getSupportFragmentManager().isDestroyed() && !isFinishing()) {
            googleFitDialog.dismissAllowingStateLoss();
        }
        // Mirrors onResume: clears the current activity and destroys loader 13, so onResume builds
        // a fresh one.
        HealthDataManager.getInstance().removeObserver((Observer) this);
        Application.setCurrentActivity(null);
        getSupportLoaderManager().destroyLoader(13);
        SecureRequestManager.getInstance().cancel(pushRegistrationRequest, false);
        SecureRequestManager.getInstance().cancel(profileRequest, false);
        SecureRequestManager.getInstance().cancel(userSettingsRequest, false);
        // Cancels the three tracked requests first, then every other request in the manager.
        SecureRequestManager.getInstance().cancelAll();
        try {
            // unregisterReceiver and detach share one try, so an IllegalArgumentException from
            // unregistering also skips the detach call.
            unregisterReceiver(notificationReceiver);
            WorkoutResubmitter.getInstance().detach(this);
        } catch (IllegalArgumentException e) {
            e.getMessage();
        }

        unregisterNetworkListener();

        // Leaves the nav drawer closed, so the activity comes back with it shut.
        drawerLayout.closeDrawers();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Location results go to the gym permission handler only while the gyms flag is on; every
        // other result goes to the generic handler with the fragment container id.
        if (WorkoutPreferences.GymsFeatureFlag.isEnabled() && requestCode == PermissionsManager.PermissionInfo.LOCATION.getRequestCode()) {
            PermissionsManager.getInstance().onRequestPermissionsResult(this, requestCode, grantResults);
        } else {
            PermissionsManager.getInstance().handlePermissionResult(this, requestCode, grantResults, R.id.fragment_container);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must come before showNotificationDialog, which uses the current activity for
        // StatusAchieved dialogs.
        Application.setCurrentActivity(this);
        showNotificationDialog();
        IntentFilter intentFilter = new IntentFilter("com.dalsanor.vitalitytoday.NOTIFICATION_RECEIVED");
        notificationReceiver = new NotificationReceiver(this);
        // From API 33 an app's own broadcast needs its receiver marked; the push listener sends it
        // from inside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The receiver is flagged not exported on API 33 and up; older versions use the plain
            // call.
            registerReceiver(notificationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, intentFilter);
        }
        WorkoutResubmitter.getInstance().attach(this);

        // Loader 13 was destroyed in onPause, so each resume reloads eligibility from the table.
        LoaderHelper.initOrRestartLoader(this, 13, null, this);
        gymSettings = UserSettingsPreferences.getUserSettings().getGymWorkoutSettings();

        // Sends the Urban Airship channel id as the push token on every resume; no response
        // handlers are given.
        pushRegistrationRequest = CommonRequestFactory.registerPushToken(this, UAirship.shared().getChannel().getId());
        SecureRequestManager.getInstance().enqueue(pushRegistrationRequest, null, null);

        profileRequest = NotificationRequests.loadNotifications(this);
        SecureRequestManager.getInstance().enqueue(profileRequest, null, null);
        WorkoutSessionController.getInstance().resendResult();
        syncHealthyMind();

        // Observer, settings request and network listener are all undone or cancelled in onPause.
        HealthDataManager.getInstance().addObserver((Observer) this);
        loadUserSettings();
        registerNetworkListener();
    }

    /**
     * Saves, under the same keys, the four values that onCreate reads back; a renamed key here or
     * there loses the value on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("gyms_settings_extra", gymSettings);
        outState.putSerializable("eligibility_dto_extra", eligibility);
        outState.putBoolean("extended_header_extra", extendedHeader);
        outState.putSerializable("banners_shown_map", EntityFlagStore.getInstance().getFlags());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Health data sync starts on every start, and location permission is requested only while
        // the gyms flag is on.
        SyncTaskLauncher.getInstance().startSync(this);
        if(WorkoutPreferences.GymsFeatureFlag.isEnabled()) {
            PermissionsManager.getInstance().requestPermission(this, PermissionsManager.PermissionInfo.LOCATION);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping disables every health data provider with both flags false; onComplete uses true
        // for the second flag.
        HealthDataManager.getInstance().disableAll(false, false);
    }

    /**
     * Pops fragments from the top while they are NavigationItemProvider instances, and stops after
     * popping one whose item id is not -1. popBackStack is asynchronous, so the count and indexes
     * do not shrink during the loop. Example: stack [A, B, C] with C id -1 and B id 5. The loop
     * reads index 2, pops C and goes on; then it reads index 1, pops B and breaks. Index 0 is
     * never examined, and with one entry or none, back handling runs instead.
     */
    @Override
    public boolean onSupportNavigateUp() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 1) {
            for (int i = 1; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                String name =
                        getSupportFragmentManager().getBackStackEntryAt(
                                getSupportFragmentManager().getBackStackEntryCount() - i)
                                .getName();
                // The fragment is found by the back stack entry name, so this only works for
                // entries named with their fragment's tag.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(name);
                if (fragment instanceof NavigationItemProvider) {
                    NavigationItemProvider navigationFragment = (NavigationItemProvider) fragment;
                    getSupportFragmentManager().popBackStack();
                    if (navigationFragment.getNavigationItemId() != -1) {
                        break;
                    }
                }
            }
        } else {
            onBackPressed();
        }

        return super.onSupportNavigateUp();
    }

    /**
     * Only hides banners, and only when the visible fragment is a HomeFragment.
     */
    public final void refreshHomeFragment() {
        Fragment currentHomeFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentHomeFragment != null && currentHomeFragment instanceof HomeFragment) {
            ((HomeFragment) currentHomeFragment).hideBanners();
        }
    }

    public final void refreshNavigationFragment() {
        // Registers the NavigationFragment class before looking the fragment up in the drawer
        // container; a missing fragment is skipped.
        ClassRegistry.getInstance().register(NavigationFragment.class);
        NavigationFragment fragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.drawer_view);
        if (fragment != null) {
            fragment.refreshMenu();
        }
    }


    /**
     * Requests the settings that apply to the current profile. Success always replaces
     * gymSettings, but the nav menu and home banners refresh only when the superclass reports a
     * changed setting.
     */
    public final void loadUserSettings() {
        userSettingsRequest = CommonRequestFactory.getUserSettings(
                this,
                UserSettingsDto.UserSettingType.getUserValues(ProfileSession.getInstance().getProfile()));
        SecureRequestManager.getInstance().enqueue(userSettingsRequest,
                null,
                new UserSettingsResponseHandler(true) {
                    @Override
                    public boolean handleResponse(UserSettingsDto result, String failMessage) {
                        boolean hasChangedSettings = super.handleResponse(result, failMessage);

                        gymSettings = result.getGymWorkoutSettings();
                        if (hasChangedSettings) {
                            refreshNavigationFragment();
                            refreshHomeFragment();
                        }

                        return true;
                    }
                }
        );
    }

    public final void trackMelvoZoExit() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFragment != null) {
            // Exact class comparison, so a subclass of LogEventFragment is not tracked.
            if (currentFragment.getClass().equals(LogEventFragment.class)) {
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().logEventExited());
            }
        }
    }

    public final void unregisterNetworkListener() {
        if (networkReceiver != null) {
            // Nulling the field lets registerNetworkListener build a new receiver and prevents
            // unregistering twice.
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.removeDefaultNetworkActiveListener(networkCallback);
        }
    }

    /**
     * Stores the new eligibility and applies the history flag only when both values are non-null.
     * A non-null result is saved to EligibilityStore, while null clears the stored copy.
     */
    @Override
    public void onEligibilityUpdated(EligibilityDto eligibility, Boolean historyExist) {
        this.eligibility = eligibility;
        if (historyExist != null && this.eligibility != null) {
            this.eligibility.setHasHistory(historyExist);
        }

        if (this.eligibility != null) {
            EligibilityStore.getInstance().saveEligibility(this, this.eligibility);
        } else {
            EligibilityStore.getInstance().clearEligibility(this);
        }
    }

    @Override
    public void onDone() {
        // Forwards completion to the visible fragment if it implements CompletionCallback.
        Fragment currentHomeFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentHomeFragment != null && currentHomeFragment instanceof CompletionCallback) {
            ((CompletionCallback) currentHomeFragment).onDone();
        }
    }

    @Override
    public void onToggle(boolean blocked) {
        // Called by fragments to block or allow back presses.
        backPressBlocked = blocked;
    }

    /**
     * Ends the session and goes back to the launcher activity. A false result is a logout: it
     * stops any gym workout, runs a flagged sleep sync and sends a logout request. Every call
     * cancels pending requests, clears the Google account and health providers, and drops the
     * stored token. onCreate calls this with (false, null) when there is no profile.
     */
    @Override
    public void onComplete(boolean result, TaggedVolleyError error) {
        SecureRequestManager.getInstance().cancelPendingRequests();
        if (!result && WorkoutPreferences.GymsFeatureFlag.isEnabled()) {
            AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().gymWorkoutStopped("USER_LOGOUT"));
            WorkoutResubmitter.getInstance().clear(this);
            WorkoutService.stop(this);
        }

        if (!result && HealthyMindPreferences.SleepFeatureFlag.isEnabled()) {
            IxdaTixSyncLauncher.getInstance().syncWithFlags(true, true);
        }

        GoogleAccountHolder.getInstance().clearAccount();
        HealthDataManager.getInstance().disableAll(false, true);
        // Remember-me is left as it is when the error wraps a ServerMaintenanceError; a null or
        // any other error stores it as false.
        if (!(error != null && error.getWrappedError() instanceof ServerMaintenanceError)) {
            RememberMeManager.saveRememberMe(false, this, new RememberMeKeys());
        }

        if (!result) {
            VitalityConfirmationRequest request = AuthRequests.logout(this);
            SecureRequestManager.getInstance().enqueue(request, null, null);
        }

        ApplicationPreferences.TokenStore.set(null);

        Intent intentStartup = new Intent(this, ApplicationLauncherActivity.class);
        intentStartup.putExtra("log_out", true);
        intentStartup.putExtra("animate", true);
        intentStartup.putExtra("error", error);
        // The launcher gets the logout flags and the possibly null error; CLEAR_TOP and finish
        // remove this activity.
        intentStartup.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentStartup);
        finish();
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // Connected hides the banner; disconnected shows it.
        noInternetView.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a non-cancelable OK/Cancel dialog, but only when Google Fit is available. Both
     * buttons mark the popup as shown for the entity. Confirm starts the Google Fit connect task,
     * and decline disables the providers and schedules a sync instead. The dialog is stored so
     * onPause can dismiss it.
     */
    public final void showGoogleFitAuthDialog(String text) {
        if (GoogleFitHelper.isAvailable(this)) {
            BaseDialog.Builder builder = new InfoDialog.Builder();
            builder.setTitle(getString(R.string.google_fit_auth_required_title));
            builder.setMessage(text);
            builder.setNegativeButtonName(getString(R.string.cancel));
            builder.setPositiveButtonName(getString(R.string.ok));
            builder.setCancelable(false);
            googleFitDialog = (InfoDialog) builder.build();
            googleFitDialog.setListener(new InfoDialog.ActionDialogListener() {
                @Override
                public void onConfirmed(InfoDialog dialog) {
                    ProfileDto profile = ProfileSession.getInstance().getProfile();
                    if (profile != null) {
                        ApplicationPreferences.setGoogleFitPopupShown(profile.getEntityNo(), true);
                    }
                    dialog.dismissAllowingStateLoss();

                    new GoogleFitConnectTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                @Override
                public void onDeclined(InfoDialog dialog) {
                    ProfileDto profile = ProfileSession.getInstance().getProfile();
                    if (profile != null) {
                        ApplicationPreferences.setGoogleFitPopupShown(profile.getEntityNo(), true);
                    }
                    dialog.dismissAllowingStateLoss();
                    HealthDataManager.getInstance().disableAll(true, false);
                    ProfileDto profileDto = ProfileSession.getInstance().getProfile();
                    if (profileDto != null) {
                        SyncTaskLauncher.getInstance().scheduleSync(ActivityHome.this, profileDto.getEntityNo());
                    }
                }
            });
            googleFitDialog.show(getSupportFragmentManager(), InfoDialog.class.getCanonicalName());
        }
    }

    @Override
    public void onEmpty(boolean show) {
        // The widgets drawer shows its loading state while the flag is true.
        if (widgetsDrawer != null) {
            widgetsDrawer.setLoading(show);
        }
    }

    @Override
    public void onRefreshing(boolean show) {
        // Records the refresh state and updates the spinner to match.
        loading = show;
        updateProgressVisibility();
    }

    @Override
    public void onStatusLoaded(VitalityWheelStatusDto vitalityWheelStatus) {
        ProfileDto profile = ProfileSession.getInstance().getProfile();
        // Shows the expired-spin dialog at most once per entity number. It requires no first-time
        // dialog in this onCreate, a profile without MelvoZo, and at least one expired spin.
        // Example: count 2 and not yet notified shows the dialog and stores the flag, so the next
        // status load skips it.
        if (!firstTimeDialogShown && profile != null
                && !profile.getFeatures().isMelvoZo()
                && vitalityWheelStatus.getExpiredSpinsCount() > 0
                && !ApplicationPreferences.isExpirationNotified(ProfileSession.getInstance().getProfile().getEntityNo())) {
            new ExpiredSpinDialog().show(getSupportFragmentManager(), ExpiredSpinDialog.class.getCanonicalName());
            ApplicationPreferences.setExpirationNotified(ProfileSession.getInstance().getProfile().getEntityNo(), true);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // A denied location permission with the gyms flag on stops the workout, drops its pending
        // results, and pops the whole back stack immediately.
        if (requestCode == PermissionsManager.PermissionInfo.LOCATION.getRequestCode()) {
            if (WorkoutPreferences.GymsFeatureFlag.isEnabled()) {
                AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance()
                        .gymWorkoutStopped("LOCATION_ERROR"));
                WorkoutResubmitter.getInstance().clear(this);
                WorkoutService.stop(this);
                getSupportFragmentManager().popBackStackImmediate(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    @Override
    public void onEligibilityReceived(EligibilityDto eligibilityDto, Boolean historyExist) {
        // The background step is empty; onPostExecute runs on the main thread, so the eligibility
        // update always happens there, whatever thread called this.
        new AsyncTask<Void, Void, Void>(){

            @Override
            public Void doInBackground(Void... params) {
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                onEligibilityUpdated(eligibilityDto, historyExist);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStateChanged(boolean drawerEnabled, boolean backArrow) {
        // A disabled drawer is locked closed. With backArrow true the toggle shows an up arrow
        // instead of the drawer icon, while the action bar home buttons follow drawerEnabled.
        int lockMode = drawerEnabled ? DrawerLayout.LOCK_MODE_UNLOCKED
                                     : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;

        drawerLayout.setDrawerLockMode(lockMode);

        drawerToggle.setDrawerIndicatorEnabled(!backArrow);
        drawerToggle.syncState();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(drawerEnabled);
            getSupportActionBar().setDisplayHomeAsUpEnabled(drawerEnabled);
            getSupportActionBar().setDisplayHomeAsUpEnabled(drawerEnabled);
            getSupportActionBar().setDisplayShowHomeEnabled(drawerEnabled);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only the first row is mapped. An empty or null cursor leaves the current eligibility as
        // it is.
        if (loader.getId() == 13) {
            if (data != null) {
                if (data.moveToFirst()) {
                    eligibility = CursorMapper.getInstance().mapEligibility(data);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    @Override
    public void setParams(GymParamsV2Dto params) {
        // These two methods let hosted fragments share one gym settings object through the
        // activity.
        gymSettings = params;
    }

    @Override
    public GymParamsV2Dto getGymParams() {
        return gymSettings;
    }

    @Override
    public void onProviderBundle(HealthDataProviderType providerType, Bundle updateData) {
        // Syncs the provider that sent the bundle; the bundle itself is not read.
        HealthDataSyncHelper.syncProvider(providerType, this);
    }

    @Override
    public void onProviderLevelChanged(HealthDataProviderType providerType, int newLevel) {
        // Only the exact level -123 prompts for Google Fit authorization; other levels are
        // ignored.
        if (newLevel == -123) {
            showGoogleFitAuthDialog(getString(R.string.google_fit_auth_required_text, getString(R.string.app_name_styled)));
        }
    }

    @Override
    public void onProviderResultReceived(HealthDataProviderType providerType, HealthDataEvent event) {
        // Any provider result shows the first-time Google Fit text; the event is not read.
        showGoogleFitAuthDialog(getString(R.string.google_fit_first_time, getString(R.string.app_name_styled)));
    }

    /**
     * Shows the activities intro once, and only on flavors that enable earning points. The
     * preference is set right after showing, and the method returns true only when it shows the
     * dialog.
     */
    public boolean showFirstTimeDialogIfNeeded(FragmentManager supportFragmentManager) {
        if (Flavor.currentFlavor().isEarnPointsEnabled()) {
            if (!ApplicationPreferences.activitiesFirstTimeDialog.get()) {
                BaseDialog.Builder builder = new InfoDialog.Builder();
                builder.setTitle(getString(R.string.activities_first_time_dialog_title));
                builder.setMessage(Application.getAppContext().getString(R.string.activities_first_time_dialog_message));
                builder.setPositiveButtonName(Application.getAppContext().getString(R.string.active_rewards_weekly_target_got_it_btn_text));
                builder.build().show(supportFragmentManager, InfoDialog.class.getName() + "new_ways_popup");
                ApplicationPreferences.activitiesFirstTimeDialog.set(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDashboardLoaded(DashboardDto dashboard) {
        if (pointsHeader != null) {
            // Binds the points, passing whether the widgets drawer is currently collapsed.
            pointsHeader.bindData(dashboard, !widgetsDrawer.isExpanded());
        }
    }

    @Override
    public void handleError(TaggedVolleyError error) {
        // Any request error reported here shows the no-internet banner.
        noInternetView.setVisibility(View.VISIBLE);
    }

    /**
     * Expands or collapses the app bar without animation. The expanded bar uses wrap-content
     * height, zero elevation and a visible appendix. The collapsed bar gets the theme's action bar
     * height, 3dp elevation and a hidden appendix. Example: a theme value of 56dp on a 3x screen
     * gives a 168 px height. If the attribute does not resolve, the height stays as it was.
     */
    public void setAppBarExpanded(boolean expanded) {
        appBar.setExpanded(expanded, false);

        final AppBarLayout.Behavior behavior =
                (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar
                        .getLayoutParams()).getBehavior();
        if (behavior != null) {
            // Clears any blocking callback from an earlier collapse, so an expanded bar can be
            // dragged again.
            behavior.setDragCallback(null);

            if (!expanded) {
                // A collapsed bar refuses drags, so the user cannot pull it open by hand.
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return false;
                    }
                });
            }
        }

        // The activated state is true exactly when the bar is collapsed.
        appBar.setActivated(!expanded);

        if (!expanded) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();

            TypedValue typedValue = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                params.height = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
                appBar.setLayoutParams(params);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appBar.setElevation(DimensionUtils.dpToPx(3.f, this));
            }
            actionBarAppendix.setVisibility(View.GONE);
        } else {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            appBar.setLayoutParams(params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appBar.setElevation(0);
            }
            actionBarAppendix.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoading(boolean loading) {
        // While loading, the header stays extended; when loading ends, the app bar collapses to
        // toolbar height.
        extendedHeader = loading;
        setAppBarExpanded(extendedHeader);
    }

    @Override
    public void onAction(Widget.WidgetListener listener) {
        if (widgetsDrawer != null) {
            // Ignored when the drawer view is missing, which happens when onCreate returned early.
            widgetsDrawer.setOnWidgetItemClickListener(listener);
        }
    }

    @Override
    public void onWidgetsLoaded(ArrayList<WidgetDto> widgets) {
        if (widgetsDrawer != null) {
            // Hands the loaded widgets to the drawer, if it exists.
            widgetsDrawer.setWidgets(widgets);
        }
    }
}
