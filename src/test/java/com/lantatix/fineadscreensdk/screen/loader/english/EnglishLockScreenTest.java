/*
 * Builds a new English lock screen with Robolectric for each button under test. It clicks the
 * button, then checks the activity the click started, the screen's finishing state and what the
 * word store saved. Every case begins with the keyguard locked, the "english" category chosen and
 * no cached word store.
 */
package com.lantatix.fineadscreensdk.screen.loader.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.ScreenMainActivity;
import com.lantatix.fineadscreensdk.activity.ScreenTabActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The English word card on the lock screen: the next word of the word store, its dictionary and
 * list buttons, and the know button saving the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishLockScreenTest {
    private Application app;

    @Before
    public void setUp() {
        // Drops the static UserDatabase instance an earlier test may have left, so this test's
        // words start from the state it makes itself.
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // Reports the keyguard as locked, the device state a lock screen is shown in.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // The category is chosen before any lock screen is built, so every screen in this class is
        // the English one.
        ConfigManager.getInstance(app).setCurrentCategory("english");
    }

    /**
     * Builds a ScreenActivity and runs it through create, start and resume. Each call gives a new
     * activity, so one click per activity keeps the started intents and the finishing state of
     * different buttons apart.
     */
    private ScreenActivity lockScreen() {
        return Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
    }

    @Test
    public void theCardShowsTheStudyWordItsButtonsOpenDictionaryAndListAndKnowSavesIt() {
        ScreenActivity screen = lockScreen();
        assertEquals("abandon", ((TextView) screen.findViewById(R.id.tv_word)).getText().toString());
        // Besides starting the tab screen, the dictionary click leaves the word where getClipData
        // reads it back.
        screen.findViewById(R.id.bt_dic).performClick();
        Intent dic = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScreenTabActivity.class.getName(), dic.getComponent().getClassName());
        assertEquals("abandon", UserDatabase.getDatabase(app).getClipData());

        // A fresh screen for each button, so getNextStartedActivity returns this click's intent
        // and not the dictionary one.
        screen = lockScreen();
        screen.findViewById(R.id.bt_list).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScreenMainActivity.class.getName(), list.getComponent().getClassName());
        // The default of 0 differs from the expected 1, so the check fails if the extra was never
        // set.
        assertEquals(1, list.getIntExtra("PARAM_OPTION", 0));

        // "know" saves the word as known
        screen = lockScreen();
        // ll_screen_bottom_right is the know button; it closes the lock screen as it saves.
        screen.findViewById(R.id.ll_screen_bottom_right).performClick();
        assertTrue(screen.isFinishing());
        // The word store gives abandon memorized 3 before any answer (see EnglishScoreTest), so 4
        // is the value the know answer stored.
        assertEquals(4, UserDatabase.getDatabase(app).searchWordData("abandon").get(0).memorized);
    }
}
