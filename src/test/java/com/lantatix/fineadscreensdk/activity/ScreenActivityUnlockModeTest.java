/*
 * Checks what happens when the notification's content intent is sent while the lock screen shows:
 * the chunjamun details screen starts and ScreenActivity finishes. setUp clears the user database
 * singleton and marks the keyguard locked. The notification is posted by turning notifications on
 * after the lock screen is built, and is fetched from the shadow NotificationManager by its fixed
 * id.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.pelrivik.chunjamun.activity.ChunjamunDetailsActivity;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.TNotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A notification tap while the lock screen shows: the screen it opens comes up and the lock screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ScreenActivityUnlockModeTest {
    private Application app;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
    }

    @Test
    public void aNotificationTapClosesTheLockScreen() throws Exception {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
        // Enabling notifications posts the notification under
        // TNotificationManager.NOTIFICATION_ID, whose content intent is sent below.
        UserDatabase.getDatabase(app).enableNotification(true);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(TNotificationManager.NOTIFICATION_ID);
        // The lock screen is still open before the tap, so the finish seen later is caused by it.
        assertFalse(activity.isFinishing());

        notification.contentIntent.send();
        // The started activity and the finish are checked only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(ChunjamunDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
