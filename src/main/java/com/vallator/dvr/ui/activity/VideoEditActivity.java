/*
 * Shows the path it was given and, when the user leaves it for good, posts its from value on the
 * default EventBus.
 */
package com.vallator.dvr.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.vallator.dvr.event.LocalFromEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The video editor, opened with the video's path ("inPath") and the screen it came from ("from").
 * The editor's own work is not in this code: it shows which video it was given, and when it closes
 * it posts a LocalFromEvent with that "from".
 */
public class VideoEditActivity extends Activity {

    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the starting intent has no from extra; the event then carries null.
        from = getIntent().getStringExtra("from");
        TextView pathView = new TextView(this);
        pathView.setText(getIntent().getStringExtra("inPath"));
        setContentView(pathView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A rotation also destroys the activity, but isFinishing is false then, so the event is
        // posted only when the screen really closes.
        if (isFinishing()) {
            LocalFromEvent event = new LocalFromEvent();
            event.from = from;
            EventBus.getDefault().post(event);
        }
    }
}
