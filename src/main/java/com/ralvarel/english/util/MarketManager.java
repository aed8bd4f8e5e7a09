/*
 * Offers a lazily created shared instance and a store label picked by whether FirstScreenPackages
 * reports a ONEstore build.
 */
package com.ralvarel.english.util;

import android.content.Context;

import com.lantatix.fineadscreensdk.FirstScreenPackages;

public class MarketManager {

    private static MarketManager mInstance;

    public static MarketManager getInstance() {
        if (mInstance == null) {
            mInstance = new MarketManager();
        }
        return mInstance;
    }

    public static String getMarketDisplay(Context mContext) {
        if (FirstScreenPackages.getInstance(mContext).isOneStoreVersion()) {
            return "ONEstore";
        }

        // Every other build gets this label.
        return "Google Play Store";
    }


}
