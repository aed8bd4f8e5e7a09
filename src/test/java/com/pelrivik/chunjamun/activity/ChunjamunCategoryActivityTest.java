/*
 * Robolectric test of a study category in edit mode. It clears the study records and marks three
 * items, two false and one true, then opens category 10000 as the drawer's wrong-answer entry
 * does. It picks the first row in edit mode and taps the init control, then checks that only the
 * chosen item's record is gone, from both the list and the database.
 */
package com.pelrivik.chunjamun.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.model.CommonCategoryModel;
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

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChunjamunCategoryActivityTest {
    private ChunjamunSQLiteManager db;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        db = ChunjamunSQLiteManager.getInstance(app);
        // Creating the user table and deleting the study list makes the study sizes counted below
        // start from zero.
        db.createUserTable(ChunjamunPreferenceManager.getInstance(app));
        db.deleteStudyList();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editDeletesTheStudyRecordsOfTheChosenItems() {
        ArrayList<ChunjamunModel> all = db.getAllData();
        // Items 0 and 1 get false records and item 2 a true one; the size checks below count false
        // records as the wrong-answer category.
        db.setStudy(all.get(0).getId(), false);
        db.setStudy(all.get(1).getId(), false);
        db.setStudy(all.get(2).getId(), true);

        // the drawer's "wrong answers" entry
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The category model takes id 10000, its label and the current false-record count, which
        // is 2 here.
        ChunjamunCategoryActivity.startActivity(caller, new CommonCategoryModel(10000, "오답", db.getStudySize(false)));
        ChunjamunCategoryActivity category = Robolectric.buildActivity(ChunjamunCategoryActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView list = category.findViewById(R.id.rv_commonsense_category_list);
        // Two rows, one for each item recorded false.
        assertEquals(2, list.getAdapter().getItemCount());

        shadowOf(category).clickMenuItem(R.id.action_edit);
        idle();
        // In edit mode a row tap selects the row; position 0 holds item 0, so item 1 must remain
        // after the delete.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        category.findViewById(R.id.tv_common_category_init).performClick();
        idle();

        // After the delete there is one row and one false record, which belongs to item 1, while
        // item 2's true record is untouched.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, db.getStudySize(false));
        assertEquals(all.get(1).getId(), db.getAllDataFromCategory(10000).get(0).getId());
        assertEquals(1, db.getStudySize(true)); // an item not chosen keeps its record
    }
}
