/*
 * Runs the weather, life and umbrella notification workers through a test WorkManager whose
 * executors run tasks inline, against a local WeatherServer, and checks the notifications they
 * post on the main looper. setUp clears cached singletons and the user database so each test sees
 * only the places it saves, then installs the test WorkManager as the delegate. tearDown drains
 * pending work before closing it and restores the default time zone, which the umbrella test
 * changes. Each wait is a loop of up to 200 rounds of idle and 25 ms sleep, about five seconds,
 * because workers finish through the main looper.
 */
package com.valdavia.weatherlibrary.util;

import com.valdavia.weatherlibrary.WeatherDataLayerTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.WeatherLibraryManager;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.server.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import com.lantatix.test.TestSingletons;

/**
 * The weather, life and umbrella notification workers against the weather server stand-in: each
 * posts its notification with the stand-in's text for the saved place; a fetch that cannot be
 * made is retried.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherNotificationWorkTest {
    private Application app;
    private WorkManagerImpl workManager;
    private WeatherServer server;
    private TimeZone savedZone;

    @Before
    public void setUp() throws Exception {
        // Forgetting these singletons and nulling UserDatabase.instance makes the repositories
        // reopen against the fresh Robolectric application, so places saved by an earlier test are
        // not found.
        TestSingletons.forget(PlaceRepository.class, WeatherSettingDatabase.class, WeatherPreferences.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // WeatherApiClient is initialised again in tearDown as well, because the retry test clears
        // its static fields by reflection.
        WeatherApiClient.init(app);
        // Runnable::run as both executor and task executor makes enqueue schedule and run the
        // worker on the calling thread, so there is no background pool to wait for.
        androidx.work.Configuration config = new androidx.work.Configuration.Builder()
                .setExecutor(Runnable::run).setTaskExecutor(Runnable::run)
                .setDefaultProcessName(app.getPackageName()).build();
        workManager = WorkManagerImplExtKt.createTestWorkManager(app, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()));
        // With the delegate set, WorkManager lookups made by the code under test return this
        // instance.
        WorkManagerImpl.setDelegate(workManager);
        // Kept so tearDown can undo the umbrella test's change of the default zone.
        savedZone = TimeZone.getDefault();
    }

    @After
    public void tearDown() throws InterruptedException {
        // a worker ends on the main looper: let it end here, not in the next test after the close
        for (int i = 0; i < 200 && workManager.getProcessor().hasWork(); i++) {
            // Idling the main looper lets a worker's completion run; the loop gives up after 200
            // rounds even if work remains.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        TimeZone.setDefault(savedZone);
        if (server != null) {
            server.stop();
        }
        // The delegate is cleared before closing so no later lookup returns this closed instance.
        WorkManagerImpl.setDelegate(null);
        WorkManagerImplExtKt.close(workManager);
        // Restores the static fields of WeatherApiClient that the retry test set to null.
        WeatherApiClient.init(app);
    }

    private void savePlace(String key, String address, double lat, double lng, String tz) {
        // The workers look the place up by this key, so each test saves the place before enqueuing
        // work.
        PlaceRepository.getInstance(app).insertUserPlaceData(WeatherDataLayerTest.place(key, address, lat, lng, tz));
    }

    /** Runs the main looper until the notification with this id is posted. */
    private Notification awaitNotification(int id) throws InterruptedException {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Each round idles the main looper, where the notification is posted, then asks the shadow
        // NotificationManager; after 200 empty rounds null is returned and the caller's
        // assertNotNull fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = shadowOf(nm).getNotification(id);
            if (n != null) {
                return n;
            }
            Thread.sleep(25);
        }
        return null;
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing extra into the text "null" rather than throwing, so the
        // assertion message shows what was there.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void weatherNotificationPostsTheServersTemplateFilledForThePlace() throws Exception {
        server = WeatherServer.start();
        // rain in Gwangju today: not the default notice, which this app's settings skip
        savePlace("KR-29", "광주광역시", 35.1595, 126.8526, "Asia/Seoul");
        workManager.enqueue(new OneTimeWorkRequest.Builder(WeatherNotifyWork.class)
                .setInputData(new Data.Builder().putString("placeKey", "KR-29").build()).build());

        // The weather worker posts under id 947351; the life and umbrella tests wait for their own
        // ids.
        Notification n = awaitNotification(947351);
        assertNotNull(n);
        assertEquals("Weather in 광주광역시", title(n));
        // No "{" left in the text means every placeholder of the server's template was filled in;
        // the text is also the assertion message.
        assertTrue(text(n), text(n).startsWith("Now ") && !text(n).contains("{"));
        // the answer is kept as the place's detail weather, saved just after the notification
        Object detail = null;
        // The detail weather is saved after the notification, so it is polled with sleeps alone,
        // up to 200 rounds.
        for (int i = 0; i < 200 && detail == null; i++, Thread.sleep(25)) {
            detail = PlaceRepository.getInstance(app).getDetailWeatherData("KR-29");
        }
        assertNotNull(detail);
        // the server's rain code reads as rain
        assertTrue(text(n), text(n).contains(", " + app.getString(R.string.weatherlib_sky_rain) + ". "));
    }

    @Test
    public void weatherNotificationIsRetriedWhenItsRequestCannotBeMade() throws Exception {
        savePlace("KR-27", "대구광역시", 35.8714, 128.6014, "Asia/Seoul");
        // no server address: the request fails before it is sent
        for (Field f : WeatherApiClient.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(WeatherNotifyWork.class)
                .setInputData(new Data.Builder().putString("placeKey", "KR-27").build()).build();
        workManager.enqueue(request);

        WorkInfo info = null;
        // Polls until the work is ENQUEUED again or has finished; the null check makes the first
        // round always fetch the WorkInfo.
        for (int i = 0; i < 200 && (info == null || info.getState() != WorkInfo.State.ENQUEUED && !info.getState().isFinished()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            info = workManager.getWorkInfoById(request.getId()).get();
            Thread.sleep(25);
        }
        // ENQUEUED after exactly one run attempt means the worker asked for a retry instead of
        // ending as succeeded or failed.
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        assertEquals(1, info.getRunAttemptCount());
    }

    @Test
    public void lifeNotificationIsPostedOnceForTheScreenPlace() throws Exception {
        server = WeatherServer.start();
        // Daegu's day spans 12 degrees: the wide temperature range notice
        savePlace("KR-27", "대구광역시", 35.8714, 128.6014, "Asia/Seoul");
        // OneTimeWorkRequest.from gives the worker no input data, so it finds the place itself;
        // Daegu is the only place saved.
        workManager.enqueue(OneTimeWorkRequest.from(LifeNotificationWork.class));

        Notification n = awaitNotification(947352);
        assertNotNull(n);
        assertEquals("Wide temperature range", title(n));
        assertEquals("Temperatures vary by 12 degrees today; bring a layer.", text(n));
        // The key is the place key, the date in Seoul's zone as yyyyMMdd, and "_9", joined by
        // underscores, computed at assertion time the same way the worker marks the notice as
        // shown.
        String key = "KR-27_" + ZonedDateTime.now(java.time.ZoneId.of("Asia/Seoul"))
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd")) + "_9";
        assertTrue(PlaceRepository.getInstance(app).isLifeNotificationShow(key));
    }

    @Test
    public void umbrellaNotificationFollowsTheDetailWeatherOfTheScreenPlace() throws Exception {
        // a rainy place whose clock, like the device's, reads about noon now
        int offset = 12 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        String zone = String.format("GMT%+03d:00", offset);
        // The device's default zone gets the same offset, so both the device and the place read
        // about 12:00 now.
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        String json = new String(Files.readAllBytes(WeatherServer.DATA_FILE.toPath()), StandardCharsets.UTF_8);
        File data = File.createTempFile("weather", ".json");
        data.deleteOnExit();
        // Only the place whose text reads exactly as shown, Seoul's zone at latitude 35.1595, is
        // moved to the new zone; if the data file's formatting differs, replace changes nothing.
        Files.write(data.toPath(), json.replace("\"timezone\": \"Asia/Seoul\", \"latitude\": 35.1595",
                "\"timezone\": \"" + zone + "\", \"latitude\": 35.1595").getBytes(StandardCharsets.UTF_8));
        // Built with the constructor, not start(), so it serves the edited copy; its HTTP server
        // is started by startServer below.
        server = new WeatherServer(WeatherServer.PORT, data);
        startServer(server);
        savePlace("KR-29", "광주광역시", 35.1595, 126.8526, zone);

        // No worker is enqueued here: the umbrella notification follows from the detail weather
        // this fetch for KR-29 brings back.
        new WeatherLibraryManager(app, true, "KR-29").getWeatherData(true);

        Notification n = awaitNotification(947355);
        assertNotNull(n);
        assertEquals("Take an umbrella", title(n));
        assertEquals("Rain is expected in 광주광역시 around 12:00.", text(n));
    }

    private static void startServer(WeatherServer s) throws Exception {
        // Reads WeatherServer's private server field and starts the HttpServer it holds, since the
        // two-argument constructor above is not followed by any start call.
        Field f = WeatherServer.class.getDeclaredField("server");
        f.setAccessible(true);
        ((com.sun.net.httpserver.HttpServer) f.get(s)).start();
    }
}
