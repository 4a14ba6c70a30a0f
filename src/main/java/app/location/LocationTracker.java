/*
 * Wraps a Google Play services client that delivers fused location updates to one listener.
 * startContinuous or startSingle records the mode and connects. onConnected then requests updates
 * at the configured rates. In continuous mode it also hands over the last known location at once.
 * Listeners implementing LocationResultListener also learn about missing permission and receive
 * that first fix through their own method. stopUpdates ends updates but keeps the connection, and
 * disconnect ends both.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dalsanor.Application;

public class LocationTracker implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    public final GoogleApiClient client;

    public LocationListener listener;
    public boolean isContinuous;
    /**
     * Configured in the constructor: high accuracy, updates about every 24 s and never faster than
     * every 8 s.
     */
    public LocationRequest locationRequest = LocationRequest.create();

    public LocationTracker(Context context) {
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); // LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.setInterval(24 * 1000);
        locationRequest.setFastestInterval(8 * 1000);

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);

        client = builder.build();
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    /**
     * Updates are removed before disconnecting, and only while connected. An IllegalStateException
     * from removal is ignored so the disconnect still happens.
     */
    public void disconnect() {
        if (this.client.isConnected()) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(this.client,
                        this);
            } catch (IllegalStateException e) {
            }
        }
        this.client.disconnect();
    }

    public void startContinuous() {
        isContinuous = true;
        client.connect();
    }

    /**
     * Updates are still requested in onConnected; this mode only skips delivery of the last known
     * location.
     */
    public void startSingle() {
        isContinuous = false;
        client.connect();
    }

    public void stopUpdates() {
        if (this.client.isConnected()) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(this.client,
                        this);
            } catch (IllegalStateException e) {
                e.getMessage();
            }
        }
    }

    @Override // ConnectionCallbacks
    public void onConnected(Bundle bundle) {
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(client,
                    locationRequest, this);
        } catch (SecurityException e) {
            if (listener != null && listener instanceof LocationResultListener) {
                ((LocationResultListener) listener).onPermissionDenied();
            }
        }
        // Gives continuous listeners an immediate fix instead of waiting up to one update
        // interval; nothing is sent if no location is cached.
        if (isContinuous) {
            Location location = getLastKnownLocation();
            if (location != null && listener != null) {
                if (listener instanceof LocationResultListener) {
                    ((LocationResultListener) listener).onLocationResult(location);
                } else {
                    listener.onLocationChanged(location);
                }
            }
        }
    }

    @Override // ConnectionCallbacks
    public void onConnectionSuspended(int i) {}

    @Override // OnConnectionFailedListener
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.getErrorCode() == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                && Application.getCurrentActivity() != null) {
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(Application.getCurrentActivity());
        }
    }

    @Override // LocationListener
    public void onLocationChanged(Location location) {
        String msg = ("onLocationChanged. New Location: " + location);
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    /**
     * Returns null when the client is not connected or location permission is missing.
     */
    public Location getLastKnownLocation() {
        if (this.client != null && this.client.isConnected()) {
            try {
                return LocationServices.FusedLocationApi.getLastLocation(this.client);
            } catch (SecurityException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Optional extension of LocationListener for callers that need the first cached fix and
     * permission failures reported separately.
     */
    public interface LocationResultListener extends LocationListener {
        void onLocationResult(Location location);

        void onPermissionDenied();
    }
}
