/*
 * Stand-in for the JieCao video player library (fm.jiecao.jcvideoplayer_lib), which no registry
 * serves: a small player on android.media.MediaPlayer. A tap plays the video, the next pauses it,
 * the next plays on. It reports its state and progress through onPlaying, onPaused and
 * onProgressChanged, for subclasses to override.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public class JCVideoPlayer extends FrameLayout implements View.OnClickListener, SurfaceHolder.Callback {

    private static final int PROGRESS_INTERVAL = 300;

    /**
     * The player whose video is loaded, at most one at a time.
     */
    private static JCVideoPlayer current;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            int duration = mediaPlayer.getDuration();
            int currentTime = mediaPlayer.getCurrentPosition();
            if (duration > 0) {
                onProgressChanged(currentTime * 100 / duration, bufferPercent, currentTime, duration);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private String url;

    private MediaPlayer mediaPlayer;

    private SurfaceHolder surfaceHolder;

    private int bufferPercent;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    /**
     * Stops the video that is playing, if any.
     */
    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
        }
    }

    /**
     * Only the url is kept: screen and objects are ignored here, whereas the library uses screen
     * for its layout mode and shows objects[0] as the video's title.
     */
    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (mediaPlayer == null) {
            load();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTask);
            onPaused();
        } else {
            play();
        }
    }

    private void load() {
        releaseAllVideos();
        current = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                play();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("JCVideoPlayer", "cannot play " + url, e);
            release();
        }
    }

    private void play() {
        mediaPlayer.start();
        handler.post(progressTask);
        onPlaying();
    }

    protected void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (current == this) {
            current = null;
        }
    }

    protected void onPlaying() {
    }

    protected void onPaused() {
    }

    protected void onProgressChanged(int progress, int secondProgress, int currentTime, int duration) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
