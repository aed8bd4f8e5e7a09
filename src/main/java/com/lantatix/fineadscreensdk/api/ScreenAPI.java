/*
 * Lets host apps initialise the lock-screen feature, switch it and its notification on or off, and
 * open its screens. Most calls do nothing until initialisation has succeeded: isInitializedSDK
 * gates reading and writing the enabled flag, the preview and the settings page, while
 * doEnableNotification is not gated. doInitSDK runs on a worker thread. finishInit then records
 * completion in ScreenPreference, starts EnglishScreenService if it is not running, and reports to
 * the listener. The enabled flags live in UserDatabase, and the full-version flag is read from
 * ScreenPreference.
 */
package com.lantatix.fineadscreensdk.api;

import android.content.Context;

import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.ScreenEnablePromotionActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.FirstScreenPackages;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.ScreenPreference;

public class ScreenAPI {

    public Context appContext;

    public static ScreenAPI instance;
    /**
     * Lock that guards the lazy creation in getInstance, so two threads cannot each build an
     * instance.
     */
    public static Object instanceLock = new Object();

    /**
     * get the singleton instance of ScreenAPI.
     *
     * @param context context
     * @return singleton instance
     */
    public static ScreenAPI getInstance(Context context) {
        synchronized(instanceLock) {
            if(instance == null) {
                instance = new ScreenAPI(context);
            }
            return instance;
        } // synchronized
    }

    /**
     * constructor
     */
    public ScreenAPI(Context context) {
        appContext = context.getApplicationContext();
    }


    /**
     * app 실행 후 초기화 작업이 완료되었는지 여부
     */
    public boolean isInitializedSDK() {
        return FirstScreenPackages.isInitializedSDK(appContext);
    }

    /**
     * 설치 안내 화면
     */
    public void doShowInstallPromotion() {
        ScreenEnablePromotionActivity.startActivity(appContext, false);
    }

    /**
     * 첫화면 활성 여부
     */
    public boolean isEnabledFirstScreen() {
        // Before initialisation the flag is not read at all, and the feature counts as disabled.
        if(!isInitializedSDK()) return false;

        UserDatabase userDatabase = UserDatabase.getDatabase(appContext);
        return userDatabase.isLockScreenEnabled();
    }

    /**
     * 첫화면 활성 여부 설정
     *
     */
    public void setFirstScreenEnable(boolean isEnable) {
        if(!isInitializedSDK()) return;

        UserDatabase userDatabase = UserDatabase.getDatabase(appContext);
        userDatabase.enableLockScreen(isEnable);
        // The service is started after the database write, so it starts with the new flag already
        // stored.
        EnglishScreenService.startService(appContext);
    }

    /**
     * 첫화면 알림창 설치 여부
     *
     */
    public void doEnableNotification(boolean isEnaele) {
        UserDatabase userDatabase = UserDatabase.getDatabase(appContext);
        userDatabase.enableNotification(isEnaele);
        EnglishScreenService.startService(appContext);
    }

    /**
     * 첫화면 미리보기
     */
    public void doShowFirstScreen() {
        if(!isInitializedSDK()) return;

        ScreenActivity.startActivityNoLock(appContext);
    }

    /**
     * SDK 설정 초기 페이지 진입
     */
    public void doShowSDKSetting() {
        // Falls back to the install promotion whenever the SDK is uninitialised or the screen is
        // disabled; only when both checks pass does the settings page open.
        if(!isInitializedSDK() || !isEnabledFirstScreen()) {
            // 초기 설치 페이지
            ScreenEnablePromotionActivity.startActivity(appContext, false);
        } else {
            ScreenSettingActivity.startActivity(appContext);
        }
    }

    /**
     * SDK 초기화
     *
     */
    public void doInitSDK(final ScreenSDKInitListener listener) {
        // Runs on a new thread, so the listener is called on that worker thread, not the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                boolean isOK = isInitializedSDK();

                // An SDK that is already initialised skips initSDK and reports success straight
                // away.
                if(!isOK) {
                    isOK = FirstScreenPackages.initSDK(appContext);
                }
                runInit(ScreenAPI.this, isOK, listener);
            }
        }.start();


    }


    public static void runInit(ScreenAPI api, final boolean isOK, final ScreenSDKInitListener listener) {
        api.finishInit(isOK, listener);
    }

    /**
     * 초기화 완료
     */
    public final void finishInit(final boolean isOK, final ScreenSDKInitListener listener) {
        // A failed init leaves the completion flag and the service untouched, yet the listener
        // still receives false.
        if(isOK) {
            ScreenPreference.getInstance(appContext).setIsInitComplete(true);
            if(!EnglishScreenService.isServiceRunning(appContext)) {
                EnglishScreenService.startService(appContext);
            }
        }

        if(listener != null) listener.onInitialized(isOK);
    }


    /**
     * 풀버전 여부
     *
     * @return 풀버전사용자 TRUE
     */
    public boolean isFullVersion() {
        return ScreenPreference.getInstance(appContext).getFullVersion();
    }

}
