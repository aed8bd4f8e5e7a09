package com.lantatix.fineadscreensdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the notification and widget PendingIntents: hands each tap to
 * NotificationActionHandler.handleIntent. Reached by an explicit intent only (not exported).
 */
public class RemoteClickReceiver extends BroadcastReceiver {

    /**
     * The broadcast a tap sends: the action, this package as "package_name" (handleIntent drops
     * any other) and the payload as "extra_data".
     */
    public static Intent getIntent(Context context, String action, String extraData) {
        Intent intent = new Intent(context, RemoteClickReceiver.class);
        intent.setAction(action);
        intent.putExtra("package_name", context.getPackageName());
        intent.putExtra("extra_data", extraData);
        return intent;
    }

    /**
     * The same broadcast from a home-screen widget ("isWidget" set).
     */
    public static Intent getPendingIntentFromWidget(Context context, String action, String extraData) {
        Intent intent = getIntent(context, action, extraData);
        intent.putExtra("isWidget", true);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationActionHandler.handleIntent(context, intent);
    }
}
