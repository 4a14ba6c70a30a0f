// Stands in for the Maps SDK v3 Circle (not served): a circle the map keeps, with its radius (the placeholder
// draws no circles, so showing or hiding one changes nothing).
package com.google.android.libraries.maps.model;

public final class Circle {
    private final double radius;

    public Circle(CircleOptions options) {
        radius = options.radius;
    }

    public double getRadius() {
        return radius;
    }

    public void setVisible(boolean visible) {
    }
}
