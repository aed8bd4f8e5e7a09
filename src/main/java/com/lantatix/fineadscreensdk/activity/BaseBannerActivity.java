/*
 * Base for activities that show a banner ad. onCreate starts ad initialization and the banner is
 * built in its callback. In the full version the banner is built with showAd false, and each
 * onResume hides and destroys it. Otherwise subclasses toggle it with showBanner and hideBanner.
 * onDestroy releases the banner and clears the field.
 */
package com.lantatix.fineadscreensdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lantatix.finead.FineAD;
import com.lantatix.finead.config.ConfigDataReceiveListener;
import com.lantatix.finead.util.FineADManager;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.util.LogUtil;

/**
 * 배너 노출이 필요한 activity의 base class
 */
public class BaseBannerActivity extends BaseActivity {
    /**
     * Assigned in onCreate before initAd, because the init callback builds the banner with it.
     */
    protected Context context;
    /**
     * Null until the ad init callback runs, so every use checks for null first.
     */
    private FineADManager bannerAd;

    /**
     * 배너를 감추는 처리
     */
    protected void hideBanner() {
        try {
            if (bannerAd != null) {
                bannerAd.setBannerVisibility(View.GONE);
                // In the full version the banner is destroyed as well as hidden.
                if (ScreenAPI.getInstance(this).isFullVersion()) {
                    bannerAd.onDestroy();
                }
            }
        }catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 광고 초기화
     */
    protected void initAd() {
        try {
            FineAD.initialize(this, new ConfigDataReceiveListener() {
                @Override
                public void onReceive(boolean b) {
                    // Runs whenever init reports back, whatever the boolean says. showAd is false
                    // for the full version.
                    bannerAd = new FineADManager.Builder(context)
                            .showAd(!ScreenAPI.getInstance(context).isFullVersion())
                            .loadBannerAd(true, 0)
                            .build();
                }
            });
        }catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        initAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so the banner is hidden when the activity resumes in the full
        // version.
        if (ScreenAPI.getInstance(this).isFullVersion()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideBanner();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (bannerAd != null) {
                bannerAd.onDestroy();
                bannerAd = null;
            }
        }catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // The banner is released before the superclass tears down the activity.
        super.onDestroy();
    }

    /**
     * 배너를 보여주는 처리
     */
    protected void showBanner() {
        try {
            if (bannerAd != null) {
                bannerAd.setBannerVisibility(View.VISIBLE);
            }
        }catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
