/*
 * Builds single IndicesItemView rows in a plain Robolectric activity from hand-made IndexItem
 * values and checks the grade text each shows and the popup a tap opens. row() fixes the id, title
 * and value 3 and varies the index type, ascending flag, grade, layout type and child list before
 * binding through setIndexData. grade() and text() read the bound TextViews, and
 * ShadowDialog.getLatestDialog returns the popup that the last click opened.
 */
package com.valdavia.weatherlibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.data.IndexItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * An index row's grade as the grade scale of its type reads it (ascending indices from the end,
 * composite indices per child), and the grade explanation its tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class IndicesItemViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The user database is reopened for this test's application.
        UserDatabase.instance = null;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // setup() takes the activity to resumed and visible, giving the rows a real Context for
        // inflation and dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private IndicesItemView row(int type, boolean ascending, int gradeId, int layoutType, JsonArray children) {
        IndexItem item = new IndexItem();
        item.setId("index");
        item.setTitle("지수");
        item.setIndexStringType(type);
        item.setAscending(ascending);
        item.setGradeId(gradeId);
        item.setLayoutType(layoutType);
        // Every row has value 3, which the popup shows; the second test reads it back as "3".
        item.setValue(3f);
        item.setChildElements(children);
        IndicesItemView view = new IndicesItemView(activity);
        view.setIndexData(item, false, null);
        return view;
    }

    private static String grade(IndicesItemView view) {
        return view.getItemBinding().tvIndicesItemGrade.getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static JsonObject child(String title, int grade) {
        // Each child carries the "title" and "gradeInt" keys, which the composite row reads for
        // its parts.
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("gradeInt", grade);
        return o;
    }

    @Test
    public void gradesFollowTheScaleOfTheIndexType() {
        // health scale (type 3): grade 2 is "보통" read from the start, "매우 높음" from the end
        assertEquals(activity.getString(R.string.weatherlib_detail_popup_indices_grade2), grade(row(3, false, 2, 1, new JsonArray())));
        assertEquals(activity.getString(R.string.weatherlib_detail_popup_indices_grade4), grade(row(3, true, 2, 1, new JsonArray())));
        // travel (type 1): line breaks of the grade names become spaces
        assertEquals("매우 좋음", grade(row(1, false, 1, 1, new JsonArray())));
        // a grade past the scale (four grades for type 4) shows no grade
        assertEquals("", grade(row(4, false, 5, 1, new JsonArray())));

        // composite: each child with its grade; the popup shows the highest, without a value
        JsonArray children = new JsonArray();
        children.add(child("나무", 2));
        children.add(child("잡초", 4));
        IndicesItemView composite = row(3, false, 1, 2, children);
        // Children are shown as title and grade name joined by " / "; grade 4 of type 3 reads 매우
        // 높음.
        assertEquals("나무 보통 / 잡초 매우 높음", grade(composite));
        composite.getItemBinding().getRoot().performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("지수", text(popup, R.id.tv_index_popup_title));
        // The popup grade is the highest child grade, 4, not the row's own grade of 1.
        assertEquals(activity.getString(R.string.weatherlib_detail_popup_indices_grade4), text(popup, R.id.tv_index_popup_grade));
        assertEquals(View.GONE, popup.findViewById(R.id.tv_index_popup_value).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.iv_index_popup_favorites).getVisibility());
    }

    @Test
    public void thePopupExplainsEachGradeAndOpensTheCurrentOne() {
        row(3, false, 2, 1, new JsonArray()).getItemBinding().getRoot().performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Only digits are kept, so labels or units around the value do not matter; a value shown
        // as "3.0" would read "30" and fail.
        assertEquals("3", text(popup, R.id.tv_index_popup_value).replaceAll("\\D", ""));
        ViewGroup grades = popup.findViewById(R.id.ll_index_popup_grade_container);
        // One expandable row per grade of type 3, in order from grade 1 to grade 5.
        assertEquals(5, grades.getChildCount());
        int[] names = {R.string.weatherlib_detail_popup_indices_grade1, R.string.weatherlib_detail_popup_indices_grade2,
                R.string.weatherlib_detail_popup_indices_grade3, R.string.weatherlib_detail_popup_indices_grade4,
                R.string.weatherlib_detail_popup_indices_grade5};
        for (int i = 0; i < 5; i++) {
            IndicesExpandableView g = (IndicesExpandableView) grades.getChildAt(i);
            assertEquals(activity.getString(names[i]), g.binding.tvIndicesTitle.getText().toString());
            // Only the current grade's row, grade 2 at index 1, starts expanded with its
            // description visible.
            assertEquals(i == 1, g.getExpanded());
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, g.binding.groupDesc.getVisibility());
        }
        // a tap opens another grade's explanation
        IndicesExpandableView first = (IndicesExpandableView) grades.getChildAt(0);
        // Tapping another grade's row expands it and shows its own description, desc1 for the
        // first.
        first.binding.getRoot().performClick();
        assertTrue(first.getExpanded());
        assertEquals(activity.getString(R.string.weatherlib_detail_popup_indices_desc1), first.binding.tvIndicesDesc.getText().toString());
    }
}
