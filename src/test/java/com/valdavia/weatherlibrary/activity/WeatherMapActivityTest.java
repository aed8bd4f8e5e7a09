/*
 * Opens WeatherMapActivity directly by intent, passing tabPosition, placeKey and pollenUrl extras,
 * against a local WeatherServer. Two places are saved: KR-11 in Korea and JP-13 in Japan. The
 * nationwide test waits for the last city slot to fill. It then checks all 20 slots against the
 * nationwide JSON held by PlaceRepository, with temperatures converted by WeatherUtil, in the
 * present, day and night modes. The map test reads the URL last loaded into the WebView in
 * flWebContainer, and checks its centre and overlay for each tab and place.
 */
package com.valdavia.weatherlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valdavia.weatherlibrary.WeatherDataLayerTest.place;
import static com.valdavia.weatherlibrary.activity.WeatherContentsActivityTest.await;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.databinding.NationwideItemBinding;
import com.lantatix.fineadscreensdk.databinding.NationwideWeatherBinding;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.server.WeatherServer;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.ThemeColorProvider;
import com.valdavia.weatherlibrary.util.WeatherUtil;
import com.valdavia.weatherlibrary.view.NationwideWeatherItemView;
import com.valdavia.weatherlibrary.view.NationwideWeatherView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import com.lantatix.test.TestSingletons;

