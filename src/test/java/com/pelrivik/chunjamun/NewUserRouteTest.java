/*
 * End-to-end Robolectric test of a first launch while a NoticeServer started by the test is
 * running. It resolves the launcher intent, runs the splash, takes the manual and main intents it
 * starts, and waits for the background SDK init. It then taps the manual's start button to reach
 * the lock-screen preview, builds the main screen, and turns the lock-screen setting off and on to
 * get the service started. A screen-off broadcast then launches the lock screen, and a second
 * main-screen start must show the notice popup. The steps read the application's started-activity
 * and started-service queues in turn, so their order matters.
 */
package com.pelrivik.chunjamun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantatix.common.FineCommonSplashScreen;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivityTest;
import com.lantatix.fineadscreensdk.activity.fragment.SettingItemHolder;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.notice.AppNoticeManager;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.notice.server.NoticeServer;
import com.pelrivik.chunjamun.activity.ChunjamunMainActivity;
import com.pelrivik.chunjamun.fragment.ChunjamunScreenView;
import com.ralvarel.english.util.ScreenPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A new user's start: launcher → splash, which initialises the lock-screen SDK → the manual, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NewUserRouteTest {

    @Test
    public void theStartInitialisesTheSdkSoTheLockScreenAndNoticesWork() throws Exception {
        // The server is stopped in the finally block, so a failing assertion does not leave it
        // running.
        NoticeServer notices = NoticeServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Building the class named by the launcher intent, rather than a fixed class, follows
            // whatever the manifest marks as launcher.
            Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // Advancing the main looper by the splash delay runs the splash's delayed navigation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FineCommonSplashScreen.SPLASH_DELAY));
            // The splash starts the manual and then the main screen, and getNextStartedActivity
            // pops them in that order, so swapping these two lines swaps the intents.
            Intent manualIntent = shadowOf(splash).getNextStartedActivity();
            Intent mainIntent = shadowOf(splash).getNextStartedActivity();
            // the splash's init ends by starting the lock-screen service
            for (int i = 0; i < 100 && shadowOf(app).peekNextStartedService() == null; i++) Thread.sleep(50);
            assertTrue(ScreenPreference.getInstance(app).getIsInitComplete());

            // a device creates the manual first; on its last page 시작하기 previews the lock screen
            MenualActivity manual = Robolectric.buildActivity(MenualActivity.class, manualIntent).setup().get();
            ViewPager pager = manual.findViewById(R.id.vp_menual);
            pager.setCurrentItem(4, false);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the last page shows the start button, so it is found by visibility. If none is
            // visible, start stays null and the touch below throws.
            View start = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View button = pager.getChildAt(i).findViewById(R.id.bt_menual_start);
                if (button.getVisibility() == View.VISIBLE) start = button;
            }
            // A down event and then an up event at the same uptime make a complete tap through the
            // button's touch handling.
            long now = SystemClock.uptimeMillis();
            start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
            start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
            // View posts the click after ACTION_UP, so the looper must run before the preview
            // intent appears in the application's queue.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent preview = shadowOf(app).getNextStartedActivity();
            assertEquals(ScreenActivity.class.getName(), preview.getComponent().getClassName());
            // Each card is tagged with its page position, so findViewWithTag(getCurrentItem())
            // gets the card shown, whose hanja should be the first one, 天.
            ViewPager cards = Robolectric.buildActivity(ScreenActivity.class, preview).setup().get().findViewById(R.id.vp_common_screen);
            assertEquals("天", ((ChunjamunScreenView) cards.findViewWithTag(cards.getCurrentItem())).hanjaText.getText().toString());

            // the main screen, created when the manual closes, finds the SDK initialised and the lock screen on
            ChunjamunMainActivity main = Robolectric.buildActivity(ChunjamunMainActivity.class, mainIntent).setup().get();
            assertTrue(ScreenAPI.getInstance(app).isEnabledFirstScreen());

            // drawer → 설정 → 잠금화면 사용 (on by default): off, then on starts the lock-screen service
            ExpandableListView drawer = (ExpandableListView) main.elv_common;
            // Clicks drawer row 3, which the test takes to be the settings entry, passing the
            // child at index 3 with position and id 3.
            drawer.performItemClick(drawer.getChildAt(3), 3, 3);
            ScreenSettingActivity settings = Robolectric.buildActivity(ScreenSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // row is the SDK settings test's helper that finds a settings row by its label.
            SettingItemHolder lockScreen = ScreenSettingActivityTest.row(settings, "잠금화면 사용");
            assertTrue(lockScreen.cb_option.isChecked());
            lockScreen.cb_option.performClick();
            // Clearing the recorded service starts between the two clicks makes sure the service
            // found next comes from switching the setting back on, not from the first click or the
            // splash's init.
            shadowOf(app).clearStartedServices();
            lockScreen.cb_option.performClick();
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(EnglishScreenService.class.getName(), service.getComponent().getClassName());
            // Creating the service and sending it a start command with startId 1 has it running
            // before the screen-off broadcast below.
            Robolectric.buildService(EnglishScreenService.class, service).create().startCommand(0, 1);
            // The broadcast is delivered when the looper idles, and the service must answer by
            // starting the lock-screen activity.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            // the next start of the main screen shows the notice server's update notice
            for (int i = 0; i < 100 && !AppNoticeManager.getInstance(app).hasNoticePopup(); i++) Thread.sleep(50);
            // The loop above waits up to about five seconds for the notice fetch to have a popup
            // ready. The latest dialog is recorded first so the new popup can be told apart from
            // any earlier one.
            Dialog before = ShadowDialog.getLatestDialog();
            // Reusing mainIntent builds a second main screen, whose start must show the pending
            // notice.
            Robolectric.buildActivity(ChunjamunMainActivity.class, mainIntent).setup();
            Dialog popup = ShadowDialog.getLatestDialog();
            assertNotSame(before, popup);
            assertEquals("새 버전에서 한자 퀴즈가 더 좋아졌어요.", ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
        } finally {
            notices.stop();
        }
    }
}
