// Stands in for the Maps SDK v3 Marker (not served): a marker the map keeps, with the title and snippet its
// placeholder row shows (the placeholder has no info windows to hide).
package com.google.android.libraries.maps.model;

public final class Marker {
    private final String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        title = options.title;
        snippet = options.snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void hideInfoWindow() {
    }
}
