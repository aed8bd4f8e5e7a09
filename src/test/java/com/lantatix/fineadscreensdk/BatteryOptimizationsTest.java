/*
 * Checks when BatteryOptimizations shows its battery-optimisation dialog by switching the
 * except_battery_optimization flag through ConfigManager and the stored dates in UserDatabase, and
 * checks what the dialog's OK button does. Each check builds a new BatteryOptimizations on the
 * same activity, so what carries over between checks is the server config and the values in
 * UserDatabase. Robolectric's ShadowDialog and activity shadow expose the shown dialog and the
 * intent it starts.
 */
package com.lantatix.fineadscreensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The battery-optimisation exemption prompt shows only when the server config allows it, the
 * app is not exempt and the show count is under its limit; OK opens the system request.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryOptimizationsTest {

    @Before
    public void setUp() {
        // Dropping the UserDatabase singleton makes getDatabase open the database for this test's
        // Robolectric application rather than reuse one from an earlier test.
        UserDatabase.instance = null;
    }

    @Test
    public void promptShowsWhenItsConditionsHold() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigManager config = ConfigManager.getInstance(RuntimeEnvironment.getApplication());

        config.setServerConfig("{\"except_battery_optimization\":false}");
        // With the flag false the dialog is refused whatever the dates hold.
        assertFalse(new BatteryOptimizations(activity).showInfoDialog());

        config.setServerConfig("{\"except_battery_optimization\":true}");
        // within a day of an install or update it waits
        UserDatabase.getDatabase(activity).setLongValue("KEY_UPDATE_DATE", System.currentTimeMillis());
        assertFalse(new BatteryOptimizations(activity).showInfoDialog());
        // Two days back is 2 * 86400000 ms = 172800000 ms, past the one-day wait, so with the flag
        // true the dialog now shows.
        UserDatabase.getDatabase(activity).setLongValue("KEY_UPDATE_DATE", System.currentTimeMillis() - 2 * 86400000L);
        assertTrue(new BatteryOptimizations(activity).showInfoDialog());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("설정하기", ((TextView) dialog.findViewById(R.id.bt_ok)).getText().toString());

        // One click both dismisses the dialog and starts the system request, addressed to this
        // package through a "package:" data URI.
        dialog.findViewById(R.id.bt_ok).performClick();
        assertFalse(dialog.isShowing());
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + activity.getPackageName(), request.getDataString());

        // two closes reach the show limit
        BatteryOptimizations battery = new BatteryOptimizations(activity);
        // Two onCloseDialog calls on one instance are enough for isLimitShowCount to report the
        // limit reached.
        battery.onCloseDialog();
        battery.onCloseDialog();
        assertTrue(battery.isLimitShowCount());
        // With the deny date reset to 0, the refusal checked below is tied to the reached show
        // count.
        UserDatabase.getDatabase(activity).setLongValue("KEY_BATTERY_IGNORE_DENY_DATE", 0);
        assertFalse(battery.showInfoDialog());
    }
}
