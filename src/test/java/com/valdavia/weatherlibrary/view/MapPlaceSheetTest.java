/*
 * Puts BottomSheetWeatherView in a plain activity, backed by a local WeatherServer and a
 * repository holding Seoul and Tokyo, and follows one station through collapsed, expanded and
 * closed states. setUp reuses DustMapViewTest's startServer and answerOnMainThread so Retrofit
 * callbacks land on the main looper, which settle() advances two seconds at a time to let sheet
 * state changes and callbacks finish. firstPage() lays out the pager's inner RecyclerView so the
 * first page's views exist before their text is read or their button clicked. The save button's
 * round trip is then checked through PlaceRepository under the key built from the station's
 * coordinates.
 */
package com.valdavia.weatherlibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valdavia.weatherlibrary.WeatherDataLayerTest.place;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.data.AirQualityStation;
import com.valdavia.weatherlibrary.interfaces.WeatherRetrofitService;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.server.WeatherServer;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.ThemeColorProvider;
import com.valdavia.weatherlibrary.util.WeatherApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import com.lantatix.test.TestSingletons;

/**
 * The place sheet of the fine-dust map: the chosen station with the saved Korean places, pages
 * while collapsed and a list while expanded, and its button that saves or removes a place.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPlaceSheetTest {
    private WeatherServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Fresh singletons so only the two places saved below are in the repository.
        TestSingletons.forget(PlaceRepository.class, ThemeColorProvider.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        server = DustMapViewTest.startServer();
        // Retrofit answers on the main thread, as it does on a device (off Android it answers on its own thread)
        DustMapViewTest.answerOnMainThread(WeatherApiClient.getInstance(), WeatherRetrofitService.class);
        save("KR-11", "서울특별시", 37.5665, 126.978, "Asia/Seoul");
        // Tokyo is saved so the sheet's Korea-only list has a place to leave out.
        save("JP-13", "東京都", 35.6895, 139.6917, "Asia/Tokyo");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void save(String key, String address, double lat, double lng, String zone) {
        PlaceRepository.getInstance(app).insertUserPlaceData(place(key, address, lat, lng, zone));
    }

    private static List<String> names(List<AirQualityStation> items) {
        List<String> names = new ArrayList<>();
        for (AirQualityStation s : items) names.add(s.getStationName());
        return names;
    }

    /** The first page of the pager, shown and laid out. */
    private static View firstPage(BottomSheetWeatherView sheet) {
        // The jump is made without animation; the pager's first child is its inner RecyclerView,
        // measured at exactly 1000 by 400 and laid out, since without layout findViewByPosition
        // finds no view.
        sheet.getBinding().bottomSheetPager.setCurrentItem(0, false);
        RecyclerView pages = (RecyclerView) sheet.getBinding().bottomSheetPager.getChildAt(0);
        pages.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1000, 400);
        return pages.getLayoutManager().findViewByPosition(0);
    }

    private static void settle() {
        // idleFor moves the looper clock on by two seconds and runs everything due by then,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void sheetShowsTheStationWithKoreanPlacesAndSavesOrRemovesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomSheetWeatherView sheet = new BottomSheetWeatherView(activity);
        activity.setContentView(sheet);
        // Lets the sheet finish its own setup before any data is set.
        settle();

        AirQualityStation station = new AirQualityStation();
        station.setStationName("중구");
        station.setLat(37.5644);
        station.setLng(126.9975);
        station.setPm10Value(44);
        station.setPm25Value(22);
        station.setPm10Grade(2);
        station.setPm25Grade(2);
        station.setTemperature(12f);
        station.setSky(1);
        // The page shows these readings as "PM10 44 · PM2.5 22", the PM10 value first.
        sheet.setBottomSheetData(station);
        sheet.openBottomSheet();
        settle();

        // collapsed: the station first, then the saved places in Korea only (Tokyo left out)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getBehavior().getState());
        assertEquals("[중구, 서울특별시]", names(sheet.getSheetItems()).toString());
        View page = firstPage(sheet);
        assertEquals("PM10 44 · PM2.5 22", ((TextView) page.findViewById(R.id.tv_sheet_dust_value)).getText().toString());
        TextView button = page.findViewById(R.id.tv_sheet_modify_btn);
        assertEquals(app.getString(R.string.weatherlib_map_sheet_add_btn), button.getText().toString());

        // expanded: the list is led by the page shown in the pager
        sheet.getBinding().bottomSheetPager.setCurrentItem(1, false);
        sheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        settle();
        assertEquals(View.VISIBLE, sheet.getBinding().bottomSheetRecycler.getVisibility());
        assertEquals("[서울특별시, 서울특별시]", names(sheet.getSheetItems()).toString());
        sheet.closeBottomSheet();
        settle();

        // saving the station: a Korean place with its own weather, listed after the station
        page = firstPage(sheet);
        // The save fetches weather through the server, so the loop waits, up to 200 rounds, for
        // the new place's screen weather.
        page.findViewById(R.id.tv_sheet_modify_btn).performClick();
        PlaceRepository repository = PlaceRepository.getInstance(app);
        // The key is "userPlace_" followed by latitude and longitude written back to back: 37.5644
        // and 126.9975 give "userPlace_37.5644126.9975".
        String key = "userPlace_37.5644126.9975";
        for (int i = 0; i < 200 && repository.getScreenWeatherData(key) == null; i++) {
            settle();
            Thread.sleep(25);
        }
        settle();
        // The saved place gets Seoul's zone even though the station carried no zone.
        assertEquals("Asia/Seoul", repository.getPlaceData(key).getTimezone());
        assertEquals("[중구, 서울특별시, 중구]", names(sheet.getSheetItems()).toString());
        // The new entry's temperature must be above -100, which the weather fetched from the
        // server passes.
        assertTrue(sheet.getSheetItems().get(2).getTemperature() > -100f);

        // the station's page now removes it again
        page = firstPage(sheet);
        button = page.findViewById(R.id.tv_sheet_modify_btn);
        assertEquals(app.getString(R.string.weatherlib_place_delete_btn), button.getText().toString());
        button.performClick();
        // Checked without settling, so the removal takes effect during the click itself.
        assertNull(repository.getPlaceData(key));
    }
}
