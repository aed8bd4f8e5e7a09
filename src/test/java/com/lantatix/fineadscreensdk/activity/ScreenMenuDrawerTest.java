/*
 * Checks the lock screen's side menu. With the chunjamun contents the menu button is hidden, and
 * setting a one-item menu list makes it visible. Tapping the button opens the drawer on the end
 * side. Tapping the item runs its listener once and closes the drawer. Because Robolectric draws
 * no frames, the settle helper advances the main looper clock and calls computeScroll by hand so
 * each drawer slide completes.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenMenu;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreenMenuDrawerTest {

    @Test
    public void theSideMenuOpensFromTheLockScreenAndAnItemRunsItsListener() {
        // Clearing the user database singleton keeps state from earlier tests' applications out of
        // this lock screen.
        UserDatabase.instance = null;
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScreenActivity.class)).setup().get();
        View menuButton = activity.findViewById(R.id.tv_screen_menu);
        // the chunjamun loader has no side menu: no menu button
        assertEquals(View.GONE, menuButton.getVisibility());

        // a loader's getScreenMenus(), as the lock screen sets it once the contents are prepared
        final int[] clicks = {0};
        // The listener counts clicks in a one-element array because the anonymous class can only
        // capture effectively final locals.
        ArrayList<ScreenMenu> menus = new ArrayList<>();
        menus.add(new ScreenMenu("fassdk_new", "설정", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        }, true));
        // Setting the menus is what makes the button visible, as a loader's list would once its
        // contents are prepared.
        activity.setScreenMenus(menus);
        assertEquals(View.VISIBLE, menuButton.getVisibility());

        DrawerLayout drawer = activity.findViewById(R.id.ll_screen_menu);
        menuButton.performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));

        RecyclerView list = activity.findViewById(R.id.rv_list);
        // This view holder exists only once the list has laid out its rows, which the settling
        // above lets happen.
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("설정", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        item.performClick();
        settle(drawer);
        // One click shows the listener ran exactly once for the item tap.
        assertEquals(1, clicks[0]);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
    }

    /**
     * Runs the drawer's slide: Robolectric draws no frames, which would step it (computeScroll).
     */
    private static void settle(DrawerLayout drawer) {
        // 30 steps of 20 ms give the slide about 600 ms of clock time, with a computeScroll after
        // each step to move the drawer.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }
}
