package com.lantatix.fineadscreensdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.util.TNotificationManager;

/**
 * The SDK's persistent service: a foreground service under the ongoing notification that holds
 * the screen on/off receiver, so the lock screen shows on screen-off, and the headset receiver.
 * It runs while the lock screen or the notification is on and stops itself when both are off.
 */
public class EnglishScreenService extends Service {
    private static final String TAG = "EnglishScreenService";

    public static final String PARAM_RESTART = "PARAM_RESTART";

    /**
     * The service lives in the app's process: set while it is created, so a check needs no
     * ActivityManager look-up.
     */
    private static volatile boolean isRunning = false;

    private EScreenOnOffRecevier screenOnOffReceiver = null;
    private HeadsetPlugReceiver headsetPlugReceiver = null;

    public static void startService(Context context) {
        startService(context, false);
    }

    /**
     * Starts the service, or tells the running one that the settings changed.
     *
     * @param restart true after the notification's look was edited: the notification is posted again
     */
    public static void startService(Context context, boolean restart) {
        Intent intent = new Intent(context, EnglishScreenService.class);
        intent.putExtra(PARAM_RESTART, restart);
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (Exception e) {
            // From API 31 a start from the background may be refused; the restart worker tries again.
            LogUtil.printStackTrace(e);
        }
    }

    public static boolean isServiceRunning(Context context) {
        return isRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        LogUtil.e(TAG, "onCreate");
        screenOnOffReceiver = EScreenOnOffRecevier.registerReceiver(this);
        // ACTION_HEADSET_PLUG, like screen on/off, only reaches receivers registered at runtime.
        headsetPlugReceiver = new HeadsetPlugReceiver();
        CommonUtil.registerReceiver(this, headsetPlugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService must go to the foreground, even when it
        // stops right after.
        startForeground(TNotificationManager.NOTIFICATION_ID, TNotificationManager.getFGServiceNotification(this));

        UserDatabase userDB = UserDatabase.getDatabase(this);
        boolean lockScreen = userDB.isLockScreenEnabled();
        boolean notification = userDB.isNotificationEnabled();
        LogUtil.e(TAG, "onStartCommand lockScreen : " + lockScreen + " notification : " + notification);

        if (!ScreenPreference.getInstance(this).isScreen() || (!lockScreen && !notification)) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        if (intent != null && intent.getBooleanExtra(PARAM_RESTART, false)) {
            TNotificationManager.updateNotification(this);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.e(TAG, "onDestroy");
        if (screenOnOffReceiver != null) {
            try {
                EScreenOnOffRecevier.unRegisterReceiver(this, screenOnOffReceiver);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            screenOnOffReceiver = null;
        }
        if (headsetPlugReceiver != null) {
            try {
                unregisterReceiver(headsetPlugReceiver);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            headsetPlugReceiver = null;
        }
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
