package com.ralvarel.english.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small settings kept in SharedPreferences (the larger ones live in UserDatabase).
 */
public class ScreenPreference {
    private static final String PREF_NAME = "screen_preference";
    private static final String KEY_DB_VERSION = "KEY_DB_VERSION";
    private static final String KEY_INIT_COMPLETE = "KEY_INIT_COMPLETE";
    private static final String KEY_NOTIFY_WINDOW_MENU = "KEY_NOTIFY_WINDOW_MENU";
    private static final String KEY_FULL_VERSION = "KEY_FULL_VERSION";
    private static final String KEY_SCREEN = "KEY_SCREEN";

    private static final String KEY_SCREEN_MODE = "KEY_SCREEN_MODE";
    private static final String KEY_SHOW_AD = "KEY_SHOW_AD";

    private static ScreenPreference instance = null;
    private final SharedPreferences pref;

    private ScreenPreference(Context context) {
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ScreenPreference getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenPreference(context);
        }
        return instance;
    }

    public int getDBVersion() {
        return pref.getInt(KEY_DB_VERSION, 0);
    }

    public void setDBVersion(int version) {
        pref.edit().putInt(KEY_DB_VERSION, version).apply();
    }

    /**
     * True once the SDK's first initialisation has finished.
     */
    public boolean getIsInitComplete() {
        return pref.getBoolean(KEY_INIT_COMPLETE, false);
    }

    /**
     * An update user came from a version whose SDK was already set up, so init counts as
     * complete for it; a new user waits for the SDK's own init.
     */
    public boolean isInitComplete(boolean isUpdateUser) {
        return isUpdateUser || getIsInitComplete();
    }

    /**
     * The notification-bar menu is on until the user turns it off.
     */
    public boolean getNotifyWindowMenu() {
        return pref.getBoolean(KEY_NOTIFY_WINDOW_MENU, true);
    }

    /**
     * True once the full version was bought; set only by a purchase the billing library reports.
     */
    public boolean getFullVersion() {
        return pref.getBoolean(KEY_FULL_VERSION, false);
    }

    public void setFullVersion(boolean isFullVersion) {
        pref.edit().putBoolean(KEY_FULL_VERSION, isFullVersion).apply();
    }

    /**
     * Whether the host app lets the SDK's screen run.
     */
    public boolean isScreen() {
        return pref.getBoolean(KEY_SCREEN, true);
    }

    public void setScreen(boolean isScreen) {
        pref.edit().putBoolean(KEY_SCREEN, isScreen).apply();
    }

    /**
     * How the lock screen pages its contents: 1 is the slide (pager) mode, in which contents
     * pages may carry a wide banner ad.
     */
    public int getScreenMode() {
        return pref.getInt(KEY_SCREEN_MODE, 1);
    }

    /**
     * Whether the SDK shows ads; never with the full version.
     */
    public boolean isShowAd() {
        return pref.getBoolean(KEY_SHOW_AD, true) && !getFullVersion();
    }
}
