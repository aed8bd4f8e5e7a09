package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lantatix.finechubsdk.util.overscroll.OverScrollHelper
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.WeatherDetailShortForecastBinding
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.data.ShortForecastGraphData
import com.valdavia.weatherlibrary.data.ShortTermForecast
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.dialog.WindGradePopupDialog
import com.valdavia.weatherlibrary.interfaces.OnHorizontalScrollViewListener
import com.valdavia.weatherlibrary.interfaces.OnShortForecastViewListener
import com.valdavia.weatherlibrary.util.JsonHelper
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.valdavia.weatherlibrary.util.WeatherPreferences
import com.valdavia.weatherlibrary.util.WeatherUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * 상세화면 단기예보뷰
 */
class WeatherDetailShortForecastView(
    context: Context, attrs: AttributeSet? = null
) : WeatherCommonCardView(context, attrs) {
    /**
     * Inflated without a parent; it only joins the hierarchy when init calls addView, so binding
     * views exist before init but are not on screen until then.
     */
    private val binding: WeatherDetailShortForecastBinding = WeatherDetailShortForecastBinding.inflate(LayoutInflater.from(context))

    /**
     * Caller's permission to show the yesterday-comparison hint, set by init; showYesterdayPopup
     * needs both this and the stored preference flag to be true.
     */
    private var showYesterdayPopup = false

    /**
     * Refreshed from the "yesterdayPopupShow" preference each time showYesterdayPopup runs, and
     * read only inside that method.
     */
    private var isYesterdayPopupShown = false

    // 기기 시간대와 지역 시간대가 다른지 여부
    private var isDifferentTimeZone = false

    // 날짜 표시 텍스트
    private var todayDateText: String? = null
    /**
     * Tomorrow's month/day text, set by loadForecast when it meets the midnight slot one day
     * ahead. The scroll listener reads it only when the device and region zones differ.
     */
    private var tomorrowDateText: String? = null
    /**
     * Day-after-tomorrow month/day text, cached by loadForecast from the midnight slot two days
     * ahead. The scroll listener skips the update while it is still null or empty, so the header
     * keeps its previous text.
     */
    private var dayAfterTomorrowDateText: String? = null
    /**
     * Month/day text for three days ahead, cached from the midnight slot with dayDiff 3. Only the
     * LTR scroll branch reads it, and only when it is not empty.
     */
    private var threeDaysLaterDateText: String? = null
    /**
     * Shared preferences that hold the one-time hint flags "windGustPopupShow" and
     * "yesterdayPopupShow". Both default to true when absent.
     */
    private val preferences = WeatherPreferences.getInstance(context).preferences

    /**
     * WeatherUtil singleton, used for unit conversion, icon lookup, hour formatting, RTL checks
     * and zone-aware date formats.
     */
    private val weatherUtil2 = WeatherUtil.getInstance()
    /**
     * lateinit, so loadForecast or setupTabs called before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mWeatherData: WeatherDetailData

    // 단기 예보 상태관리
    private var isNight = false
    /**
     * May be empty. loadForecast then keeps the device's default zone, and isDifferentTimeZone
     * stays false.
     */
    private lateinit var mTimeZoneId: String
    /**
     * Selects the white sunrise and sunset drawables and is passed through getSkyIconRes to the
     * sky icon lookup.
     */
    private var isWhiteTheme = false
    /**
     * Decides whether the minutecast row appears when the weather tab is selected. The wind and
     * humidity tabs always hide the row.
     */
    private var hasMinutecast: Boolean = false

    // 이벤트 전달
    private lateinit var mOnShortForecastViewListener: OnShortForecastViewListener
    /**
     * Sets up the card from scratch and can be called again with new data: the click listeners are
     * replaced, not added, and setupTabs clears the tab selection so the weather tab reloads.
     */
    fun init(
        weatherData: WeatherDetailData,
        isNight: Boolean,
        timeZoneId: String,
        isWhiteTheme: Boolean,
        hasMinutecast: Boolean,
        showYesterdayPopup: Boolean,
        onShortForecastViewListener: OnShortForecastViewListener,
    ) {
        this.mWeatherData = weatherData
        this.isNight = isNight
        this.mTimeZoneId = timeZoneId
        this.isWhiteTheme = isWhiteTheme
        this.hasMinutecast = hasMinutecast
        this.showYesterdayPopup = showYesterdayPopup
        mOnShortForecastViewListener = onShortForecastViewListener
        // The binding root is already a child after an earlier init, and adding a view that still
        // has a parent throws IllegalStateException. Removing every child first lets init be
        // repeated.
        removeAllViews()
        addView(binding.root)
        // setupTabs ends by clicking the weather tab, so the graph is filled before init returns.
        setupTabs()
    }

    /**
     * 탭 설정
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupTabs() {
        LogUtil.e("WEATHER", "WeatherDetailShortForecastView > setTab")
        // With no forecast entries the whole card is hidden and no listener is wired. loadForecast
        // is then not triggered, and the tab buttons stay without handlers.
        if (JsonHelper.getInstance().isJsonEmpty(mWeatherData.shortTermForecasts)) {
            binding.root.visibility = GONE
            return
        }
        binding.root.visibility = VISIBLE
        // True only when a region zone ID is given and differs from the device zone ID, ignoring
        // case. For example, device "Asia/Seoul" and region "America/New_York" give true. Two IDs
        // with equal offsets still count as different here.
        isDifferentTimeZone = (!TextUtils.isEmpty(mTimeZoneId)
                && !Calendar.getInstance().timeZone.id.equals(mTimeZoneId, ignoreCase = true))
        // RTL방향 처리
        if (weatherUtil2.isRtl()) {
            // Starts the scroll at the right end in RTL and at the left end otherwise, so the view
            // opens at the edge where the layout begins.
            binding.hsvShortForecastContainer.fullScroll(View.FOCUS_RIGHT)
        } else {
            binding.hsvShortForecastContainer.fullScroll(View.FOCUS_LEFT)
        }

        // Forwards every touch to the listener and returns false, which leaves the event
        // unconsumed so the scroll view still scrolls.
        binding.hsvShortForecastContainer.setOnTouchListener { view, event ->
            mOnShortForecastViewListener.onScrollViewTouch(view, event)
            false
        }
        // 스크롤 위치에 따라 상단 날짜 텍스트 변경
        binding.hsvShortForecastContainer.setOnScrollViewListener(object : OnHorizontalScrollViewListener {
            // Picks the header's day label from the scroll offset l. RTL tests the right edge of
            // the viewport (l plus width) against the boundaries; LTR tests l plus the graph's
            // yesterday text width. Each branch writes only when the text differs and passes the
            // matching day index 0 to 3 to hideTimeLineDate.
            override fun onScrollChanged(scrollView: HorizontalScrollView?, l: Int, t: Int, oldL: Int, oldT: Int) {
                if (weatherUtil2.isRtl()) {
                    // Example: viewport width 1000 and mTimeLineWidth1 800 at l = 0 give 1000 >
                    // 800, so the today label is chosen. Only when the sum drops to 800 or below
                    // are the later boundaries checked.
                    if (l + binding.hsvShortForecastContainer.width > binding.viewShortForecastGraph.mTimeLineWidth1) {
                        // Korean locale gets a short weekday in parentheses from the device-zone
                        // calendar; other locales get an empty suffix. The suffix is used only on
                        // the same-zone path.
                        val todayDateStr: String = if (Locale.KOREAN.language.equals(Locale.getDefault().language, ignoreCase = true)) "(" + Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()) + ")" else ""

                        // When the zones differ, the header shows the region-zone month/day that
                        // loadForecast formatted, not the localized "today" word.
                        if (isDifferentTimeZone) {
                            if (binding.tvShortForecastDate.text != todayDateText) {
                                binding.tvShortForecastDate.text = todayDateText
                                // Day index 0 is the one this listener sends for today; indexes 1,
                                // 2 and 3 follow for the later labels.
                                binding.viewShortForecastGraph.hideTimeLineDate(0)
                            }
                        } else if (binding.tvShortForecastDate.text != context.getString(R.string.weatherlib_today)) {
                            binding.tvShortForecastDate.text = context.getString(R.string.weatherlib_today) + todayDateStr
                            binding.viewShortForecastGraph.hideTimeLineDate(0)
                        }
                    } else if (l + binding.hsvShortForecastContainer.width > binding.viewShortForecastGraph.mTimeLineWidth2) {
                        // The weekday suffix comes from a fresh calendar moved forward one day of
                        // month, so month and year rollover are handled by Calendar.
                        val tomorrowStr: String = if (Locale.KOREAN.language.equals(Locale.getDefault().language, ignoreCase = true)) "(" + Calendar.getInstance().run {
                            add(Calendar.DAY_OF_MONTH, 1)
                            getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
                        } + ")" else ""
                        if (isDifferentTimeZone) {
                            if (binding.tvShortForecastDate.text != tomorrowDateText) {
                                binding.tvShortForecastDate.text = tomorrowDateText
                                binding.viewShortForecastGraph.hideTimeLineDate(1)
                            }
                        } else if (binding.tvShortForecastDate.text != context.getString(R.string.weatherlib_tomorrow)) {
                            binding.tvShortForecastDate.text = context.getString(R.string.weatherlib_tomorrow) + tomorrowStr
                            binding.viewShortForecastGraph.hideTimeLineDate(1)
                        }
                    } else {
                        // The RTL branch has no three-days-ahead case: everything past the second
                        // boundary shows the day-after-tomorrow label. The localized word plus
                        // weekday is used only for Korean locale in the same zone.
                        if (!isDifferentTimeZone && Locale.KOREAN.language.equals(Locale.getDefault().language, ignoreCase = true)) {
                            if (binding.tvShortForecastDate.text != context.getString(R.string.weatherlib_day_after_tomorrow)) {
                                val threeAfterDateStr: String = "(" + Calendar.getInstance().run {
                                    add(Calendar.DAY_OF_MONTH, 2)
                                    getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
                                } + ")"

                                binding.tvShortForecastDate.text = context.getString(R.string.weatherlib_day_after_tomorrow) + threeAfterDateStr
                                binding.viewShortForecastGraph.hideTimeLineDate(2)
                            }
                        } else if (!TextUtils.isEmpty(dayAfterTomorrowDateText)) {
                            if (binding.tvShortForecastDate.text != dayAfterTomorrowDateText) {
                                binding.tvShortForecastDate.text = dayAfterTomorrowDateText
                                binding.viewShortForecastGraph.hideTimeLineDate(2)
                            }
                        }
                    }
                } else {
                    // Example: yesterday text width 120 and mTimeLineWidth1 900. At l = 700 the
                    // test point is 820 < 900, so today is shown; at l = 800 it is 920, so the
                    // tomorrow test follows.
                    if (l + binding.viewShortForecastGraph.getYesterdayTextWidth() < binding.viewShortForecastGraph.mTimeLineWidth1) {
                        if (isDifferentTimeZone) {
                            if (binding.tvShortForecastDate.text != todayDateText) {
                                binding.tvShortForecastDate.text = todayDateText
                                binding.viewShortForecastGraph.hideTimeLineDate(0)
                            }
                        } else if (binding.tvShortForecastDate.text != context.getString(R.string.weatherlib_today)) {
                            val todayDateStr: String = if (Locale.KOREAN.language.equals(Locale.getDefault().language, ignoreCase = true)) "(" + Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()) + ")" else ""
                            binding.tvShortForecastDate.text = context.getString(R.string.weatherlib_today) + todayDateStr
                            binding.viewShortForecastGraph.hideTimeLineDate(0)
                        }
                    } else if (l + binding.viewShortForecastGraph.getYesterdayTextWidth() < binding.viewShortForecastGraph.mTimeLineWidth2) {
                        if (isDifferentTimeZone) {
                            if (binding.tvShortForecastDate.text != tomorrowDateText) {
                                binding.tvShortForecastDate.text = tomorrowDateText
                                binding.viewShortForecastGraph.hideTimeLineDate(1)
                            }
                        } else if (binding.tvShortForecastDate.text != context.getString(R.string.weatherlib_tomorrow)) {
                            // Same weekday suffix as the RTL tomorrow case, built inline: Korean
                            // locale only, device calendar plus one day.
                            binding.tvShortForecastDate.text = context.getString(R.string.weatherlib_tomorrow) + if (Locale.KOREAN.language.equals(Locale.getDefault().language, ignoreCase = true)) "(" + Calendar.getInstance().run {
                                add(Calendar.DAY_OF_MONTH, 1)
                                getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
                            } + ")" else ""
                            binding.viewShortForecastGraph.hideTimeLineDate(1)
                        }
                    } else {
                        // True only when mTimeLineWidth3 is positive and the test point has
                        // reached it. A width of 0 means there is no third-day boundary, so the
                        // label stays on the day-after-tomorrow text.
                        if (binding.viewShortForecastGraph.mTimeLineWidth3 in 1..(l + binding.viewShortForecastGraph.getYesterdayTextWidth())) {
                            // Korean locale in the same zone shows the localized three-days word
                            // and a weekday from the device calendar moved forward 3 days.
                            if (!isDifferentTimeZone && Locale.KOREAN.language.equals(Locale.getDefault().language, ignoreCase = true)) {
                                if (binding.tvShortForecastDate.text != context.getString(R.string.weatherlib_three_days_from_today)) {
                                    val threeAfterDateStr: String = "(" + Calendar.getInstance().run {
                                        add(Calendar.DAY_OF_MONTH, 3)
                                        getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
                                    } + ")"
                                    binding.tvShortForecastDate.text = context.getString(R.string.weatherlib_three_days_from_today) + threeAfterDateStr
                                    binding.viewShortForecastGraph.hideTimeLineDate(3)
                                }
                            } else {
                                // Differing zones or other locales fall back to the cached
                                // threeDaysLaterDateText, and skip the update while it is empty.
                                if (!TextUtils.isEmpty(threeDaysLaterDateText)) {
                                    if (binding.tvShortForecastDate.text != threeDaysLaterDateText) {
                                        binding.tvShortForecastDate.text = threeDaysLaterDateText
                                        binding.viewShortForecastGraph.hideTimeLineDate(3)
                                    }
                                }
                            }
                        } else {
                            // Below the third boundary, or with no third boundary: this repeats
                            // the RTL day-after-tomorrow choice with index 2.
                            if (!isDifferentTimeZone && Locale.KOREAN.language.equals(Locale.getDefault().language, ignoreCase = true)) {
                                if (binding.tvShortForecastDate.text != context.getString(R.string.weatherlib_day_after_tomorrow)) {
                                    val threeAfterDateStr: String = "(" + Calendar.getInstance().run {
                                        add(Calendar.DAY_OF_MONTH, 2)
                                        getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())
                                    } + ")"
                                    binding.tvShortForecastDate.text = context.getString(R.string.weatherlib_day_after_tomorrow) + threeAfterDateStr
                                    binding.viewShortForecastGraph.hideTimeLineDate(2)
                                }
                            } else {
                                if (!TextUtils.isEmpty(dayAfterTomorrowDateText)) {
                                    if (binding.tvShortForecastDate.text != dayAfterTomorrowDateText) {
                                        binding.tvShortForecastDate.text = dayAfterTomorrowDateText
                                        binding.viewShortForecastGraph.hideTimeLineDate(2)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
        // Clearing the selection first makes the closing performClick pass the not-selected guard,
        // so tab 0 reloads even when init runs again.
        binding.btnShortForecastWeather.isSelected = false
        // Clicking the tab that is already selected does nothing, so the graph is not rebuilt.
        binding.btnShortForecastWeather.setOnClickListener {
            try {
                if (!binding.btnShortForecastWeather.isSelected) {
                    // Logged only when switching away from another tab. The initial programmatic
                    // click finds every tab unselected and logs nothing.
                    if (binding.btnShortForecastWind.isSelected || binding.btnShortForecastHumidity.isSelected) {
                        WeatherAnalyticsLogger(context).writeLog("SELECT_SHORT_TAB_WEATHER")
                    }
                    // Every tab handler sets its own label bold and selected, shows its own
                    // divider and clears the other two. The three blocks mirror each other, so a
                    // change to tab visuals has to be made in all three.
                    binding.tvShortForecastWeather.isSelected = true
                    binding.tvShortForecastWeather.setTypeface(typeface, Typeface.BOLD)
                    binding.divShortForecastWeather.visibility = VISIBLE
                    binding.tvShortForecastWind.isSelected = false
                    binding.tvShortForecastWind.setTypeface(typeface, Typeface.NORMAL)
                    binding.divShortForecastWind.visibility = GONE
                    binding.tvShortForecastHumidity.isSelected = false
                    binding.tvShortForecastHumidity.setTypeface(typeface, Typeface.NORMAL)
                    binding.divShortForecastHumidity.visibility = GONE
                    binding.btnShortForecastWeather.isSelected = true
                    binding.btnShortForecastWind.isSelected = false
                    binding.btnShortForecastHumidity.isSelected = false
                    // The minutecast row is visible on the weather tab only when init was given
                    // hasMinutecast.
                    if (hasMinutecast) {
                        binding.llShortForecastMinutecast.visibility = VISIBLE
                    } else {
                        binding.llShortForecastMinutecast.visibility = GONE
                    }
                    // The wind-grade info button belongs to the wind tab only.
                    binding.btnShortForecastWindIndex.visibility = GONE
                    // Rebuilds the entire graph list for tab 0; nothing is cached between tab
                    // switches.
                    loadForecast(0)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        binding.btnShortForecastWind.isSelected = false
        // Wind tab: same selection pattern. It hides minutecast, shows the wind-grade button and
        // loads tab 1.
        binding.btnShortForecastWind.setOnClickListener {
            try {
                if (!binding.btnShortForecastWind.isSelected) {
                    if (binding.btnShortForecastWeather.isSelected || binding.btnShortForecastHumidity.isSelected) {
                        WeatherAnalyticsLogger(context).writeLog("SELECT_SHORT_TAB_WIND")
                    }
                    binding.tvShortForecastWeather.isSelected = false
                    binding.tvShortForecastWeather.setTypeface(typeface, Typeface.NORMAL)
                    binding.divShortForecastWeather.visibility = GONE
                    binding.tvShortForecastWind.isSelected = true
                    binding.tvShortForecastWind.setTypeface(typeface, Typeface.BOLD)
                    binding.divShortForecastWind.visibility = VISIBLE
                    binding.tvShortForecastHumidity.isSelected = false
                    binding.tvShortForecastHumidity.setTypeface(typeface, Typeface.NORMAL)
                    binding.divShortForecastHumidity.visibility = GONE
                    binding.btnShortForecastWeather.isSelected = false
                    binding.btnShortForecastWind.isSelected = true
                    binding.btnShortForecastHumidity.isSelected = false
                    // Minutecast is hidden here even when hasMinutecast is true.
                    binding.llShortForecastMinutecast.visibility = GONE
                    binding.btnShortForecastWindIndex.visibility = VISIBLE
                    loadForecast(1)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        binding.btnShortForecastHumidity.isSelected = false
        // Humidity tab: same pattern. It hides both the minutecast row and the wind-grade button,
        // then loads tab 2.
        binding.btnShortForecastHumidity.setOnClickListener {
            try {
                if (!binding.btnShortForecastHumidity.isSelected) {
                    if (binding.btnShortForecastWeather.isSelected || binding.btnShortForecastWind.isSelected) {
                        WeatherAnalyticsLogger(context).writeLog("SELECT_SHORT_TAB_HUMIDITY")
                    }
                    binding.tvShortForecastWeather.isSelected = false
                    binding.tvShortForecastWeather.setTypeface(typeface, Typeface.NORMAL)
                    binding.divShortForecastWeather.visibility = GONE
                    binding.tvShortForecastWind.isSelected = false
                    binding.tvShortForecastWind.setTypeface(typeface, Typeface.NORMAL)
                    binding.divShortForecastWind.visibility = GONE
                    binding.tvShortForecastHumidity.isSelected = true
                    binding.tvShortForecastHumidity.setTypeface(typeface, Typeface.BOLD)
                    binding.divShortForecastHumidity.visibility = VISIBLE
                    binding.btnShortForecastWeather.isSelected = false
                    binding.btnShortForecastWind.isSelected = false
                    binding.btnShortForecastHumidity.isSelected = true
                    binding.llShortForecastMinutecast.visibility = GONE
                    binding.btnShortForecastWindIndex.visibility = GONE
                    loadForecast(2)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        // Opens WindGradePopupDialog with argument 0. The wind-gust hint opens the same dialog
        // with 1.
        binding.btnShortForecastWindIndex.setOnClickListener {
            // 바람 등급 안내 팝업
            WindGradePopupDialog(context, 0).show()
        }
        // performClick runs the weather handler synchronously, so loadForecast(0) finishes before
        // setupTabs returns.
        binding.btnShortForecastWeather.performClick()
    }

    /**
     * 탭(0: 날씨, 1: 바람, 2: 습도)에 맞는 단기예보 그래프 데이터 구성
     */
    fun loadForecast(tab: Int) {
        // A null forecast array is treated as empty, so the card is hidden instead of throwing.
        // The method is public, but it relies on init having set mWeatherData and mTimeZoneId.
        val forecastJson: JsonArray = mWeatherData.shortTermForecasts ?: JsonArray()
        // The wind unit label is hidden by default. Only the wind tab with a valid current speed
        // shows it again.
        binding.tvShortForecastWindUnit.visibility = View.GONE

        if (JsonHelper.getInstance().isJsonEmpty(forecastJson)) {
            binding.root.visibility = View.GONE
        } else {
            // Gson maps each array element onto ShortTermForecast; a null or empty result hides
            // the card in the final else branch.
            val arrForecast: ArrayList<ShortTermForecast>? = Gson().fromJson(forecastJson, object : TypeToken<ArrayList<ShortTermForecast>>() {}.type)
            if (!arrForecast.isNullOrEmpty()) {
                // Flags gathered over the whole build. hasPrecipitation sets the hourly flag on
                // tab 0, hasYesterdayWeather decides the yesterday hint, and hasWindGust decides
                // the gust hint.
                var hasPrecipitation = false
                var hasYesterdayWeather = false
                var hasWindGust = false

                // Final order: the current item first, then for each kept slot an optional sunrise
                // marker, an optional sunset marker and the slot itself.
                val forecastList = ArrayList<ShortForecastGraphData>()

                // 지역 시간대 기준 현재 시각
                val customCal = Calendar.getInstance()
                // Current hour and minute are read in the region zone when one is given, otherwise
                // in the device zone. Both filtering and sun markers compare against these.
                if (!TextUtils.isEmpty(mTimeZoneId)) {
                    customCal.timeZone = TimeZone.getTimeZone(mTimeZoneId)
                }
                val currentHour = customCal.get(Calendar.HOUR_OF_DAY)
                val currentMin = customCal.get(Calendar.MINUTE)
                // yyyyMMdd formatter in the region zone. Formatting now with it gives the region's
                // today, which is the base for every slot's day difference.
                val sdf: SimpleDateFormat = weatherUtil2.getTimeZoneDateFormat("yyyyMMdd", mTimeZoneId)
                val currentTimeStr = sdf.format(System.currentTimeMillis())

                // A single holder reused for each slot's value in every tab (temperature, wind
                // speed or humidity). A value of -100 marks a slot to drop.
                var nowTermTemp = 0
                // 현재 항목
                val nowTermItem: ShortForecastGraphData = ShortForecastGraphData().apply {
                    type = "nowTerm"
                    dateType = 0
                    time = context.getString(R.string.weatherlib_now)
                }
                when (tab) {
                    0 -> {
                        // A current temperature of -100 or lower is treated as missing.
                        if (mWeatherData.curTemp > -100f) {
                            var precipitation: Float = mWeatherData.curPrecipitation
                            // Positive current precipitation forces a 90 percent probability and
                            // sets hasPrecipitation. Otherwise the first forecast entry's
                            // probability is used and the amount is clamped to 0, so a negative
                            // value such as -1 also ends as an empty text.
                            if (precipitation > 0f) {
                                nowTermItem.precipitationProbability = 90
                                hasPrecipitation = true
                            } else {
                                nowTermItem.precipitationProbability = arrForecast[0].precipitationProbability
                                precipitation = 0F
                            }
                            // After the clamp the amount is either positive or exactly 0, so
                            // precipitationData always ends as formatted text or an empty string.
                            if (precipitation > 0f) {
                                nowTermItem.precipitationData = weatherUtil2.convertWeatherUnitText(context, 2, precipitation)
                            } else if (precipitation == 0F) {
                                nowTermItem.precipitationData = ""
                            }
                            nowTermTemp = weatherUtil2.convertWeatherUnit(context, 0, mWeatherData.curTemp).toInt()
                            // Both endpoints are converted with the same call before subtracting,
                            // so the difference stays in the unit convertWeatherUnit yields. With
                            // curTemp 20 and temperatureChange 3 under an identity conversion this
                            // gives 20 - 17 = 3.
                            val nowTermYesterdayTemp: Int = (weatherUtil2.convertWeatherUnit(context, 0, mWeatherData.curTemp).toFloat() - weatherUtil2.convertWeatherUnit(context, 0, mWeatherData.curTemp - mWeatherData.temperatureChange).toFloat()).toInt()
                            nowTermItem.iconResId = getSkyIconRes(isNight, mWeatherData.weatherStateCode)
                            nowTermItem.value = nowTermTemp
                            nowTermItem.yesterdayValue = nowTermYesterdayTemp
                            nowTermItem.unit = context.getString(R.string.weatherlib_temperature_unit_text)
                        }
                    }
                    1 -> {
                        // A current wind speed of -1 or lower is treated as missing. Then no unit
                        // label, icon or gust is set.
                        if (mWeatherData.curWindSpeed > -1F) {
                            binding.tvShortForecastWindUnit.visibility = View.VISIBLE
                            val curWindSpeed = mWeatherData.curWindSpeed
                            // Grades come from the rounded raw speed before conversion, so they do
                            // not depend on the display unit: up to 3 is 0, up to 8 is 1, up to 13
                            // is 2, above that 3. For example 8.4 rounds to 8 (grade 1) and 8.5
                            // rounds to 9 (grade 2).
                            if (curWindSpeed.roundToInt() <= 3) {
                                nowTermItem.windGrade = 0
                            } else if (curWindSpeed.roundToInt() <= 8) {
                                nowTermItem.windGrade = 1
                            } else if (curWindSpeed.roundToInt() <= 13) {
                                nowTermItem.windGrade = 2
                            } else {
                                nowTermItem.windGrade = 3
                            }
                            val unit: String = weatherUtil2.getWeatherUnit(context, 1)
                            binding.tvShortForecastWindUnit.text = context.getString(R.string.weatherlib_detail_short_forecast_unit, unit)
                            val speed: Int = weatherUtil2.convertWeatherUnit(context, 1, curWindSpeed).toInt()

                            // Unlike the temperature case, each converted speed is truncated
                            // before subtracting: converted values 5.9 and 3.2 give 5 - 3 = 2.
                            val nowTermYesterdaySpeed = (weatherUtil2.convertWeatherUnit(context, 1, mWeatherData.curWindSpeed).toInt() - weatherUtil2.convertWeatherUnit(context, 1, mWeatherData.curWindSpeed - mWeatherData.windSpeedChange).toInt())
                            nowTermItem.iconResId = weatherUtil2.getWindDrawableId(context, mWeatherData.vec, true, false)
                            nowTermItem.value = speed
                            nowTermItem.yesterdayValue = nowTermYesterdaySpeed
                            nowTermItem.unit = unit
                            // 돌풍
                            var windGust = -1f
                            // A gust above -100 counts as present. Grade bands on the rounded raw
                            // gust are: below 14, 18, 21, 25, 29 and 33 give 0 to 5, anything
                            // higher 6. For example 17.6 rounds to 18 and gets grade 2.
                            if (mWeatherData.windGust > -100f) {
                                windGust = mWeatherData.windGust
                                if (windGust.roundToInt() < 14) {
                                    nowTermItem.windGustGrade = 0
                                } else if (windGust.roundToInt() < 18) {
                                    nowTermItem.windGustGrade = 1
                                } else if (windGust.roundToInt() < 21) {
                                    nowTermItem.windGustGrade = 2
                                } else if (windGust.roundToInt() < 25) {
                                    nowTermItem.windGustGrade = 3
                                } else if (windGust.roundToInt() < 29) {
                                    nowTermItem.windGustGrade = 4
                                } else if (windGust.roundToInt() < 33) {
                                    nowTermItem.windGustGrade = 5
                                } else {
                                    nowTermItem.windGustGrade = 6
                                }
                                nowTermItem.windGust = weatherUtil2.convertWeatherUnit(context, 1, windGust).toInt()
                                // hasWindGust is set only from the current reading; forecast slots
                                // with gusts do not set it, so the gust hint depends on the
                                // current gust alone.
                                hasWindGust = true
                            }
                        }
                    }
                    2 -> {
                        // Humidity of -1 or lower is treated as missing. The change from yesterday
                        // is copied as is, with no unit conversion.
                        if (mWeatherData.curHumidity > -1) {
                            nowTermItem.iconResId = weatherUtil2.getHumidityDrawableId(context, mWeatherData.curHumidity, true, false)
                            nowTermItem.value = mWeatherData.curHumidity
                            nowTermItem.yesterdayValue = mWeatherData.humidityChange
                        }
                    }
                }
                forecastList.add(nowTermItem)

                // 날짜 표시
                val sdfObj: java.text.DateFormat = weatherUtil2.getTimeZoneDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "Mdd"), mTimeZoneId)
                if (isDifferentTimeZone) {
                    todayDateText = sdfObj.format(customCal.time)
                    // The header is set here only when the scroll sits at 0 or at exactly the view
                    // width. At any other offset the scroll listener keeps its current label.
                    if (binding.hsvShortForecastContainer.scrollX == 0 || binding.hsvShortForecastContainer.scrollX == binding.hsvShortForecastContainer.width) {
                        binding.tvShortForecastDate.text = todayDateText
                    }
                } else {
                    // Same-zone header: localized "today", plus the device-calendar weekday in
                    // parentheses for Korean locale only.
                    val todayStr: String = if (Locale.KOREAN.language.equals(Locale.getDefault().language, ignoreCase = true)) "(" + Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()) + ")" else ""
                    if (binding.hsvShortForecastContainer.scrollX == 0 || binding.hsvShortForecastContainer.scrollX == binding.hsvShortForecastContainer.width) {
                        binding.tvShortForecastDate.text = context.getString(R.string.weatherlib_today) + todayStr
                    }
                }

                // Each entry is handled inside its own try, so a malformed date or time drops only
                // that entry and the loop continues.
                for (i in arrForecast.indices) {
                    val currentForecast: ShortTermForecast = arrForecast[i]
                    val item: ShortForecastGraphData = ShortForecastGraphData()
                    try {
                        val currentDate = sdf.parse(currentTimeStr)
                        val forecastDate = sdf.parse(currentForecast.fcstDate)
                        // Both dates are parsed from yyyyMMdd in the region zone, so each is
                        // midnight of its day. The millisecond gap divided by 86,400,000 and
                        // rounded gives whole days: a fcstDate one calendar day after today gives 1.
                        val dayDiff = if (currentDate != null && forecastDate != null) {
                            ((forecastDate.time - currentDate.time) / (60.0 * 60 * 24 * 1000)).roundToInt()
                        } else {
                            -1
                        }
                        // The hour is the first two characters of fcstTime, so "1400" gives 14. A
                        // shorter or non-numeric value throws and the entry is skipped.
                        val fcstHour = currentForecast.fcstTime.substring(0, 2).toInt()
                        // Hour label formatted by getHoursModeSetting with minute 0 and the flag
                        // false. The sun markers call it with their real minute and true.
                        val fcstHourText: String = weatherUtil2.getHoursModeSetting(context, fcstHour, 0, false)

                        // 현재 시각 이후의 예보만 사용
                        if (dayDiff > 0 || dayDiff == 0 && currentHour < fcstHour) {
                            var sunRiseStr: String? = null
                            var sunSetStr: String? = null
                            // Chooses the sunrise and sunset strings for the slot's day. Days
                            // three and later get none, so the default hours apply and no sun
                            // markers are added.
                            when (dayDiff) {
                                0 -> {
                                    sunRiseStr = mWeatherData.sunrise
                                    sunSetStr = mWeatherData.sunset
                                }

                                1 -> {
                                    sunRiseStr = mWeatherData.sunriseTomorrow
                                    sunSetStr = mWeatherData.sunsetTomorrow
                                    // The midnight slot of the next day marks a day boundary: it
                                    // gets dateType 1 and caches tomorrowDateText, but carries the
                                    // date text only when the zones differ.
                                    if (fcstHour == 0) {
                                        item.dateType = 1
                                        tomorrowDateText = sdfObj.format(forecastDate) // 내일
                                        if (isDifferentTimeZone) {
                                            item.dateStr = tomorrowDateText
                                        }
                                    }
                                }

                                2 -> {
                                    sunRiseStr = mWeatherData.sunriseDayAfterTomorrow
                                    sunSetStr = mWeatherData.sunsetDayAfterTomorrow
                                    if (fcstHour == 0) {
                                        item.dateType = 2
                                        dayAfterTomorrowDateText = sdfObj.format(forecastDate) // 모레
                                        // From the day after tomorrow on, the date text is also
                                        // attached for non-Korean locales, not only when the zones
                                        // differ.
                                        if (isDifferentTimeZone || !CommonUtil.isKoreanLocale()) {
                                            item.dateStr = dayAfterTomorrowDateText
                                        }
                                    }
                                }

                                else -> {
                                    // Only the midnight slot exactly three days ahead is marked;
                                    // later days get no dateType.
                                    if (dayDiff == 3 && fcstHour == 0) {
                                        item.dateType = 3
                                        threeDaysLaterDateText = sdfObj.format(forecastDate) // 글피
                                        if (isDifferentTimeZone || !CommonUtil.isKoreanLocale()) {
                                            item.dateStr = threeDaysLaterDateText
                                        }
                                    }
                                }
                            }
                            // Fallback day window used when either sun string is null or blank.
                            var sunRiseHour = 5
                            var sunSetHour = 18

                            if (!sunRiseStr.isNullOrBlank() && !sunSetStr.isNullOrBlank()) {
                                // Sun times are read as hour from the first two characters and
                                // minute from the next two, so "0537" gives hour 5 and minute 37.
                                sunRiseHour = sunRiseStr.substring(0, 2).toInt()
                                sunSetHour = sunSetStr.substring(0, 2).toInt()
                            }
                            // Only a cate equal to "ultraShortTerm" keeps that type. An empty or
                            // any other category becomes "shortTerm".
                            item.type = if (!TextUtils.isEmpty(currentForecast.cate) && "ultraShortTerm" == currentForecast.cate) "ultraShortTerm" else "shortTerm"

                            when (tab) {
                                0 -> {
                                    try {
                                        // The day icon is used for hours sunRiseHour+1 through
                                        // sunSetHour. With sunrise 05 and sunset 18, hours 06 to
                                        // 18 are day, while 05 and 19 get the night icon.
                                        if (fcstHour in (sunRiseHour + 1)..sunSetHour) {
                                            item.iconResId = getSkyIconRes(false, currentForecast.weatherIcon)
                                        } else {
                                            item.iconResId = getSkyIconRes(true, currentForecast.weatherIcon)
                                        }
                                    } catch (e: Exception) {
                                        LogUtil.printStackTrace(e)
                                    }
                                    // A missing temperature (-100 or lower) sets the -100 marker,
                                    // so the slot is dropped below.
                                    nowTermTemp = if (currentForecast.curTemp > -100f) weatherUtil2.convertWeatherUnit(context, 0, currentForecast.curTemp).toInt() else -100

                                    item.unit = context.getString(R.string.weatherlib_temperature_unit_text)

                                }

                                1 -> {
                                    item.iconResId = weatherUtil2.getWindDrawableId(context, currentForecast.vec, true, false)
                                    val windSpeed = currentForecast.windSpeed
                                    val windUnit = weatherUtil2.getWeatherUnit(context, 1)
                                    // Negative speed marks the slot for dropping. Otherwise the
                                    // grade uses the same rounded-raw-speed bands as the current
                                    // reading, and the value is the converted speed truncated to
                                    // Int.
                                    nowTermTemp = when {
                                        windSpeed < 0f -> -100
                                        windSpeed.roundToInt() <= 3 -> {
                                            item.windGrade = 0
                                            weatherUtil2.convertWeatherUnit(context, 1, windSpeed).toInt()
                                        }

                                        windSpeed.roundToInt() <= 8 -> {
                                            item.windGrade = 1
                                            weatherUtil2.convertWeatherUnit(context, 1, windSpeed).toInt()
                                        }

                                        windSpeed.roundToInt() <= 13 -> {
                                            item.windGrade = 2
                                            weatherUtil2.convertWeatherUnit(context, 1, windSpeed).toInt()
                                        }

                                        else -> {
                                            item.windGrade = 3
                                            weatherUtil2.convertWeatherUnit(context, 1, windSpeed).toInt()
                                        }
                                    }

                                    item.unit = windUnit
                                    // 돌풍
                                    var windGust = -1f
                                    // Slot gusts use the same seven bands as the current gust, but
                                    // do not set hasWindGust.
                                    if (currentForecast.windGust > -100f) {
                                        windGust = currentForecast.windGust
                                        if (windGust.roundToInt() < 14) {
                                            item.windGustGrade = 0
                                        } else if (windGust.roundToInt() < 18) {
                                            item.windGustGrade = 1
                                        } else if (windGust.roundToInt() < 21) {
                                            item.windGustGrade = 2
                                        } else if (windGust.roundToInt() < 25) {
                                            item.windGustGrade = 3
                                        } else if (windGust.roundToInt() < 29) {
                                            item.windGustGrade = 4
                                        } else if (windGust.roundToInt() < 33) {
                                            item.windGustGrade = 5
                                        } else {
                                            item.windGustGrade = 6
                                        }
                                        item.windGust = weatherUtil2.convertWeatherUnit(context, 1, windGust).toInt()
                                    }
                                }

                                2 -> {
                                    item.iconResId = weatherUtil2.getHumidityDrawableId(context, currentForecast.humidity, true, false)
                                    // 소수점 올림처리
                                    nowTermTemp = ceil(currentForecast.humidity.toDouble()).toInt()
                                    nowTermTemp = if (nowTermTemp < 0) -100 else nowTermTemp
                                }

                                else -> {
                                    // Any other tab index gives every kept slot the value 0.
                                    nowTermTemp = 0
                                }
                            }

                            // Only slots with a usable value get a time label, sun markers, a
                            // yesterday difference and a place in the list.
                            if (nowTermTemp > -100) {
                                item.value = nowTermTemp
                                item.time = fcstHourText
                                // 일출, 일몰 항목 추가
                                try {
                                    // True while the list holds only the current item, meaning no
                                    // forecast slot has been kept yet. The current time then
                                    // serves as the previous point for sun markers.
                                    val isFirstSlot = forecastList.size == 1
                                    var sunRiseHourRes = 0
                                    var sunRiseMinuteRes = 0
                                    var canSunRise = false
                                    if (!sunRiseStr.isNullOrEmpty()) {
                                        sunRiseHourRes = sunRiseStr.substring(0, 2).toInt()
                                        sunRiseMinuteRes = sunRiseStr.substring(2, 4).toInt()
                                        // A sunrise marker goes in when sunrise falls between the
                                        // previous slot and this one. With prev 05, fcst 06 and
                                        // sunrise 0537, 5 <= 5 and 5 < 6 hold, so a 05:37 marker
                                        // is added. At the first kept slot the current time stands
                                        // in for the previous slot, and when the hours match,
                                        // currentMin must be below the sunrise minute.
                                        canSunRise = if (isFirstSlot) {
                                            // 첫 항목: 현재 시각과 예보 시각 사이에 일출이 있으면
                                            (currentHour < sunRiseHour || currentHour == sunRiseHour && currentMin < sunRiseMinuteRes) && sunRiseHour < fcstHour
                                        } else {
                                            // 이전 예보 시각과 현재 예보 시각 사이에 일출이 있으면
                                            val prevHour = arrForecast[i - 1].fcstTime.substring(0, 2).toInt()
                                            // prevHour comes from the previous raw entry, even one
                                            // that was filtered out. Across midnight, with prev 23
                                            // and fcst 0, the test 23 <= h < 0 always fails, so no
                                            // marker is placed at a day change.
                                            prevHour <= sunRiseHour && sunRiseHour < fcstHour
                                        }
                                    }
                                    if (canSunRise) {
                                        val sunRiseItem: ShortForecastGraphData = ShortForecastGraphData().apply {
                                            type = "sunRise"
                                            time = weatherUtil2.getHoursModeSetting(context, sunRiseHourRes, sunRiseMinuteRes, true)
                                            iconResId = if (!isWhiteTheme) R.drawable.weatherlib_sunrise else R.drawable.weatherlib_sunrise_white
                                        }
                                        // The marker carries the value of the slot it precedes,
                                        // since it is added just before that slot.
                                        sunRiseItem.value = nowTermTemp
                                        forecastList.add(sunRiseItem)
                                    }

                                    var sunSetHourRes = 0
                                    var sunSetMinuteRes = 0
                                    var canSunSet = false
                                    if (!sunSetStr.isNullOrEmpty()) {
                                        sunSetHourRes = sunSetStr.substring(0, 2).toInt()
                                        sunSetMinuteRes = sunSetStr.substring(2, 4).toInt()
                                        // Same tests as sunrise. With prev 17, fcst 18 and sunset
                                        // 1752: 17 <= 17 and 17 < 18 hold, so a 17:52 marker goes
                                        // before the 18 slot.
                                        canSunSet = if (isFirstSlot) {
                                            // 첫 항목: 현재 시각과 예보 시각 사이에 일몰이 있으면
                                            (currentHour < sunSetHour || currentHour == sunSetHour && currentMin < sunSetMinuteRes) && sunSetHour < fcstHour
                                        } else {
                                            // 이전 예보 시각과 현재 예보 시각 사이에 일몰이 있으면
                                            val prevHour = arrForecast[i - 1].fcstTime.substring(0, 2).toInt()
                                            prevHour <= sunSetHour && sunSetHour < fcstHour
                                        }
                                    }
                                    if (canSunSet) {
                                        val sunSetItem: ShortForecastGraphData = ShortForecastGraphData().apply {
                                            type = "sunSet"
                                            time = weatherUtil2.getHoursModeSetting(context, sunSetHourRes, sunSetMinuteRes, true)
                                            // The white sunset drawable goes with the white theme,
                                            // just as for sunrise, though the condition is written
                                            // the other way round.
                                            iconResId = if (isWhiteTheme) R.drawable.weatherlib_sunset_white else R.drawable.weatherlib_sunset
                                        }
                                        sunSetItem.value = nowTermTemp
                                        forecastList.add(sunSetItem)
                                    }
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }
                                // 전날 대비 값
                                val yesterday: JsonObject? = currentForecast.yesterday
                                when (tab) {
                                    0 -> {
                                        if (yesterday != null) {
                                            val yesterdayTemp = JsonHelper.getInstance().getAsInt(yesterday, "curTemp")
                                            // The yesterday temperature is read as Int, then
                                            // converted and truncated: slot value 22 against
                                            // yesterday 19 under an identity conversion gives 3.
                                            item.yesterdayValue =
                                                nowTermTemp - weatherUtil2.convertWeatherUnit(context, 0, yesterdayTemp.toFloat()).toInt()
                                            hasYesterdayWeather = true
                                        }
                                        // The probability is always copied. A negative
                                        // precipitation amount leaves precipitationData unset
                                        // rather than empty.
                                        item.precipitationProbability = currentForecast.precipitationProbability

                                        val precipitation = currentForecast.precipitation
                                        if (precipitation >= 0f) {
                                            item.precipitationData = if (precipitation > 0f) {
                                                hasPrecipitation = true
                                                weatherUtil2.convertWeatherUnitText(context, 2, precipitation)
                                            } else {
                                                ""
                                            }
                                        }
                                    }

                                    1 -> {
                                        if (yesterday != null) {
                                            val yesterdayWindSpeed = JsonHelper.getInstance().getAsFloat(yesterday, "windSpeed")
                                            item.yesterdayValue =
                                                nowTermTemp - weatherUtil2.convertWeatherUnit(context, 1, yesterdayWindSpeed).toInt()
                                            hasYesterdayWeather = true
                                        }
                                    }

                                    2 -> {
                                        if (yesterday != null) {
                                            val yesterdayHumidity = JsonHelper.getInstance().getAsInt(yesterday, "humidity")
                                            // Humidity needs no conversion: 65 against yesterday
                                            // 60 gives 5.
                                            item.yesterdayValue = nowTermTemp - yesterdayHumidity
                                            hasYesterdayWeather = true
                                        }
                                    }
                                }

                                // Added after its sun markers, so markers always precede the slot
                                // they were tested against.
                                forecastList.add(item)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
                // True only on the weather tab when the current reading or any kept slot had
                // precipitation above zero.
                var hourlyForecastView = false
                if (tab == 0) {
                    hourlyForecastView = hasPrecipitation
                }

                try {
                    // The graph gets the full list, the tab index and both flags. Overscroll is
                    // set on the container again on each load.
                    binding.viewShortForecastGraph.setForecastData(forecastList, tab, hourlyForecastView, hasYesterdayWeather)
                    OverScrollHelper.setUpOverScroll(binding.hsvShortForecastContainer)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                try {
                    // In LTR only: once the graph has laid out, the header's start margin is set
                    // to the yesterday text width, the same offset the LTR scroll test adds to l.
                    // The listener removes itself so it runs once per load.
                    if (!weatherUtil2.isRtl()) {
                        binding.viewShortForecastGraph.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                binding.viewShortForecastGraph.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                val params = binding.tvShortForecastDate.layoutParams as ConstraintLayout.LayoutParams
                                // 그래프의 어제 텍스트 너비만큼 시작 여백 적용
                                params.marginStart = binding.viewShortForecastGraph.getYesterdayTextWidth()
                                binding.tvShortForecastDate.layoutParams = params
                                // Posting shows the header and sets it bold on a later pass of the
                                // message queue, after the new margin has been applied.
                                binding.tvShortForecastDate.post(Runnable {
                                    binding.tvShortForecastDate.visibility = VISIBLE
                                    binding.tvShortForecastDate.setTypeface(typeface, Typeface.BOLD)
                                })
                            }
                        })
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
                // The hourly flag is passed as the precipitation argument, so the hint is raised
                // only when the precipitation row is shown on the weather tab.
                showYesterdayPopup(hasYesterdayWeather, hourlyForecastView)
                // The gust hint can show only on the wind tab with a current gust; on every other
                // load the gust hint is hidden.
                if (tab == 1 && hasWindGust) {
                    showWindGustPopup()
                } else {
                    binding.popupWindGust.root.visibility = View.GONE
                }
            } else {
                // Gson returned null or an empty list, so the card is hidden.
                binding.root.visibility = View.GONE
            }
        }
    }

    fun getSkyIconRes(isNight: Boolean, stateCode: Int): Int {
        // Wraps getSkyImageResInt with fixed arguments (false, true and -1) and the card's theme,
        // so the current item and the forecast slots get icons the same way.
        return weatherUtil2.getSkyImageResInt(context, false, true, isNight, stateCode, -1, isWhiteTheme)
    }

    /**
     * Shows the minutecast row whatever hasMinutecast or the selected tab is; a later tab click
     * reapplies the tab's own visibility rule.
     */
    fun setMinutecast(desc: String, link: String) {
        binding.tvShortForecastMinutecast.text = desc

        // 분단위 예보 클릭 처리
        binding.llShortForecastMinutecast.setOnClickListener {
            try {
                // An empty link opens nothing, but the click is still logged. A failing
                // startActivity, for example with no app to handle the URI, is caught and logged.
                if (!TextUtils.isEmpty(link)) {
                    val uri = Uri.parse(link)
                    val mIntent = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(mIntent)
                }
                WeatherAnalyticsLogger(context).writeLog("CLICK_MINUTECAST")
            } catch (e: java.lang.Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        binding.llShortForecastMinutecast.visibility = VISIBLE
        if (weatherUtil.isRtl()) {
            // Mirrors the arrow icon horizontally for right-to-left layouts.
            binding.ivMinutecastBtn.rotationY = 180f
        }
    }

    /**
     * Shows the gust hint at most once: the flag is cleared before anything else, so an exception
     * after that point still counts as shown.
     */
    fun showWindGustPopup() {
        try {
            val show = preferences.getBoolean("windGustPopupShow", true)
            if (show) {
                preferences.edit().putBoolean("windGustPopupShow", false).apply()
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                binding.popupWindGust.root.visibility = View.VISIBLE
                // Equal install and update times identify a fresh install. That case gets the
                // "new" text, and the whole hint opens the dialog. Updated installs get the update
                // text plus a "more" link that opens the dialog, while tapping the hint body only
                // closes it.
                if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                    binding.popupWindGust.tvWindGustPopup.setText(R.string.weatherlib_detail_wind_gust_popup_new)
                    // 클릭 처리
                    binding.popupWindGust.root.setOnClickListener {
                        WindGradePopupDialog(context, 1).show()
                        binding.popupWindGust.root.visibility = View.GONE
                        WeatherAnalyticsLogger(context).writeLog("돌풍안내팝업_클릭")
                    }
                } else {
                    binding.popupWindGust.tvWindGustPopup.setText(R.string.weatherlib_detail_wind_gust_popup_update)
                    binding.popupWindGust.tvUpdateUserMore.visibility = View.VISIBLE
                    // 클릭 처리
                    binding.popupWindGust.tvUpdateUserMore.setOnClickListener {
                        WindGradePopupDialog(context, 1).show()
                        binding.popupWindGust.root.visibility = View.GONE
                        WeatherAnalyticsLogger(context).writeLog("돌풍안내팝업_클릭")
                    }
                    binding.popupWindGust.root.setOnClickListener {
                        binding.popupWindGust.root.visibility = View.GONE
                    }
                }
                // Logged once per showing, after the visible hint has been set up.
                WeatherAnalyticsLogger(context).writeLog("돌풍안내팝업_노출")
            }
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Does nothing when no slot had yesterday data, so the hint's visibility stays as it was.
     * Otherwise the hint shows once, when both the preference flag and the init argument allow it.
     */
    fun showYesterdayPopup(hasYesterdayTemp: Boolean, hasPrecipitation: Boolean) {
        if (hasYesterdayTemp) {
            try {
                isYesterdayPopupShown = preferences.getBoolean("yesterdayPopupShow", true)
                if (isYesterdayPopupShown && showYesterdayPopup) {
                    // The flag is cleared as soon as the hint is shown, so it will not appear
                    // again even if the user never taps it.
                    preferences.edit().putBoolean("yesterdayPopupShow", false).apply()
                    binding.popupShortForecast.root.visibility = View.VISIBLE
                    // 강수량 표시 시 팝업 위치를 위로 올림
                    if (hasPrecipitation) {
                        val params = (binding.popupShortForecast.root.layoutParams as ConstraintLayout.LayoutParams).apply {
                            // Lifts the hint by 32 dp when the precipitation row is present. The
                            // margin is added to the current value, but the flag limits this to
                            // one showing.
                            bottomMargin += weatherUtil2.convertDpToPx(context, 32f)
                        }
                        binding.popupShortForecast.root.layoutParams = params
                    }
                    binding.popupShortForecast.root.setOnClickListener {
                        binding.popupShortForecast.root.visibility = View.GONE
                        preferences.edit().putBoolean("yesterdayPopupShow", false).apply()
                    }
                    if (weatherUtil2.isRtl()) {
                        // RTL swaps in a mirrored background and flips the arrow icon
                        // horizontally.
                        binding.popupShortForecast.tvShortForecastPopup.background = ContextCompat.getDrawable(context, R.drawable.weatherlib_short_forecast_popup_rtl_bg)
                        binding.popupShortForecast.ivShortForecastPopup.rotationY = 180f
                    }
                } else {
                    // Hidden whenever the stored flag or the caller's permission is false.
                    binding.popupShortForecast.root.visibility = View.GONE
                }
            } catch (e: java.lang.Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }
}
