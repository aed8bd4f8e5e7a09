package com.lantatix.fineadscreensdk.screen.loader;

/**
 * Told by a contents loader when prepareContents has finished.
 */
public interface OnPreparedListener {
    /**
     * @param result 1 when the contents are ready, 999 when there is nothing to show
     */
    void onPrepared(int result);
}
