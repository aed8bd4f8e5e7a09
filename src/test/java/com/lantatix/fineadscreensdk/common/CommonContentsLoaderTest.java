/*
 * A Robolectric test of the card pager's round on the lock screen. Dragging past the last card
 * wraps to the first and shows a reset message. Progress made in the new round is kept by a later
 * lock screen with no second reset. The keyguard is reported as locked before each activity is
 * built, and each lockScreen() call builds a new ScreenActivity that uses the same database.
 */
package com.lantatix.fineadscreensdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The card pager's round, through the lock screen (ChunjamunContentsLoader on CommonContentsLoader). */
@RunWith(RobolectricTestRunner.class)
public class CommonContentsLoaderTest {
    private Application app;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // Set before any ScreenActivity is built, so each one is created with the keyguard locked.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
    }

    private ScreenActivity lockScreen() {
        return Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
    }

    @Test
    public void swipingPastTheLastCardStartsANewRoundWithTheResetMessage() {
        ScreenActivity activity = lockScreen();
        ViewPager pager = activity.findViewById(R.id.vp_common_screen);
        // Steps through every card in turn without animation, ending on the last index.
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
        }
        // drag on past the last card and let go
        pager.beginFakeDrag();
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("천자문 목록을 끝까지 넘겼습니다. 처음부터 다시 보여 드려요.", ShadowToast.getTextOfLatestToast());

        // the new round goes on: two cards on, checked, the next lock screen opens there, with no second reset
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        // The bottom-right control finishes the lock screen, which records the current card.
        activity.findViewById(R.id.ll_screen_bottom_right).performClick();
        assertTrue(activity.isFinishing());
        // Clears the recorded toasts, so a count of 0 later shows that the next lock screen showed
        // no second reset message.
        ShadowToast.reset();
        ScreenActivity next = lockScreen();
        shadowOf(Looper.getMainLooper()).idle();
        // The next lock screen opens on card 2, where the previous one was finished.
        assertEquals(2, ((ViewPager) next.findViewById(R.id.vp_common_screen)).getCurrentItem());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
