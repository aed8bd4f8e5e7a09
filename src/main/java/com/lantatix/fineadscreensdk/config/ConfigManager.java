package com.lantatix.fineadscreensdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.FirstScreenPackages;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.UserDatabase;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's configuration: the server config as stored JSON, and the daily retention record.
 */
public class ConfigManager {
    private static final String PREF_NAME = "fassdk_config";
    public static final String KEY_SERVER_CONFIG = "KEY_SERVER_CONFIG";
    public static final String KEY_RETENTION_DATE = "KEY_RETENTION_DATE";
    public static final String KEY_CURRENT_CATEGORY = "KEY_CURRENT_CATEGORY";

    private static ConfigManager instance = null;
    private final Context mContext;
    private final SharedPreferences pref;

    private ConfigManager(Context context) {
        mContext = context.getApplicationContext();
        pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /**
     * The config string the server last sent; empty until the SDK has been initialised.
     */
    public String getServerConfig() {
        return pref.getString(KEY_SERVER_CONFIG, "");
    }

    private JSONObject getServerConfigJson() {
        String config = getServerConfig();
        try {
            if (!TextUtils.isEmpty(config)) {
                return new JSONObject(config);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return new JSONObject();
    }

    /**
     * The contents category the lock screen shows; the app's own category until one is chosen.
     */
    public String getCurrentCategory() {
        return pref.getString(KEY_CURRENT_CATEGORY, FirstScreenPackages.getInstance(mContext).getCategoryID());
    }

    public void setCurrentCategory(String category) {
        pref.edit().putString(KEY_CURRENT_CATEGORY, category).apply();
    }

    /**
     * Whether the server turns the lock screen on by default.
     */
    public boolean getConfigDefaultScreenOnOff() {
        return getServerConfigJson().optBoolean("default_screen_onoff", false);
    }

    /**
     * The lock-screen activation ("true"/"false") a third-party host gets by default, or "".
     */
    public String getDefaultActivation() {
        return getServerConfigJson().optString("default_activation", "");
    }

    /**
     * Once a day, logs the day count since the first launch (DAU_DAILY_RETENTION_0 on the first
     * day), so the retention of users whose SDK is not yet set up is counted too.
     */
    public void doProcessRetention() {
        try {
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            if (today.equals(pref.getString(KEY_RETENTION_DATE, null))) {
                return;
            }
            long firstLaunch = UserDatabase.getDatabase(mContext).getFirstLaunchDate();
            long day = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - firstLaunch);
            pref.edit().putString(KEY_RETENTION_DATE, today).apply();
            FirebaseAnalyticsHelper.getInstance(mContext)
                    .writeLog(FirebaseAnalyticsHelper.DAU_DAILY_RETENTION + day);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
