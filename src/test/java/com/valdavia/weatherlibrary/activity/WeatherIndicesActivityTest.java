/*
 * Drives WeatherIndicesActivity under Robolectric against a local WeatherServer, with one saved
 * place under key KR-11. open() starts the screen the way a host activity does and checks request
 * code 30001. It then pumps the main looper until the ten index rows appear. The helpers read the
 * shown rows, the favourite bar's item count and the favourites stored in WeatherSettingDatabase,
 * so each step can compare screen and storage. The first test covers sort order, the edit-mode
 * toggle, the drag reorder and the back result; the second covers the popup toggle and its limits.
 */
package com.valdavia.weatherlibrary.activity;

import com.valdavia.weatherlibrary.WeatherDataLayerTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valdavia.weatherlibrary.activity.WeatherContentsActivityTest.text;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.data.IndicesFavorite;
import com.valdavia.weatherlibrary.dialog.IndexPopupDialog;
import com.valdavia.weatherlibrary.dialog.SortDialog;
import com.valdavia.weatherlibrary.interfaces.ItemTouchHelperListener;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.server.WeatherServer;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.ThemeColorProvider;
import com.valdavia.weatherlibrary.util.WeatherPreferences;
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase;
import com.valdavia.weatherlibrary.view.IndicesItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import com.lantatix.test.TestSingletons;

