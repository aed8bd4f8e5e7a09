/*
 * Drives ScreenOnOffReceiver directly with screen-on and screen-off intents and checks its two
 * outcomes. A screen-on refreshes the chunjamun notification when the lock screen is off. A
 * screen-off starts ScreenActivity only when the lock screen is enabled. setUp resets the
 * UserDatabase and ScreenAPI singletons, runs the SDK init and builds the chunjamun tables the
 * notification needs. Results are read through await, which polls while idling the main looper,
 * since the receiver finishes its work later.
 */
package com.lantatix.fineadscreensdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.test.TestSdk;
import com.pelrivik.chunjamun.utill.ChunjamunPreferenceManager;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.TNotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screen on/off receiver: the notification on screen-on, the lock screen on screen-off. */
@RunWith(RobolectricTestRunner.class)
public class ScreenOnOffReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        UserDatabase.instance = null;
        // ScreenAPI is reset too, so TestSdk.init runs against this test's application.
        ScreenAPI.instance = null;
        app = RuntimeEnvironment.getApplication();
        TestSdk.init(app);
        ChunjamunSQLiteManager db = ChunjamunSQLiteManager.getInstance(app);
        db.createUserTable(ChunjamunPreferenceManager.getInstance(app));
        db.createListTable();
    }

    /** The receiver loads the database on the IO dispatcher, then goes on on the main thread. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 50 rounds of 50 ms, about 2.5 s. A timeout does not fail here, so each test
        // asserts the outcome itself afterwards.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void screenOnWithTheLockScreenOffRefreshesTheChunjamunNotification() throws Exception {
        UserDatabase.getDatabase(app).enableLockScreen(false);
        UserDatabase.getDatabase(app).enableNotification(true);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // With every notification cleared first, a notification found later can only come from the
        // screen-on broadcast.
        manager.cancelAll();

        new ScreenOnOffReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        await(() -> shadowOf(manager).getNotification(TNotificationManager.NOTIFICATION_ID) != null);
        assertNotNull(shadowOf(manager).getNotification(TNotificationManager.NOTIFICATION_ID));
    }

    @Test
    public void screenOffStartsTheLockScreenOnlyWhenEnabled() throws Exception {
        UserDatabase.getDatabase(app).enableLockScreen(false);
        ScreenOnOffReceiver receiver = new ScreenOnOffReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // There is no result to wait for when the lock screen is off, so a fixed 300 ms gives the
        // background load time before checking that nothing started.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        UserDatabase.getDatabase(app).enableLockScreen(true);
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        final Intent[] started = new Intent[1];
        // Each polled activity is kept in the array, because getNextStartedActivity takes it off
        // the queue and a second call would return null.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ScreenActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
