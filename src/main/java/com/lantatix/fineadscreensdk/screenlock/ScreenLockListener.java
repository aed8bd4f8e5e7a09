package com.lantatix.fineadscreensdk.screenlock;

import android.view.View;

/**
 * What a lock view (util.ScreenLockManager) reports to its host.
 */
public interface ScreenLockListener {
    void onCancel();

    /**
     * The user asked to recover the code of the given lock method (0 passcode, 1 pattern).
     */
    void onFindPassword(int method);

    /**
     * The lock view is ready: the host adds it to its layout.
     */
    void onInflateView(View v);

    void onScreenLockSetting();

    /**
     * The right code was entered.
     */
    void onScreenUnlock();

    void onSuccessSetting(String v);
}
