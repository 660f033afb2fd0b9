/*
 * Stand-in for the dashcam's own Wi-Fi library (dvr.oneed.com.ait_wifi_lib), which no registry
 * serves. Only the members the app calls.
 */
package dvr.oneed.com.ait_wifi_lib.config;

import android.os.Environment;

/**
 * Folders on the phone's storage: the copies of the camera's share folder, and the videos' GPS
 * tracks.
 */
public class WifiConfig {

    public static final String SHARE_DIR = Environment.getExternalStorageDirectory() + "/DVR/Share";

    public static final String GPS_DIR = Environment.getExternalStorageDirectory() + "/DVR/GPS";
}
