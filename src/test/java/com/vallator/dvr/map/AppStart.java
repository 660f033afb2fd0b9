package com.vallator.dvr.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app's screens under Robolectric, the app's host here, and saves a screenshot of each
 * under target/. Not part of the test run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }

    @Test
    public void offlineMaps() throws Exception {
        MKOfflineMap.put(DownCityFragTest.city(131, "Beijing", 500000, 100, 0, true));
        MKOfflineMap.put(DownCityFragTest.city(289, "Shanghai", 35651584, 100, 0, false));
        MKOfflineMap.put(DownCityFragTest.city(340, "Shenzhen", 20971520, 42, MKOLUpdateElement.DOWNLOADING, false));
        MKOfflineMap.put(DownCityFragTest.city(257, "Guangzhou", 31457280, 7, MKOLUpdateElement.PAUSED, false));
        screenshot(Robolectric.buildActivity(BaiduMapOffActivity.class).setup().get(), "offline-maps");
    }
}
