/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the renderer runs only through Google
 * Play services on a phone and never hands out a map here. Only what the app calls; the GoogleMap
 * keeps what was drawn and where the camera is, so that it can be read.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * A plain view in the map's place. It takes the screen's lifecycle calls, logging each, and hands
 * its GoogleMap to getMapAsync on the main thread.
 */
public class MapView extends FrameLayout {

    private static final String TAG = "MapView";

    private final GoogleMap googleMap = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(googleMap);
            }
        });
    }

    /**
     * These lifecycle methods only log, and getMapAsync hands out the map whether or not onCreate
     * was called, whereas Google Maps' MapView needs onCreate forwarded before it makes its map.
     */
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
    }
}
