package com.ralvarel.english.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.db.UserDatabase;

/**
 * The SDK's ongoing status-bar notification.
 */
public class TNotificationManager {
    public static final int NOTIFICATION_ID = 1001;
    public static final String CHANNEL_ID = "fassdk_ongoing";

    /**
     * Posts the ongoing notification; a tap opens the app.
     */
    public static void showNotification(Context context) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, getFGServiceNotification(context));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * The ongoing notification (its channel made first), also the one a foreground service shows
     * under NOTIFICATION_ID.
     */
    public static Notification getFGServiceNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_LOW));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent contentIntent = launch == null ? null
                : PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(RManager.getDrawableID(context, "fassdk_chunjamun_statusbar_icon"))
                .setContentTitle(appName)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }

    /**
     * The contents category the notification and the lock screen show.
     */
    public static String getContentsCategory(Context context) {
        return ConfigManager.getInstance(context).getCurrentCategory();
    }

    /**
     * Brings the ongoing notification up to date (after the current item changed): posted when the
     * user has the notification on, taken away when it is off.
     */
    public static void updateNotification(Context context) {
        try {
            if (UserDatabase.getDatabase(context).isNotificationEnabled()) {
                showNotification(context);
            } else {
                hideNotification(context);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public static void hideNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }
}
