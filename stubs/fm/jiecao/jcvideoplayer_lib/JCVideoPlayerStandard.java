/*
 * Stand-in for the JieCao video player library (fm.jiecao.jcvideoplayer_lib), which no registry
 * serves. See JCVideoPlayer.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The player with the video's thumbnail, shown until it plays, and a "Play" word while it is not
 * playing.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;

    private final TextView playView;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setBackgroundColor(Color.BLACK);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only a plain "Play" label is drawn over the thumbnail in this stub, unlike JieCao's
        // standard player, which draws its own start button, progress bar and other controls.
        playView = new TextView(context);
        playView.setText("Play");
        playView.setTextColor(Color.WHITE);
        playView.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        playView.setPadding(32, 16, 32, 16);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    @Override
    protected void onPlaying() {
        thumbImageView.setVisibility(View.GONE);
        playView.setVisibility(View.GONE);
    }

    @Override
    protected void onPaused() {
        playView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void release() {
        super.release();
        thumbImageView.setVisibility(View.VISIBLE);
        playView.setVisibility(View.VISIBLE);
    }
}
