/*
 * Holds the app-wide cache path, built once when the class is first loaded.
 */
package com.vallator.dvr.constant;

import android.os.Environment;

public class AppConstants {

    /**
     * The app's cached copies of videos and their tracks, on the phone's storage.
     */
    public static final String LOCAL_CACHE_DIR = Environment.getExternalStorageDirectory() + "/DVR/cache";
}
