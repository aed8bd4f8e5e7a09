/*
 * Robolectric test of the manual screen: it builds MenualActivity, checks that isShown reports
 * true and that the pager holds five pages, then finds the last and first pages by their
 * explanation text. It checks the buttons each of those pages shows and that the first page's flip
 * control finishes the activity.
 */
package com.pelrivik.chunjamun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenualActivityTest {

    @Before
    public void setUp() {
        // Drops the user database singleton so the activity opens it against this test's
        // Robolectric application, not one held over from an earlier test.
        UserDatabase.instance = null;
    }

    @Test
    public void manualPagesShowOnceAndSkippingClosesThem() {
        MenualActivity menual = Robolectric.buildActivity(MenualActivity.class).setup().get();
        assertTrue(MenualActivity.isShown(menual));
        ViewPager pager = menual.findViewById(R.id.vp_menual);
        assertEquals(5, pager.getAdapter().getCount());

        // Moving without animation and idling the main looper makes the pager lay out the pages
        // around item 4. The last child is only a fallback, because ViewPager's child order need
        // not match page order, so the loop picks the page by its text.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        View last = pager.getChildAt(pager.getChildCount() - 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (menual.getString(R.string.app_msg_menual_005).equals(((TextView) page.findViewById(R.id.tv_menual_explain)).getText().toString())) last = page;
        }
        // the last page starts the app; the others can skip
        assertEquals(View.VISIBLE, last.findViewById(R.id.bt_menual_start).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.tv_menual_flip).getVisibility());

        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        View first = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (menual.getString(R.string.app_msg_menual_001).equals(((TextView) page.findViewById(R.id.tv_menual_explain)).getText().toString())) first = page;
        }
        assertFalse(menual.isFinishing());
        // isFinishing turning true after the click shows that the flip control finishes the
        // manual.
        first.findViewById(R.id.tv_menual_flip).performClick();
        assertTrue(menual.isFinishing());
    }
}
