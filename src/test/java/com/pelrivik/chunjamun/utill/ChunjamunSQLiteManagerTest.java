/*
 * Exercises ChunjamunSQLiteManager against the content shipped with the app. It covers listing a
 * page, searching by word or by initial consonants, and the repeat set, which limits the list and
 * tracks which items a round has shown. Each test first sets up the user table from
 * ChunjamunPreferenceManager.
 */
package com.pelrivik.chunjamun.utill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lantatix.fineadscreensdk.model.ChunjamunModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChunjamunSQLiteManagerTest {
    private ChunjamunSQLiteManager db;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        db = ChunjamunSQLiteManager.getInstance(context);
        db.createUserTable(ChunjamunPreferenceManager.getInstance(context));
    }

    @Test
    public void shippedContentsAreListedAndSearchedByInitialConsonants() {
        ArrayList<ChunjamunModel> page = db.getAllDataForLimit(0);
        // The first page holds 48 rows, the same count the full list has with repeat mode off
        // further below.
        assertEquals(48, page.size());
        assertEquals("天", page.get(0).getHanja());
        assertEquals("하늘", page.get(0).getMeans());

        // ㅎㄴ → 하늘 (天); a meaning ranks before the explanations that hold the word
        assertEquals("天", db.getSearchList("ㅎㄴ").get(0).getHanja());
        assertEquals("霜", db.getSearchList("서리").get(0).getHanja());
        assertEquals(4, db.getSearchList("곤륜산").size());
        // A word with no match gives an empty list rather than null.
        assertTrue(db.getSearchList("없는말").isEmpty());
    }

    @Test
    public void repeatSetLimitsTheListAndARoundEndsWhenAllWereShown() {
        db.setIsRepeatMode(true);
        db.deleteRepeatList();
        // Positions 2 and 5 of getAllDataForRepeat become the repeat set; with this content they
        // are ids 3 and 6, position plus one.
        db.insertRepeatList(db.getAllDataForRepeat(), Arrays.asList(2, 5));
        // The list is rebuilt only after the set is stored, so it holds just those two.
        db.createListTable();
        assertEquals(2, db.getListSize());
        assertEquals(3, db.getIdFromPosition(0));
        assertTrue(db.isRepeatData(6));

        // Showing id 3 moves the order to 1. Showing id 6 then covers both, so the round is
        // complete and the list counts as changed.
        db.setShownData(3, 1);
        assertEquals(1, db.getOrderForCompare());
        db.setShownData(6, 1);
        assertTrue(db.isSeeingAll());
        assertTrue(db.isChangedList());
        // a new round starts from the top
        assertEquals(0, db.getOrderForCompare());

        db.setIsRepeatMode(false);
        // With repeat mode off the rebuilt list is back to every item, and id 99 is not among
        // them.
        db.createListTable();
        assertEquals(48, db.getListSize());
        assertFalse(db.isContainToList(99));
    }
}
