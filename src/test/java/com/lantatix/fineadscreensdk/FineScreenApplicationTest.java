/*
 * Checks that the application class from the manifest caps the font scale on a configuration
 * change and refreshes the notification there, and that onCreate enqueues the unique
 * SCREEN_RESTARTER work, whose first run starts EnglishScreenService. A test WorkManager with
 * synchronous executors is set as the WorkManagerImpl delegate before onCreate is called by hand.
 * tearDown removes and closes it so later tests get no stale instance.
 */
package com.lantatix.fineadscreensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.TNotificationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FineScreenApplicationTest {
    /**
     * Kept so tearDown can close the test WorkManager; it stays null when the test fails before
     * creating one.
     */
    private WorkManagerImpl workManager = null;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
    }

    @After
    public void tearDown() {
        // Clearing the delegate before closing keeps WorkManager.getInstance in later tests from
        // handing out this closed instance.
        WorkManagerImpl.setDelegate(null);
        if (workManager != null) {
            WorkManagerImplExtKt.close(workManager);
        }
    }

    @Test
    public void theManifestsApplicationCapsTheFontScaleAndRegistersTheRestartWorker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FineScreenApplication);

        // a configuration change over the cap: 1.3 from Android P on, and the notification is brought up to date
        UserDatabase.getDatabase(app).enableNotification(true);
        // Hiding the notification first means any notification found after the change was posted
        // by onConfigurationChanged.
        TNotificationManager.hideNotification(app);
        Configuration large = new Configuration(app.getResources().getConfiguration());
        large.fontScale = 2.0f;
        app.onConfigurationChanged(large);
        // Worked example: the requested scale of 2.0 comes back cut to the 1.3 cap.
        assertEquals(1.3f, app.getResources().getConfiguration().fontScale, 0.001f);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(nm).getNotification(TNotificationManager.NOTIFICATION_ID));

        // on a device WorkManager's start-up provider runs before Application.onCreate: here, one that
        // runs its work at once
        androidx.work.Configuration config = new androidx.work.Configuration.Builder()
                .setExecutor(Runnable::run).setTaskExecutor(Runnable::run)
                .setDefaultProcessName(app.getPackageName()).build();
        // Runnable::run as both executor and task executor runs enqueued work on the calling
        // thread, so the first periodic round has already run once onCreate returns and the main
        // looper is idled.
        workManager = WorkManagerImplExtKt.createTestWorkManager(app, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()));
        WorkManagerImpl.setDelegate(workManager);
        // Nothing is started before onCreate, so the service intent found afterwards can only come
        // from the restart work.
        assertNull(shadowOf(app).getNextStartedService());
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        // get() waits on the future that getWorkInfosForUniqueWork returns; exactly one entry
        // means the unique work was enqueued once.
        List<WorkInfo> restarter = WorkManager.getInstance(app).getWorkInfosForUniqueWork("SCREEN_RESTARTER").get();
        assertEquals(1, restarter.size());
        assertTrue(restarter.get(0).getTags().contains("SCREEN_RESTARTER"));
        // the periodic restart ran its first round: the persistent service is started
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(EnglishScreenService.class.getName(), start.getComponent().getClassName());
    }
}
