/*
 * Lists gyms near the user in a list and a child map, fed from two sources: a cursor loader over a
 * local gym table filtered by distance, and a network request for nearby gyms. onStart asks for
 * location permission, and a grant starts the location search, right away if resumed or deferred
 * to onResume. Each location fix goes through onLocationReady, which applies the gym parameters
 * and calls loadGyms. loadGyms starts the local loader only until the network reply arrives, then
 * sends a fresh request. After that reply, gymsFetched makes the fragment ignore cursor data.
 * onPause tears down the loader, observer, request and location tracker, and tapping a gym starts
 * a workout.
 */
package app.gym.fragment;

import android.database.ContentObserver;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.api.callback.ResponseListener;
import app.api.callback.UiErrorHandler;
import app.api.request.GymRequests;
import app.common.LoaderHelper;
import app.common.ProfileSession;
import app.cursor.mapper.CursorMapper;
import app.db.tables.GymTable;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import app.gym.workout.CleanupLocationsTask;
import app.gym.workout.StartWorkoutTask;
import app.gym.workout.location.LocationUpdateTask;
import app.location.LocationTracker;
import app.network.tls.SecureRequestManager;
import app.preferences.WorkoutPreferences;
import app.terms.BaseSettingsFragment;
import app.navigation.DimensionUtils;

import com.android.volley.Request;
import com.dalsanor.Application;
import com.dalsanor.dto.common.GymDto;
import com.dalsanor.dto.common.GymParamsV2Dto;
import com.dalsanor.flavors.Flavor;
import com.dalsanor.location.LocationProgressView;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.ui.widget.ObservableListView;
import com.dalsanor.utils.PermissionsManager;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gym location search.
 *
 */
