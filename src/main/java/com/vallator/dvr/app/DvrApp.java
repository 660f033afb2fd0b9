package com.vallator.dvr.app;

import android.app.Application;

/**
 * The app, with its stored position.
 */
public class DvrApp extends Application {

    private static DvrApp instance;

    public double latitude;

    public double longitude;

    public static DvrApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
