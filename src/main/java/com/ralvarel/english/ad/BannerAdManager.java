package com.ralvarel.english.ad;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.lantatix.lib.adhelperfs.view.AdContainer;

/**
 * The banner under the lock view (FineSDKLockView). No ad network is reached, so no banner loads
 * ("no ad"): its containers stay hidden.
 */
public class BannerAdManager {

    private BannerAdManager() {
    }

    public static BannerAdManager getInstance(Activity activity) {
        return new BannerAdManager();
    }

    public void showBanner(Activity activity, AdContainer adContainer, LinearLayout owlContainer) {
        hideBanner(adContainer, owlContainer);
    }

    public void hideBanner(AdContainer adContainer, LinearLayout owlContainer) {
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        if (owlContainer != null) {
            owlContainer.setVisibility(View.GONE);
        }
    }

    public void onDestroy() {
    }
}
