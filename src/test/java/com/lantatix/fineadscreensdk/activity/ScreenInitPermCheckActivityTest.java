/*
 * Walks ScreenInitPermCheckActivity through the weather permission group. The list shows a
 * location row, and Allow stores the location consent and requests the location permissions. A
 * granted result moves on to the overlay prompt, and a RESULT_OK from the overlay setting ends the
 * screen with RESULT_OK. setUp forgets the ConfigManager and ScreenPreference singletons and the
 * LocalBroadcastManager instance, so none is reused from an earlier test's application. The screen
 * is started from a host activity through its own static helper and then built from the captured
 * intent.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.R;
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
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import com.lantatix.test.TestSingletons;

/**
 * The permission and overlay flow: Allow stores the location consent and asks the system; without
 * the overlay permission the screen then asks for it and ends once the overlay setting returns.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenInitPermCheckActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSingletons.forget(ConfigManager.class, ScreenPreference.class);
        // LocalBroadcastManager keeps its singleton in a private static field. Setting it to null
        // by reflection makes the next getInstance bind to this test's application.
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void allowAsksLocationThenOverlayAndEndsOk() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 7 is the host's request code, and the weather group is the only permission group asked
        // for.
        ScreenInitPermCheckActivity.startActivityForResult(host, 7, new String[]{PermissionChecker.GROUP_WEATHER_PERMISSION});
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<ScreenInitPermCheckActivity> c = Robolectric.buildActivity(ScreenInitPermCheckActivity.class, started).setup();
        ScreenInitPermCheckActivity screen = c.get();

        ViewGroup rows = screen.findViewById(R.id.ll_perm_list);
        // The first row's title is the location entry marked as optional.
        assertEquals("위치 (선택)", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        screen.findViewById(R.id.bt_ok).performClick();
        // The consent is saved at the click, before any system answer.
        assertTrue(ScreenPreference.getInstance(app).isAgreeLocation());
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Only the count is compared, so the order of the requested permissions does not matter.
        assertEquals(PermissionChecker.LOCATION_PERMISSIONS.length, request.requestedPermissions.length);

        // The permissions are granted in the shadow application before the callback, so checks the
        // screen makes after the result see them granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // 1000 is passed as the screen's request code, with two GRANTED entries matching the two
        // location permissions granted above.
        screen.onRequestPermissionsResult(1000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        // No overlay permission yet: the overlay popup names the app, and its button opens the setting.
        TextView sub = screen.findViewById(R.id.tv_sub);
        // The overlay prompt text must contain the app's label as loaded from the package manager.
        assertTrue(sub.getText().toString().contains(app.getApplicationInfo().loadLabel(app.getPackageManager())));
        screen.findViewById(R.id.bt_ok).performClick();
        ShadowActivity.IntentForResult overlay = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SystemOverlayPermActivity2.class.getName(), overlay.intent.getComponent().getClassName());

        // receiveResult delivers the overlay screen's RESULT_OK for the captured intent, after
        // which the screen must be finishing with RESULT_OK set for its host.
        shadowOf(screen).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
