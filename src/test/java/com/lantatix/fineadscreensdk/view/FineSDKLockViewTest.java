/*
 * Walks through the passcode lock in one test. A passcode with its question and answer is saved
 * from ScreenSetLockActivity2. Then the lock screen's bottom-left button shows the lock view
 * instead of leaving. A wrong code keeps ScreenActivity open with the wrong-passcode message, a
 * notification tap in between leaves it open, and the right code finishes it and opens
 * ChunjamunMainActivity. Last, a user leave from a new lock screen puts a FineSDKLockView window
 * in the window manager with its lock part visible. enter types a code by clicking the keypad
 * views tagged with each digit.
 */
package com.lantatix.fineadscreensdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSetLockActivity2;
import com.pelrivik.chunjamun.activity.ChunjamunMainActivity;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.TNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FineSDKLockViewTest {

    @Test
    public void withAPasscodeSetUnlockingAsksForItAWrongCodeKeepsTheLockScreenTheRightOneUnlocks() throws Exception {
        UserDatabase.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // Overlay drawing is allowed so the lock view can be added as its own window, which the
        // last check relies on.
        ShadowSettings.setCanDrawOverlays(true);
        // the screen went off: the keyguard is locked under the lock screen
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);

        // the lock method set in the settings: a passcode, with a question and answer to find it
        ScreenSetLockActivity2 setting = Robolectric.buildActivity(ScreenSetLockActivity2.class).setup().get();
        ((EditText) setting.findViewById(R.id.et_set_lock_code)).setText("1234");
        ((EditText) setting.findViewById(R.id.et_set_lock_query)).setText("첫 학교");
        ((EditText) setting.findViewById(R.id.et_set_lock_answer)).setText("서울");
        setting.findViewById(R.id.bt_set_lock_save).performClick();
        assertTrue(setting.isFinishing());
        // 0 is the lock method stored once the passcode is saved; the save also closes the
        // settings screen.
        assertEquals(0, UserDatabase.getDatabase(app).getLockMethod());

        // the lock screen's home button (the app at the card): the lock view asks for the passcode first
        ScreenActivity lockScreen = Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
        // With a passcode set, this tap must not finish the lock screen; the lock view is shown in
        // its place.
        lockScreen.findViewById(R.id.ll_screen_bottom_left).performClick();
        assertFalse(lockScreen.isFinishing());
        View lockView = lockScreen.findViewById(R.id.ll_lock);
        assertEquals(View.VISIBLE, lockView.getVisibility());

        enter(lockView, "1111");
        assertFalse(lockScreen.isFinishing());
        // Nothing was started, so the wrong code did not reach the button's target.
        assertNull(shadowOf(lockScreen).getNextStartedActivity());
        assertEquals(app.getString(R.string.fassdk_lock_wrong_passcode),
                ((TextView) lockView.findViewById(R.id.tv_lock_message)).getText().toString());

        // a notification tap while the passcode is asked for leaves the lock screen up
        UserDatabase.getDatabase(app).enableNotification(true);
        // Enabling notifications just above posts the notification; its content intent is sent as
        // a tap would send it.
        shadowOf(app.getSystemService(NotificationManager.class)).getNotification(TNotificationManager.NOTIFICATION_ID).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lockScreen.isFinishing());
        // Whatever the tap started is taken off the queue, so the started activity read after
        // unlocking can only come from the unlock.
        shadowOf(app).getNextStartedActivity();

        enter(lockView, "1234");
        assertTrue(lockScreen.isFinishing());
        Intent main = shadowOf(lockScreen).getNextStartedActivity();
        assertEquals(ChunjamunMainActivity.class.getName(), main.getComponent().getClassName());

        // the Home key on the next lock screen (a user leave): the lock view stays over the home screen
        Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().userLeaving();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        // The most recently added window view is the one the leave added.
        View overlay = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(overlay instanceof FineSDKLockView);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.ll_lock).getVisibility());
    }

    /**
     * Each key is found by a tag equal to its character, so a code may only hold characters that
     * have such a tagged view; any other makes findViewWithTag return null and performClick throw.
     */
    private static void enter(View lockView, String code) {
        for (char key : code.toCharArray()) {
            lockView.findViewWithTag(String.valueOf(key)).performClick();
        }
    }
}
