/*
 * Inflates its bound layout into the card and fills it from an air quality record. setAQIData gets
 * one colour from the grade id and applies it to the seekbar, its pointer, the value and the grade
 * text.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.lantatix.fineadscreensdk.databinding.ViewWeatherDetailAirQualityBinding
import com.valdavia.weatherlibrary.data.AirQualityDetail.AirQuality
import kotlin.math.floor

class WeatherDetailAirQualityView constructor(context: Context, attrs: AttributeSet?) : WeatherCommonCardView(context, attrs) {

    lateinit var binding : ViewWeatherDetailAirQualityBinding

    init{
        binding = ViewWeatherDetailAirQualityBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
    }

    fun setAQIData(data:AirQuality){

        val aqi = data.overallPlumeLabsIndex
        val grade = data.overallPlumeLabsGrade.id
        val color = weatherUtil.getAqiColor(context, grade)

        // The seekbar tops out at 250, so an index of 312.7 shows as a full bar while the text
        // still reads 312.
        val seekbarAdjustedValue = if (aqi > 250) 250f else aqi.toFloat()
        binding.seekbarAqi.progress = seekbarAdjustedValue
        // Disabled so the bar only displays the value and can't be dragged.
        binding.seekbarAqi.isEnabled = false
        binding.seekbarAqi.circleProgressColor = color
        binding.seekbarAqi.pointerColor = color

        binding.tvAqiValue.setTextColor(color)
        // The value is rounded down before display, so 87.9 shows as 87.
        binding.tvAqiValue.text =  floor(aqi).toInt().toString()

        binding.tvAqiGrade.setTextColor(color)

        val title = data.overallPlumeLabsGrade.name
        val info = data.overallPlumeLabsGrade.desc

        binding.tvAqiGrade.text = title
        binding.tvAqiInfo.text = info
    }
}
