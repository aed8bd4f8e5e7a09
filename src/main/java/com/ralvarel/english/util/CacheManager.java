package com.ralvarel.english.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvarel.english.data.CacheData;
import com.ralvarel.english.db.UserDatabase;

import java.util.List;

/**
 * Cached lookups kept in the user DB table tb_cache, by key and type (4: image URLs of a word).
 */
public class CacheManager {
    private static final String KEY_LAST_ACHIEVEMENT_COMMENT = "KEY_LAST_ACHIEVEMENT_COMMENT_";
    private static final long IMAGE_URL_TTL = 7L * 24 * 60 * 60 * 1000;

    private final Context context;

    private CacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CacheManager getInstance(Context context) {
        // The state is kept in the databases and settings, so each caller gets its own.
        return new CacheManager(context);
    }

    /**
     * The cached value of key, or null when none is cached or it expired. Type 4 answers a
     * List of URL strings.
     */
    public Object getCacheData(String key, int type) {
        UserDatabase db = UserDatabase.getDatabase(context);
        db.doDeleteExpireCacheData();
        CacheData data = db.doGetCacheData(key, type);
        if (data == null || data.value == null) return null;
        return new Gson().fromJson(data.value, new TypeToken<List<String>>() {}.getType());
    }

    public void setImageUrlCacheData(String key, List<String> urls, int type) {
        UserDatabase db = UserDatabase.getDatabase(context);
        db.doDeleteCacheData(key, type);
        db.doSetCacheData(key, new Gson().toJson(urls), type, System.currentTimeMillis() + IMAGE_URL_TTL);
    }

    /**
     * Whether comment is the last comment this user left on that player's achievement page.
     */
    public boolean isAddedAchievementComment(String playerId, String comment) {
        return comment != null && comment.equals(UserDatabase.getDatabase(context).getValue(KEY_LAST_ACHIEVEMENT_COMMENT + playerId, null));
    }

    public void setLastAchievementComment(String playerId, String comment) {
        UserDatabase.getDatabase(context).setValue(KEY_LAST_ACHIEVEMENT_COMMENT + playerId, comment);
    }
}
