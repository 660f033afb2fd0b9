/*
 * Stand-in for the dashcam's own Wi-Fi library (dvr.oneed.com.ait_wifi_lib), which no registry
 * serves. Only the members the app calls.
 */
package dvr.oneed.com.ait_wifi_lib.util;

import android.content.Context;

/**
 * The library's settings, in the shared preferences named "config".
 */
public class SpUtils {

    public static final String NAME = "config";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
