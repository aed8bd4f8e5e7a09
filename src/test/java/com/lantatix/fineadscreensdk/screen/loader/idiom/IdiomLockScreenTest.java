/*
 * Builds the idiom lock screen and checks its card pager against the idiom data shipped with the
 * app. The test checks the page count, the first card's sound and explanation text, and the
 * per-character rows of its two lists. It then checks that the home button hands the card position
 * to the idiom list. cell is package-visible so IdiomTextSizeTest can read the same rows.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.idiom.fragment.IdiomScreenView;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdiomLockScreenTest {
    private Application app;

    @Before
    public void setUp() {
        // Clears any cached UserDatabase instance so the screen setup does not reuse one from an
        // earlier test.
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        ConfigManager.getInstance(app).setCurrentCategory("idiom");
    }

    /**
     * Reads one text view in the row at the given position. The list is measured with unspecified
     * sizes and laid out at 1000 by 400 pixels first, so its layout manager has child views to
     * return. findViewByPosition gives null for a position with no view, which would make the cast
     * and read fail.
     */
    static String cell(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 400);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void idiomCardsFromTheShippedDataAndHomeOpensTheList() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_common_screen);
        // There are 26 cards, the same count IdiomStudyTest finds in category 0 of the shipped
        // data.
        assertEquals(26, pager.getAdapter().getCount());
        // Pages are looked up by tag, with the tag being the page position, so tag 0 is the first
        // card.
        IdiomScreenView page = (IdiomScreenView) pager.findViewWithTag(0);
        assertEquals("각주구검", page.getIdiomModel().getSound());
        String explain = ((TextView) page.findViewById(R.id.tv_idiom_screen_explain)).getText().toString();
        assertTrue(explain.startsWith("배에서 칼을"));
        assertTrue(explain.endsWith("\n\n《여씨춘추(呂氏春秋)》 찰금편(察今篇)"));
        // mode 0 (the default): the Korean sound on top, larger; the meanings below
        RecyclerView top = page.findViewById(R.id.rv_idiom_screen_top);
        // One row for each character of the four-character idiom.
        assertEquals(4, top.getAdapter().getItemCount());
        // In mode 0, the first text of a row is the Korean sound.
        assertEquals("각", cell(top, 0, R.id.tv_idiom_header_first));
        // The second text of the same row is the hanja character.
        assertEquals("刻", cell(top, 0, R.id.tv_idiom_header_second));
        // The second list's first row gives the character's meaning together with its sound.
        assertEquals("새길 각", cell(page.findViewById(R.id.rv_idiom_screen_top_second), 0, R.id.tv_idiom_header_first));

        // home: the idiom list opens at the card's position and the lock screen closes
        activity.findViewById(R.id.ll_screen_bottom_left).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(IdiomMainActivity.class.getName(), main.getComponent().getClassName());
        // -1 as the default tells a missing extra apart from position 0.
        assertEquals(0, main.getIntExtra("list_index", -1));
        assertTrue(activity.isFinishing());
    }
}
