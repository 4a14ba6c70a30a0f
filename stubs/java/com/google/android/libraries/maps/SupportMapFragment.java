// Stands in for the Maps SDK v3 SupportMapFragment (not served): a Fragment whose view is a plain placeholder
// listing the map's markers (title and snippet; a click opens the marker's info window action). The map is
// handed to getMapAsync callbacks on the main thread once the view exists.
package com.google.android.libraries.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;
    private LinearLayout markerList;

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        deliver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap();
        }
        ScrollView scroll = new ScrollView(inflater.getContext());
        markerList = new LinearLayout(inflater.getContext());
        markerList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(markerList);
        map.onMarkersChanged = this::showMarkers;
        showMarkers();
        return scroll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        markerList = null;
        if (map != null) {
            map.onMarkersChanged = null;
        }
    }

    private void deliver() {
        if (map == null || getView() == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            List<OnMapReadyCallback> ready = new ArrayList<>(pending);
            pending.clear();
            for (OnMapReadyCallback callback : ready) {
                callback.onMapReady(map);
            }
        });
    }

    private void showMarkers() {
        if (markerList == null) {
            return;
        }
        markerList.removeAllViews();
        for (final Marker marker : map.getMarkers()) {
            TextView row = new TextView(markerList.getContext());
            row.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            row.setPadding(24, 16, 24, 16);
            row.setOnClickListener(v -> map.clickInfoWindow(marker));
            markerList.addView(row);
        }
    }
}
