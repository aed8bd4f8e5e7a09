/*
 * Drives the weather widget providers through Robolectric's AppWidgetManager shadow and checks
 * what they render. Each test resets cached singletons and the static user database, saves Seoul
 * under key KR-11 as the only user place, and starts a WeatherServer for the providers to fetch
 * from. Widgets are created through the shadow, and redraws are requested through
 * WeatherUpdateManager. deliverBroadcasts then hands the resulting broadcasts to the providers
 * they name. Loading is asynchronous, so every check polls with waitUntil, which runs the main
 * looper between reads.
 */
package com.valdavia.weatherlibrary.appwidget;

import com.valdavia.weatherlibrary.WeatherDataLayerTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.data.WeatherData;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.server.WeatherServer;
import com.valdavia.weatherlibrary.util.JsonHelper;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.ThemeColorProvider;
import com.valdavia.weatherlibrary.util.WeatherPreferences;
import com.valdavia.weatherlibrary.util.WeatherUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import com.lantatix.test.TestSingletons;

/**
 * The weather home-screen widgets against the weather server stand-in: each provider draws its
 * place's weather, the refresh button fetches again and redraws, and the setting screen's choices
 * are what the widget then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {
    private Application app;
    private WeatherServer server;
    private PlaceRepository places;
    /**
     * Shadow of the app's AppWidgetManager: createWidget inflates a provider's layout for a new
     * id, and getViewFor returns the view currently shown for that id.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        // Runs before the repository is fetched below, so getInstance builds it against this
        // test's application and not one kept from an earlier test in the same JVM.
        TestSingletons.forget(PlaceRepository.class, ThemeColorProvider.class, WeatherPreferences.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        places = PlaceRepository.getInstance(app);
        // KR-11 is the key the assertions later read with getScreenWeatherData and
        // getDetailWeatherData, and the address text is what each widget's address view must show.
        places.insertUserPlaceData(WeatherDataLayerTest.place("KR-11", "서울특별시", 37.5665, 126.978, "Asia/Seoul"));
        server = WeatherServer.start();
    }

    @After
    public void tearDown() {
        // The null check covers a setUp that threw before the server started; @After still runs in
        // that case.
        if (server != null) server.stop();
    }

    /**
     * Checks up to 400 times, running posted main-looper work and then sleeping 25 ms, so it waits
     * about 10 s at most; the final assertTrue fails the test if the condition never held.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Hands the broadcasts sent so far to the widget providers they name, with the app's context:
     * the launcher's widgets live in the app context's AppWidgetManager.
     */
    private void deliverBroadcasts() throws Exception {
        // The broadcasts are copied before the list is cleared, so the loop works on a snapshot,
        // and broadcasts sent while providers handle these wait for the next call.
        List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        shadowOf(app).clearBroadcastIntents();
        for (Intent intent : sent) {
            // An intent with no component maps to Object, which fails the provider check and is
            // skipped; Class.forName throws if a named class cannot be loaded.
            Class<?> target = intent.getComponent() == null ? Object.class : Class.forName(intent.getComponent().getClassName());
            // A new provider is built for each intent through its no-argument constructor, and
            // onReceive gets the application context.
            if (AppWidgetProvider.class.isAssignableFrom(target)) {
                ((AppWidgetProvider) target.getDeclaredConstructor().newInstance()).onReceive(app, intent);
            }
        }
    }

    /**
     * A view id missing from the drawn layout makes findViewById return null and getText throw, so
     * conditions passed to waitUntil must use ids present in that widget's layout.
     */
    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    /**
     * Uses the same WeatherUtil call and unit argument 0 as the expected widget text, so both
     * sides format the reading the same way.
     */
    private static String temperature(WeatherData data) {
        return WeatherUtil.getInstance().convertWeatherUnitText(RuntimeEnvironment.getApplication(), 0, data.getCurTemp());
    }

    @Test
    public void everyProviderDrawsItsPlacesWeather() throws Exception {
        // Columns 0, 1 and 3 hold the provider, the layout the shadow inflates for it, and a view
        // that only fills once that widget's own weather part is drawn.
        Object[][] cases = {
                {Clock4x1WidgetProvider.class, R.layout.weatherlib_widget_clock_4x1, false, R.id.tv_current_time},
                {Summary4x1WidgetProvider.class, R.layout.weatherlib_widget_summary_4x1, false, R.id.tv_content},
                {Current2x2WidgetProvider.class, R.layout.weatherlib_widget_current_2x2, false, R.id.tv_dust_grade},
                {Option2x2WidgetProvider.class, R.layout.weatherlib_widget_option_2x2, true, R.id.tv_value_pm10},
                {Weekly4x1WidgetProvider.class, R.layout.weatherlib_widget_weekly_4x1, true, R.id.tv_weekly_1},
                {WeatherAppWidgetProvider.class, R.layout.weatherlib_widget_weekly_4x2, true, R.id.tv_weekly_5},
                {HourlyWidget4x2Provider.class, R.layout.weatherlib_widget_hourly_4x2, true, R.id.tv_hourly_5},
                {Comprehensive4x3WidgetProvider.class, R.layout.weatherlib_widget_comprehensive_4x3, true, R.id.tv_day_of_week4},
                {DefaultWidgetProvider.class, R.layout.fassdk_widget_weather, false, R.id.tv_widget_dust_info},
        };
        // ids follows the order of cases, so below ids[0] is the clock, ids[2] the current 2x2,
        // ids[6] the hourly 4x2 and ids[8] the default widget.
        int[] ids = new int[cases.length];
        for (int i = 0; i < cases.length; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) cases[i][0];
            ids[i] = widgets.createWidget(provider, (Integer) cases[i][1]);
        }
        // the clock draws on a broadcast only, as the launcher sends it
        WeatherUpdateManager.INSTANCE.updateWeatherAppWidget(app);
        deliverBroadcasts();
        for (int i = 0; i < cases.length; i++) {
            int id = ids[i];
            // The default widget's layout names its address view tv_widget_address, while every
            // other layout here uses tv_address.
            int address = cases[i][0] == DefaultWidgetProvider.class ? R.id.tv_widget_address : R.id.tv_address;
            int part = (Integer) cases[i][3];
            // The wait needs both the address and the per-layout view, so a widget that shows its
            // address before its weather is still waited on.
            waitUntil(() -> "서울특별시".equals(text(id, address)) && !text(id, part).isEmpty());
        }
        // Read only after all widgets have drawn, so these are the readings the fetch stored;
        // screen data backs the clock and default widgets, and detail data backs the hourly one.
        WeatherData screen = places.getScreenWeatherData("KR-11");
        WeatherData detail = places.getDetailWeatherData("KR-11");
        assertEquals(temperature(screen), text(ids[0], R.id.tv_temperature));
        assertEquals(temperature(screen), text(ids[8], R.id.tv_widget_temperature));
        assertEquals(temperature(detail), text(ids[6], R.id.tv_temperature));
        // Seoul shows its fine dust grade, and the option widget's default content is the dust block
        assertEquals(WeatherUtil.getInstance().getDustGradeText(app, WeatherUtil.getInstance().getDustGrade(
                screen.getPm10Value(), screen.getPm25Value(), screen.getPm10Grade(), screen.getPm25Grade(), false)),
                text(ids[2], R.id.tv_dust_grade));
    }

    @Test
    public void theRefreshButtonFetchesAgainAndRedraws() throws Exception {
        // Creating the widget starts the first fetch and draw without any broadcast being
        // delivered.
        int id = widgets.createWidget(Current2x2WidgetProvider.class, R.layout.weatherlib_widget_current_2x2);
        waitUntil(() -> !text(id, R.id.tv_temperature).isEmpty());
        String fetched = text(id, R.id.tv_temperature);
        // let any other load the new widget started finish before the stored reading is changed
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // a stored reading that is still fresh is drawn without asking the server
        WeatherData stored = places.getScreenWeatherData("KR-11");
        // -30 marks the stored reading, so the widget showing it means the draw came from storage.
        stored.setCurTemp(-30f);
        // The record is written back with its own dust values and address text, so only the
        // temperature differs.
        places.insertScreenWeatherData("KR-11", stored, stored.getPm10Value(), stored.getPm25Value(), stored.getAddressText());
        WeatherUpdateManager.INSTANCE.updateWeatherAppWidget(app);
        deliverBroadcasts();
        waitUntil(() -> temperature(stored).equals(text(id, R.id.tv_temperature)));

        // The button's click goes out as a broadcast, which deliverBroadcasts hands to the
        // provider; the wait passes once the fetched temperature has replaced -30.
        widgets.getViewFor(id).findViewById(R.id.iv_refresh_btn).performClick();
        deliverBroadcasts();
        waitUntil(() -> fetched.equals(text(id, R.id.tv_temperature)));
        // The refresh also shows a toast with the update string.
        assertEquals(app.getString(R.string.fassdk_weather_update), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSettingScreensBackgroundFontAndContentAreWhatTheWidgetShows() throws Exception {
        int id = widgets.createWidget(Option2x2WidgetProvider.class, R.layout.weatherlib_widget_option_2x2);
        // the launcher knows which provider the widget is
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, Option2x2WidgetProvider.class);
        // The shadow keeps its per-widget records in private fields, so the provider info is set
        // by reflection on the record for this id; the field names widgetInfos and info belong to
        // Robolectric.
        Map<Integer, Object> infos = ReflectionHelpers.getField(widgets, "widgetInfos");
        ReflectionHelpers.setField(infos.get(id), "info", info);
        waitUntil(() -> widgets.getViewFor(id).findViewById(R.id.tv_value_pm10) != null);

        // the screen asks to dismiss the keyguard, which Robolectric answers only while it is locked
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // The appWidgetId extra tells the setting screen which widget, and so which stored
        // settings, it edits.
        WeatherWidgetSettingActivity activity = Robolectric.buildActivity(WeatherWidgetSettingActivity.class,
                new Intent(app, WeatherWidgetSettingActivity.class).putExtra("appWidgetId", id)).setup().get();
        LinearLayout preview = activity.findViewById(R.id.ll_preview);
        // The preview holds exactly one inflated widget view once loading is done.
        waitUntil(() -> preview.getChildCount() == 1);
        // a Korean place offers fine dust and starts with it
        assertEquals("미세먼지", ((TextView) activity.findViewById(R.id.tv_weather_info_selected)).getText().toString());

        // white background: the font turns black by itself; then the weather content
        activity.findViewById(R.id.radio_white_bg).performClick();
        // option1 selects the weather content, whose preview and widget layouts contain
        // tv_temp_compare.
        activity.findViewById(R.id.tv_weather_info_option1).performClick();
        waitUntil(() -> preview.getChildCount() == 1 && preview.getChildAt(0).findViewById(R.id.tv_temp_compare) != null
                && ((TextView) preview.getChildAt(0).findViewById(R.id.tv_address)).getCurrentTextColor() == Color.BLACK);
        activity.findViewById(R.id.finish_btn).performClick();

        // The settings are stored as JSON under the key prefix plus the widget id, and
        // weatherInfoType 0 is what option1 saved.
        assertEquals(0, JsonHelper.getInstance().getAsInt(JsonHelper.getInstance().getStringFromJsonObject(
                WeatherPreferences.getInstance(app).getPreferences().getString("위젯_설정_" + id, null)), "weatherInfoType"));
        // the widget follows the choices, also when its provider redraws it
        for (int round = 0; round < 2; round++) {
            // Round 0 checks the widget as the setting screen left it, and round 1 checks it after
            // a provider redraw.
            View widget = widgets.getViewFor(id);
            assertNotNull(widget.findViewById(R.id.tv_temp_compare));
            assertEquals(Color.BLACK, ((TextView) widget.findViewById(R.id.tv_address)).getCurrentTextColor());
            ImageView background = widget.findViewById(R.id.iv_bg_view);
            // getCreatedFromResId gives the drawable resource the background image was created
            // from.
            assertEquals(R.drawable.weatherlib_widget_white_bg, shadowOf(background.getDrawable()).getCreatedFromResId());
            // A freshly drawn view has no tag, so the wait below can tell a redraw from the old
            // view.
            widget.findViewById(R.id.tv_temp_compare).setTag("drawn before");
            WeatherUpdateManager.INSTANCE.updateWeatherAppWidget(app);
            deliverBroadcasts();
            waitUntil(() -> widgets.getViewFor(id).findViewById(R.id.tv_temp_compare) != null
                    && widgets.getViewFor(id).findViewById(R.id.tv_temp_compare).getTag() == null);
        }
    }
}
