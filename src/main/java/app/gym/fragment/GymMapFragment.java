/*
 * Shows gyms as markers on an asynchronously loaded map and moves the camera to locations given by
 * callers or read from the device. Until onMapReady runs, the gym list and the requested location
 * are kept in fields and replayed once the map arrives. Each camera move is checked against two
 * boxes of 3200 m: searchBounds, set on camera updates, which drives a warning, and loadedBounds,
 * set on location updates, which signals a list reload. Both results go to a CameraListener. A
 * custom LocationSource feeds the map's location dot from lastLocation. Taps on an info window
 * find the gym by marker title.
 */
package app.gym.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.libraries.maps.CameraUpdate;
import com.google.android.libraries.maps.CameraUpdateFactory;
import com.google.android.libraries.maps.GoogleMap;
import com.google.android.libraries.maps.LocationSource;
import com.google.android.libraries.maps.OnMapReadyCallback;
import com.google.android.libraries.maps.SupportMapFragment;
import com.google.android.libraries.maps.model.CameraPosition;
import com.google.android.libraries.maps.model.Circle;
import com.google.android.libraries.maps.model.CircleOptions;
import com.google.android.libraries.maps.model.LatLng;
import com.google.android.libraries.maps.model.LatLngBounds;
import com.google.android.libraries.maps.model.Marker;
import com.google.android.libraries.maps.model.MarkerOptions;
import com.dalsanor.dto.common.GymDto;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsEvents;
import app.cursor.mapper.CursorMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for google map to display gym data.
 */

public class GymMapFragment extends SupportMapFragment implements GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {

    /**
     * Radius surrounding the current location that can invoke an update.
     */
    private static final int SEARCH_RADIUS_IN_METERS = 3200;
    /**
     * The map to display on.
     */
    private GoogleMap googleMap;
    /**
     * Gyms to display.
     */
    private List<GymDto> gyms;
    /**
     * Maps gym names to gyms.
     */
    private Map<String, GymDto> gymsByName = null;
    /**
     * Location of last update.
     */
    private Location lastLocation;
    /**
     * True when a camera move hasn't been handled. This can occur when a
     * location is requested before the map is ready.
     */
    private boolean hasPendingLocation;
    /**
     * Flag to indicate that a location update has been requested after a simple move, and
     * as a result, a list refresh is needed.
     */
    private boolean pendingRefresh;
    /**
     * Bounds of previously loaded list refresh. When the map is moved outside of these bounds,
     * the camera listener is told to reload.
     */
    private LatLngBounds loadedBounds;
    /**
     * Bounds that when the camera is outside of it, warning states kick in.
     */
    private LatLngBounds searchBounds;
    /**
     * Custom location source, which disregards any updates from the camera.
     */
    private LocationSource locationSource = new LocationSource() {
        // Called by the map once it is given this source and the location layer is on; replays any
        // location stored before activation.
        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            locationListener = onLocationChangedListener;
            if (lastLocation != null) {
                updateLocation(lastLocation);
            }
        }

