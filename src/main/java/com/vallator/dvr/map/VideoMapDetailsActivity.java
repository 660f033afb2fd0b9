/*
 * Shows the passed-in video files in a pager, one player per page. A map draws the playing video's
 * GPS track, and a speed readout follows playback. The map arrives asynchronously: onMapReady
 * creates the TrackMapManager, and until then onVideoStart, onProgress and the handler skip their
 * work. A flag lets a video that started earlier load its track once the map is ready. Toolbar
 * buttons delete the current file locally or on the connected device, open video editing, or drop
 * the device Wi-Fi and open the offline-map screen. Deletes are posted on EventBus, and a
 * LocalFromEvent carrying "local_from" closes the screen.
 */
package com.vallator.dvr.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;
import com.vallator.dvr.BaseActivity;
import com.vallator.dvr.R;
import com.vallator.dvr.app.DvrApp;
import com.vallator.dvr.constant.AppConstants;
import com.vallator.dvr.event.DeleteEvent;
import com.vallator.dvr.event.LocalFromEvent;
import com.vallator.dvr.ui.activity.VideoEditActivity;
import com.vallator.dvr.ui.device.UdpService;
import com.vallator.dvr.ui.widget.JCVideoPlayerStandard_map;
import com.vallator.dvr.utils.FileUtils;
import com.vallator.dvr.utils.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dvr.oneed.com.ait_wifi_lib.bean.FileBrowser;
import dvr.oneed.com.ait_wifi_lib.config.WifiConfig;
import dvr.oneed.com.ait_wifi_lib.http.DeviceApi;
import dvr.oneed.com.ait_wifi_lib.util.SpUtils;
import dvr.oneed.com.ait_wifi_lib.util.WifiUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoMapDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        OnMapReadyCallback, JCVideoPlayerStandard_map.VideoListener {
    MapPagerAdapter pagerAdapter;

    private ImageButton proofButton;

    private ImageButton shareButton;

    private ImageButton deleteButton;

    private ImageButton baiduDownloadButton;

    private ViewPager viewPager;

    private List<FileBrowser> fileList;//全部文件列表

    /**
     * The pager's current item as last read in onPageScrolled; after a delete the pager is moved
     * back to it.
     */
    private int currentPosition;

    /**
     * The file that toolbar actions apply to. It starts at the intent position and then follows
     * the pager through onPageScrolled.
     */
    private FileBrowser currentFile;

    /**
     * The device directory the list came from. When null, the files are treated as local only, and
     * deletion takes the local path.
     */
    private String dirPath;

    WifiManager wifiManager;

    private int position;

    private ImageButton cutButton;

    private String fromActivity;//是本地还是网络video

    private static final int MSG_SHOW_MAP = 1;

    private GoogleMap googleMap;

    MapView mapView;

    private TextView speedView;

    TrackMapManager trackMapManager;

    /**
     * Set when onVideoStart arrives before trackMapManager exists; onMapReady checks it.
     */
    private boolean videoStartedBeforeMap;

    /**
     * With fewer than 5 track points no track is drawn, and the map is centred on the app's stored
     * position instead. trackMapManager is created in onMapReady, so before the map is ready this
     * message is dropped; onMapReady then loads the started video's track.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SHOW_MAP:
                    if (trackMapManager == null) {
                        break;
                    }
                    if (trackMapManager.locationList.size() < 5) {
                        LogUtils.debug("this is ----mapview gone-----");
                        mapView.setVisibility(View.VISIBLE);
                        trackMapManager.moveToLocation(DvrApp.getInstance().latitude,
                                DvrApp.getInstance().longitude);
                    } else {
                        LogUtils.debug("this is ----mapview show-----");
                        mapView.setVisibility(View.VISIBLE);

                        trackMapManager.drawTrack(trackMapManager.locationList);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // MapView must receive onCreate with the saved state before getMapAsync is called.
        initMap(savedInstanceState);

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.video_details_map);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any pending map message so it does not run while the activity is paused.
        handler.removeMessages(MSG_SHOW_MAP);

    }

    /**
     * The "localMediaFileList" extra must be present and "video_position" must be in range, or get
     * throws here. EventBus registration happens here and is undone in onDestroy.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        fileList = (List<FileBrowser>) intent
                .getSerializableExtra("localMediaFileList");
        // Defaults to the first file when no position is given.
        position = intent.getIntExtra("video_position", 0);
        currentFile = fileList.get(position);
        dirPath = intent.getStringExtra("dir");
        fromActivity = intent.getStringExtra("fromActivity");
        wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lifecycle events are forwarded to the MapView, as the Maps library requires.
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();

    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }


    protected void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.bmapView);

        mapView.onCreate(savedInstanceState);
        // onMapReady is called later on the main thread; until then trackMapManager stays null.
        mapView.getMapAsync(this);

        speedView = (TextView) findViewById(R.id.show_map_info);
    }

    @Override
    protected void initView() {
        initTitleBar(true, "");
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // ViewPager raises values below 1 to 1, so the neighbouring pages are still created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setPageMargin(5);
        pagerAdapter = new MapPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(this);
        viewPager.setEnabled(false);
        // The indicator is 1-based: position 0 of 3 files shows "1/3".
        if (fileList != null)
            updatePageIndicator((position + 1) + "/" + fileList.size());

        proofButton = (ImageButton) findViewById(R.id.ib_publish);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        deleteButton = (ImageButton) findViewById(R.id.ib_delete);
        baiduDownloadButton = (ImageButton) findViewById(R.id.ib_baidu_download);
        cutButton = (ImageButton) findViewById(R.id.ib_cut);
        // With no fromActivity extra, share and publish are hidden and cut is shown.
        if (TextUtils.isEmpty(fromActivity)) {
            shareButton.setVisibility(View.GONE);
            proofButton.setVisibility(View.GONE);
            cutButton.setVisibility(View.VISIBLE);
        }
        baiduDownloadButton.setOnClickListener(this);
        proofButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_delete:
                showDeleteConfirm();
                break;
            case R.id.ib_publish:
                releaseWifiAndService();
                break;
            case R.id.ib_baidu_download:
                showBaiduDownloadConfirm();
                break;
            case R.id.ib_cut:
                startVideoEdit();
                break;
            default:
                break;
        }

    }

    private void startVideoEdit() {
        Intent intent = new Intent(this, VideoEditActivity.class);
        intent.putExtra("inPath", currentFile.getFilePath());
        intent.putExtra("from", "local_from");
        startActivity(intent);
    }

    /**
     * On OK, every player is released before any file is removed. With no device directory, the
     * video, its cached copy and its cached track file (same name, ".NMEA" in place of ".MP4") are
     * deleted at once. With a device directory, the device is asked first, and local copies are
     * removed from onAfter only when no error was reported.
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.sure_delete_video));
        builder.setTitle(getString(R.string.prompt));
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        JCVideoPlayer.releaseAllVideos();
                        if (dirPath == null) {
                            FileUtils.deleteFile(AppConstants.LOCAL_CACHE_DIR
                                    + File.separator
                                    + currentFile.fileName);
                            FileUtils.deleteFile(currentFile.filePath);
                            FileUtils.deleteFile(
                                    AppConstants.LOCAL_CACHE_DIR
                                            + File.separator
                                            + currentFile.fileName.replace(
                                            ".MP4", ".NMEA"));
                            // The file is removed from the list before refreshAfterDelete, so the
                            // pager and indicator see the new count.
                            fileList.remove(currentFile);
                            refreshAfterDelete();
                            LogUtils.info("del:"
                                    + currentFile.filePath);
                        } else {
                            String fileName;
                            // Files from the share directory are addressed on the device by the
                            // "/SD/Share/F/" prefix plus the name; all others by the bare name.
                            if (WifiConfig.SHARE_DIR
                                    .equals(dirPath)) {
                                fileName = "/SD/Share/F/"
                                        + currentFile.fileName;
                            } else {
                                fileName = currentFile.fileName;
                            }
                            DeviceApi.getInstance()
                                    .deleteFile(VideoMapDetailsActivity.this,
                                            fileName, new StringCallback() {
                                                // Set in onError so that onAfter can skip the local
                                                // cleanup.
                                                private boolean failed;

                                                @Override
                                                public void onError(Call call,
                                                                    Exception e) {
                                                    failed = true;
                                                    showToast(getString(R.string.traffic_delete_notify_fail));
                                                }

                                                @Override
                                                public void onResponse(String response) {
                                                    LogUtils.info("delSingleFile onResponse="
                                                            + response);
                                                }

                                                // onAfter runs after both onResponse and onError in
                                                // this callback library. When the device delete
                                                // failed, the local copy, cache entry and page stay.
                                                @Override
                                                public void onAfter() {
                                                    super.onAfter();
                                                    if (failed) {
                                                        return;
                                                    }
                                                    FileUtils.deleteFile(
                                                            dirPath
                                                                    + File.separator
                                                                    + FileUtils
                                                                    .getFileName(currentFile.filePath));
                                                    FileUtils.deleteFile(
                                                            AppConstants.LOCAL_CACHE_DIR
                                                                    + File.separator
                                                                    + currentFile.fileName);
                                                    fileList.remove(currentFile);
                                                    refreshAfterDelete();
                                                    LogUtils.info("delSingleFile onAfter");
                                                }
                                            });
                        }

                    }
                });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }


    /**
     * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page, and
     * the pager returns to currentPosition, which now holds the following file. Deleting the
     * second of three files shows "2/2". Once no files remain, a message is shown and the activity
     * finishes.
     */
    private void refreshAfterDelete() {
        showToast(getString(R.string.rem_video_deleted));
        postDeleteEvent();
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPosition);
        updatePageIndicator((currentPosition + 1) + "/"
                + fileList.size());
        // The drawn track and speed belonged to the removed video, so both are cleared.
        trackMapManager.clear();
        speedView.setText("");

        if (fileList.size() == 0) {
            showMessage(getString(R.string.video_delete_complete));
            finish();
        }
    }

    private void showBaiduDownloadConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.update_baidu_messgae));
        builder.setTitle(getString(R.string.prompt));
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switchToBaiduMapOff();
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * 切换至百度离线地图
     */
    private void switchToBaiduMapOff() {
        // When connected to the device, its Wi-Fi is turned off and the UDP service stopped before
        // the offline-map activity opens. When not connected, the activity opens without either
        // step.
        if (WifiUtils.isDeviceWifiConnected(wifiManager, this)) {
            WifiUtils.setWifiEnabled(wifiManager,
                    getApplicationContext(), false);
            stopService(new Intent(
                    getApplicationContext(), UdpService.class));
        }
        Intent intent = new Intent(this, BaiduMapOffActivity.class);
        startActivity(intent);
    }

    /**
     * Subscribers receive the removed FileBrowser; Gson is used only to log it.
     */
    private void postDeleteEvent() {
        DeleteEvent deleteEvent = new DeleteEvent();
        deleteEvent.fileBrowser = currentFile;
        EventBus.getDefault().post(
                deleteEvent);
        LogUtils.info("notiEventDelete:"
                + new Gson().toJson(currentFile));
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
        // Keeps currentFile in step with the pager on every scroll callback; onPageSelected does
        // not set it.
        currentPosition = viewPager.getCurrentItem();
        currentFile = fileList.get(currentPosition);
    }

    @Override
    public void onPageSelected(int pagePosition) {
        LogUtils.info("currentPage=" + pagePosition);
        updatePageIndicator((pagePosition + 1) + "/" + fileList.size());
        // Stops playback whenever the page changes.
        JCVideoPlayer.releaseAllVideos();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUser(LocalFromEvent localEvent) {
        if (localEvent.from.equals("local_from")) {
            finish();
        }
    }


    /**
     * Pages are inflated fresh for each position and dropped in destroyItem; none are reused.
     */
    class MapPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FileBrowser fileBrowser = fileList.get(position);
            View view = LayoutInflater.from(VideoMapDetailsActivity.this).inflate(
                    R.layout.video_page_view_map, null);
            JCVideoPlayerStandard_map jcVideoPlayerStandard = (JCVideoPlayerStandard_map) view
                    .findViewById(R.id.video_view);


            // The track file shares the video's name in the GPS directory, with ".MP4" replaced by
            // ".NMEA", so "A.MP4" maps to "A.NMEA". The replace is case-sensitive, so names ending
            // in ".mp4" are not changed.
            String path = WifiConfig.GPS_DIR + File.separator
                    + fileBrowser.getFileName().replace(".MP4", ".NMEA");
            baiduDownloadButton.setVisibility(View.VISIBLE);
            /*
             *find the gps file
             */
            if (FileUtils.isFileExist(path)) {
                jcVideoPlayerStandard.setVideoListener(VideoMapDetailsActivity.this);
            } else {
                jcVideoPlayerStandard.setVideoListener(null);
            }
            jcVideoPlayerStandard.setUp(fileBrowser.filePath, 0,
                    getString(R.string.app_name));
            try {
                // A failure leaves the thumbnail empty.
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(fileBrowser.filePath,
                        MediaStore.Video.Thumbnails.MINI_KIND);
                jcVideoPlayerStandard.thumbImageView.setImageBitmap(thumbnail);
            } catch (Exception e) {

            }
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return fileList != null ? fileList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which
            // refreshAfterDelete relies on after a file is removed.
            return POSITION_NONE;
        }


    }

    @Override
    public void onProgress(int progress, int secondProgress, int currentTime, int duration) {
        // Maps playback time onto a track point in proportion. With 300 points, current time 30
        // and duration 60, point 150 is selected. Progress outside 1 to 100 is ignored, and so is
        // an index at or past the point count. Speed is read from the GPS info list at the same
        // index, clamped to its last entry when the list is shorter, and rounded to whole km/h.
        if (trackMapManager != null && trackMapManager.locationList != null) {
            if (progress > 100 || progress <= 0) {
                return;
            }
            int totalPoint = trackMapManager.locationList.size();
            // Uses integer arithmetic, so the index rounds down.
            int position = (currentTime * totalPoint) / duration;
            if (position < totalPoint) {
                //设置进度(步)
                trackMapManager.setProgress(position);
                if (trackMapManager.getGpsInfoList() != null) {
                    int listSize = trackMapManager.getGpsInfoList().size();
                    if (position >= listSize) {
                        position = listSize - 1;
                    }
                    int km = (int) Math.round(trackMapManager.getGpsInfoList().get(position).getSpeed());
                    speedView.setText(km + " km/h");
                }
            }
        }
    }

    /**
     * Loads the current video's track and shows the map 2 seconds later. Before onMapReady has
     * created trackMapManager, this is left to onMapReady.
     */
    @Override
    public void onVideoStart() {
        if (trackMapManager == null) {
            videoStartedBeforeMap = true;
            return;
        }
        // Uses the same track-file name mapping as MapPagerAdapter.
        String gpsFilePath = WifiConfig.GPS_DIR + File.separator
                + currentFile.getFileName().replace(".MP4", ".NMEA");

        trackMapManager.loadGpsFile(gpsFilePath);
        handler.sendEmptyMessageDelayed(MSG_SHOW_MAP, 2000);

    }

    /**
     * Replaces any pending map message with one due in 1 second.
     */
    @Override
    public void onVideoPause() {
        handler.removeMessages(MSG_SHOW_MAP);
        handler.sendEmptyMessageDelayed(MSG_SHOW_MAP, 1000);
    }

    /**
     * 断开并释放wifi资源
     */
    private void releaseWifiAndService() {
        // Does nothing unless connected to the device Wi-Fi. If the stored "c_model" value is
        // "m_playback", the device is switched to preview first. Wi-Fi is then disabled and
        // UdpService stopped in onAfter, which runs whether the request succeeded or failed. In
        // any other mode, both steps happen at once.
        String videoPath = currentFile.filePath;
        if (WifiUtils.isDeviceWifiConnected(wifiManager,
                this)) {
            if (SpUtils
                    .getString(this, "c_model",
                            "m_preview").equals("m_playback")) {
                DeviceApi
                        .getInstance()
                        .switchToPreview(DvrApp.getInstance()
                                .getApplicationContext(), new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {

                            }

                            @Override
                            public void onAfter() {
                                super.onAfter();

                                WifiUtils.setWifiEnabled(
                                        wifiManager,
                                        VideoMapDetailsActivity.this, false);
                                stopService(new Intent(
                                        VideoMapDetailsActivity.this, UdpService.class));

                            }
                        });
            } else {
                WifiUtils.setWifiEnabled(
                        wifiManager,
                        this, false);
                stopService(new Intent(
                        this, UdpService.class));
            }

        }
    }


    /**
     * This is the only place trackMapManager is created. A video that started before it gets its
     * track here.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        setMapGestures(googleMap);
        // The manager needs the ready GoogleMap, which is why it cannot be built earlier.
        trackMapManager = new TrackMapManager(this, mapView, googleMap);
        if (videoStartedBeforeMap) {
            onVideoStart();
        }

    }

    /**
     * 手势控制
     */
    private void setMapGestures(GoogleMap googleMap) {
        if (googleMap != null) {
            googleMap.getUiSettings().setScrollGesturesEnabled(true);
            googleMap.getUiSettings().setAllGesturesEnabled(true);
            // The my-location layer requires location permission to have been granted.
            googleMap.setMyLocationEnabled(true);
        }
    }
}
