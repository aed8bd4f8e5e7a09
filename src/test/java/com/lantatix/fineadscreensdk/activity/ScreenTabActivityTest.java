/*
 * Robolectric tests of the tab screen opened on tab 1. With a clip word and time stored first, the
 * screen fills the search field with that word and lists its single entry. A new search shows
 * matching words ahead of sentences. An intent without a tab finishes the screen during setup.
 * Each test clears the static database instance and then builds the activity through its whole
 * start lifecycle with setup().
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenTabActivityTest {
    private Application app;

    @Before
    public void setUp() {
        // Nulling the static field keeps a database object built in an earlier test from being
        // reached through it here.
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the word line of the result row at index; an index past the last child makes
     * getChildAt return null and the call then throws.
     */
    private static String word(LinearLayout results, int index) {
        return ((TextView) results.getChildAt(index).findViewById(R.id.tv_word)).getText().toString();
    }

    @Test
    public void dictionaryTabLooksUpTheCardsWordAndTypedText() {
        // what the card's dictionary button stores before it opens the screen
        UserDatabase.getDatabase(app).setClipWord("brave");
        // The word and its time are both written before the activity is built, so its creation
        // already sees them.
        UserDatabase.getDatabase(app).setClipTime(Calendar.getInstance().getTimeInMillis());
        // Tab index 1 comes from the static intent factory, and setup() runs create, start and
        // resume before the asserts.
        ScreenTabActivity screen = Robolectric.buildActivity(ScreenTabActivity.class, ScreenTabActivity.getStartActivityIntent(app, 1)).setup().get();
        // Runs work posted to the main thread during startup, so the result list is filled before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout results = screen.findViewById(R.id.ll_dic_result);
        assertEquals("brave", ((EditText) screen.findViewById(R.id.et_dic_search)).getText().toString());
        assertEquals(1, results.getChildCount());
        // A word row shows the word and its pronunciation joined by two spaces.
        assertEquals("brave  [breɪv]", word(results, 0));
        assertEquals("용감한", ((TextView) results.getChildAt(0).findViewById(R.id.tv_mean)).getText().toString());

        // words before sentences
        ((EditText) screen.findViewById(R.id.et_dic_search)).setText("ho");
        // No idle follows the click, so the search fills the list synchronously inside the click
        // handler.
        screen.findViewById(R.id.bt_dic_search).performClick();
        // The count is 2, not 3, so the earlier "brave" row is replaced, not appended to: one word
        // row, then one sentence row.
        assertEquals(2, results.getChildCount());
        assertEquals("honest  [ˈɑːnɪst]", word(results, 0));
        assertEquals("How have you been?", word(results, 1));
    }

    @Test
    public void withoutATabTheScreenCloses() {
        // A plain intent carries no tab extra, and the activity is already finishing once setup
        // returns.
        ScreenTabActivity screen = Robolectric.buildActivity(ScreenTabActivity.class, new Intent(app, ScreenTabActivity.class)).setup().get();
        assertTrue(screen.isFinishing());
    }
}
