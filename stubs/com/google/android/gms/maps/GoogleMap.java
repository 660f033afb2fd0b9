/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the renderer runs only through Google
 * Play services on a phone and never hands out a map here. Only what the app calls; the GoogleMap
 * keeps what was drawn and where the camera is, so that it can be read.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the polylines and markers drawn on it and the camera's position.
 */
public class GoogleMap {

    private final UiSettings uiSettings = new UiSettings();

    private final List<PolylineOptions> polylines = new ArrayList<>();

    private final List<Marker> markers = new ArrayList<>();

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The phone's position is not shown on a map that is not rendered.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Returns nothing here, where Google Maps returns the Polyline it has drawn.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.cameraPosition;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void clear() {
        polylines.clear();
        markers.clear();
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    public List<Marker> getMarkers() {
        return markers;
    }
}
