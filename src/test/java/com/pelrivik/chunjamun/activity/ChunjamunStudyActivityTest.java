/*
 * Drives the hanja study screens end to end under Robolectric. Each screen change is followed by
 * taking the intent the last screen started from a shadow and building the next activity from it.
 * Questions are answered through answer(), which reads the hanja on screen, looks up its item in
 * byHanja, and taps an option whose text does or does not match that item. Results are checked
 * twice: in ChunjamunSQLiteManager through isCorrect and getStudySize, and on the result screen's
 * score, list and redo button. Between steps, idleFor moves the main looper's clock so posted and
 * delayed work runs.
 */
package com.pelrivik.chunjamun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp") // a phone's height: every option of a question on screen
public class ChunjamunStudyActivityTest {
    private Application app;
    private ChunjamunSQLiteManager db;
    /** the items by the hanja a question shows */
    private final Map<String, ChunjamunModel> byHanja = new HashMap<>();

    @Before
    public void setUp() {
        // The field is static, so it is cleared before each test; the next
        // UserDatabase.getDatabase call then builds an instance for this test's Application
        // instead of reusing one from an earlier test.
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        db = ChunjamunSQLiteManager.getInstance(app);
        db.createUserTable(ChunjamunPreferenceManager.getInstance(app));
        // Runs before any answer, so that isCorrect and getStudySize later reflect only this
        // test's answers.
        db.deleteStudyList();
        // Keyed by hanja because a question shows only the hanja; if two items shared one, the
        // later item in getAllData would replace the earlier.
        for (ChunjamunModel m : db.getAllData()) byHanja.put(m.getHanja(), m);
    }

    private static void idle(long millis) {
        // The paused main looper runs posted and delayed work only when its clock moves; idleFor
        // moves it by millis and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume; the 100 ms idle then lets
        // work it posted finish before the caller reads its views.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(100);
        return activity;
    }

