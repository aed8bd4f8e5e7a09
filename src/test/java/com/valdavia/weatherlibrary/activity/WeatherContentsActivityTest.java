/*
 * Drives WeatherContentsActivity on Robolectric against a local WeatherServer with two saved
 * places: showing the first place's weather, pull-to-refresh, paging to the second place, the side
 * menu and sharing a snapshot. Expected temperatures are computed from PlaceRepository's stored
 * weather through WeatherUtil, so they follow the stored unit. The static await and text helpers
 * are shared with the other screen tests in this package, which call them from their own tests.
 * setUp resets the shared singletons, starts the server before inserting Seoul and Busan as places
 * 0 and 1, and tearDown stops the server.
 */
package com.valdavia.weatherlibrary.activity;

import com.valdavia.weatherlibrary.WeatherDataLayerTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.ActivityRestarter;
import com.valdavia.weatherlibrary.data.WeatherData;
import com.valdavia.weatherlibrary.data.WeatherDetailData;
import com.valdavia.weatherlibrary.dialog.WeatherSnapshotDialog;
import com.valdavia.weatherlibrary.menu.WeatherSideMenuDialog;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.place.PlaceSearchActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import com.lantatix.test.TestSingletons;

/**
 * The weather screen against the weather server stand-in: it opens at a saved place and shows its
 * weather, refreshes on a pull, switches places, opens the side menu and shares a snapshot.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherContentsActivityTest {
    private WeatherServer server;
    private Application app;
    private PlaceRepository places;

    @Before
    public void setUp() throws Exception {
        // Passes the repository and theme singletons to TestSingletons.forget and drops the cached
        // UserDatabase, so each test starts with only the two places inserted below.
        TestSingletons.forget(PlaceRepository.class, ThemeColorProvider.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        places = PlaceRepository.getInstance(app);
        server = WeatherServer.start();
        // Insertion order sets the page order: Seoul is page 0 and Busan page 1.
        places.insertUserPlaceData(place("KR-11", "서울특별시", 37.5665, 126.978));
        places.insertUserPlaceData(place("KR-26", "부산광역시", 35.1796, 129.0756));
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Both places share the "Asia/Seoul" time zone, so the helper fixes it.
     */
    private static PlaceData place(String key, String name, double lat, double lng) {
        return WeatherDataLayerTest.place(key, name, lat, lng, "Asia/Seoul");
    }

    /** Runs the main looper until the condition holds (the stand-in answers on its own thread). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each of up to 200 rounds advances the main looper's clock by 50 ms, so delayed posts
        // also run, then sleeps 25 ms to let the server thread answer; about five seconds of real
        // time in all before the assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView, which fails the calling test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String expectedTemp(String key) {
        WeatherData data = places.getDetailWeatherData(key);
        // Rounds to the nearest degree after converting, e.g. 21.6 is expected as "22".
        return String.valueOf(Math.round(WeatherUtil.getInstance().convertWeatherUnit(app, 0, data.getCurTemp()).floatValue()));
    }

    @Test
    public void showsThePlaceRefreshesSwitchesPlacesAndOpensMenuAndSnapshot() throws Exception {
        Intent intent = new Intent(app, WeatherContentsActivity.class).putExtra(ActivityRestarter.PARAM_PAGE_POSITION, 0);
        WeatherContentsActivity activity = Robolectric.buildActivity(WeatherContentsActivity.class, intent).setup().get();
        // Measuring the content root gives the views sizes before the fragment's text is read.
        activity.findViewById(android.R.id.content).measure(0, 0);

        // the first place's weather from the stand-in
        await(() -> activity.currentFragment() != null && !text(activity.currentFragment().getView(), R.id.tv_cur_temp).isEmpty());
        assertEquals("서울특별시", text(activity.getRootView(), R.id.tv_appbar_address));
        assertEquals(expectedTemp("KR-11"), text(activity.currentFragment().getView(), R.id.tv_cur_temp));

        // pull to refresh asks the server again (not the stored weather) and stops the spinner
        WeatherDetailData stored = places.getDetailWeatherData("KR-11");
        // The stored temperature is raised by 10 so that a refresh drawn from storage would show a
        // different value from one asking the server.
        float served = stored.getCurTemp();
        stored.setCurTemp(served + 10);
        places.insertScreenWeatherData("KR-11", stored, -1, -1, null);
        SwipeRefreshLayout swipe = activity.getBinding().swipeWeatherActivity;
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read by reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is switched on first so the test can wait for the activity to turn it off
        // when the refresh finishes.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> !swipe.isRefreshing());
        // The stored value is back to what the server served, proving the refresh fetched anew
        // rather than reusing the raised copy.
        assertEquals(served, places.getDetailWeatherData("KR-11").getCurTemp(), 0.01f);
        assertEquals(expectedTemp("KR-11"), text(activity.currentFragment().getView(), R.id.tv_cur_temp));

        // the second place
        activity.getBinding().contentLayout.vpWeatherDetail.setCurrentItem(1, false);
        await(() -> activity.currentFragment() != null && activity.currentFragment().getView() != null
                && !text(activity.currentFragment().getView(), R.id.tv_cur_temp).isEmpty());
        // The selected position follows the pager, and the app bar shows the second place's
        // address.
        assertEquals(1, activity.getMSelectedPosition());
        assertEquals("부산광역시", text(activity.getRootView(), R.id.tv_appbar_address));
        assertEquals(expectedTemp("KR-26"), text(activity.currentFragment().getView(), R.id.tv_cur_temp));

        // the side menu: "add a place" opens the place screen at this page
        activity.getBinding().appbarViewLayout.ivAppbarMenu.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof WeatherSideMenuDialog);
        menu.findViewById(R.id.nav_menu_bookmark_container).performClick();
        // The place screen intent is recorded on the activity's shadow, and picking the item also
        // dismisses the menu.
        Intent placeScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceSearchActivity.class.getName(), placeScreen.getComponent().getClassName());
        assertFalse(menu.isShowing());

        // the snapshot: the screen image is shared as a PNG
        activity.getBinding().appbarViewLayout.ivAppbarShare.performClick();
        WeatherSnapshotDialog snapshot = (WeatherSnapshotDialog) ShadowDialog.getLatestDialog();
        // The snapshot file is written after the dialog opens, so the test waits for its URI
        // before sharing.
        await(() -> snapshot.getSnapshotUri() != null);
        snapshot.getBinding().btnShare.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(snapshot.getSnapshotUri(), image);
        assertEquals("image/png", share.getType());
        // Opening the URI through the content resolver checks that it points at readable content.
        assertNotNull(app.getContentResolver().openInputStream(image));
    }
}
