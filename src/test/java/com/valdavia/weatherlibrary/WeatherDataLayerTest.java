/*
 * Tests the weather library's data layer against a WeatherServer started in setUp and stopped in
 * tearDown. setUp forgets the PlaceRepository and ThemeColorProvider instances and clears
 * UserDatabase.instance, so each test builds them again for this Application. Loads through
 * WeatherLibraryManager answer on a listener that fills a two-slot array, which await polls while
 * running the main looper. Calls through WeatherApiClient's service run synchronously with
 * execute(). The place helper builds the PlaceData the tests save.
 */
package com.valdavia.weatherlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.data.AirQualityStation;
import com.valdavia.weatherlibrary.data.ForecastDay;
import com.valdavia.weatherlibrary.data.IndexItem;
import com.valdavia.weatherlibrary.data.ShortTermForecast;
import com.valdavia.weatherlibrary.data.StationResponse;
import com.valdavia.weatherlibrary.data.WeatherData;
import com.valdavia.weatherlibrary.data.WeatherDetailData;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.server.WeatherServer;
import com.valdavia.weatherlibrary.util.JsonHelper;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.ThemeColorProvider;
import com.valdavia.weatherlibrary.util.ToastHelper;
import com.valdavia.weatherlibrary.util.WeatherApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import com.lantatix.test.TestSingletons;

