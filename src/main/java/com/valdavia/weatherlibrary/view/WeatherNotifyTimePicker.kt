/*
 * Time-of-day picker view with hour and minute wheels, plus an AM/PM wheel in 12-hour mode, whose
 * hour and minute wheels can be swapped for edit fields. The device's 24-hour setting, read once,
 * picks the hour adapter and whether AM/PM shows. Tapping a wheel's middle calls showEdit, whose
 * watchers clamp input and copy it to the wheels; hideEdit restores the wheels and commits the
 * typed text. selectedHour and setTime convert between the wheel display and a 0 to 23 hour.
 */
package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextWatcher
import android.text.format.DateFormat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.WeatherNotifyTimePickerBinding
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.util.KeyboardUtils
import java.util.Calendar

@SuppressLint("PrivateApi")
class WeatherNotifyTimePicker(context: Context, attr: AttributeSet? = null) : FrameLayout(context, attr) {
    lateinit var binding: WeatherNotifyTimePickerBinding
    /**
     * Read only at construction, so a later change to the system setting does not rebuild an
     * existing view's wheels.
     */
    private val is24HoursMode = android.text.format.DateFormat.is24HourFormat(context)
    /**
     * Kept so showEdit can detach the previous watchers before attaching new ones.
     */
    private var hourWatcher: TextWatcher? = null
    private var minuteWatcher: TextWatcher? = null

    init {
        binding = WeatherNotifyTimePickerBinding.inflate(LayoutInflater.from(context))

        // Clears any children before adding the inflated root, which was inflated without a
        // parent.
        removeAllViews()
        binding.run {
            if (is24HoursMode) {
                wpAmPm.visibility = View.GONE
                wpHour.maxValue = 23
                wpHour.setAdapter(HourAdapter())
            } else {
                wpAmPm.setAdapter(AmPmAdapter(context))
                wpHour.setAdapter(TwelveHourAdapter())
            }
            wpMinute.setAdapter(MinuteAdapter())
            addView(root)

            val calendar = Calendar.getInstance()
            val curHour = if (is24HoursMode) calendar.get(Calendar.HOUR_OF_DAY) else calendar.get(Calendar.HOUR)
            if (is24HoursMode) {
                binding.wpHour.setValue(wpHour.getValue(curHour))
            } else {
                binding.wpAmPm.setValue(wpAmPm.getValue(calendar.get(Calendar.AM_PM)))
                // The 12-hour wheel lists 1..12 at positions 0..11, so hour 0 (12 o'clock) is the last position
                when {
                    curHour == 0 -> binding.wpHour.setValue(wpHour.getValue(11))
                    else -> binding.wpHour.setValue(wpHour.getValue(curHour - 1))
                }
            }
            binding.wpMinute.setValue(binding.wpMinute.getValue(calendar.get(Calendar.MINUTE)))

            binding.wpHour.setOnMidClickListener {
                showEdit(true)
            }

            binding.wpMinute.setOnMidClickListener {
                showEdit(false)
            }
        }
    }

    fun is24HoursMode() = is24HoursMode

    /**
     * Turns the 12-hour display back into 0 to 23: 12 AM gives 0, 12 PM gives 12, 3 PM gives 15;
     * any label other than AM counts as PM.
     */
    val selectedHour: Int get() = if (is24HoursMode) {
        binding.wpHour.currentItem.toString().toInt()
    } else {
        var selHour = binding.wpHour.currentItem.toString().toInt()
        when (binding.wpAmPm.currentItem) {
            context.getString(R.string.weatherlib_detail_time_am_text) -> if (selHour == 12) 0 else selHour
            else -> if (selHour == 12) selHour else selHour + 12
        }
    }

    val selectedMinute: Int get() = binding.wpMinute.currentItem.toString().toInt()

    fun setTime(hour: Int, minute: Int) {
        if (is24HoursMode) {
            binding.wpHour.setValue(binding.wpHour.getValue(hour))
        } else {
            // Maps a 0 to 23 hour to a 12-hour wheel position: 15 gives 15 % 12 - 1 = 2, shown as
            // 3; 0 and 12 both give position 11, shown as 12.
            val tempHour = if (hour == 0 || hour == 12) 11 else hour % 12 - 1
            when {
                // Hours 12 to 23 select PM (position 1); lower hours select AM.
                hour >= 12 -> binding.wpAmPm.setValue(binding.wpAmPm.getValue(1))
                else -> binding.wpAmPm.setValue(binding.wpAmPm.getValue(0))
            }
            binding.wpHour.setValue(binding.wpHour.getValue(tempHour))
        }
        binding.wpMinute.setValue(binding.wpMinute.getValue(minute))
    }

    fun showEdit(isHour: Boolean) {
        val binding = this.binding
        // Shrinks the colon text while the edit fields are shown; hideEdit sets it back to 58sp.
        binding.tvColons.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42f)
        binding.wpHour.visibility = View.GONE
        binding.wpMinute.visibility = View.GONE
        binding.etHour.visibility = View.VISIBLE
        binding.etMinute.visibility = View.VISIBLE

        // Detaching the old watchers first stops the setText calls below from firing them and
        // keeps watchers from piling up over repeated calls.
        hourWatcher?.let { binding.etHour.removeTextChangedListener(it) }
        minuteWatcher?.let { binding.etMinute.removeTextChangedListener(it) }

        binding.etHour.setText(binding.wpHour.currentItem)
        binding.etMinute.setText(binding.wpMinute.currentItem)

        binding.etHour.setSelectAllOnFocus(true)
        binding.etMinute.setSelectAllOnFocus(true)

        // Watchers are attached only after the fields are filled, so the initial text is not
        // clamped or pushed back to the wheels.
        hourWatcher = HourTextWatcher(binding, this).also { binding.etHour.addTextChangedListener(it) }
        minuteWatcher = MinuteTextWatcher(binding).also { binding.etMinute.addTextChangedListener(it) }

        if (isHour) {
            binding.etHour.requestFocusFromTouch()
            KeyboardUtils.showKeyboard(context, binding.etHour)
        } else {
            binding.etMinute.requestFocusFromTouch()
            KeyboardUtils.showKeyboard(context, binding.etMinute)
        }
    }

    fun hideEdit() {
        val binding = this.binding
        try {
            // isShown is false when the field or any ancestor is not visible, so calling this
            // while the wheels are showing does nothing.
            if (!binding.etHour.isShown && !binding.etMinute.isShown) {
                return
            }
            binding.tvColons.setTextSize(TypedValue.COMPLEX_UNIT_SP, 58f)
            binding.wpHour.visibility = View.VISIBLE
            binding.wpMinute.visibility = View.VISIBLE
            binding.etHour.visibility = View.GONE
            binding.etMinute.visibility = View.GONE

            val h = binding.etHour.text.toString()
            val m = binding.etMinute.text.toString()
            // An empty field leaves that wheel's value unchanged.
            if (h.isNotEmpty()) {
                binding.wpHour.setValue(h)
            }
            if (m.isNotEmpty()) {
                binding.wpMinute.setValue(m)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
