/*
 * Checks WeatherUtil.convertWeatherUnit for each unit choice. setUnits stores a custom unit group
 * with temperature, speed and pressure units in WeatherSettingDatabase. convert then passes a type
 * and a raw value and reads the result as an int. Type 0 takes temperatures, 1 speeds and 4
 * pressures, as the traced values below show. setUp forgets the WeatherSettingDatabase instance so
 * each test starts from its own stored setting.
 */
package com.valdavia.weatherlibrary;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase;
import com.valdavia.weatherlibrary.util.WeatherUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.lantatix.test.TestSingletons;


/**
 * Weather values are shown in the units chosen in the unit setting: temperature, wind speed and
 * pressure convert from the server's °C, m/s and hPa.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherUnitConversionTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSingletons.forget(WeatherSettingDatabase.class);
        app = RuntimeEnvironment.getApplication();
    }

    private void setUnits(int temperature, int speed, int pressure) {
        ContentValues values = new ContentValues();
        // The group is set to custom alongside the three units, and each unit is stored as the
        // text of its string resource read through app.getString.
        values.put("unitGroup", WeatherSettingDatabase.UNIT_GROUP_CUSTOM);
        values.put("temperatureUnit", app.getString(temperature));
        values.put("speedUnit", app.getString(speed));
        values.put("atmosphericPressureUnit", app.getString(pressure));
        WeatherSettingDatabase.getInstance(app).insertWeatherUnitSetting(values);
    }

    private int convert(int type, float value) {
        // intValue alone would truncate 29.92 to 29, yet pressure in inches reads 30, so
        // convertWeatherUnit rounds before the value is returned.
        return WeatherUtil.getInstance().convertWeatherUnit(app, type, value).intValue();
    }

    @Test
    public void convertsToTheChosenUnits() {
        // With °C, m/s and hPa chosen, values keep their server units and are only rounded:
        // 1013.25 becomes 1013.
        setUnits(R.string.weatherlib_unit_setting_celsius, R.string.weatherlib_unit_setting_mps, R.string.weatherlib_unit_setting_hectopascal);
        // A negative half rounds away from zero.
        assertEquals(-3, convert(0, -2.5f));
        assertEquals(10, convert(1, 10f));
        assertEquals(1013, convert(4, 1013.25f));

        setUnits(R.string.weatherlib_unit_setting_fahrenheit, R.string.weatherlib_unit_setting_kts, R.string.weatherlib_unit_setting_inch);
        // 20 × 9 / 5 + 32 = 68 °F.
        assertEquals(68, convert(0, 20f));
        assertEquals(27, convert(0, -2.5f));
        // 10 m/s × 3600 / 1852 ≈ 19.44 knots, rounded to 19.
        assertEquals(19, convert(1, 10f));
        // 1013.25 hPa ≈ 29.92 inHg, rounded to 30.
        assertEquals(30, convert(4, 1013.25f));

        setUnits(R.string.weatherlib_unit_setting_fahrenheit, R.string.weatherlib_unit_setting_kph, R.string.weatherlib_unit_setting_mmhg);
        // 10 m/s × 3.6 = 36 km/h.
        assertEquals(36, convert(1, 10f));
        // 1013.25 hPa × 0.750062 ≈ 760.0 mmHg.
        assertEquals(760, convert(4, 1013.25f));
    }
}
