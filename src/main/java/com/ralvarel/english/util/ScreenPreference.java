package com.ralvarel.english.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantatix.fineadscreensdk.config.ConfigManager;

import java.util.HashSet;
import java.util.Set;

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
    private static final String KEY_AGREE_LOCATION = "KEY_AGREE_LOCATION";
    private static final String KEY_DENIED_PERMANENT = "KEY_DENIED_PERMANENT";
    private static final String KEY_MY_INFO = "KEY_MY_INFO";
    private static final String KEY_WINNER_WEEK_NO = "KEY_WINNER_WEEK_NO";

    private static ScreenPreference instance = null;
    private final SharedPreferences pref;
    private final Context context;

    private ScreenPreference(Context context) {
        this.context = context.getApplicationContext();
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

    public void setIsInitComplete(boolean isInitComplete) {
        pref.edit().putBoolean(KEY_INIT_COMPLETE, isInitComplete).apply();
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
     * The user's own language (handwriting and translation source); English until one is saved.
     */
    public com.ralvarel.english.data.LangData getMyLang() {
        return com.ralvarel.english.data.LangManager.getInstance(context).getByLangCode(pref.getString("KEY_MY_LANG", "en"));
    }

    /**
     * What a page's wide ad area shows: 2 lets a running ranking event take the place of the ad.
     */
    public int getScreenAdType() {
        return pref.getInt("KEY_SCREEN_AD_TYPE", 1);
    }

    /**
     * Whether showing a hidden meaning on the English card tells about the hide-meaning setting;
     * true until the user turned the notice off.
     */
    public boolean isShowMeanAlert() {
        return pref.getBoolean("KEY_SHOW_MEAN_ALERT", true);
    }

    public void setShowMeanAlert(boolean show) {
        pref.edit().putBoolean("KEY_SHOW_MEAN_ALERT", show).apply();
    }

    /**
     * Whether the SDK shows ads; never with the full version.
     */
    public boolean isShowAd() {
        return pref.getBoolean(KEY_SHOW_AD, true) && !getFullVersion();
    }

    /**
     * The user's consent to location use: on until refused in the permission dialog (its deny
     * button), on again with its allow button.
     */
    public boolean isAgreeLocation() {
        return pref.getBoolean(KEY_AGREE_LOCATION, true);
    }

    public void setAgreeLocation(boolean agree) {
        pref.edit().putBoolean(KEY_AGREE_LOCATION, agree).apply();
    }

    /**
     * True when one of the permissions was denied with "don't ask again" (the system no longer
     * shows its request for it).
     */
    public boolean isDeniedPermissionPermanent(String[] permissions) {
        if (permissions == null) {
            return false;
        }
        Set<String> denied = pref.getStringSet(KEY_DENIED_PERMANENT, new HashSet<String>());
        for (String permission : permissions) {
            if (denied.contains(permission)) {
                return true;
            }
        }
        return false;
    }

    public void setDeniedPermissionPermanent(String permission) {
        Set<String> denied = new HashSet<>(pref.getStringSet(KEY_DENIED_PERMANENT, new HashSet<String>()));
        denied.add(permission);
        pref.edit().putStringSet(KEY_DENIED_PERMANENT, denied).apply();
    }

    /**
     * Whether the lock screen and its notification show the weather (a weather category is the
     * current contents), which needs the location.
     */
    public boolean needNotifyWeather() {
        String category = ConfigManager.getInstance(context).getCurrentCategory();
        return "weather".equals(category) || "weather2".equals(category);
    }

    /**
     * The logged-on ranking player (GameLoginActivity), or null when nobody is logged on.
     */
    public com.ralvarel.english.client.data.PlayerData getMyInfo() {
        String json = pref.getString(KEY_MY_INFO, null);
        return json == null ? null : new com.google.gson.Gson().fromJson(json, com.ralvarel.english.client.data.PlayerData.class);
    }

    /** Stores the logged-on player; null logs out. */
    public void setMyInfo(com.ralvarel.english.client.data.PlayerData player) {
        if (player == null) {
            pref.edit().remove(KEY_MY_INFO).apply();
        } else {
            pref.edit().putString(KEY_MY_INFO, new com.google.gson.Gson().toJson(player)).apply();
        }
    }

    public boolean isLogon() {
        com.ralvarel.english.client.data.PlayerData me = getMyInfo();
        return me != null && !android.text.TextUtils.isEmpty(me.player_id);
    }

    /** Whether player is the logged-on player (ids compared without case). */
    public boolean isMe(com.ralvarel.english.client.data.PlayerData player) {
        com.ralvarel.english.client.data.PlayerData me = getMyInfo();
        return player != null && me != null && me.player_id != null && me.player_id.equalsIgnoreCase(player.player_id);
    }

    /** The last weekly ranking week whose prize address was sent. */
    public void setWinnerWeekNo(int no) {
        pref.edit().putInt(KEY_WINNER_WEEK_NO, no).apply();
    }
}
