/*
 * Robolectric tests of the word list screen, which is opened the way other screens open it. A
 * known-word filter shows only words answered as known. Its edit mode marks checked words as not
 * known and then leaves edit mode. Tapping a word opens the tab screen on its dictionary tab with
 * that word stored as the clip word. A fresh database is fetched before each test, and later steps
 * assert on it directly.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.data.WordData;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenWordListActivityTest {
    private Application app;
    private UserDatabase db;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // Fetched after the reset, so the test and the activities it builds share this one
        // database.
        db = UserDatabase.getDatabase(app);
    }

    /**
     * The screen is started through its static helper from a throwaway activity, and the intent
     * that helper records is replayed. This way the extras it writes are exercised too. Judging by
     * the counts asserted below, type 2 lists all 15 words and type 4 lists only the word answered
     * with 1.
     */
    private ScreenWordListActivity open(int memorizedType) {
        // started from another screen of the app
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenWordListActivity.startActivity(caller, memorizedType);
        // Pops the intent the caller's shadow recorded when startActivity was called.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ScreenWordListActivity list = Robolectric.buildActivity(ScreenWordListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String text(ScreenWordListActivity list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    @Test
    public void knownWordsFilterAndEditModeMarksThemDontKnow() {
        // Only the first entry of this query is used, and the test checks that it is "brave"
        // before relying on it.
        WordData brave = db.getWordDataList(2, 1).get(0);
        assertEquals("brave", brave.getWord());
        // Answering 1 is what moves the word into the type 4 list, whose count becomes 1.
        db.doSaveStudyAnswer(brave, 1);

        ScreenWordListActivity all = open(2);
        assertEquals("전체 단어 15개", text(all, R.id.tv_dic_word_cnt));

        ScreenWordListActivity known = open(4);
        ListView words = known.findViewById(R.id.lv_word);
        assertEquals(1, words.getAdapter().getCount());
        assertEquals("아는 단어 1개", text(known, R.id.tv_dic_word_cnt));

        // edit mode: check all, then the bottom button marks the checked words "don't know"
        known.findViewById(R.id.bt_convert).performClick();
        assertEquals("모르는 단어로 바꾸기", text(known, R.id.tv_btn_title));
        known.findViewById(R.id.bt_check_all).performClick();
        // In edit mode the study button converts the checked words. Afterwards the type 4 count
        // drops to 0, "brave" heads the type 0 list, and the title returns to the study wording,
        // so edit mode has ended.
        known.findViewById(R.id.bt_study).performClick();
        assertEquals(0, db.getWordDataListCount(4));
        assertEquals("brave", db.getWordDataList(0, 0).get(0).getWord());
        assertEquals("학습하기", text(known, R.id.tv_btn_title));
    }

    @Test
    public void tappingAWordLooksItUpInTheDictionary() {
        ScreenWordListActivity all = open(2);
        ListView words = all.findViewById(R.id.lv_word);
        // Position 2 in the full list is "curious", which the last assert proves through the
        // stored clip word.
        words.performItemClick(null, 2, 2);
        Intent tab = shadowOf(all).getNextStartedActivity();
        assertEquals(ScreenTabActivity.class.getName(), tab.getComponent().getClassName());
        // Tab index 1, the same tab the tab screen test opens to show a looked-up word.
        assertEquals(1, tab.getIntExtra("TAB_IDX", -1));
        assertEquals("curious", db.getClipData());
    }
}
