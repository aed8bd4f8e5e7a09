/*
 * Shares one receiver per process, so the registration flag, the application context and the last
 * computed battery values live in that single object. Each broadcast recomputes the percent,
 * status text and time text, then calls the screen listener and then the notification listener;
 * listeners read the new values back through the getters. registerBatteryReceiver must run before
 * any values arrive, and the getters return the last values until the next broadcast.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.util.concurrent.TimeUnit;

/**
 * Process-wide receiver of ACTION_BATTERY_CHANGED. It keeps the last battery state and tells two
 * listeners about each change: the optimizer screen's and the notification's (OptimizerNotiManager).
 */
public class BatteryBroadcastReceiver extends BroadcastReceiver {
    /**
     * Created lazily inside the synchronized getInstance and kept for the life of the process.
     */
    private static BatteryBroadcastReceiver instance;

    public interface BatteryReceiverListener {
        void onReceiver();
    }

    /**
     * Holds only one listener of each kind. Setting a new one replaces the old one, and setting
     * null stops that side's callbacks.
     */
    private BatteryReceiverListener screenListener;
    private BatteryReceiverListener notiListener;
    private Context appContext;
    private boolean registered;
    /**
     * A value of -1 means unknown: no broadcast yet, or a missing level or scale.
     */
    private int batteryPercent = -1;
    private String batteryStatusText;
    private String batteryTimeText;

    public static synchronized BatteryBroadcastReceiver getInstance() {
        if (instance == null) {
            instance = new BatteryBroadcastReceiver();
        }
        return instance;
    }

    public void setOnBatteryReceiverListener(BatteryReceiverListener listener) {
        screenListener = listener;
    }

    public void setOnNotiBatteryReceiverListener(BatteryReceiverListener listener) {
        notiListener = listener;
    }

    /**
     * Registers once per application; the sticky battery intent then brings the current state.
     */
    public void registerBatteryReceiver(Context context) {
        // Application contexts are compared by identity, so a call from any activity of the same
        // app does nothing once the receiver is registered.
        if (registered && appContext == context.getApplicationContext()) {
            return;
        }
        appContext = context.getApplicationContext();
        registered = true;
        appContext.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void unregisterBatteryReceiver(Context context) {
        if (!registered) {
            return;
        }
        // The flag is cleared before unregistering, so a failed unregister is only logged and the
        // receiver still reads as unregistered.
        registered = false;
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer division truncates: level 45 with scale 100 gives 45, and level 150 with scale
        // 200 gives 75.
        batteryPercent = (level < 0 || scale <= 0) ? -1 : level * 100 / scale;

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        // Charging at 100 percent counts as full even while the status still reports charging.
        if ((charging && batteryPercent == 100) || status == BatteryManager.BATTERY_STATUS_FULL) {
            batteryStatusText = RManager.getText(context, "fassdk_optimizer_battery_status_full");
        } else if (charging) {
            batteryStatusText = RManager.getText(context, "fassdk_optimizer_battery_status_charging_ac");
        } else {
            batteryStatusText = RManager.getText(context, "fassdk_optimizer_battery_status_discharging");
        }
        // The time text is computed whenever the percent is known, whether or not the device is
        // charging.
        batteryTimeText = batteryPercent < 0 ? null : computeTimeText(context, batteryPercent);

        // With no handler given at registration, onReceive and both callbacks run on the main
        // thread.
        if (screenListener != null) {
            screenListener.onReceiver();
        }
        if (notiListener != null) {
            notiListener.onReceiver();
        }
    }

    /**
     * The time to full charge while the system can estimate it (API 28), otherwise the estimate of
     * getCapacity(context) / 10 seconds per percent.
     */
    private static String computeTimeText(Context context, int percent) {
        // -1 marks that the system has given no estimate yet.
        long seconds = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            // computeChargeTimeRemaining returns -1 when it has no estimate, for example when the
            // device is not charging, so the fallback below takes over.
            long millis = batteryManager == null ? -1 : batteryManager.computeChargeTimeRemaining();
            if (millis > -1) {
                seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
            }
        }
        if (seconds < 0) {
            // The integer division happens before the cast. Example: capacity 4000 gives 400
            // seconds per percent, and at 45 percent that is 18000 seconds, or 5 hours. A capacity
            // of 0 gives 0 seconds and an empty text.
            seconds = (long) (getCapacity(context) / 10) * percent;
        }
        // Example: 5430 seconds gives 1 hour and 30 minutes. Under 60 seconds both parts are 0 and
        // the result is an empty string.
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours);
            builder.append(RManager.getText(context, "fassdk_optimizer_time_hour_text"));
        }
        if (minutes > 0) {
            // The space is added only when both parts appear.
            if (hours > 0) builder.append(" ");
            builder.append(minutes);
            builder.append(RManager.getText(context, "fassdk_optimizer_time_minute_text"));
        }
        return builder.toString();
    }

    /**
     * The battery's design capacity in mAh: the charge counter (µAh) scaled to 100 percent, or the
     * device's power profile where the counter is not reported; 0 when neither is known.
     */
    public static int getCapacity(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager != null) {
            int chargeCounter = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            int percent = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            if (chargeCounter > 0 && percent > 0) {
                // The arithmetic runs in long. Example: a counter of 2000000 µAh at 50 percent
                // gives 2000 mAh × 100 / 50 = 4000 mAh.
                return (int) ((long) chargeCounter / 1000 * 100 / percent);
            }
        }
        try {
            // Reflection into a hidden platform class. Any failure, including blocked access, is
            // caught as a Throwable and logged, and the method returns 0.
            Class<?> profileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = profileClass.getConstructor(Context.class).newInstance(context);
            double capacity = (Double) profileClass.getMethod("getBatteryCapacity").invoke(profile);
            return (int) capacity;
        } catch (Throwable e) {
            LogUtil.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Returns -1 until the first broadcast or while the level is unknown.
     */
    public int getBatteryPercent() {
        return batteryPercent;
    }

    public String getBatteryStatusText() {
        return batteryStatusText;
    }

    /**
     * Null before the first broadcast or while the percent is unknown; an empty string when the
     * estimate rounds to under a minute.
     */
    public String getBatteryTimeText() {
        return batteryTimeText;
    }
}
