package com.lantatix.fineadscreensdk.model;

/**
 * Told when the user touches a lock-screen content page.
 */
public interface OnUserInterAction {
    void onTouch();
}
