/*
 * Base activity that closes itself when the user presses Home or opens Recents. onCreate hides the
 * title and action bar, creates the overlay PermissionChecker, and then registers a receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS. For those two keys, the receiver posts a notification if overlay
 * permission is missing and then finishes the activity. onDestroy unregisters the receiver.
 */
package com.lantatix.fineadscreensdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.TNotificationManager;

public class HomeKeyActivity extends BaseActivity {

    private HomeWatcherReceiver homeWatcher = null;
    protected PermissionChecker overlayChecker;

    /**
     * Declared as an inner class so it can read overlayChecker and finish the enclosing activity.
     */
    class HomeWatcherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            LogUtil.e("HomeKeyActivity","HomeWatcherReceiver action : " + action);

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");

                LogUtil.e("HomeKeyActivity","HomeWatcherReceiver reason : " + reason);

                // These are the reasons the system sends with this broadcast for the Home and
                // Recents keys. Any other reason leaves the activity open.
                if ("homekey".equals(reason) || "recentapps".equals(reason)) {

                    // overlayChecker is set in onCreate before the receiver is registered, so it
                    // is available whenever a broadcast arrives.
                    if(!overlayChecker.isSetOverlayPermission()) {
                        TNotificationManager.doNotifySystemOverlayNoti(context, 4);
                    }

                    HomeKeyActivity.this.finish();
                }
            }
        }
    }

    private void registerHomeWatcher() {
        homeWatcher = new HomeWatcherReceiver();
        IntentFilter intent = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeWatcher, intent);
    }

    private void unregisterHomeWatcher() {
        if(null != homeWatcher) {
            unregisterReceiver(homeWatcher);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The exception is only logged, so a missing action bar does not stop creation.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        overlayChecker = new PermissionChecker(this);

        registerHomeWatcher();
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

        unregisterHomeWatcher();
    }


}
