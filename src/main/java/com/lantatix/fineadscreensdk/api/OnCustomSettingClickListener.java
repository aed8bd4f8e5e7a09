package com.lantatix.fineadscreensdk.api;

/**
 * Told when a custom setting item (one without a switch) is clicked.
 */
public interface OnCustomSettingClickListener {
    void onCustomSettingClick(CustomSettingItem item);
}
