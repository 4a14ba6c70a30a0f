// Stands in for the Maps SDK v3 UiSettings (not served): keeps the map's gesture and control switches.
package com.google.android.libraries.maps;

public final class UiSettings {
    private boolean compass = true, rotate = true, zoom = true, scroll = true, tilt = true;
    private boolean mapToolbar = true, indoorLevelPicker = true, myLocationButton = true;

    public void setAllGesturesEnabled(boolean enabled) {
        rotate = zoom = scroll = tilt = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPicker = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoom;
    }

    public boolean isScrollGesturesEnabled() {
        return scroll;
    }
}
