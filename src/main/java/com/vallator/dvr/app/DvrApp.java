/*
 * Starts GPS updates once, when the process starts, and keeps the latest fix in public fields that
 * any code reads through getInstance.
 */
package com.vallator.dvr.app;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * The app, with its stored position: the phone's latest GPS fix, kept from the app's start while
 * it holds the location permission.
 */
public class DvrApp extends Application implements LocationListener {

    private static DvrApp instance;

    public double latitude;

    public double longitude;

    public static DvrApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance returns null only before the application's
        // onCreate has run.
        instance = this;
        // Checked only here: a permission granted later brings no updates until the process starts
        // again, and latitude and longitude stay 0 until a first fix.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                    .requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    // Abstract on phones before Android 11: the platform calls them there.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
