/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the renderer runs only through Google
 * Play services on a phone and never hands out a map here. Only what the app calls; the GoogleMap
 * keeps what was drawn and where the camera is, so that it can be read.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
