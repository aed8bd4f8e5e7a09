/*
 * Robolectric test of the splash screen on a fresh user database. It checks the title, then waits
 * for the first-launch date that the splash's background work writes. It then runs the splash
 * delay and checks that the splash starts the manual, then the main screen, and finishes.
 */
package com.pelrivik.chunjamun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.lantatix.common.FineCommonSplashScreen;
import com.pelrivik.chunjamun.activity.ChunjamunMainActivity;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Drops the user database singleton so getDatabase below opens it for this test's
        // application.
        UserDatabase.instance = null;
    }

    @Test
    public void splashRunsRetentionThenOpensTheMainScreen() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertEquals("천자문", ((TextView) splash.findViewById(R.id.tv_splash_title)).getText().toString());

        // retention runs off the main thread: the first launch date lands in the settings store
        UserDatabase db = UserDatabase.getDatabase(splash);
        // Polls for up to 10 seconds of uptime, 50 ms per try. 0 is the default returned when the
        // key is absent, so a value still at 0 afterwards fails the next assertion.
        long deadline = SystemClock.uptimeMillis() + 10000;
        while (db.getLongValue("KEY_FIRST_LAUNCH_DATE", 0) == 0 && SystemClock.uptimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(db.getLongValue("KEY_FIRST_LAUNCH_DATE", 0) > 0);

        // Advancing by the splash delay fires the splash's delayed navigation, which queues the
        // two starts read below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FineCommonSplashScreen.SPLASH_DELAY));
        // first run: the manual opens over the main screen
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MenualActivity.class.getName(), next.getComponent().getClassName());
        // The second intent popped must be the main screen, so the order of the two starts is
        // checked as well as the classes.
        assertEquals(ChunjamunMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
