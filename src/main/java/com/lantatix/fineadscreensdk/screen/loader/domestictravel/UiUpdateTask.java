/*
 * Runs on the UI thread to build the travel pager and then fill it. setupPager goes first so the
 * ViewPager exists, then new data is fetched once the refresh term has passed, and stored rows are
 * shown otherwise.
 */
package com.lantatix.fineadscreensdk.screen.loader.domestictravel;

import android.content.Context;
import android.content.SharedPreferences;

class UiUpdateTask implements Runnable {
    final LayoutTask layoutTask;

    UiUpdateTask(LayoutTask layoutTask) {
        this.layoutTask = layoutTask;
    }

    @Override
    public void run() {
        layoutTask.loader.setupPager(layoutTask.layout);

        SharedPreferences preferences = layoutTask.loader.context.getSharedPreferences("domesticTravelPreferences", Context.MODE_PRIVATE);
        long lastUpdateTime = preferences.getLong("lastUpdateTime", 0);

        // The term is in seconds and the stored time is in milliseconds; e.g. a term of 3600 needs
        // 3,600,000 ms after the stored time, and a missing time of 0 always leads to a fetch.
        if (lastUpdateTime + (layoutTask.loader.contentsUpdateTerm * 1000) < System.currentTimeMillis()) {
            layoutTask.loader.fetchContents();
        } else {
            layoutTask.loader.showItems();
        }
    }
}
