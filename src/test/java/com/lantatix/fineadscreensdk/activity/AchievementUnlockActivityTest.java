/*
 * Starts AchievementUnlockActivity through startActivityForAchievementMemorized with a word count
 * in three logon states, and checks when the screen finishes and what weekly score results.
 * unlockMemorized builds each screen from the host's recorded intent, and a RankServer started per
 * test answers the unlock requests.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralvarel.english.client.data.PlayerData;
import com.ralvarel.english.util.ScreenPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import study.english.core.api.WeeklyScoreManager;
import study.english.core.server.RankServer;

/**
 * The unlock screen's rules: it ends at once without a logged-on player or a trophy for the
 * count, and a refused unlock gains nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementUnlockActivityTest {
    private RankServer server;
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        RankTests.reset();
        server = RankServer.start();
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AchievementUnlockActivity unlockMemorized(int words) {
        AchievementUnlockActivity.startActivityForAchievementMemorized(host, words);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AchievementUnlockActivity.class, intent).setup().get();
    }

    @Test
    public void endsWithoutPlayerOrTrophyAndGainsOnlyForAnUnlockTheServerTook() throws Exception {
        // nobody logged on
        assertTrue(unlockMemorized(10).isFinishing());

        // a player the rank server does not know: the unlock is refused
        PlayerData stranger = new PlayerData();
        // This player id is never registered with the RankServer.
        stranger.player_id = "gone-9";
        stranger.setPlayerName("Gone");
        ScreenPreference.getInstance(app).setMyInfo(stranger);
        AchievementUnlockActivity refused = unlockMemorized(10);
        RankTests.await(refused::isFinishing);
        // The refused unlock leaves the weekly score at 0.
        assertEquals(0, WeeklyScoreManager.getInstance(app).getWeeklyScore());

        // A registered player with score 0 is logged on for the last two cases.
        ScreenPreference.getInstance(app).setMyInfo(RankTests.register(app, "me-1", "Mina", 0));
        // no trophy at 11 words
        assertTrue(unlockMemorized(11).isFinishing());
        // 10 words: 10 times 20 points
        AchievementUnlockActivity unlocked = unlockMemorized(10);
        RankTests.await(unlocked::isFinishing);
        // The score is polled rather than asserted once, since it can be written after the screen
        // finishes; 10 words at 20 points each give 200.
        RankTests.await(() -> WeeklyScoreManager.getInstance(app).getWeeklyScore() == 200);
    }
}
