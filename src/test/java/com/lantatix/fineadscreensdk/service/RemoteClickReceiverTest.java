/*
 * Checks the notification tap path. Enabling notifications posts the chunjamun notification, whose
 * content intent opens ChunjamunDetailsActivity with the selected hanja. The first tap also posts
 * a message whose own tap opens the settings screen. RemoteClickReceiver must drop an intent whose
 * package_name extra names another package. setUp builds the chunjamun tables and picks entry 2
 * for the notification; tap sends a PendingIntent and returns the activity it started.
 */
package com.lantatix.fineadscreensdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.pelrivik.chunjamun.activity.ChunjamunDetailsActivity;
import com.pelrivik.chunjamun.utill.ChunjamunPreferenceManager;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.TNotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on the notification reaches NotificationActionHandler, which opens that hanja's details. */
@RunWith(RobolectricTestRunner.class)
public class RemoteClickReceiverTest {
    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        manager = app.getSystemService(NotificationManager.class);
        // Both tables must exist before setNotiData can point the notification at an entry; the
        // hanja asserted below comes from the entry picked here.
        ChunjamunSQLiteManager db = ChunjamunSQLiteManager.getInstance(app);
        db.createUserTable(ChunjamunPreferenceManager.getInstance(app));
        db.createListTable();
        db.setNotiData(2);
    }

    private Intent tap(PendingIntent pendingIntent) throws Exception {
        // Idling the main looper after send() lets a broadcast target run before the started
        // activity is read; null comes back if nothing was started.
        pendingIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappingTheNotificationOpensThatHanjasDetails() throws Exception {
        UserDatabase.getDatabase(app).enableNotification(true);
        // The notification is read right after enabling, with no idle, so posting it happens
        // within enableNotification.
        Notification notification = shadowOf(manager).getNotification(TNotificationManager.NOTIFICATION_ID);

        Intent details = tap(notification.contentIntent);
        assertEquals(ChunjamunDetailsActivity.class.getName(), details.getComponent().getClassName());
        ChunjamunModel model = details.getParcelableExtra("chunjamun_model");
        assertEquals("地", model.getHanja());

        // the first tap also posts, once, the message that the notification bar can be edited; its
        // tap opens that settings page
        Notification message = shadowOf(manager).getNotification(TNotificationManager.MESSAGE_NOTIFICATION_ID);
        assertEquals("알림창 버튼을 바꿀 수 있어요", message.extras.getString(Notification.EXTRA_TITLE));
        Intent settings = tap(message.contentIntent);
        assertEquals("com.lantatix.fineadscreensdk.activity.ScreenSettingActivity", settings.getComponent().getClassName());

        // a tap meant for another package is dropped
        Intent foreign = RemoteClickReceiver.getIntent(app, TNotificationManager.ACTION_APP_MAIN, "{\"category\":\"chunjamun\"}");
        foreign.putExtra("package_name", "other.app");
        new RemoteClickReceiver().onReceive(app, foreign);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The notification is still posted, so the dropped intent neither opened anything nor
        // cancelled it.
        assertNotNull(shadowOf(manager).getNotification(TNotificationManager.NOTIFICATION_ID));
    }
}
