package com.lantatix.fineadscreensdk.screen.loader.humor;

/**
 * Sets up the pager and requests the humor data on the UI thread.
 */
class ViewSetupRunnable implements Runnable{
    final UiThreadPoster poster;
    ViewSetupRunnable(UiThreadPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        // The pager must exist before the requests start, because loadHumorData sets its adapter.
        poster.loader.setupPager(poster.layout);
        poster.loader.requestHumorFromPlatforms();
    }
}
