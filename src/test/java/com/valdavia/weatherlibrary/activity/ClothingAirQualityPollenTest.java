/*
 * Drives the clothing, air-quality and pollen detail screens on Robolectric against a local
 * WeatherServer, checking each page against the weather data that server returned. Most tests
 * build a detail page with detailPage, click a card found by cardOf, and build the activity from
 * the intent the shadow application recorded. Expected values are read back from PlaceRepository's
 * stored detail weather, so the assertions follow whatever the server served and the unit stored,
 * except the Seoul air-quality figures stated in the test. setUp must run before any page is
 * built: it resets the shared singletons, starts the server and saves Seoul as a user place, and
 * tearDown stops the server.
 */
package com.valdavia.weatherlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valdavia.weatherlibrary.WeatherDataLayerTest.place;
import static com.valdavia.weatherlibrary.activity.WeatherContentsActivityTest.await;
import static com.valdavia.weatherlibrary.activity.WeatherContentsActivityTest.text;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.ActivityRestarter;
import com.valdavia.weatherlibrary.WeatherLibraryManager;
import com.valdavia.weatherlibrary.data.AirQualityDetail;
import com.valdavia.weatherlibrary.data.ClothingItem;
import com.valdavia.weatherlibrary.data.WeatherDetailData;
import com.valdavia.weatherlibrary.dialog.PollutantDetailDialog;
import com.valdavia.weatherlibrary.fragment.ClothingFragment;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.pollen.InfoDialog;
import com.valdavia.weatherlibrary.pollen.PollenDetailActivity;
import com.valdavia.weatherlibrary.server.WeatherServer;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.ThemeColorProvider;
import com.valdavia.weatherlibrary.util.WeatherUtil;
import com.valdavia.weatherlibrary.view.WeatherDetailContentView;
import com.valdavia.weatherlibrary.view.chart.WeatherBarChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import com.lantatix.test.TestSingletons;

