/*
 * Checks how HomeKeyActivity reacts to the close-system-dialogs broadcast, which depends on its
 * reason extra. With the voice interaction reason, the activity stays open and no notification is
 * posted. With the home key reason, it finishes; because the overlay permission is not granted
 * here, it also posts a notification whose text asks for that permission.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeKeyActivityTest {

    @Test
    public void homeClosesTheScreenAndAsksForTheOverlayPermissionWhileOtherReasonsLeaveItOpen() {
        Context context = RuntimeEnvironment.getApplication();
        HomeKeyActivity activity = Robolectric.buildActivity(HomeKeyActivity.class).setup().get();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "voiceinteraction"));
        // Broadcast receivers run on the main looper, so it is idled before each set of
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // Zero notifications proves the non-home reason also skips the permission message.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        // The home key reason both closes the screen and triggers the permission message read
        // below.
        assertTrue(activity.isFinishing());
        // no overlay permission here: the message that asks for it is posted
        assertEquals("잠금을 쓰려면 ‘다른 앱 위에 표시’ 권한을 허용해 주세요.",
                shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());
    }
}
