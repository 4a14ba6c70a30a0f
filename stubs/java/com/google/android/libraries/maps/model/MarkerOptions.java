// Stands in for the Maps SDK v3 MarkerOptions (not served): the title and snippet reach the marker; the
// placeholder list has no positions.
package com.google.android.libraries.maps.model;

public final class MarkerOptions {
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
