// Stands in for the Maps SDK v3 LocationSource (not served): where the map's my-location comes from.
package com.google.android.libraries.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
