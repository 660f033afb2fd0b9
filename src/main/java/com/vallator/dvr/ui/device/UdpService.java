/*
 * Binding to this service yields a null binder, so it can only be started, not bound.
 */
package com.vallator.dvr.ui.device;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The link to the camera. Its work is not in this code.
 */
public class UdpService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
