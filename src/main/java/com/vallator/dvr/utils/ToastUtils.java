/*
 * Shows a toast at once; duration is passed straight to Toast.makeText.
 */
package com.vallator.dvr.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
