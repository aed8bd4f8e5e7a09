/*
 * Drives ScreenMainActivity, the English home, after RankTests.reset clears the preference and
 * user database singletons. The open helper builds the activity and waits with RankTests.await
 * until the pager has an adapter, since the tabs appear only once the SDK is initialised. The
 * first test checks the drawer opened by the start option and the attendance credit, counted once
 * across two launches on the same day. It also covers switching tabs from the drawer, the tab
 * extra of the dictionary action and the quit dialog on back. The second test checks that the
 * achievement action forwards its player id and enter action to AchievementActivity.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.view.MenuListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import study.english.core.api.WeeklyScoreManager;

/**
 * The English home: it opens on its tabs once the SDK is initialised, counts the day's attendance
 * once, switches tabs from the drawer and asks before quitting.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenMainActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        RankTests.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private ScreenMainActivity open(Intent intent) throws Exception {
        ScreenMainActivity main = Robolectric.buildActivity(ScreenMainActivity.class, intent).setup().get();
        ViewPager pager = main.findViewById(R.id.container);
        // The adapter is set only after initialisation, so its presence means the tabs are ready;
        // await fails after about 100 rounds of 30 ms.
        RankTests.await(() -> pager.getAdapter() != null);
        return main;
    }

    @Test
    public void opensOnTheWordTabCountsAttendanceOnceAndTheDrawerSwitchesTabs() throws Exception {
        // Start option 1 opens the drawer, as asserted below.
        ScreenMainActivity main = open(ScreenMainActivity.getStartActivityIntent(app, 1));
        ViewPager pager = main.findViewById(R.id.container);
        // The pager holds four tabs.
        assertEquals(4, pager.getAdapter().getCount());
        // The word view's text begins with the word, so only the part before the first space is
        // compared.
        assertEquals("abandon", ((TextView) main.findViewById(R.id.tv_word)).getText().toString().split(" ")[0]);
        // option 1 opens the drawer
        ListView drawer = main.findViewById(R.id.left_drawer);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(drawer));
        // the day's first visit: 10 attendance points, and a toast
        assertEquals(10, WeeklyScoreManager.getInstance(app).getWeeklyScore());
        // A combo count of 1 marks the first attendance day.
        assertEquals(1, UserDatabase.getDatabase(app).getAttendanceComboCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("출석 1일"));

        // MENU_TRANS is passed as both position and id, and selects tab index 2.
        drawer.performItemClick(null, MenuListAdapter.MENU_TRANS, MenuListAdapter.MENU_TRANS);
        assertEquals(2, pager.getCurrentItem());

        // a notification's dictionary action opens on the dictionary tab; the day counts once
        Intent dic = new Intent("com.lantatix.fineadscreensdk.tab_dic").setPackage(app.getPackageName()).putExtra("TAB_IDX", 1);
        // Resolving the implicit action shows the manifest routes it to ScreenMainActivity; the
        // launch below sets the class explicitly.
        assertEquals(ScreenMainActivity.class.getName(), app.getPackageManager().resolveActivity(dic, 0).activityInfo.name);
        ScreenMainActivity second = open(dic.setClassName(app, ScreenMainActivity.class.getName()));
        // TAB_IDX 1 opens on the dictionary tab.
        assertEquals(1, ((ViewPager) second.findViewById(R.id.container)).getCurrentItem());
        // The second launch on the same day leaves the weekly score at 10, so attendance counts
        // once a day.
        assertEquals(10, WeeklyScoreManager.getInstance(app).getWeeklyScore());

        // back asks before quitting; cancel stays
        second.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismissal is checked only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quit.isShowing());
        assertFalse(second.isFinishing());
        // The quit dialog is shown again, and its positive button is used this time.
        second.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The finish may not happen right after the click, so the test waits for isFinishing
        // instead of asserting it at once.
        RankTests.await(second::isFinishing);
    }

    @Test
    public void theAchievementActionOpensThePlayersAchievementPage() throws Exception {
        Intent intent = new Intent(app, ScreenMainActivity.class).setAction("ACTION_ACHIEVEMENT")
                .putExtra("EXTRA_PLAYER_ID", "you-2").putExtra("enterAction", 2);
        ScreenMainActivity main = open(intent);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(AchievementActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("you-2", page.getStringExtra("player_id"));
        assertEquals(2, page.getIntExtra("enter_action", 0));
    }
}
