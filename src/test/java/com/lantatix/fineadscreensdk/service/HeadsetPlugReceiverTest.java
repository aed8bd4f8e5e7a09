/*
 * Checks that a created EnglishScreenService stores the headset plug state in UserDatabase under
 * KEY_MICROPHONE_CONNECTED, and that destroying the service stops those updates. Each broadcast
 * goes through plug, which idles the main looper so the write is done before the assertion reads
 * it.
 */
package com.lantatix.fineadscreensdk.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class HeadsetPlugReceiverTest {

    @Before
    public void setUp() {
        UserDatabase.instance = null;
    }

    /**
     * Sends ACTION_HEADSET_PLUG with the platform's "state" and "microphone" extras (1 for plugged
     * or present, 0 for not), then idles the main looper to deliver it.
     */
    private static void plug(Application app, int state, int microphone) {
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state).putExtra("microphone", microphone));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void whileThePersistentServiceRunsAPluggedHeadsetIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        UserDatabase db = UserDatabase.getDatabase(app);
        // The service is only created, never started, so the stored values below show the receiver
        // is in place after create alone.
        ServiceController<EnglishScreenService> service = Robolectric.buildService(EnglishScreenService.class).create();

        // State 1 with microphone 0 still stores true: the stored flag follows the plug state, not
        // the microphone extra.
        plug(app, 1, 0);
        assertTrue(db.getBooleanValue(UserDatabase.KEY_MICROPHONE_CONNECTED, false));
        // a microphone flag without a plugged headset counts as nothing
        plug(app, 0, 1);
        assertFalse(db.getBooleanValue(UserDatabase.KEY_MICROPHONE_CONNECTED, false));

        // the service's end unregisters it
        service.destroy();
        // The value was false before this plug, so its staying false shows the broadcast went
        // unheard.
        plug(app, 1, 1);
        assertFalse(db.getBooleanValue(UserDatabase.KEY_MICROPHONE_CONNECTED, false));
    }
}
