/*
 * Maps wheel positions 0 and 1 to the localized AM and PM labels and back; the two lookups must
 * stay mirror images of each other.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import com.lantatix.fineadscreensdk.R

class AmPmAdapter(val context: Context): WheelPickerAdapter() {
    override fun getValue(position: Int): String = when (position) {
        0 -> context.getString(R.string.weatherlib_detail_time_am_text)
        1 -> context.getString(R.string.weatherlib_detail_time_pm_text)
        else -> ""
    }

    override fun getTextWithMaximumLength(): String = context.getString(R.string.weatherlib_detail_time_am_text)
    /**
     * Any text other than the two labels, including an empty string, falls back to position 0
     * (AM).
     */
    override fun getPosition(value: String): Int = when (value) {
        context.getString(R.string.weatherlib_detail_time_am_text) -> 0
        context.getString(R.string.weatherlib_detail_time_pm_text) -> 1
        else -> 0
    }

}
