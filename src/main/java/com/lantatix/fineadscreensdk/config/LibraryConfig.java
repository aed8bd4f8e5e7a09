package com.lantatix.fineadscreensdk.config;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.lantatix.fineadscreensdk.activity.ScreenActivity;

/**
 * Switches of the SDK library.
 */
public class LibraryConfig {
    /** Shows ads whatever the other conditions say; set with the log switch in the manifest. */
    public static boolean ENABLE_FORCE_AD = false;

    private static boolean enableADLog = false;

    public static void setEnableADLog(boolean enable) {
        enableADLog = enable;
    }

    /** Debug output (logs of screen metrics and ads) is on with the log switch. */
    public static boolean isDebug() {
        return enableADLog;
    }

    /**
     * True while the display is on (interactive).
     */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    /**
     * True when the device has a secure screen lock of its own (PIN, pattern or password), which
     * the keyguard asks for under the lock screen.
     */
    public static boolean isDeviceScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardSecure();
    }

    /**
     * Shows the lock screen (on screen-off): ScreenActivity over the keyguard, in its own task and
     * out of the recent apps.
     */
    public static void startScreenActivity(Context context) {
        Intent intent = new Intent(context, ScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * The app's name as the launcher shows it.
     */
    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
