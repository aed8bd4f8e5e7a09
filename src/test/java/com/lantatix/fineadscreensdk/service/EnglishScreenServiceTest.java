/*
 * Checks, under Robolectric, that turning the lock screen on through ScreenAPI starts
 * EnglishScreenService, and that the running service answers a screen-off broadcast by starting
 * ScreenActivity unless the phone is ringing. The SDK is set up first with TestSdk.init. The
 * service is then built from the very intent the app recorded. Broadcasts reach the service only
 * once the main looper is idled.
 */
package com.lantatix.fineadscreensdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.test.TestSdk;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnglishScreenServiceTest {

    @Before
    public void setUp() {
        // The database singleton is reset so each test gets a fresh UserDatabase for Robolectric's
        // new application, not one left from an earlier test.
        UserDatabase.instance = null;
    }

    @Test
    public void enablingTheLockScreenStartsTheServiceThatShowsTheLockScreenOnScreenOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSdk.init(app);
        // Services started during init are cleared, so the next started service can only be the
        // one caused by setFirstScreenEnable.
        shadowOf(app).clearStartedServices();
        ScreenAPI.getInstance(app).setFirstScreenEnable(true);

        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(EnglishScreenService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1; onStartCommand has to run for the
        // foreground notification checked next to exist.
        EnglishScreenService service = Robolectric.buildService(EnglishScreenService.class, start)
                .create().startCommand(0, 1).get();
        // the lock screen is on: the service stays, in the foreground
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // the app holds no READ_PHONE_STATE (not in the manifest); a ringing phone keeps the lock screen away
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        AudioManager audio = app.getSystemService(AudioManager.class);
        // With the telephony permission denied just above, the ringing state is given through the
        // audio mode.
        audio.setMode(AudioManager.MODE_RINGTONE);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the broadcast; without it no activity would have been
        // started yet and the null check would pass for the wrong reason.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // In normal mode the same broadcast must now start the lock screen, which shows the
        // ringing mode was what held it back above.
        audio.setMode(AudioManager.MODE_NORMAL);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertNotNull(lock);
        assertEquals(ScreenActivity.class.getName(), lock.getComponent().getClassName());
    }
}