/**
 * The weather data layer against the weather server stand-in: a saved place's weather, forecasts
 * and indices load into the models and are stored; places are saved, reordered and removed;
 * place search and fine dust stations answer by keyword and distance; a new toast replaces the last;
 * colours follow the dark theme.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataLayerTest {
    private WeatherServer server;
    private Application app;
    private PlaceRepository places;

    @Before
    public void setUp() throws Exception {
        // The cached instances would otherwise keep an earlier test's places and theme;
        // PlaceRepository is then rebuilt after UserDatabase is cleared.
        TestSingletons.forget(PlaceRepository.class, ThemeColorProvider.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        places = PlaceRepository.getInstance(app);
        server = WeatherServer.start();
    }

    @After
    public void tearDown() {
        // The first test stops the server itself and nulls the field, so the check keeps tearDown
        // from stopping it a second time.
        if (server != null) {
            server.stop();
        }
    }

    public static PlaceData place(String key, String name, double lat, double lng, String tz) {
        // Id 0 is passed for every place; the tests tell places apart by key.
        PlaceData p = new PlaceData(0, key, name);
        p.setLatitude(lat);
        p.setLongitude(lng);
        p.setTimezone(tz);
        return p;
    }

    /** Runs the main looper until the listener has answered. */
    private static Object[] await(Object[] answer) throws InterruptedException {
        // The loop polls at most 200 times, 25 ms apart, about five seconds plus idle time. Every
        // listener here sets slot 1 before slot 0, so a non-null slot 0 means the data is already
        // in place. After a timeout slot 0 is still null and the caller's assertion fails.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return answer;
    }

    @Test
    public void savedPlaceLoadsCurrentWeatherForecastsAndIndicesAndKeepsThem() throws Exception {
        places.insertUserPlaceData(place("KR-11", "서울특별시", 37.5665, 126.978, "Asia/Seoul"));
        WeatherLibraryManager manager = new WeatherLibraryManager(app, true, "KR-11");
        Object[] answer = new Object[2];
        manager.setOnWeatherDataListener((ok, data) -> { answer[1] = data; answer[0] = ok; });
        // An unforced load; with nothing stored yet for KR-11 the answer comes from the server.
        manager.getWeatherData(false);
        await(answer);

        assertEquals(true, answer[0]);
        WeatherDetailData data = (WeatherDetailData) answer[1];
        // The address text comes from the server's answer, not from the name the place was saved
        // under.
        assertEquals("Seoul", data.getAddressText());
        // The current temperature lies between the day's minimum and maximum.
        assertTrue(data.getMinTemp() <= data.getCurTemp() && data.getCurTemp() <= data.getMaxTemp());
        assertEquals(2, data.getPm10Grade());   // pm10 42: national grade 2

        Gson gson = new Gson();
        List<ShortTermForecast> hourly = gson.fromJson(data.getShortTermForecasts(),
                new TypeToken<ArrayList<ShortTermForecast>>() {}.getType());
        // The hourly forecast is stored as JSON text: 24 entries, each with a four-character time.
        assertEquals(24, hourly.size());
        assertEquals(4, hourly.get(0).getFcstTime().length());
        List<ForecastDay> daily = gson.fromJson(JsonHelper.getInstance().getAsJsonArray(data.getMidTermForecasts(), "forecasts"),
                new TypeToken<ArrayList<ForecastDay>>() {}.getType());
        // the daily minimum is read in Celsius, the same scale as today's minimum
        assertEquals(data.getMinTemp(), daily.get(0).getMinTemperature(), 0.01f);
        List<IndexItem> indices = gson.fromJson(data.getIndices(), new TypeToken<ArrayList<IndexItem>>() {}.getType());
        // Indices are stored as JSON text too, and the first one is weatherlib_life_heart.
        assertEquals("weatherlib_life_heart", indices.get(0).getId());
        // The stored air-quality JSON parses back, and its overall grade has an id of at least 1.
        assertTrue(JsonHelper.getInstance().getFromAirQuality(data.getAirQuality()).getOverallPlumeLabsGrade().getId() >= 1);

        // stored: a second load answers from the store without the server
        assertFalse(places.getLastUpdateTime(true, "KR-11"));
        server.stop();
        // Nulled so tearDown does not stop the server again.
        server = null;
        Object[] again = new Object[2];
        manager.setOnWeatherDataListener((ok, d) -> { again[1] = d; again[0] = ok; });
        manager.getWeatherData(false);
        await(again);
        assertEquals(true, again[0]);
        // The second answer carries the same current temperature as the first load, within 0.01.
        assertEquals(data.getCurTemp(), ((WeatherData) again[1]).getCurTemp(), 0.01f);

        // forced without the server: failure, with the stored weather
        Object[] forced = new Object[2];
        manager.setOnWeatherDataListener((ok, d) -> { forced[1] = d; forced[0] = ok; });
        // Forcing makes the manager go to the server. With the server gone the listener gets
        // false, but it still gets the stored data rather than null.
        manager.getWeatherData(true);
        await(forced);
        assertEquals(false, forced[0]);
        assertNotNull(forced[1]);
    }

    @Test
    public void anAnswerThatArrivesAfterAPlaceChangeIsKeptForThePlaceAskedFor() throws Exception {
        places.insertUserPlaceData(place("KR-11", "서울특별시", 37.5665, 126.978, "Asia/Seoul"));
        places.insertUserPlaceData(place("KR-26", "부산광역시", 35.1796, 129.0756, "Asia/Seoul"));
        WeatherLibraryManager manager = new WeatherLibraryManager(app, false, "KR-11");
        Object[] answer = new Object[2];
        manager.setOnWeatherDataListener((ok, data) -> { answer[1] = data; answer[0] = ok; });
        // The forced load for KR-11 is still running when the place switches to KR-26.
        manager.getWeatherData(true);
        manager.initPlace("KR-26");
        await(answer);

        assertEquals(true, answer[0]);
        // The late answer is stored under KR-11, the key it was requested for, and nothing is
        // stored under KR-26.
        assertNotNull(places.getScreenWeatherData("KR-11"));
        assertNull(places.getScreenWeatherData("KR-26"));
    }

    @Test
    public void placesAreSavedReorderedAndRemoved() {
        places.insertUserPlaceData(place("KR-11", "서울특별시", 37.5665, 126.978, "Asia/Seoul"));
        places.insertUserPlaceData(place("KR-26", "부산광역시", 35.1796, 129.0756, "Asia/Seoul"));
        places.insertUserPlaceData(place("JP-13", "도쿄", 35.6762, 139.6503, "Asia/Tokyo"));
        // the first place saved is the home (screen) place
        assertEquals("KR-11", places.getScreenPlaceKey());
        // The home place KR-11 is in Korea.
        assertTrue(places.isHomeKorea());

        // The new order is given as the full list of keys, and positions count from 0.
        places.updatePlaceOrder(java.util.Arrays.asList("JP-13", "KR-11", "KR-26"));
        assertEquals(0, places.getPlacePosition("JP-13"));
        assertEquals(2, places.getPlacePosition("KR-26"));

        places.deleteUserPlaceData("KR-11");
        // The place and its stored weather are removed by separate calls.
        places.deleteWeatherData("KR-11");
        assertNull(places.getPlaceData("KR-11"));
        // With KR-11 gone, every place behind it moves up one: KR-26 goes from 2 to 1.
        assertEquals(1, places.getPlacePosition("KR-26"));
        // with the home place gone the first place is shown, and dust is graded by WHO outside Korea
        assertEquals("JP-13", places.getScreenPlaceKey());
        assertTrue(places.isDefaultWho());

        // the current location goes to the front; making it home moves the screen place
        places.insertUserPlaceData(place(PlaceRepository.CUR_PLACE_KEY, "", 37.5, 127.0, "Asia/Seoul"));
        assertTrue(places.isExistCurPlaces());
        assertEquals(0, places.getPlacePosition(PlaceRepository.CUR_PLACE_KEY));
        // updateHome takes a place key; after it, the screen place is that key.
        places.updateHome(PlaceRepository.CUR_PLACE_KEY);
        assertEquals(PlaceRepository.CUR_PLACE_KEY, places.getScreenPlaceKey());
    }

    @Test
    public void placeSearchAndFineDustStationsAnswerByKeywordAndDistance() throws Exception {
        JsonObject search = new JsonObject();
        search.addProperty("langCode", "en");
        // An English keyword "bus" finds one place, whose English short name is Busan.
        search.addProperty("keyword", "bus");
        JsonObject found = WeatherApiClient.getInstance().getService().getPlaceSearch(search).execute().body();
        assertEquals("0000", found.get("resultCode").getAsString());
        JsonArray list = found.getAsJsonObject("data").getAsJsonArray("places");
        assertEquals(1, list.size());
        assertEquals("Busan", list.get(0).getAsJsonObject().get("shortName").getAsString());

        search.addProperty("keyword", "new");
        // Adding limitByCountry KR leaves no match for "new".
        search.addProperty("limitByCountry", "KR");
        assertEquals(0, WeatherApiClient.getInstance().getService().getPlaceSearch(search).execute().body()
                .getAsJsonObject("data").getAsJsonArray("places").size());

        JsonObject near = new JsonObject();
        near.addProperty("lat", 37.5665);
        near.addProperty("lng", 126.978);
        // Radius is 10.0, in the same unit as each station's distance field; the loop checks every
        // station is within it.
        near.addProperty("radius", 10.0);
        StationResponse stations = WeatherApiClient.getInstance().getService().getFineDust(near).execute().body();
        assertEquals("0000", stations.getResultCode());
        AirQualityStation first = new Gson().fromJson(stations.getStations().get(0), AirQualityStation.class);
        assertEquals("중구", first.getStationName());
        // Starts at 0 so the first distance only has to be non-negative; each later one must be at
        // least the one before, so stations come nearest first.
        double last = 0;
        for (int i = 0; i < stations.getStations().size(); i++) {
            double d = stations.getStations().get(i).getAsJsonObject().get("distance").getAsDouble();
            assertTrue(d >= last && d <= 10.0);
            last = d;
        }

        // a request without coordinates is refused
        JsonObject none = new JsonObject();
        WeatherData refused = WeatherApiClient.getInstance().getService().getScreenWeatherForecastGlobal(none).execute().body();
        // "0000" marks success in these answers; an empty body gets "1001" instead.
        assertEquals("1001", refused.getResultCode());
    }

    @Test
    public void aNewToastCancelsTheOneStillShowing() {
        ToastHelper toasts = new ToastHelper(app);
        toasts.showToast("서울특별시");
        // getToast returns the toast shown last, held so the next showToast can cancel it.
        android.widget.Toast first = toasts.getToast();
        toasts.showToast("부산광역시");
        assertTrue(shadowOf(first).isCancelled());
        assertEquals("부산광역시", ShadowToast.getTextOfLatestToast());
        // The toast is centred on screen.
        assertEquals(android.view.Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void coloursTakeTheirDarkVariantOnlyInTheDarkTheme() {
        ThemeColorProvider colors = ThemeColorProvider.getInstance(app);
        int light = app.getColor(com.lantatix.fineadscreensdk.R.color.weatherlib_dust_1);
        int dark = app.getColor(com.lantatix.fineadscreensdk.R.color.weatherlib_dust_1_dk);
        int error = app.getColor(com.lantatix.fineadscreensdk.R.color.weatherlib_error_Color);
        // getModeColor takes a colour's resource name and, in the light theme, returns that
        // colour.
        assertEquals(light, colors.getModeColor("weatherlib_dust_1"));

        // The same provider returns the dark colour after the setting changes, so it reads the
        // theme on each call rather than once at creation. The dark variant is the resource named
        // with _dk: weatherlib_dust_1 becomes weatherlib_dust_1_dk.
        UserDatabase.getDatabase(app).setDarkTheme(true);
        assertEquals(dark, colors.getModeColor("weatherlib_dust_1"));
        // no dark variant: the light colour stays
        assertEquals(error, colors.getModeColor("weatherlib_error_Color"));
        // isDarkMode follows the same UserDatabase setting.
        assertTrue(colors.isDarkMode());
    }
}
