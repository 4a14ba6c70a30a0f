/*
 * Shows a map of gyms around the user's position and lets the user pick one to hand back to the
 * screen that opened it. Once location permission is granted, a LocationTracker streams positions.
 * Each accepted position becomes lastLocation and starts a nearby-places search with radius 1500,
 * cancelling the previous search first. Results are turned into GymDto markers on a child
 * GymMapFragment, which reports camera changes and gym taps back here. A tapped gym is passed to
 * the target fragment's onActivityResult, and this screen is popped.
 */
package app.gym.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.network.tls.SecureRequestManager;
import app.api.callback.ErrorHandler;
import app.api.callback.ResponseListener;
import app.api.request.GymRequests;
import app.location.LocationTracker;
import app.auth.ui.TitledFragment;

import com.android.volley.Request;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.dalsanor.dto.common.GooglePlaceDto;
import com.dalsanor.dto.common.GymDto;
import com.dalsanor.dto.common.NearbyPlacesDto;
import com.dalsanor.location.LocationProgressView;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.utils.PermissionsManager;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

public class FindGymOnMapFragment extends TitledFragment implements GymMapFragment.CameraListener,
        LocationTracker.LocationResultListener, View.OnClickListener, PermissionsManager.PermissionListener,
        ErrorHandler, ResponseListener<NearbyPlacesDto>, GymMapFragment.OnGymSelectedListener {

    public static final String TAG = FindGymOnMapFragment.class.getSimpleName();

    public LocationProgressView progressView;
    public View redoButton;
    public View myLocationButton;
    public GymMapFragment mapFragment;
    public LocationTracker locationProvider;
    public Request<NearbyPlacesDto> nearbyRequest;
    /**
     * Set when permission is granted while the fragment is not resumed, so that onResume starts
     * the updates instead.
     */
    public boolean pendingLocationUpdate;

    public Location lastLocation;
    /**
     * True until the first fix after startLocationUpdates. Only that fix recentres the camera, so
     * later movement does not keep moving the view.
     */
    public boolean firstLocationFix = true;

    public static FindGymOnMapFragment newInstance() {
        FindGymOnMapFragment fragment = new FindGymOnMapFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check skips initialisation when Places has already been set up. The key comes from a
        // string resource.
        if (!Places.isInitialized()) {
            Places.initialize(getActivity().getApplicationContext(), getString(R.string.google_api_key));
        }
        Places.createClient(getActivity().getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.fragment_find_gym_on_map, container, false);
        mapFragment = new GymMapFragment();
        // The map is a child fragment placed into map_container. The listeners set next route
        // camera and gym-tap events back to this fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment, GymMapFragment.class.toString()).commit();
        mapFragment.setCameraListener(this);
        mapFragment.setGymClickListener(this);
        progressView = result.findViewById(R.id.location_progress_view);
        redoButton = result.findViewById(R.id.redo_button);
        myLocationButton = result.findViewById(R.id.my_location_btn);
        redoButton.setVisibility(View.GONE);
        redoButton.setOnClickListener(this);
        myLocationButton.setOnClickListener(this);

        return result;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Permission is asked on every start. The answer arrives through onPermissionGranted or
        // onPermissionDenied.
        PermissionsManager.getInstance().requestPermission((AppCompatActivity) getActivity(), PermissionsManager.PermissionInfo.LOCATION);
    }

    @Override
    public String getAnalyticsName() {
        return "GYMS_FIND_ON_MAP";
    }

    @Override
    public void onRefreshRequested() {
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.find_gym_on_map);
        progressView.reset();
        if (pendingLocationUpdate) {
            pendingLocationUpdate = false;
            startLocationUpdates();
        }
    }

    @Override
    public void onCameraStateChanged(boolean reloadGyms, boolean canReloadInCurrentView) {
        // The my-location button is shown only while the map reports that the current view can be
        // reloaded.
        myLocationButton.setVisibility(canReloadInCurrentView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPermissionGranted(int status) {
        // Retry right away when resumed, otherwise on the next resume
        pendingLocationUpdate = true;
        if (isResumed()) {
            startLocationUpdates();
            // Cleared after starting so that onResume does not start the updates a second time.
            pendingLocationUpdate = false;
        }
    }

    @Override
    public void onPermissionDenied(int status) {
        // Pops only the entry for this screen.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Callbacks arriving after the fragment has lost its activity are dropped, and so are null
        // locations.
        if (getActivity() != null) {
            if (location != null) {
                if (firstLocationFix) {
                    firstLocationFix = false;
                    // Centres the camera with radius 1500 around the first fix only.
                    mapFragment.updateCameraForRadius(false, location, 1500);
                }
                progressView.setLocationObtained(true);
                // Every accepted fix starts a new nearby search through requestNearbyGyms.
                updateLastLocation(location);
                mapFragment.updateLocation(location);
            }
        }
    }

    @Override
    public void onLocationResult(Location location) {
        if (getActivity() != null) {
            if (location != null) {
                updateLastLocation(location);
                // Unlike onLocationChanged, this path shows the location without touching
                // firstLocationFix or the progress view.
                mapFragment.showLocation(location, 1500);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_location_btn) {
            // Recentres on lastLocation, which is still null before any fix has arrived.
            mapFragment.updateCameraForRadius(true, lastLocation, 1500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationProvider != null) {
            // Keeping the last known location lets the my-location button recentre after resuming.
            // Nulling the tracker makes startLocationUpdates build a fresh one.
            lastLocation = locationProvider.getLastKnownLocation();
            locationProvider.disconnect();
            locationProvider = null;
        }
        SecureRequestManager.getInstance().cancel(nearbyRequest);
    }

    public final synchronized void updateLastLocation(Location location) {
        lastLocation = location;
        requestNearbyGyms();
    }

    public final void requestNearbyGyms() {
        // The previous search is cancelled first, so only the search for the newest position is
        // meant to update the markers.
        SecureRequestManager.getInstance().cancel(nearbyRequest);
        nearbyRequest = GymRequests.getNearbyGymsFromGoogle(getActivity(), lastLocation, 1500);
        SecureRequestManager.getInstance().enqueue(nearbyRequest, this, this, getActivity());
    }

    @Override
    public boolean handleError(TaggedVolleyError error) {
        if ("Place not found: " + error != null) {
            error.toString();
        }
        // Any error shows the same no-places message, and the existing markers stay on the map.
        Toast.makeText(getActivity(), getString(R.string.no_gyms_places_found), Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public boolean handleResponse(NearbyPlacesDto response, String href) {
        if (response != null) {
            response.toString();
        }
        if (response != null) {

            List<GooglePlaceDto> places = response.getResults();
            if (places != null && places.size() > 0) {

                // Each Google place becomes a GymDto: the place id serves as the gym id, the
                // geometry gives the coordinates and the vicinity text becomes the address. A null
                // or empty result list leaves the current markers as they are.
                List<GymDto> googleGyms = new ArrayList<>(places.size());
                for (GooglePlaceDto place : places) {
                    GymDto gym = new GymDto();
                    gym.setName(place.getName());
                    gym.setId(place.getPlaceId());
                    gym.setLatitude(place.getGeometry().getLocation().getLat());
                    gym.setLongitude(place.getGeometry().getLocation().getLng());
                    gym.setAddress(place.getVicinity());
                    googleGyms.add(gym);
                }
                if (mapFragment != null) {
                    mapFragment.setGyms(googleGyms);
                }
            }
        }
        return false;
    }

    public final void startLocationUpdates() {
        progressView.setVisibility(View.VISIBLE);
        if (locationProvider == null) {
            // An existing tracker is reused. onPause discards it, though, so after any pause a new
            // tracker is built here.
            locationProvider = new LocationTracker(getActivity());
        }
        locationProvider.setListener(this);
        // Reset so that the next fix recentres the camera again.
        firstLocationFix = true;
        if (locationProvider != null) {
            locationProvider.startContinuous();
        }
    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public void onGymSelected(GymDto gym) {
        // Hands the chosen place back to the fragment that opened this screen
        final Intent data = new Intent(getContext(), FindGymOnMapFragment.class);
        // These keys must match what AddGymFragment.onActivityResult reads, spelling included.
        data.putExtra("extra_place_id", gym.getId());
        data.putExtra("extra_place_lantlng", new LatLng(gym.getLatitude(), gym.getLongitude()));
        // Calls the target directly with RESULT_OK and the request code it was given, then pops
        // this screen to return there.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        getFragmentManager().popBackStack();
    }
}
