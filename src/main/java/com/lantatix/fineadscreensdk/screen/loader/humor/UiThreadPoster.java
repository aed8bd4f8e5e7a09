/*
 * Runs on the worker thread started by HumorContentsLoader.setView. The loader's context must be
 * an Activity, because the cast in run throws on that thread otherwise.
 */
package com.lantatix.fineadscreensdk.screen.loader.humor;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Posts a {@link ViewSetupRunnable} to the activity's UI thread.
 */
class UiThreadPoster implements Runnable {
    final HumorContentsLoader loader;
    final LinearLayout layout;

    UiThreadPoster(HumorContentsLoader loader, LinearLayout layout) {
        this.loader = loader;
        this.layout = layout;
    }

    @Override
    public void run() {
        Activity a = (Activity)loader.context;
        a.runOnUiThread(new ViewSetupRunnable(this));
    }
}
