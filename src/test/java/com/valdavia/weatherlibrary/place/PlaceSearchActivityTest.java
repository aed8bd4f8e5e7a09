/*
 * Drives PlaceSearchActivity with a real list. The screen is started through its own startActivity
 * helper, and Robolectric builds it from the intent the helper sent. Searches go to the
 * WeatherServer started in setUp, and saved places are read back through PlaceRepository. Both
 * tests expect a pick to finish the screen with detail page position 0.
 */
package com.valdavia.weatherlibrary.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.WeatherDataLayerTest;
import com.valdavia.weatherlibrary.server.WeatherServer;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import com.lantatix.test.TestSingletons;

/**
 * The place search screen against the weather server stand-in: a typed Korean name finds the
 * district, and picking it saves the place and opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchActivityTest {
    private WeatherServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSingletons.forget(PlaceRepository.class, WeatherSettingDatabase.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        server = WeatherServer.start();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * RecyclerView creates rows only during layout, so the list is measured with UNSPECIFIED specs
     * and laid out at 1000x2000 first; a position not laid out gives null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void typedNameFindsTheDistrictAndPickingSavesIt() throws Exception {
        // The screen asks to dismiss the keyguard without a callback; the shadow answers an
        // unlocked device's request through the callback.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // The helper's intent is captured from the shadow application rather than launched, so the
        // activity is built from exactly that intent, extras included.
        PlaceSearchActivity.startActivity(app, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        PlaceSearchActivity activity = Robolectric.buildActivity(PlaceSearchActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.place_list_view);
        PlaceRecyclerAdapter adapter = (PlaceRecyclerAdapter) list.getAdapter();
        // nothing saved yet: the list offers finding the current location
        assertEquals(1, adapter.getItemCount());
        assertEquals(app.getString(R.string.weatherlib_place_current_find),
                ((TextView) row(list, 0).findViewById(R.id.tv_place_name)).getText().toString());

        ((TextView) activity.findViewById(R.id.edit_place_search)).setText("부산");
        // Checks up to 200 times at 25 ms, about 5 s; search mode is part of the condition because
        // the count is already 1 from the current-location row.
        for (int i = 0; i < 200 && !(adapter.getMIsSearchMode() && adapter.getItemCount() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Exactly one district matches the query.
        assertEquals(1, adapter.getItemCount());
        assertEquals("부산광역시", adapter.getItem(0).getAddress());

        // No looper idle follows the click, so saving the place and finishing the screen both
        // happen within performClick.
        row(list, 0).performClick();
        ArrayList<PlaceData> saved = PlaceRepository.getInstance(app).getUserPlaceData();
        assertEquals(1, saved.size());
        // The stored place carries the time zone that came with the search result.
        assertEquals("Asia/Seoul", saved.get(0).getTimezone());
        assertTrue(activity.isFinishing());
        assertEquals(0, activity.getMDetailPagePosition());
    }

    @Test
    public void aSavedPlaceMovedUpOpensItsOwnPage() {
        PlaceRepository places = PlaceRepository.getInstance(app);
        places.insertUserPlaceData(WeatherDataLayerTest.place("KR-11", "서울특별시", 37.5665, 126.978, "Asia/Seoul"));
        places.insertUserPlaceData(WeatherDataLayerTest.place("KR-26", "부산광역시", 35.1796, 129.0756, "Asia/Seoul"));
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        PlaceSearchActivity.startActivity(app, 0);
        PlaceSearchActivity activity = Robolectric.buildActivity(PlaceSearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.place_list_view);
        PlaceRecyclerAdapter adapter = (PlaceRecyclerAdapter) list.getAdapter();
        // The saved places are the last two rows, Seoul at first and Busan at first + 1, in
        // insertion order.
        int first = adapter.getItemCount() - 2;
        // Lays the list out so the rows exist before the move; the returned view is not needed.
        row(list, first + 1);

        // Busan dragged above Seoul: a tap on its row opens Busan, now the first saved place
        assertTrue(adapter.moveItem(first + 1, first));
        row(list, first).performClick();
        // getItem(0) is checked against the moved place's key, which matches the page position 0
        // checked below.
        assertEquals("KR-26", adapter.getItem(0).getKey());
        assertTrue(activity.isFinishing());
        assertEquals(0, activity.getMDetailPagePosition());
    }
}
