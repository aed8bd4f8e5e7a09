/*
 * Hosts the commonsense content in ScreenActivity, with the keyguard reported locked and the
 * current category set to commonsense. The first test walks one card through its covered
 * explanation, the tap that reveals it (stored per position in CommonsensePreference), the right
 * arrow that pages on, and the home button that starts CommonsenseMainActivity at the current
 * index. The second test takes the loader's setting items by index and checks the explain-at-once
 * switch, the first-screen dialog and the report form.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.screen.ScreenManager;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseGoogleFormsActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.dialog.CommonsenseFirstScreenDialog;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsensePreference;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.fragment.CommonsenseScreenView;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The commonsense lock screen (CommonsenseContentsLoader + CommonsenseScreenView) as ScreenActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
public class CommonsenseLockScreenTest {
    private Application app;

    @Before
    public void setUp() {
        // Dropping the UserDatabase singleton makes the next access open it against this test's
        // application.
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // The keyguard reports as locked while the lock screen activity is built.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // Selects which content ScreenActivity loads; the pager and view ids used below belong to
        // the commonsense loader.
        ConfigManager.getInstance(app).setCurrentCategory("commonsense");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void commonsenseCardsFromTheShippedDataRevealTheExplanationAndHomeOpensTheList() {
        // setup() runs the activity through create, start and resume, so the pager and its first
        // pages exist before any lookup.
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_common_screen);
        // There are 27 cards, one for each shipped item, the same count the list and search tests
        // see.
        assertEquals(27, pager.getAdapter().getCount());
        // Pages are tagged with their position, so findViewWithTag(0) picks the first card among
        // the pages the pager has built.
        CommonsenseScreenView page = (CommonsenseScreenView) pager.findViewWithTag(0);
        assertEquals("훈민정음", text(page, R.id.tv_commonsense_screen_title));
        assertEquals("백성을 가르치는 바른 소리", text(page, R.id.tv_commonsense_screen_title_bottom));
        assertTrue(text(page, R.id.tv_commonsense_screen_explain).startsWith("조선 세종이 1443년에"));

        // the explanation is covered until tapped; the tap is remembered for the position
        View cover = page.findViewById(R.id.rl_commonsense_screen_show_explain);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_commonsense_screen_contents).getVisibility());
        cover.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_commonsense_screen_contents).getVisibility());
        assertTrue(CommonsensePreference.getInstance(app).isExplain(0));

        // the right arrow pages on
        page.findViewById(R.id.iv_commonsense_screen_arrow_right).performClick();
        // Idling the main looper lets the work queued by the click run before the current item is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        // Card 1 is a separate page view, found by its own tag.
        assertEquals("임진왜란", ((CommonsenseScreenView) pager.findViewWithTag(1)).getCommonsenseModel().getTitle());

        // home: the list opens at the card's position and the lock screen closes
        activity.findViewById(R.id.ll_screen_bottom_left).performClick();
        // The intent is read from the shadow; no real activity is launched.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonsenseMainActivity.class.getName(), main.getComponent().getClassName());
        // The index extra follows the pager's current item, which is 1 after the arrow, not the
        // card first looked at.
        assertEquals(1, main.getIntExtra("commonsense_index", -1));
        assertEquals("main", main.getStringExtra("display_mode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsShowTheExplanationAtOnceChooseCategoriesAndOpenTheReportForm() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
        // A separate ScreenManager supplies the commonsense loader's settings. The items are
        // addressed by position: 0 is the first-screen setting, 1 is explain-at-once and 3 is the
        // report.
        ArrayList<CustomSettingItem> items = new ScreenManager(activity).getScreenContentsLoader("commonsense").getContenstSetting();
        assertEquals(4, items.size());

        // "show the explanation at once": a new lock screen shows the card uncovered
        items.get(1).changeListner.OnCustomSettingChange(true);
        // The switch is stored in CommonsenseDataLoader, where a newly built ScreenActivity can
        // read it.
        assertTrue(CommonsenseDataLoader.getInstance(app).isExplainHide());
        // The check is made on a new ScreenActivity, whose first card then starts with the cover
        // gone.
        ScreenActivity next = Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
        View page = ((ViewPager) next.findViewById(R.id.vp_common_screen)).findViewWithTag(0);
        assertEquals(View.GONE, page.findViewById(R.id.rl_commonsense_screen_show_explain).getVisibility());

        // the first-screen setting chooses the categories
        items.get(0).clickListner.onCustomSettingClick(items.get(0));
        // This setting opens a dialog rather than an activity; ShadowDialog records the latest one
        // shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonsenseFirstScreenDialog);

        // the report opens the form at the setting's address
        items.get(3).clickListner.onCustomSettingClick(items.get(3));
        // Read from the first activity, because the ScreenManager that built the setting items was
        // given it as its context.
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonsenseGoogleFormsActivity.class.getName(), form.getComponent().getClassName());
        CommonsenseGoogleFormsActivity formActivity = Robolectric.buildActivity(CommonsenseGoogleFormsActivity.class, form).setup().get();
        // The form activity's WebView is the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) formActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.fassdk_commonsense_report_url), shadowOf(webView).getLastLoadedUrl());
    }
}
