/*
 * Stand-in for the dashcam's own Wi-Fi library (dvr.oneed.com.ait_wifi_lib), which no registry
 * serves. DeviceApi is the camera itself, which is not here: a plain stand-in that logs each
 * command it is given and answers it as the camera would, onResponse then onAfter, on the main
 * thread.
 */
package dvr.oneed.com.ait_wifi_lib.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhy.http.okhttp.callback.StringCallback;

public class DeviceApi {

    private static final String TAG = "DeviceApi";

    private static DeviceApi instance;

    public static DeviceApi getInstance() {
        if (instance == null) {
            instance = new DeviceApi();
        }
        return instance;
    }

    public void deleteFile(Context context, String fileName, StringCallback callback) {
        answer("delete " + fileName, callback);
    }

    public void switchToPreview(Context context, StringCallback callback) {
        answer("preview", callback);
    }

    private void answer(String command, final StringCallback callback) {
        Log.i(TAG, command);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse("OK");
                callback.onAfter();
            }
        });
    }
}
