/*
 * Builds the small option panels of the vertical weather widget, each in two forms: RemoteViews
 * for a home-screen widget and an inflated View binding for in-app display. There are four panels:
 * current weather with a temperature comparison, PM10/PM2.5 dust grades, a clothing suggestion and
 * an air-quality grade. The weather, clothing and AQI panels read one detail record, loaded lazily
 * for placeKey from PlaceRepository. The dust panel takes its values as arguments instead. Text
 * colors follow isWhiteFont, and every builder logs and returns null rather than throwing when any
 * step fails, including a missing detail record.
 */
package com.valdavia.weatherlibrary.appwidget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.VerticalAqiWidgetOptionBinding
import com.lantatix.fineadscreensdk.databinding.VerticalClothingWidgetOptionBinding
import com.lantatix.fineadscreensdk.databinding.VerticalDustWidgetOptionBinding
import com.lantatix.fineadscreensdk.databinding.VerticalWeatherWidgetOptionBinding
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.util.JsonHelper
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.WeatherUtil

/**
 * isWhiteFont picks dark or light text. backgroundColorType is only read by the clothing panels,
 * where comparing it with 2 gives the boolean passed to getClothesIconId.
 */
class WidgetViewFactory(private val context: Context, private val placeKey: String,
                        private val isWhiteFont: Boolean, private val backgroundColorType: Int) {
    private val repository = PlaceRepository.getInstance(context)
    private val weatherUtil = WeatherUtil.instance
    private val layoutInflater = LayoutInflater.from(context)
    /**
     * First accessed inside a builder's try block. If the repository returns null, the !! throws
     * there and that builder returns null. A failed lazy initializer is not cached, so the next
     * builder call tries the lookup again.
     */
    private val weatherDetail by lazy { repository.getDetailWeatherData(placeKey)!! }

    /**
     * Fills the weather layout with the sky icon, the converted current temperature and a
     * comparison line, then sets the text colors.
     */
    fun getRemoteViewsWeather(): RemoteViews? {
        try {
            val remoteViews = RemoteViews(
                context.packageName,
                R.layout.weatherlib_widget_option_vertical_weather
            )

            val weatherStateCode = weatherDetail.weatherStateCode

            // Holds the drawable resource id for the icon, which getSkyImageResInt picks from the
            // night flag for placeKey, the state code, lunAge and the dark-mode setting.
            val isPrecipitation = weatherUtil.getSkyImageResInt(
                context,
                false,
                true,
                weatherUtil.getIsNight(context, placeKey),
                weatherStateCode,
                weatherDetail.lunAge,
                ThemeColorProvider.getInstance(context).isDarkMode
            )

            remoteViews.setImageViewResource(
                R.id.iv_weather_icon,
                isPrecipitation
            )

            val temperatureText = weatherUtil.convertWeatherUnitText(
                context,
                0,
                weatherDetail.curTemp
            )
            remoteViews.setTextViewText(R.id.tv_temperature, temperatureText)

            var tempCompareText: String
            // A temperatureChange of -100 or lower is not used in any arithmetic and shows the
            // same text as no change.
            if (weatherDetail.temperatureChange <= -100.0f) {
                tempCompareText =
                    context.getString(R.string.weatherlib_temperature_change_text3)
            } else {
                // The current temperature and the earlier one (curTemp minus temperatureChange)
                // are each converted and truncated with toInt before subtracting. So the shown
                // difference is in whole converted units: if they convert to 20.4 and 17.6, the
                // result is 20 - 17 = 3, not 2.8. toInt truncates toward zero, so -0.5 becomes 0.
                val temperatureChange = weatherUtil.convertWeatherUnit(
                    context,
                    0,
                    weatherDetail.curTemp
                )
                    .toInt() -
                        weatherUtil.convertWeatherUnit(
                            context, 0,
                            weatherDetail.curTemp - weatherDetail.temperatureChange
                        )
                            .toInt()

                // Positive differences use text1 with the value, zero uses text3, and negatives
                // use text2 with the absolute value, so the formatted number never carries a minus
                // sign.
                tempCompareText = if (temperatureChange > 0) {
                    context.getString(
                        R.string.weatherlib_temperature_change_text1,
                        temperatureChange
                    )
                } else if (temperatureChange == 0) {
                    context.getString(R.string.weatherlib_temperature_change_text3)
                } else {
                    context.getString(
                        R.string.weatherlib_temperature_change_text2,
                        kotlin.math.abs(temperatureChange)
                    )
                }
            }
            remoteViews.setTextViewText(R.id.tv_temp_compare, tempCompareText)

            if(!isWhiteFont) {
                remoteViews.setTextColor(R.id.tv_temperature, Color.BLACK)
                // parseColor reads #AARRGGBB, so the comparison line is black or white with alpha
                // 0xDE (222 of 255), a little lighter than the fully opaque temperature text.
                remoteViews.setTextColor(R.id.tv_temp_compare, Color.parseColor("#DE000000"))
            } else {
                remoteViews.setTextColor(R.id.tv_temperature, Color.WHITE)
                remoteViews.setTextColor(R.id.tv_temp_compare, Color.parseColor("#DEFFFFFF"))
            }

            return remoteViews
        } catch (e: Exception) {
            // Any failure ends here, including the !! on a missing detail record, and the caller
            // receives null.
            LogUtil.printStackTrace(e)
            return null
        }
    }

    /**
     * Same content and comparison rule as getRemoteViewsWeather, but inflated into a View binding.
     * Text colors change only when isWhiteFont is false; otherwise the inflated layout keeps its
     * own colors.
     */
    fun getContentWeather(): View? {
        try {
            val binding = VerticalWeatherWidgetOptionBinding.inflate(layoutInflater)

            val weatherStateCode = weatherDetail.weatherStateCode

            val isPrecipitation = weatherUtil.getSkyImageResInt(
                context,
                false,
                true,
                weatherUtil.getIsNight(context, placeKey),
                weatherStateCode,
                weatherDetail.lunAge,
                ThemeColorProvider.getInstance(context).isDarkMode
            )

            binding.ivWeatherIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    isPrecipitation
                )
            )

            val temperatureText = weatherUtil.convertWeatherUnitText(
                context,
                0,
                weatherDetail.curTemp
            )
            binding.tvTemperature.text = temperatureText

            val tempCompareText: String =
                if (weatherDetail.temperatureChange <= -100.0f) {
                    context.getString(R.string.weatherlib_temperature_change_text3)
                } else {
                    val temperatureChange = weatherUtil.convertWeatherUnit(
                        context,
                        0,
                        weatherDetail.curTemp
                    )
                        .toInt() -
                            weatherUtil.convertWeatherUnit(
                                context, 0,
                                weatherDetail.curTemp - weatherDetail.temperatureChange
                            )
                                .toInt()

                    if (temperatureChange > 0) {
                        context.getString(
                            R.string.weatherlib_temperature_change_text1,
                            temperatureChange
                        )
                    } else if (temperatureChange == 0) {
                        context.getString(R.string.weatherlib_temperature_change_text3)
                    } else {
                        context.getString(
                            R.string.weatherlib_temperature_change_text2,
                            kotlin.math.abs(temperatureChange)
                        )
                    }
                }
            binding.tvTempCompare.text = tempCompareText

            if(!isWhiteFont) {
                binding.tvTemperature.setTextColor(Color.BLACK)
                binding.tvTempCompare.setTextColor(Color.parseColor("#DE000000"))
            }

            return binding.root
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            return null
        }
    }

    /**
     * Does not touch weatherDetail, so it still builds when no detail record exists for placeKey.
     * WeatherUtil reduces each raw value and grade to one grade, which then selects both the icon
     * and the label.
     */
    fun getRemoteViewsDust(pmValue10: Int, gradePm10: Int, pmValue25: Int, gradePm25: Int, evaluationWHO: Boolean): RemoteViews? {

        try {
            val remoteViews = RemoteViews(context.packageName, R.layout.weatherlib_widget_option_vertical_dust)

            // PM10 and PM2.5 are graded by separate helpers, but both receive the same
            // evaluationWHO, so the two rows always use the same grading choice.
            val pm10Grade = weatherUtil.getDustGradePm10(pmValue10, gradePm10, evaluationWHO)
            val pm25Grade = weatherUtil.getDustGradePm25(pmValue25, gradePm25, evaluationWHO)

            remoteViews.setImageViewResource(
                R.id.iv_icon_pm10,
                weatherUtil.getDustGradeDrawableId(pm10Grade)
            )
            remoteViews.setTextViewText(
                R.id.tv_value_pm10,
                weatherUtil.getDustGradeText(context, pm10Grade)
            )
            remoteViews.setImageViewResource(
                R.id.iv_icon_pm2_5,
                weatherUtil.getDustGradeDrawableId(pm25Grade)
            )
            remoteViews.setTextViewText(
                R.id.tv_value_pm2_5,
                weatherUtil.getDustGradeText(context, pm25Grade)
            )

            // Titles and values of both rows get the same translucent black or white.
            if(!isWhiteFont) {
                remoteViews.setTextColor(R.id.tv_title_pm10, Color.parseColor("#DE000000"))
                remoteViews.setTextColor(R.id.tv_value_pm10,Color.parseColor("#DE000000"))
                remoteViews.setTextColor(R.id.tv_title_pm2_5, Color.parseColor("#DE000000"))
                remoteViews.setTextColor(R.id.tv_value_pm2_5,Color.parseColor("#DE000000"))
            } else {
                remoteViews.setTextColor(R.id.tv_title_pm10, Color.parseColor("#DEFFFFFF"))
                remoteViews.setTextColor(R.id.tv_value_pm10,Color.parseColor("#DEFFFFFF"))
                remoteViews.setTextColor(R.id.tv_title_pm2_5, Color.parseColor("#DEFFFFFF"))
                remoteViews.setTextColor(R.id.tv_value_pm2_5,Color.parseColor("#DEFFFFFF"))
            }

            return remoteViews
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            return null
        }
    }

    /**
     * View counterpart of getRemoteViewsDust. It also needs no detail record, and it recolors the
     * labels only for a non-white font.
     */
    fun getContentDust(pmValue10: Int, gradePm10: Int, pmValue25: Int, gradePm25: Int, evaluationWHO: Boolean): View? {

        try {

            val binding = VerticalDustWidgetOptionBinding.inflate(layoutInflater)

            val pm10Grade = weatherUtil.getDustGradePm10(pmValue10, gradePm10, evaluationWHO)
            val pm25Grade = weatherUtil.getDustGradePm25(pmValue25, gradePm25, evaluationWHO)

            binding.ivIconPm10.setImageDrawable(
                ContextCompat.getDrawable(context,
                    weatherUtil.getDustGradeDrawableId(pm10Grade)
                )
            )
            binding.tvValuePm10.text = weatherUtil.getDustGradeText(
                context,
                pm10Grade
            )
            binding.ivIconPm25.setImageDrawable(
                ContextCompat.getDrawable(context,
                    weatherUtil.getDustGradeDrawableId(pm25Grade)
                )
            )

            binding.tvValuePm25.text = weatherUtil.getDustGradeText(context, pm25Grade)

            if(!isWhiteFont) {
                binding.tvTitlePm10.setTextColor(Color.parseColor("#DE000000"))
                binding.tvValuePm10.setTextColor(Color.parseColor("#DE000000"))
                binding.tvTitlePm25.setTextColor(Color.parseColor("#DE000000"))
                binding.tvValuePm25.setTextColor(Color.parseColor("#DE000000"))
            }

            return binding.root
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            return null
        }
    }

    /**
     * Reads the clothing JSON from the detail record. The icon is set only when representationIcon
     * is present and not blank; otherwise the layout's default image stays.
     */
    fun getRemoteViewsClothing(): RemoteViews? {
        try {
            val remoteViews = RemoteViews(
                context.packageName,
                R.layout.weatherlib_widget_option_vertical_clothing
            )

            val clothingData = weatherDetail.clothing

            val representationIcon = if (clothingData != null) JsonHelper.instance.getAsString(
                clothingData, "representationIcon") else null
            if (representationIcon != null && !representationIcon.isBlank()) {
                // The third argument is true only when backgroundColorType is 2.
                remoteViews.setImageViewResource(
                    R.id.iv_clothes_icon,
                    weatherUtil.getClothesIconId(
                        context,
                        representationIcon,
                        backgroundColorType == 2
                    )
                )
            }

            // The text comes from the "text" field. When clothing is null, null is passed, so the
            // label shows nothing rather than the layout's text.
            remoteViews.setTextViewText(
                R.id.tv_clothes_info, if (clothingData != null) JsonHelper.instance.getAsString(clothingData, "text") else null
            )

            if(!isWhiteFont) {
                remoteViews.setTextColor(R.id.tv_clothes_info, Color.parseColor("#DE000000"))
            } else {
                remoteViews.setTextColor(R.id.tv_clothes_info, Color.parseColor("#DEFFFFFF"))
            }

            return remoteViews
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            return null
        }
    }

    /**
     * View counterpart of getRemoteViewsClothing, with the same blank-icon rule and null text. The
     * color is changed only for a non-white font.
     */
    fun getContentClothing(): View? {
        try {
            val binding = VerticalClothingWidgetOptionBinding.inflate(layoutInflater)

            val clothingData = weatherDetail.clothing
            val representationIcon = if (clothingData != null) JsonHelper.instance.getAsString(
                clothingData, "representationIcon") else null
            if (representationIcon != null && !representationIcon.isBlank()) {
                binding.ivClothesIcon.setImageDrawable(
                    ContextCompat.getDrawable(context,
                        weatherUtil.getClothesIconId(
                            context,
                            representationIcon,
                            backgroundColorType == 2
                        )
                    )
                )
            }

            binding.tvClothesInfo.text = if (clothingData != null) JsonHelper.instance.getAsString(clothingData, "text") else null

            if(!isWhiteFont) {
                binding.tvClothesInfo.setTextColor(Color.parseColor("#DE000000"))
            }

            return binding.root
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            return null
        }
    }

    /**
     * Parses the airQuality JSON with JsonHelper. If the raw data or the parsed result is null,
     * the icon and grade text keep their layout values and only the colors are applied. Otherwise
     * overallPlumeLabsGrade supplies the id for the icon, passed along with true, and the name
     * shown as text.
     */
    fun getRemoteViewsAQI(): RemoteViews? {
        try {
            val remoteViews = RemoteViews(
                context.packageName,
                R.layout.weatherlib_widget_option_vertical_aqi
            )

            val aqi = weatherDetail.airQuality
            if (aqi != null) {
                val airQuality = JsonHelper.instance.getFromAirQuality(aqi)
                if (airQuality != null) {
                    val code = airQuality.overallPlumeLabsGrade.id
                    remoteViews.setImageViewResource(
                        R.id.iv_aqi_icon,
                        weatherUtil.getAqiIconRes(code, true)
                    )
                    remoteViews.setTextViewText(
                        R.id.tv_aqi_grade,
                        airQuality.overallPlumeLabsGrade.name
                    )
                }
            }

            // Colors are applied even when no grade was set, so the title still follows the font
            // choice.
            if(!isWhiteFont) {
                remoteViews.setTextColor(R.id.tv_title_aqi, Color.parseColor("#DE000000"))
                remoteViews.setTextColor(R.id.tv_aqi_grade, Color.parseColor("#DE000000"))
            } else {
                remoteViews.setTextColor(R.id.tv_title_aqi, Color.parseColor("#DEFFFFFF"))
                remoteViews.setTextColor(R.id.tv_aqi_grade, Color.parseColor("#DEFFFFFF"))
            }

            return remoteViews
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            return null
        }
    }

    /**
     * View counterpart of getRemoteViewsAQI with the same null handling. Colors change only for a
     * non-white font.
     */
    fun getContentAQI(): View? {
        try {
            val binding = VerticalAqiWidgetOptionBinding.inflate(layoutInflater)

            val aqi = weatherDetail.airQuality
            if (aqi != null) {
                val airQuality = JsonHelper.instance.getFromAirQuality(aqi)
                if (airQuality != null) {
                    val code = airQuality.overallPlumeLabsGrade.id
                    binding.ivAqiIcon.setImageDrawable(
                        ContextCompat.getDrawable(context,
                            weatherUtil.getAqiIconRes(code, true)
                        )
                    )
                    binding.tvAqiGrade.text = airQuality.overallPlumeLabsGrade.name
                }
            }

            if(!isWhiteFont) {
                binding.tvTitleAqi.setTextColor(Color.parseColor("#DE000000"))
                binding.tvAqiGrade.setTextColor(Color.parseColor("#DE000000"))
            }

            return binding.root
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            return null
        }
    }


}
