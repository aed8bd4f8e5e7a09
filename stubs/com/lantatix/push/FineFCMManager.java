package com.lantatix.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's push library (FCM registration), which is not served. It keeps the
 * lock-screen state that the push registration reports.
 */
public class FineFCMManager {
    private static FineFCMManager instance = null;
    private final SharedPreferences pref;

    private FineFCMManager(Context context) {
        pref = context.getApplicationContext().getSharedPreferences("fine_fcm", Context.MODE_PRIVATE);
    }

    public static synchronized FineFCMManager getInstance(Context context) {
        if (instance == null) {
            instance = new FineFCMManager(context);
        }
        return instance;
    }

    public void setEnableScreen(boolean enable) {
        pref.edit().putBoolean("enable_screen", enable).apply();
    }
}
