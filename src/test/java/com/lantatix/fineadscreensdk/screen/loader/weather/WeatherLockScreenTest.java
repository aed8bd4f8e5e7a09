/*
 * Starts the lock-screen ScreenActivity in the weather category with a locked keyguard, a
 * WeatherServer running and one user place inserted. It waits for the weather card to fill in,
 * then checks the card's texts against the weather data PlaceRepository stored for that place. A
 * click on the card must start WeatherContentsActivity marked as coming from the screen, and must
 * finish the lock screen. setUp starts the server and tearDown stops it around every test.
 */
package com.lantatix.fineadscreensdk.screen.loader.weather;

import com.valdavia.weatherlibrary.WeatherDataLayerTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity;
import com.valdavia.weatherlibrary.data.WeatherData;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.server.WeatherServer;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.ThemeColorProvider;
import com.valdavia.weatherlibrary.util.WeatherUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import com.lantatix.test.TestSingletons;

/**
 * The weather card on the lock screen against the weather server stand-in: the screen place's
 * current weather, and a tap on it opens the weather screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherLockScreenTest {
    private WeatherServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSingletons.forget(PlaceRepository.class, ThemeColorProvider.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        ConfigManager.getInstance(app).setCurrentCategory("weather");
        server = WeatherServer.start();
        // KR-11 is the key whose screen weather data the test reads back; its coordinates and time
        // zone go to WeatherDataLayerTest.place as given.
        PlaceRepository.getInstance(app).insertUserPlaceData(WeatherDataLayerTest.place("KR-11", "서울특별시", 37.5665, 126.978, "Asia/Seoul"));
    }

    @After
    public void tearDown() {
        // Guarded because WeatherServer.start may have thrown in setUp, leaving server null.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void weatherCardShowsTheScreenPlaceAndOpensTheWeatherScreen() throws Exception {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
        TextView temperature = activity.findViewById(R.id.tv_weather_temperature);
        // Waits up to 200 rounds for the temperature text. Each round advances the main looper's
        // clock by 50 ms so delayed posts run, then sleeps 25 ms of real time so background work
        // can progress, giving at least five seconds of real time in all.
        for (int i = 0; i < 200 && temperature.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // The expected texts come from this stored WeatherData run through the same WeatherUtil
        // conversions, with 0 as the unit argument.
        WeatherData data = PlaceRepository.getInstance(app).getScreenWeatherData("KR-11");
        WeatherUtil util = WeatherUtil.getInstance();
        assertEquals(String.valueOf(util.convertWeatherUnit(app, 0, data.getCurTemp())), temperature.getText().toString());
        // a clear night adds the moon's phase on a second line
        assertEquals(util.getWeatherStateText(app, data.getWeatherStateCode()),
                ((TextView) activity.findViewById(R.id.tv_weather_text)).getText().toString().split("\n")[0]);
        assertEquals(util.convertWeatherUnitText(app, 0, data.getMaxTemp()),
                ((TextView) activity.findViewById(R.id.tv_weather_max_temperature)).getText().toString());

        // a tap on the weather opens the weather screen and the lock screen closes
        activity.findViewById(R.id.layout_basic_info).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherContentsActivity.class.getName(), next.getComponent().getClassName());
        // The isFromScreen extra must be true; with false as the default, a missing extra fails
        // the check.
        assertTrue(next.getBooleanExtra("isFromScreen", false));
        assertTrue(activity.isFinishing());
    }
}
