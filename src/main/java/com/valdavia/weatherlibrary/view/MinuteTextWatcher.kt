/*
 * Watches the minute edit field, clamping typed numbers into 0 to 59 as the text changes and then
 * handing the text to the minute wheel.
 */
package com.valdavia.weatherlibrary.view

import android.text.Editable
import android.text.TextWatcher
import com.lantatix.fineadscreensdk.databinding.WeatherNotifyTimePickerBinding
import com.lantatix.util.LogUtil

class MinuteTextWatcher(private val binding: WeatherNotifyTimePickerBinding): TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!s.isNullOrBlank()) {
            val minute = s.toString()
            try {
                // Text that is not an integer, such as a lone "-", throws here and is only logged,
                // leaving the field as typed.
                val value = minute.toInt()
                if (value > 59) {
                    binding.etMinute.setText(59.toString())
                    binding.etMinute.setSelection(59.toString().length)
                } else if (value < 0) {
                    binding.etMinute.setText(0.toString())
                    binding.etMinute.setSelection(0.toString().length)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (!s.isNullOrBlank()) {
            try {
                // Runs after onTextChanged, so it sees already-clamped text; e.g. "75" arrives as
                // "59".
                binding.wpMinute.setValue(s.toString())
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

}
