/*
 * Checks the lock screen ScreenActivity with the chunjamun contents. Its pager is filled from the
 * chunjamun database, and paging records the shown card as both the notification item and the
 * stored order. The home button opens the chunjamun main screen at that card, and the check button
 * just closes. setUp clears the user database singleton and marks the keyguard locked. lockScreen
 * builds the activity from a plain intent, and page finds the card on screen by its position tag.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.lantatix.fineadscreensdk.R;
import com.pelrivik.chunjamun.activity.ChunjamunMainActivity;
import com.pelrivik.chunjamun.fragment.ChunjamunScreenView;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenActivityTest {
    private Application app;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // the screen went off: the keyguard is locked under the lock screen
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
    }

    private ScreenActivity lockScreen() {
        // Each call builds a new activity, so the second lock screen in the test starts only from
        // the stored state.
        return Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
    }

    private static ViewPager pager(ScreenActivity activity) {
        return activity.findViewById(R.id.vp_common_screen);
    }

    private static ChunjamunScreenView page(ViewPager pager) {
        // Each card view is tagged with its pager position, so looking up the tag equal to
        // getCurrentItem() returns the card on screen; without that tag this returns null and the
        // cast yields null.
        return (ChunjamunScreenView) pager.findViewWithTag(pager.getCurrentItem());
    }

    @Test
    public void cardsFromTheDbPageMarksShownHomeOpensTheItemAndCheckCloses() {
        ScreenActivity activity = lockScreen();
        ViewPager pager = pager(activity);
        // The adapter holds 48 cards read from the database.
        assertEquals(48, pager.getAdapter().getCount());
        ChunjamunScreenView first = page(pager);
        assertEquals("天", first.hanjaText.getText().toString());
        assertEquals("하늘", first.meansText.getText().toString());
        assertEquals("천", first.soundText.getText().toString());
        assertEquals("天地玄黃 천지현황", first.exampleText.getText().toString());

        // paging forward marks the new card shown: it is the notification's item and the order goes on from it
        pager.setCurrentItem(1, false);
        // setCurrentItem with smooth scrolling off changes the page at once, so the database can
        // be read right after.
        ChunjamunSQLiteManager db = ChunjamunSQLiteManager.getInstance(app);
        assertEquals(db.getIdFromPosition(1), db.getNotiDataID());
        // The stored order equals the pager position, 1 here, and the notification item is the
        // database id at that position.
        assertEquals(1, db.getOrder());
        assertEquals("地", page(pager).hanjaText.getText().toString());

        // home: the main screen opens at that item, and the lock screen closes
        activity.findViewById(R.id.ll_screen_bottom_left).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChunjamunMainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen gets the position as the chunjamun_model extra (the -1 default would
        // show a missing extra) and "main" as display_mode.
        assertEquals(1, main.getIntExtra("chunjamun_model", -1));
        assertEquals("main", main.getStringExtra("display_mode"));
        assertTrue(activity.isFinishing());

        // check: the next lock screen goes on at that item and closes without opening anything
        ScreenActivity again = lockScreen();
        // The new lock screen opens at position 1 because the order stored by the paging above
        // carries over.
        assertEquals(1, pager(again).getCurrentItem());
        again.findViewById(R.id.ll_screen_bottom_right).performClick();
        // A null next started activity shows the check button opens nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }
}
