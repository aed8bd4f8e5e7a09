/*
 * Tests PlaceSearchActivity on Robolectric against a local WeatherServer: searching by name and
 * picking a result, adding the device's location through the current-location row, and configuring
 * a home-screen widget. Each test waits on background work with waitUntil, which turns the main
 * looper and sleeps until a condition holds or fails the test. Results are checked through
 * PlaceRepository and, for the widget, through ShadowAppWidgetManager's rendered views. setUp
 * resets the shared singletons and starts the server; tearDown stops it and clears
 * FirstScreenPackages.sharedInstance, which the widget test replaces.
 */
package com.valdavia.weatherlibrary.activity;

import com.valdavia.weatherlibrary.WeatherDataLayerTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.FirstScreenPackages;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.service.ScreenWidgetProvider;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.ActivityRestarter;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.place.PlaceRecyclerAdapter;
import com.valdavia.weatherlibrary.server.WeatherServer;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.ThemeColorProvider;
import com.valdavia.weatherlibrary.util.WeatherPreferences;
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import com.lantatix.test.TestSingletons;

/**
 * The older place screen opened from the lock-screen weather card: a typed name lists the
 * district from the weather server stand-in and picking it saves the place; the current-location
 * row adds the device's place; launched for a home widget of the weather app, it draws the widget
 * and accepts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchActivityJavaTest {
    private WeatherServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Passes the repository, settings, theme and preference singletons to
        // TestSingletons.forget and drops the cached UserDatabase, so no saved places or settings
        // carry over between tests.
        TestSingletons.forget(PlaceRepository.class, WeatherSettingDatabase.class, ThemeColorProvider.class, WeatherPreferences.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // The keyguard is reported locked before any activity is built.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        server = WeatherServer.start();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // Cleared here because the widget test installs an instance that reports a different
        // package name, and that must not reach the next test.
        FirstScreenPackages.sharedInstance = null;
    }

    /**
     * Up to 200 rounds of running the main looper's pending work plus a 25 ms sleep, about five
     * seconds of real time, then asserts the condition so a timeout fails the test.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void typedNameListsTheDistrictAndPickingSavesIt() throws Exception {
        // Launches through the static helper and builds the activity from the intent it recorded,
        // so the screen-menu extras are whatever that helper puts on.
        PlaceSearchActivity.startActivityScreenMenu(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<PlaceSearchActivity> controller = Robolectric.buildActivity(PlaceSearchActivity.class, intent).setup();
        PlaceSearchActivity activity = controller.get();
        assertTrue(activity.isScreenMenu);
        RecyclerView list = activity.findViewById(R.id.place_list_view);
        PlaceRecyclerAdapter adapter = (PlaceRecyclerAdapter) list.getAdapter();

        ((TextView) activity.findViewById(R.id.edit_place_search)).setText("부산");
        // Typing starts a server search; the test waits until the adapter is in search mode and
        // has at least one result.
        waitUntil(() -> adapter.getMIsSearchMode() && adapter.getItemCount() > 0);
        assertEquals("부산광역시", adapter.getItem(0).getAddress());
        // Measuring and laying out the list gives the RecyclerView real row views, without which
        // findViewByPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getLayoutManager().findViewByPosition(0);
        row.performClick();
        ArrayList<PlaceData> saved = PlaceRepository.getInstance(app).getUserPlaceData();
        // Exactly one place is saved, and it is the picked search result.
        assertEquals(1, saved.size());
        assertEquals("부산광역시", saved.get(0).getAddress());

        // the pick closes the screen, and leaving it opens the weather screen at the place's page
        assertTrue(activity.isFinishing());
        // The weather screen is started only when the finishing activity pauses, so the intent is
        // read after pause.
        controller.pause();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityRestarter.MAIN_ACTIVITY, main.getComponent().getClassName());
        // Page 0 is the position of the newly saved place, the only one in the repository.
        assertEquals(0, main.getIntExtra(ActivityRestarter.PARAM_PAGE_POSITION, -1));
    }

    @Test
    public void theCurrentLocationRowAddsTheCurrentPlace() throws Exception {
        // Both location permissions are granted and GPS is enabled with a recent last-known fix,
        // so the current-location row has a location to resolve.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates lie in Busan, which the server is expected to resolve to the address
        // "Busan".
        fix.setLatitude(35.18);
        fix.setLongitude(129.08);
        fix.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        PlaceSearchActivity activity = Robolectric.buildActivity(PlaceSearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.place_list_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Row 0 of the place list is the current-location row here.
        list.getLayoutManager().findViewByPosition(0).performClick();
        waitUntil(activity::isFinishing);
        // The device's place is stored under PlaceRepository.CUR_PLACE_KEY, not as a user place.
        assertEquals("Busan", PlaceRepository.getInstance(app).getPlaceData(PlaceRepository.CUR_PLACE_KEY).getAddress());
    }

    @Test
    public void aWidgetLaunchDrawsTheWidgetAndReturnsItsId() throws Exception {
        // Widget id 7 is used for both launches and is bound as a widget further down.
        Intent intent = new Intent(app, PlaceSearchActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        // only the weather app configures widgets here: this app opens the plain place list
        assertFalse(Robolectric.buildActivity(PlaceSearchActivity.class, intent).setup().get().isFinishing());

        // Wraps the application so only getPackageName changes, making FirstScreenPackages treat
        // this app as the weather app.
        FirstScreenPackages.sharedInstance = new FirstScreenPackages(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.pelrivik.weather";
            }
        });
        // A saved place is needed so the widget has weather to draw.
        PlaceRepository.getInstance(app).insertUserPlaceData(WeatherDataLayerTest.place("KR-11", "서울특별시", 37.5665, 126.978, "Asia/Seoul"));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, ScreenWidgetProvider.class);
        // Binding id 7 to ScreenWidgetProvider lets the activity look up and draw that widget.
        widgets.addBoundWidget(7, info);

        PlaceSearchActivity activity = Robolectric.buildActivity(PlaceSearchActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        // The activity accepts the widget by finishing with RESULT_OK and an intent carrying the
        // same id, 7.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // the widget shows the place's weather once the server has answered
        waitUntil(() -> widgets.getViewFor(7) != null
                && "서울특별시".contentEquals(((TextView) widgets.getViewFor(7).findViewById(R.id.tv_widget_address)).getText())
                && ((TextView) widgets.getViewFor(7).findViewById(R.id.tv_widget_temperature)).getText().length() > 0);
    }
}
