// Stands in for the Maps SDK v3 OnMapReadyCallback (not served).
package com.google.android.libraries.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