public class GymsListFragment extends BaseSettingsFragment implements
        GymMapFragment.CameraListener,
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        LocationTracker.LocationResultListener,
        SwipeRefreshLayout.OnRefreshListener,
        UiErrorHandler,
        ResponseListener<ArrayList<GymDto>>,
        PermissionsManager.PermissionListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        ObservableListView.OnScrollChangedCallback {

    /**
     * This id is used to init, restart and destroy the loader, and it must match the case in
     * onCreateLoader, or no loader is created.
     */
    public static final int LOADER_GYM_ID = 2;

    /**
     * Set when permission is granted while the fragment is not resumed; onResume consumes it and
     * starts the deferred location search.
     */
    public boolean pendingReload;
    public View listFooter;
    public Request<ArrayList<GymDto>> gymsRequest;
    /**
     * Set again by startLocationSearch and cleared on the first fix in onLocationChanged, so the
     * camera animates to the user only once per search.
     */
    public boolean waitingForFirstLocation = true;
    /**
     * Becomes true when the network reply lands. While true, cursor results are ignored, the
     * observer stops restarting the loader, and loadGyms skips the loader. Retry and redo reset
     * it.
     */
    public boolean gymsFetched;

    public List<GymDto> gyms = new ArrayList<>();

    /**
     * Set in applyGymParams and sent by loadGyms; it stays 0 until the first fix has gone through
     * applyGymParams.
     */
    public double searchRadiusFeet;

    /**
     * Latest fix, also saved from the tracker in onPause. openGym does nothing while it is null.
     */
    public Location lastLocation;

    public ObservableListView listView;
    public Button retryButton;
    public View emptyView;
    public TextView emptyText;
    public View mapLayout;
    public View redoButton;
    public View myLocationButton;
    public LocationProgressView progressView;

    public View listHeader;
    public GymMapFragment mapFragment;
    public GymListAdapter gymsAdapter;
    public SwipeRefreshLayout swipeRefresh2;
    public GymParamsV2Dto gymParams;
    public LocationTracker locationProvider;
    /**
     * Cleared by retry or redo, so later fixes do not post location updates for a map-centred
     * search. onRefreshRequested sets it again.
     */
    public boolean refreshOnLocation = true;
    public View rootView;
    /**
     * False while a workout is starting, so showGyms skips the cleanup task. The task's
     * dismissProgress override restores it.
     */
    public boolean cacheGyms = true;

    /**
     * Registered on the gym table in loadGyms. Each change restarts the loader, but only while no
     * network reply has arrived and the activity is alive. The Handler binds to the thread that
     * constructs the fragment, so onChange runs there.
     */
    public ContentObserver gymsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!gymsFetched && getActivity() != null && !getActivity().isFinishing()) {
                LoaderHelper.initOrRestartLoader(getActivity(), LOADER_GYM_ID, null, GymsListFragment.this);
            }
        }
    };


    @Override
    public boolean hasContentView() {
        // The host activity must implement GymParamsHolder; with any other activity the cast
        // throws.
        return ((GymParamsHolder) getActivity()).getGymParams() != null;
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        gymParams = ((GymParamsHolder) getActivity()).getGymParams();

        // Without parameters nothing can be shown, so the whole back stack is popped and no view
        // is returned.
        if (gymParams == null) {
            getActivity().getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return null;
        }

        rootView = inflater.inflate(R.layout.fragment_gyms,
                container, false);
        mapFragment = new GymMapFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The map is a child fragment; the replace drops any map left from an earlier view.
        transaction.replace(R.id.map_container, mapFragment, GymMapFragment.class.toString());
        transaction.commit();

        // The adapter holds the same gyms list that handleResponse and onLoadFinished refill in
        // place before calling notifyDataSetChanged.
        gymsAdapter = new GymListAdapter(getActivity(), R.layout.list_item_gyms, gyms, (float) gymParams.getGymRadius());
        listHeader = inflater.inflate(R.layout.gyms_list_header, null);
        progressView = (LocationProgressView) rootView.findViewById(R.id.location_progress_view);
        redoButton = rootView.findViewById(R.id.redo_button);
        myLocationButton = rootView.findViewById(R.id.my_location_btn);
        mapLayout = rootView.findViewById(R.id.map_relative_layout);
        listView = (ObservableListView) rootView.findViewById(R.id.pull_list);
        swipeRefresh2 = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        swipeRefresh2.setColorSchemeColors(getResources().getColor(R.color.primary_color));
        swipeRefresh2.setProgressViewOffset(false, 8, 0);

        emptyView = rootView.findViewById(android.R.id.empty);
        // The header is added as not selectable, and before setAdapter, because older ListView
        // versions reject headers added after an adapter.
        listView.addHeaderView(listHeader, null, false);
        listView.setAdapter(gymsAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollChangedCallback(this);
        // The footer is only built for flavors that allow adding gyms, so listFooter can stay
        // null; onDestroyView checks the footer count before removing it.
        if (Flavor.currentFlavor().isAddGymAvailable()) {
            listFooter = inflater.inflate(R.layout.gyms_list_footer, null);
            listFooter.findViewById(R.id.add_gym_button)
                    .setOnClickListener(this);
            listView.addFooterView(listFooter, null, false);
        }
        retryButton = (Button) rootView.findViewById(R.id.retry);
        retryButton.setOnClickListener(this);
        listHeader.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        myLocationButton.setOnClickListener(this);
        // Redo appears only when the camera moves (onCameraStateChanged), and retry only after an
        // empty result (showGyms).
        redoButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        setHasOptionsMenu(true);

        mapFragment.setCameraListener(this);
        emptyText = (TextView) rootView.findViewById(R.id.empty);

        return rootView;
    }

    @Override
    public String getAnalyticsName() {
        return "LOG_WORKOUT";
    }

    @Override
    public int getNavigationItemId() {
        return R.id.item_gym_visits;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_more_info, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.info) {
            return super.onOptionsItemSelected(item);
        }
        // Passes the current parameters, including any radius that applyGymParams has already
        // replaced.
        switchFragment(GymsInfoFragment.newInstance(gymParams));
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Asked on every start. The answer comes back through onPermissionGranted or one of the
        // two onPermissionDenied methods.
        PermissionsManager.getInstance().requestPermission((AppCompatActivity) getActivity(),
                PermissionsManager.PermissionInfo.LOCATION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.gym_visits);
        progressView.reset();
        // A grant that came in while paused is run here, once the views are live.
        if (pendingReload) {
            pendingReload = false;
            startLocationSearch();
        }
        dismissProgress();

        // When this flag is on, the list is replaced by the workout timer right after resuming.
        if (WorkoutPreferences.GymsFeatureFlag.isEnabled()) {
            resetFragment(WorkoutTimerFragment.newInstance());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Everything started by loadGyms and startLocationSearch is released here, so no callback
        // updates the views while paused.
        getActivity().getSupportLoaderManager().destroyLoader(LOADER_GYM_ID);
        getActivity().getContentResolver().unregisterContentObserver(gymsObserver);
        dismissProgress();
        SecureRequestManager.getInstance().cancel(gymsRequest);

        if (locationProvider != null) {
            // The last fix is kept before disconnecting, so refresh, open and my-location still
            // have a position. The tracker is nulled so the next search builds a new one.
            lastLocation = locationProvider.getLastKnownLocation();
            locationProvider.disconnect();
            locationProvider = null;
        }
    }

    @Override
    public void onPermissionGranted(int state) {
        // pendingReload is set first and cleared only if the search could start now; otherwise
        // onResume picks it up.
        pendingReload = true;
        if (isResumed()) {
            startLocationSearch();
            pendingReload = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (getActivity() != null && location != null) {
            // On the first fix the camera goes to the new fix. onLocationReady stores it in
            // lastLocation only afterwards.
            if (waitingForFirstLocation) {
                waitingForFirstLocation = false;
                mapFragment.animateToLocation(false, location);
            }
            // The fix is recorded by onLocationReady, and the reload starts there, before the map
            // is told about the new position.
            progressView.setLocationObtained(true);
            onLocationReady(location);
            mapFragment.updateLocation(location);
        }
    }

    @Override
    public void onLocationResult(Location location) {
        if (getActivity() != null && location != null) {
            onLocationReady(location);
            mapFragment.moveToLocation(location);
        }
    }

    @Override
    public boolean interceptError(TaggedVolleyError error) {
        // The refresh spinner stops half a second later. The cleanup task runs with a null list on
        // the thread pool, unlike showGyms, which passes the reply on the serial executor.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                swipeRefresh2.setRefreshing(false);
            }
        }, 500);

        new CleanupLocationsTask(null, gymParams)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }

    @Override
    public void onRefreshRequested() {
        refreshOnLocation = true;
        // Posts the last fix as both positions, then reloads around it. loadGyms returns early
        // while lastLocation is null.
        new LocationUpdateTask(lastLocation, lastLocation).execute();
        if (gymParams != null) {
            loadGyms(lastLocation);
        }
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        return false;
    }

    @Override
    public boolean isUiBinded() {
        return true;
    }

    @Override
    public void onPermissionDenied(int code) {
        getActivity().getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Gym request success callback.
     *
     * @param r         Reply body.
     */
    @Override
    public boolean handleResponse(ArrayList<GymDto> r, String requestId) {
        // The flag is set first, so a loader delivery arriving after this point cannot overwrite
        // the network list.
        gymsFetched = true;
        gyms.clear();
        gyms.addAll(r);
        gymsAdapter.notifyDataSetChanged();
        if (mapFragment != null) {
            mapFragment.setGyms(gyms);
        }

        if (getActivity() != null) {
            // The reply supersedes the local table, so the loader and observer are dropped. When
            // the activity is gone this is skipped, and onPause has already done it.
            getActivity().getSupportLoaderManager().destroyLoader(LOADER_GYM_ID);
            getActivity().getContentResolver().unregisterContentObserver(gymsObserver);
        }

        showGyms(r);

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.refresh_layout:
                onRefresh();
                break;
            case R.id.retry:
            // Both buttons search around the map centre rather than the user. Clearing gymsFetched
            // lets the local loader show cached gyms again. Clearing refreshOnLocation stops later
            // fixes from posting user-centred updates, and the search bounds are updated before
            // the request goes out.
            case R.id.redo_button:
                gymsFetched = false;
                refreshOnLocation = false;
                new LocationUpdateTask(lastLocation, mapFragment.getMapCenterLocation()).execute();
                mapFragment.updateSearchBounds();
                loadGyms(mapFragment.getMapCenterLocation());
                break;
            case R.id.my_location_btn:
                // Recentres on the saved fix; this does not reload gyms by itself.
                mapFragment.animateToLocation(true, lastLocation);
                break;
            case R.id.add_gym_button:
                switchFragment(AddGymFragment.newInstance());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {
        // getItemAtPosition counts the header row, so the position maps to the right gym without
        // subtracting it.
        GymDto clicked = (GymDto) listView.getItemAtPosition(position);
        openGym(clicked, lastLocation);
    }

    @Override
    public void onRefresh() {
        // A swipe only animates the camera back to the user; it does not reload gyms by itself.
        if (mapFragment != null) {
            mapFragment.animateToLocation(true, lastLocation);
        }
    }

    public void openGym(GymDto gym, Location location) {
        // The check is on lastLocation, and callers pass the same value as location. Item clicks
        // and caching stay off until the task's dismissProgress override restores both. The serial
        // executor runs such tasks one at a time.
        if (lastLocation == null) {
            return;
        }
        showProgress();
        AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().gymSelected(gym.getId()));
        cacheGyms = false;
        listView.setOnItemClickListener(null);
        new StartWorkoutTask(getActivity(), gym, location) {
            @Override
            public void dismissProgress() {
                listView.setOnItemClickListener(GymsListFragment.this);
                cacheGyms = true;
                GymsListFragment.this.dismissProgress();
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Returns null when no profile is loaded or the id is unknown. The query appends the
        // profile entity number to the URI, keeps rows whose distance_to_anchor is below the raw
        // search radius (for example "distance_to_anchor<8000"), and sorts the nearest rows first.
        if (ProfileSession.getInstance().getProfile() != null) {
            switch (id) {
                case LOADER_GYM_ID:
                    return new CursorLoader(getActivity(),
                            Uri.withAppendedPath(GymTable.gymsUsersUri, String.valueOf(ProfileSession.getInstance().getProfile().getEntityNo())),
                            GymTable.getInstance().getColumns(),
                            "distance_to_anchor<"
                                    + gymParams.getGymSearchRadius(),
                            null,
                            "distance_to_user ASC");
            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (isAdded() && loader.getId() == LOADER_GYM_ID) {
            // An empty or null cursor leaves the current list untouched, and so does any cursor
            // that arrives after the network reply. The map reads the cursor before it is mapped
            // into the list.
            if (!gymsFetched && cursor != null && cursor.getCount() > 0) {
                if (mapFragment != null) {
                    mapFragment.setGymsFromCursor(cursor);
                }
                gyms.clear();
                gyms.addAll(CursorMapper.getInstance().mapGymList(cursor));
                gymsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onCameraStateChanged(boolean mapMoved, boolean atLocation) {
        // Redo shows only after the map has moved. My-location shows only when atLocation is true.
        // Both stay hidden while there are no parameters.
        redoButton.setVisibility(mapMoved && gymParams != null ? View.VISIBLE : View.GONE);
        myLocationButton.setVisibility(!atLocation || gymParams == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPermissionDenied() {
        BaseDialog.Builder b = new InfoDialog.Builder();
        b.setMessage(getString(R.string.permissions_message));
        b.build()
                .show(getFragmentManager(), InfoDialog.class.getCanonicalName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The counts guard flavors that never added a footer. Removing the header and footer keeps
        // them from staying attached to the old list when the view is rebuilt.
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(listFooter);
        }
        if (listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(listHeader);
        }
    }

    /**
     * Each fix reveals the list and map and posts a location update only while auto-refresh is on
     * and no reply has arrived. It then attaches the swipe listener, and applyGymParams reloads. A
     * new fix therefore cancels and replaces any request still running.
     */
    public final synchronized void onLocationReady(Location location) {
        lastLocation = location;
        swipeRefresh2.setVisibility(View.VISIBLE);
        mapLayout.setVisibility(View.VISIBLE);

        if (refreshOnLocation && !gymsFetched) {
            new LocationUpdateTask(lastLocation, lastLocation).execute();
        }
        swipeRefresh2.setOnRefreshListener(this);
        applyGymParams(gymParams);
    }

    /**
     * Content is hidden behind the progress view until the first fix. An existing tracker is
     * reused, and waitingForFirstLocation is set again so the next fix animates the camera.
     */
    public final void startLocationSearch() {
        swipeRefresh2.setVisibility(View.GONE);
        mapLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        if (locationProvider == null) {
            locationProvider = new LocationTracker(getActivity());
        }
        locationProvider.setListener(this);
        waitingForFirstLocation = true;
        if (locationProvider != null) {
            locationProvider.startContinuous();
        }
    }

    public final void applyGymParams(final GymParamsV2Dto params) {
        // search radius comes in meters, the request expects feet
        searchRadiusFeet = params.getGymSearchRadius() * 3.28084;
        // A radius of -1.0 is replaced by a fixed value written back into params, so later readers
        // of this object see the replacement. For example, a search radius of 1000 gives 3280.84
        // feet.
        if (params.getGymRadius() == -1.0) {
            params.setGymRadius(498.68768);
        }
        loadGyms(lastLocation);
    }

    public final void showGyms(ArrayList<GymDto> list) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                swipeRefresh2.setRefreshing(false);
            }
        }, 500);

        // Skipped while a workout is starting, so the list is not cleaned up under the running
        // task.
        if (cacheGyms) {
            new CleanupLocationsTask(list, gymParams)
                    .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }

        // A null or empty reply shows retry and the empty view and hides the list. The empty text
        // then switches from the loading placeholder set in loadGyms to the no-gyms message.
        retryButton.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);

        swipeRefresh2.setVisibility((list == null || list.size() == 0) ? View.GONE : View.VISIBLE);
        emptyText.setText(R.string.no_gyms_found);
    }

    public final void loadGyms(final Location location) {
        // A null location returns before any change to the views or the request.
        if (location == null) {
            return;
        }
        if (!gymsFetched) {
            LoaderHelper.initOrRestartLoader(getActivity(), LOADER_GYM_ID, null, this);
            getActivity().getContentResolver().registerContentObserver(GymTable.gymsUri, true, gymsObserver);
        }

        swipeRefresh2.setRefreshing(true);

        redoButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        emptyText.setText(R.string.empty_list);
        // Cancelling the previous request means only the reply to the newest search reaches
        // handleResponse.
        if (gymsRequest != null) {
            SecureRequestManager.getInstance().cancel(gymsRequest);
        }
        // The search centre comes from the argument, which may be the map centre, while
        // lastLocation is sent separately. The "FEET" unit matches searchRadiusFeet.
        gymsRequest = GymRequests.getGymsNearby(getActivity(),
                location.getLatitude(), location.getLongitude(),
                searchRadiusFeet, "FEET", lastLocation);
        SecureRequestManager.getInstance().enqueue(gymsRequest, this, this, getActivity());
    }

    @Override
    public void onScrolled(int l, int t) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) swipeRefresh2.getLayoutParams();
        // If 17 dp converts to 34 px, a header whose bottom edge is at 200 gives a margin of -34.
        // Once the header scrolls up so its bottom is at 34 or less, the margin goes back to 0.
        int defaultShift = (int) DimensionUtils.dpToPx(17, Application.getAppContext());
        if (listHeader.getHeight() + listHeader.getTop() <= defaultShift) {
            params.topMargin = 0;
        } else {
            params.topMargin = -1 * defaultShift;
        }
        swipeRefresh2.setLayoutParams(params);
    }
}
