package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lock-screen theme: how far the background picture is dimmed.
 */
public class ThemeUtil {
    private static final String PREF_NAME = "fassdk_theme";
    private static final String KEY_THEME_OPACITY = "KEY_THEME_OPACITY";
    /** The dim of the default theme, in %. */
    private static final int DEFAULT_THEME_OPACITY = 30;

    private static ThemeUtil instance = null;
    private final SharedPreferences pref;

    private ThemeUtil(Context context) {
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ThemeUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeUtil(context);
        }
        return instance;
    }

    /**
     * The dim over the background picture in % (0 none, 100 black). Text and icons get shadows
     * up to 30 (GraphicsUtil.setShadow).
     */
    public int getThemeOpacity() {
        return pref.getInt(KEY_THEME_OPACITY, DEFAULT_THEME_OPACITY);
    }
}
