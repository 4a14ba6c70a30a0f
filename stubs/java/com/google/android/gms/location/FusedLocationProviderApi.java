// Stands in for Play services' FusedLocationProviderApi, taking the place of the served one: the fused location
// calls the app makes, answered from Android's LocationManager (see LocationServices).
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);

    Location getLastLocation(GoogleApiClient client);
}
