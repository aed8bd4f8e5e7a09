package com.lantatix.fineadscreensdk.screen.loader.commonsense.data;

import android.content.Context;

import com.lantatix.fineadscreensdk.common.BasePreferenceManager;

/**
 * Preferences of the commonsense content: which explanations were opened on the lock screen.
 */
public class CommonsensePreference extends BasePreferenceManager {
    private static final String KEY_VERSION = "PreferenceVersion";
    private static final int VERSION = 1;

    public CommonsensePreference() {
        super(appContext, "commonsense_setting");
    }

    public static class SingleTone {
        public final static CommonsensePreference instance = new CommonsensePreference();
    }

    public static Context appContext;

    public static CommonsensePreference getInstance(Context context) {
        appContext = context;
        return CommonsensePreference.SingleTone.instance;
    }

    /**
     * Brings stored preferences up to the current version: an older set of opened explanations
     * (positions of an older list) is dropped.
     */
    public void checkPreference() {
        if (getSharedPreferences().getInt(KEY_VERSION, 0) < VERSION) {
            clearExplainList();
            getSharedPreferences().edit().putInt(KEY_VERSION, VERSION).apply();
        }
    }
}
