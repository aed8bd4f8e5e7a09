/*
 * Lazily created singleton that ties the shared battery receiver to the notification: each battery
 * update calls TNotificationManager.updateNotification, and getOptimizerNotiData takes a snapshot
 * of the receiver's current percent, status and time texts. Registration happens once, in the
 * constructor, using the context of the first getInstance call.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer;

import android.content.Context;

import com.ralvarel.english.util.TNotificationManager;

public class OptimizerNotiManager {
    private static OptimizerNotiManager instance;
    private final BatteryBroadcastReceiver batteryReceiver;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static OptimizerNotiManager getInstance(Context context) {
        if (instance == null) {
            instance = new OptimizerNotiManager(context);
        }

        return instance;
    }

    private OptimizerNotiManager(final Context context) {
        batteryReceiver = BatteryBroadcastReceiver.getInstance();
        // Uses the receiver's separate notification listener slot, distinct from the one
        // OptimizerContentsLoader sets.
        batteryReceiver.setOnNotiBatteryReceiverListener(new BatteryBroadcastReceiver.BatteryReceiverListener() {
            @Override
            public void onReceiver() {
                TNotificationManager.updateNotification(context);
            }
        });
        batteryReceiver.registerBatteryReceiver(context);
    }

    /**
     * Returns a fresh data object on each call; it is null only if the receiver reference is null.
     */
    public OptimizerNotiData getOptimizerNotiData() {
        OptimizerNotiData data = null;
        if (batteryReceiver != null) {
            data = new OptimizerNotiData();
            data.setBatteryPercent(batteryReceiver.getBatteryPercent());
            data.setBatteryStatusText(batteryReceiver.getBatteryStatusText());
            data.setBatteryTimeText(batteryReceiver.getBatteryTimeText());
        }

        return data;
    }

    public void unregisterBatteryReceiver(Context context) {
        if(batteryReceiver != null) {
            this.batteryReceiver.unregisterBatteryReceiver(context);
        }
    }
}
