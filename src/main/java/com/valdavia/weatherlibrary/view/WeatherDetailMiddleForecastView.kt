/*
 * Builds a mid-term forecast card from the midTermForecasts JSON of a WeatherDetailData. init
 * formats the base time, decodes the "forecasts" array into ForecastDay items with Gson, and for
 * each item calls buildForecastDate for its date labels and createForecastView for an inflated
 * row. Every row binding is collected in dayViews, which a one-shot global layout listener reads
 * to give all rows equal date and temperature column widths. init stores timeZoneId and
 * reversedOrder before any row is built, and both helpers read them, so init has to run first.
 */
package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.MiddleForecastBinding
import com.lantatix.fineadscreensdk.databinding.MiddleForecastItemBinding
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.UserDatabase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.data.ForecastDay
import com.valdavia.weatherlibrary.util.JsonHelper
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * 중기예보 view
 *
 */
class WeatherDetailMiddleForecastView(
    context: Context, attrs: AttributeSet?
) : WeatherCommonCardView(context, attrs) {

    /**
     * Supplies colors by key name for weekend labels and temperature text.
     */
    private val themeHelper: ThemeColorProvider = ThemeColorProvider.getInstance(context)
    /**
     * Assigned only in init, after the empty-data check, so reading it before a successful init
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: MiddleForecastBinding
    /**
     * Holds every row binding made by createForecastView; init clears it before building rows and
     * the layout listener measures it.
     */
    private val dayViews = ArrayList<MiddleForecastItemBinding>()
    /**
     * Set by init; buildForecastDate compares it, ignoring case, with the device's default zone
     * id.
     */
    private var timeZoneId: String? = null
    /**
     * Set from init's reversed flag; it decides whether the AM/PM labels get text and which
     * temperature view receives which value.
     */
    private var reversedOrder = false

    /**
     * Inflates one row and fills its labels, icons, precipitation and temperatures. An exception
     * while filling is logged, and the row is still added to dayViews and returned, so a partly
     * filled row can still be shown.
     */
    private fun createForecastView(
        data: ForecastDateInfo,
        item: ForecastDay,
        isInfoShow: Boolean
    ): View {
        val itemBinding = MiddleForecastItemBinding.inflate(LayoutInflater.from(context))
        try {
            // Only the first row gets true here; in reversed order the labels become visible but
            // keep their text from the layout.
            if (isInfoShow) {
                itemBinding.tvMiddleForecastAmText.isVisible = true
                if (!reversedOrder) {
                    itemBinding.tvMiddleForecastAmText.text = context.getString(R.string.weatherlib_detail_time_day_text)
                }
                itemBinding.tvMiddleForecastPmText.isVisible = true
                if (!reversedOrder) {
                    itemBinding.tvMiddleForecastPmText.text = context.getString(R.string.weatherlib_detail_time_night_text)
                }
            }

            // The weekend check compares against the same string resources buildForecastDate uses,
            // so Sunday and Saturday are recognised only through those exact strings.
            if (!TextUtils.isEmpty(data.dayOfWeek)) {

                itemBinding.tvMiddleForecastDayofweek.text = data.dayOfWeek
                if (context.getString(R.string.weatherlib_day_of_week_sun) == data.dayOfWeek) {
                    itemBinding.tvMiddleForecastDayofweek.setTextColor(themeHelper.getModeColor("weatherlib_week_sun_text"))
                    itemBinding.tvMiddleForecastDate.setTextColor(themeHelper.getModeColor("weatherlib_week_sun_day_text"))
                } else if (context.getString(R.string.weatherlib_day_of_week_sat) == data.dayOfWeek) {
                    itemBinding.tvMiddleForecastDayofweek.setTextColor(themeHelper.getModeColor("weatherlib_week_sat_text"))
                    itemBinding.tvMiddleForecastDate.setTextColor(themeHelper.getModeColor("weatherlib_week_sat_day_text"))
                }
            }

            // Date label priority is the today/tomorrow word, then the locale-formatted month and
            // day, then "month.day", for example "3.07".
            if (!data.todayOrTomorrow.isNullOrEmpty()) {
                itemBinding.tvMiddleForecastDate.text = data.todayOrTomorrow
            } else if (!data.monthAndDayDate.isNullOrEmpty()) {
                itemBinding.tvMiddleForecastDate.text = data.monthAndDayDate
            } else if (!data.month.isNullOrEmpty() && !data.day.isNullOrEmpty()) {
                itemBinding.tvMiddleForecastDate.text = "${data.month}.${data.day}"
            }

            val amWeatherIconNumber = item.weatherIconAm
            val pmWeatherIconNumber = item.weatherIconPm
            // The dark-theme flag is read from UserDatabase for every row and passed to both icon
            // lookups.
            val darkTheme = UserDatabase.getDatabase(context).isDarkTheme
            // Both icons are looked up as day icons with lunAge -1; only the weather code differs.
            itemBinding.ivMiddleForecastAm.setImageDrawable(
                ContextCompat.getDrawable(
                    context, weatherUtil.getSkyImageResInt(
                        context = context,
                        isScreen = false,
                        isWeekIcon = true,
                        isNight = false,
                        weatherStateCode = amWeatherIconNumber,
                        lunAge = -1,
                        isDarkTheme = darkTheme
                    )
                )
            )

            val pmResId = if (reversedOrder) {
                ContextCompat.getDrawable(
                    context, weatherUtil.getSkyImageResInt(
                        context = context,
                        isScreen = false,
                        isWeekIcon = true,
                        isNight = false,
                        weatherStateCode = pmWeatherIconNumber,
                        lunAge = -1,
                        isDarkTheme = darkTheme
                    )
                )
            } else {
                ContextCompat.getDrawable(
                    context, weatherUtil.getSkyImageResInt(
                        context = context,
                        isScreen = false,
                        isWeekIcon = true,
                        isNight = false,
                        weatherStateCode = pmWeatherIconNumber,
                        lunAge = -1,
                        isDarkTheme = darkTheme
                    )
                )
            }
            // getDrawable can return null, in which case the PM icon keeps whatever the layout
            // set.
            pmResId?.let {
                itemBinding.ivMiddleForecastPm.setImageDrawable(it)
            }

            val amPrecipitationProbability = item.precipitationProbabilityAm
            val pmPrecipitationProbability = item.precipitationProbabilityPm
            // The percentage is shown when the probability is at least 60 or the AM icon code is
            // one of the listed codes. For example, 30% with code 8 shows as "30" through the
            // percent format string, while 30% with code 1 leaves the view at its layout
            // visibility.
            if (amPrecipitationProbability >= 60 || amWeatherIconNumber == 8 || amWeatherIconNumber == 13 ||
                amWeatherIconNumber == 9 || amWeatherIconNumber == 14 || amWeatherIconNumber == 10 || amWeatherIconNumber == 15 ||
                amWeatherIconNumber == 5 || amWeatherIconNumber == 24 || amWeatherIconNumber == 6 || amWeatherIconNumber == 25 ||
                amWeatherIconNumber == 7 || amWeatherIconNumber == 26 || amWeatherIconNumber == 17 || amWeatherIconNumber == 22
            ) {
                itemBinding.tvMiddleForecastAmPrecipitationProbability.isVisible = true
                itemBinding.tvMiddleForecastAmPrecipitationProbability.text = String.format(
                    Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), amPrecipitationProbability
                )
            }

            // Same rule as the AM check, applied to the PM probability and icon code.
            if (pmPrecipitationProbability >= 60 || pmWeatherIconNumber == 8 || pmWeatherIconNumber == 13 || pmWeatherIconNumber == 9 ||
                pmWeatherIconNumber == 14 || pmWeatherIconNumber == 10 || pmWeatherIconNumber == 15 || pmWeatherIconNumber == 5 ||
                pmWeatherIconNumber == 24 || pmWeatherIconNumber == 6 || pmWeatherIconNumber == 25 || pmWeatherIconNumber == 7 ||
                pmWeatherIconNumber == 26 || pmWeatherIconNumber == 17 || pmWeatherIconNumber == 22
            ) {
                itemBinding.tvMiddleForecastPmPrecipitationProbability.isVisible = true
                itemBinding.tvMiddleForecastPmPrecipitationProbability.text = String.format(
                    Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), pmPrecipitationProbability
                )
            }

            // Values of -100 or lower count as missing: -100f shows the null text, while -99.5 is
            // converted through convertWeatherUnitText with unit argument 0.
            val minTemperature = item.minTemperature
            val maxTemperature = item.maxTemperature
            if (-100f >= minTemperature)
                itemBinding.tvMiddleForecastMinTemp.text = context.getString(R.string.weatherlib_null_text)
            else {
                val cMinTemp = weatherUtil.convertWeatherUnitText(
                    context, 0, minTemperature
                )
                // In reversed order each value goes to its own view. Otherwise the min text lands
                // in the MaxTemp view with the day-text color and the max text in the MinTemp view
                // with the title color, so each color follows the value rather than the view.
                if (reversedOrder) {
                    itemBinding.tvMiddleForecastMinTemp.text = cMinTemp
                    itemBinding.tvMiddleForecastMinTemp.setTextColor(themeHelper.getModeColor("weatherlib_week_day_text"))
                } else {
                    itemBinding.tvMiddleForecastMaxTemp.text = cMinTemp
                    itemBinding.tvMiddleForecastMaxTemp.setTextColor(themeHelper.getModeColor("weatherlib_week_day_text"))
                }
            }
            if (-100f >= maxTemperature)
                itemBinding.tvMiddleForecastMaxTemp.text = context.getString(R.string.weatherlib_null_text)
            else {
                val cMaxTemp = weatherUtil.convertWeatherUnitText(
                    context, 0, maxTemperature
                )
                if (reversedOrder) {
                    itemBinding.tvMiddleForecastMaxTemp.text = cMaxTemp
                    itemBinding.tvMiddleForecastMaxTemp.setTextColor(themeHelper.getModeColor("weatherlib_box_title_text"))
                } else {
                    itemBinding.tvMiddleForecastMinTemp.text = cMaxTemp
                    itemBinding.tvMiddleForecastMinTemp.setTextColor(themeHelper.getModeColor("weatherlib_box_title_text"))
                }
            }
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }
        // Added after the try block, so every inflated row takes part in the width alignment.
        dayViews.add(itemBinding)
        return itemBinding.root
    }

    /**
     * Derives the labels for one forecast date relative to the current time. It sets either
     * todayOrTomorrow or the three numeric fields, and the weekday in every case.
     */
    private fun buildForecastDate(date: Date): ForecastDateInfo {
        var month: String? = null
        var day: String? = null
        var dayOfWeek: String? = null
        var todayOrTomorrow: String? = null
        var monthAndDayDate: String? = null

        var timeZoneDifferent = false
        val currentTime = Calendar.getInstance()
        // Flags a difference only when a non-empty zone id differs from the device default zone
        // id, ignoring case.
        if (!TextUtils.isEmpty(timeZoneId) && !currentTime.timeZone.id.equals(timeZoneId, true)) {
            timeZoneDifferent = true
        }

        // The clone keeps the device's default zone, so the target's fields are read in that zone.
        val targetTime = currentTime.clone() as Calendar
        targetTime.time = date

        val forecastDateFormat = "Mdd"
        // Adapts the "Mdd" skeleton to the locale's field order and separators.
        val sbBestDateTimePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), forecastDateFormat)
        val converter = weatherUtil.getTimeZoneDateFormat(sbBestDateTimePattern, null)
        // Only the day-of-month fields of the two calendars are compared.
        if (targetTime.get(Calendar.DAY_OF_MONTH) == currentTime.get(Calendar.DAY_OF_MONTH)) {
            // The word for "today" is used only when the zones match and the language is not
            // French, Mongolian, Vietnamese or Russian; otherwise the numeric date is built.
            if (timeZoneDifferent
                || Locale.FRENCH.language == Locale.getDefault().language
                || "mn" == Locale.getDefault().language
                || "vi" == Locale.getDefault().language
                || "ru" == Locale.getDefault().language) {
                monthAndDayDate = converter.format(targetTime.time)
                month = (targetTime.get(Calendar.MONTH) + 1).toString()
                // The day is zero-padded and the month is not, so the 7th of March gives month "3"
                // and day "07".
                day = String.format(Locale.getDefault(), "%02d", targetTime.get(Calendar.DAY_OF_MONTH))
            } else {
                todayOrTomorrow = context.getString(R.string.weatherlib_today)
            }
        } else {
            // Advancing one day makes currentTime "tomorrow"; on the 31st this gives the 1st of
            // the next month, so a target on the 1st matches.
            currentTime.add(Calendar.DAY_OF_MONTH, 1)
            // The word for "tomorrow" is used only for Korean when the zones match; every other
            // case gets the numeric date.
            if (!timeZoneDifferent && Locale.KOREAN.language.equals(Locale.getDefault().language, true) && targetTime.get(
                    Calendar.DAY_OF_MONTH) == currentTime.get(Calendar.DAY_OF_MONTH)) {
                todayOrTomorrow = context.getString(R.string.weatherlib_tomorrow)
            } else {
                monthAndDayDate = converter.format(targetTime.time)
                month = (targetTime.get(Calendar.MONTH) + 1).toString()
                day = String.format(Locale.getDefault(), "%02d", targetTime.get(Calendar.DAY_OF_MONTH))
            }
        }

        // DAY_OF_WEEK is always one of the seven constants, so dayOfWeek is always set.
        when (targetTime[Calendar.DAY_OF_WEEK]) {
            Calendar.SUNDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_sun)
            }
            Calendar.MONDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_mon)
            }
            Calendar.TUESDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_tue)
            }
            Calendar.WEDNESDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_wed)
            }
            Calendar.THURSDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_thu)
            }
            Calendar.FRIDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_fri)
            }
            Calendar.SATURDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_sat)
            }
        }
        return ForecastDateInfo(month, day, dayOfWeek, todayOrTomorrow, monthAndDayDate)
    }

    /**
     * Builds the whole card. If midTermForecasts is null or empty JSON it returns at once, leaving
     * the current content and an unassigned binding.
     */
    @SuppressLint("SimpleDateFormat")
    fun init(weatherData: WeatherDetailData, timeZoneId: String?, reversed: Boolean) {
        val midTermForecasts = weatherData.midTermForecasts
        if (midTermForecasts == null
            || JsonHelper.getInstance().isJsonEmpty(midTermForecasts)){
            return
        }

        // A fresh binding is inflated on every call, and the old content is replaced only at the
        // end, through removeAllViews.
        binding = MiddleForecastBinding.inflate(LayoutInflater.from(context))
        this.timeZoneId = timeZoneId
        this.reversedOrder = reversed
        // baseTime is expected as twelve digits: year, month, day, hour and minute.
        val baseTime = JsonHelper.getInstance().getAsString(midTermForecasts, "baseTime")
        try {
            val converter = weatherUtil.getTimeZoneDateFormat("yyyyMMddHHmm", null)
            val date: Date? = converter.parse(baseTime)
            // The displayed pattern follows the device's 12/24-hour setting.
            val daysFormat = if (DateFormat.is24HourFormat(context)) {
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy.MM.dd HH:mm")
            } else {
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy.MM.dd a h:mm")
            }
            val baseTimeConverter = weatherUtil.getTimeZoneDateFormat(daysFormat, null)
            date?.let {
                binding.tvMiddleForecastBaseTime.text = baseTimeConverter.format(date)
            }
        } catch (e: ParseException) {
            // On a parse failure the base-time text keeps its layout default, and the rows are
            // still built.
            LogUtil.printStackTrace(e)
        }

        val asJsonArray = JsonHelper.getInstance().getAsJsonArray(midTermForecasts, "forecasts")
        if (asJsonArray != null && asJsonArray.size() > 0) {
            // The anonymous TypeToken keeps the generic ArrayList<ForecastDay> type, so Gson can
            // decode the array elements.
            val result = Gson().fromJson<ArrayList<ForecastDay>>(asJsonArray, object : TypeToken<ArrayList<ForecastDay>>() {}.type)
            result?.let {
                // Clearing dayViews means the alignment measures only the rows from this call; the
                // container belongs to the new binding and starts empty.
                dayViews.clear()
                for ((i, item) in it.withIndex()) {
                    val converter = weatherUtil.getTimeZoneDateFormat("yyyyMMdd", null)
                    try {
                        // fcstDate is parsed as yyyyMMdd, and an item whose date fails to parse is
                        // logged and left out entirely.
                        val date = converter.parse(item.fcstDate)
                        val infoShow = buildForecastDate(date)
                        val isInfoShow = i == 0
                        if (i == 0) {
                            // For the first row, the card-level min and max replace the item's
                            // values when they are above -100, rounded, so 3.6 becomes 4.0.
                            if (-100f < weatherData.minTemp) {
                                item.minTemperature = weatherData.minTemp.roundToInt().toFloat()
                            }
                            if (-100f < weatherData.maxTemp) {
                                item.maxTemperature = weatherData.maxTemp.roundToInt().toFloat()
                            }
                        }
                        binding.llMiddleForecastContainer.addView(createForecastView(infoShow, item, isInfoShow))
                    } catch (e: ParseException) {
                        LogUtil.printStackTrace(e)
                    }
                }
                // Align date and temperature column widths across all rows once laid out
                binding.llMiddleForecastContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    // Runs after the rows are measured, because widths are zero before the first
                    // layout pass.
                    override fun onGlobalLayout() {
                        // Removed first so it runs once; setting layout params below triggers
                        // another layout, which would otherwise call it again.
                        binding.llMiddleForecastContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        var maxWidthDay = 0
                        var maxWidthTemp = 0

                        // Finds the widest date and temperature containers; for widths 80, 96 and
                        // 88 the value 96 is applied to every row.
                        for (v in dayViews) {
                            try {
                                maxWidthDay = max(maxWidthDay, v.llDateContainer.width)
                                maxWidthTemp = max(maxWidthTemp, v.llTempContainer.width)
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                        }

                        for (v in dayViews) {
                            try {
                                val dayParams = v.llDateContainer.layoutParams as ConstraintLayout.LayoutParams
                                dayParams.width = maxWidthDay
                                v.llDateContainer.layoutParams = dayParams
                                val tempParams = v.llTempContainer.layoutParams as ConstraintLayout.LayoutParams
                                tempParams.width = maxWidthTemp
                                v.llTempContainer.layoutParams = tempParams
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                        }

                        // If the widest date column reaches the left edge of the first row's AM
                        // icon, every date container switches to vertical, stacking weekday and
                        // date.
                        if (dayViews.isNotEmpty() && maxWidthDay >= dayViews[0].ivMiddleForecastAm.left) {
                            for (v in dayViews) {
                                v.llDateContainer.orientation = LinearLayout.VERTICAL
                            }
                        }
                    }
                })
            }

            // The typeface is applied and this card's children are replaced only when the
            // forecasts array is non-empty.
            GraphicsUtil.setTypepace(binding.root)
            removeAllViews()
            addView(binding.root)
        }
    }

    /**
     * Holds the labels from buildForecastDate. Either todayOrTomorrow or the month, day and
     * monthAndDayDate fields are set, and dayOfWeek is set in every case.
     */
    private class ForecastDateInfo(
        val month: String?,
        val day: String?,
        val dayOfWeek: String?,
        val todayOrTomorrow: String?,
        val monthAndDayDate: String?
    )

}
