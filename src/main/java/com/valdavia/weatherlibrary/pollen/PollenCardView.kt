/*
 * Fills the card from the today part of a pollen answer and links it to the detail screen for the
 * given place key. The date is parsed as yyyy-MM-dd and shown in the locale's best month-day
 * pattern through weatherUtil.getTimeZoneDateFormat. If parsing fails, the date text is left as it
 * was and the rest is still filled.
 */
package com.valdavia.weatherlibrary.pollen

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import com.lantatix.fineadscreensdk.databinding.PollenItemBinding
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.view.WeatherCommonCardView
import unnamed.PollenDetailResponse
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The pollen card of the weather detail page: today's pollen grade of the place. A tap opens the
 * pollen detail screen.
 */
class PollenCardView(context: Context, attrs: AttributeSet?) : WeatherCommonCardView(context, attrs) {
    val binding: PollenItemBinding = PollenItemBinding.inflate(LayoutInflater.from(context), this, true)

    fun setPollenData(placeKey: String, data: PollenDetailResponse.Data) {
        // The icon and the grade colour follow the dark-theme setting, which is read again on each
        // call.
        val isDark = UserDatabase.getDatabase(context).isDarkTheme()
        val today = data.today
        try {
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(today.fcstDate)
            binding.tvDate.text = weatherUtil.getTimeZoneDateFormat(
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "Mdd"), null).format(date)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        binding.ivIcon.setImageDrawable(weatherUtil.getPollenIcon(context, today.grade, isDark))
        binding.tvGrade.text = today.gradeName
        binding.tvGrade.setTextColor(weatherUtil.getPollenGradeColor(context, today.grade, isDark))
        binding.tvDesc.text = today.desc
        // The listener is replaced, not added, on every call.
        setOnClickListener {
            PollenDetailActivity.startActivity(context, placeKey, null)
        }
    }
}