/**
 * The detail pages the weather cards open, against the weather stand-in: the clothing page from the
 * clothing card, the air-quality page from the AQI card with a pollutant's hours, the pollen screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ClothingAirQualityPollenTest {
    /**
     * Started in setUp and stopped in tearDown; a test that stops it early sets this to null so
     * tearDown does not stop it a second time.
     */
    private WeatherServer server;
    private Application app;
    /**
     * Seoul as saved in setUp; detailPage and the clothing notice both resolve their weather by
     * its key "KR-11".
     */
    private PlaceData seoul;

    @Before
    public void setUp() throws Exception {
        // Passes the repository and theme singletons to TestSingletons.forget and drops the cached
        // UserDatabase, so places and weather saved by one test are not seen by the next.
        TestSingletons.forget(PlaceRepository.class, ThemeColorProvider.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // the screens dismiss the keyguard as they open
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // The server must be running before any place is inserted or fetched, because the
        // repository and the manager ask it for weather.
        server = WeatherServer.start();
        seoul = place("KR-11", "서울특별시", 37.5665, 126.978, "Asia/Seoul");
        PlaceRepository.getInstance(app).insertUserPlaceData(seoul);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** The detail page of a place as the weather screen draws it, with the stand-in's detail weather. */
    private WeatherDetailContentView detailPage(PlaceData place) throws Exception {
        // The manager is built for the place's key, so the weather it fetches is the one the page
        // is then bound to.
        WeatherLibraryManager manager = new WeatherLibraryManager(app, true, place.getKey());
        // Slot 1 holds the delivered data and slot 0 the success flag; the listener writes slot 1
        // first, so once await sees slot 0 set the data is already in place.
        Object[] answer = new Object[2];
        manager.setOnWeatherDataListener((ok, d) -> { answer[1] = d; answer[0] = ok; });
        // The answer arrives on the server's thread and is delivered through the main looper,
        // which is why await has to idle the looper rather than just sleep.
        manager.getWeatherData(false);
        await(() -> answer[0] != null);
        // A set-up plain Activity gives the view a real context; the SwipeRefreshLayout is only
        // passed because setWeatherDetail takes one.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherDetailContentView page = new WeatherDetailContentView(host, null);
        page.setWeatherDetail(place, (WeatherDetailData) answer[1], new SwipeRefreshLayout(host), true);
        return page;
    }

    /** The card (the clickable ancestor) holding the view with this id. */
    private static View cardOf(View page, int id) {
        // Walks up from the labelled view to the first ancestor with a click listener, since the
        // listener sits on the card, not on the text inside it. If no ancestor has one, the walk
        // runs off the tree and throws, which fails the test instead of returning null.
        View v = page.findViewById(id);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void clothingCardOpensThePageWithTheItemsForTheTemperature() throws Exception {
        WeatherDetailContentView page = detailPage(seoul);
        // The expected text and temperature come from the repository's stored copy of the same
        // answer the page was drawn from.
        JsonObject clothing = PlaceRepository.getInstance(app).getDetailWeatherData("KR-11").getClothing();
        assertEquals(clothing.get("text").getAsString(), text(page, R.id.tv_clothing_des));

        cardOf(page, R.id.tv_clothing_des).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ClothingByTempActivity.class.getName(), started.getComponent().getClassName());
        // Building the activity from the recorded intent carries over whatever extras the card put
        // on it, such as the place key.
        ClothingByTempActivity activity = Robolectric.buildActivity(ClothingByTempActivity.class, started).setup().get();
        // The fragment's view is created after setup returns, so the test waits until some
        // fragment has a view before reading it.
        await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getView() != null));
        View fragment = activity.getSupportFragmentManager().getFragments().get(0).getView();

        // Seoul now: the served temperature and advice, and the items for it (three icons)
        WeatherUtil util = WeatherUtil.getInstance();
        // Converting with WeatherUtil keeps the expected number in the unit currently stored;
        // intValue truncates, so 21.7 served as Celsius is expected as "21".
        String temp = String.valueOf(util.convertWeatherUnit(app, 0, clothing.get("temperature").getAsFloat()).intValue());
        assertEquals(temp, text(fragment, R.id.tv_cur_temp));
        assertEquals(clothing.get("text").getAsString(), text(fragment, R.id.tv_clothing_info));
        // The three icon slots are siblings under one parent, so the parent of the first slot
        // indexes all of them by position.
        ViewGroup icons = (ViewGroup) fragment.findViewById(R.id.layout_icon1).getParent();
        for (int i = 0; i < 3; i++) {
            String icon = clothing.getAsJsonArray("icons").get(i).getAsString();
            assertEquals(util.getClothesName(app, icon), text(icons.getChildAt(i), R.id.tv_clothing));
            // A drawable must be set for each served icon name, not only the name text.
            assertNotNull(((android.widget.ImageView) icons.getChildAt(i).findViewById(R.id.iv_clothing)).getDrawable());
        }
        // Only one tab is drawn for this place.
        assertEquals(1, activity.binding.llTabContainer.getChildCount());

        // a notice link's clothing action on the weather screen opens the same page for its place
        Intent notice = new Intent(app, WeatherContentsActivity.class).putExtra(ActivityRestarter.PARAM_NOTIFY_ACTION, "clothing");
        Robolectric.buildActivity(WeatherContentsActivity.class, notice).setup();
        Intent clothingPage = shadowOf(app).getNextStartedActivity();
        assertEquals(ClothingByTempActivity.class.getName(), clothingPage.getComponent().getClassName());
        // The clothing page receives the saved place's key, here the only place saved in setUp.
        assertEquals("KR-11", clothingPage.getStringExtra("placeKey"));
        // its map actions open the map on the fine-dust and storm tabs
        String[] actions = {"dust_map", "typhoon_map"};
        // Tab positions paired by index with actions: "dust_map" expects tab 0 and "typhoon_map"
        // tab 6.
        int[] tabs = {0, 6};
        for (int i = 0; i < 2; i++) {
            notice.putExtra(ActivityRestarter.PARAM_NOTIFY_ACTION, actions[i]);
            // Only create is run, and the map intent is already recorded afterwards, so the
            // weather screen dispatches the action during creation.
            Robolectric.buildActivity(WeatherContentsActivity.class, notice).create();
            Intent map = shadowOf(app).getNextStartedActivity();
            assertEquals(WeatherMapActivity.class.getName(), map.getComponent().getClassName());
            assertEquals(tabs[i], map.getIntExtra("tabPosition", -1));
        }
    }

    /**
     * Feeds ClothingFragment a hand-made Clothing record with a fixed weather icon and two icon
     * slots, the second an empty name, and returns the view after commitNow so it is fully created
     * when read.
     */
    private View showClothing(ClothingByTempActivity host, double temperature, double change) {
        ClothingItem.Data.Clothing c = new ClothingItem.Data.Clothing();
        c.setWeatherIcon(1);
        c.setTemperature(temperature);
        c.setTemperatureChange(change);
        c.setIcons(Arrays.asList("weatherlib_clothes_jacket", ""));
        Fragment f = new ClothingFragment();
        Bundle args = new Bundle();
        args.putParcelable("clothingData", c);
        f.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f.getView();
    }

    @Test
    public void clothingPageTellsTheChangeSinceYesterdayAndMissingValues() {
        // The host is built without an intent, so the fragments added below get their data only
        // from their own arguments.
        ClothingByTempActivity host = Robolectric.buildActivity(ClothingByTempActivity.class).setup().get();

        // 5° now, 3° up since yesterday (both ends in the unit shown); min/max unknown show the empty
        // mark; an empty icon slot stays empty
        WeatherUtil util = WeatherUtil.getInstance();
        View v = showClothing(host, 5, 3);
        // Yesterday is now minus the change, 5 - 3 = 2, and both ends are converted before
        // subtracting: Celsius gives 5 - 2 = 3, Fahrenheit gives 41 - 35 (35.6 truncated) = 6.
        int up = util.convertWeatherUnit(app, 0, 5f).intValue() - util.convertWeatherUnit(app, 0, 2f).intValue();
        assertEquals(app.getString(R.string.weatherlib_temperature_change_text1, up), text(v, R.id.tv_temp_compare));
        // The record never sets a max, so that field is expected to show the empty-value text.
        assertEquals(app.getString(R.string.weatherlib_null_text), text(v, R.id.tv_max_temp));
        ViewGroup icons = (ViewGroup) v.findViewById(R.id.layout_icon1).getParent();
        // The second icon name was "", and its slot is expected to carry an empty label.
        assertEquals("", text(icons.getChildAt(1), R.id.tv_clothing));

        // a drop is shown as its size; a change under one degree as no change
        int down = util.convertWeatherUnit(app, 0, 9f).intValue() - util.convertWeatherUnit(app, 0, 5f).intValue();
        assertEquals(app.getString(R.string.weatherlib_temperature_change_text2, down), text(showClothing(host, 5, -4), R.id.tv_temp_compare));
        // A change of 0.2 is expected to use the no-change wording rather than a rise of zero.
        assertEquals(app.getString(R.string.weatherlib_temperature_change_text3), text(showClothing(host, 5, 0.2), R.id.tv_temp_compare));

        // no temperature and no change known
        View none = showClothing(host, -100, -100);
        assertEquals(app.getString(R.string.weatherlib_null_text), text(none, R.id.tv_cur_temp));
        assertEquals(View.GONE, none.findViewById(R.id.tv_temp_compare).getVisibility());
    }

    @Test
    public void aqiCardOpensTheAirQualityPageAndAPollutantShowsItsHours() throws Exception {
        WeatherDetailContentView page = detailPage(seoul);
        cardOf(page, R.id.tv_aqi_value).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AirQualityDetailActivity.class.getName(), started.getComponent().getClassName());
        AirQualityDetailActivity activity = Robolectric.buildActivity(AirQualityDetailActivity.class, started).setup().get();
        // The activity loads its air-quality data after setup, so the test waits for it before
        // reading the card or rows.
        await(() -> activity.getMAirQualityData() != null);

        // Seoul: pm10 42, pm2.5 21 make index 42; six pollutants listed with their index now
        assertEquals("42", text(activity.aqiCard, R.id.tv_aqi_value));
        // Row order follows the pollutant list, so row 0 is compared with pollutant 0, which must
        // be PM10.
        ViewGroup rows = activity.pollutantContainer;
        assertEquals(6, rows.getChildCount());
        AirQualityDetail.Pollutant pm10 = activity.getMAirQualityData().getData().getPollutants().get(0);
        assertEquals("PM10", pm10.getPollutantId());
        assertEquals(app.getString(R.string.weatherlib_aqi_pollutants_pm10_full), text(rows.getChildAt(0), R.id.tv_pollutant_row_name));
        // The row shows the index floored to an integer, so 42.9 is expected as "42".
        assertEquals(String.valueOf((int) Math.floor(pm10.getPlumeLabsIndex())), text(rows.getChildAt(0), R.id.tv_pollutant_row_value));

        // PM10's hours: the first hour's level, then the hour tapped on the chart
        rows.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PollutantDetailDialog);
        PollutantDetailDialog detail = (PollutantDetailDialog) dialog;
        // outside Korea the short name, with the full name beside it
        assertEquals("PM10", detail.getBinding().tvPollutantName.getText().toString());
        assertEquals("(" + app.getString(R.string.weatherlib_aqi_pollutants_pm10_full) + ")", detail.getBinding().tvPollutantFullName.getText().toString());
        java.util.List<AirQualityDetail.Hourly> hours = activity.getMAirQualityData().getData().getHourly();
        // The hourly series must hold 24 entries, since bar 12 below is located by dividing the
        // chart width into 24.
        assertEquals(24, hours.size());
        // Before any tap, the level line describes hour 0.
        assertEquals(level(hours.get(0)), detail.getBinding().tvPollutantLevel.getText().toString());

        WeatherBarChart chart = detail.getBinding().bcPollutantValue;
        // The chart is measured at an exact 960-pixel width so each of the 24 bars is 960 / 24 =
        // 40 pixels wide; the height is left to the chart.
        chart.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        chart.layout(0, 0, 960, chart.getMeasuredHeight());
        // bar 12 of 24 lies at 480..520
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 50f, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500f, 50f, 0));
        assertEquals(12, chart.getSelectedIndex());
        assertEquals(level(hours.get(12)), detail.getBinding().tvPollutantLevel.getText().toString());
        // The level text colour must be the AQI colour of hour 12's first pollutant grade.
        assertEquals(WeatherUtil.getInstance().getAqiColor(app, hours.get(12).getPollutants().get(0).getPlumeLabsGrade().getId()),
                detail.getBinding().tvPollutantLevel.getCurrentTextColor());
    }

    @Test
    public void pollenCardOpensThePollenScreenWithTodayAndTheWeek() throws Exception {
        // Tokyo is saved in addition to Seoul, and the page is built for it rather than for Seoul.
        PlaceData tokyo = place("JP-13", "도쿄", 35.6762, 139.6503, "Asia/Tokyo");
        PlaceRepository.getInstance(app).insertUserPlaceData(tokyo);
        WeatherDetailContentView page = detailPage(tokyo);
        // The grade on the card is compared with today's grade name in the stored pollen data.
        JsonObject today = PlaceRepository.getInstance(app).getDetailWeatherData("JP-13").getPollen().getAsJsonObject("today");
        assertEquals(today.get("gradeName").getAsString(), text(page, R.id.tv_grade));

        cardOf(page, R.id.tv_grade).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PollenDetailActivity.class.getName(), started.getComponent().getClassName());
        PollenDetailActivity activity = Robolectric.buildActivity(PollenDetailActivity.class, started).setup().get();
        await(() -> activity.getPollenItem() != null);

        // today's grade in its colour, and a row for each of the seven days
        assertEquals(today.get("gradeName").getAsString(), activity.binding.tvPollenGrade.getText().toString());
        // The expected grade colour depends on the stored theme, so it is read from the same
        // database.
        boolean dark = UserDatabase.getDatabase(app).isDarkTheme();
        assertEquals(WeatherUtil.getInstance().getPollenGradeColor(app, today.get("grade").getAsString(), dark),
                activity.binding.tvPollenGrade.getCurrentTextColor());
        // One row per day, and the first is labelled with the today string rather than a weekday.
        assertEquals(7, activity.binding.llWeeklyContainer.getChildCount());
        assertEquals(app.getString(R.string.weatherlib_today), text(activity.binding.llWeeklyContainer.getChildAt(0), R.id.tv_day_of_week));

        // the grade guide, and the full pollen map on the weather map's pollen tab
        activity.binding.ivInfoBtn.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
        activity.binding.llMoreBtn.performClick();
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherMapActivity.class.getName(), map.getComponent().getClassName());
        // The "more" button opens the map on tab 3 and passes the stored pollen map's full-view
        // URL.
        assertEquals(3, map.getIntExtra("tabPosition", -1));
        assertEquals(activity.getPollenItem().getData().getMap().getFullViewUrl(), map.getStringExtra("pollenUrl"));
    }

    @Test
    public void pollenScreenHidesItsContentWhenThereIsNoAnswer() throws Exception {
        PlaceRepository.getInstance(app).insertUserPlaceData(place("JP-13", "도쿄", 35.6762, 139.6503, "Asia/Tokyo"));
        // The server is stopped before the screen opens, so its pollen request gets no answer.
        server.stop();
        server = null;
        Intent intent = new Intent(app, PollenDetailActivity.class).putExtra("placeKey", "JP-13");
        PollenDetailActivity activity = Robolectric.buildActivity(PollenDetailActivity.class, intent).setup().get();
        // With no answer the scroll content is expected to go GONE, and no weekly rows are added.
        await(() -> activity.binding.svPollen.getVisibility() == View.GONE);
        assertEquals(0, activity.binding.llWeeklyContainer.getChildCount());
    }

    /**
     * Builds the level line the dialog shows for an hour's first pollutant: grade name, then the
     * floored index in brackets, e.g. index 42.7 gives "<grade name> (42)".
     */
    private static String level(AirQualityDetail.Hourly hour) {
        AirQualityDetail.Pollutant p = hour.getPollutants().get(0);
        return p.getPlumeLabsGrade().getName() + " (" + (int) Math.floor(p.getPlumeLabsIndex()) + ")";
    }
}
