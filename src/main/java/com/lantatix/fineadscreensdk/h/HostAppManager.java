package com.lantatix.fineadscreensdk.h;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.config.ConfigManager;

/**
 * The host app whose lock screen this app's SDK syncs with: the server config names it
 * ("sync_package"); without one it is this app itself.
 */
public class HostAppManager {
    private static HostAppManager instance = null;
    private final Context context;

    private HostAppManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HostAppManager getInstance(Context context) {
        if (instance == null) {
            instance = new HostAppManager(context);
        }
        return instance;
    }

    public String getSyncPackageName() {
        String pkg = ConfigManager.getInstance(context).getSyncPackageName();
        return TextUtils.isEmpty(pkg) ? context.getPackageName() : pkg;
    }

    /**
     * Whether the host app is installed on this device.
     */
    public boolean isInstalled() {
        try {
            context.getPackageManager().getPackageInfo(getSyncPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
