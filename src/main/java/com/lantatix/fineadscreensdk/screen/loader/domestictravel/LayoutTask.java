/*
 * Started on a background thread by setView, it only posts UiUpdateTask onto the UI thread of the
 * loader's context, which must be an Activity.
 */
package com.lantatix.fineadscreensdk.screen.loader.domestictravel;

import android.app.Activity;
import android.widget.LinearLayout;

class LayoutTask implements Runnable {
    final DomesticTravelContentsLoader loader;
    final LinearLayout layout;

    LayoutTask(DomesticTravelContentsLoader loader, LinearLayout layout) {
        this.loader = loader;
        this.layout = layout;
    }

    @Override
    public void run() {
        ((Activity) loader.context).runOnUiThread(new UiUpdateTask(this));
    }
}
