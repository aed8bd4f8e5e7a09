/*
 * Drives each card of the weather detail page under Robolectric with Seoul weather served by a
 * local WeatherServer, and checks what the cards render. setUp clears cached singletons and the
 * user database, pins the default time zone to Seoul, starts the server and fetches the detail
 * data once through fetch(). tearDown restores the zone and stops the server. Tests either build
 * the whole WeatherDetailContentView through page() and pull a card out of one of its private
 * fields with field(), or build a card alone and feed it the fetched data. Graph positions, labels
 * and animation alpha are private state read by reflection, so renaming those fields breaks these
 * tests.
 */
package com.valdavia.weatherlibrary.view;

import com.valdavia.weatherlibrary.WeatherDataLayerTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieCompositionFactory;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.databinding.MiddleForecastItemBinding;
import com.lantatix.fineadscreensdk.databinding.WeatherDetailShortForecastBinding;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.WeatherLibraryManager;
import com.valdavia.weatherlibrary.data.AirQualityDetail;
import com.valdavia.weatherlibrary.data.ShortForecastGraphData;
import com.valdavia.weatherlibrary.data.ShortTermForecast;
import com.valdavia.weatherlibrary.data.WeatherDetailData;
import com.valdavia.weatherlibrary.dialog.CommonAlertDialog;
import com.valdavia.weatherlibrary.dialog.WindGradePopupDialog;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.server.WeatherServer;
import com.valdavia.weatherlibrary.util.JsonHelper;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.ThemeColorProvider;
import com.valdavia.weatherlibrary.util.WeatherPreferences;
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase;
import com.valdavia.weatherlibrary.util.WeatherUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import com.lantatix.test.TestSingletons;

