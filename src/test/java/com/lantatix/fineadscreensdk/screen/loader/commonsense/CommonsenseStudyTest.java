/*
 * Walks the commonsense quiz. CommonsenseCategoryActivity lists a category and starts study, and
 * CommonsenseStudyActivity asks questions from its static mStudyList with three choices each.
 * CommonsenseStudyResultActivity scores a session and offers a redo of the wrong answers. The
 * answerAllButTheFirst helper answers a full session by comparing each choice with the question's
 * title. Two tests set CommonsenseMainActivity.mStudyList directly before building the study
 * screen, which takes its questions from it; answers are recorded in CommonsenseDataLoader.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.model.CommonCategoryModel;
import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseCategoryActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseStudyActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseStudyResultActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The commonsense category list, quiz and result (CommonsenseCategory/Study/StudyResultActivity). */
@RunWith(RobolectricTestRunner.class)
public class CommonsenseStudyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * An exact 1000 by 2000 measure and layout, so every choice row gets a view holder.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Answers the questions of a session, right except the first; returns the result screen's intent.
     */
    private Intent answerAllButTheFirst(CommonsenseStudyActivity activity) {
        // A session asks at most 10 questions; with 7 items the total is 7, and with 3 it is 3.
        int total = Math.min(CommonsenseStudyActivity.mStudyList.size(), 10);
        for (int i = 0; i < total; i++) {
            CommonsenseModel question = CommonsenseStudyActivity.mStudyList.get(i);
            // The progress text reads "1/7" for the first of seven questions.
            assertEquals((i + 1) + "/" + total, ((TextView) activity.findViewById(R.id.tv_common_study_progress)).getText().toString());
            RecyclerView choices = laidOut(activity.findViewById(R.id.rv_commonsense_study));
            for (int c = 0; c < choices.getAdapter().getItemCount(); c++) {
                View row = choices.findViewHolderForAdapterPosition(c).itemView;
                // A choice is right when its text equals the question's title.
                boolean right = ((TextView) row.findViewById(R.id.tv_common_study_example)).getText().toString().equals(question.getTitle());
                // For the first question the first wrong choice is clicked, and for every later
                // question the right one; scanning then stops.
                if (right != (i == 0)) {
                    row.performClick();
                    break;
                }
            }
            // The first idle runs what the click queued. The second advances the clock by a
            // second, so delayed work runs: the step to the next question or to the result.
            ShadowLooper.idleMainLooper();
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        // After the last answer, the result screen's intent is the next started activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aCategoryListsItsItemsAndItsStudyAsksThreeChoiceQuestionsOverThem() {
        Intent intent = new Intent(app, CommonsenseCategoryActivity.class).putExtra("CATEGORY", new CommonCategoryModel(3, "세계 지리", 0));
        CommonsenseCategoryActivity category = Robolectric.buildActivity(CommonsenseCategoryActivity.class, intent).setup().get();
        // Category 3 holds 7 items.
        assertEquals(7, category.getListSize());

        // onClickStudy is called directly instead of through a view click.
        category.onClickStudy();
        Intent study = shadowOf(category).getNextStartedActivity();
        assertEquals(CommonsenseStudyActivity.class.getName(), study.getComponent().getClassName());
        CommonsenseStudyActivity activity = Robolectric.buildActivity(CommonsenseStudyActivity.class, study).setup().get();
        // the category's items not answered right yet
        assertEquals(7, CommonsenseStudyActivity.mStudyList.size());
        RecyclerView choices = laidOut(activity.findViewById(R.id.rv_commonsense_study));
        // Each question offers three choices, the right title among them.
        assertEquals(3, choices.getAdapter().getItemCount());

        Intent result = answerAllButTheFirst(activity);
        assertEquals(CommonsenseStudyResultActivity.class.getName(), result.getComponent().getClassName());
        // Of 7 questions, only the first is answered wrong: 6 are correct.
        assertEquals(6, result.getIntExtra("correct_count", -1));
        assertEquals(7, result.getIntExtra("max_problem_num", -1));
        CommonsenseDataLoader db = CommonsenseDataLoader.getInstance(app);
        // The answers are kept in the loader: 6 marked right and 1 wrong.
        assertEquals(6, db.getStudySize(true));
        assertEquals(1, db.getStudySize(false));
    }

    @Test
    public void theExplanationHidesTheTitle() {
        // Set before the build, because in main display mode the study screen takes its questions
        // from this list.
        CommonsenseMainActivity.mStudyList = CommonsenseDataLoader.getInstance(app).getAllDataFromCategory(3);
        CommonsenseStudyActivity activity = Robolectric.buildActivity(CommonsenseStudyActivity.class, new Intent(app, CommonsenseStudyActivity.class).putExtra("display_mode", "main")).setup().get();
        // 프랑스: "프랑스의 수도는 파리이다. ..."
        String explain = ((TextView) activity.findViewById(R.id.tv_commonsense_study_explain)).getText().toString().replace("\u200B", "");
        // Zero-width spaces are removed before comparing. The title in the explanation is replaced
        // by ★★, and no copy of it may remain.
        assertTrue(explain.startsWith("★★의 수도는 파리이다."));
        assertFalse(explain.contains("프랑스"));
    }

    @Test
    public void theResultScoresTheSessionAndRedoAsksTheWrongOnesOnly() {
        // Category 4 has three items, so the session asks three questions.
        CommonsenseMainActivity.mStudyList = CommonsenseDataLoader.getInstance(app).getAllDataFromCategory(4);
        CommonsenseStudyActivity activity = Robolectric.buildActivity(CommonsenseStudyActivity.class, new Intent(app, CommonsenseStudyActivity.class).putExtra("display_mode", "main")).setup().get();
        Intent resultIntent = answerAllButTheFirst(activity);
        // Only the first answer is wrong, so 2 of 3 are correct.
        assertEquals(2, resultIntent.getIntExtra("correct_count", -1));

        CommonsenseStudyResultActivity result = Robolectric.buildActivity(CommonsenseStudyResultActivity.class, resultIntent).setup().get();
        RecyclerView list = laidOut(result.findViewById(R.id.rv_common_result_list));
        // the score header, then the three items
        assertEquals(4, list.getAdapter().getItemCount());
        // 2 of 3 is 66.7 percent, and it shows as 67, so the score is rounded rather than cut off.
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_common_result_score)).getText().toString().contains("67"));

        result.findViewById(R.id.tv_common_result_redo).performClick();
        // Redo starts study again with the display mode set to redo.
        Intent redo = shadowOf(result).getNextStartedActivity();
        assertEquals("redo", redo.getStringExtra("display_mode"));
        CommonsenseStudyActivity again = Robolectric.buildActivity(CommonsenseStudyActivity.class, redo).setup().get();
        // Only the one item answered wrong is asked again.
        assertEquals(1, CommonsenseStudyActivity.mStudyList.size());
        assertEquals("1/1", ((TextView) again.findViewById(R.id.tv_common_study_progress)).getText().toString());

        // with none wrong, redo only says so
        CommonsenseDataLoader.getInstance(app).setStudy(CommonsenseStudyActivity.mStudyList.get(0).getId(), true);
        CommonsenseStudyResultActivity allRight = Robolectric.buildActivity(CommonsenseStudyResultActivity.class, resultIntent).setup().get();
        allRight.findViewById(R.id.tv_common_result_redo).performClick();
        assertEquals("목록이 없습니다.", ShadowToast.getTextOfLatestToast());
    }
}
