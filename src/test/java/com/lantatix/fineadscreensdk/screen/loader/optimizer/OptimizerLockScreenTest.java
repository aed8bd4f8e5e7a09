/*
 * Checks the optimizer lock screen against a faked device. setUp sets Robolectric's battery
 * properties and the data directory's file-system stats. Each case builds a ScreenActivity and
 * polls the main looper until its texts show, because the values arrive from other threads. A
 * sticky ACTION_BATTERY_CHANGED broadcast switches the faked battery to charging, and both the
 * screen and the notification follow it. The boost case fakes the running processes and checks the
 * cleared-app count, the package that was ended and the boost button's finished state.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.TNotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OptimizerLockScreenTest {
    private Application app;

    @Before
    public void setUp() {
        // Clears the cached UserDatabase instance so no state carries over from an earlier test.
        UserDatabase.instance = null;
        // The static OptimizerNotiManager instance is cleared through reflection, so each test's
        // notification handling starts without one from an earlier test.
        ReflectionHelpers.setStaticField(OptimizerNotiManager.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        ConfigManager.getInstance(app).setCurrentCategory("optimization");
        // the device: 50% of a 3000 mAh battery, discharging; 16 of 64 GB free
        BatteryManager battery = app.getSystemService(BatteryManager.class);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // The charge counter is in microampere-hours: 1,500,000 µAh is 1500 mAh left, which at 50%
        // makes the 3000 mAh battery.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 1_500_000);
        // -1 is the framework's value for no charge-time estimate, so the screen has no system
        // figure to show.
        shadowOf(battery).setChargeTimeRemaining(-1);
        // With ShadowStatFs's 4096-byte blocks, 262144 blocks make 1 GiB. That registers 64 GB in
        // total and 16 GB free and available, and 16 of 64 is the 25 the test reads.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 64 * 262144, 16 * 262144, 16 * 262144);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the text shows (the loader and the boost answer from other threads). */
    private static void idleUntilShown(View root, int id) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart (about 10 seconds), and stops once the text is
        // non-empty. On timeout it returns without error, so the assertion that follows reports
        // the failure.
        for (int i = 0; i < 200 && text(root, id).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A battery broadcast as the system sends it: 80%, charging, 90 minutes to full. */
    private void sendChargingBroadcast() {
        // The estimate is set before the broadcast: 90 × 60 × 1000 = 5,400,000 ms, which is the
        // 1시간 30분 checked after it.
        shadowOf(app.getSystemService(BatteryManager.class)).setChargeTimeRemaining(90 * 60 * 1000L);
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        // Sent sticky, as the system sends battery changes, so a receiver registered later still
        // gets the last value.
        app.sendStickyBroadcast(intent);
        // Delivers the broadcast to registered receivers on the main looper before the caller
        // reads any text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryAndStorageFromTheDeviceFollowTheBatteryAndPowerUsageOpens() throws Exception {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntilShown(root, R.id.tv_optimizer_battery_percent);
        assertEquals("50", text(root, R.id.tv_optimizer_battery_percent));
        assertEquals("사용 가능 시간", text(root, R.id.tv_optimizer_battery_text));
        // no system estimate: 3000 mAh / 10 x 50% = 15000 s
        assertEquals("4시간 10분", text(root, R.id.tv_optimizer_battery_time));
        assertEquals("25", text(root, R.id.tv_optimizer_storage_percent));
        // Both sizes come from the registered stats: 16 and 64 GiB, each with one decimal place.
        assertEquals("16.0GB / 64.0GB", text(root, R.id.tv_optimizer_storage_volume));

        sendChargingBroadcast();
        assertEquals("80", text(root, R.id.tv_optimizer_battery_percent));
        assertEquals("충전 중", text(root, R.id.tv_optimizer_battery_text));
        // The 5,400,000 ms set in sendChargingBroadcast is 90 minutes, shown as 1 hour 30 minutes.
        assertEquals("1시간 30분", text(root, R.id.tv_optimizer_battery_time));

        // left button: the system's power usage screen, then the lock screen closes
        ComponentName usage = new ComponentName("com.android.settings", "com.android.settings.PowerUsageSummary");
        // Registers a settings activity for ACTION_POWER_USAGE_SUMMARY, so the intent has an
        // activity to resolve to in Robolectric's package manager.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(usage);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(usage, new IntentFilter(Intent.ACTION_POWER_USAGE_SUMMARY));
        activity.findViewById(R.id.ll_screen_bottom_left).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boostEndsTheOtherProcessesAndFinishesOnce() throws Exception {
        // The running process list holds two entries: the app's own process and one other.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.example.other", 2, null);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(own, other));
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntilShown(root, R.id.tv_optimizer_battery_percent);

        View boost = root.findViewById(R.id.ll_optimizer_battery_boost);
        boost.performClick();
        // The boost button hides while the boost runs.
        assertEquals(View.GONE, boost.getVisibility());
        idleUntilShown(root, R.id.tv_optimizer_battery_boost_finish_text);
        // Runs main-looper tasks that are due within the next two seconds, so the finished state
        // has been reached before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the count covers the whole list; the app's own process is spared
        assertEquals("앱 2개를 정리했습니다", text(root, R.id.tv_optimizer_battery_boost_finish_text));
        // getBackgroundPackage returns the package of the last killBackgroundProcesses call, which
        // is the other app and not this one.
        assertEquals("com.example.other", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        assertEquals("100", text(root, R.id.iv_optimizer_battery_boost_percent));
        assertEquals("정리 완료", text(root, R.id.tv_optimizer_battery_boost_info));
        assertEquals(View.VISIBLE, boost.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.iv_optimizer_battery_boost_finish).getVisibility());
        // The button shows again but no longer has a click listener, so the boost can run only
        // once per screen.
        assertFalse(boost.hasOnClickListeners());
    }

    @Test
    public void theNotificationShowsTheBatteryAndFollowsItsBroadcasts() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Notifications are switched on before the broadcast, so the battery change updates the
        // notification.
        UserDatabase.getDatabase(app).enableNotification(true);
        sendChargingBroadcast();
        // The notification is looked up by TNotificationManager.NOTIFICATION_ID. "android.text" is
        // the extras key behind Notification.EXTRA_TEXT.
        String content = shadowOf(manager).getNotification(TNotificationManager.NOTIFICATION_ID)
                .extras.getCharSequence("android.text").toString();
        // The line holds the level, the charging state and the 90-minute estimate from
        // sendChargingBroadcast.
        assertEquals("배터리 80% 충전 중 1시간 30분", content);
    }
}
