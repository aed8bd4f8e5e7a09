/*
 * Builds WeatherNotifyTimePicker inside an activity under each system clock setting. It checks
 * that the wheels show the set time, that a tap on a wheel's middle swaps the wheels for text
 * fields, and that typed values are clamped. picker() sets the picker as content and lays it out
 * at 1080 px wide so the wheels have a size. tapMiddle depends on that size to hit a wheel's
 * centre. hideEdit() is called last to turn the typed values back into the selection.
 */
package com.valdavia.weatherlibrary.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.databinding.WeatherNotifyTimePickerBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The notification time picker in both clock modes: the wheels hold the stored time, a tap on a
 * wheel's middle switches to typed input, and typed values are clamped to the clock's range.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherNotifyTimePickerTest {

    /**
     * Without measure and layout the wheels would be 0 by 0, and tapMiddle would touch at (0, 0)
     * instead of the middle.
     */
    private static WeatherNotifyTimePicker picker(Activity activity) {
        WeatherNotifyTimePicker picker = new WeatherNotifyTimePicker(activity, null);
        activity.setContentView(picker);
        picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        picker.layout(0, 0, 1080, picker.getMeasuredHeight());
        return picker;
    }

    /**
     * A press and release 50 ms apart at the same centre point, so the wheel sees a tap and no
     * drag.
     */
    private static void tapMiddle(View wheel) {
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void twelveHourWheelsKeepTheTimeAndTypedHoursAreClamped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the picker is constructed, so it builds in 12-hour mode with an AM/PM wheel.
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "12");
        WeatherNotifyTimePicker picker = picker(activity);
        WeatherNotifyTimePickerBinding b = picker.binding;

        // 15:05 shows as hour 3 with PM, while getSelectedHour stays on the 24-hour clock.
        picker.setTime(15, 5);
        assertEquals(15, picker.getSelectedHour());
        assertEquals(5, picker.getSelectedMinute());
        assertEquals("3", b.wpHour.getCurrentItem());
        assertEquals(activity.getString(R.string.weatherlib_detail_time_pm_text), b.wpAmPm.getCurrentItem());
        // Midnight shows as 12 on the hour wheel yet reads back as 0.
        picker.setTime(0, 0);
        assertEquals(0, picker.getSelectedHour());
        assertEquals("12", b.wpHour.getCurrentItem());
        picker.setTime(12, 30);
        assertEquals(12, picker.getSelectedHour());

        tapMiddle(b.wpHour);
        assertEquals(View.VISIBLE, b.etHour.getVisibility());
        assertEquals(View.GONE, b.wpHour.getVisibility());
        // 30 is past the 12-hour maximum, so the text is replaced with 12.
        b.etHour.setText("30");
        assertEquals("12", b.etHour.getText().toString());
        // PM is still selected from 12:30, so typing 9 reads back as 21 after hideEdit.
        b.etHour.setText("9");
        // 75 is past 59, so the minute text is clamped to 59.
        b.etMinute.setText("75");
        assertEquals("59", b.etMinute.getText().toString());
        picker.hideEdit();
        assertEquals(View.VISIBLE, b.wpHour.getVisibility());
        assertEquals(21, picker.getSelectedHour());
        assertEquals(59, picker.getSelectedMinute());
    }

    @Test
    public void twentyFourHourWheelsHaveNoAmPm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "24");
        WeatherNotifyTimePicker picker = picker(activity);
        WeatherNotifyTimePickerBinding b = picker.binding;
        // In 24-hour mode the AM/PM wheel is hidden and the hour wheel shows 0 to 23 directly.
        assertEquals(View.GONE, b.wpAmPm.getVisibility());
        picker.setTime(23, 45);
        assertEquals("23", b.wpHour.getCurrentItem());
        assertEquals(23, picker.getSelectedHour());

        // Tapping the minute wheel also opens the hour field for typing, which the next lines use.
        tapMiddle(b.wpMinute);
        // 30 is past the 24-hour maximum, so the text becomes 23.
        b.etHour.setText("30");
        assertEquals("23", b.etHour.getText().toString());
        b.etHour.setText("7");
        picker.hideEdit();
        assertEquals(7, picker.getSelectedHour());
        // Only the hour was typed, so the minute keeps the 45 set earlier.
        assertEquals(45, picker.getSelectedMinute());
    }
}
