package com.ralvarel.english.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.data.NotificationBarMenu;
import com.lantatix.fineadscreensdk.screen.ScreenManager;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.optimizer.OptimizerNotiData;
import com.lantatix.fineadscreensdk.screen.loader.optimizer.OptimizerNotiManager;
import com.lantatix.fineadscreensdk.service.RemoteClickReceiver;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.db.UserDatabase;

import org.json.JSONObject;

/**
 * The SDK's ongoing status-bar notification, drawn by the current category's contents loader.
 */
public class TNotificationManager {
    public static final int NOTIFICATION_ID = 1001;
    /** One-time messages (doNotifyMessage), apart from the ongoing notification. */
    public static final int MESSAGE_NOTIFICATION_ID = 1002;
    public static final String CHANNEL_ID = "fassdk_ongoing";
    /** The action a tap on the contents sends to RemoteClickReceiver (NotificationActionHandler). */
    public static final String ACTION_APP_MAIN = "com.lantatix.fineadscreensdk.app_main";

    /**
     * Posts the ongoing notification.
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
     * under NOTIFICATION_ID. The current category's loader draws it (getNotificationRemoteViews,
     * which also sets its small icon) and a tap sends the category and the loader's contents data
     * to RemoteClickReceiver. The notification bar buttons the user chose sit beside the loader's
     * views (getMenuRemoteViews). A loader that draws none leaves the app name (and the optimizer's
     * battery text) beside them, and a tap opens the app.
     */
    public static Notification getFGServiceNotification(Context context) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        createChannel(context, appName);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(RManager.getDrawableID(context, "fassdk_chunjamun_statusbar_icon"))
                .setContentTitle(appName)
                .setOngoing(true);

        PendingIntent contentIntent = null;
        String contentText = null;
        try {
            String category = getContentsCategory(context);
            ScreenContentsLoader loader = new ScreenManager(context).getScreenContentsLoader(category);
            RemoteViews remoteViews = loader == null ? null : loader.getNotificationRemoteViews(builder);
            if (remoteViews == null && "optimization".equalsIgnoreCase(category)) {
                // The optimizer draws no views: the battery state is the text, brought up to date on
                // each battery change (OptimizerNotiManager).
                OptimizerNotiData battery = OptimizerNotiManager.getInstance(context).getOptimizerNotiData();
                if (battery.getBatteryPercent() > -1) {
                    contentText = String.format(RManager.getText(context, "fassdk_optimizer_noti_text"),
                            battery.getBatteryPercent(), battery.getBatteryStatusText(), battery.getBatteryTimeText()).trim();
                    builder.setContentText(contentText);
                }
            }
            if (remoteViews == null) {
                // no contents views: the app name (and the text) stand beside the buttons
                remoteViews = new RemoteViews(context.getPackageName(), RManager.getLayoutID(context, "fassdk_notification_text"));
                remoteViews.setTextViewText(RManager.getID(context, "tv_noti_title"), appName);
                if (contentText != null) {
                    remoteViews.setTextViewText(RManager.getID(context, "tv_noti_text"), contentText);
                    remoteViews.setViewVisibility(RManager.getID(context, "tv_noti_text"), View.VISIBLE);
                }
            } else {
                JSONObject json = new JSONObject();
                json.put("category", category);
                Pair<String, String> data = loader.getContentsData();
                if (data != null) {
                    json.put(data.first, data.second);
                }
                contentIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID,
                        RemoteClickReceiver.getIntent(context, ACTION_APP_MAIN, json.toString()),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            builder.setContent(getMenuRemoteViews(context, remoteViews));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        if (contentIntent == null) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            contentIntent = launch == null ? null
                    : PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return builder.setContentIntent(contentIntent).build();
    }

    /**
     * The contents views with the notification bar buttons (UserDatabase notibar menus, in their
     * saved order) beside them; each button sends its action to RemoteClickReceiver
     * (NotificationActionHandler).
     */
    private static RemoteViews getMenuRemoteViews(Context context, RemoteViews contents) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), RManager.getLayoutID(context, "fassdk_notification_menu"));
        remoteViews.addView(RManager.getID(context, "fl_noti_contents"), contents);
        int buttonID = RManager.getID(context, "ll_noti_menu_item");
        for (int menuId : UserDatabase.getDatabase(context).getNotibarMenus()) {
            NotificationBarMenu menu = new NotificationBarMenu(menuId, true);
            menu.setupResource(context);
            RemoteViews button = new RemoteViews(context.getPackageName(), RManager.getLayoutID(context, "fassdk_notification_menu_item"));
            button.setImageViewResource(RManager.getID(context, "iv_noti_menu"), menu.menuIcon);
            button.setTextViewText(RManager.getID(context, "tv_noti_menu"), menu.menuTitle);
            button.setContentDescription(buttonID, menu.menuTitle);
            button.setOnClickPendingIntent(buttonID, PendingIntent.getBroadcast(context, NOTIFICATION_ID,
                    RemoteClickReceiver.getIntent(context, menu.menuAction, null),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            remoteViews.addView(RManager.getID(context, "ll_noti_menus"), button);
        }
        return remoteViews;
    }

    /**
     * Posts a one-time message; a tap sends the action (with extraData as its extra_data) to
     * RemoteClickReceiver, e.g. "com.lantatix.fineadscreensdk.setting" with "6" opens that settings
     * page.
     */
    public static void doNotifyMessage(Context context, String title, String desc, String action, String extraData) {
        try {
            createChannel(context, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, MESSAGE_NOTIFICATION_ID,
                    RemoteClickReceiver.getIntent(context, action, extraData),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(RManager.getDrawableID(context, "fassdk_chunjamun_statusbar_icon"))
                    .setContentTitle(title)
                    .setContentText(desc)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(MESSAGE_NOTIFICATION_ID, notification);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Posts a one-time message that the lock screen needs the "display over other apps" permission;
     * a tap opens that system setting. type tells the callers' cases apart (its request code).
     */
    public static void doNotifySystemOverlayNoti(Context context, int type) {
        try {
            createChannel(context, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
            Intent settings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(RManager.getDrawableID(context, "fassdk_chunjamun_statusbar_icon"))
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(RManager.getText(context, "fassdk_set_lock_need_overlay"))
                    .setContentIntent(PendingIntent.getActivity(context, type, settings,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setAutoCancel(true)
                    .build();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(MESSAGE_NOTIFICATION_ID, notification);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private static void createChannel(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW));
        }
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

    /**
     * Brings the ongoing notification up to date after the weather data changed, when it shows
     * the weather.
     */
    public static void updateWeatherNotification(Context context) {
        String category = getContentsCategory(context);
        if ("weather".equalsIgnoreCase(category) || "weather2".equalsIgnoreCase(category)) {
            updateNotification(context);
        }
    }

    public static void hideNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }
}
