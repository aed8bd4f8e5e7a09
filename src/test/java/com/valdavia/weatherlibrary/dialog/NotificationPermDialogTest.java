/*
 * Checks WeatherUtil.checkAndShowNotificationPermDialog on a UnitSettingActivity. No dialog shows
 * while notifications are on. With them off a single dialog shows, and a second call the same day
 * adds none. Allow starts the permission screen for a result, and the dialog closes after a pause
 * and resume once notifications are on. setUp shifts the JVM-wide default time zone so the local
 * hour is 13, and tearDown restores it.
 */
package com.valdavia.weatherlibrary.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.os.SystemClock;

import com.lantatix.fineadscreensdk.activity.ScreenInitPermCheckActivity;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.activity.UnitSettingActivity;
import com.valdavia.weatherlibrary.util.WeatherUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The notification-permission prompt: shown once a day after 10:00 while notifications are off;
 * Allow asks for the permission and the prompt closes when the screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPermDialogTest {
    private TimeZone zone;

    @Before
    public void setUp() {
        UserDatabase.instance = null;
        // a zone where it is now past noon, so the 10:00 rule lets the prompt show
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset makes the local hour 13: at 20:00 UTC it is -7, giving GMT-7, and at 00:00
        // UTC it is 13, which wraps to -11, 13:00 of the previous local day.
        int offset = 13 - utcHour;
        if (offset > 12) offset -= 24;
        if (offset < -11) offset += 24;
        // %+d always prints a sign, as in GMT+5 or GMT-7, the form of custom id TimeZone accepts.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void shownOnceADayWhileOffAndClosedAfterAllow() {
        Application app = RuntimeEnvironment.getApplication();
        // Set to locked, as in the other screen tests, so the keyguard dismiss request the
        // activity sends gets an answer.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        ActivityController<UnitSettingActivity> controller = Robolectric.buildActivity(UnitSettingActivity.class).setup();
        UnitSettingActivity activity = controller.get();

        WeatherUtil.getInstance().checkAndShowNotificationPermDialog(activity);
        // While notifications are still enabled, the check shows nothing.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        shadowOf(nm).setNotificationsEnabled(false);
        // the framework clock (read by DateUtils.isToday) starts in 1970 here; it is set to the
        // wall clock that Calendar reads
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        WeatherUtil.getInstance().checkAndShowNotificationPermDialog(activity);
        NotificationPermDialog dialog = (NotificationPermDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // once a day
        WeatherUtil.getInstance().checkAndShowNotificationPermDialog(activity);
        // Still one dialog in total: the second call the same day shows none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        dialog.binding.btAction.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScreenInitPermCheckActivity.class.getName(), request.intent.getComponent().getClassName());
        // Allow starts ScreenInitPermCheckActivity for a result with request code 13429 and leaves
        // the dialog open.
        assertEquals(13429, request.requestCode);
        assertTrue(dialog.isShowing());

        shadowOf(nm).setNotificationsEnabled(true);
        // The pause and resume cycle is what makes the dialog close, now that notifications are
        // enabled.
        controller.pause().resume();
        assertFalse(dialog.isShowing());
    }
}
