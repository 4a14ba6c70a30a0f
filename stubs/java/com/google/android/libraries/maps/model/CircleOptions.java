// Stands in for the Maps SDK v3 CircleOptions (not served): only the radius reaches the circle; the placeholder
// draws no circles, so their centre and colour go nowhere.
package com.google.android.libraries.maps.model;

public final class CircleOptions {
    double radius;

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radiusInMeters) {
        this.radius = radiusInMeters;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }
}
