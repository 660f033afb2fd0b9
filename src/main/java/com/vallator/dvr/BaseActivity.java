package com.vallator.dvr;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's screens: onCreate sets the content, then reads the data, then builds the views.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
}
