/*
 * Follows English answers into the word store and the weekly score without the word card. answer
 * builds the intent the card's buttons send and passes it to ScreenActivity.doUnlockClick. The
 * test then reads the store's next study word and WeeklyScoreManager. The category is set to
 * "idiom", so the screen itself shows idiom cards and only the built intents carry English
 * answers. One word store is shared through the case, so each answer changes which word comes
 * next.
 */
package com.lantatix.fineadscreensdk.screen.loader.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;

import com.google.gson.Gson;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.ralvarel.english.data.WordData;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import study.english.core.api.WeeklyScoreManager;

@RunWith(RobolectricTestRunner.class)
public class EnglishScoreTest {
    private Application app;

    @Before
    public void setUp() {
        // Drops any UserDatabase instance left by an earlier test, so the study order starts from
        // the shipped words.
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        ConfigManager.getInstance(app).setCurrentCategory("idiom");
    }

    /** What the English card's bottom buttons send to the lock screen (finishWithResult). */
    private static void answer(ScreenActivity screen, WordData word, int memorized) {
        // The action name and the memorized and wordData extras form what doUnlockClick is handed.
        // The word travels as Gson JSON rather than as an object.
        Intent intent = new Intent("ACTION_SAVE_SCORE_AND_CLOSE_ENGLISH");
        intent.putExtra("memorized", memorized);
        intent.putExtra("wordData", new Gson().toJson(word));
        screen.doUnlockClick(intent, true);
    }

    @Test
    public void knowAndDontKnowSaveTheWordStateAndTheWeeklyScore() {
        UserDatabase db = UserDatabase.getDatabase(app);
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
        // The score is read before any answer, and later checks compare against it, so a score
        // kept from earlier runs does not matter.
        long score = WeeklyScoreManager.getInstance(app).getWeeklyScore();

        WordData first = db.getStudyWordData();
        assertEquals("abandon", first.getWord());
        assertEquals(3, first.memorized);
        // memorized 0 is the "don't know" answer: the screen closes and the weekly score stays the
        // same.
        answer(screen, first, 0);
        assertTrue(screen.isFinishing());
        assertEquals(score, WeeklyScoreManager.getInstance(app).getWeeklyScore());

        // the sentence comes next; "know" takes it out of the study words
        WordData sentence = db.getStudyWordData();
        assertEquals("How have you been?", sentence.getWord());
        assertEquals(1, sentence.getWordType());
        // memorized 1 is "know", and it adds exactly 1 to the weekly score.
        answer(screen, sentence, 1);
        assertEquals(score + 1, WeeklyScoreManager.getInstance(app).getWeeklyScore());

        // "abandon", answered "don't know", comes back only after the words not studied yet; the
        // data setting's category limits the words
        WordData next = db.getStudyWordData();
        assertEquals("brave", next.getWord());
        // Study category 2 narrows getStudyWordData to that category's words, so a sentence comes
        // next instead of brave.
        db.setStudyCategory(2);
        assertEquals("Could you say that again?", db.getStudyWordData().getWord());
    }
}
