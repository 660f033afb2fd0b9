/*
 * Gives each screen a fixed start-up order and shared title-bar and toast helpers: subclasses
 * override the three empty init hooks that onCreate calls in turn. They call the helpers only
 * after their layout is set.
 */
package com.vallator.dvr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.dvr.utils.ToastUtils;

/**
 * The app's screens: onCreate sets the content, then reads the data, then builds the views. A
 * screen with a title bar has its views (tv_title_back, tv_title, tv_page_indicator) in its layout.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first so the window exists before initContentView sets a layout; initData
        // then fills fields that initView reads.
        super.onCreate(savedInstanceState);
        initContentView();
        initData();
        initView();
    }

    protected void initContentView() {
    }

    protected void initData() {
    }

    protected void initView() {
    }

    /**
     * Shows the title, and a back button that closes the screen when showBack is set.
     */
    protected void initTitleBar(boolean showBack, String title) {
        // findViewById returns null when the layout lacks tv_title_back, and the next line then
        // throws, so call this only after initContentView set a title-bar layout.
        View backView = findViewById(R.id.tv_title_back);
        backView.setVisibility(showBack ? View.VISIBLE : View.GONE);
        // The listener is set even when the button is hidden; a GONE view takes no clicks.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    protected void updatePageIndicator(String indicator) {
        ((TextView) findViewById(R.id.tv_page_indicator)).setText(indicator);
    }

    /**
     * Both helpers go through ToastUtils and differ only in how long the toast stays.
     */
    protected void showToast(String message) {
        ToastUtils.show(this, message, Toast.LENGTH_SHORT);
    }

    protected void showMessage(String message) {
        ToastUtils.show(this, message, Toast.LENGTH_LONG);
    }
}
