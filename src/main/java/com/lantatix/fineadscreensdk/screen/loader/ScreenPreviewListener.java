package com.lantatix.fineadscreensdk.screen.loader;

/**
 * Told when a loader's theme preview (setPreview) is laid out and can be drawn.
 */
public interface ScreenPreviewListener {
    void onPreviewReady();
}
