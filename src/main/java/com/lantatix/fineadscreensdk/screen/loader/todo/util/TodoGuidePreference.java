/*
 * Records in private shared preferences whether the to-do guide popup was shown, so
 * isShowGuidPopup answers true on its first call and false on every later one, even after the app
 * restarts.
 */
package com.lantatix.fineadscreensdk.screen.loader.todo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 잠금화면 할일 도움말 팝업을 한 번만 보여주기 위한 Preference
 */
public class TodoGuidePreference {
    private static final String PREF_NAME = "todo_guide";
    private static final String KEY_SHOWN = "guide_popup_shown";

    private final SharedPreferences preferences;

    private TodoGuidePreference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static TodoGuidePreference getInstance(Context context) {
        return new TodoGuidePreference(context);
    }

    /**
     * 처음 한 번만 true (부르면 본 것으로 기록)
     */
    public boolean isShowGuidPopup() {
        if (preferences.getBoolean(KEY_SHOWN, false)) {
            return false;
        }
        // The popup is marked as shown before returning true; apply writes in the background, but
        // the next call in this process already reads true from the in-memory preferences.
        preferences.edit().putBoolean(KEY_SHOWN, true).apply();
        return true;
    }
}
