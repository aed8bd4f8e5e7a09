/*
 * Sets AppCompat's default night mode from the user database's dark-theme flag, and uses light
 * mode when there is no database.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.ralvarel.english.db.UserDatabase;

/**
 * Applies the user's dark-theme setting to the app.
 */
public class DarkThemeUtil {

    public static void apply(Context context) {
        UserDatabase db = UserDatabase.getDatabase(context);
        boolean dark = db != null && db.isDarkTheme();
        int mode = dark ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        // The mode is set only when it differs, because a change recreates the started activities.
        if (AppCompatDelegate.getDefaultNightMode() != mode) {
            AppCompatDelegate.setDefaultNightMode(mode);
        }
    }
}
