/*
 * Routes app-notice clicks and decides which notices target this user, on top of the shared notice
 * manager. handleClickAction parses a notice URL and dispatches by scheme and host. The
 * "finescreen" scheme opens the lock screen, the theme picker or the weather screen. The
 * "firstscreen.page.link" host opens the weather activity, optionally with a notification action.
 * Any other URL goes to a landing page. isOnTarget filters notices by lock-screen topics before
 * applying the base rules, and isUnUseUser measures inactivity from the last lock-screen launch
 * time kept in ConfigManager.
 */
package com.lantatix.fineadscreensdk.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lantatix.core.util.CommonUtil;
import com.lantatix.core.util.Logger;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.ScreenThemeSelectActivityV2;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.notice.FineNoticeManagerKotlin;
import com.lantatix.notice.data.AppNotice;
import com.lantatix.notice.data.AppNoticeValue;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.ActivityRestarter;

import java.util.List;

import org.json.JSONObject;

public class AppNoticeManager extends FineNoticeManagerKotlin {
    /**
     * Left without an initializer, so it holds 0 and stays distinct from the inner-copy style
     * value 1.
     */
    public static int POPUP_STYLE_DEFAULT_COPY;
    public static int POPUP_STYLE_INNER_COPY = 1;
    public static AppNoticeManager instance;

    public AppNoticeManager(Context c) {
        super(c);
    }

    /**
     * Creates the shared instance on the first call only; later calls ignore their context
     * argument and return the same object.
     */
    public static AppNoticeManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppNoticeManager(context);
        }
        return instance;
    }


    public String getTAG() {
        return "AppNoticeManager";
    }

    @Override
    public boolean handleClickAction(String url) {
        // A null or empty URL skips all handling and returns false, letting the caller treat the
        // click as unhandled.
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url.trim());
                String schema = uri.getScheme();
                String host = uri.getHost();
                // A URL without a scheme or host makes these string calls throw; the outer catch
                // then logs the exception and the method returns false.
                if (schema.startsWith("finescreen")) {
                    if (host.equalsIgnoreCase("screen")) { // 잠금화면 열기
                        ScreenActivity.startActivityNoLock(mContext);
                    } else if (host.equalsIgnoreCase("photoTheme")) { // 잠금화면 배경 테마 선택
                        List<String> paths = uri.getPathSegments();
                        Intent intent = ScreenThemeSelectActivityV2.getIntent(mContext, 0);
                        if (paths != null) {
                            try {
                                if (paths.size() > 0) {
                                    String pathCate = paths.get(0);
                                    String pathType = uri.getQueryParameter("type");

                                    if (pathCate.equalsIgnoreCase("recommend")) {
                                        if (!TextUtils.isEmpty(pathType)) {
                                            intent = ScreenThemeSelectActivityV2.getIntent(mContext, ("still".equalsIgnoreCase(pathType) ? 1 : 2));
                                        }
                                    } else if (pathCate.equalsIgnoreCase("search")) {
                                        String pathKeyword = uri.getQueryParameter("keyword");
                                        if (!TextUtils.isEmpty(pathType) && !TextUtils.isEmpty(pathKeyword)) {
                                            intent = ScreenThemeSelectActivityV2.getIntent(mContext, 3, pathKeyword, pathType);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while reading the path is only logged, so the picker
                                // still starts below with whatever intent was built so far.
                                LogUtil.printStackTrace(e);
                            }
                        }

                        mContext.startActivity(intent);
                    } else if (host.equalsIgnoreCase("weather")) { // 날씨 화면 열기
                        ActivityRestarter.startActivity(mContext);
                    }
                } else if (host.equalsIgnoreCase("firstscreen.page.link")) {
                    boolean isEtcAction = false;
                    List<String> paths = uri.getPathSegments();
                    if (paths != null && !paths.isEmpty() && paths.get(0).equalsIgnoreCase("notification")
                            && !TextUtils.isEmpty(uri.getQueryParameter("action"))) {
                        String actionType = uri.getQueryParameter("action");
                        // Only these three actions are forwarded to startActivityNotifyAction. Any
                        // other action, or a missing one, leaves isEtcAction false and falls back
                        // to a plain weather start.
                        if (actionType.equalsIgnoreCase("clothing") || actionType.equalsIgnoreCase("typhoon_map") || actionType.equalsIgnoreCase("dust_map")) {
                            ActivityRestarter.startActivityNotifyAction(mContext, actionType);
                            isEtcAction = true;
                        }
                    }

                    if (!isEtcAction) {
                        ActivityRestarter.startActivity(mContext);
                    }
                } else {
                    // URL redirection
                    CommonUtil.goLandingURL(mContext, uri);
                }
                // Logged for every branch that did not throw, including a finescreen host that
                // matches none of the three cases and so opens nothing.
                FirebaseAnalyticsHelper.getInstance(mContext).writeLog("APP_NOTICE_NOTIFICATION_CLICK");

                return true;
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }

        return false;
    }


    /**
     * Returns true only when the JSON holds a non-null "initBatteryOptimizationPopup" object and
     * the app's version name falls within its bounds. A missing minAppVersion or maxAppVersion is
     * passed on as null. Malformed JSON or an absent key yields false.
     */
    public boolean isBatteryOptimizationRestore(String configRestore){
        try {
            JSONObject config = new JSONObject(configRestore);

            if (!config.isNull("initBatteryOptimizationPopup")) {
                JSONObject settingConfig = config.getJSONObject("initBatteryOptimizationPopup");
                String min = null, max = null;

                if (settingConfig.has("minAppVersion")) min = settingConfig.getString("minAppVersion");
                if (settingConfig.has("maxAppVersion")) max = settingConfig.getString("maxAppVersion");

                return CommonUtil.isContainVersion(CommonUtil.getVersionName(mContext), min, max);

            }
        }catch (Exception e){
            Logger.printStackTrace(e);
        }

        return false;
    }

    @Override
    public boolean isOnTarget(AppNotice appNotice) {
        AppNoticeValue ns = appNotice.values;
        UserDatabase database = UserDatabase.getDatabase(mContext);
        boolean isLockScreenEnable = database.isLockScreenEnabled();
        // A notice with the FS_OFF topic is shown only while the lock screen is disabled, and one
        // with FS_ON only while it is enabled. Notices without either topic go straight to the
        // base checks.
        if (ns.hasTopic("FS_OFF") && isLockScreenEnable) return false;
        if (ns.hasTopic("FS_ON") && !isLockScreenEnable) return false;

        return super.isOnTarget(appNotice);
    }

    @Override
    public boolean isUnUseUser(long unUseUserDay){
        ConfigManager configManager = ConfigManager.getInstance(mContext);

        // The gap is in milliseconds, and unUseUserDay is compared against it as-is. Math.abs also
        // counts a stored launch time in the future as elapsed. Example: a launch three days ago
        // gives 259,200,000.
        long currentGap = System.currentTimeMillis() - configManager.getLaunchScreenActivityDate();
        return Math.abs(currentGap) > unUseUserDay;
    }
}
