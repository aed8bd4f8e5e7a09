/*
 * Keeps one content's settings in the SharedPreferences file named by name. The opened
 * explanations are stored as a set of position strings, and a separate flag says whether the
 * repeat help still shows.
 */
package com.lantatix.fineadscreensdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Preferences of one study content: which explanations were opened on the lock screen (by list
 * position) and whether the repeat-mode help still shows.
 */
public class BasePreferenceManager {
    private static final String KEY_EXPLAIN_LIST = "ExplainList";
    private static final String KEY_SHOWING_REPEAT_MENUAL = "IsShowingRepeatMenual";

    private final Context context;
    private final String name;

    public BasePreferenceManager(Context context, String name) {
        // Keeping the application context means holding this object does not hold an activity.
        this.context = context.getApplicationContext();
        this.name = name;
    }

    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean isExplain(int position) {
        // Positions are stored as strings, so position 3 matches the entry "3".
        return getSharedPreferences().getStringSet(KEY_EXPLAIN_LIST, new HashSet<String>()).contains(String.valueOf(position));
    }

    public void addExplainList(int position) {
        // The set returned by getStringSet must not be changed, so a copy is edited and written
        // back.
        Set<String> set = new HashSet<>(getSharedPreferences().getStringSet(KEY_EXPLAIN_LIST, new HashSet<String>()));
        set.add(String.valueOf(position));
        getSharedPreferences().edit().putStringSet(KEY_EXPLAIN_LIST, set).apply();
    }

    public void clearExplainList() {
        getSharedPreferences().edit().remove(KEY_EXPLAIN_LIST).apply();
    }

    public boolean isShowingRepeatMenual() {
        // Returns true until it has been set to false.
        return getSharedPreferences().getBoolean(KEY_SHOWING_REPEAT_MENUAL, true);
    }

    public void setIsShowingRepeatMenual(boolean value) {
        getSharedPreferences().edit().putBoolean(KEY_SHOWING_REPEAT_MENUAL, value).apply();
    }
}