/**
 * The cards of the weather detail page, each given Seoul's weather from the weather stand-in
 * (pm10 42, pm2.5 21): animated background, fine dust, air quality, weekly forecast, sun arc,
 * hourly forecast with the wind guide, current-conditions strip.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailCardsTest {
    /**
     * Zone id used both as the JVM default zone and as the place's zone; cards also receive it as
     * their zone argument.
     */
    private static final String SEOUL = "Asia/Seoul";
    /**
     * The clear-night test replaces this instance with one serving another file, so tearDown stops
     * whichever instance is current.
     */
    private WeatherServer server;
    private Application app;
    /**
     * Reassigned by the Daegu part of the fine-dust test, after which fetch() stores and loads
     * that place instead.
     */
    private PlaceData place;
    private WeatherDetailData data;
    /**
     * TimeZone.setDefault is JVM-wide, so the zone found before the override is kept here and put
     * back in tearDown to keep it from leaking into later tests.
     */
    private TimeZone deviceZone;

    @Before
    public void setUp() throws Exception {
        // Forgets the listed singletons and the user database instance, so each test builds them
        // afresh against this test's application.
        TestSingletons.forget(PlaceRepository.class, ThemeColorProvider.class, WeatherSettingDatabase.class, WeatherPreferences.class);
        UserDatabase.instance = null;
        // the device in Seoul, so "today" on the cards is the place's today
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(SEOUL));
        app = RuntimeEnvironment.getApplication();
        // Started before fetch(), whose weather request this server answers.
        server = WeatherServer.start();
        place = WeatherDataLayerTest.place("KR-11", "서울특별시", 37.5665, 126.978, SEOUL);
        data = fetch();
    }

    /** Saves the place and fetches its detail weather from the stand-in. */
    private WeatherDetailData fetch() throws Exception {
        // The manager is built from the place key alone, so the place must be stored before the
        // manager is created.
        PlaceRepository.getInstance(app).insertUserPlaceData(place);
        WeatherLibraryManager manager = new WeatherLibraryManager(app, true, place.getKey());
        // Slot 0 holds the success flag and slot 1 the data; the listener writes the data first,
        // so once the loop sees the flag set, the data is already there.
        Object[] answer = new Object[2];
        manager.setOnWeatherDataListener((ok, d) -> { answer[1] = d; answer[0] = ok; });
        manager.getWeatherData(true);
        // Polls at most 200 rounds of about 25 ms, roughly 5 seconds. Each round idles the main
        // looper so callbacks posted to it run. If the listener never fires, slot 0 stays null and
        // the assertion below fails instead of the test hanging.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The expected value is boxed to a Boolean, so a null flag (timeout) or false (failed
        // load) both fail here.
        assertEquals(true, answer[0]);
        return (WeatherDetailData) answer[1];
    }

    /** The weather page's content, as the weather screen shows it, with this weather. */
    private WeatherDetailContentView page(WeatherDetailData shown) {
        // setup() moves the activity through create, start and resume, so the page is attached to
        // a live window.
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        WeatherDetailContentView page = new WeatherDetailContentView(host, null);
        host.setContentView(page);
        // A fresh SwipeRefreshLayout is handed in only to satisfy the call; it is never added to
        // the hierarchy.
        page.setWeatherDetail(place, shown, new SwipeRefreshLayout(host), true);
        // Runs work the page posted to the main looper while binding, so the cards are filled
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Looks the field up on the object's own runtime class only; getDeclaredField does not search
     * superclasses, so an inherited field throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Measures at an exact width with unbounded height, then lays out at the measured height, so
     * values that depend on width, such as graph segment positions, get computed.
     */
    private static void layOut(View v, int width) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, width, v.getMeasuredHeight());
    }

    @Test
    public void backgroundTakesTheGradientAndLayersOfTheWeatherType() throws Exception {
        WeatherAnimationView view = new WeatherAnimationView(app, null);
        View front = new View(app);
        View bottom = new View(app);
        View icon = new View(app);

        // rain at night: gradient, bottom colour, the night rain animation, the icon shown
        view.setWeatherTypeCode(5, true, front, bottom, icon);
        // The expected colours come from the same WeatherUtil table the view reads, so this checks
        // the wiring, not the palette itself.
        int[] colors = WeatherUtil.getInstance().getGradientBackground(5, true);
        assertEquals(colors[1], view.getEndColor());
        int[] drawn = ((GradientDrawable) front.getBackground()).getColors();
        assertEquals(colors[0], drawn[0]);
        assertEquals(colors[1], drawn[1]);
        assertNotNull(view.getMLottieAnimationView());
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Loading the night rain composition synchronously checks that the raw resource parses as
        // a Lottie composition.
        assertNotNull(LottieCompositionFactory.fromRawResSync(app, R.raw.weatherlib_bg05_rain_night).getValue());

        // a few clouds by day: scrolling clouds and the pulsing sun, no animation, no icon
        view.setWeatherTypeCode(2, false, front, bottom, icon);
        assertNull(view.getMLottieAnimationView());
        assertEquals(2, view.getChildCount());
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void fineDustCardPlacesTheMarkerByStandardOpensTheGuideAndShowsTheForecastGrades() throws Exception {
        // Guards the data: the marker arithmetic below assumes pm10 is 42.
        assertEquals(42, data.getPm10Value());
        WeatherDetailFineDustView card = (WeatherDetailFineDustView) field(page(data), "fineDustView");
        layOut(card, 1000);

        assertEquals(app.getString(R.string.weatherlib_detail_fine_dust_standard_text1), card.binding.tvDustIndex.getText().toString());
        DustGradeGraphView pm10 = card.getGraphView();
        assertNotNull(pm10);
        // national scale 15/30/80/150: 42 lies 12/50 into the third segment
        List<?> x = (List<?>) field(pm10, "xPositions");
        float segment = (Float) field(pm10, "segmentWidth");
        // The third segment starts at x.get(2) and covers 30 to 80, a span of 50, and 42 - 30 =
        // 12. With a 200 px segment the marker would sit at x.get(2) + 48. The 0.5 px tolerance
        // absorbs float rounding.
        assertEquals((Integer) x.get(2) + segment / 50 * 12, (Float) field(pm10, "currentValue"), 0.5f);

        // WHO scale 15/30/50/100: the same 42 lies 12/20 into the third segment
        card.binding.clDustTab2.performClick();
        assertEquals(app.getString(R.string.weatherlib_detail_fine_dust_standard_text2), card.binding.tvDustIndex.getText().toString());
        // Same pixel segment, now spanning 30 to 50, a span of 20. With a 200 px segment the
        // marker moves to x.get(2) + 120.
        assertEquals((Integer) x.get(2) + segment / 20 * 12, (Float) field(pm10, "currentValue"), 0.5f);
        // the grade guide lists the grades of the standard shown
        card.binding.llDustIndexBtnContainer.performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof CommonAlertDialog && guide.isShowing());
        assertTrue(((TextView) guide.findViewById(R.id.tv_dialog_alert_msg)).getText().toString().contains(
                app.getString(R.string.weatherlib_grade_graph_index3) + " 31~50 · " + app.getString(R.string.weatherlib_grade_graph_index4) + " 51~100"));

        // forecast (the page has none): grade 2 and 3 shown a step up; a day with no valid grade is hidden
        WeatherDetailFineDustView forecast = new WeatherDetailFineDustView(app, null);
        // Keys "1" and "2" hold per-day grades. Day 1 gives grades 2 and 3, while day 2's 0 and 9
        // are the grades the check below expects to hide.
        forecast.init(Typeface.DEFAULT, data.getPm10Value(), data.getPm25Value(),
                JsonParser.parseString("{\"1\":{\"pm10Grade\":2,\"pm25Grade\":3},\"2\":{\"pm10Grade\":0,\"pm25Grade\":9}}").getAsJsonObject(),
                false, SEOUL);
        assertEquals(app.getString(R.string.weatherlib_grade_graph_index3), forecast.binding.dustForecast.tvDustTomorrowPm10.getText().toString());
        assertEquals(app.getString(R.string.weatherlib_grade_graph_index4), forecast.binding.dustForecast.tvDustTomorrowPm25.getText().toString());
        // Only the pm10 container for the second day is checked for hiding.
        assertEquals(View.GONE, forecast.binding.dustForecast.llDustAfterTomorrowContainerPm10.getVisibility());

        // Daegu (pm10 51): scrolled into view, the reading slides in; the WHO tab replays it
        place = WeatherDataLayerTest.place("KR-27", "대구광역시", 35.8714, 128.6014, SEOUL);
        WeatherDetailContentView daegu = page(fetch());
        WeatherDetailFineDustView dust = (WeatherDetailFineDustView) field(daegu, "fineDustView");
        // Scrolling the page to the card's top brings it into view, which starts the reading's
        // slide-in.
        daegu.scrollTo(0, dust.getTop());
        // 1600 ms of looper time lets the slide-in animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        DustGradeGraphView reading = dust.getGraphView();
        // The label is the grade word followed by the raw value. The value 51 stays the same,
        // while the grade word differs between the national and WHO scales.
        assertEquals("나쁨 51", field(reading, "valueLabel"));
        assertEquals(255, field(reading, "animatedAlpha"));
        dust.binding.clDustTab2.performClick();
        // Switching tabs resets alpha to 0 at once, before the animation is replayed.
        assertEquals(0, field(reading, "animatedAlpha"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("매우 나쁨 51", field(reading, "valueLabel"));
        assertEquals(255, field(reading, "animatedAlpha"));
    }

    @Test
    public void airQualityCardShowsIndexGradeAndColour() {
        WeatherDetailAirQualityView card = new WeatherDetailAirQualityView(app, null);
        // The served air-quality JSON is parsed by the same helper the card would use, so expected
        // values come straight from it.
        AirQualityDetail.AirQuality aq = JsonHelper.getInstance().getFromAirQuality(data.getAirQuality());
        card.setAQIData(aq);
        // pm10 42 and pm2.5 21 (doubled, 42): index 42, grade 2
        assertEquals(2, aq.getOverallPlumeLabsGrade().getId());
        assertEquals("42", card.binding.tvAqiValue.getText().toString());
        assertEquals(aq.getOverallPlumeLabsGrade().getName(), card.binding.tvAqiGrade.getText().toString());
        // Expected colour for grade 2, compared with both the grade text and the seek bar's
        // circle.
        int color = WeatherUtil.getInstance().getAqiColor(app, 2);
        assertEquals(color, card.binding.tvAqiGrade.getCurrentTextColor());
        // The seek bar's progress is the index itself, 42, not a share of its range.
        assertEquals(42f, card.binding.seekbarAqi.getProgress(), 0.01f);
        assertEquals(color, card.binding.seekbarAqi.getCircleProgressColor());
        // Disabled, so the bar only displays the index and can't be dragged.
        assertFalse(card.binding.seekbarAqi.isEnabled());
        assertFalse(card.binding.tvAqiInfo.getText().toString().isEmpty());
    }

    @Test
    public void weeklyCardListsEachDayWithTodaysRangeFirst() throws Exception {
        WeatherDetailMiddleForecastView card = new WeatherDetailMiddleForecastView(app, null);
        card.init(data, SEOUL, false);
        ViewGroup rows = card.binding.llMiddleForecastContainer;
        // One row per forecast day; the day-3 check below relies on rows running in date order
        // from today.
        assertEquals(8, rows.getChildCount());
        assertFalse(card.binding.tvMiddleForecastBaseTime.getText().toString().isEmpty());

        @SuppressWarnings("unchecked")
        List<MiddleForecastItemBinding> days = (List<MiddleForecastItemBinding>) field(card, "dayViews");
        MiddleForecastItemBinding today = days.get(0);
        assertEquals(app.getString(R.string.weatherlib_today), today.tvMiddleForecastDate.getText().toString());
        // not reversed: the low sits in the right-hand column, the high in the left
        WeatherUtil util = WeatherUtil.getInstance();
        assertEquals(util.convertWeatherUnitText(app, 0, Math.round(data.getMinTemp())), today.tvMiddleForecastMaxTemp.getText().toString());
        assertEquals(util.convertWeatherUnitText(app, 0, Math.round(data.getMaxTemp())), today.tvMiddleForecastMinTemp.getText().toString());
        assertEquals(View.VISIBLE, today.tvMiddleForecastAmText.getVisibility());

        // Uses the default zone, pinned to Seoul in setUp, so three days on matches the dates the
        // card computed in SEOUL.
        Calendar day3 = Calendar.getInstance();
        day3.add(Calendar.DATE, 3);
        // Indexed by Calendar.DAY_OF_WEEK minus 1, since Calendar numbers Sunday as 1 and Saturday
        // as 7.
        String[] week = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
        // Builds the resource name, for example weatherlib_day_of_week_thu, and resolves it to its
        // id at run time.
        int id = app.getResources().getIdentifier("weatherlib_day_of_week_" + week[day3.get(Calendar.DAY_OF_WEEK) - 1], "string", app.getPackageName());
        assertEquals(app.getString(id), days.get(3).tvMiddleForecastDayofweek.getText().toString());
    }

    @Test
    public void sunArcPlacesTheSunBetweenSunriseAndSunset() throws Exception {
        // the page hands the served "HHmm" times to the arc
        SunTimeView view = (SunTimeView) field(page(data), "sunTimeView");
        boolean afterSunset = (Boolean) field(view, "afterSunset");
        // Turns "HHmm" into "HH:mm", for example "1934" into "19:34".
        String rise = data.getSunrise().substring(0, 2) + ":" + data.getSunrise().substring(2);
        String set = data.getSunset().substring(0, 2) + ":" + data.getSunset().substring(2);

        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(SEOUL));
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Minutes since midnight, for example 06:12 gives 6 * 60 + 12 = 372.
        int riseMin = Integer.parseInt(rise.substring(0, 2)) * 60 + Integer.parseInt(rise.substring(3));
        int setMin = Integer.parseInt(set.substring(0, 2)) * 60 + Integer.parseInt(set.substring(3));
        int position = (Integer) field(view, "sunPosition");
        // Which branch runs depends on the wall clock at test time, so both daylight and night
        // outcomes are spelled out.
        if (minutes >= riseMin && minutes <= setMin) {
            assertFalse(afterSunset);
            // The sun moves along a 0 to 160 scale in proportion to elapsed daylight: halfway from
            // sunrise to sunset gives 80, checked within 2.
            assertEquals(160f * (minutes - riseMin) / (setMin - riseMin), position, 2f);
        } else {
            assertTrue(afterSunset);
            // After sunset the position is 170, and before sunrise it is -1; both cases set
            // afterSunset.
            assertEquals(minutes > setMin ? 170 : -1, position);
        }
        // a time that isn't H:mm leaves the sun off the arc
        view.setSunTime("0612", set, SEOUL);
        assertEquals(-1, (int) (Integer) field(view, "sunPosition"));
    }

    @Test
    public void pageShowsAClearNightAndTheChangeSinceYesterdayInFahrenheit() throws Exception {
        // Seoul in a zone where it is now about 02:00 (its longitude moved along, so the sun keeps its hours)
        int offset = Math.floorMod(2 - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
        offset = offset > 12 ? offset - 24 : offset;
        // %+03d gives a sign and two digits, for example GMT+09:00 or GMT-05:00.
        String zone = String.format("GMT%+03d:00", offset);
        // The replace below needs the exact timezone, latitude and longitude fragment as written
        // in the data file, spacing included. Longitude becomes 15 degrees per hour of offset, for
        // example 9 gives 135, so sun times move with the zone.
        String json = new String(Files.readAllBytes(WeatherServer.DATA_FILE.toPath()), StandardCharsets.UTF_8);
        // The rewritten data goes to a temporary file that is removed when the JVM exits.
        File night = File.createTempFile("weather", ".json");
        night.deleteOnExit();
        Files.write(night.toPath(), json.replace("\"timezone\": \"Asia/Seoul\", \"latitude\": 37.5665, \"longitude\": 126.978",
                "\"timezone\": \"" + zone + "\", \"latitude\": 37.5665, \"longitude\": " + offset * 15).getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The new server is stored in the field, so tearDown stops it rather than the one already
        // stopped.
        server = WeatherServer.start(night);
        // The stored place must carry the same zone and longitude as the served data, since
        // fetch() saves it again before loading.
        place.setTimezone(zone);
        place.setLongitude(offset * 15);
        WeatherDetailData clearNight = fetch();
        // 1.2 °C warmer than yesterday, shown in °F
        clearNight.setCurTemp(20f);
        // 1.2 °C as a Fahrenheit difference is 1.2 * 1.8 = 2.16, which the comparison line expects
        // to read as 2°.
        clearNight.setTemperatureChange(1.2f);
        ContentValues unit = new ContentValues();
        unit.put("temperatureUnit", app.getString(R.string.weatherlib_unit_setting_fahrenheit));
        // Saved before page() builds the cards, so they render in Fahrenheit.
        WeatherSettingDatabase.getInstance(app).insertWeatherUnitSetting(unit);

        WeatherDetailContentView page = page(clearNight);
        assertEquals(app.getString(R.string.weatherlib_sky_clear), ((TextView) page.findViewById(R.id.tv_weather_text)).getText().toString());
        ImageView icon = (ImageView) ((ViewGroup) page.findViewById(R.id.fl_icon_container)).getChildAt(0);
        // The expected resource comes from the same WeatherUtil call with the fetched moon age.
        // Robolectric's shadow records which resource id the icon's drawable was created from.
        assertEquals(WeatherUtil.getInstance().getSkyImageResInt(app, false, false, true, 16, clearNight.getLunAge(), false),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.weatherlib_detail_temp_higher, "2°"), ((TextView) page.findViewById(R.id.tv_temp_compare)).getText().toString());
    }

    @Test
    public void hourlyCardGraphsEachTabAndOpensTheWindGuide() throws Exception {
        WeatherDetailShortForecastView card = new WeatherDetailShortForecastView(app, null);
        boolean[] touched = {false};
        card.init(data, false, SEOUL, false, false, true, (v, e) -> touched[0] = true);
        // The binding is private on this card, so it is read by reflection.
        WeatherDetailShortForecastBinding b = (WeatherDetailShortForecastBinding) field(card, "binding");
        WeatherUtil util = WeatherUtil.getInstance();

        // weather tab: "now" first with the current temperature, then the hours, each against yesterday
        List<?> graph = (List<?>) field(b.viewShortForecastGraph, "graphData");
        ShortForecastGraphData now = (ShortForecastGraphData) graph.get(0);
        assertEquals(app.getString(R.string.weatherlib_now), now.getTime());
        // The first point is labelled "now" and carries the current temperature converted with
        // unit type 0, not the first hourly value.
        assertEquals(util.convertWeatherUnit(app, 0, data.getCurTemp()).intValue(), now.getValue());
        // Forecasts are stored as JSON strings; index 1 is parsed into an hourly record to compare
        // with its graph point.
        ShortTermForecast hour = new Gson().fromJson(data.getShortTermForecasts().get(1), ShortTermForecast.class);
        ShortForecastGraphData next = null;
        // Finds the point whose label equals the hour formatted the way the card formats it, using
        // the first two digits of fcstTime, so "1500" gives hour 15.
        for (Object o : graph) {
            ShortForecastGraphData g = (ShortForecastGraphData) o;
            if (g.getTime() != null && g.getTime().equals(util.getHoursModeSetting(app, Integer.parseInt(hour.getFcstTime().substring(0, 2)), 0, false))) {
                next = g;
                break;
            }
        }
        assertNotNull(next);
        int temp = util.convertWeatherUnit(app, 0, hour.getCurTemp()).intValue();
        assertEquals(temp, next.getValue());
        // The yesterday value is a difference: 18 now against 16 at the same hour yesterday gives
        // 2.
        assertEquals(temp - util.convertWeatherUnit(app, 0, hour.getYesterday().get("curTemp").getAsInt()).intValue(), next.getYesterdayValue());
        assertEquals(View.VISIBLE, b.popupShortForecast.getRoot().getVisibility());

        // wind tab: speeds with the unit line and the grade guide button, which opens the guide
        b.btnShortForecastWind.performClick();
        // Switching tabs rebuilds the graph data, so the list is read again.
        graph = (List<?>) field(b.viewShortForecastGraph, "graphData");
        assertEquals(util.convertWeatherUnit(app, 1, data.getCurWindSpeed()).intValue(), ((ShortForecastGraphData) graph.get(0)).getValue());
        assertEquals(View.VISIBLE, b.tvShortForecastWindUnit.getVisibility());
        b.btnShortForecastWindIndex.performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof WindGradePopupDialog && guide.isShowing());
        TextView grade5 = guide.findViewById(R.id.tv_wind_grade5);
        // The fifth wind band's bound, 13.5, is converted with unit type 1, the wind-speed
        // conversion used for the graph above.
        assertEquals(app.getString(R.string.weatherlib_detail_popup_wind_grade5, util.convertWeatherUnitText(app, 1, 13.5f)), grade5.getText().toString());
        // The wind tab has five bands, so the sixth row is hidden.
        assertEquals(View.GONE, guide.findViewById(R.id.tv_wind_grade6).getVisibility());
        // the gust tab has six bands, the last open-ended
        guide.findViewById(R.id.cl_wind_popup_tab2).performClick();
        TextView grade6 = guide.findViewById(R.id.tv_wind_grade6);
        assertEquals(View.VISIBLE, grade6.getVisibility());
        // The open-ended gust band starts at 32.5, converted the same way.
        assertEquals(app.getString(R.string.weatherlib_wind_gust_range_2, util.convertWeatherUnitText(app, 1, 32.5f)), grade6.getText().toString());
    }

    @Test
    public void conditionsStripScrollsItsItemsAndPassesClicks() throws Exception {
        WeatherLifeInfoView strip = new WeatherLifeInfoView(app, null);
        // The same data drives the strip; the expected texts below are derived from it.
        strip.init(data, false, false);
        // dust, wind, humidity, rain, dew point, pressure, visibility: more than four, so they scroll
        assertTrue(strip.getChildAt(0) instanceof ObservableHorizontalScrollView);
        // The scroll view's only child is the row holding the items, so items are counted there.
        ViewGroup row = (ViewGroup) ((ViewGroup) strip.getChildAt(0)).getChildAt(0);
        assertEquals(7, row.getChildCount());
        WeatherUtil util = WeatherUtil.getInstance();
        // The expected grade is worked out with the same WeatherUtil call, from the values and
        // grades of both pollutants.
        int grade = util.getDustGrade(data.getPm10Value(), data.getPm25Value(), data.getPm10Grade(), data.getPm25Grade(), false);
        assertEquals(util.getDustGradeText(app, grade), ((TextView) row.getChildAt(0).findViewById(R.id.tv_life_info_value)).getText().toString());
        // Index 2 is humidity, shown as the raw value followed by a percent sign.
        assertEquals(data.getCurHumidity() + "%", ((TextView) row.getChildAt(2).findViewById(R.id.tv_life_info_value)).getText().toString());

        View[] clicked = {null};
        strip.setOnViewClickListener(v -> clicked[0] = v);
        // A click on the row itself reaches the listener with the row as the view passed.
        row.performClick();
        assertEquals(row, clicked[0]);
    }
}
