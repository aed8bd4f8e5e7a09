package com.lantatix.fineadscreensdk.common.activity;

import android.os.Bundle;
import android.os.Handler;

import com.lantatix.fineadscreensdk.activity.BaseBannerActivity;
import com.lantatix.fineadscreensdk.api.ScreenAPI;

/**
 * Base of the study-content screens: the banner goes once the full version is bought.
 */
public class FullVersionCheckActivity extends BaseBannerActivity {
    /**
     * Set by the main screen; a finished study session sends it a message so the study counts
     * are read again.
     */
    public static Handler mStudyRefreshHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkFullVersion();
    }

    /**
     * Hides the banner for full-version users; called again after a purchase.
     */
    public void checkFullVersion() {
        if (ScreenAPI.getInstance(this).isFullVersion()) {
            hideBanner();
        }
    }
}
