/*
 * Stand-in for the dashcam's own Wi-Fi library (dvr.oneed.com.ait_wifi_lib), which no registry
 * serves. Only the members the app calls.
 */
package dvr.oneed.com.ait_wifi_lib.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {

    /**
     * The setting that holds the SSID of the camera's Wi-Fi.
     */
    public static final String KEY_DEVICE_SSID = "device_ssid";

    /**
     * True when the Wi-Fi is on and connected to the camera's network.
     */
    public static boolean isDeviceWifiConnected(WifiManager wifiManager, Context context) {
        WifiInfo info = wifiManager.getConnectionInfo();
        String deviceSsid = SpUtils.getString(context, KEY_DEVICE_SSID, "");
        return wifiManager.isWifiEnabled() && info != null && info.getSSID() != null
                && !deviceSsid.isEmpty() && info.getSSID().replace("\"", "").equals(deviceSsid);
    }

    public static void setWifiEnabled(WifiManager wifiManager, Context context, boolean enabled) {
        wifiManager.setWifiEnabled(enabled);
    }
}