/**
 * The weather map screen opened by its intent on each tab, against the weather server stand-in: the
 * nationwide map of 20 cities with its current/day/night toggles, and the rain, wind and pollen maps.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherMapActivityTest {
    private WeatherServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Only these singletons and the UserDatabase instance are reset; this screen's tests do
        // not touch the settings database.
        TestSingletons.forget(PlaceRepository.class, ThemeColorProvider.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        server = WeatherServer.start();
        PlaceRepository places = PlaceRepository.getInstance(app);
        places.insertUserPlaceData(place("KR-11", "서울특별시", 37.5665, 126.978, "Asia/Seoul"));
        places.insertUserPlaceData(place("JP-13", "도쿄", 35.6762, 139.6503, "Asia/Tokyo"));
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * pollenUrl may be null. Tab 2 opens the nationwide map, tab 4 the rain map and tab 5 the wind
     * map, as the tests below show.
     */
    private WeatherMapActivity open(String placeKey, int tab, String pollenUrl) {
        Intent intent = new Intent(app, WeatherMapActivity.class)
                .putExtra("tabPosition", tab).putExtra("placeKey", placeKey).putExtra("pollenUrl", pollenUrl);
        return Robolectric.buildActivity(WeatherMapActivity.class, intent).setup().get();
    }

    private static String loadedUrl(WeatherMapActivity activity) {
        // The first child of flWebContainer must be the WebView, or the cast fails; the
        // Robolectric shadow records the last URL loaded into it.
        WebView web = (WebView) activity.radarBinding.flWebContainer.getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The city slots' item views by the server's locationId. */
    private static Map<String, NationwideWeatherItemView> slots(NationwideWeatherBinding b) {
        Map<String, NationwideWeatherItemView> m = new HashMap<>();
        // The two arrays are parallel: the id at index i belongs to the view at index i, so both
        // must keep the same order.
        String[] ids = {"서울", "인천", "수원", "춘천", "강릉", "청주", "울릉", "대전", "홍성", "안동", "대구", "포항", "전주", "광주", "목포", "여수", "울산", "부산", "창원", "제주"};
        NationwideWeatherItemView[] views = {b.itemSeoul, b.itemIncheon, b.itemSuwon, b.itemChuncheon, b.itemGangneung, b.itemCheongju,
                b.itemUlleung, b.itemDaejeon, b.itemHongseong, b.itemAndong, b.itemDaegu, b.itemPohang, b.itemJeonju, b.itemGwangju,
                b.itemMokpo, b.itemYeosu, b.itemUlsan, b.itemBusan, b.itemChangwon, b.itemJeju};
        for (int i = 0; i < ids.length; i++) {
            m.put(ids[i], views[i]);
        }
        return m;
    }

    /** Each of the 20 cities shows its name and the temperature of the mode ("present", "day", "night"). */
    private void assertCities(NationwideWeatherBinding b, String mode) {
        Map<String, NationwideWeatherItemView> slots = slots(b);
        int n = 0;
        // Iterates the data.locations array from the repository, not the screen. A locationId
        // missing from slots makes get return null and the test fail with a NullPointerException.
        for (JsonElement e : PlaceRepository.getInstance(app).getNationwideData().getAsJsonObject("data").getAsJsonArray("locations")) {
            JsonObject l = e.getAsJsonObject();
            NationwideItemBinding item = slots.get(l.get("locationId").getAsString()).getBinding();
            // Unit code 0 is passed to convertWeatherUnit, and intValue drops the fraction, so a
            // converted 12.7 is expected as 12 followed by the unit text.
            int temp = WeatherUtil.getInstance().convertWeatherUnit(app, 0, l.getAsJsonObject(mode).get("temperature").getAsFloat()).intValue();
            assertEquals(l.get("locationName").getAsString(), item.tvAreaName.getText().toString());
            assertEquals(temp + app.getString(R.string.weatherlib_temperature_unit_text), item.tvTemperature.getText().toString());
            n++;
        }
        // The JSON must hold exactly 20 locations, one per slot.
        assertEquals(20, n);
    }

    @Test
    public void nationwideTabShowsTheTwentyCitiesAndTogglesDayAndNight() throws Exception {
        WeatherMapActivity activity = open("KR-11", 2, null);
        NationwideWeatherView view = (NationwideWeatherView) activity.getBinding().weatherMapContentContainer.getChildAt(0);
        NationwideWeatherBinding b = view.getBinding();
        // Jeju is the last slot in the arrays; its temperature being filled is taken as the sign
        // that the data has been drawn.
        await(() -> b.itemJeju.getBinding().tvTemperature.getText().length() > 0);

        // The current-weather mode is selected when the tab opens.
        assertTrue(b.tvCurrentBtn.isSelected());
        assertCities(b, "present");
        b.tvDayBtn.performClick();
        assertTrue(b.tvDayBtn.isSelected() && !b.tvCurrentBtn.isSelected());
        assertCities(b, "day");
        b.tvNightBtn.performClick();
        assertCities(b, "night");
        // the full map shows every city; in Korea the wind and pollen tabs are hidden, and the storm tab without a storm
        assertEquals(View.VISIBLE, b.itemIncheon.getVisibility());
        assertEquals(View.GONE, activity.getBinding().tvWind.getVisibility());
        assertEquals(View.GONE, activity.getBinding().tvPollen.getVisibility());
        assertEquals(View.GONE, activity.getBinding().tvStorm.getVisibility());

        b.ivBackBtn.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rainWindAndPollenTabsLoadTheirMapPages() {
        // The base of the map page; the tests then check the lat and lon query values, given to
        // three decimals.
        String server = app.getString(R.string.weather_server_url) + "embed2.html?";
        // Korea: the rain map over a fixed centre
        WeatherMapActivity korea = open("KR-11", 4, null);
        assertTrue(korea.getBinding().tvRain.isSelected());
        String url = loadedUrl(korea);
        // For Korea the centre is fixed at 37.548, 127.084, not Seoul's 37.5665, 126.978.
        assertTrue(url, url.startsWith(server + "lat=37.548&lon=127.084&") && url.contains("overlay=rain"));

        // abroad: no nationwide or dust tabs; wind and rain around the place; pollen from its page
        WeatherMapActivity tokyo = open("JP-13", 5, "http://127.0.0.1:8782/pollen/map?full=1");
        assertEquals(View.GONE, tokyo.getBinding().tvNationwide.getVisibility());
        assertEquals(View.GONE, tokyo.getBinding().tvDust.getVisibility());
        url = loadedUrl(tokyo);
        // Abroad, the centre is the place's coordinates to three decimals: 35.6762 gives 35.676
        // and 139.6503 gives 139.650. Tab 5 opens with the wind overlay.
        assertTrue(url, url.startsWith(server + "lat=35.676&lon=139.650&") && url.contains("overlay=wind"));
        tokyo.getBinding().tvRain.performClick();
        assertTrue(loadedUrl(tokyo).contains("overlay=rain"));
        assertTrue(tokyo.getBinding().tvRain.isSelected() && !tokyo.getBinding().tvWind.isSelected());
        tokyo.getBinding().ivIconPollen.performClick();
        // The pollen icon loads the pollenUrl extra unchanged.
        assertEquals("http://127.0.0.1:8782/pollen/map?full=1", loadedUrl(tokyo));
    }
}
