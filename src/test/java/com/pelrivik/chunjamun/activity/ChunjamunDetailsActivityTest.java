/*
 * Robolectric tests of the hanja details pager, each opened through startActivity from a plain
 * caller activity and built from the intent that call records. One test checks that the pager
 * spans the whole lock-screen list at the item's position, and that the bookmark checkbox follows
 * the current page and is saved to the database. The other test sets repeat mode with two picks
 * and checks that an item outside them is shown on a single page. setUp resets repeat mode, the
 * repeat list and every bookmark, so both tests start alike.
 */
package com.pelrivik.chunjamun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.pelrivik.chunjamun.R;
import com.pelrivik.chunjamun.utill.ChunjamunPreferenceManager;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChunjamunDetailsActivityTest {
    private ChunjamunSQLiteManager db;
    private Activity caller;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        db = ChunjamunSQLiteManager.getInstance(app);
        db.createUserTable(ChunjamunPreferenceManager.getInstance(app));
        // Repeat mode is turned off and the repeat list emptied before createListTable rebuilds
        // the list the pager follows.
        db.setIsRepeatMode(false);
        db.deleteRepeatList();
        db.createListTable();
        // Clears every bookmark left by earlier tests, so each checkbox starts unchecked.
        for (ChunjamunModel m : db.loadBookmarkList()) db.setBookmark(m.getId(), false);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idling lets the pager's fragments attach before the current page is read.
     */
    private ChunjamunDetailsActivity open(Intent intent) {
        ChunjamunDetailsActivity details = Robolectric.buildActivity(ChunjamunDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    /**
     * Reads the hanja from the current page's fragment view, which must already be attached; open
     * idles for that reason.
     */
    private static String shownHanja(ChunjamunDetailsActivity details) {
        return ((TextView) details.getCurrentDetailsFragment().getView().findViewById(R.id.tv_chunjamun_details_hanja)).getText().toString();
    }

    @Test
    public void pagerShowsTheItemAndTheBookmarkTogglesAndPersists() {
        // the main screen's banner: the item alone, paged over the lock-screen list
        ChunjamunModel model = db.getData(db.getIdFromPosition(2));
        ChunjamunDetailsActivity.startActivity(caller, model, null, 0, false, false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ChunjamunDetailsActivity details = open(intent);
        ViewPager pager = details.findViewById(R.id.vp_common_details);
        // The pager holds every list entry and starts at position 2, the item's position in the
        // list.
        assertEquals(db.getListSize(), pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(model.getHanja(), shownHanja(details));

        CheckBox bookmark = details.findViewById(R.id.cb_common_details_bookmark);
        assertFalse(bookmark.isChecked());
        bookmark.performClick();
        assertTrue(db.isBookmark(model.getId()));

        // the next page's arrow: the bar shows and sets that item's bookmark
        details.getCurrentDetailsFragment().getView().findViewById(R.id.iv_chunjamun_details_arrow_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(db.getData(db.getIdFromPosition(3)).getHanja(), shownHanja(details));
        assertFalse(bookmark.isChecked());
        bookmark.performClick();
        assertTrue(db.isBookmark(db.getIdFromPosition(3)));

        // opened again, the screen shows the stored bookmark; a tap takes it off
        bookmark = open(intent).findViewById(R.id.cb_common_details_bookmark);
        // Opening the same intent again builds a new activity. The item at position 2 was
        // bookmarked above, so the checkbox starts checked, and the tap clears the bookmark in the
        // database.
        assertTrue(bookmark.isChecked());
        bookmark.performClick();
        assertFalse(db.isBookmark(model.getId()));
    }

    @Test
    public void anItemOutsideTheRepeatListIsShownAlone() {
        // Repeat mode is set with only picks 0 and 1 from getAllDataForRepeat, and the list is
        // rebuilt. The entry at index 5 is then outside it.
        db.setIsRepeatMode(true);
        db.insertRepeatList(db.getAllDataForRepeat(), Arrays.asList(0, 1));
        db.createListTable();
        ChunjamunModel model = db.getData(db.getAllDataForRepeat().get(5));

        ChunjamunDetailsActivity.startActivity(caller, model, null, 0, false, false);
        ChunjamunDetailsActivity details = open(shadowOf(caller).getNextStartedActivity());
        // One page only: the item alone, not the list it is missing from.
        assertEquals(1, ((ViewPager) details.findViewById(R.id.vp_common_details)).getAdapter().getCount());
        assertEquals(model.getHanja(), shownHanja(details));
    }
}
