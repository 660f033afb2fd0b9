/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the renderer runs only through Google
 * Play services on a phone and never hands out a map here. Only what the app calls; the GoogleMap
 * keeps what was drawn and where the camera is, so that it can be read.
 */
package com.google.android.gms.maps;

/**
 * Gestures have no effect on a map that is not rendered.
 */
public class UiSettings {

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
