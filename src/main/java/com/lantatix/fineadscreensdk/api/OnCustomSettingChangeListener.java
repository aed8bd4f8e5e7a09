package com.lantatix.fineadscreensdk.api;

/**
 * Told when the switch of a custom setting item changes.
 */
public interface OnCustomSettingChangeListener {
    /**
     * @param isChecked the switch's new state
     */
    void OnCustomSettingChange(boolean isChecked);
}
