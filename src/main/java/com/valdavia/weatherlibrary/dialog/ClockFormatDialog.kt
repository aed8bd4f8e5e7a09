/*
 * Fills the shared choice dialog with two entries and maps them to one stored flag: index 0 is the
 * 24-hour form and index 1 the 12-hour form.
 */
package com.valdavia.weatherlibrary.dialog

import android.app.Activity
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.activity.dialog.SettingChoiceDialog
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase

/**
 * 시간 표시 방식: the weather's times in 24-hour or 12-hour form (WeatherSettingDatabase).
 */
class ClockFormatDialog(activity: Activity) : SettingChoiceDialog(activity) {

    override fun getTitle(): String = mContext.getString(R.string.weatherlib_clock_format)

    override fun getChoices(): List<String> =
        listOf(mContext.getString(R.string.weatherlib_clock_24), mContext.getString(R.string.weatherlib_clock_12))

    override fun getCheckedIndex(): Int = if (WeatherSettingDatabase.getInstance(mContext).is24HourMode()) 0 else 1

    override fun onChoose(index: Int) {
        // The choice is stored as the text "true" or "false"; picking index 0 writes "true", and
        // is24HourMode reading it back checks index 0 again.
        WeatherSettingDatabase.getInstance(mContext).insert24HourMode((index == 0).toString())
    }
}
