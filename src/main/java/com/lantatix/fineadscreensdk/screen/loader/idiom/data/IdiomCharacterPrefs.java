package com.lantatix.fineadscreensdk.screen.loader.idiom.data;

import android.content.Context;

import com.lantatix.fineadscreensdk.common.BasePreferenceManager;

/**
 * Idiom settings: which of Korean (0) or hanja (1) is shown larger on the cards, whether the
 * size setting is still new to the user, and (from the base) the explanations opened by list
 * position.
 */
public class IdiomCharacterPrefs extends BasePreferenceManager {
    private static final String KEY_CHARACTER_MODE = "IdiomCharacterMode";
    private static final String KEY_FIRST_RUN_CHARACTER_MODE = "IsFirstRunCharacterMode";

    private static IdiomCharacterPrefs instance;

    private final Context appContext;

    private IdiomCharacterPrefs(Context context) {
        super(context, "idiom_setting");
        appContext = context.getApplicationContext();
    }

    public static synchronized IdiomCharacterPrefs getInstance(Context context) {
        // A new application context (a new process, or a new test) gets its own instance.
        if (instance == null || instance.appContext != context.getApplicationContext())
            instance = new IdiomCharacterPrefs(context);
        return instance;
    }

    public int getIdiomCharacterMode() {
        return getSharedPreferences().getInt(KEY_CHARACTER_MODE, 0);
    }

    public void setIdiomCharacterMode(int mode) {
        getSharedPreferences().edit().putInt(KEY_CHARACTER_MODE, mode).apply();
    }

    public boolean isFirstRunCharacterMode() {
        return getSharedPreferences().getBoolean(KEY_FIRST_RUN_CHARACTER_MODE, true);
    }

    public void setFirstRunCharacterMode(boolean value) {
        getSharedPreferences().edit().putBoolean(KEY_FIRST_RUN_CHARACTER_MODE, value).apply();
    }
}
