/*
 * Two separate checks on plain Activity hosts, with no server and no singleton reset.
 * TestModeDialog writes its switches straight into WeatherPreferences and starts
 * WeatherContentsActivity when cancelled. OverlayHighlightLayout routes an ACTION_UP touch by
 * whether it falls inside the highlight rectangle. Preferences are read from the same instance the
 * dialog writes to, so each change is visible right after the setter.
 */
package com.valdavia.weatherlibrary.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity;
import com.valdavia.weatherlibrary.testmode.TestModeDialog;
import com.valdavia.weatherlibrary.util.WeatherPreferences;
import com.valdavia.weatherlibrary.view.OverlayHighlightLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Test mode keeps its switches and reopens the weather screen when closed; the coach mark passes a
 * tap inside the highlight on and closes, while a tap outside stays with it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTestModeAndCoachMarkTest {

    @Test
    public void testModeSavesItsChoicesAndCancelReopensTheWeatherScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TestModeDialog dialog = new TestModeDialog(host);
        dialog.show();
        SharedPreferences prefs = WeatherPreferences.getInstance(host).preferences;

        // the weather state and the news switch follow the test mode switch
        assertFalse(dialog.getBinding().spinnerWeatherStatus.isEnabled());
        dialog.getBinding().switchTestMode.setChecked(true);
        assertTrue(prefs.getBoolean("TestModeOn", false));
        assertTrue(dialog.getBinding().spinnerWeatherStatus.isEnabled());
        // Picks a nonzero status, so the 0 read after switching off shows a reset.
        dialog.getBinding().spinnerWeatherStatus.setSelection(5);
        dialog.getBinding().switchOneLineNews.setChecked(true);
        assertTrue(prefs.getBoolean("테스트모드_한줄뉴스_정보_보기", false));

        // off again: every test value is reset
        dialog.getBinding().switchTestMode.setChecked(false);
        // The default of -1 tells a missing key apart from a stored 0, and the default of true on
        // the next line does the same for the stored false.
        assertEquals(0, prefs.getInt("TestModeWeatherStatus", -1));
        assertFalse(prefs.getBoolean("테스트모드_한줄뉴스_정보_보기", true));

        dialog.cancel();
        // Runs any main-looper work the cancel posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WeatherContentsActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * An ACTION_UP at the given point, with down time and event time both set to now and meta
     * state 0.
     */
    private static MotionEvent up(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void coachMarkForwardsATapInsideTheHighlightAndCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OverlayHighlightLayout overlay = new OverlayHighlightLayout(host, null);
        host.setContentView(overlay, new ViewGroup.LayoutParams(1080, 1920));
        // The overlay is 1080x1920 and the highlight spans x 100 to 900 and y 400 to 800, so (50,
        // 300) lies outside on both axes and (500, 600) lies inside.
        overlay.setHighlightLeft(100f);
        overlay.setHighlightTop(400f);
        overlay.setHighlightRight(900f);
        overlay.setHighlightBottom(800f);
        overlay.setEntryInducement();
        // touched[0] counts content taps and touched[1] close clicks; an array lets the anonymous
        // listener change them.
        int[] touched = new int[2];
        overlay.setOnContentTouchListener(new OverlayHighlightLayout.OnContentTouchListener() {
            @Override public void onContentTouch() { touched[0]++; }
            @Override public void onCloseClick() { touched[1]++; }
        });

        // outside the highlight: nothing passes through
        assertFalse(overlay.onTouch(overlay, up(50f, 300f)));
        assertEquals(0, touched[0]);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // inside: the card gets the tap and the overlay goes
        assertTrue(overlay.onTouch(overlay, up(500f, 600f)));
        assertEquals(1, touched[0]);
        assertEquals(View.GONE, overlay.getVisibility());

        // the close button (added last) closes as well
        overlay.setVisibility(View.VISIBLE);
        overlay.getChildAt(overlay.getChildCount() - 1).performClick();
        assertEquals(1, touched[1]);
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
