/*
 * Renders two screens with Robolectric's native graphics and writes each as a PNG. One is the
 * offline-map list built over four seeded cities. The other is the video-with-map screen built
 * over a folder of real videos and their NMEA tracks. Both tests supply their data before the
 * activity is built, then draw the laid-out decor view through screenshot.
 */
package com.vallator.dvr.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.vallator.dvr.R;

import dvr.oneed.com.ait_wifi_lib.bean.FileBrowser;
import dvr.oneed.com.ait_wifi_lib.config.WifiConfig;

import java.io.File;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app's screens under Robolectric, the app's host here, and saves a screenshot of each
 * under target/. Not part of the test run: mvn -B test -Dtest=AppStart [-Dvideos=FOLDER]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * The activity must already be set up, because the decor's laid-out width and height size the
     * bitmap. The quality 100 is ignored for lossless PNG, and target/ is resolved from the
     * working directory.
     */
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
        // The four cities cover each row kind: finished with an update, finished and latest,
        // downloading at 42%, and paused at 7%. They are registered before the activity is built,
        // so its first listing includes them.
        MKOfflineMap.put(DownCityFragTest.city(131, "Beijing", 500000, 100, 0, true));
        MKOfflineMap.put(DownCityFragTest.city(289, "Shanghai", 35651584, 100, 0, false));
        MKOfflineMap.put(DownCityFragTest.city(340, "Shenzhen", 20971520, 42, MKOLUpdateElement.DOWNLOADING, false));
        MKOfflineMap.put(DownCityFragTest.city(257, "Guangzhou", 31457280, 7, MKOLUpdateElement.PAUSED, false));
        screenshot(Robolectric.buildActivity(BaiduMapOffActivity.class).setup().get(), "offline-maps");
    }

    /**
     * The videos (*.MP4) of the folder given as -Dvideos, each a minute long to the player, with
     * the .NMEA track beside each put into the GPS folder. The first is played.
     */
    @Test
    public void videoWithTrack() throws Exception {
        File dir = new File(System.getProperty("videos", "src/test/resources/sample-videos"));
        // Only names ending in .MP4, in any letter case, are taken; sorting by name fixes which
        // video comes first and is played.
        File[] files = dir.listFiles((folder, name) -> name.toUpperCase().endsWith(".MP4"));
        Arrays.sort(files);
        new File(WifiConfig.GPS_DIR).mkdirs();
        ArrayList<FileBrowser> videos = new ArrayList<>();
        for (File file : files) {
            FileBrowser video = new FileBrowser();
            video.fileName = file.getName();
            video.filePath = file.getPath();
            // The player reports the registered 60 000 ms duration for this path, whatever the
            // file really holds.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.filePath),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            // The track is found by swapping ".MP4" for ".NMEA" in the name. It is copied into the
            // GPS folder the screen reads tracks from, replacing any older copy.
            File track = new File(dir, video.fileName.replace(".MP4", ".NMEA"));
            if (track.exists()) {
                Files.copy(track.toPath(), new File(WifiConfig.GPS_DIR, track.getName()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
            videos.add(video);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMapDetailsActivity.class)
                .putExtra("localMediaFileList", videos)
                .putExtra("video_position", 0);
        VideoMapDetailsActivity activity = Robolectric.buildActivity(VideoMapDetailsActivity.class, intent)
                .setup().get();
        // Running the main looper first lets the pager build its pages. Clicking the first page's
        // player starts playback, and 15 s of simulated time let the track draw and the marker
        // move before the screenshot.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) activity.findViewById(R.id.view_pager)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        System.out.println(videos.size() + " videos; the first one's track: "
                + activity.trackMapManager.locationList.size() + " points");
        screenshot(activity, "video-track");
    }
}
