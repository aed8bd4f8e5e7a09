/*
 * Watches the hour edit field. While the text changes, it clamps the typed number to the picker's
 * range, and after each change it pushes the text to the hour wheel. The picker's 24-hour mode
 * picks the upper bound, 23 or 12.
 */
package com.valdavia.weatherlibrary.view

import android.text.Editable
import android.text.TextWatcher
import com.lantatix.fineadscreensdk.databinding.WeatherNotifyTimePickerBinding
import com.lantatix.util.LogUtil

class HourTextWatcher(private val binding: WeatherNotifyTimePickerBinding, private val notifyTimePicker: WeatherNotifyTimePicker): TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!s.isNullOrBlank()) {
            val hour = s.toString()
            try {
                val value = hour.toInt()
                if (value < 0) {
                    // Rewriting the text from inside onTextChanged fires this watcher again, but
                    // the clamped value is in range, so the second pass changes nothing; the
                    // cursor is moved to the end of the text.
                    binding.etHour.setText(0.toString())
                    binding.etHour.setSelection(0.toString().length)
                } else if (notifyTimePicker.is24HoursMode()) {
                    if (value > 23) {
                        binding.etHour.setText(23.toString())
                        binding.etHour.setSelection(23.toString().length)
                    }
                } else {
                    // In 12-hour mode, typing 15 becomes 12.
                    if (value > 12) {
                        binding.etHour.setText(12.toString())
                        binding.etHour.setSelection(12.toString().length)
                    }
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (!s.isNullOrBlank()) {
            try {
                binding.wpHour.setValue(s.toString())
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }
}
