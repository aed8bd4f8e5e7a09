/*
 * A short-lived foreground service whose start and stop are coordinated through a "foreground
 * start" flag in UserDatabase. startService skips the request if the service is already running or
 * the flag is set. On Android O and above it uses startForegroundService and sets the flag.
 * onStartCommand calls startForeground, clears the flag, shows a notification and may run
 * ConfigManager network work. Three seconds later, stopForegroundDelayed checks the flag again
 * every 3 s while it is set, then removes the foreground state and stops the service.
 */
package com.lantatix.fineadscreensdk.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.FirstScreenPackages;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.TNotificationManager;

import com.ralvarel.english.db.UserDatabase;

public class ScreenNFGService extends Service {

    private void showDelayedNotification() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // This uses the same ID as startForeground, so it replaces that notification
                    // rather than adding another. It is used only when the target SDK is below 23.
                    notificationManager.notify(947349, new Notification());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    private static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android O, getRunningServices returns only the caller's own services. The match
        // checks both the class name and the package.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.lantatix.fineadscreensdk.service.ScreenNFGService".equals(service.service.getClassName())) {
                if (service.service.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }

        return false;
    }

    private void stopForegroundDelayed() {
        // The flag is set by startService and cleared by onStartCommand, so a pending start keeps
        // postponing the stop until that start command has run.
        if (UserDatabase.getDatabase(this).isServiceForegroundStart()) {
            LogUtil.e("ScreenNFGService", "stopFGService delayed");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForegroundDelayed();
                }
            }, 3000);
        } else {
            try {
                LogUtil.e("ScreenNFGService", "stopService()");
                // stopForeground(true) also removes the notification, and stopService then ends
                // this service.
                stopForeground(true);
                Intent intent = new Intent(this, ScreenNFGService.class);
                this.stopService(intent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static boolean isAvailableService(Context context) {
        try {
            // This is true only when power-save mode is on and notifications are enabled. Any
            // exception makes it false.
            if (CommonUtil.isPowerSaveMode(context)
                    && UserDatabase.getDatabase(context).isNotificationEnabled()) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        LogUtil.e("ScreenNFGService", "isAvailableService is false");
        return false;
    }

    public static void startService(Context context, String action) {
        try {
            if (isServiceRunning(context)) {
                LogUtil.e("ScreenNFGService", "service is already running ::: return");
                return;
            }
            // The flag means a foreground start was requested but onStartCommand has not yet
            // cleared it, so a second request is dropped.
            if (UserDatabase.getDatabase(context).isServiceForegroundStart()) {
                LogUtil.e("ScreenNFGService", "isServiceForegroundStart is true ::: return");
                return;
            }
            Intent serviceIntent = new Intent(context, ScreenNFGService.class);
            serviceIntent.putExtra("action", action);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android requires startForeground soon after this call, which onStartCommand does
                // first.
                context.startForegroundService(serviceIntent);
                UserDatabase.getDatabase(context).setServiceForegroundStart(true);
            } else {
                context.startService(serviceIntent);
            }
            LogUtil.e("ScreenNFGService", "service started");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.e("ScreenNFGService", "onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            startForeground(947349, TNotificationManager.getFGServiceNotification(this));
            // Clears the flag set by startService, which lets the pending stop go ahead.
            UserDatabase.getDatabase(this).setServiceForegroundStart(false);


            // Below target SDK 23 an extra notification is posted 200 ms later. Otherwise
            // TNotificationManager shows it directly.
            if (FirstScreenPackages.getTargetSdkVersion(this) < 23) {
                showDelayedNotification();
            } else {
                TNotificationManager.showNotification(this);
            }


            LogUtil.e("ScreenNFGService", "startForeground started");
            // The intent is null when the system recreates the service because of START_STICKY, so
            // the action handling is skipped.
            if (intent != null) {
                String action = intent.getStringExtra("action");
                LogUtil.e("ScreenNFGService", "service onStartCommand : " + action);

                if ("ACTION_DO_PROCESS_NETWORK_WORK".equalsIgnoreCase(action)) {
                    ConfigManager.getInstance(this).doPorcessNetworkWork();
                }
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // The stop is scheduled after every command, even if startForeground threw above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopForegroundDelayed();
            }
        }, 3000);
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return START_STICKY;
    }
}
