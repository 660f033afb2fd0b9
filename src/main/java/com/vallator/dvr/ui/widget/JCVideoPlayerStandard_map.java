/*
 * Adds only the listener hooks to the base player. Where a hook calls super, the base behaviour
 * runs first and the listener is told afterwards. Every call to the listener is skipped while none
 * is set.
 */
package com.vallator.dvr.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The player of a video with a track: it tells its listener, when it has one, that playback
 * started, that it paused, and its progress while it plays.
 */
public class JCVideoPlayerStandard_map extends JCVideoPlayerStandard {

    public interface VideoListener {

        void onProgress(int progress, int secondProgress, int currentTime, int duration);

        void onVideoStart();

        void onVideoPause();
    }

    private VideoListener videoListener;

    public JCVideoPlayerStandard_map(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoListener(VideoListener videoListener) {
        // Replaces any earlier listener; passing null stops the callbacks.
        this.videoListener = videoListener;
    }

    @Override
    protected void onPlaying() {
        // super runs first, so the base player's state is updated before the listener hears of it.
        super.onPlaying();
        if (videoListener != null) {
            videoListener.onVideoStart();
        }
    }

    @Override
    protected void onPaused() {
        super.onPaused();
        if (videoListener != null) {
            videoListener.onVideoPause();
        }
    }

    @Override
    protected void onProgressChanged(int progress, int secondProgress, int currentTime, int duration) {
        if (videoListener != null) {
            // The four values are passed on unchanged from the base player.
            videoListener.onProgress(progress, secondProgress, currentTime, duration);
        }
    }
}
