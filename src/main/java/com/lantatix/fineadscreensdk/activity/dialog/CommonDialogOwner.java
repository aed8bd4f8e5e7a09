package com.lantatix.fineadscreensdk.activity.dialog;

/**
 * The page that opened a settings dialog; told when the dialog changed a setting.
 */
public interface CommonDialogOwner {
    void onSettingChanged();
}
