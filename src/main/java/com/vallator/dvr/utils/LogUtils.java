/*
 * Sends debug and info messages to the Android log, all under the one tag held in TAG.
 */
package com.vallator.dvr.utils;

import android.util.Log;

/**
 * The app's messages to the Android log.
 */
public class LogUtils {

    public static final String TAG = "DVR";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