    /** Taps the right option of the question shown, or a wrong one, and waits for the next; returns the asked id. */
    private int answer(ChunjamunStudyActivity study, boolean right) {
        ChunjamunModel asked = byHanja.get(text(study, R.id.tv_common_study_explain));
        RecyclerView options = study.findViewById(R.id.rv_common_study);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView option = options.getChildAt(i).findViewById(R.id.tv_common_study_example);
            // The right option reads means, a space, then sound. Comparing that equality with
            // right picks the first option that matches when right is true, and the first one that
            // doesn't when it is false.
            if (option.getText().toString().equals(asked.getMeans() + " " + asked.getSound()) == right) {
                options.getChildAt(i).performClick();
                // 1100 ms lets the screen move on to the next question, or to the result screen
                // after the last one, before the caller looks again.
                idle(1100);
                return asked.getId();
            }
        }
        // Reached when no laid-out option fits, for instance when every visible option is the
        // right one, or none is.
        throw new AssertionError("no option for " + asked.getHanja());
    }

    /** The chooser's first type: the hanja is shown, its meaning and sound are picked. */
    private ChunjamunStudyActivity chooseHanja(Intent intent) {
        ChunjamunStudyActivity study = open(ChunjamunStudyActivity.class, intent);
        ((RecyclerView) study.findViewById(R.id.rv_common_study)).getChildAt(0).performClick();
        idle(100);
        return study;
    }

    @Test
    public void quizScoresAnswersShowsTheResultAndRedoesTheWrongOnes() {
        // the main screen's study button: the loader fills mStudyList from the DB and opens the chooser
        open(ChunjamunMainActivity.class, ChunjamunMainActivity.getIntent(app, -1, "main", false))
                .findViewById(R.id.btn_common_main_study).performClick();
        // The intent the study button started, which opens the chooser; chooseHanja builds the
        // study screen from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChunjamunStudyActivity.class.getName(), intent.getComponent().getClassName());

        ChunjamunStudyActivity study = chooseHanja(intent);
        // Ten questions per round: one is answered wrong here and nine right in the loop, so the
        // counts below are 1 wrong and 9 right.
        assertEquals("1/10", text(study, R.id.tv_common_study_progress));
        int wrongId = answer(study, false);
        assertFalse(db.isCorrect(wrongId));
        for (int i = 1; i < 10; i++) assertTrue(db.isCorrect(answer(study, true)));
        assertEquals(1, db.getStudySize(false));
        assertEquals(9, db.getStudySize(true));

        // Answering the tenth question makes the study screen start the result screen and finish,
        // so the intent is taken from the study screen's shadow.
        Intent resultIntent = shadowOf(study).getNextStartedActivity();
        assertEquals(ChunjamunStudyResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        // 9 right of 10 asked; the result screen turns these into the score 9 / 10 × 100 = 90.
        assertEquals(9, resultIntent.getIntExtra("correct_count", -1));
        assertEquals(10, resultIntent.getIntExtra("max_problem_num", -1));
        assertTrue(study.isFinishing());

        ChunjamunStudyResultActivity result = open(ChunjamunStudyResultActivity.class, resultIntent);
        assertEquals("90점", text(result, R.id.tv_common_result_score));
        // the header and the ten items asked
        assertEquals(11, ((RecyclerView) result.findViewById(R.id.rv_common_result_list)).getAdapter().getItemCount());
        result.findViewById(R.id.tv_common_result_redo).performClick();
        Intent redo = shadowOf(result).getNextStartedActivity();
        assertEquals(ChunjamunStudyActivity.class.getName(), redo.getComponent().getClassName());
        // The redo keeps STUDY_TYPE 0, the type chooseHanja picked by tapping position 0, and
        // marks display_mode as redo.
        assertEquals("redo", redo.getStringExtra("display_mode"));
        assertEquals(0, redo.getIntExtra("STUDY_TYPE", -1));
        assertTrue(result.isFinishing());

        // the redo asks again only what was answered wrong
        ChunjamunStudyActivity again = open(ChunjamunStudyActivity.class, redo);
        // Only the first, wrongly answered item is left, so progress reads 1/1 and that item's
        // hanja is shown.
        assertEquals("1/1", text(again, R.id.tv_common_study_progress));
        assertEquals(db.getData(wrongId).getHanja(), text(again, R.id.tv_common_study_explain));
    }

    @Test
    public void aCategoryStudyOfWrongAnswersAllAnsweredRightHasNothingToRedo() {
        // Item 20 of getAllData is marked answered wrong, so the wrong-answers category holds it
        // and it comes back as the first question below.
        ChunjamunModel wrong = db.getAllData().get(20);
        db.setStudy(wrong.getId(), false);
        // the drawer's "wrong answers" entry, then its study button
        Activity drawer = Robolectric.buildActivity(Activity.class).setup().get();
        ChunjamunCategoryActivity.startActivity(drawer, new CommonCategoryModel(10000, "오답", 1));
        ChunjamunCategoryActivity category = open(ChunjamunCategoryActivity.class, shadowOf(drawer).getNextStartedActivity());
        category.findViewById(R.id.tv_common_category_study).performClick();

        // The category's study button leads to the same chooser, so chooseHanja again picks its
        // first type.
        ChunjamunStudyActivity study = chooseHanja(shadowOf(category).getNextStartedActivity());
        // The only question of this round is the item marked wrong above; answering it right turns
        // it correct in the database.
        assertEquals(wrong.getId(), answer(study, true));
        assertTrue(db.isCorrect(wrong.getId()));

        ChunjamunStudyResultActivity result = open(ChunjamunStudyResultActivity.class, shadowOf(study).getNextStartedActivity());
        // 1 right of 1 asked gives 100.
        assertEquals("100점", text(result, R.id.tv_common_result_score));
        result.findViewById(R.id.tv_common_result_redo).performClick();
        // Nothing was answered wrong this round, so redo starts no activity, keeps the result
        // screen open and shows the fassdk_common_no_list text as a toast.
        assertNull(shadowOf(result).getNextStartedActivity());
        assertFalse(result.isFinishing());
        assertEquals(app.getString(R.string.fassdk_common_no_list), ShadowToast.getTextOfLatestToast());
    }
}
