/*
 * Tests UnitSettingActivity on Robolectric: choosing a unit preset or custom units and saving with
 * Done, and leaving with Back with or without changes. setUp resets the settings singleton and
 * stores a metric unit row, so every test starts from metric. Saved results are read back from
 * WeatherSettingDatabase, and the effect on shown weather is checked by converting 20 °C with
 * WeatherUtil, which reads those stored units.
 */
package com.valdavia.weatherlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.db.UserDatabase;
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase;
import com.valdavia.weatherlibrary.util.WeatherUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.lantatix.test.TestSingletons;


/**
 * The unit settings screen: a preset saved with Done changes the units the weather is shown in;
 * leaving with unsaved changes asks first and keeps the stored units.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitSettingActivityTest {
    private Application app;
    private WeatherSettingDatabase settings;

    @Before
    public void setUp() throws Exception {
        // Only the settings singleton is reset here, since these tests use no places or weather.
        TestSingletons.forget(WeatherSettingDatabase.class);
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // activities ask to dismiss the keyguard; the shadow answers a locked device through the callback
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        settings = WeatherSettingDatabase.getInstance(app);
        // Each unit is stored as its localised resource string, so later assertions compare with
        // the same strings rather than fixed literals.
        ContentValues metric = new ContentValues();
        metric.put("unitGroup", "metric");
        metric.put("temperatureUnit", app.getString(R.string.weatherlib_unit_setting_celsius));
        metric.put("speedUnit", app.getString(R.string.weatherlib_unit_setting_mps));
        metric.put("lengthUnit", app.getString(R.string.weatherlib_unit_setting_millimeter));
        metric.put("distanceUnit", app.getString(R.string.weatherlib_unit_setting_kilometer));
        metric.put("atmosphericPressureUnit", app.getString(R.string.weatherlib_unit_setting_hectopascal));
        settings.insertWeatherUnitSetting(metric);
    }

    private UnitSettingActivity open() {
        // Opening through the static helper and building from the recorded intent gives each open
        // the same launch extras, and each call creates a fresh activity that reloads the stored
        // units.
        UnitSettingActivity.startActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(UnitSettingActivity.class, intent).setup().get();
    }

    /**
     * Converts a Celsius value with the currently stored temperature unit and truncates it: 20
     * gives 20 under metric and 68 (20 × 9 / 5 + 32) under yard-pound.
     */
    private static int temperature(float celsius) {
        return WeatherUtil.getInstance().convertWeatherUnit(RuntimeEnvironment.getApplication(), 0, celsius).intValue();
    }

    @Test
    public void doneSavesThePresetAndTheWeatherIsShownInIt() {
        UnitSettingActivity activity = open();
        assertTrue(activity.binding.radioUnitMetric.isChecked());
        // each preset shows its title over a line of the units it stands for
        assertTrue(activity.binding.radioUnitMetric.getText().toString().matches("미터법\n°C, .*"));
        assertTrue(activity.binding.radioUnitYardPound.getText().toString().matches("야드파운드법\n°F, .*"));
        // the per-unit choices show only for the custom group
        assertEquals(View.GONE, activity.binding.cardUnitItemSelectedContainer.getVisibility());
        assertEquals(20, temperature(20f));

        activity.binding.radioUnitYardPound.performClick();
        activity.binding.finishBtn.getRoot().performClick();
        // Done saves the choice and closes the screen; the stored group becomes "yard_pound" with
        // mph as the speed unit.
        assertTrue(activity.isFinishing());
        assertEquals("yard_pound", settings.getUnitGroup());
        assertEquals(app.getString(R.string.weatherlib_unit_setting_mph), settings.getSpeedUnit());
        assertEquals(68, temperature(20f));

        // custom: the stored units come back checked and one of them is changed
        UnitSettingActivity custom = open();
        custom.binding.radioUnitCustom.performClick();
        assertEquals(View.VISIBLE, custom.binding.cardUnitItemSelectedContainer.getVisibility());
        // With the yard-pound units stored, temperature item 2 is the one checked; clicking item 1
        // switches to Celsius, as the saved temperature unit then shows.
        assertTrue(custom.binding.radioUnitTemperatureItem2.isChecked());
        custom.binding.radioUnitTemperatureItem1.performClick();
        custom.binding.finishBtn.getRoot().performClick();
        assertEquals("custom", settings.getUnitGroup());
        assertEquals(app.getString(R.string.weatherlib_unit_setting_celsius), settings.getTemperatureUnit());
        // Only the temperature changed, so the speed stays mph from the earlier save.
        assertEquals(app.getString(R.string.weatherlib_unit_setting_mph), settings.getSpeedUnit());
        assertEquals(20, temperature(20f));
    }

    @Test
    public void backWithChangesAsksAndLeavesTheUnitsAsStored() {
        UnitSettingActivity unchanged = open();
        // With nothing changed, Back closes at once and no dialog is asked for.
        unchanged.binding.btnBack.performClick();
        assertTrue(unchanged.isFinishing());

        UnitSettingActivity activity = open();
        activity.binding.radioUnitYardPound.performClick();
        activity.binding.btnBack.performClick();
        // After a change, Back keeps the screen open and shows a confirmation dialog instead.
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button closes the screen without saving, so the group stays "metric" from
        // setUp.
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("metric", settings.getUnitGroup());
    }
}
