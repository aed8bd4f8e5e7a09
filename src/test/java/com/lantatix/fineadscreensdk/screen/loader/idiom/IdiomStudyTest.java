/*
 * Walks through the idiom study flow across activities by hand. Each started intent is read from
 * the activity's shadow and used to build the next activity. The main looper is idled so that
 * fragment transactions run before the fragments are looked up. The study list passes through
 * static fields: IdiomMainActivity.mStudyList feeds the study screen, and the questions are read
 * from IdiomStudyFragment.mStudyList, so the tests set and read these fields directly. The second
 * case answers a full sound quiz, checks what was stored and the result intent, then follows the
 * redo path.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;



import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.model.CommonCategoryModel;
import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomCategoryActivity;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomStudyActivity;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomStudyResultActivity;
import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomDataManager;
import com.lantatix.fineadscreensdk.screen.loader.idiom.fragment.IdiomMainFragment;
import com.lantatix.fineadscreensdk.screen.loader.idiom.fragment.IdiomStudyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IdiomStudyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void categoryListsTheIdiomsAndStudyOpensTheTypeChooser() {
        // A category model with id 0, the category that getAllDataFromCategory(0) reads in the
        // quiz case.
        Intent intent = new Intent(app, IdiomCategoryActivity.class).putExtra("CATEGORY", new CommonCategoryModel(0, "사자성어", 0));
        IdiomCategoryActivity category = Robolectric.buildActivity(IdiomCategoryActivity.class, intent).setup().get();
        assertEquals(26, category.getListSize());

        // onClickStudy fills the static IdiomMainActivity.mStudyList with the category's 26 idioms
        // before it starts the study screen.
        category.onClickStudy();
        assertEquals(26, IdiomMainActivity.mStudyList.size());
        Intent study = shadowOf(category).getNextStartedActivity();
        assertEquals(IdiomStudyActivity.class.getName(), study.getComponent().getClassName());
        // STUDY_TYPE -1 means no quiz type has been chosen yet. The default of 0 makes a missing
        // extra fail the check.
        assertEquals(-1, study.getIntExtra("STUDY_TYPE", 0));
        IdiomStudyActivity chooser = Robolectric.buildActivity(IdiomStudyActivity.class, study).setup().get();
        // Runs the posted fragment transaction, so the container holds the chooser fragment when
        // it is looked up.
        ShadowLooper.idleMainLooper();
        assertTrue(chooser.getSupportFragmentManager().findFragmentById(R.id.fl_common_study) instanceof IdiomMainFragment);
    }

    /**
     * Type 1 asks the sound of the hanja: every answer is picked right except the first, then the
     * result screen shows the score and redo asks the wrong one again.
     */
    @Test
    public void soundQuizStoresEachAnswerAndEndsOnTheResultScreen() {
        // Sets the static list the study screen starts from, as onClickStudy would.
        IdiomMainActivity.mStudyList = IdiomDataManager.getInstance(app).getAllDataFromCategory(0);
        Intent intent = new Intent(app, IdiomStudyActivity.class).putExtra("STUDY_TYPE", 1);
        IdiomStudyActivity activity = Robolectric.buildActivity(IdiomStudyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Questions are taken from the fragment's list by index, in the order the screen asks
        // them.
        int total = IdiomStudyFragment.mStudyList.size();
        for (int i = 0; i < total; i++) {
            IdiomModel question = IdiomStudyFragment.mStudyList.get(i);
            assertEquals(question.getIdiom(), ((TextView) activity.findViewById(R.id.tv_idiom_study_question)).getText().toString());
            int[] options = {R.id.tv_idiom_study_option_1, R.id.tv_idiom_study_option_2, R.id.tv_idiom_study_option_3, R.id.tv_idiom_study_option_4};
            for (int id : options) {
                boolean right = ((TextView) activity.findViewById(id)).getText().toString().equals(question.getSound());
                // Clicks the first option whose rightness differs from what this question needs: a
                // wrong option for question 0, the right one for every other. If no option
                // matches, nothing is clicked and the screen stays on the same question, so the
                // next pass's question check fails.
                if (right != (i == 0)) {
                    activity.findViewById(id).performClick();
                    break;
                }
            }
        }
        IdiomDataManager db = IdiomDataManager.getInstance(app);
        // Exactly one wrong answer is stored: the first question.
        assertEquals(1, db.getInCorrectSize(IdiomStudyFragment.mStudyList));
        // Category 9999 now holds total - 1 idioms, the number answered right; with 26 questions
        // that is 25.
        assertEquals(total - 1, db.getAllDataFromCategory(9999).size());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(IdiomStudyResultActivity.class.getName(), result.getComponent().getClassName());
        // The -1 default keeps a missing correct_count from passing.
        assertEquals(total - 1, result.getIntExtra("correct_count", -1));
        assertTrue(activity.isFinishing());

        IdiomStudyResultActivity resultScreen = Robolectric.buildActivity(IdiomStudyResultActivity.class, result).setup().get();
        // Redo asks again only what was answered wrong, with the same quiz type.
        resultScreen.onClickRedo();
        Intent redo = shadowOf(resultScreen).getNextStartedActivity();
        assertEquals("redo", redo.getStringExtra("display_mode"));
        assertEquals(1, redo.getIntExtra("STUDY_TYPE", -1));
        Robolectric.buildActivity(IdiomStudyActivity.class, redo).setup();
        ShadowLooper.idleMainLooper();
        // The redo list holds the single idiom answered wrong in the first run.
        assertEquals(1, IdiomStudyFragment.mStudyList.size());
        assertEquals("刻舟求劍", IdiomStudyFragment.mStudyList.get(0).getIdiom());
        // No toast was shown along the whole flow.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
