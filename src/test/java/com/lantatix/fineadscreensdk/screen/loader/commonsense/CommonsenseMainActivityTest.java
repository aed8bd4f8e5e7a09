/*
 * Drives CommonsenseMainActivity, which setUp builds in main mode at index 0 with the repeat
 * manual switched off. The first test checks today's card and the 27-item list, picks two items in
 * repeat mode, reads the result back from CommonsenseDataLoader and opens the bookmark menu. The
 * second checks the drawer, which items the study button collects into the static mStudyList, and
 * how the drawer's first entry acts in main and bookmark mode. The third turns a category off in
 * CategorySettingDialog and checks that both the list and the loader shrink.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.common.activity.CommonMainActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.model.CommonCategoryModel;
import com.lantatix.fineadscreensdk.model.CommonsenseDrawerModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseStudyActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.b.CategorySettingDialog;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsensePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The commonsense main list (CommonsenseMainActivity): banner, repeat mode, bookmark, category setting. */
@RunWith(RobolectricTestRunner.class)
public class CommonsenseMainActivityTest {
    private Application app;
    /**
     * Built anew in setUp for every test, in the main display mode.
     */
    private CommonsenseMainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance(app).setCurrentCategory("commonsense");
        // the repeat help would cover the screen
        CommonsensePreference.getInstance(app).setIsShowingRepeatMenual(false);
        activity = Robolectric.buildActivity(CommonsenseMainActivity.class, CommonsenseMainActivity.getIntent(app, 0, "main", true)).setup().get();
    }

    /**
     * Measures the list at an exact 1000 by 4000 size and lays it out so view holders exist for
     * the visible positions. It is called again after each change so new rows are bound.
     */
    private RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.rv_common_main_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    @Test
    public void theListShowsTodaysItemAndRepeatKeepsThePickedOnes() {
        assertEquals("오늘의 상식", ((TextView) activity.findViewById(R.id.tv_commonsense_main_today)).getText().toString());
        assertEquals("훈민정음", ((TextView) activity.findViewById(R.id.tv_commonsense_main_title)).getText().toString());
        // Today's card at index 0 is the first shipped item, and the full list holds all 27.
        assertEquals(27, list().getAdapter().getItemCount());

        // repeat: pick the 1st and 3rd item, apply; the lock screen then goes over those two
        activity.findViewById(R.id.btn_common_main_repeat).performClick();
        // Fetched and laid out again after repeat mode starts, so the holders clicked below are
        // current.
        RecyclerView list = list();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.btn_common_main_repeat_apply).performClick();
        // Idling lets the queued work from apply finish before the loader is read.
        ShadowLooper.idleMainLooper();
        CommonsenseDataLoader db = CommonsenseDataLoader.getInstance(app);
        assertTrue(db.isRepeatMode());
        assertEquals(2, db.getListSize());
        // The repeat list keeps the two picks in list order, so position 1 maps to the third item
        // of the full list.
        assertEquals("3·1 운동", db.getData(db.getIdFromPosition(1)).getTitle());

        // bookmark opens the bookmark list
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        Intent bookmark = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonsenseMainActivity.class.getName(), bookmark.getComponent().getClassName());
        assertEquals("bookmark", bookmark.getStringExtra("display_mode"));
    }

    @Test
    public void studyAsksTheListedItemsOrTheBookmarksAndTheDrawerNamesCommonsense() {
        ExpandableListAdapter drawer = ((ExpandableListView) activity.findViewById(R.id.elv_common)).getExpandableListAdapter();
        assertEquals("상식 목록", ((CommonsenseDrawerModel) drawer.getGroup(0)).getMenuModel().getTitle());
        // getChild(3, 0) is the first child of the fourth drawer group.
        assertEquals("맞힌 상식", ((CommonCategoryModel) drawer.getChild(3, 0)).getTitle());

        // the lock screen shows another content; the screen's study takes its own
        ConfigManager.getInstance(app).setCurrentCategory("chunjamun");
        CommonsenseDataLoader db = CommonsenseDataLoader.getInstance(app);
        // Marking the first item as answered right leaves 26 of the 27 items for study.
        db.setStudy(db.getIdFromPosition(0), true);
        activity.findViewById(R.id.btn_common_main_study).performClick();
        assertEquals(CommonsenseStudyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the listed items not answered right yet
        assertEquals(26, CommonsenseMainActivity.mStudyList.size());

        // This bookmark-mode screen has no bookmarks yet, so study starts nothing and shows a
        // toast.
        CommonsenseMainActivity bookmarks = Robolectric.buildActivity(CommonsenseMainActivity.class, CommonsenseMainActivity.getIntent(app, 0, "bookmark", false)).setup().get();
        bookmarks.findViewById(R.id.btn_common_main_study).performClick();
        assertNull(shadowOf(bookmarks).getNextStartedActivity());
        assertEquals("목록이 없습니다.", ShadowToast.getTextOfLatestToast());
        // Bookmarking the third item makes it the only study entry.
        db.setBookmark(db.getIdFromPosition(2), true);
        bookmarks.findViewById(R.id.btn_common_main_study).performClick();
        // The study intent carries the screen's own display mode.
        assertEquals("bookmark", shadowOf(bookmarks).getNextStartedActivity().getStringExtra("display_mode"));
        assertEquals(1, CommonsenseMainActivity.mStudyList.size());
        assertEquals(db.getIdFromPosition(2), CommonsenseMainActivity.mStudyList.get(0).getId());

        // drawer 상식 목록: the list stays, the bookmark screen closes onto it
        drawerMain(activity);
        assertFalse(activity.isFinishing());
        drawerMain(bookmarks);
        assertTrue(bookmarks.isFinishing());
    }

    /** A tap on the drawer's first entry, the list. */
    public static void drawerMain(CommonMainActivity screen) {
        // Typed as CommonMainActivity so that both the main screen and the bookmark screen can be
        // passed in; both find their drawer by the same id.
        ExpandableListView drawer = screen.findViewById(R.id.elv_common);
        // The first child view at position 0 is the list entry of the drawer.
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
    }

    /**
     * Depth-first search that returns the first ListView found under a view, or null if there is
     * none; it is used to reach the dialog's list through its decor view.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findListView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aCategoryTurnedOffLeavesTheListAndTheLockScreen() {
        activity.findViewById(R.id.btn_common_main_category).performClick();
        // The latest dialog is cast, so any other dialog type here would throw ClassCastException.
        CategorySettingDialog dialog = (CategorySettingDialog) ShadowDialog.getLatestDialog();
        ListView categories = findListView(dialog.getWindow().getDecorView());
        assertEquals(6, categories.getCount());
        assertEquals("역사", categories.getItemAtPosition(0));
        // Tapping the first row toggles that category off, and the positive button then applies
        // the change.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the applied change reach the list and the loader.
        ShadowLooper.idleMainLooper();

        // 역사 had 6 items
        assertEquals(21, list().getAdapter().getItemCount());
        // The 27 items less the 6 of 역사 leave 21, and the loader count matches the list count.
        assertEquals(21, CommonsenseDataLoader.getInstance(app).getListSize());
    }
}
