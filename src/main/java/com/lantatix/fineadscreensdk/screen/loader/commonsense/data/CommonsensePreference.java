package com.lantatix.fineadscreensdk.screen.loader.commonsense.data;

import android.content.Context;

import com.lantatix.fineadscreensdk.common.BasePreferenceManager;
import com.lantatix.fineadscreensdk.model.CommonsenseModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Preferences of the commonsense content: which explanations were opened on the lock screen, and
 * which content categories the user turned off.
 */
public class CommonsensePreference extends BasePreferenceManager {
    private static final String KEY_VERSION = "PreferenceVersion";
    private static final String KEY_HIDDEN_CATEGORIES = "HiddenCategories";
    private static final int VERSION = 1;

    private static CommonsensePreference instance;

    private final Context appContext;

    private CommonsensePreference(Context context) {
        super(context, "commonsense_setting");
        appContext = context.getApplicationContext();
    }

    public static synchronized CommonsensePreference getInstance(Context context) {
        // A new application context (a new process, or a new test) gets its own instance.
        if (instance == null || instance.appContext != context.getApplicationContext())
            instance = new CommonsensePreference(context);
        return instance;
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

    /**
     * The content categories (category_id) the user turned off.
     */
    public Set<Integer> getHiddenCategories() {
        Set<Integer> ids = new HashSet<>();
        for (String id : getSharedPreferences().getStringSet(KEY_HIDDEN_CATEGORIES, new HashSet<String>())) {
            ids.add(Integer.parseInt(id));
        }
        return ids;
    }

    public void setHiddenCategories(Set<Integer> ids) {
        Set<String> values = new HashSet<>();
        for (Integer id : ids) values.add(String.valueOf(id));
        getSharedPreferences().edit().putStringSet(KEY_HIDDEN_CATEGORIES, values).apply();
    }

    /**
     * One page of the list of the categories turned on (CommonsenseDataLoader.getAllDataForCategory).
     */
    public ArrayList<CommonsenseModel> loadCategoryListForLimit(int index) {
        return CommonsenseDataLoader.getInstance(appContext).getAllDataForCategory(index);
    }
}
