/*
 * Opens the weather contents screen for a stored Seoul place with the keyguard reported as locked,
 * and checks the map card on the first page. The test waits for the card to show and switches to
 * the nationwide tab. It then checks the compact map and the intent a tap on the map starts. setUp
 * clears singletons and the user database, locks the keyguard, starts the weather server and
 * stores the place before the activity is built.
 */
package com.valdavia.weatherlibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valdavia.weatherlibrary.WeatherDataLayerTest.place;
import static com.valdavia.weatherlibrary.activity.WeatherContentsActivityTest.await;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.ActivityRestarter;
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity;
import com.valdavia.weatherlibrary.activity.WeatherMapActivity;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.server.WeatherServer;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.ThemeColorProvider;
import com.valdavia.weatherlibrary.util.WeatherPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lantatix.test.TestSingletons;

/**
 * The map card of the weather detail page: its Korean tabs, the compact nationwide map with only the
 * main cities, and a tap on the map opening the map screen at that tab.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherMapCardTest {
    /**
     * Stopped in tearDown so each test gets its own server.
     */
    private WeatherServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSingletons.forget(PlaceRepository.class, ThemeColorProvider.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow makes the keyguard report locked for the rest of this test.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        server = WeatherServer.start();
        // Stored before the activity is built, so page 0 finds this place.
        PlaceRepository.getInstance(app).insertUserPlaceData(place("KR-11", "서울특별시", 37.5665, 126.978, "Asia/Seoul"));
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void koreanCardShowsTheMainCitiesAndOpensTheMapScreen() throws Exception {
        // Position 0 selects the first page, the Seoul place stored in setUp.
        Intent intent = new Intent(app, WeatherContentsActivity.class).putExtra(ActivityRestarter.PARAM_PAGE_POSITION, 0);
        WeatherContentsActivity activity = Robolectric.buildActivity(WeatherContentsActivity.class, intent).setup().get();
        // Loading is asynchronous, so this waits until the fragment's view exists and the map tab
        // row is actually shown.
        await(() -> activity.currentFragment() != null && activity.currentFragment().getView() != null
                && activity.currentFragment().getView().findViewById(R.id.sv_weather_map_tab_container).isShown());
        View page = activity.currentFragment().getView();

        // Korea opens on rain; the wind tab is for places abroad and the storm tab needs a storm
        assertTrue(page.findViewById(R.id.tv_weather_map_rain_tab).isSelected());
        assertEquals(View.GONE, page.findViewById(R.id.cl_weather_map_wind_tab).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.cl_weather_map_storm_tab).getVisibility());

        // Choosing the nationwide tab writes its index, 2, to preferences under
        // fineDustMapSelectedTab; the map screen intent later carries the same 2.
        page.findViewById(R.id.cl_weather_map_nationwide_tab).performClick();
        assertEquals(2, WeatherPreferences.getInstance(app).getPreferences().getInt("fineDustMapSelectedTab", -1));
        assertEquals(app.getString(R.string.weatherlib_detail_indices_more_button_text), ((TextView) page.findViewById(R.id.tv_more_btn)).getText().toString());
        NationwideWeatherView map = (NationwideWeatherView) ((ViewGroup) page.findViewById(R.id.fl_weather_map_contents_container)).getChildAt(0);
        // Waits for Seoul's temperature text, which fills in only after the nationwide data
        // arrives.
        await(() -> map.getBinding().itemSeoul.getBinding().tvTemperature.getText().length() > 0);
        // compact: the main cities only
        assertEquals(View.VISIBLE, map.getBinding().itemSeoul.getVisibility());
        // INVISIBLE rather than GONE, so the hidden city keeps its space and the map layout
        // doesn't shift.
        assertEquals(View.INVISIBLE, map.getBinding().itemIncheon.getVisibility());

        map.getBinding().ivKoreaMap.performClick();
        // Takes the first activity start recorded by Robolectric since the test began, which the
        // map tap triggers.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherMapActivity.class.getName(), started.getComponent().getClassName());
        // The tab index and place key are how the map screen opens on the same tab for the same
        // place.
        assertEquals(2, started.getIntExtra("tabPosition", -1));
        assertEquals("KR-11", started.getStringExtra("placeKey"));
    }
}
