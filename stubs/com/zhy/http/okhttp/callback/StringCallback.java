/*
 * Stand-in for okhttputils' StringCallback (com.zhy.http.okhttp), which no registry serves: the
 * callback as the app calls it. onAfter follows onResponse or onError.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);

    public void onAfter() {
    }
}
