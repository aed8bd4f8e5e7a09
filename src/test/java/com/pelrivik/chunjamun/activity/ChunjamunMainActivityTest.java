/*
 * Robolectric tests of the hanja main screen, each on a database reset to no repeat mode and no
 * study records. The tests cover the full 48-row list starting at 天 with the study button handing
 * all 48 items to the quiz, the bookmark screen's drawer entry returning to the list, the top
 * banner opening the item it shows, and repeat mode keeping only the picked rows. Screens are
 * built from getIntent with a position, a mode name and a boolean.
 */
package com.pelrivik.chunjamun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.CommonsenseMainActivityTest;
import com.pelrivik.chunjamun.R;
import com.pelrivik.chunjamun.adapter.ChunjamunMultiSelectAdapter;
import com.pelrivik.chunjamun.utill.ChunjamunPreferenceManager;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChunjamunMainActivityTest {
    private Application app;
    private ChunjamunSQLiteManager db;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        db = ChunjamunSQLiteManager.getInstance(app);
        db.createUserTable(ChunjamunPreferenceManager.getInstance(app));
        db.setIsRepeatMode(false);
        db.deleteRepeatList();
        db.deleteStudyList();
        // createListTable rebuilds the list after repeat mode is turned off, so the row counts
        // below see all items.
        db.createListTable();
    }

    private ChunjamunMainActivity open() {
        Intent intent = ChunjamunMainActivity.getIntent(app, -1, "main", false);
        ChunjamunMainActivity main = Robolectric.buildActivity(ChunjamunMainActivity.class, intent).setup().get();
        // Idling lets the list and banner bind before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void listShowsTheHanjaOfTheDatabaseAndStudyOpensTheQuiz() {
        ChunjamunMainActivity main = open();
        RecyclerView list = main.getRecyclerView();
        // 48 rows, the full list when repeat mode is off.
        assertEquals(48, list.getAdapter().getItemCount());
        assertEquals("天", ((TextView) main.findViewById(R.id.tv_chunjamun_main_hanja)).getText().toString());
        TextView firstRow = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_chunjamun_main_list_hanja);
        assertEquals("天", firstRow.getText().toString());

        // with another content on the lock screen, the screen's study still takes its own
        ConfigManager.getInstance(app).setCurrentCategory("commonsense");
        main.findViewById(R.id.btn_common_main_study).performClick();
        Intent study = shadowOf(app).getNextStartedActivity();
        assertEquals(ChunjamunStudyActivity.class.getName(), study.getComponent().getClassName());
        // mStudyList is static and is read after the click; 48 matches the main list, not the
        // other category's items.
        assertEquals(48, ChunjamunMainActivity.mStudyList.size());

        // the bookmark screen's drawer entry for the list goes back to it
        ChunjamunMainActivity bookmarks = Robolectric.buildActivity(ChunjamunMainActivity.class,
                ChunjamunMainActivity.getIntent(app, -1, "bookmark", false)).setup().get();
        // drawerMain taps the drawer's list entry. The bookmark screen is a main activity in its
        // own right, so the entry finishes it instead of opening another main screen.
        CommonsenseMainActivityTest.drawerMain(bookmarks);
        assertTrue(bookmarks.isFinishing());
    }

    @Test
    public void theBannerOpensTheHanjaItShows() {
        // opened at the sixth hanja while the lock screen holds the first
        ChunjamunMainActivity main = Robolectric.buildActivity(ChunjamunMainActivity.class,
                ChunjamunMainActivity.getIntent(app, 5, "main", true)).setup().get();
        // Idling lets the banner fill in before its text is read; position 5 is the sixth item in
        // list order.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) main.findViewById(R.id.tv_chunjamun_main_hanja)).getText().toString();
        assertEquals(db.getData(db.getIdFromPosition(5)).getHanja(), shown);
        main.findViewById(R.id.rl_chunjamun_main_top).performClick();
        // The started details intent carries the model as a parcelable extra under
        // chunjamun_model, and its hanja must equal the banner's.
        ChunjamunModel opened = shadowOf(app).getNextStartedActivity().getParcelableExtra("chunjamun_model");
        assertEquals(shown, opened.getHanja());
    }

    @Test
    public void repeatKeepsOnlyThePickedItemsOnTheLockScreen() {
        ChunjamunMainActivity main = open();
        RecyclerView list = main.getRecyclerView();
        ChunjamunMultiSelectAdapter adapter = (ChunjamunMultiSelectAdapter) list.getAdapter();

        main.findViewById(R.id.btn_common_main_repeat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter's mode moves to 2 on the repeat button, and the assertions below expect 0
        // after applying.
        assertEquals(2, adapter.getMode());
        // a row tap picks it; the apply button works once something is picked
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.btn_common_main_repeat_apply).isEnabled());
        main.findViewById(R.id.btn_common_main_repeat_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Applying turns repeat mode on, returns the adapter to mode 0 and shrinks both the
        // database list and the adapter to the two picks, in list order.
        assertTrue(db.isRepeatMode());
        assertEquals(0, adapter.getMode());
        assertEquals(2, db.getListSize());
        assertEquals(2, db.getIdFromPosition(0));
        assertEquals(3, db.getIdFromPosition(1));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
