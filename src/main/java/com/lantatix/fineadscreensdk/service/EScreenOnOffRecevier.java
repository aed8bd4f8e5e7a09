/*
 * Handles screen-off and screen-on broadcasts for a receiver registered in code, and ignores both
 * unless ScreenPreference.isScreen is set and a UserDatabase exists. On screen-off it opens the
 * lock-screen activity when the lock screen is enabled and no call is active. Otherwise it can
 * open the notice popup and refresh the weather notification. On screen-on it calls
 * ConfigManager.onScreenOn. When only notifications are enabled, it picks a notification manager
 * class by name, calls it through reflection on a background thread, and then refreshes the
 * notification back on the receiving thread.
 */
package com.lantatix.fineadscreensdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.activity.AppNoticeActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.FirstScreenPackages;
import com.lantatix.fineadscreensdk.notice.AppNoticeManager;
import com.lantatix.fineadscreensdk.util.AndroidUtils;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.util.TNotificationManager;

import java.lang.reflect.Method;

import com.ralvarel.english.db.UserDatabase;

public class EScreenOnOffRecevier extends BroadcastReceiver {
    /**
     * Holds the Context from the latest onReceive and is overwritten by each broadcast. The
     * background thread reads it after onReceive has returned.
     */
    Context context;

    public static EScreenOnOffRecevier registerReceiver(Context context) {
        // Screen on and off broadcasts reach only receivers registered in code. The caller must
        // keep the returned instance to pass to unRegisterReceiver.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        EScreenOnOffRecevier receiver = new EScreenOnOffRecevier();
        context.registerReceiver(receiver, intentFilter);

        return receiver;
    }

    public static void unRegisterReceiver(Context context, EScreenOnOffRecevier receiver) {
        // Android throws IllegalArgumentException if this receiver is not currently registered
        // with this context.
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        String action = intent.getAction();
        this.context = context;

        LogUtil.e("EScreenOnOffRecevier", "EScreenOnOffRecevier : " + action);


        ScreenPreference menuPref = ScreenPreference.getInstance(context);
        // Both actions stop here, so with the preference off neither the lock screen nor the
        // notification work runs.
        if (!menuPref.isScreen()) {
            LogUtil.e("EScreenOnOffRecevier", "screen is off ::: return");
            return;
        }

        UserDatabase userDB = UserDatabase.getDatabase(context);
        if (userDB == null) {
            LogUtil.e("EScreenOnOffRecevier", "userDB is not exist ::: return");
            return;
        }

        ConfigManager configManager = ConfigManager.getInstance(context);

        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            boolean isLockScreen = userDB.isLockScreenEnabled();

            // The lock screen opens only when no call is ringing or active. The audio mode needs no
            // permission; TelephonyManager.getCallState needs READ_PHONE_STATE from API 31.
            if (!AndroidUtils.isInCall(context) && isLockScreen) {

                LibraryConfig.startScreenActivity(context);
                /* FIREBASE_ANALYTICS */
                FirebaseAnalyticsHelper.getInstance(context).writeLog("SHOW_SCREEN_ACTIVITY");

            } else if (!isLockScreen && AppNoticeManager.getInstance(context).hasNoticePopup()) {
                AppNoticeActivity.startActivity(context);
            }

            // The weather refresh depends only on the lock screen being off, whether or not a
            // notice popup was opened just above.
            if (!isLockScreen) {
                if ("weather".equalsIgnoreCase(configManager.getCurrentCategory())) {
                    TNotificationManager.updateNotification(context);
                }
            }

        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // This runs on every screen-on that passed the two checks, before the notification
            // checks.
            configManager.onScreenOn();

            if (!userDB.isLockScreenEnabled() && userDB.isNotificationEnabled()) {
                String className = null;
                final String category = TNotificationManager.getContentsCategory(context);

                // The order sets priority: commonsense, then idiom, then chunjamun. Each matches
                // on either the category or a package flag. If none matches, className stays null
                // and no thread starts.
                if ("commonsense".equalsIgnoreCase(category) || FirstScreenPackages.getInstance(context).isFirstScreenCommonsenseApp()) {
                    className = "com.lantatix.fineadscreensdk.util.CommonsenseNotiManager";
                } else if ("idiom".equalsIgnoreCase(category) || FirstScreenPackages.getInstance(context).isFirstScreenIdiomApp()) {
                    className = "com.lantatix.fineadscreensdk.util.IdiomNotiManager";
                } else if ("chunjamun".equalsIgnoreCase(category) || FirstScreenPackages.getInstance(context).isFirstScreenChunjamunApp()) {
                    className = "com.lantatix.fineadscreensdk.util.ChunjamunNotiManager";
                }

                if (!TextUtils.isEmpty(className)) {
                    final String name = className;
                    // Handler() binds to the looper of the thread running onReceive, which is the
                    // main thread for a receiver registered this way, so the later update posts
                    // back there.
                    final Handler handler = new Handler();
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // Looking the class up by name avoids a compile-time link. If the
                                // class is absent, ClassNotFoundException or NoClassDefFoundError
                                // is caught and only logged.
                                Class<?> cls = Class.forName(name);
                                // This needs a public static getInstance(Context), which is why
                                // the target argument is null.
                                Object instance = cls.getMethod("getInstance", Context.class).invoke(null, EScreenOnOffRecevier.this.context);
                                // This calls a public no-argument method on that instance. The
                                // notification is refreshed only if the call returns without
                                // throwing.
                                Method method = cls.getMethod("checkIsSeeingList", new Class[]{});
                                method.invoke(instance);

                                LogUtil.e("EScreenOnOffRecevier", "call checkIsSeeingList");

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TNotificationManager.updateNotification(EScreenOnOffRecevier.this.context);
                                    }
                                });
                            } catch (ClassNotFoundException e) {
                                LogUtil.printStackTrace(e);
                            } catch (NoClassDefFoundError e) {
                                LogUtil.printStackTrace(e);
                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }
                        }
                    }.start();
                }
            }

        }
    }
}
