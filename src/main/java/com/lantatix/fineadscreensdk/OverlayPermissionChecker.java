package com.lantatix.fineadscreensdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks the "display over other apps" permission the lock screen needs.
 */
public class OverlayPermissionChecker {
    private final Context mContext;

    public OverlayPermissionChecker(Context context) {
        mContext = context;
    }

    /**
     * Always true before Android M, where the permission is granted at install.
     */
    public boolean isSetOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(mContext);
    }
}
