/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the renderer runs only through Google
 * Play services on a phone and never hands out a map here. Only what the app calls; the GoogleMap
 * keeps what was drawn and where the camera is, so that it can be read.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();

    public PolylineOptions addAll(Iterable<LatLng> latLngs) {
        for (LatLng latLng : latLngs) {
            points.add(latLng);
        }
        return this;
    }

    /**
     * The line's look is not kept: nothing is rendered.
     */
    public PolylineOptions color(int color) {
        return this;
    }

    /**
     * The width is dropped too, where Google Maps keeps it for getWidth.
     */
    public PolylineOptions width(float width) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
