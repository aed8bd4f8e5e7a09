/*
 * Runs AchievementActivity against a RankServer started for each test, with players registered
 * through RankTests. Pages are opened the way the app opens them: startActivityForAchievement on a
 * host activity, whose recorded intent then builds the page. Server answers arrive on other
 * threads, so checks poll with RankTests.await until a view or stored value changes. call turns a
 * listener-based RankInfoManager request into a returned value. Weekly score checks follow the
 * points each action adds or takes back.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.client.data.AchievementData;
import com.ralvarel.english.client.data.AchievementList;
import com.ralvarel.english.client.data.PlayerData;
import com.ralvarel.english.util.ScreenPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import study.english.core.api.ApiResult;
import study.english.core.api.RankInfoManager;
import study.english.core.api.ResultListener;
import study.english.core.api.WeeklyScoreManager;
import study.english.core.server.RankServer;

/**
 * The achievement page against the rank server stand-in: another player's page, and one's own
 * page reaching a visit trophy, which the unlock screen then unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementActivityTest {
    private RankServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the server starts, and tearDown stops the server, so each test talks
        // to its own server.
        RankTests.reset();
        server = RankServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent started(Activity from) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so repeated calls see
        // later starts and null once none is left.
        return shadowOf(from).getNextStartedActivity();
    }

    private AchievementActivity open(String playerId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AchievementActivity.startActivityForAchievement(host, playerId);
        // Building from the recorded intent gives the page the player id that
        // startActivityForAchievement put in it.
        return Robolectric.buildActivity(AchievementActivity.class, started(host)).setup().get();
    }

    private Object call(java.util.function.Consumer<ResultListener> request) throws Exception {
        // A one-element array carries the result out of the anonymous listener; await polls until
        // onResult has set it, and then the result's data is returned.
        final ApiResult[] answer = new ApiResult[1];
        request.accept(new ResultListener() {
            @Override
            public void onResult(ApiResult result) {
                answer[0] = result;
            }
        });
        RankTests.await(() -> answer[0] != null);
        return answer[0].getResultData();
    }

    @Test
    public void anotherPlayersPageCountsTheVisitAndTakesAFavouriteAndAComment() throws Exception {
        // The last argument is the player's score: 0 for the viewer, 1234 for the player whose
        // page is opened, shown with a thousands separator as 1,234.
        PlayerData me = RankTests.register(app, "me-1", "Mina", 0);
        RankTests.register(app, "you-2", "Jun", 1234);
        // Logging on as me-1 makes you-2's page someone else's, which is the case where visits are
        // counted.
        ScreenPreference.getInstance(app).setMyInfo(me);

        AchievementActivity page = open("you-2");
        TextView name = page.findViewById(R.id.tv_user_name);
        // The name arrives asynchronously; the initial shown is its first letter, J.
        RankTests.await(() -> "Jun".equals(name.getText().toString()));
        assertEquals("J", ((TextView) page.findViewById(R.id.tv_initial)).getText().toString());
        assertEquals("총점 1,234점", ((TextView) page.findViewById(R.id.tv_total_score)).getText().toString());
        // the trophy grid holds the app's trophies (none unlocked); there are no ranking achievements
        GridView trophies = page.findViewById(R.id.ll_trophy).findViewById(R.id.gv_ranking);
        // Ten trophy slots are shown although none is unlocked.
        assertEquals(10, trophies.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_ranking).findViewById(R.id.tv_no_contents).getVisibility());
        // the visit is counted once the player has loaded, and gains 10 weekly points
        RankTests.await(() -> Integer.valueOf(1).equals(call(l -> RankInfoManager.getInstance(app).getAchievementVisitCount("you-2", l))));
        assertEquals(10, WeeklyScoreManager.getInstance(app).getWeeklyScore());

        TextView favorites = page.findViewById(R.id.tv_favorite_cnt);
        // Two clicks toggle the favourite on and off, tracked by the count text going 1 and then
        // 0.
        page.findViewById(R.id.bt_favorite).performClick();
        RankTests.await(() -> "1".equals(favorites.getText().toString()));
        page.findViewById(R.id.bt_favorite).performClick();
        RankTests.await(() -> "0".equals(favorites.getText().toString()));

        TextView comments = page.findViewById(R.id.tv_comment_cnt);
        // bt_comment opens the comment input; after sending, the count reaches 1, the new comment
        // heads the list under the viewer's name and the input is hidden again.
        page.findViewById(R.id.bt_comment).performClick();
        ((EditText) page.findViewById(R.id.et_comment)).setText("Great job!");
        page.findViewById(R.id.bt_send).performClick();
        RankTests.await(() -> "1".equals(comments.getText().toString()));
        LinearLayout list = page.findViewById(R.id.ll_comment_list);
        assertEquals("Mina", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("Great job!", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.ll_comment).getVisibility());
        // visit +10, favourite +10, taken back -10, comment +10
        assertEquals(20, WeeklyScoreManager.getInstance(app).getWeeklyScore());

        // the same comment again is refused and not sent
        page.findViewById(R.id.bt_comment).performClick();
        ((EditText) page.findViewById(R.id.et_comment)).setText("Great job!");
        // The toast is checked with no await, so the repeat is caught before any request; the
        // server still holds a single comment.
        page.findViewById(R.id.bt_send).performClick();
        assertEquals("같은 댓글을 방금 남겼어요", ShadowToast.getTextOfLatestToast());
        AchievementList stored = (AchievementList) call(l -> RankInfoManager.getInstance(app).doGetUserAchievement("you-2", l));
        assertEquals(1, stored.comment.size());

        // the name opens the ranking login
        name.performClick();
        // The name's click leaves a login intent whose PARAM_LOGIN extra holds the same string as
        // its key.
        Intent login = started(page);
        assertEquals(GameLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("PARAM_LOGIN", login.getStringExtra("PARAM_LOGIN"));
    }

    @Test
    public void aPageTheServerRefusesEndsItsLoadingAndTakesNoComment() throws Exception {
        ScreenPreference.getInstance(app).setMyInfo(RankTests.register(app, "me-1", "Mina", 0));

        AchievementActivity page = open("gone-9");
        String failed = app.getString(R.string.fassdk_str_failed_request);
        RankTests.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.findViewById(R.id.pb_loading).getVisibility());

        ShadowToast.reset();
        // With no loaded player, sending a comment gives the same failure toast.
        page.findViewById(R.id.bt_comment).performClick();
        ((EditText) page.findViewById(R.id.et_comment)).setText("Hi");
        page.findViewById(R.id.bt_send).performClick();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownPageAtTenVisitsOpensTheUnlockWhichUnlocksTheVisitTrophy() throws Exception {
        PlayerData me = RankTests.register(app, "me-1", "Mina", 0);
        RankTests.register(app, "you-2", "Jun", 0);
        // Ten visits from you-2 to me-1 are added before logon, so me-1's own page opens with a
        // visit count of 10.
        for (int i = 0; i < 10; i++) {
            call(l -> RankInfoManager.getInstance(app).addAchievementVisitCount("me-1", "you-2", l));
        }
        ScreenPreference.getInstance(app).setMyInfo(me);

        AchievementActivity page = open("me-1");
        Intent[] unlock = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait, since each
        // started call takes it off the queue.
        RankTests.await(() -> (unlock[0] = started(page)) != null);
        assertEquals(AchievementUnlockActivity.class.getName(), unlock[0].getComponent().getClassName());
        assertEquals(10, unlock[0].getIntExtra("visit_cnt", 0));
        // one's own page gains no visit points
        assertEquals(0, WeeklyScoreManager.getInstance(app).getWeeklyScore());

        // The unlock screen finishes itself once the unlock is done; the stored trophy is then
        // visit_10 with a positive unlock date.
        AchievementUnlockActivity screen = Robolectric.buildActivity(AchievementUnlockActivity.class, unlock[0]).setup().get();
        RankTests.await(screen::isFinishing);
        AchievementList stored = (AchievementList) call(l -> RankInfoManager.getInstance(app).doGetUserAchievement("me-1", l));
        AchievementData trophy = stored.achievement_trophy.get(0);
        assertEquals("visit_10", trophy.achievementID);
        assertTrue(trophy.unlock_date > 0);
        // 10 visits times 10 points
        assertEquals(100, WeeklyScoreManager.getInstance(app).getWeeklyScore());
    }
}
