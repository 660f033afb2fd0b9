/*
 * Drives the video-with-map screen through real activity lifecycles. It covers the pager of local
 * or camera videos, the NMEA track drawn on the map as a video plays, deletion, and the buttons
 * that leave the camera's Wi-Fi. Each test writes empty video files and tracks, then opens the
 * activity with the list as an intent extra. It advances the main looper by chosen times so
 * playback progress, map callbacks and delayed redraws happen in order. The map is captured
 * through getMapAsync, and files written outside the temporary folder are removed after each test.
 */
package com.vallator.dvr.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.vallator.dvr.R;
import com.vallator.dvr.app.DvrApp;
import com.vallator.dvr.constant.AppConstants;
import com.vallator.dvr.event.DeleteEvent;
import com.vallator.dvr.ui.activity.VideoEditActivity;
import com.vallator.dvr.ui.device.UdpService;
import com.vallator.dvr.ui.widget.JCVideoPlayerStandard_map;

import dvr.oneed.com.ait_wifi_lib.bean.FileBrowser;
import dvr.oneed.com.ait_wifi_lib.config.WifiConfig;
import dvr.oneed.com.ait_wifi_lib.util.SpUtils;
import dvr.oneed.com.ait_wifi_lib.util.WifiUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoMapDetailsActivityTest {

    /** Six points a minute of video, 10 s each; the fourth is at 23.2 knots, 43 km/h. */
    static final String[] TRACK = new String[6];

    static {
        for (int i = 0; i < TRACK.length; i++) {
            // Sentence i carries time 1200i0.00 and latitude 22°(30+i)', so the track runs north
            // from 22.5° to about 22.5833° along 114°03' east. The fourth speed is 23.2 knots ×
            // 1.852 = 42.97 km/h, shown as 43; the others are 10 knots = 18.52 km/h.
            TRACK[i] = "$GPRMC,1200" + i + "0.00,A,22" + (30 + i) + ".0000,N,11403.0000,E,"
                    + (i == 3 ? "23.2" : "10.0") + ",0.0,010120,,,A*00";
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    private final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Kept so a test can drive later lifecycle steps such as pause, stop and destroy.
     */
    private ActivityController<VideoMapDetailsActivity> controller;

    private VideoMapDetailsActivity activity;

    /**
     * Set by onDelete while this test object is registered on the EventBus.
     */
    private DeleteEvent deleteEvent;

    private GoogleMap map;

    /** Videos V0.MP4, V1.MP4, ... in dir, each a minute long to the player. */
    static ArrayList<FileBrowser> videos(File dir, int count) throws IOException {
        ArrayList<FileBrowser> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            FileBrowser video = new FileBrowser();
            // Each video gets an empty file, so a delete has something to remove. Its path is also
            // registered with a 60 000 ms duration and no preparation delay, which is what the
            // player reports.
            video.fileName = "V" + i + ".MP4";
            video.filePath = new File(dir, video.fileName).getPath();
            dir.mkdirs();
            new File(video.filePath).createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.filePath),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            list.add(video);
        }
        return list;
    }

    static String writeTrack(String videoName, String... sentences) throws IOException {
        // A track sits in the GPS folder under the video's name with ".MP4" swapped for ".NMEA".
        // Its sentences are joined by newlines, and the path is returned for direct loading.
        File track = new File(WifiConfig.GPS_DIR, videoName.replace(".MP4", ".NMEA"));
        track.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(track)) {
            writer.write(String.join("\n", sentences));
        }
        return track.getPath();
    }

    private void open(List<FileBrowser> videos, int position, String dir) {
        // The list is copied into an ArrayList so the extra has the same class whatever List is
        // passed.
        Intent intent = new Intent(app, VideoMapDetailsActivity.class)
                .putExtra("localMediaFileList", new ArrayList<>(videos))
                .putExtra("video_position", position)
                .putExtra("dir", dir);
        controller = Robolectric.buildActivity(VideoMapDetailsActivity.class, intent).setup();
        activity = controller.get();
        // getMapAsync only queues its callback; idling the looper afterwards lets it run, so map
        // is set by the time open returns.
        activity.mapView.getMapAsync(googleMap -> map = googleMap);
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.view_pager);
    }

    /** The player of the page opened first. */
    private JCVideoPlayerStandard_map firstPlayer() {
        return (JCVideoPlayerStandard_map) pager().getChildAt(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Presses the positive button of the latest dialog and runs what that posts.
     */
    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
    }

    private void joinDeviceWifi(String cameraMode) {
        // Stores the camera SSID and mode the app reads from its preferences. It then makes the
        // WifiManager report a connection to that SSID with Wi-Fi on, so the screen sees the
        // camera's network.
        app.getSharedPreferences(SpUtils.NAME, 0).edit().putString(WifiUtils.KEY_DEVICE_SSID, "DVR-CAM")
                .putString("c_model", cameraMode).commit();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("DVR-CAM");
        shadowOf(wifiManager).setConnectionInfo(info);
        wifiManager.setWifiEnabled(true);
    }

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Coordinates must agree to 1e-9 degrees, close to exact equality.
     */
    private static void assertAt(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    @After
    public void removeFiles() {
        // These folders lie outside the TemporaryFolder, so tracks, share files and cache copies
        // written there would otherwise carry over to the next test. listFiles is null for a
        // folder never made.
        for (String dir : new String[] {WifiConfig.GPS_DIR, WifiConfig.SHARE_DIR, AppConstants.LOCAL_CACHE_DIR}) {
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    @Subscribe
    public void onDelete(DeleteEvent event) {
        deleteEvent = event;
    }

    @Test
    public void opensOnTheChosenVideo() throws IOException {
        // Position 2 is the third of ten, so the 1-based indicator reads "3/10".
        open(videos(folder.getRoot(), 10), 2, null);
        assertEquals(2, pager().getCurrentItem());
        assertEquals("3/10", text(R.id.tv_page_indicator));
        assertEquals(View.GONE, activity.findViewById(R.id.ib_share).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ib_publish).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_cut).getVisibility());
        assertNotNull(activity.trackMapManager);
    }

    @Test
    public void pagingFollowsTheVideoAndStopsPlayback() throws IOException {
        List<FileBrowser> videos = videos(folder.getRoot(), 3);
        open(videos, 0, null);
        JCVideoPlayerStandard_map player = firstPlayer();
        // Clicking the player starts playback, which hides its thumbnail. Leaving the page must
        // stop it and bring the thumbnail back, and cut then acts on the current video, the third.
        player.performClick();
        idle(Duration.ZERO);
        assertEquals(View.GONE, player.thumbImageView.getVisibility());
        pager().setCurrentItem(2, false);
        assertEquals("3/3", text(R.id.tv_page_indicator));
        assertEquals(View.VISIBLE, player.thumbImageView.getVisibility());
        click(R.id.ib_cut);
        assertEquals(videos.get(2).filePath, shadowOf(activity).getNextStartedActivity().getStringExtra("inPath"));
    }

    @Test
    public void playingFollowsTheTrackOnTheMap() throws IOException {
        writeTrack("V0.MP4", TRACK);
        open(videos(folder.getRoot(), 1), 0, null);
        firstPlayer().performClick();
        // At 1.5 s after the click nothing is drawn yet. By 2.5 s the six-point line is, and the
        // camera centres between the first and last latitudes: (22.5 + 22.5833) / 2 ≈ 22.5417.
        idle(Duration.ofMillis(1500));
        assertTrue(map.getPolylines().isEmpty());
        idle(Duration.ofMillis(1000));
        assertEquals(6, map.getPolylines().get(0).getPoints().size());
        LatLng middle = map.getCameraPosition().target;
        assertEquals(22.5417, middle.latitude, 1e-4);

        // About 34.5 s in, inside the fourth 10 s slice, the marker sits on the fourth point and
        // the speed reads 43 km/h.
        idle(Duration.ofSeconds(32));
        assertAt(activity.trackMapManager.locationList.get(3), map.getMarkers().get(0).getPosition());
        assertEquals("43 km/h", text(R.id.show_map_info));

        // Pausing keeps the marker for at least 0.5 s. By 1.5 s the marker is gone and the camera
        // is back on the line's middle, while the line stays.
        firstPlayer().performClick();
        idle(Duration.ofMillis(500));
        assertEquals(1, map.getMarkers().size());
        idle(Duration.ofMillis(1000));
        assertTrue(map.getMarkers().isEmpty());
        assertAt(middle, map.getCameraPosition().target);
        assertEquals(1, map.getPolylines().size());
    }

    @Test
    public void aTrackStartedBeforeTheMapIsReadyIsDrawnOnceItIs() throws IOException {
        writeTrack("V0.MP4", TRACK);
        Intent intent = new Intent(app, VideoMapDetailsActivity.class)
                .putExtra("localMediaFileList", videos(folder.getRoot(), 1));
        // Only create() runs, so the map callback has not fired and there is no track manager yet.
        // The video start reported now must still produce the line once idling lets the map
        // arrive.
        activity = Robolectric.buildActivity(VideoMapDetailsActivity.class, intent).create().get();
        activity.mapView.getMapAsync(googleMap -> map = googleMap);
        assertNull(activity.trackMapManager);
        // The player reports playback before the map's callback has run.
        activity.onVideoStart();
        idle(Duration.ofMillis(2500));
        assertEquals(6, map.getPolylines().get(0).getPoints().size());
    }

    @Test
    public void aShortTrackCentresTheMapOnThePhonesLatestFix() throws IOException {
        DvrApp dvrApp = (DvrApp) app;
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        // The app started without the location permission: it stores nothing.
        shadowOf(locationManager).simulateLocation(fix);
        idle(Duration.ZERO);
        assertEquals(0, dvrApp.latitude, 0);

        // With it, from its start, the latest fix.
        shadowOf(dvrApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        dvrApp.onCreate();
        shadowOf(locationManager).simulateLocation(fix);
        // With only three points no line is drawn, and the camera centres on the phone's fix
        // instead.
        writeTrack("V0.MP4", TRACK[0], TRACK[1], TRACK[2]);
        open(videos(folder.getRoot(), 1), 0, null);
        firstPlayer().performClick();
        idle(Duration.ofMillis(2500));
        assertTrue(map.getPolylines().isEmpty());
        assertAt(new LatLng(31.2, 121.5), map.getCameraPosition().target);
    }

    @Test
    public void aVideoWithoutATrackLeavesTheMapAlone() throws IOException {
        open(videos(folder.getRoot(), 1), 0, null);
        firstPlayer().performClick();
        // After 20 s the video is playing, yet with no track file the map keeps its default (0, 0)
        // camera, shows no line or marker, and the speed text is empty.
        idle(Duration.ofSeconds(20));
        assertEquals(View.GONE, firstPlayer().thumbImageView.getVisibility());
        assertTrue(map.getPolylines().isEmpty());
        assertTrue(map.getMarkers().isEmpty());
        assertAt(new LatLng(0, 0), map.getCameraPosition().target);
        assertEquals("", text(R.id.show_map_info));
    }

    @Test
    public void deletingLocalVideosUntilNoneIsLeft() throws IOException {
        List<FileBrowser> videos = videos(folder.getRoot(), 3);
        File cache = new File(AppConstants.LOCAL_CACHE_DIR);
        // Cached copies of the middle video and its track are made so the delete can be shown to
        // remove them too.
        cache.mkdirs();
        File cacheCopy = new File(cache, "V1.MP4");
        File cachedTrack = new File(cache, "V1.NMEA");
        cacheCopy.createNewFile();
        cachedTrack.createNewFile();
        FileBrowser middle = videos.get(1);
        open(videos, 1, null);
        // Registered only around the delete, and unregistered in finally so a failing click cannot
        // leave this test object subscribed.
        EventBus.getDefault().register(this);
        try {
            click(R.id.ib_delete);
            confirm();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertFalse(new File(middle.filePath).exists());
        assertFalse(cacheCopy.exists());
        assertFalse(cachedTrack.exists());
        // The event carries the very FileBrowser passed in, checked by identity. With the middle
        // of three gone, the screen shows the second of two, which was the third.
        assertTrue(deleteEvent.fileBrowser == middle);
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("2/2", text(R.id.tv_page_indicator));

        // Deleting while videos remain keeps the screen open; deleting the last one finishes it.
        click(R.id.ib_delete);
        confirm();
        assertFalse(activity.isFinishing());
        click(R.id.ib_delete);
        confirm();
        assertTrue(activity.isFinishing());
        assertFalse(new File(videos.get(0).filePath).exists());
    }

    @Test
    public void deletingADeviceVideoAsksTheCameraFirst() throws IOException {
        File shareDir = new File(WifiConfig.SHARE_DIR);
        List<FileBrowser> videos = videos(shareDir, 2);
        File cacheCopy = new File(AppConstants.LOCAL_CACHE_DIR, "V0.MP4");
        cacheCopy.getParentFile().mkdirs();
        cacheCopy.createNewFile();
        // Passing the share folder as dir opens these as camera videos. The delete is then
        // expected to log a request to the camera under "DeviceApi", as well as removing the local
        // file and its cached copy.
        open(videos, 0, WifiConfig.SHARE_DIR);
        click(R.id.ib_delete);
        confirm();
        assertTrue(logged("DeviceApi", "delete /SD/Share/F/V0.MP4"));
        assertFalse(new File(shareDir, "V0.MP4").exists());
        assertFalse(cacheCopy.exists());
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals("1/1", text(R.id.tv_page_indicator));
    }

    @Test
    public void offlineMapsButtonLeavesTheDeviceWifi() throws IOException {
        joinDeviceWifi("m_preview");
        open(videos(folder.getRoot(), 1), 0, null);
        // Confirming must turn Wi-Fi off, stop UdpService and start the offline-map screen.
        click(R.id.ib_baidu_download);
        confirm();
        assertFalse(wifiManager.isWifiEnabled());
        assertEquals(UdpService.class.getName(),
                shadowOf((android.app.Application) app).getNextStoppedService().getComponent().getClassName());
        assertEquals(BaiduMapOffActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publishSwitchesAPlayingCameraToPreviewBeforeLeavingItsWifi() throws IOException {
        joinDeviceWifi("m_playback");
        open(videos(folder.getRoot(), 1), 0, null);
        // In playback mode the camera is first told to switch to preview, and Wi-Fi goes off only
        // after the looper runs. When the camera is already in preview, Wi-Fi goes off at once.
        click(R.id.ib_publish);
        assertTrue(logged("DeviceApi", "preview"));
        assertTrue(wifiManager.isWifiEnabled());
        idle(Duration.ZERO);
        assertFalse(wifiManager.isWifiEnabled());
        assertNotNull(shadowOf((android.app.Application) app).getNextStoppedService());

        joinDeviceWifi("m_preview");
        click(R.id.ib_publish);
        assertFalse(wifiManager.isWifiEnabled());
    }

    @Test
    public void cutOpensTheEditorWhoseCloseClosesThisScreen() throws IOException {
        List<FileBrowser> videos = videos(folder.getRoot(), 1);
        open(videos, 0, null);
        click(R.id.ib_cut);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("local_from", edit.getStringExtra("from"));
        // The editor is built from the started intent; finishing and destroying it is what makes
        // this screen finish too.
        ActivityController<VideoEditActivity> editor = Robolectric.buildActivity(VideoEditActivity.class, edit).setup();
        assertFalse(activity.isFinishing());
        editor.get().finish();
        editor.pause().stop().destroy();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseDropsAPendingRedrawAndTheMapGetsTheLifecycle() throws IOException {
        writeTrack("V0.MP4", TRACK);
        open(videos(folder.getRoot(), 1), 0, null);
        assertTrue(logged("MapView", "onResume"));
        firstPlayer().performClick();
        // Pausing 0.5 s into playback drops the redraw that would otherwise appear by 2.5 s, so
        // none appears even 2 s later.
        idle(Duration.ofMillis(500));
        controller.pause();
        idle(Duration.ofSeconds(2));
        assertTrue(map.getPolylines().isEmpty());
        activity.onLowMemory();
        // The map view must receive onLowMemory and onDestroy, and destroy must unregister the
        // activity from the EventBus.
        assertTrue(logged("MapView", "onLowMemory"));
        controller.stop().destroy();
        assertTrue(logged("MapView", "onDestroy"));
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void nmeaReaderKeepsOnlySentencesWithAFix() throws IOException {
        // Of five sentences only two survive: GGA is not RMC, status V has no fix, and "bad" is no
        // latitude. The southern, western one gives −(33 + 30/60) = −33.5 and −(70 + 30/60) =
        // −70.5, with its empty speed read as 0. The last gives 10 knots × 1.852 = 18.52 km/h.
        String path = writeTrack("T.MP4",
                "$GPGGA,120000.00,2230.0000,N,11403.0000,E,1,08,0.9,10.0,M,,M,,*00",
                "$GPRMC,120001.00,V,2230.0000,N,11403.0000,E,5.0,0.0,010120,,,N*00",
                "$GNRMC,120002.00,A,3330.0000,S,07030.0000,W,,0.0,010120,,,A*00",
                "$GPRMC,120003.00,A,bad,N,11403.0000,E,5.0,0.0,010120,,,A*00",
                "$GPRMC,120004.00,A,2230.0000,N,11403.0000,E,10.0,0.0,010120,,,A*00");
        TrackMapManager manager = new TrackMapManager(app, null, null);
        manager.loadGpsFile(path);
        assertEquals(2, manager.locationList.size());
        assertAt(new LatLng(-33.5, -70.5), manager.locationList.get(0));
        assertEquals(0, manager.getGpsInfoList().get(0).getSpeed(), 1e-9);
        assertEquals(18.52, manager.getGpsInfoList().get(1).getSpeed(), 1e-9);
    }

    @Test
    public void progressOutsideOneToHundredIsIgnoredAndTheSpeedHoldsAtItsLastEntry() throws IOException {
        open(videos(folder.getRoot(), 1), 0, null);
        activity.trackMapManager.loadGpsFile(writeTrack("V0.MP4", TRACK));
        // Percentages 0 and 101 fall outside 1 to 100 and must place no marker.
        activity.onProgress(0, 0, 30000, 60000);
        activity.onProgress(101, 0, 30000, 60000);
        assertTrue(map.getMarkers().isEmpty());
        // A seventh point is added by hand, and at 99% the marker is expected on it. The speed
        // list still has six entries, so the speed holds at the last one: 10 knots = 18.52 km/h,
        // shown as 19.
        activity.trackMapManager.locationList.add(new LatLng(22.6, 114.1));
        activity.onProgress(99, 0, 59000, 60000);
        assertAt(new LatLng(22.6, 114.1), map.getMarkers().get(0).getPosition());
        assertEquals("19 km/h", text(R.id.show_map_info));
    }
}
