/*
 * Tests PermissionChecker.doCheck as a content screen uses it. doCheck either answers the callback
 * at once or starts ScreenInitPermCheckActivity, whose answer comes back through a local
 * broadcast. The callback writes into the answer array, checkScreen runs the started screen and
 * idles the main looper so queued broadcasts are delivered, and setUp drops cached singletons so
 * each test starts from this application's state.
 */
package com.lantatix.fineadscreensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantatix.fineadscreensdk.activity.ScreenInitPermCheckActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.ScreenPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import com.lantatix.test.TestSingletons;

/**
 * PermissionChecker.doCheck as the content screens call it: the answer comes from the permission
 * check screen (ScreenInitPermCheckActivity) through the ACTION_PERM_CHECK broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {
    private Application app;
    /**
     * answer[0] is true for granted and false for denied, and stays null until a callback arrives;
     * answer[1] holds dontAskAgain from a denial.
     */
    private final Boolean[] answer = new Boolean[2];

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            answer[0] = true;
        }

        @Override
        public void onPermissionDenied(boolean dontAskAgain) {
            answer[0] = false;
            answer[1] = dontAskAgain;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Forgetting these cached singletons keeps stored consents and group statuses from one
        // test out of the next.
        TestSingletons.forget(ConfigManager.class, ScreenPreference.class);
        // LocalBroadcastManager keeps its singleton in the static mInstance field, bound to the
        // context it was first made with; nulling it makes the next getInstance bind to this
        // test's application, so the screen's broadcast reaches the receiver doCheck registers.
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the check screen doCheck started and returns it. */
    private ScreenInitPermCheckActivity checkScreen() {
        // The started intent is handed to buildActivity so the screen gets the extras doCheck put
        // in it; setup runs create, start and resume before the looper is idled.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("doCheck starts the check screen", started);
        assertEquals(ScreenInitPermCheckActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ScreenInitPermCheckActivity> c = Robolectric.buildActivity(ScreenInitPermCheckActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    @Test
    public void grantedGroupIsAnsweredAtOnceOnlyWithLocationConsent() {
        // With READ_MEDIA_IMAGES granted and the location consent at its default, doCheck answers
        // granted synchronously and starts no activity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        PermissionChecker checker = new PermissionChecker(app);
        checker.doCheck(PermissionChecker.GROUP_ALBUM_PERMISSION, callback);
        assertEquals(Boolean.TRUE, answer[0]);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the location consent is refused, even a granted group goes through the check
        // screen, which has nothing to ask and answers granted.
        answer[0] = null;
        ScreenPreference.getInstance(app).setAgreeLocation(false);
        checker.doCheck(PermissionChecker.GROUP_ALBUM_PERMISSION, callback);
        // Still null right after doCheck: the answer now waits for the check screen.
        assertNull(answer[0]);
        checkScreen();
        assertEquals(Boolean.TRUE, answer[0]);
    }

    @Test
    public void deniedGroupIsStoredAndAnsweredDenied() {
        new PermissionChecker(app).doCheck(PermissionChecker.GROUP_TODO_PERMISSION, callback);
        ScreenInitPermCheckActivity screen = checkScreen();

        LinearLayout rows = screen.findViewById(R.id.ll_perm_list);
        assertEquals(1, rows.getChildCount());
        assertEquals("캘린더 (필수)", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // The deny button leads into the permission request; onRequestPermissionsResult is then
        // called directly with request code 1000 and both calendar permissions denied, in place of
        // the system dialog's answer.
        screen.findViewById(R.id.bt_deny).performClick();
        String[] calendar = PermissionChecker.CALENDAR_PERMISSIONS;
        screen.onRequestPermissionsResult(1000, calendar,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // The idled looper delivered a denial with dontAskAgain set.
        assertEquals(Boolean.FALSE, answer[0]);
        assertEquals(Boolean.TRUE, answer[1]);
        assertEquals(2, ConfigManager.getInstance(app).getCheckedPermissionGroupStatus(PermissionChecker.GROUP_TODO_PERMISSION));
        assertTrue(ScreenPreference.getInstance(app).isDeniedPermissionPermanent(calendar));
        assertFalse(ScreenPreference.getInstance(app).isAgreeLocation());
    }
}
