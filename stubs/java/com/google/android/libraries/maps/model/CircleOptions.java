// Stands in for the Maps SDK v3 CircleOptions (not served).
package com.google.android.libraries.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    int strokeColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radiusInMeters) {
        this.radius = radiusInMeters;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }
}
