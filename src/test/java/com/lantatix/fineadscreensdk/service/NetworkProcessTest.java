/*
 * Checks both ways the screen-on network work runs, each judged by KEY_FIRST_LAUNCH_DATE going
 * from 0 to a positive value. The first is a direct call to NetworkProcessWorker.doWork. The
 * second is ConfigManager.onScreenOn in power-save mode starting ScreenNFGService as a foreground
 * service. setUp resets the UserDatabase and ConfigManager singletons so the key is known to be
 * unset. The service case also follows a database flag, set before the start and cleared once the
 * service is in the foreground, and the service's own stop three seconds later.
 */
package com.lantatix.fineadscreensdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import kotlin.coroutines.EmptyCoroutineContext;

/**
 * The screen-on network work (the day's retention record), by NetworkProcessWorker or, in power-save
 * mode, by ScreenNFGService.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkProcessTest {
    private Application app;
    private UserDatabase db;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        // ConfigManager's static instance is cleared by reflection so a manager built for an
        // earlier application is not reused.
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        db = UserDatabase.getDatabase(app);
        // Guards both tests: a positive value after the work only means something if it starts at
        // 0.
        assertEquals(0, db.getLongValue("KEY_FIRST_LAUNCH_DATE", 0));
    }

    @Test
    public void theWorkerMakesTheDaysRetentionRecord() {
        // WorkerParameters is built by hand with empty input data, no tags, run attempt 0 and an
        // executor that runs each task on the calling thread. The remaining factories and trackers
        // are null since doWork is called directly here.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, EmptyCoroutineContext.INSTANCE,
                null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new NetworkProcessWorker(app, params).doWork());
        assertTrue(db.getLongValue("KEY_FIRST_LAUNCH_DATE", 0) > 0);
    }

    @Test
    public void inPowerSaveModeScreenOnRunsItInAShortForegroundService() {
        db.enableNotification(true);
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        ConfigManager.getInstance(app).onScreenOn(); // what the screen-on receiver calls

        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(ScreenNFGService.class.getName(), start.getComponent().getClassName());
        // The flag is set before the service runs and, as checked below, cleared once it is in the
        // foreground, so it marks a foreground start still pending.
        assertTrue(db.isServiceForegroundStart());
        ScreenNFGService service = Robolectric.buildService(ScreenNFGService.class, start).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(db.isServiceForegroundStart());
        assertTrue(db.getLongValue("KEY_FIRST_LAUNCH_DATE", 0) > 0);

        // it stops itself 3 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
