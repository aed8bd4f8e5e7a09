package com.lantatix.fineadscreensdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.FirstScreenPackages;
import com.lantatix.fineadscreensdk.data.ConfigNotibarShopping;
import com.lantatix.fineadscreensdk.service.ScreenNFGService;
import com.lantatix.fineadscreensdk.service.ScreenWorkManager;
import com.lantatix.fineadscreensdk.util.AppInfoLoader;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.UserDatabase;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
    public static final String KEY_LAST_CATEGORY_IDX = "KEY_LAST_CATEGORY_IDX";
    public static final String KEY_LAUNCH_SCREEN_DATE = "KEY_LAUNCH_SCREEN_DATE";
    public static final String KEY_CHECKED_PERMISSION_GROUP = "KEY_CHECKED_PERMISSION_GROUP_";
    public static final String KEY_APP_PLAYSTORE_INFO = "KEY_APP_PLAYSTORE_INFO_";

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

    /**
     * Stores the config string (FirstScreenPackages.initSDK).
     */
    public void setServerConfig(String config) {
        pref.edit().putString(KEY_SERVER_CONFIG, config).apply();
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
     * The categories the lock screen takes turns with. This host shows one: its current category.
     */
    public ArrayList<String> getSelectedContentsCategory() {
        ArrayList<String> list = new ArrayList<>();
        String category = getCurrentCategory();
        if (!TextUtils.isEmpty(category)) {
            list.add(category);
        }
        return list;
    }

    /**
     * Index into getSelectedContentsCategory of the category shown last; -1 before the first.
     */
    public int getLastCategoryContentsIdx() {
        return pref.getInt(KEY_LAST_CATEGORY_IDX, -1);
    }

    public void setLastCategoryContentsIdx(int idx) {
        pref.edit().putInt(KEY_LAST_CATEGORY_IDX, idx).apply();
    }

    /**
     * A category's own config: the server config's "contents" object holds one per category.
     * Empty when there is none (the shipped config has none).
     */
    public String getContentsCategoryConfig(String category) {
        JSONObject contents = getServerConfigJson().optJSONObject("contents");
        if (contents == null || TextUtils.isEmpty(category)) {
            return "";
        }
        return contents.optString(category, "");
    }

    /**
     * Takes a category out of the selected contents (a permission it needs was denied): the lock
     * screen goes back to the app's own category.
     */
    public void removeContentsCategory(String category) {
        if (!TextUtils.isEmpty(category) && category.equals(pref.getString(KEY_CURRENT_CATEGORY, null))) {
            pref.edit().remove(KEY_CURRENT_CATEGORY).apply();
        }
    }

    /**
     * The answer last stored for a permission group: 1 granted, 2 denied, 0 never asked.
     */
    public int getCheckedPermissionGroupStatus(String permGroup) {
        return pref.getInt(KEY_CHECKED_PERMISSION_GROUP + permGroup, 0);
    }

    public void setCheckedPermissionGroup(String permGroup, boolean granted) {
        pref.edit().putInt(KEY_CHECKED_PERMISSION_GROUP + permGroup, granted ? 1 : 2).apply();
    }

    /**
     * A contents screen's own setting under its key (e.g. the album's chosen buckets), or "".
     */
    public String getContentsConfig(String key) {
        return pref.getString(key, "");
    }

    public void setContentsConfig(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /**
     * The volume (0-100) the English words are spoken at; 100 until set.
     */
    public int getEnglishVolume() {
        return pref.getInt("KEY_ENGLISH_VOLUME", 100);
    }

    public void setEnglishVolume(int volume) {
        pref.edit().putInt("KEY_ENGLISH_VOLUME", volume).apply();
    }

    /**
     * When the lock screen was last shown (ms); 0 if it never was.
     */
    public long getLaunchScreenActivityDate() {
        return pref.getLong(KEY_LAUNCH_SCREEN_DATE, 0L);
    }

    public void setLaunchScreenActivityDate(long date) {
        pref.edit().putLong(KEY_LAUNCH_SCREEN_DATE, date).apply();
    }

    /**
     * The display came on: the network work (doPorcessNetworkWork) runs off this broadcast, as unique
     * work. In power-save mode WorkManager defers work, so a short foreground service does it then
     * (it needs the ongoing notification on).
     */
    public void onScreenOn() {
        if (ScreenNFGService.isAvailableService(mContext)) {
            ScreenNFGService.startService(mContext, "ACTION_DO_PROCESS_NETWORK_WORK");
        } else {
            ScreenWorkManager.runNetworkProcess(mContext);
        }
    }

    /**
     * The SDK's network work (NetworkProcessWorker, ScreenNFGService): the day's retention record and
     * its analytics event. There is no SDK server, so no config is fetched; the app's config stays
     * the one it ships (FirstScreenPackages.initSDK).
     */
    public void doPorcessNetworkWork() {
        doProcessRetention();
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
     * True during the first days after the install in which the server config
     * ("ignore_ad_recent_install_days") shows no ads; false when the config sets no such days.
     */
    public boolean isIgnoreADForRecentInstall() {
        int days = getServerConfigJson().optInt("ignore_ad_recent_install_days", 0);
        if (days <= 0) {
            return false;
        }
        long installed = CommonUtil.getFirstInstallDate(mContext, 0);
        return installed > 0 && System.currentTimeMillis() - installed < TimeUnit.DAYS.toMillis(days);
    }

    /**
     * Whether the server config ("except_battery_optimization") lets the app ask for the battery
     * optimisation exemption (BatteryOptimizations).
     */
    public boolean isExceptBatteryOptimization() {
        return getServerConfigJson().optBoolean("except_battery_optimization", false);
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

    /**
     * The app's key at the SDK servers (server config "app_key"), or "".
     */
    public String getAppKey() {
        return getServerConfigJson().optString("app_key", "");
    }

    /**
     * The app's key at the news hub (server config "contents_hub_app_key"), or "".
     */
    public String getContentsHubAppKey() {
        return getServerConfigJson().optString("contents_hub_app_key", "");
    }

    /**
     * The notification bar's shopping button (server config "notibar_shopping": {"link"}), or null
     * when the config has none (the shipped config has none).
     */
    public ConfigNotibarShopping getConfigNotibarShopping() {
        JSONObject shopping = getServerConfigJson().optJSONObject("notibar_shopping");
        if (shopping == null) {
            return null;
        }
        ConfigNotibarShopping data = new ConfigNotibarShopping();
        data.link = shopping.optString("link", "");
        return data;
    }

    /**
     * The host app this app's SDK syncs with (server config "sync_package"), or "".
     */
    public String getSyncPackageName() {
        return getServerConfigJson().optString("sync_package", "");
    }

    /**
     * An app's store name and icon as last read from its store page, or null.
     */
    public AppInfoLoader.AppInfoData getAppPlaystoreInfo(String packageName) {
        try {
            String stored = pref.getString(KEY_APP_PLAYSTORE_INFO + packageName, null);
            if (TextUtils.isEmpty(stored)) {
                return null;
            }
            JSONObject json = new JSONObject(stored);
            AppInfoLoader.AppInfoData data = new AppInfoLoader.AppInfoData();
            data.app_name = json.optString("app_name", "");
            data.icon_url = json.optString("icon_url", "");
            return data;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    public void setAppPlaystoreInfo(String packageName, AppInfoLoader.AppInfoData data) {
        try {
            JSONObject json = new JSONObject();
            json.put("app_name", data.app_name);
            json.put("icon_url", data.icon_url);
            pref.edit().putString(KEY_APP_PLAYSTORE_INFO + packageName, json.toString()).apply();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