        @Override
        public void deactivate() {
            // After deactivation, updateLocation only stores the location.
            locationListener = null;
        }
    };
    /**
     * This is the location source hook, set while the location source is active.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Minimum zoom level allowed.
     */
    private int minZoom;
    /**
     * Maximum zoom level.
     */
    private int maxZoom;
    /**
     * Listener for camera position change.
     */
    private CameraListener cameraListener;
    /**
     * Click listener for gyms.
     */
    private OnGymSelectedListener gymClickListener;

    @Override
    public void onCreate(Bundle savedInsanceState) {
        super.onCreate(savedInsanceState);

        // The map arrives later in onMapReady; until then googleMap is null, and the methods that
        // need it either defer or do nothing.
        getMapAsync(this);
        // Created here, so onInfoWindowClick and the marker setters assume onCreate has already
        // run.
        gymsByName = new HashMap<String, GymDto>();

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Markers are matched by title, and gymsByName keeps only the last gym stored under a
        // given name.
        GymDto selectedGym = gymsByName.get(marker.getTitle());
        if (selectedGym != null && googleMap != null) {
            AnalyticsDispatcher.getInstance().trackEvent(AnalyticsEvents.getInstance().gymSelected(selectedGym.getId()));
            // A registered listener takes priority; without one, the gym's URL opens in a browser,
            // and without a URL the info window just closes.
            if (gymClickListener != null) {
                gymClickListener.onGymSelected(selectedGym);
            } else if (selectedGym.getUrl() != null) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(selectedGym.getUrl()));
                if (webIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(webIntent);
                }
            } else {
                marker.hideInfoWindow();
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

        // Zoom levels outside the limits are corrected by animating back, which fires this
        // callback again at the corrected level.
        if (cameraPosition.zoom > maxZoom) {
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(maxZoom));
        }

        if (cameraPosition.zoom < minZoom) {
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(minZoom));
        }

        // With no search bounds set yet, every position counts as within bounds, so no warning is
        // raised.
        boolean withinBounds = isInSearchBounds(cameraPosition);

        if (cameraListener != null) {
            // isWarning is true when the camera target leaves searchBounds; shouldMoveList is true
            // when it lies outside loadedBounds or no bounds have been loaded.
            cameraListener.onCameraStateChanged(!withinBounds, shouldReload());
            // Set by a centre-only updateCamera, so the first camera change after such a move
            // requests one list refresh.
            if (pendingRefresh) {
                cameraListener.onRefreshRequested();
                pendingRefresh = false;
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        if (googleMap != null) {
            // Turns off all gestures and then turns scroll and zoom back on, so the user can only
            // pan and pinch-zoom.
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setRotateGesturesEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            googleMap.getUiSettings().setScrollGesturesEnabled(true);

            // Must come before the location layer is enabled, so the location dot follows this
            // fragment's locations and not the device provider.
            googleMap.setLocationSource(locationSource);
            // Without a location permission the layer stays off; getCurrentLocation turns it on
            // once one is granted.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.setOnCameraChangeListener(this);

            // zoomForRadius needs the map, so both limits are set only here and stay 0 until then.
            // A 500 m radius gives 16 - log2(1) = 16, and 6400 m gives 16 - log2(12.8) ≈ 12.3,
            // which is cut to 12.
            maxZoom = zoomForRadius(500);
            minZoom = zoomForRadius(6400);

            // Replays a gym list given before the map was ready.
            if (gyms != null) {
                setGyms(gyms);
            }

            // A deferred location is replayed at maxZoom with centerOnly false, whatever zoom was
            // asked for when it was deferred.
            if (hasPendingLocation) {
                animateToLocation(false, lastLocation);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public Location getMapCenterLocation() {

        // Without a map, the returned location keeps latitude and longitude at 0.
        Location mapCenterLocation = new Location("Map Center Location");
        if (googleMap != null) {
            mapCenterLocation.setLatitude(googleMap.getCameraPosition().target.latitude);
            mapCenterLocation.setLongitude(googleMap.getCameraPosition().target.longitude);
        }

        return mapCenterLocation;
    }

    /**
     * Stores the location for onMapReady to replay.
     */
    private void deferLocation(Location location) {
        lastLocation = location;
        hasPendingLocation = true;
    }

    /**
     * Needs googleMap to be non-null. Returns the last GPS fix, or failing that the last fix of
     * the best enabled coarse-accuracy provider, or null.
     */
    private Location getCurrentLocation() throws IllegalStateException {
        Location location = null;

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            if (!googleMap.isMyLocationEnabled()) {
                googleMap.setMyLocationEnabled(true);
            }
            // Get current lat long
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                String provider = locationManager.getBestProvider(criteria, true);
                if (provider != null) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } else {
            // Without either permission, a fine-location request is started and null is returned,
            // so the caller keeps the location it was given.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        return location;
    }

    /**
     * Stores the location and passes it to the active location source listener.
     */
    public void updateLocation(Location location) {

        // Stored even while the source is inactive, so that activate can replay it.
        lastLocation = location;

        if (locationListener != null) {
            // loadedBounds is moved only while the location source is active.
            loadedBounds = boundsAround(SEARCH_RADIUS_IN_METERS, location);
            locationListener.onLocationChanged(location);
        }
    }

    /**
     * Returns true unless the map exists, bounds have been loaded, and the camera target lies
     * inside them.
     */
    private boolean shouldReload() {

        boolean shouldReload = true;
        if (googleMap != null && loadedBounds != null) {
            LatLng lastLatLng = googleMap.getCameraPosition().target;
            if (loadedBounds.contains(lastLatLng)) {
                shouldReload = false;
            }
        }
        return shouldReload;
    }

    public void updateSearchBounds() {
        // Centres the warning box on the current camera target, or on 0,0 when there is no map.
        searchBounds = boundsAround(SEARCH_RADIUS_IN_METERS, getMapCenterLocation());
    }

    public void showLocation(Location location, int radiusInMeters) {

        // A radius of zero or less keeps maxZoom. For 2000 m the zoom is 16 - log2(4) = 14; for
        // 100 m it is 16 - log2(0.2) ≈ 18.3, cut to 18 and then clamped to 16.
        int zoom = maxZoom;
        if (radiusInMeters > 0) {
            zoom = zoomForRadius(radiusInMeters);
            if (zoom < minZoom || zoom > maxZoom) {
                zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
            }
        }

        moveCamera(location, zoom);
    }

    private int zoomForRadius(int radiusInMeters) {
        Location location = new Location("Location");
        location.setLatitude(0);
        location.setLongitude(0);
        // A hidden circle of the given radius is added to the map and used only to compute a zoom,
        // so this needs googleMap to be non-null.
        Circle testCircle = googleMap.addCircle(new CircleOptions()
                .center(new LatLng(location.getLatitude(), location.getLongitude()))
                .radius(radiusInMeters)
                .strokeColor(Color.RED));
        testCircle.setVisible(false);
        int zoom = zoomForCircle(testCircle);
        return zoom;
    }

    /**
     * Unlike updateCamera, this neither reads the device location nor updates searchBounds.
     */
    private void moveCamera(Location location, int zoom) {
        if (googleMap == null) {
            deferLocation(location);
        } else {
            CameraUpdate update = CameraUpdateFactory
                    .newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoom);
            googleMap.animateCamera(update);
        }
    }

    public void moveToLocation(Location location) {
        moveCamera(location, maxZoom);
    }

    public void animateToLocation(boolean centerOnly, Location location) {
        updateCamera(centerOnly, location, maxZoom);
    }

    /**
     * Prefers the device's last known location over the one passed in, then recentres searchBounds
     * on the result.
     */
    public void updateCamera(boolean centerOnly, Location location, int zoom) {
        if (googleMap == null) {
            deferLocation(location);
        } else {
            // Cleared because the move is handled now instead of in onMapReady.
            hasPendingLocation = false;
            try {
                Location currentLocation = getCurrentLocation();
                if (currentLocation != null) {
                    location = currentLocation;
                }
            } catch (IllegalStateException isex) {
                isex.getMessage();
            }
            // Stored even when null, which makes a later activate skip the replay.
            lastLocation = location;
            if (location != null) {
                searchBounds = boundsAround(SEARCH_RADIUS_IN_METERS, location);
                CameraUpdate update;
                if (centerOnly) {
                    update = CameraUpdateFactory
                            .newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                } else {
                    update = CameraUpdateFactory
                            .newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoom);
                }
                googleMap.animateCamera(update);
                // When centerOnly is true, the next onCameraChange asks the listener for a
                // refresh.
                pendingRefresh = centerOnly;
            }

        }
    }

    /**
     * Uses the same clamping as showLocation, but goes through updateCamera, which may switch to
     * the device location.
     */
    public void updateCameraForRadius(boolean centerOnly, Location location, int radiusInMeters) {
        int zoom = maxZoom;
        if (radiusInMeters > 0) {
            zoom = zoomForRadius(radiusInMeters);
            if (zoom < minZoom || zoom > maxZoom) {
                zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
            }
        }

        updateCamera(centerOnly, location, zoom);
    }

    /**
     * Returns true if the {@code cameraPosition} is within the bounds
     * for the current search.
     */
    private boolean isInSearchBounds(CameraPosition cameraPosition) {
        return searchBounds == null || searchBounds.contains(cameraPosition.target);
    }

    /**
     * Returns the calculated zoom level to display {@code circle} on the map.
     *
     * @return zoom level
     */
    public int zoomForCircle(Circle circle) {
        // Zoom 16 fits a 500 m radius, and each doubling of the radius takes off one level; the
        // cast to int drops the fraction. With no circle, zoom 3 is returned.
        return circle != null ?
                (int) (16 - Math.log(circle.getRadius() / 500) / Math.log(2)) :
                3;
    }

    /**
     * Set the list of gyms.
     */
    public void setGyms(List<GymDto> list) {
        // Kept even before the map is ready, so that onMapReady can draw it later.
        this.gyms = list;
        if (googleMap != null) {
            // googleMap.clear removes every marker and circle, so markers are rebuilt from scratch
            // each time.
            gymsByName.clear();
            googleMap.clear();
            for (GymDto gym : gyms) {
                // Items with no id get no marker.
                if (gym.getId() != null) {
                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(gym.getLatitude(), gym.getLongitude()))
                            .title(gym.getName())
                            .snippet(gym.getAddress()));
                    gymsByName.put(gym.getName(), gym);
                }
            }
            // Registered again after each rebuild.
            googleMap.setOnInfoWindowClickListener(this);
        }
    }

    /**
     * With no map, the cursor is ignored and nothing is stored for later, unlike setGyms; the gyms
     * field is also left unchanged.
     */
    public synchronized void setGymsFromCursor(Cursor cursor) {

        if (googleMap != null) {
            gymsByName.clear();
            googleMap.clear();
            for (int i = 0; i < cursor.getCount(); i++) {
                // Stops at the first position the cursor cannot move to.
                if (!cursor.moveToPosition(i)) {
                    break;
                }
                GymDto dto = CursorMapper.getInstance().mapGym(cursor);
                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(dto.getLatitude(), dto.getLongitude()))
                        .title(dto.getName())
                        .snippet(dto.getAddress()));
                gymsByName.put(dto.getName(), dto);
            }
            googleMap.setOnInfoWindowClickListener(this);
        }
    }


    private LatLngBounds boundsAround(int offset, Location location) {
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
        LatLng latLngNear = new LatLng(location.getLatitude(), location.getLongitude());

        // Offsets both axes by offset/√2, so the box corners lie offset metres from the centre on
        // the diagonal. For 3200 m that is about 2263 m each way, a box about 4525 m wide.
        double offsetAdjusted = offset / Math.sqrt(2);

        LatLng gymMapNearLeft = offsetLatLng(latLngNear, -1 * offsetAdjusted, -1 * offsetAdjusted);
        LatLng gymMapNearRight = offsetLatLng(latLngNear, offsetAdjusted, offsetAdjusted);
        latLngBounds.include(gymMapNearLeft);
        latLngBounds.include(gymMapNearRight);
        return latLngBounds.build();
    }

    /**
     * Positive latMeters moves north and positive lngMeters moves east.
     */
    public static LatLng offsetLatLng(LatLng position, double latMeters, double lngMeters) {

        double lng = metersToLngDegrees(lngMeters, position.latitude);
        double lat = metersToLatDegrees(latMeters);

        return new LatLng(position.latitude + lat, position.longitude + lng);
    }

    public static double metersToLngDegrees(double meters, double atLatitude) {
        // The radius shrinks by cos(latitude), so a metre spans more longitude farther from the
        // equator. At 60° the 2263 m offset is about 0.0407° of longitude against about 0.0203° of
        // latitude.
        double radiusAtLatitude = 6378160 * Math.cos(Math.toRadians(atLatitude));

        double radians = meters / radiusAtLatitude;
        return Math.toDegrees(radians);
    }

    public static double metersToLatDegrees(double meters) {
        double radius = 6378160;

        // Uses the same 6378160 m radius at every latitude.
        double radians = meters / radius;
        return Math.toDegrees(radians);
    }

    /**
     * Sets a listener for camera position change.
     */
    public void setCameraListener(CameraListener listener) {
        this.cameraListener = listener;
    }

    public void setGymClickListener(OnGymSelectedListener listener) {
        // When set, this listener replaces the default handling of info window clicks, which opens
        // the gym's URL.
        gymClickListener = listener;
    }

    public interface CameraListener {
        /**
         * Called when camera changed state.
         *
         * @param isWarning      Flag denoting the map should display a warning.
         * @param shouldMoveList Flag denoting that the list should move to the current location.
         */
        void onCameraStateChanged(boolean isWarning, boolean shouldMoveList);

        /**
         * Called at most once per centre-only camera update, on the camera change that follows it.
         */
        void onRefreshRequested();
    }

    public interface OnGymSelectedListener {
        /**
         * Receives the gym whose marker info window was tapped.
         */
        void onGymSelected(GymDto gym);
    }

}
