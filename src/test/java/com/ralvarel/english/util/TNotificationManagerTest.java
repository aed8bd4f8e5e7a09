/*
 * Checks the ongoing notification: it shows the item chosen with setNotiData, follows a new item
 * when TNotificationManager.updateNotification is called, and is gone once notifications are
 * disabled. Enabling through UserDatabase is what posts it. Its RemoteViews content is inflated
 * into a FrameLayout so the title and content texts can be read.
 */
package com.ralvarel.english.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelrivik.chunjamun.R;
import com.pelrivik.chunjamun.utill.ChunjamunPreferenceManager;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ongoing notification, drawn by the chunjamun loader from the current item in the DB. */
@RunWith(RobolectricTestRunner.class)
public class TNotificationManagerTest {
    private Application app;
    private ChunjamunSQLiteManager db;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        db = ChunjamunSQLiteManager.getInstance(app);
        db.createUserTable(ChunjamunPreferenceManager.getInstance(app));
        // The list table is built before any item is chosen for the notification.
        db.createListTable();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theNotificationShowsTheCurrentHanjaAndFollowsIt() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The item is chosen before enabling, so the first notification posted already shows it.
        db.setNotiData(3);
        UserDatabase.getDatabase(app).enableNotification(true);

        // The notification is fetched by TNotificationManager.NOTIFICATION_ID, the id it is posted
        // under.
        Notification notification = shadowOf(manager).getNotification(TNotificationManager.NOTIFICATION_ID);
        // contentView is a RemoteViews; apply inflates it into real views under the given parent
        // so findViewById works.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("玄", text(view, R.id.tv_title));
        assertEquals("검을 현", text(view, R.id.tv_content));
        assertEquals(R.drawable.fassdk_chunjamun_statusbar_icon, notification.getSmallIcon().getResId());

        // the current item moves on: the notification follows it
        db.setNotiData(4);
        // updateNotification is called explicitly after the change; the check below does not rely
        // on anything else redrawing the notification.
        TNotificationManager.updateNotification(app);
        notification = shadowOf(manager).getNotification(TNotificationManager.NOTIFICATION_ID);
        assertEquals("黃", text(notification.contentView.apply(app, new FrameLayout(app)), R.id.tv_title));

        UserDatabase.getDatabase(app).enableNotification(false);
        // Disabling removes the notification, so nothing is left under NOTIFICATION_ID.
        assertNull(shadowOf(manager).getNotification(TNotificationManager.NOTIFICATION_ID));
    }
}