/**
 * The living-weather index list against the weather server stand-in: the indices of a place in the
 * chosen order, favourites added in edit mode or from an index's popup, kept between 1 and 7.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherIndicesActivityTest {
    /**
     * Started fresh in each setUp and stopped in tearDown; the null check there covers a setUp
     * that failed before the server started.
     */
    private WeatherServer server;
    private Application app;
    /**
     * The settings database whose stored favourites the tests compare with what the screen shows.
     */
    private WeatherSettingDatabase settings;

    @Before
    public void setUp() throws Exception {
        // Forgets these cached singletons and drops the UserDatabase instance, so the only place a
        // test sees is the one inserted below.
        TestSingletons.forget(PlaceRepository.class, WeatherSettingDatabase.class, WeatherPreferences.class, ThemeColorProvider.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // A locked keyguard, set up the same way as in the notification settings test.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        server = WeatherServer.start();
        // The single user place; open() asks for the indices of this key.
        PlaceRepository.getInstance(app).insertUserPlaceData(WeatherDataLayerTest.place("KR-11", "서울특별시", 37.5665, 126.978, "Asia/Seoul"));
        settings = WeatherSettingDatabase.getInstance(app);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private WeatherIndicesActivity open() throws InterruptedException {
        // started for its result (request 30001), as from the weather screen
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Started through the companion helper from a host activity, so the test can read back the
        // request code and the exact intent the helper built.
        WeatherIndicesActivity.Companion.startActivity(host, "KR-11");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(30001, started.requestCode);
        Intent intent = started.intent;
        WeatherIndicesActivity activity = Robolectric.buildActivity(WeatherIndicesActivity.class, intent).setup().get();
        // Rows arrive after the server answers off the main thread. Each round idles the main
        // looper by 50 ms of virtual time and sleeps 25 ms of real time, for at most 200 rounds
        // (about 5 s of sleep), and stops once any row exists. Exactly 10 rows are then required.
        for (int i = 0; i < 200 && rows(activity).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertEquals(10, rows(activity).size());
        return activity;
    }

    /** The rows of the full list, in the order shown. */
    private static List<IndicesItemView> rows(Activity activity) {
        List<IndicesItemView> rows = new ArrayList<>();
        // Rows sit in the first child of ll_all_container, inside its ll_view_indices_body. An
        // empty container gives an empty list, which is what the waiting loop in open() polls for.
        ViewGroup all = activity.findViewById(R.id.ll_all_container);
        if (all.getChildCount() > 0) {
            ViewGroup body = all.getChildAt(0).findViewById(R.id.ll_view_indices_body);
            for (int i = 0; i < body.getChildCount(); i++) {
                rows.add((IndicesItemView) body.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Matches a row by its tag, which holds the index id. It throws an AssertionError carrying the
     * id when no row has that tag.
     */
    private static IndicesItemView row(Activity activity, String id) {
        for (IndicesItemView row : rows(activity)) {
            if (id.equals(row.getTag())) {
                return row;
            }
        }
        throw new AssertionError(id);
    }

    private static int favourites(Activity activity) {
        // The count shown in the rv_bookmark adapter. In edit mode this changes at once, while the
        // stored list changes only on save.
        return ((RecyclerView) activity.findViewById(R.id.rv_bookmark)).getAdapter().getItemCount();
    }

    private List<String> storedFavourites() {
        List<String> ids = new ArrayList<>();
        for (IndicesFavorite f : settings.getIndicesIndexFavorites()) {
            ids.add(f.getIndexId());
        }
        return ids;
    }

    /**
     * Returns the first of four candidates not yet stored, so a favourite can be added whatever
     * the defaults are. The database is read again on each pass. It throws if all four are already
     * favourites.
     */
    private String firstNonFavourite() {
        for (String id : new String[]{"weatherlib_life_bike", "weatherlib_life_dog", "weatherlib_life_car", "weatherlib_life_hiking"}) {
            if (!storedFavourites().contains(id)) {
                return id;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void listsTheIndicesInTheChosenOrderAndKeepsAFavouriteAddedInEditMode() throws Exception {
        WeatherIndicesActivity activity = open();
        // On opening, the bar holds as many items as are stored.
        assertEquals(storedFavourites().size(), favourites(activity));
        // sort 1 (the default): by title
        List<String> titles = new ArrayList<>();
        for (IndicesItemView row : rows(activity)) {
            titles.add(text(row, R.id.tv_indices_item_title));
        }
        List<String> sorted = new ArrayList<>(titles);
        // sort(null) uses natural String order, so the titles as shown must already be in that
        // order.
        sorted.sort(null);
        assertEquals(sorted, titles);

        // bad to good: the chosen sort is kept and the list is rebuilt in it
        activity.findViewById(R.id.tv_sort_btn).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        assertTrue(sort instanceof SortDialog);
        sort.findViewById(R.id.tv_sort_item_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing item 3 stores 3 under lifestyleIndexSort.
        assertEquals(3, WeatherPreferences.getInstance(app).getPreferences().getInt("lifestyleIndexSort", 0));
        assertEquals(app.getString(R.string.weatherlib_life_sort_item3), text(activity.getWindow().getDecorView(), R.id.tv_sort_btn));
        List<IndicesItemView> shown = rows(activity);
        // goodIndex must not rise down the list; for example 5, 5, 3 passes and 3, 5 fails.
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.get(i - 1).mIndicesItem.getGoodIndex() >= shown.get(i).mIndicesItem.getGoodIndex());
        }

        // edit mode: a toggled index joins the favourites, and saving writes them in that order
        int before = storedFavourites().size();
        String added = firstNonFavourite();
        // The first click enters edit mode, where the favourite toggles are visible. The second
        // click, after the drag, saves the bar.
        activity.findViewById(R.id.tv_edit_btn).performClick();
        View toggle = row(activity, added).getItemBinding().ivIndicesFavorites;
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        assertEquals(before + 1, favourites(activity));
        assertEquals(app.getString(R.string.weatherlib_life_bookmark_toast_msg_insert), ShadowToast.getTextOfLatestToast());
        // and the first two favourites change places by drag
        List<String> old = storedFavourites();
        ((ItemTouchHelperListener) ((RecyclerView) activity.findViewById(R.id.rv_bookmark)).getAdapter()).onItemMove(0, 1);
        activity.findViewById(R.id.tv_edit_btn).performClick();
        List<String> stored = storedFavourites();
        assertEquals(before + 1, stored.size());
        // After saving, the first two stored ids are swapped and the added id sits at index
        // before, the end of the list.
        assertEquals(List.of(old.get(1), old.get(0)), stored.subList(0, 2));
        assertEquals(added, stored.get(before));

        activity.onBackPressed();
        // Back press returns RESULT_OK to the caller and finishes the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theIndexPopupShowsTheGradeAndTogglesTheFavouriteWithinOneToSeven() throws Exception {
        WeatherIndicesActivity activity = open();
        String added = firstNonFavourite();
        IndicesItemView row = row(activity, added);
        // Tapping a row's root opens that index's popup.
        row.getItemBinding().getRoot().performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof IndexPopupDialog);
        assertEquals(text(row, R.id.tv_indices_item_title), text(popup.getWindow().getDecorView(), R.id.tv_index_popup_title));
        assertEquals(text(row, R.id.tv_indices_item_grade), text(popup.getWindow().getDecorView(), R.id.tv_index_popup_grade));
        View toggle = popup.findViewById(R.id.iv_index_popup_favorites);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertTrue(!toggle.isSelected());
        // written at once, without edit mode
        int before = favourites(activity);
        toggle.performClick();
        assertTrue(toggle.isSelected());
        assertTrue(storedFavourites().contains(added));
        assertEquals(before + 1, favourites(activity));

        // seven favourites: an eighth is refused
        ArrayList<ContentValues> seven = new ArrayList<>();
        String[] ids = {"weatherlib_life_heart", "weatherlib_life_cold", "weatherlib_life_fishing", "weatherlib_life_bike",
                "weatherlib_life_dog", "weatherlib_life_car", "weatherlib_life_hiking"};
        for (int i = 0; i < ids.length; i++) {
            ContentValues v = new ContentValues();
            v.put("indexId", ids[i]);
            v.put("sortNo", i);
            seven.add(v);
        }
        // updateFavorites replaces the stored list: the later call with one entry leaves exactly
        // that one.
        settings.updateFavorites(seven);
        activity = open();
        // The water index is not among the seven, so its toggle is an attempt to add an eighth.
        row(activity, "weatherlib_life_water").getItemBinding().getRoot().performClick();
        toggle = ShadowDialog.getLatestDialog().findViewById(R.id.iv_index_popup_favorites);
        toggle.performClick();
        // The eighth is refused: the toggle stays unselected, the max toast shows, and storage
        // still holds 7.
        assertTrue(!toggle.isSelected());
        assertEquals(app.getString(R.string.weatherlib_life_bookmark_toast_msg_max), ShadowToast.getTextOfLatestToast());
        assertEquals(7, storedFavourites().size());

        // one favourite: it cannot be removed
        settings.updateFavorites(new ArrayList<>(seven.subList(0, 1)));
        activity = open();
        row(activity, ids[0]).getItemBinding().getRoot().performClick();
        toggle = ShadowDialog.getLatestDialog().findViewById(R.id.iv_index_popup_favorites);
        assertTrue(toggle.isSelected());
        // Removing the last favourite is refused: the toggle stays selected and the min toast
        // shows.
        toggle.performClick();
        assertTrue(toggle.isSelected());
        assertEquals(app.getString(R.string.weatherlib_life_bookmark_toast_msg_min), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(ids[0]), storedFavourites());
    }
}
