package com.lantatix.fineadscreensdk.config;

import android.content.Context;

import com.lantatix.fineadscreensdk.FirstScreenPackages;

/**
 * Brings the SDK config up to date from its source, which for this app is the config it ships
 * (FirstScreenPackages.initSDK).
 */
public class ConfigClient {
    private final Context context;

    public ConfigClient(Context context) {
        this.context = context;
    }

    /**
     * Reloads the config, so the notification bar's shopping button opens the current link
     * (ConfigManager.getConfigNotibarShopping).
     */
    public void updateNotibarShopping() {
        if (context != null) {
            FirstScreenPackages.initSDK(context);
        }
    }
}
