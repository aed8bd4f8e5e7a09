/*
 * Builds the content of weather home-screen widgets for one place in ten layouts, either as
 * ordinary View previews or as RemoteViews for the widget host. Construction first settles the
 * place key, from the widget's saved setting or the screen place, and builds a
 * WeatherLibraryManager for it. It then fills mWeatherData, synchronously on a clock tick or later
 * through the loader callback, and calls the listener's onReady. Each builder method reads
 * mWeatherData, so builders may only run after onReady. The RemoteViews builders first reload the
 * saved setting through syncWidgetSettings, then fill texts, icons and forecast rows from shared
 * helpers, apply font color, background picture and alpha, and attach refresh broadcasts.
 * Background style, alpha, font color and content type are mutable fields shared by all builders.
 */
package com.valdavia.weatherlibrary.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.fineadscreensdk.databinding.WeatherWidgetClock4x1Binding
import com.lantatix.fineadscreensdk.databinding.WeatherWidgetComprehensive4x3Binding
import com.lantatix.fineadscreensdk.databinding.WeatherWidgetCurrent2x2Binding
import com.lantatix.fineadscreensdk.databinding.WeatherWidgetDefaultBinding
import com.lantatix.fineadscreensdk.databinding.WeatherWidgetHourly4x1Binding
import com.lantatix.fineadscreensdk.databinding.WeatherWidgetHourly4x2Binding
import com.lantatix.fineadscreensdk.databinding.WeatherWidgetOption2x2Binding
import com.lantatix.fineadscreensdk.databinding.WeatherWidgetSummary4x1Binding
import com.lantatix.fineadscreensdk.databinding.WeatherWidgetWeekly4x1Binding
import com.lantatix.fineadscreensdk.databinding.WeatherWidgetWeekly4x2Binding
import com.lantatix.fineadscreensdk.service.ScreenWidgetProvider
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.WeatherLibraryManager
import com.valdavia.weatherlibrary.data.ForecastDay
import com.valdavia.weatherlibrary.data.ShortTermForecast
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.interfaces.OnWeatherDataListener
import com.valdavia.weatherlibrary.interfaces.OnWidgetReadyListener
import com.valdavia.weatherlibrary.util.JsonHelper
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import com.valdavia.weatherlibrary.util.WeatherApiClient
import com.valdavia.weatherlibrary.util.WeatherPreferences
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase
import com.valdavia.weatherlibrary.util.WeatherUtil
import com.valdavia.weatherlibrary.view.WeatherCommonCardView
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The action argument only serves to detect Intent.ACTION_TIME_TICK; any other value, including
 * the null passed by the secondary constructor, takes the asynchronous loading path. An empty
 * placeKey is resolved in init. widgetId names this widget's saved setting and time-tick timestamp
 * in preferences, selects the provider lookup when no setting exists, and is handed to
 * WeatherUpdateManager.setWidgetPendingIntent by every RemoteViews builder.
 */
class WeatherWidgetBuilder(val context: Context, var placeKey: String, private val widgetId: Int = 0, isDetail: Boolean, action:String?, listener: OnWidgetReadyListener) {

    /**
     * Passes action as null, so a builder made this way never takes the synchronous time-tick
     * branch and always waits for the loader callback before onReady.
     */
    constructor(context: Context, placeKey: String, widgetId: Int = 0, isDetail: Boolean, listener: OnWidgetReadyListener) : this(context, placeKey, widgetId, isDetail, null, listener)

    /**
     * One slot of the hourly strip, already formatted for display. time is a localized hour label
     * built by getShortTermForecastItems, weatherIcon is the raw forecast code later resolved by
     * getSkyImageResForIcon, and temperature is text from convertWeatherUnitText.
     */
    data class HourlyForecastItem(
        val time: String,
        val weatherIcon: Int,
        val temperature: String
    )

    /**
     * One day of the mid-term forecast as copied from ForecastDay by getWeeklyForecastItems.
     * Despite the Am/Pm naming, temperatureAm receives the day's minTemperature and temperaturePm
     * its maxTemperature. The icon and precipitation fields take the weatherIconAm/Pm and
     * precipitationProbabilityAm/Pm values unchanged.
     */
    data class WeeklyForecastItem(
        val dayOfWeek: String,
        val date: String,
        val weatherIconAm: Int,
        val weatherIconPm: Int,
        val precipitationProbabilityAm: Int,
        val precipitationProbabilityPm: Int,
        val temperatureAm: Float,
        val temperaturePm: Float
    )

    /**
     * These properties are initialized in declaration order before the init block runs. init
     * relies on that, because its placeKey resolution and syncWidgetSettings call go through
     * placeStore.
     */
    protected val themeManager = ThemeColorProvider.getInstance(context)
    protected val weatherUtil = WeatherUtil.getInstance()
    protected val placeStore = PlaceRepository.getInstance(context)
    protected val layoutInflater = LayoutInflater.from(context)
    /**
     * Background style read by addBackgroundImage and setBackgroundImage. 0 picks a picture from
     * the current weather state; 1 and 2 use weatherlib_widget_white_bg and
     * weatherlib_widget_black_bg; any other value leaves resource id 0. The defaults here are set
     * before init runs, so a widget without a saved setting renders with style 2, alpha 0.3 and
     * white text, and a setting loaded in init overrides them.
     */
    var mBackgroundColorType: Int = 2
    /**
     * Used as a View alpha in previews and as 255 * alpha for the RemoteViews image alpha, so it
     * is expected to stay in 0..1. In previews a value of 0 skips the background picture entirely.
     */
    var mBackgroundAlpha = 0.3f
    /**
     * When false, builders switch the listed texts to black and the refresh icon to its black
     * variant. RemoteViews builders also set white explicitly when it is true, while previews
     * leave the layout's own colors in place.
     */
    var isWhiteFontColor = true

    /** 날씨 정보 표시 타입 */
    var mWeatherInfoType: Int = -1 // 처음 설치시를 위해 -1이면 초기값을설정하자
    /**
     * Assigned in init on a clock tick, or each time the loader callback delivers non-null data.
     * Reading it before then throws UninitializedPropertyAccessException, which is why every
     * builder must wait for onReady.
     */
    lateinit var mWeatherData : WeatherData
    /** 날씨 데이터 로딩 */
    private val weatherLoader : WeatherLibraryManager
    init {
        // 위치키가 비어있을 경우 위젯 설정 또는 화면 위치키 사용
        if(placeKey.isEmpty()){
            // A positive widgetId is treated as a placed widget, so its saved setting supplies the
            // key together with colors, alpha and content type. A widgetId of 0 or less skips the
            // settings entirely and only takes the screen place key.
            if(widgetId > 0){
                syncWidgetSettings()
            }else{
                // "curPlaceKey" is the same literal fallback syncWidgetSettings uses. It is also
                // the one key that syncWidgetSettings never checks against stored place data.
                placeKey = placeStore.screenPlaceKey ?: "curPlaceKey"
            }
        }
        // The loader is created only after the key is settled, so the loaded data belongs to the
        // resolved key and not to an empty string.
        weatherLoader = WeatherLibraryManager(context, isDetail, placeKey)

        // On a clock tick the stored detail data is taken synchronously instead of fetching. The
        // !! throws NullPointerException if nothing is stored. onReady is called from inside the
        // constructor, after weatherLoader is assigned, so the listener receives a fully
        // initialized builder before the constructor call returns to its caller.
        if(action == Intent.ACTION_TIME_TICK){
            mWeatherData = weatherLoader.getWeatherDataForDetail()!!
            // Records when this tick was handled under a preference key suffixed with widgetId, so
            // each widget instance keeps its own timestamp. apply writes the value asynchronously.
            WeatherPreferences.getInstance(context).preferencesEditor.putLong("위젯_시간_갱신_${widgetId}", System.currentTimeMillis()).apply()
            listener.onReady(this@WeatherWidgetBuilder)
        }else{
            // The listener is registered before getWeatherData is called, so a response delivered
            // during that call is still seen. A response with null data is dropped, and if no
            // non-null data ever arrives, onReady is never called for this builder.
            weatherLoader.setOnWeatherDataListener(object  : OnWeatherDataListener {
                override fun onResponse(update : Boolean, data: WeatherData?) {
                    if(data != null){
                        mWeatherData = data
                        listener.onReady(this@WeatherWidgetBuilder)
                    }
                }
            })
            weatherLoader.getWeatherData(false)
        }

    }

    /**
     * 날씨가 강수로 인식되는 날씨 상태인지 확인
     */
    protected fun isPrecipitationIcon(weatherIcon: Int): Boolean {
        // Precipitation codes for the weekly rows. A listed code forces the precipitation
        // percentage to show even below 60%. Any other code, including unknown ones, returns
        // false.
        return when (weatherIcon) {
            8, 13, 9, 14, 10, 15, 5, 24, 6, 25, 7, 26, 17, 22 -> true

            else -> false
        }
    }

    /**
     * 현재 날짜 텍스트 반환
     */
    protected fun getDateText(): String {
        // Korean locale uses a fixed pattern. Other locales get the platform's best pattern for
        // the "MddEE" skeleton (month, two-digit day, short weekday), so order and separators
        // follow the locale.
        val dateFormat = if (CommonUtil.isKoreanLocale()) {
            "M월 dd일 EE"
        } else {
            DateFormat.getBestDateTimePattern(Locale.getDefault(), "MddEE")
        }

        // On API 26 and later java.time formats today's date in the device's default zone; older
        // devices use a weatherUtil formatter with a null zone on the current Calendar time.
        // Unlike getTimeText, no place time zone is applied here, so the date is the device's date
        // even when the clock shows another zone's time.
        val currentDate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ZonedDateTime.now().toLocalDate().format(DateTimeFormatter.ofPattern(dateFormat))
        } else {
            val calendar = Calendar.getInstance()
            val dateStringByField = weatherUtil.getTimeZoneDateFormat(dateFormat, null)
            dateStringByField.format(calendar.getTime())
        }

        return currentDate
    }

    /**
     * 현재 온도 표시 텍스트 반환
     */
    protected fun getTemperatureText(): String {
        // Kind 0 is the temperature kind throughout this class; getNotificationContent uses 1 for
        // wind speed and 2 for precipitation. The text therefore follows the user's unit setting.
        return weatherUtil.convertWeatherUnitText(context, 0, mWeatherData.curTemp)
    }

    /**
     * 장소의 시간대 기준 현재 시간 텍스트 반환
     */
    private fun getTimeText(): String {
        // The clock shows the place's local time rather than the device's. On API 26 and later the
        // zone id goes through ZoneId.of, which throws DateTimeException for an id it does not
        // know. Older devices pass the id to the weatherUtil formatter.
        val placeTimeZone = placeStore.getPlaceTimeZone(placeKey)
        // The skeleton follows the device's 24-hour setting: "HHmm" without a marker, or "ahmm"
        // with an AM/PM marker. getBestDateTimePattern then orders the fields for the locale.
        val timeFormat = if (DateFormat.is24HourFormat(context)) {
            DateFormat.getBestDateTimePattern(Locale.getDefault(), "HHmm")
        } else {
            DateFormat.getBestDateTimePattern(Locale.getDefault(), "ahmm")
        }

        val currentTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ZonedDateTime.now(ZoneId.of(placeTimeZone)).toLocalTime().format(DateTimeFormatter.ofPattern(timeFormat))
        } else {
            val calendar = Calendar.getInstance()
            weatherUtil.getTimeZoneDateFormat(timeFormat, placeTimeZone).format(calendar.getTime())
        }

        return currentTime
    }

    /**
     * 장소 이름 반환
     */
    protected fun getPlaceName(): String {
        // Returns the stored placeName when it is non-empty. Otherwise it returns the last
        // comma-separated part of the address, or the last space-separated word when the address
        // has no comma. Example: "A, B, C" gives "C"; "A B" splits into a single comma part, so it
        // is split by spaces and gives "B". An unknown place key yields an empty string.
        var resultName = ""
        val placeData = placeStore.getPlaceData(placeKey)
        if(placeData != null){
            if(!placeData.placeName.isNullOrEmpty()){
                resultName = placeData.placeName!!
            }else{
                var addressArray = placeData.address.split(",")
                if(addressArray.size < 2){
                    addressArray = placeData.address.split(" ")
                }
                // The trim predicate drops spaces and control characters at both ends. A trailing
                // separator leaves an empty result: "A," splits into "A" and "", and the last part
                // is "".
                resultName = addressArray[addressArray.lastIndex].trim { it <= ' ' }
            }
        }
        return resultName

    }

    /**
     * 날씨 상태 코드에 맞는 배경 리소스 반환
     */
    protected fun getWeatherBackgroundRes(weatherStateCode: Int): Int {

        // Used only before Android 12 by the background methods; newer versions look up a drawable
        // by name instead. Several state codes share a picture, and any unlisted code falls back
        // to weatherlib_widget_weather_bg1, so this table never yields 0.
        val resourceId = when (weatherStateCode) {
            1, 2, 4, 21 -> R.drawable.weatherlib_widget_weather_bg1
            6, 9, 10 -> R.drawable.weatherlib_widget_weather_bg2
            11, 12, 16, 29, 31 -> R.drawable.weatherlib_widget_weather_bg1_n
            13, 14, 15, 24, 25, 26, 27, 28 -> R.drawable.weatherlib_widget_weather_bg2_n
            18 -> R.drawable.weatherlib_widget_weather_bg3
            19 -> R.drawable.weatherlib_widget_weather_bg4
            20 -> R.drawable.weatherlib_widget_weather_bg5
            30 -> R.drawable.weatherlib_widget_weather_bg5_n
            else -> R.drawable.weatherlib_widget_weather_bg1
        }

        return resourceId
    }

    /**
     * 단기 예보 항목 리스트 반환 (최대 개수까지)
     */
    protected fun getShortTermForecastItems(maxItems: Int): ArrayList<HourlyForecastItem> {
        // The cast throws ClassCastException when mWeatherData is a plain WeatherData, so the
        // hourly layouts need detail data. A null shortTermForecasts returns an empty list, and
        // each hourly slot then keeps its layout text.
        val shortTermForecasts = (mWeatherData as WeatherDetailData).shortTermForecasts
        val result = ArrayList<HourlyForecastItem>()

        if (shortTermForecasts == null) {
            return result
        }

        val gson = Gson()
        // Gson parses the stored forecasts into ShortTermForecast objects. A null list result is
        // covered by the ?.let below, which leaves the result empty.
        val shortTermForecastList: ArrayList<ShortTermForecast>? = gson.fromJson(shortTermForecasts, object : TypeToken<ArrayList<ShortTermForecast>>() {}.type)

        var count = 0
        shortTermForecastList?.let { list ->
            for (shortTermForecast in list) {
                // The loop stops as soon as maxItems rows exist and keeps the stored order. With
                // maxItems 3 and 24 stored forecasts it returns the first 3; with fewer stored
                // forecasts than maxItems it returns all of them.
                if (count == maxItems) break

                if (count < maxItems) {
                    // 시간 포맷팅
                    val fcstTime = shortTermForecast.fcstTime
                    // The hour comes from the first two characters of fcstTime, so a value
                    // starting "15" gives 15 and one starting "09" gives 9. A value shorter than
                    // two characters throws StringIndexOutOfBoundsException, and a non-digit
                    // prefix throws NumberFormatException; neither is caught in this method.
                    val fcstTimeTmp = fcstTime.substring(0, 2).toInt()

                    val time: String
                    if (DateFormat.is24HourFormat(context)) {
                        // In 24-hour mode the hour number is placed into the
                        // weatherlib_detail_short_forecast_time string, so 15 stays 15 with
                        // whatever text that string adds around it.
                        time = context.getString(R.string.weatherlib_detail_short_forecast_time, fcstTimeTmp)
                    } else {
                        // A Calendar on today's date set to that hour supplies both the AM/PM
                        // field and the 12-hour value, so the noon split comes from Calendar
                        // rather than from arithmetic here.
                        val calendar = Calendar.getInstance()
                        calendar.set(Calendar.HOUR_OF_DAY, fcstTimeTmp)

                        // Calendar.AM_PM is always AM or PM, so the empty fallback only completes
                        // the when. Both marker strings are lowercased before use.
                        val amPm = when (calendar.get(Calendar.AM_PM)) {
                            Calendar.AM -> context.getString(R.string.weatherlib_detail_time_am_text).lowercase()
                            Calendar.PM -> context.getString(R.string.weatherlib_detail_time_pm_text).lowercase()
                            else -> ""
                        }

                        // Calendar.HOUR is 0 for noon and midnight, so both are lifted to 12.
                        // Example: 12 gives "12 pm", 0 gives "12 am", and 15 gives HOUR 3, so "3 pm".
                        var hour = calendar.get(Calendar.HOUR)
                        if (hour == 0) {
                            hour = 12
                        }
                        val tempTime = context.getString(R.string.weatherlib_detail_short_forecast_time, hour)

                        // Word order depends on the language code. ko, ja and zh give the marker
                        // followed by the formatted tempTime; "mn" gives tempTime then the marker;
                        // "tr" gives the marker then the bare hour number; every other language
                        // gives the bare hour then the marker, so 15 becomes "3 pm" when the PM
                        // string is "PM". The three Chinese Locale constants all report "zh", so
                        // they select the same case.
                        time = when (CommonUtil.getLanguageCode()) {
                            Locale.KOREAN.language, // 한국어
                            Locale.JAPANESE.language, // 일본어
                            Locale.CHINESE.language, // 중국어
                            Locale.SIMPLIFIED_CHINESE.language, // 중국어 간체
                            Locale.TRADITIONAL_CHINESE.language -> "$amPm $tempTime"
                            "mn" -> "$tempTime $amPm"
                            "tr" -> "$amPm $hour"
                            else -> "$hour $amPm"
                        }
                    }

                    // The icon stays a raw code. Views resolve it through getSkyImageResForIcon,
                    // which uses the place's current night flag rather than the forecast hour.
                    val weatherIcon = shortTermForecast.weatherIcon
                    val temperature = weatherUtil.convertWeatherUnitText(
                        context,
                        0,
                        shortTermForecast.curTemp
                    )

                    result.add(HourlyForecastItem(
                        time = time,
                        weatherIcon = weatherIcon,
                        temperature = temperature
                    ))
                }
                count++
            }
        }

        return result
    }

    /**
     * Today's maximum and minimum are converted with the same temperature kind as the current
     * temperature, so all three follow one unit setting.
     */
    protected fun getMaxTemperatureText(): String {
        return weatherUtil.convertWeatherUnitText(context, 0, mWeatherData.maxTemp)
    }

    /**
     * Returns the minimum as display text; it pairs with getMaxTemperatureText in the current 2x2
     * layout, and the option 2x2 layout converts minTemp itself.
     */
    protected fun getMinTemperatureText(): String {
        return weatherUtil.convertWeatherUnitText(context, 0, mWeatherData.minTemp)
    }

    /**
     * 주간 예보 항목 리스트 반환 (최대 개수까지)
     * 첫 항목(당일)은 제외
     */
    protected fun getWeeklyForecastItems(maxItems: Int): ArrayList<WeeklyForecastItem> {
        // Uses the same cast as the hourly list, so WeatherDetailData is required. A null
        // midTermForecasts returns an empty list before any parsing.
        val midTermForecasts = (mWeatherData as WeatherDetailData).midTermForecasts
        val result = ArrayList<WeeklyForecastItem>()

        if (midTermForecasts == null) {
            return result
        }

        val fcstDateFormat = weatherUtil.getTimeZoneDateFormat("yyyyMMdd", null)
        // Days are read from the "forecasts" array inside midTermForecasts. When that array is
        // missing, the elvis operator returns the empty list.
        val weeklyForecasts = JsonHelper.getInstance().getAsJsonArray(midTermForecasts, "forecasts") ?: return result

        val gson = Gson()
        val weeklyForecastList: ArrayList<ForecastDay>? = gson.fromJson(weeklyForecasts, object : TypeToken<ArrayList<ForecastDay>>() {}.type)

        weeklyForecastList?.let { list ->
            for (i in list.indices) {
                val forecast = list[i]
                // Index 0 is skipped as today's entry and indices 1..maxItems are kept. maxItems 4
                // with ten entries yields entries 1 to 4, four days; a list of only 3 entries
                // yields just 2 items.
                if (i in 1..maxItems) {
                    // 날짜
                    val calendar = Calendar.getInstance()
                    val fcstDate = forecast.fcstDate
                    // The date is parsed as eight-digit year-month-day text. When fcstDate is null
                    // or parses to null, the calendar keeps the current time, so that row shows
                    // today's weekday and date instead of being dropped.
                    if (fcstDate != null) {
                        val parsedDate = fcstDateFormat.parse(fcstDate)
                        if (parsedDate != null) {
                            calendar.time = parsedDate
                        }
                    }
                    // 요일
                    val dayOfWeek = when (calendar.get(Calendar.DAY_OF_WEEK)) {
                        Calendar.SUNDAY -> context.getString(R.string.weatherlib_day_of_week_sun)
                        Calendar.MONDAY -> context.getString(R.string.weatherlib_day_of_week_mon)
                        Calendar.TUESDAY -> context.getString(R.string.weatherlib_day_of_week_tue)
                        Calendar.WEDNESDAY -> context.getString(R.string.weatherlib_day_of_week_wed)
                        Calendar.THURSDAY -> context.getString(R.string.weatherlib_day_of_week_thu)
                        Calendar.FRIDAY -> context.getString(R.string.weatherlib_day_of_week_fri)
                        Calendar.SATURDAY -> context.getString(R.string.weatherlib_day_of_week_sat)
                        else -> ""
                    }
                    // The short date uses the locale's best pattern for the "Mdd" skeleton,
                    // formatted through weatherUtil with a null zone.
                    val datePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "Mdd")
                    val date = weatherUtil.getTimeZoneDateFormat(datePattern, null).format(calendar.time)

                    // minTemperature goes into temperatureAm and maxTemperature into
                    // temperaturePm. The comprehensive layouts show them as the two temperature
                    // columns of a row.
                    result.add(WeeklyForecastItem(
                        dayOfWeek = dayOfWeek,
                        date = date,
                        weatherIconAm = forecast.weatherIconAm,
                        weatherIconPm = forecast.weatherIconPm,
                        precipitationProbabilityAm = forecast.precipitationProbabilityAm,
                        precipitationProbabilityPm = forecast.precipitationProbabilityPm,
                        temperatureAm = forecast.minTemperature,
                        temperaturePm = forecast.maxTemperature
                    ))
                }
                // Breaking once index maxItems has been handled stops the walk right after the
                // last wanted day instead of scanning the rest of the list.
                if (i == maxItems) break
            }
        }

        return result
    }

    /**
     * AM/PM 날씨 아이콘 중 순위가 더 높은 아이콘 선택 (위젯 단축 뷰용)
     */
    protected fun pickWeatherIcon(iconAm: Int, iconPm: Int): Int {
        // 아이콘 그룹 순위 (목록에 없는 아이콘은 가장 높은 순위)
        val rankGroups = arrayOf(
            intArrayOf(1, 16),
            intArrayOf(2, 11),
            intArrayOf(4, 12),
            intArrayOf(3),
            intArrayOf(8, 13),
            intArrayOf(10, 15),
            intArrayOf(9, 14),
            intArrayOf(5, 24),
            intArrayOf(7, 26),
            intArrayOf(6, 25)
        )
        // rankOf returns the index of the group that holds the icon. An icon in no group gets
        // rankGroups.size, which is 10, so an unlisted icon outranks every listed one.
        fun rankOf(icon: Int): Int {
            val index = rankGroups.indexOfFirst { icon in it }
            return if (index >= 0) index else rankGroups.size
        }
        // The higher rank wins, and a tie keeps the AM icon. Examples: AM 1 (rank 0) with PM 8
        // (rank 4) gives 8; AM 3 (rank 3) with PM 2 (rank 1) gives 3; AM 1 with PM 16 (both rank
        // 0) gives 1; an unlisted AM icon (rank 10) beats PM 6 (rank 9).
        return if (rankOf(iconAm) < rankOf(iconPm)) iconPm else iconAm
    }

    /**
     * 날씨 아이콘 리소스 반환
     */
    protected fun getSkyImageResForIcon(weatherIcon: Int): Int {
        // Forecast icons pass -1 for lunAge. They use the place's current night state and the
        // theme's dark mode, so a forecast for a later hour is drawn with today's current night
        // flag.
        return weatherUtil.getSkyImageResInt(context, false, true, weatherUtil.getIsNight(context, placeKey), weatherIcon, -1, themeManager.isDarkMode)
    }

    protected fun getSkyImageRes() : Int{
        // Current conditions pass weatherStateCode and lunAge from mWeatherData. The other
        // arguments are the same as in getSkyImageResForIcon.
        return weatherUtil.getSkyImageResInt(context, false, true, weatherUtil.getIsNight(context, placeKey), mWeatherData.weatherStateCode, mWeatherData.lunAge, themeManager.isDarkMode)
    }

    /**
     * 기온 변화 텍스트 반환
     */
    protected fun getTemperatureChangeText() : String {
        val resultText: String
        // A temperatureChange of -100 or lower is treated as having nothing to compare, and the
        // text3 message is shown without computing a difference.
        if (mWeatherData.temperatureChange <= -100f) {
            resultText = context.getString(R.string.weatherlib_temperature_change_text3)
        } else {
            // Both the current temperature and the earlier one (curTemp minus the change) are
            // converted to the display unit and truncated to Int before subtracting, so the
            // difference matches the whole numbers the user sees. If the conversion leaves values
            // as they are, curTemp 20.6 with change 1.2 gives 20 - 19 = 1. A change of 0.4 gives
            // 20 - 20 = 0. toInt truncates toward zero, so -0.5 becomes 0.
            val diff = weatherUtil.convertWeatherUnit(context, 0, mWeatherData.curTemp).toInt() -
                    weatherUtil.convertWeatherUnit(context, 0, mWeatherData.curTemp - mWeatherData.temperatureChange).toInt()
            // A positive diff shows text1 with the number and zero shows text3. A negative diff
            // shows text2 with the absolute value, so -3 is shown as 3.
            resultText = if (diff > 0) {
                context.getString(R.string.weatherlib_temperature_change_text1, diff)
            } else if (diff == 0) {
                context.getString(R.string.weatherlib_temperature_change_text3)
            } else {
                context.getString(R.string.weatherlib_temperature_change_text2, abs(diff))
            }
        }
        return resultText
    }

    /**
     * 기온 변화 알림 텍스트 반환
     */
    protected fun getTemperatureChangeNotiText() : String {
        val resultText: String
        // Same computation as getTemperatureChangeText, using the noti_text1 to noti_text3 strings
        // instead. The default layout uses this one, while the hourly 4x2 RemoteViews and the
        // summary fallback use the other.
        if (mWeatherData.temperatureChange <= -100f) {
            resultText = context.getString(R.string.weatherlib_temperature_change_noti_text3)
        } else {
            val diff = weatherUtil.convertWeatherUnit(context, 0, mWeatherData.curTemp).toInt() -
                    weatherUtil.convertWeatherUnit(context, 0, mWeatherData.curTemp - mWeatherData.temperatureChange).toInt()
            resultText = if (diff > 0) {
                context.getString(R.string.weatherlib_temperature_change_noti_text1, diff)
            } else if (diff == 0) {
                context.getString(R.string.weatherlib_temperature_change_noti_text3)
            } else {
                context.getString(R.string.weatherlib_temperature_change_noti_text2, abs(diff))
            }
        }
        return resultText
    }

    /**
     * 위젯 알림 문구 반환 (필요 시 서버에서 알림 데이터 갱신 요청)
     */
    protected fun getNotificationContent() : String {
        // When the place store flags a refresh, a notification request is sent and this method
        // carries on without waiting. The text built below still comes from what was stored
        // earlier, and the stored text changes only when the response arrives.
        if (placeStore.isWidgetNotifyUpdate(placeKey)) {
            val placeData = placeStore.getPlaceData(placeKey)
            if (placeData != null) {
                // The request body carries the configured app key, the place coordinates, the
                // device language and country, "AOS" as os, a scope array holding "NOTIFICATION"
                // and, when favorites exist, their index values under fvrIndices.
                val params = JsonObject()
                params.addProperty("appKey", ConfigManager.getInstance(context).appKey)
                params.addProperty("lat", placeData.latitude)
                params.addProperty("lng", placeData.longitude)
                params.addProperty("langCode", Locale.getDefault().language)
                params.addProperty("countryCode", Locale.getDefault().country)
                params.addProperty("os", "AOS")
                // A failure while adding scope or favorites is only logged, so the request is
                // still sent without that field.
                try {
                    val scope = ArrayList<String>()
                    scope.add("NOTIFICATION")
                    params.add("scope", Gson().toJsonTree(scope).asJsonArray)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
                try {
                    val favorites = WeatherSettingDatabase.getInstance(context).getIndicesIndexFavorites()
                    if (favorites.isNotEmpty()) {
                        val favoriteIndices = ArrayList<Any?>()
                        for (favorite in favorites) {
                            // component2 is the second destructuring component of each favorite
                            // entry. The list is typed Any? and passed through toJsonTree, so the
                            // values are serialized by Gson whatever their type.
                            favoriteIndices.add(favorite.component2())
                        }
                        params.add("fvrIndices", Gson().toJsonTree(favoriteIndices).asJsonArray)
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
                // enqueue runs the call off the caller's thread and invokes the callback later. A
                // failure is only logged, and the stored notification stays as it was.
                WeatherApiClient.getInstance().service.getDetailWeatherForecastGlobal(params).enqueue(object : Callback<WeatherDetailData?> {
                    override fun onFailure(call: Call<WeatherDetailData?>, t: Throwable) {
                        LogUtil.printStackTrace(t)
                    }

                    override fun onResponse(call: Call<WeatherDetailData?>, response: Response<WeatherDetailData?>) {
                        try {
                            // On a successful response with a body, a notification, if present, is
                            // stored for this place together with this builder's addressText.
                            // WeatherUpdateManager.updateWeatherAppWidget is then called even when
                            // the notification is null, and any exception in this handling is
                            // logged.
                            if (response.isSuccessful && response.body() != null) {
                                val data = response.body()
                                if (data != null) {
                                    val notification = data.notification
                                    if (notification != null) {
                                        placeStore.insertWidgetNotifyData(placeKey, notification.toString(), mWeatherData.addressText)
                                    }
                                }
                                WeatherUpdateManager.updateWeatherAppWidget(context)
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }
                })
            }
        }

        // Only the first line of the stored body is used; an empty body yields an empty string. A
        // place without stored data falls through to the temperature change text.
        val widgetNotifyData = placeStore.getWidgetNotifyData(placeKey)
        if (widgetNotifyData != null) {
            var content = widgetNotifyData.body.lines()[0]
            // A default-type notification is not shown either: it skips the substitutions and also
            // ends in the temperature change text.
            if (!widgetNotifyData.isDefaultType) {
                // 치환 항목을 현재 단위/값으로 바꿔 넣기
                for (substitution in widgetNotifyData.substitutions) {
                    // Each substitution key is filled with a current value. For TEMPERATURE, a
                    // Celsius setting uses value.celsius rounded, a Fahrenheit setting uses
                    // value.fahrenheit as given, and any other unit converts stringValue.
                    // WIND_SPEED and PRECIPITATION parse stringValue as a float and WEATHER_STATUS
                    // as an int; a non-numeric value throws out of this method, since nothing here
                    // catches it. Unknown types insert stringValue unchanged.
                    val replaceText = when (substitution.type) {
                        "TEMPERATURE" -> {
                            val weatherUnit = weatherUtil.getWeatherUnit(context, 0)
                            if (weatherUnit == context.getString(R.string.weatherlib_unit_setting_celsius)) {
                                substitution.value.celsius.roundToInt().toString()
                            } else if (weatherUnit == context.getString(R.string.weatherlib_unit_setting_fahrenheit)) {
                                substitution.value.fahrenheit.toString()
                            } else {
                                weatherUtil.convertWeatherUnit(context, 0, substitution.stringValue.toFloat()).toInt().toString()
                            }
                        }
                        "LOCATION" -> getPlaceName()
                        "WIND_SPEED" -> weatherUtil.convertWeatherUnitText(context, 1, substitution.stringValue.toFloat())
                        "WEATHER_STATUS" -> weatherUtil.getWeatherStateText(context, substitution.stringValue.toInt())
                        "PRECIPITATION" -> weatherUtil.convertWeatherUnitText(context, 2, substitution.stringValue.toFloat())
                        else -> substitution.stringValue
                    }
                    // replace swaps every occurrence of the key. Substitutions run in list order,
                    // so a replacement that itself contains a later key is replaced again by that
                    // later substitution.
                    content = content.replace(substitution.key, replaceText)
                }
                return content
            }
        }
        return getTemperatureChangeText()
    }

    /**
     * 배경 이미지 뷰를 추가
     */
    private fun addBackgroundImage(group: ViewGroup) {
        // Fills the card with a centre-cropped picture at mBackgroundAlpha opacity. The body sits
        // in try because ContextCompat.getDrawable throws Resources.NotFoundException for id 0,
        // which occurs for a style outside 0..2 or a missing per-state drawable. In that case
        // nothing is added and the preview has no picture.
        val imageView = ImageView(context)
        imageView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.alpha = mBackgroundAlpha
        try {
            var resId = 0
            when (mBackgroundColorType) {
                0 -> {
                    // 날씨 상태에 따른 배경
                    val weatherStateCode = weatherUtil.getWeatherStateCode(mWeatherData.weatherStateCode, weatherUtil.getIsNight(context, placeKey))
                    // getWeatherStateCode combines the data's state code with the place's current
                    // night flag. From Android 12 the drawable is looked up by name with that code
                    // padded to two digits, so 7 gives fassdk_weather_widget_bg_07, and
                    // getIdentifier returns 0 when no such drawable exists. Older versions use the
                    // table in getWeatherBackgroundRes.
                    resId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        val resName = String.format(Locale.US, "fassdk_weather_widget_bg_%02d", weatherStateCode)
                        context.resources.getIdentifier(resName, "drawable", context.packageName)
                    } else {
                        getWeatherBackgroundRes(weatherStateCode)
                    }
                }
                1 -> resId = R.drawable.weatherlib_widget_white_bg
                2 -> resId = R.drawable.weatherlib_widget_black_bg
            }
            imageView.setImageDrawable(ContextCompat.getDrawable(context, resId))
            group.addView(imageView)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * RemoteViews 배경 이미지 설정
     */
    private fun setBackgroundImage(views: RemoteViews) {
        // Resolves the same resource as addBackgroundImage but only records it on the RemoteViews,
        // so there is no try here. Image alpha and corner radius are set by the callers right
        // after this call.
        var resId = 0
        when (mBackgroundColorType) {
            0 -> {
                // 날씨 상태에 따른 배경
                val weatherStateCode = weatherUtil.getWeatherStateCode(mWeatherData.weatherStateCode, weatherUtil.getIsNight(context, placeKey))
                resId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val resName = String.format(Locale.US, "fassdk_weather_widget_bg_%02d", weatherStateCode)
                    context.resources.getIdentifier(resName, "drawable", context.packageName)
                } else {
                    getWeatherBackgroundRes(weatherStateCode)
                }
            }
            1 -> resId = R.drawable.weatherlib_widget_white_bg
            2 -> resId = R.drawable.weatherlib_widget_black_bg
        }
        views.setImageViewResource(R.id.iv_bg_view, resId)
    }

    /**
     * 저장된 위젯 설정 불러오기 (없으면 기본 위젯용 설정 저장)
     */
    private fun syncWidgetSettings() {
        try {
            // The setting is a JSON string stored once per widget under a key suffixed with
            // widgetId. All work is inside try, so a malformed value or a null from
            // getAppWidgetInfo (an id not bound to a provider) is only logged. Fields assigned
            // before the failure keep their new values.
            val settingKey = "위젯_설정_${widgetId}"
            val preferences = WeatherPreferences.getInstance(context)
            // A null result means this widget has no saved setting yet, which leads to the branch
            // that may create one.
            val savedSetting = preferences.preferences.getString(settingKey, null)
            // Any placeKey given to the constructor is replaced here on every call. It first
            // becomes the screen place key, or "curPlaceKey" when there is none, and then the
            // saved key if a setting exists and its place is still stored. mWeatherData is not
            // reloaded, so it stays the data
            // fetched for whatever key the loader was built with, while place name, time zone and
            // click intents use the new key.
            placeKey = placeStore.screenPlaceKey ?: "curPlaceKey"
            // A saved setting overwrites background style, font color, alpha, content type and the
            // place key, replacing the fallback key chosen just above.
            if (savedSetting != null) {
                val jsonHelper = JsonHelper.getInstance()
                val settingObject = jsonHelper.getStringFromJsonObject(savedSetting)
                mBackgroundColorType = jsonHelper.getAsInt(settingObject, "backgroundColorType")
                isWhiteFontColor = jsonHelper.getAsBoolean(settingObject, "isWhiteFontColor")
                mBackgroundAlpha = jsonHelper.getAsFloat(settingObject, "backgroundAlpha")
                mWeatherInfoType = jsonHelper.getAsInt(settingObject, "weatherInfoType")
                placeKey = jsonHelper.getAsString(settingObject, "placeKey")
                // A saved key other than "curPlaceKey" whose place no longer exists is replaced by
                // the screen key (or "curPlaceKey"), and the corrected JSON is written back, so
                // later loads find a key with stored place data.
                if (placeKey != "curPlaceKey" && placeStore.getPlaceData(placeKey) == null) {
                    placeKey = placeStore.screenPlaceKey ?: "curPlaceKey"
                    settingObject.addProperty("placeKey", placeKey)
                    preferences.preferencesEditor.putString(settingKey, settingObject.toString()).apply()
                }
                return
            }

            // With no saved setting, one is created only for widgets whose provider is
            // ScreenWidgetProvider. It records the current key, content type, style and font color
            // with alpha forced to 0. Widgets of any other provider keep the in-memory defaults,
            // and nothing is saved for them.
            val provider = AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId).provider
            if (provider != null) {
                if (provider.className == ScreenWidgetProvider::class.java.name) {
                    val settingObject = JsonObject()
                    settingObject.addProperty("placeKey", placeKey)
                    settingObject.addProperty("weatherInfoType", mWeatherInfoType)
                    settingObject.addProperty("backgroundColorType", mBackgroundColorType)
                    // The alpha is also set on the field, so the render in progress already has no
                    // background, matching the setting just written.
                    mBackgroundAlpha = 0f
                    settingObject.addProperty("backgroundAlpha", 0f)
                    settingObject.addProperty("isWhiteFontColor", isWhiteFontColor)
                    preferences.preferencesEditor.putString(settingKey, settingObject.toString()).apply()
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    // 4x1 시계 위젯
    fun getPreviewClock4x1(): View {
        // Preview builders create ordinary views from the layout bindings using the fields as they
        // stand. Unlike the RemoteViews builders they do not call syncWidgetSettings, so they show
        // whatever init loaded or the caller assigned.
        val binding = WeatherWidgetClock4x1Binding.inflate(layoutInflater)

        // 날씨
        binding.tvCurrentTime.setText(getTimeText())
        binding.tvCurrentDate.setText(getDateText())

        binding.ivWeatherIcon.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageRes()))
        binding.tvTemperature.setText(getTemperatureText())
        binding.tvAddress.setText(getPlaceName())

        // 텍스트 색상 설정
        if (!isWhiteFontColor) {
            binding.tvCurrentTime.setTextColor(Color.BLACK)
            binding.tvCurrentDate.setTextColor(Color.BLACK)
            binding.tvTemperature.setTextColor(Color.BLACK)
            binding.tvAddress.setTextColor(Color.BLACK)
            // 새로고침 버튼 이미지 변경
            binding.ivRefreshBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fassdk_widget_refresh_black))
        }

        // background alpha 처리
        val resultView = WeatherCommonCardView(context)
        // For any style other than 0 the card's own background is cleared, so only the picture at
        // mBackgroundAlpha shows. Style 0 keeps the card's background beneath the weather picture.
        if(mBackgroundColorType != 0){
            resultView.setCardBackgroundColor(Color.TRANSPARENT);
            resultView.setBackgroundColor(Color.TRANSPARENT)
        }
        // The picture is added before the content so it is drawn behind it. With alpha 0, as in
        // the ScreenWidgetProvider default written by syncWidgetSettings, no picture is added at
        // all.
        if(mBackgroundAlpha > 0F){
            addBackgroundImage(resultView)
        }
        resultView.addView(binding.root)

        return resultView
    }

    // 4x3 종합 위젯
    fun getPreviewComprehensive4x3(): View {
        // Fills current weather, three hourly slots and four weekly rows. Slots and rows for which
        // no forecast item exists keep their layout content.
        val binding = WeatherWidgetComprehensive4x3Binding.inflate(layoutInflater)

        // 날씨
        binding.tvAddress.setText(getPlaceName())
        binding.ivWeatherIcon.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageRes()))
        binding.tvTemperature.setText(getTemperatureText())

        // 시간별 예보 (시간, 아이콘, 온도)
        getShortTermForecastItems(3).forEachIndexed { index, item ->
            val time = item.time
            val weatherIcon = item.weatherIcon
            val temperature = item.temperature
            // index selects the slot, and items arrive in stored order, so slot 1 is the earliest
            // entry the list returned. With fewer than three items the later slots stay untouched.
            when (index) {
                0 -> {
                    binding.tvHourly1.setText(time)
                    binding.ivHourlyIcon1.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIcon)))
                    binding.tvHourlyTemperature1.setText(temperature)
                }
                1 -> {
                    binding.tvHourly2.setText(time)
                    binding.ivHourlyIcon2.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIcon)))
                    binding.tvHourlyTemperature2.setText(temperature)
                }
                2 -> {
                    binding.tvHourly3.setText(time)
                    binding.ivHourlyIcon3.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIcon)))
                    binding.tvHourlyTemperature3.setText(temperature)
                }
            }
        }

        // 주간 예보 (날짜, 요일, 오전 아이콘, 오후 아이콘, 오전 온도, 오후 온도, 오전 강수 확률, 오후 강수 확률)
        getWeeklyForecastItems(4).forEachIndexed { index, item ->
            val dayOfWeek = item.dayOfWeek
            val date = item.date
            val weatherIconAm = item.weatherIconAm
            val weatherIconPm = item.weatherIconPm
            val tempAm = item.temperatureAm
            val tempPm = item.temperaturePm
            val precipitationAm = item.precipitationProbabilityAm
            val precipitationPm = item.precipitationProbabilityPm
            // The four weekly rows start with tomorrow, because getWeeklyForecastItems skips index
            // 0. Each row shows both icons, the min and max temperatures and, when warranted,
            // precipitation percentages.
            when (index) {
                0 -> {
                    binding.tvDayOfWeek1.setText(dayOfWeek)
                    binding.tvDate1.setText(date)
                    binding.ivWeatherIconAm1.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIconAm)))
                    binding.ivWeatherIconPm1.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIconPm)))
                    binding.tvTemperatureAm1.setText(weatherUtil.convertWeatherUnitText(context, 0, tempAm))
                    binding.tvTemperaturePm1.setText(weatherUtil.convertWeatherUnitText(context, 0, tempPm))
                    // 강수 확률: 60% 이상 또는 강수 상태 아이콘일 때만 표시
                    if (precipitationAm >= 60 || isPrecipitationIcon(weatherIconAm)) {
                        // The percentage is made visible only inside this condition and never
                        // hidden, so otherwise the layout's visibility stays. 40% with icon 8 is
                        // shown because 8 is a precipitation code; 40% with icon 1 is not; 60% is
                        // shown with any icon.
                        binding.tvPrecipitationProbabilityAm1.visibility = View.VISIBLE
                        binding.tvPrecipitationProbabilityAm1.text = String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationAm)
                    }
                    if (precipitationPm >= 60 || isPrecipitationIcon(weatherIconPm)) {
                        binding.tvPrecipitationProbabilityPm1.visibility = View.VISIBLE
                        binding.tvPrecipitationProbabilityPm1.text = String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationPm)
                    }
                }
                1 -> {
                    binding.tvDayOfWeek2.setText(dayOfWeek)
                    binding.tvDate2.setText(date)
                    binding.ivWeatherIconAm2.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIconAm)))
                    binding.ivWeatherIconPm2.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIconPm)))
                    binding.tvTemperatureAm2.setText(weatherUtil.convertWeatherUnitText(context, 0, tempAm))
                    binding.tvTemperaturePm2.setText(weatherUtil.convertWeatherUnitText(context, 0, tempPm))
                    if (precipitationAm >= 60 || isPrecipitationIcon(weatherIconAm)) {
                        binding.tvPrecipitationProbabilityAm2.visibility = View.VISIBLE
                        binding.tvPrecipitationProbabilityAm2.text = String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationAm)
                    }
                    if (precipitationPm >= 60 || isPrecipitationIcon(weatherIconPm)) {
                        binding.tvPrecipitationProbabilityPm2.visibility = View.VISIBLE
                        binding.tvPrecipitationProbabilityPm2.text = String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationPm)
                    }
                }
                2 -> {
                    binding.tvDayOfWeek3.setText(dayOfWeek)
                    binding.tvDate3.setText(date)
                    binding.ivWeatherIconAm3.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIconAm)))
                    binding.ivWeatherIconPm3.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIconPm)))
                    binding.tvTemperatureAm3.setText(weatherUtil.convertWeatherUnitText(context, 0, tempAm))
                    binding.tvTemperaturePm3.setText(weatherUtil.convertWeatherUnitText(context, 0, tempPm))
                    if (precipitationAm >= 60 || isPrecipitationIcon(weatherIconAm)) {
                        binding.tvPrecipitationProbabilityAm3.visibility = View.VISIBLE
                        binding.tvPrecipitationProbabilityAm3.text = String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationAm)
                    }
                    if (precipitationPm >= 60 || isPrecipitationIcon(weatherIconPm)) {
                        binding.tvPrecipitationProbabilityPm3.visibility = View.VISIBLE
                        binding.tvPrecipitationProbabilityPm3.text = String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationPm)
                    }
                }
                3 -> {
                    binding.tvDayOfWeek4.setText(dayOfWeek)
                    binding.tvDate4.setText(date)
                    binding.ivWeatherIconAm4.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIconAm)))
                    binding.ivWeatherIconPm4.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIconPm)))
                    binding.tvTemperatureAm4.setText(weatherUtil.convertWeatherUnitText(context, 0, tempAm))
                    binding.tvTemperaturePm4.setText(weatherUtil.convertWeatherUnitText(context, 0, tempPm))
                    if (precipitationAm >= 60 || isPrecipitationIcon(weatherIconAm)) {
                        binding.tvPrecipitationProbabilityAm4.visibility = View.VISIBLE
                        binding.tvPrecipitationProbabilityAm4.text = String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationAm)
                    }
                    if (precipitationPm >= 60 || isPrecipitationIcon(weatherIconPm)) {
                        binding.tvPrecipitationProbabilityPm4.visibility = View.VISIBLE
                        binding.tvPrecipitationProbabilityPm4.text = String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationPm)
                    }
                }
            }
        }

        // 텍스트 색상 설정
        if (!isWhiteFontColor) {
            // Only the texts listed here turn black; icons and precipitation percentages keep
            // their layout colors.
            binding.tvAddress.setTextColor(Color.BLACK)
            binding.tvTemperature.setTextColor(Color.BLACK)
            binding.tvHourly1.setTextColor(Color.BLACK)
            binding.tvHourlyTemperature1.setTextColor(Color.BLACK)
            binding.tvHourly2.setTextColor(Color.BLACK)
            binding.tvHourlyTemperature2.setTextColor(Color.BLACK)
            binding.tvHourly3.setTextColor(Color.BLACK)
            binding.tvHourlyTemperature3.setTextColor(Color.BLACK)
            binding.tvDayOfWeek1.setTextColor(Color.BLACK)
            binding.tvDate1.setTextColor(Color.BLACK)
            binding.tvTemperatureAm1.setTextColor(Color.BLACK)
            binding.tvTemperaturePm1.setTextColor(Color.BLACK)
            binding.tvDayOfWeek2.setTextColor(Color.BLACK)
            binding.tvDate2.setTextColor(Color.BLACK)
            binding.tvTemperatureAm2.setTextColor(Color.BLACK)
            binding.tvTemperaturePm2.setTextColor(Color.BLACK)
            binding.tvDayOfWeek3.setTextColor(Color.BLACK)
            binding.tvDate3.setTextColor(Color.BLACK)
            binding.tvTemperatureAm3.setTextColor(Color.BLACK)
            binding.tvTemperaturePm3.setTextColor(Color.BLACK)
            binding.tvDayOfWeek4.setTextColor(Color.BLACK)
            binding.tvDate4.setTextColor(Color.BLACK)
            binding.tvTemperatureAm4.setTextColor(Color.BLACK)
            binding.tvTemperaturePm4.setTextColor(Color.BLACK)
            // 새로고침 버튼 이미지 변경
            binding.ivRefreshBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fassdk_widget_refresh_black))
        }

        // background alpha 처리
        val resultView = WeatherCommonCardView(context)
        if(mBackgroundColorType != 0){
            resultView.setCardBackgroundColor(Color.TRANSPARENT);
            resultView.setBackgroundColor(Color.TRANSPARENT)
        }
        if(mBackgroundAlpha > 0F){
            addBackgroundImage(resultView)
        }
        resultView.addView(binding.root)

        return resultView
    }

    // 2x2 현재 날씨 위젯
    fun getPreviewCurrent2x2(): View {
        // Shows current temperature with today's min and max, plus one graded value that depends
        // on the region of the place.
        val binding = WeatherWidgetCurrent2x2Binding.inflate(layoutInflater)

        // 날씨
        binding.tvAddress.setText(getPlaceName())
        binding.ivWeatherIcon.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageRes()))
        binding.tvTemperature.setText(getTemperatureText())
        binding.tvTemperatureMin.setText(getMinTemperatureText())
        binding.tvTemperatureMax.setText(getMaxTemperatureText())

        // 국내는 미세먼지, 그 외는 자외선
        if (placeStore.isPlaceKorea(placeKey)) {

            // Places in Korea show a fine dust grade computed from the PM10 and PM2.5 values and
            // grades plus the isDefaultWho flag.
            val dustGrade = weatherUtil.getDustGrade(mWeatherData.pm10Value, mWeatherData.pm25Value, mWeatherData.pm10Grade, mWeatherData.pm25Grade,placeStore.isDefaultWho())
            val gradeText = weatherUtil.getDustGradeText(context, dustGrade)
            binding.tvDustGrade.setText(gradeText)
            // Grades 0 to 5 map to the six dust colors in order, and any other grade gets the
            // error color, so a grade of 6 or -1 is drawn in the error color.
            val textColor = when (dustGrade) {
                0 -> ContextCompat.getColor(context, R.color.weatherlib_dust_1_dk)
                1 -> ContextCompat.getColor(context, R.color.weatherlib_dust_2_dk)
                2 -> ContextCompat.getColor(context, R.color.weatherlib_dust_3_dk)
                3 -> ContextCompat.getColor(context, R.color.weatherlib_dust_4_dk)
                4 -> ContextCompat.getColor(context, R.color.weatherlib_dust_5_dk)
                5 -> ContextCompat.getColor(context, R.color.weatherlib_dust_6_dk)
                else -> ContextCompat.getColor(context, R.color.weatherlib_error_Color)
            }
            binding.tvDustGrade.setTextColor(textColor)
            binding.tvDustTitle.setText(R.string.fassdk_weather_dust)
        }else{
            // Elsewhere the UV grade text and color come from the "today" object of uvIndex. When
            // uvIndex is null, JSON null, not an object, or has no "today", the grade text keeps
            // its layout content.
            binding.tvDustTitle.setText(R.string.weatherlib_uv_text)

            // 자외선 정보를 JsonObject로 직접 처리
            val uvIndexObject = mWeatherData.uvIndex
            if(uvIndexObject != null && !uvIndexObject.isJsonNull && uvIndexObject.isJsonObject){
                val uv = uvIndexObject.getAsJsonObject("today")
                if(uv != null){
                    val grade = JsonHelper.getInstance().getAsString(uv, "grade")
                    val gradeTmp = JsonHelper.getInstance().getAsInt(uv, "gradeInt")
                    binding.tvDustGrade.setText(grade)
                    // getAqiColor maps gradeInt to a color here, whereas the default layout maps
                    // the same gradeInt through the dust palette.
                    val textColor = weatherUtil.getAqiColor(context, gradeTmp)
                    binding.tvDustGrade.setTextColor(textColor)
                }
            }
        }

        // tvDustGrade is left out of the black switch because its color always comes from the
        // grade.
        if (!isWhiteFontColor) {
            binding.tvAddress.setTextColor(Color.BLACK)
            binding.tvTemperature.setTextColor(Color.BLACK)
            binding.tvTemperatureMin.setTextColor(Color.BLACK)
            binding.tvSlash.setTextColor(Color.BLACK)
            binding.tvTemperatureMax.setTextColor(Color.BLACK)
            binding.tvDustTitle.setTextColor(Color.BLACK)

            // 새로고침 버튼 이미지 변경
            binding.ivRefreshBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fassdk_widget_refresh_black))
        }

        // background alpha 처리
        val resultView = WeatherCommonCardView(context)
        if(mBackgroundColorType != 0){
            resultView.setCardBackgroundColor(Color.TRANSPARENT);
            resultView.setBackgroundColor(Color.TRANSPARENT)
        }
        if(mBackgroundAlpha > 0F){
            addBackgroundImage(resultView)
        }
        resultView.addView(binding.root)

        return resultView
    }

    // 기본 위젯
    fun getPreviewDefault(): View {
        // Shows current weather, the noti variant of the temperature change and a graded value,
        // wrapped in the same card as the other previews.
        val binding = WeatherWidgetDefaultBinding.inflate(layoutInflater)

        // 날씨
        binding.tvWidgetAddress.setText(getPlaceName())
        binding.ivWidgetWeatherIcon.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageRes()))
        binding.tvWidgetTemperature.setText(getTemperatureText())
        // Uses the noti strings of the temperature change text, unlike the hourly 4x2 RemoteViews,
        // which uses getTemperatureChangeText.
        binding.tvWidgetTempChange.setText(getTemperatureChangeNotiText())

        // 미세먼지 (국내: PM10 + grade, 그 외: 자외선)
        val timeZone = placeStore.getPlaceTimeZone(placeKey)
        // This layout decides the domestic case by the place time zone being exactly "Asia/Seoul",
        // a different test from the isPlaceKorea check used by the 2x2 layouts.
        if (timeZone == "Asia/Seoul") {
            // 국내: PM10 미세먼지
            binding.tvWidgetDustTitle.setText(R.string.weatherlib_detail_fine_dust_pm10_short)

            val dustGrade = weatherUtil.getDustGrade(mWeatherData.pm10Value, mWeatherData.pm25Value, mWeatherData.pm10Grade, mWeatherData.pm25Grade,placeStore.isDefaultWho())
            val gradeInfo = weatherUtil.getDustGradeText(context, dustGrade)
            binding.tvWidgetDustInfo.setText(gradeInfo)
            val textColor = when (dustGrade) {
                0 -> ContextCompat.getColor(context, R.color.weatherlib_dust_1_dk)
                1 -> ContextCompat.getColor(context, R.color.weatherlib_dust_2_dk)
                2 -> ContextCompat.getColor(context, R.color.weatherlib_dust_3_dk)
                3 -> ContextCompat.getColor(context, R.color.weatherlib_dust_4_dk)
                4 -> ContextCompat.getColor(context, R.color.weatherlib_dust_5_dk)
                5 -> ContextCompat.getColor(context, R.color.weatherlib_dust_6_dk)
                else -> ContextCompat.getColor(context, R.color.weatherlib_error_Color)
            }
            binding.tvWidgetDustInfo.setTextColor(textColor)
        } else {
            // 그 외: 자외선(UV Index)
            binding.tvWidgetDustTitle.setText(R.string.weatherlib_uv_text)

            var gradeChar = ""
            var uvIndex = 0
            // Without uvIndex or its "today" object the text stays empty and the index stays 0.
            // The elvis fallback assigns those same values again.
            mWeatherData.uvIndex?.let {
                val gradeObj = JsonHelper.getInstance().getAsJsonObject(it, "today")
                gradeObj?.let { g ->
                    uvIndex = JsonHelper.getInstance().getAsInt(g, "gradeInt")
                    gradeChar = JsonHelper.getInstance().getAsString(g, "grade")
                }
            } ?: run {
                uvIndex = 0
                gradeChar = ""
            }

            binding.tvWidgetDustInfo.setText(gradeChar)
            // A missing UV entry therefore shows the first dust color. gradeInt 0 to 5 selects the
            // matching dust color and any other value the error color.
            val resultColor = when (uvIndex){
                0 ->  ContextCompat.getColor(context, R.color.weatherlib_dust_1_dk)
                1 ->  ContextCompat.getColor(context, R.color.weatherlib_dust_2_dk)
                2 ->  ContextCompat.getColor(context, R.color.weatherlib_dust_3_dk)
                3 ->  ContextCompat.getColor(context, R.color.weatherlib_dust_4_dk)
                4 ->  ContextCompat.getColor(context, R.color.weatherlib_dust_5_dk)
                5 ->  ContextCompat.getColor(context, R.color.weatherlib_dust_6_dk)
                else -> ContextCompat.getColor(context, R.color.weatherlib_error_Color)
            }
            binding.tvWidgetDustInfo.setTextColor(resultColor)
        }

        // 텍스트 색상 설정
        if (!isWhiteFontColor) {
            binding.tvWidgetAddress.setTextColor(Color.BLACK)
            binding.tvWidgetTemperature.setTextColor(Color.BLACK)
            binding.tvWidgetTempChange.setTextColor(Color.BLACK)
            binding.tvWidgetDustTitle.setTextColor(Color.BLACK)
            // 새로고침 버튼 이미지 변경
            binding.btnWidgetRefresh.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fassdk_widget_refresh_black))
        }
        // background alpha 처리
        val resultView = WeatherCommonCardView(context)
        if(mBackgroundColorType != 0){
            resultView.setCardBackgroundColor(Color.TRANSPARENT);
            resultView.setBackgroundColor(Color.TRANSPARENT)
        }
        if(mBackgroundAlpha > 0F){
            addBackgroundImage(resultView)
        }
        resultView.addView(binding.root)

        return resultView
    }

    // 4x1 시간별 위젯
    fun getPreviewHourly4x1(): View {
        // Same three-slot hourly strip as the comprehensive layout, next to the current icon and
        // temperature.
        val binding = WeatherWidgetHourly4x1Binding.inflate(layoutInflater)

        // 날씨
        binding.tvAddress.setText(getPlaceName())
        binding.ivWeatherIcon.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageRes()))
        binding.tvTemperature.setText(getTemperatureText())

        // 시간별 예보 (시간, 아이콘, 온도)
        getShortTermForecastItems(3).forEachIndexed { index, item ->
            val time = item.time
            val weatherIcon = item.weatherIcon
            val temperature = item.temperature
            // Slots are filled by index; with fewer than three items the remaining slots keep
            // their layout content.
            when (index) {
                0 -> {
                    binding.tvHourly1.setText(time)
                    binding.ivHourlyIcon1.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIcon)))
                    binding.tvHourlyTemperature1.setText(temperature)
                }
                1 -> {
                    binding.tvHourly2.setText(time)
                    binding.ivHourlyIcon2.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIcon)))
                    binding.tvHourlyTemperature2.setText(temperature)
                }
                2 -> {
                    binding.tvHourly3.setText(time)
                    binding.ivHourlyIcon3.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIcon)))
                    binding.tvHourlyTemperature3.setText(temperature)
                }
            }
        }

        // 텍스트 색상 설정
        if (!isWhiteFontColor) {
            // Only address, temperature and the hourly texts are switched to black; the icons keep
            // their colors.
            val blackColor = Color.BLACK
            binding.tvAddress.setTextColor(blackColor)
            binding.tvTemperature.setTextColor(blackColor)
            binding.tvHourly1.setTextColor(blackColor)
            binding.tvHourlyTemperature1.setTextColor(blackColor)
            binding.tvHourly2.setTextColor(blackColor)
            binding.tvHourlyTemperature2.setTextColor(blackColor)
            binding.tvHourly3.setTextColor(blackColor)
            binding.tvHourlyTemperature3.setTextColor(blackColor)

            // 새로고침 버튼 이미지 변경
            binding.ivRefreshBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fassdk_widget_refresh_black))
        }

        // background alpha 처리
        val resultView = WeatherCommonCardView(context)
        if(mBackgroundColorType != 0){
            resultView.setCardBackgroundColor(Color.TRANSPARENT);
            resultView.setBackgroundColor(Color.TRANSPARENT)
        }
        if(mBackgroundAlpha > 0F){
            addBackgroundImage(resultView)
        }
        resultView.addView(binding.root)

        return resultView
    }

    // 4x2 시간별 위젯
    fun getPreviewHourly4x2(): View {
        // Combines one content view chosen by mWeatherInfoType with a five-slot hourly strip.
        val binding = WeatherWidgetHourly4x2Binding.inflate(layoutInflater)

        // 날씨
        binding.tvAddress.setText(getPlaceName())

        // The container is emptied first, so after this method it holds at most one content view.
        binding.llContent.removeAllViews()
        // Here -1 becomes 0 for every place, while the option 2x2 builders choose 3 or 2 by
        // region. Because the field is changed in place, whichever of these builders runs first on
        // this instance decides the value the others see.
        if (mWeatherInfoType == -1) {
            mWeatherInfoType = 0
        }

        // Each case creates a new WidgetViewFactory with this place, font color and background
        // style. A null view or a type outside 0..3 leaves the container empty, and only type 3
        // passes dust data from mWeatherData.
        when (mWeatherInfoType) {
            0 -> {
                val contentWeather : View? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getContentWeather()
                if (contentWeather != null) {
                    binding.llContent.addView(contentWeather)
                }
            }
            1 -> {
                val contentClothing : View? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getContentClothing()
                if (contentClothing != null) {
                    binding.llContent.addView(contentClothing)
                }
            }
            2 -> {
                val contentAQI : View? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getContentAQI()
                if (contentAQI != null) {
                    binding.llContent.addView(contentAQI)
                }
            }
            3 -> {
                val contentDust : View? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getContentDust(mWeatherData.pm10Value, mWeatherData.pm10Grade, mWeatherData.pm25Value, mWeatherData.pm25Grade, placeStore.isDefaultWho())
                if (contentDust != null) {
                    binding.llContent.addView(contentDust)
                }
            }
        }

        // 시간별 예보 (시간, 아이콘, 온도)
        getShortTermForecastItems(5).forEachIndexed { index, item ->
            val time = item.time
            val weatherIcon = item.weatherIcon
            val temperature = item.temperature
            // Five slots here instead of three; getShortTermForecastItems(5) supplies at most five
            // items.
            when (index) {
                0 -> {
                    binding.tvHourly1.setText(time)
                    binding.ivHourlyIcon1.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIcon)))
                    binding.tvHourlyTemperature1.setText(temperature)
                }
                1 -> {
                    binding.tvHourly2.setText(time)
                    binding.ivHourlyIcon2.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIcon)))
                    binding.tvHourlyTemperature2.setText(temperature)
                }
                2 -> {
                    binding.tvHourly3.setText(time)
                    binding.ivHourlyIcon3.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIcon)))
                    binding.tvHourlyTemperature3.setText(temperature)
                }
                3 -> {
                    binding.tvHourly4.setText(time)
                    binding.ivHourlyIcon4.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIcon)))
                    binding.tvHourlyTemperature4.setText(temperature)
                }
                4 -> {
                    binding.tvHourly5.setText(time)
                    binding.ivHourlyIcon5.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(weatherIcon)))
                    binding.tvHourlyTemperature5.setText(temperature)
                }
            }
        }

        // 텍스트 색상 설정
        if (!isWhiteFontColor) {
            val blackColor = Color.BLACK
            binding.tvAddress.setTextColor(blackColor)
            binding.tvHourly1.setTextColor(blackColor)
            binding.tvHourlyTemperature1.setTextColor(blackColor)
            binding.tvHourly2.setTextColor(blackColor)
            binding.tvHourlyTemperature2.setTextColor(blackColor)
            binding.tvHourly3.setTextColor(blackColor)
            binding.tvHourlyTemperature3.setTextColor(blackColor)
            binding.tvHourly4.setTextColor(blackColor)
            binding.tvHourlyTemperature4.setTextColor(blackColor)
            binding.tvHourly5.setTextColor(blackColor)
            binding.tvHourlyTemperature5.setTextColor(blackColor)

            // 새로고침 버튼 이미지 변경
            binding.ivRefreshBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fassdk_widget_refresh_black))
        }

        // background alpha 처리
        val resultView = WeatherCommonCardView(context)
        if(mBackgroundColorType != 0){
            resultView.setCardBackgroundColor(Color.TRANSPARENT);
            resultView.setBackgroundColor(Color.TRANSPARENT)
        }
        if(mBackgroundAlpha > 0F){
            addBackgroundImage(resultView)
        }
        resultView.addView(binding.root)

        return resultView
    }

    // 2x2 옵션 위젯
    fun getPreviewOption2x2(): View {
        // Shows the current icon and temperature, plus one content view that mWeatherInfoType
        // selects.
        val binding = WeatherWidgetOption2x2Binding.inflate(layoutInflater)

        binding.tvAddress.setText(getPlaceName())

        // 날씨
        binding.ivWeatherIcon.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageRes()))
        binding.tvTemperature.setText(getTemperatureText())

        // 텍스트 색상 설정
        if (!isWhiteFontColor) {
            // Min, max and slash are turned black even though only type 0 fills min and max.
            binding.tvAddress.setTextColor(Color.BLACK)
            binding.tvTemperature.setTextColor(Color.BLACK)
            binding.tvTemperatureMin.setTextColor(Color.BLACK)
            binding.tvTemperatureMax.setTextColor(Color.BLACK)
            binding.tvSlash.setTextColor(Color.BLACK)
            binding.ivRefreshBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fassdk_widget_refresh_black))
        }

        // The content frame is emptied before a content view is added, so it ends with at most
        // one.
        binding.flContent.removeAllViews()

        // -1 becomes 3 for places in Korea and 2 elsewhere. A value already loaded from the
        // setting, or set by an earlier builder call, is used as it is.
        if (mWeatherInfoType == -1) {
            // 처음에는 국내만 미세먼지
            if (placeStore.isPlaceKorea(placeKey)){
                mWeatherInfoType = 3
            } else {
                mWeatherInfoType = 2
            }
        }

        when (mWeatherInfoType) {
            // Type 0 hides the single-temperature container, shows the min/max pair and adds
            // weather content. Other types keep the single temperature and leave min and max
            // unset.
            0 -> {
                // 온도 텍스트 컨테이너 숨기고 최소/최대 컨테이너 표시
                binding.llTempContainer.visibility = View.GONE
                binding.llMinMaxContainer.visibility = View.VISIBLE
                binding.tvTemperatureMin.setText(weatherUtil.convertWeatherUnitText(context, 0, mWeatherData.minTemp))
                binding.tvTemperatureMax.setText(weatherUtil.convertWeatherUnitText(context, 0, mWeatherData.maxTemp))
                val contentWeather : View? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getContentWeather()
                if (contentWeather != null) {
                    binding.flContent.addView(contentWeather)
                }
            }
            1 -> {
                val contentClothing : View? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getContentClothing()
                if (contentClothing != null) {
                    binding.flContent.addView(contentClothing)
                }
            }
            2 -> {
                val contentAQI : View? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getContentAQI()
                if (contentAQI != null) {
                    binding.flContent.addView(contentAQI)
                }
            }
            3 -> {
                val contentDust : View? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getContentDust(mWeatherData.pm10Value, mWeatherData.pm10Grade, mWeatherData.pm25Value, mWeatherData.pm25Grade, placeStore.isDefaultWho())
                if (contentDust != null) {
                    binding.flContent.addView(contentDust)
                }
            }
        }

        // background alpha 처리
        val resultView = WeatherCommonCardView(context)
        if(mBackgroundColorType != 0){
            resultView.setCardBackgroundColor(Color.TRANSPARENT);
            resultView.setBackgroundColor(Color.TRANSPARENT)
        }
        if(mBackgroundAlpha > 0F){
            addBackgroundImage(resultView)
        }
        resultView.addView(binding.root)

        return resultView
    }

    // 4x1 요약 안내 위젯
    fun getPreviewSummary4x1(): View {
        // Shows the current icon, temperature and place name with a one-line message from
        // getNotificationContent.
        val binding = WeatherWidgetSummary4x1Binding.inflate(layoutInflater)

        // 날씨
        binding.ivWeatherIcon.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageRes()))
        binding.tvTemperature.setText(getTemperatureText())
        binding.tvAddress.setText(getPlaceName())
        // This call may start a request for fresh notification text; the view shows whatever text
        // is stored at this moment.
        binding.tvContent.setText(getNotificationContent())

        // 텍스트 색상 설정
        if (!isWhiteFontColor) {
            binding.tvContent.setTextColor(Color.BLACK)
            binding.tvTemperature.setTextColor(Color.BLACK)
            binding.tvAddress.setTextColor(Color.BLACK)
            binding.ivRefreshBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fassdk_widget_refresh_black))
        }

        // background alpha 처리
        val resultView = WeatherCommonCardView(context)
        if(mBackgroundColorType != 0){
            resultView.setCardBackgroundColor(Color.TRANSPARENT);
            resultView.setBackgroundColor(Color.TRANSPARENT)
        }
        if(mBackgroundAlpha > 0F){
            addBackgroundImage(resultView)
        }
        resultView.addView(binding.root)

        return resultView
    }

    // 4x1 주간 위젯
    fun getPreviewWeekly4x1(): View {
        // Shows the current weather with a three-day strip of weekday and icon.
        val binding = WeatherWidgetWeekly4x1Binding.inflate(layoutInflater)

        // 날씨
        binding.tvAddress.setText(getPlaceName())
        binding.ivWeatherIcon.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageRes()))
        binding.tvTemperature.setText(getTemperatureText())

        // 주간 예보 (요일, 아이콘)
        getWeeklyForecastItems(3).forEachIndexed { index, item ->
            // UI 업데이트
            val dayOfWeek = item.dayOfWeek
            val iconAm = item.weatherIconAm
            val iconPm = item.weatherIconPm
            // Each day gets one icon, chosen by pickWeatherIcon from its two codes. The three days
            // start tomorrow.
            when (index) {
                0 -> {
                    binding.tvWeekly1.setText(dayOfWeek)
                    binding.ivWeeklyIcon1.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm))))
                }
                1 -> {
                    binding.tvWeekly2.setText(dayOfWeek)
                    binding.ivWeeklyIcon2.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm))))
                }
                2 -> {
                    binding.tvWeekly3.setText(dayOfWeek)
                    binding.ivWeeklyIcon3.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm))))
                }
            }
        }

        // 텍스트 색상 설정
        if (!isWhiteFontColor) {
            val blackColor = Color.BLACK
            binding.tvAddress.setTextColor(blackColor)
            binding.tvTemperature.setTextColor(blackColor)
            binding.tvWeekly1.setTextColor(blackColor)
            binding.tvWeekly2.setTextColor(blackColor)
            binding.tvWeekly3.setTextColor(blackColor)

            // 새로고침 버튼 이미지 변경
            binding.ivRefreshBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fassdk_widget_refresh_black))
        }

        // background alpha 처리
        val resultView = WeatherCommonCardView(context)
        if(mBackgroundColorType != 0){
            resultView.setCardBackgroundColor(Color.TRANSPARENT);
            resultView.setBackgroundColor(Color.TRANSPARENT)
        }
        if(mBackgroundAlpha > 0F){
            addBackgroundImage(resultView)
        }
        resultView.addView(binding.root)

        return resultView
    }

    // 4x2 주간 위젯
    fun getPreviewWeekly4x2(): View {
        // Combines one content view chosen by mWeatherInfoType with a five-day strip of weekday
        // and icon.
        val binding = WeatherWidgetWeekly4x2Binding.inflate(layoutInflater)

        // 날씨
        binding.tvAddress.setText(getPlaceName())

        binding.llContent.removeAllViews()
        // Same -1 to 0 replacement as the hourly 4x2 layout; it persists on this instance.
        if (mWeatherInfoType == -1) {
            mWeatherInfoType = 0
        }

        when (mWeatherInfoType) {
            0 -> {
                val contentWeather : View? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getContentWeather()
                if (contentWeather != null) {
                    binding.llContent.addView(contentWeather)
                }
            }
            1 -> {
                val contentClothing : View? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getContentClothing()
                if (contentClothing != null) {
                    binding.llContent.addView(contentClothing)
                }
            }
            2 -> {
                val contentAQI : View? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getContentAQI()
                if (contentAQI != null) {
                    binding.llContent.addView(contentAQI)
                }
            }
            3 -> {
                val contentDust : View? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getContentDust(mWeatherData.pm10Value, mWeatherData.pm10Grade, mWeatherData.pm25Value, mWeatherData.pm25Grade, placeStore.isDefaultWho())
                if (contentDust != null) {
                    binding.llContent.addView(contentDust)
                }
            }
        }

        // 주간 예보 (요일, 아이콘)
        getWeeklyForecastItems(5).forEachIndexed { index, item ->
            val dayOfWeek = item.dayOfWeek
            val iconAm = item.weatherIconAm
            val iconPm = item.weatherIconPm
            // UI 업데이트
            when (index) {
                // Five days starting tomorrow; if fewer exist, the remaining slots keep their
                // layout content.
                0 -> {
                    binding.tvWeekly1.setText(dayOfWeek)
                    binding.ivWeeklyIcon1.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm))))
                }
                1 -> {
                    binding.tvWeekly2.setText(dayOfWeek)
                    binding.ivWeeklyIcon2.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm))))
                }
                2 -> {
                    binding.tvWeekly3.setText(dayOfWeek)
                    binding.ivWeeklyIcon3.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm))))
                }
                3 -> {
                    binding.tvWeekly4.setText(dayOfWeek)
                    binding.ivWeeklyIcon4.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm))))
                }
                4 -> {
                    binding.tvWeekly5.setText(dayOfWeek)
                    binding.ivWeeklyIcon5.setImageDrawable(ContextCompat.getDrawable(context, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm))))
                }
            }
        }

        // 텍스트 색상 설정
        if (!isWhiteFontColor) {
            val blackColor = Color.BLACK
            binding.tvAddress.setTextColor(blackColor)
            binding.tvWeekly1.setTextColor(blackColor)
            binding.tvWeekly2.setTextColor(blackColor)
            binding.tvWeekly3.setTextColor(blackColor)
            binding.tvWeekly4.setTextColor(blackColor)
            binding.tvWeekly5.setTextColor(blackColor)

            // 새로고침 버튼 이미지 변경
            binding.ivRefreshBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fassdk_widget_refresh_black))
        }

        // background alpha 처리
        val resultView = WeatherCommonCardView(context)
        if(mBackgroundColorType != 0){
            resultView.setCardBackgroundColor(Color.TRANSPARENT);
            resultView.setBackgroundColor(Color.TRANSPARENT)
        }
        if(mBackgroundAlpha > 0F){
            addBackgroundImage(resultView)
        }
        resultView.addView(binding.root)

        return resultView
    }

    // 4x1 시계 위젯 RemoteViews
    fun getRemoteViewsClock4x1(): RemoteViews {
        // 저장된 위젯 설정 적용
        syncWidgetSettings()

        // RemoteViews builders start with syncWidgetSettings, so every render rereads this
        // widget's saved setting. placeKey may then move to the saved or fallback key before any
        // text is produced, while mWeatherData stays as loaded.
        val views = RemoteViews(context.packageName, R.layout.weatherlib_widget_clock_4x1)

        // The time and date are captured at build time, so the clock text only changes when the
        // widget is rebuilt.
        views.setTextViewText(R.id.tv_current_time, getTimeText())
        views.setTextViewText(R.id.tv_current_date, getDateText())
        views.setImageViewResource(R.id.iv_weather_icon, getSkyImageRes())
        views.setTextViewText(R.id.tv_temperature, getTemperatureText())
        views.setTextViewText(R.id.tv_address, getPlaceName())

        // 텍스트 색상 설정
        val textColor = if (isWhiteFontColor) {
            // The if expression both sets the refresh icon variant and yields the text color, so
            // icon and texts always match.
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_shadow)
            Color.WHITE
        } else {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_black)
            Color.BLACK
        }
        views.setTextColor(R.id.tv_current_time, textColor)
        views.setTextColor(R.id.tv_current_date, textColor)
        views.setTextColor(R.id.tv_temperature, textColor)
        views.setTextColor(R.id.tv_address, textColor)

        // background alpha 처리
        setBackgroundImage(views)
        // Alpha goes from 0..1 to 0..255 by truncation: 0.3 gives 76 (76.5 truncated), 1.0 gives
        // 255 and 0 makes the picture invisible. setImageAlpha is called by name on the image view
        // when the host applies the RemoteViews.
        val alphaValue = ((255 * mBackgroundAlpha).toInt())
        views.setInt(R.id.iv_bg_view, "setImageAlpha", alphaValue)
        // setViewOutlinePreferredRadius exists only from Android 12 (API 31), hence the check;
        // older versions show the background without this 16dp radius.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            views.setViewOutlinePreferredRadius(R.id.iv_bg_view, 16f, TypedValue.COMPLEX_UNIT_DIP);
        }

        // The refresh broadcast is an explicit intent to this layout's provider with a fixed
        // action and no extras, so it carries no widgetId.
        val switchIntent = Intent(context, Clock4x1WidgetProvider::class.java)
        switchIntent.action = "weatherscreen.action.ACTION_WIDGET_REFRESH"
        // PendingIntent 생성 시 FLAG_IMMUTABLE 사용
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 every PendingIntent must declare its mutability, so FLAG_IMMUTABLE
            // is added there. FLAG_UPDATE_CURRENT updates an existing matching PendingIntent
            // instead of creating a new one.
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // Request code 0 with an intent that differs only by target class means every instance of
        // this layout gets the same PendingIntent, so refresh sends the same broadcast whichever
        // instance is tapped.
        val pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, switchIntent, flag)

        views.setOnClickPendingIntent(R.id.iv_refresh_btn, pendingSwitchIntent)
        // In this layout a tap on the address text sends the same refresh broadcast.
        views.setOnClickPendingIntent(R.id.tv_address, pendingSwitchIntent)

        // 위젯 클릭 PendingIntent 설정
        WeatherUpdateManager.setWidgetPendingIntent(context, views, widgetId, placeKey)

        return views
    }

    // 4x3 종합 위젯 RemoteViews
    fun getRemoteViewsComprehensive4x3(): RemoteViews {
        // 저장된 위젯 설정 적용
        syncWidgetSettings()

        // Same content as the comprehensive preview, built as RemoteViews calls. Slots and rows
        // without data keep the layout's content, since nothing here clears them.
        val views = RemoteViews(context.packageName, R.layout.weatherlib_widget_comprehensive_4x3)

        // 날씨 텍스트 설정
        views.setTextViewText(R.id.tv_address, getPlaceName())
        views.setImageViewResource(R.id.iv_weather_icon, getSkyImageRes())
        views.setTextViewText(R.id.tv_temperature, getTemperatureText())

        // 시간별 예보 (시간, 아이콘, 온도)
        getShortTermForecastItems(3).forEachIndexed { index, item ->
            val time = item.time

            val weatherIcon = item.weatherIcon
            val temperature = item.temperature
            // index maps each hourly item to the numbered view ids, in the stored forecast order.
            when (index) {
                0 -> {
                    views.setTextViewText(R.id.tv_hourly_1, time)
                    views.setImageViewResource(R.id.iv_hourly_icon_1, getSkyImageResForIcon(weatherIcon))
                    views.setTextViewText(R.id.tv_hourly_temperature_1, temperature)
                }
                1 -> {
                    views.setTextViewText(R.id.tv_hourly_2, time)
                    views.setImageViewResource(R.id.iv_hourly_icon_2, getSkyImageResForIcon(weatherIcon))
                    views.setTextViewText(R.id.tv_hourly_temperature_2, temperature)
                }
                2 -> {
                    views.setTextViewText(R.id.tv_hourly_3, time)
                    views.setImageViewResource(R.id.iv_hourly_icon_3, getSkyImageResForIcon(weatherIcon))
                    views.setTextViewText(R.id.tv_hourly_temperature_3, temperature)
                }
            }
        }

        // 주간 예보 (날짜, 요일, 오전 아이콘, 오후 아이콘, 오전 온도, 오후 온도, 오전 강수 확률, 오후 강수 확률)
        getWeeklyForecastItems(4).forEachIndexed { index, item ->
            val dayOfWeek = item.dayOfWeek
            val date = item.date
            val weatherIconAm = item.weatherIconAm
            val weatherIconPm = item.weatherIconPm
            val tempAm = item.temperatureAm
            val tempPm = item.temperaturePm
            val precipitationAm = item.precipitationProbabilityAm
            val precipitationPm = item.precipitationProbabilityPm

            when (index) {
                0 -> {
                    views.setTextViewText(R.id.tv_day_of_week1, dayOfWeek)
                    views.setTextViewText(R.id.tv_date1, date)
                    views.setImageViewResource(R.id.iv_weather_icon_am1, getSkyImageResForIcon(weatherIconAm))
                    views.setImageViewResource(R.id.iv_weather_icon_pm1, getSkyImageResForIcon(weatherIconPm))
                    views.setTextViewText(R.id.tv_temperature_am1, weatherUtil.convertWeatherUnitText(context, 0, tempAm))
                    views.setTextViewText(R.id.tv_temperature_pm1, weatherUtil.convertWeatherUnitText(context, 0, tempPm))
                    // 강수 확률: 60% 이상 또는 강수 상태 아이콘일 때만 표시
                    if (precipitationAm >= 60 || isPrecipitationIcon(weatherIconAm)) {
                        // Visibility is only ever raised here, never set to GONE, so the layout's
                        // default visibility governs percentages that are not shown.
                        // android.view.View.VISIBLE is the same constant as View.VISIBLE.
                        views.setViewVisibility(R.id.tv_precipitation_probability_am1, android.view.View.VISIBLE)
                        views.setTextViewText(R.id.tv_precipitation_probability_am1, String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationAm))
                    }
                    if (precipitationPm >= 60 || isPrecipitationIcon(weatherIconPm)) {
                        views.setViewVisibility(R.id.tv_precipitation_probability_pm1, android.view.View.VISIBLE)
                        views.setTextViewText(R.id.tv_precipitation_probability_pm1, String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationPm))
                    }
                }
                1 -> {
                    views.setTextViewText(R.id.tv_day_of_week2, dayOfWeek)
                    views.setTextViewText(R.id.tv_date2, date)
                    views.setImageViewResource(R.id.iv_weather_icon_am2, getSkyImageResForIcon(weatherIconAm))
                    views.setImageViewResource(R.id.iv_weather_icon_pm2, getSkyImageResForIcon(weatherIconPm))
                    views.setTextViewText(R.id.tv_temperature_am2, weatherUtil.convertWeatherUnitText(context, 0, tempAm))
                    views.setTextViewText(R.id.tv_temperature_pm2, weatherUtil.convertWeatherUnitText(context, 0, tempPm))
                    if (precipitationAm >= 60 || isPrecipitationIcon(weatherIconAm)) {
                        views.setViewVisibility(R.id.tv_precipitation_probability_am2, android.view.View.VISIBLE)
                        views.setTextViewText(R.id.tv_precipitation_probability_am2, String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationAm))
                    }
                    if (precipitationPm >= 60 || isPrecipitationIcon(weatherIconPm)) {
                        views.setViewVisibility(R.id.tv_precipitation_probability_pm2, android.view.View.VISIBLE)
                        views.setTextViewText(R.id.tv_precipitation_probability_pm2, String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationPm))
                    }
                }
                2 -> {
                    views.setTextViewText(R.id.tv_day_of_week3, dayOfWeek)
                    views.setTextViewText(R.id.tv_date3, date)
                    views.setImageViewResource(R.id.iv_weather_icon_am3, getSkyImageResForIcon(weatherIconAm))
                    views.setImageViewResource(R.id.iv_weather_icon_pm3, getSkyImageResForIcon(weatherIconPm))
                    views.setTextViewText(R.id.tv_temperature_am3, weatherUtil.convertWeatherUnitText(context, 0, tempAm))
                    views.setTextViewText(R.id.tv_temperature_pm3, weatherUtil.convertWeatherUnitText(context, 0, tempPm))
                    if (precipitationAm >= 60 || isPrecipitationIcon(weatherIconAm)) {
                        views.setViewVisibility(R.id.tv_precipitation_probability_am3, android.view.View.VISIBLE)
                        views.setTextViewText(R.id.tv_precipitation_probability_am3, String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationAm))
                    }
                    if (precipitationPm >= 60 || isPrecipitationIcon(weatherIconPm)) {
                        views.setViewVisibility(R.id.tv_precipitation_probability_pm3, android.view.View.VISIBLE)
                        views.setTextViewText(R.id.tv_precipitation_probability_pm3, String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationPm))
                    }
                }
                3 -> {
                    views.setTextViewText(R.id.tv_day_of_week4, dayOfWeek)
                    views.setTextViewText(R.id.tv_date4, date)
                    views.setImageViewResource(R.id.iv_weather_icon_am4, getSkyImageResForIcon(weatherIconAm))
                    views.setImageViewResource(R.id.iv_weather_icon_pm4, getSkyImageResForIcon(weatherIconPm))
                    views.setTextViewText(R.id.tv_temperature_am4, weatherUtil.convertWeatherUnitText(context, 0, tempAm))
                    views.setTextViewText(R.id.tv_temperature_pm4, weatherUtil.convertWeatherUnitText(context, 0, tempPm))
                    if (precipitationAm >= 60 || isPrecipitationIcon(weatherIconAm)) {
                        views.setViewVisibility(R.id.tv_precipitation_probability_am4, android.view.View.VISIBLE)
                        views.setTextViewText(R.id.tv_precipitation_probability_am4, String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationAm))
                    }
                    if (precipitationPm >= 60 || isPrecipitationIcon(weatherIconPm)) {
                        views.setViewVisibility(R.id.tv_precipitation_probability_pm4, android.view.View.VISIBLE)
                        views.setTextViewText(R.id.tv_precipitation_probability_pm4, String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), precipitationPm))
                    }
                }
            }
        }

        // 텍스트 색상 설정
        val textColor = if (isWhiteFontColor) {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_shadow)
            Color.WHITE
        } else {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_black)
            Color.BLACK
        }
        // Unlike the preview, the icon and temperature slashes of each weekly row are colored here
        // too.
        views.setTextColor(R.id.tv_address, textColor)
        views.setTextColor(R.id.tv_temperature, textColor)
        views.setTextColor(R.id.tv_hourly_1, textColor)
        views.setTextColor(R.id.tv_hourly_temperature_1, textColor)
        views.setTextColor(R.id.tv_hourly_2, textColor)
        views.setTextColor(R.id.tv_hourly_temperature_2, textColor)
        views.setTextColor(R.id.tv_hourly_3, textColor)
        views.setTextColor(R.id.tv_hourly_temperature_3, textColor)
        views.setTextColor(R.id.tv_day_of_week1, textColor)
        views.setTextColor(R.id.tv_date1, textColor)
        views.setTextColor(R.id.tv_icon_slash1, textColor)
        views.setTextColor(R.id.tv_temperature_am1, textColor)
        views.setTextColor(R.id.tv_temperature_slash1, textColor)
        views.setTextColor(R.id.tv_temperature_pm1, textColor)
        views.setTextColor(R.id.tv_day_of_week2, textColor)
        views.setTextColor(R.id.tv_date2, textColor)
        views.setTextColor(R.id.tv_icon_slash2, textColor)
        views.setTextColor(R.id.tv_temperature_am2, textColor)
        views.setTextColor(R.id.tv_temperature_slash2, textColor)
        views.setTextColor(R.id.tv_temperature_pm2, textColor)
        views.setTextColor(R.id.tv_day_of_week3, textColor)
        views.setTextColor(R.id.tv_date3, textColor)
        views.setTextColor(R.id.tv_icon_slash3, textColor)
        views.setTextColor(R.id.tv_temperature_am3, textColor)
        views.setTextColor(R.id.tv_temperature_slash3, textColor)
        views.setTextColor(R.id.tv_temperature_pm3, textColor)
        views.setTextColor(R.id.tv_day_of_week4, textColor)
        views.setTextColor(R.id.tv_date4, textColor)
        views.setTextColor(R.id.tv_icon_slash4, textColor)
        views.setTextColor(R.id.tv_temperature_am4, textColor)
        views.setTextColor(R.id.tv_temperature_slash4, textColor)
        views.setTextColor(R.id.tv_temperature_pm4, textColor)

        setBackgroundImage(views)

        // background alpha 처리
        val alphaValue = ((255 * mBackgroundAlpha).toInt())
        views.setInt(R.id.iv_bg_view, "setImageAlpha", alphaValue)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            views.setViewOutlinePreferredRadius(R.id.iv_bg_view, 16f, TypedValue.COMPLEX_UNIT_DIP);
        }

        // The refresh broadcast goes to Comprehensive4x3WidgetProvider, and only the refresh icon
        // carries it in this layout.
        val switchIntent = Intent(context, Comprehensive4x3WidgetProvider::class.java)
        switchIntent.action = "weatherscreen.action.ACTION_WIDGET_REFRESH"

        // PendingIntent 생성 시 FLAG_IMMUTABLE 사용
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, switchIntent, flag)

        views.setOnClickPendingIntent(R.id.iv_refresh_btn, pendingSwitchIntent)

        // 위젯 클릭 PendingIntent 설정
        WeatherUpdateManager.setWidgetPendingIntent(context, views, widgetId, placeKey)

        return views
    }

    // 2x2 현재 날씨 위젯 RemoteViews
    fun getRemoteViewsCurrent2x2(): RemoteViews {
        // 저장된 위젯 설정 적용
        syncWidgetSettings()

        // Same content and region rule (isPlaceKorea) as the current 2x2 preview, with all text
        // colors set explicitly.
        val views = RemoteViews(context.packageName, R.layout.weatherlib_widget_current_2x2)

        views.setTextViewText(R.id.tv_address, getPlaceName())
        views.setImageViewResource(R.id.iv_weather_icon, getSkyImageRes())
        views.setTextViewText(R.id.tv_temperature, getTemperatureText())
        views.setTextViewText(R.id.tv_temperature_min, getMinTemperatureText())
        views.setTextViewText(R.id.tv_temperature_max, getMaxTemperatureText())

        // 국내는 미세먼지, 그 외는 자외선
        if (placeStore.isPlaceKorea(placeKey)) {
            // The Korea branch computes the dust grade and colors it with the six-step dust
            // palette, falling back to the error color outside 0..5.
            val dustGrade = weatherUtil.getDustGrade(mWeatherData.pm10Value, mWeatherData.pm25Value, mWeatherData.pm10Grade, mWeatherData.pm25Grade, placeStore.isDefaultWho())
            val gradeText = weatherUtil.getDustGradeText(context, dustGrade)
            views.setTextViewText(R.id.tv_dust_grade, gradeText)
            val dustColor = when (dustGrade) {
                0 -> ContextCompat.getColor(context, R.color.weatherlib_dust_1_dk)
                1 -> ContextCompat.getColor(context, R.color.weatherlib_dust_2_dk)
                2 -> ContextCompat.getColor(context, R.color.weatherlib_dust_3_dk)
                3 -> ContextCompat.getColor(context, R.color.weatherlib_dust_4_dk)
                4 -> ContextCompat.getColor(context, R.color.weatherlib_dust_5_dk)
                5 -> ContextCompat.getColor(context, R.color.weatherlib_dust_6_dk)
                else -> ContextCompat.getColor(context, R.color.weatherlib_error_Color)
            }
            views.setTextColor(R.id.tv_dust_grade, dustColor)
            views.setTextViewText(R.id.tv_dust_title, context.getString(R.string.fassdk_weather_dust))
        } else {
            views.setTextViewText(R.id.tv_dust_title, context.getString(R.string.weatherlib_uv_text))

            // 자외선 정보를 JsonObject로 직접 처리
            val uvIndexObject = mWeatherData.uvIndex
            // Only a uvIndex that is a non-null JSON object with a "today" object sets the grade
            // text and its getAqiColor color; otherwise the grade keeps the layout value.
            if (uvIndexObject != null && !uvIndexObject.isJsonNull && uvIndexObject.isJsonObject) {
                val uv = uvIndexObject.getAsJsonObject("today")
                if (uv != null) {
                    val grade = JsonHelper.getInstance().getAsString(uv, "grade")
                    val gradeTmp = JsonHelper.getInstance().getAsInt(uv, "gradeInt")
                    views.setTextViewText(R.id.tv_dust_grade, grade)
                    views.setTextColor(R.id.tv_dust_grade, weatherUtil.getAqiColor(context, gradeTmp))
                }
            }
        }

        // 텍스트 색상 설정
        val textColor = if (isWhiteFontColor) {
            // The grade text is not in the color list below, so its grade color set above is kept.
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_shadow)
            Color.WHITE
        } else {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_black)
            Color.BLACK
        }
        views.setTextColor(R.id.tv_address, textColor)
        views.setTextColor(R.id.tv_temperature, textColor)
        views.setTextColor(R.id.tv_temperature_min, textColor)
        views.setTextColor(R.id.tv_slash, textColor)
        views.setTextColor(R.id.tv_temperature_max, textColor)
        views.setTextColor(R.id.tv_dust_title, textColor)

        // background alpha 처리
        setBackgroundImage(views)
        val alphaValue = ((255 * mBackgroundAlpha).toInt())
        views.setInt(R.id.iv_bg_view, "setImageAlpha", alphaValue)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            views.setViewOutlinePreferredRadius(R.id.iv_bg_view, 16f, TypedValue.COMPLEX_UNIT_DIP);
        }

        // The refresh broadcast goes to Current2x2WidgetProvider.
        val switchIntent = Intent(context, Current2x2WidgetProvider::class.java)
        switchIntent.action = "weatherscreen.action.ACTION_WIDGET_REFRESH"
        // PendingIntent 생성 시 FLAG_IMMUTABLE 사용
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, switchIntent, flag)

        views.setOnClickPendingIntent(R.id.iv_refresh_btn, pendingSwitchIntent)

        // 위젯 클릭 PendingIntent 설정
        WeatherUpdateManager.setWidgetPendingIntent(context, views, widgetId, placeKey)

        return views
    }

    // 기본 위젯 RemoteViews
    fun getRemoteViewsDefault(): RemoteViews {
        // 저장된 위젯 설정 적용
        syncWidgetSettings()

        // Uses the fassdk_widget_weather layout, whose view ids differ from those of the other
        // layouts.
        val views = RemoteViews(context.packageName, R.layout.fassdk_widget_weather)

        views.setTextViewText(R.id.tv_widget_address, getPlaceName())
        views.setImageViewResource(R.id.iv_widget_weather_icon, getSkyImageRes())
        views.setTextViewText(R.id.tv_widget_temperature, getTemperatureText())
        // Uses the noti variant of the temperature change text, as the default preview does.
        views.setTextViewText(R.id.tv_widget_temp_change, getTemperatureChangeNotiText())

        // 미세먼지 (국내: PM10 + grade, 그 외: 자외선)
        val dustGrade: Int
        // dustGrade and gradeText are assigned once in each branch. For places in the "Asia/Seoul"
        // zone they hold the dust grade and its text; elsewhere they hold the UV gradeInt and
        // grade, or 0 and "" when no "today" object exists. One palette then colors either case.
        val gradeText: String?
        if (placeStore.getPlaceTimeZone(placeKey) == "Asia/Seoul") {
            views.setTextViewText(R.id.tv_widget_dust_title, context.getString(R.string.weatherlib_detail_fine_dust_pm10_short))
            dustGrade = weatherUtil.getDustGrade(mWeatherData.pm10Value, mWeatherData.pm25Value, mWeatherData.pm10Grade, mWeatherData.pm25Grade, placeStore.isDefaultWho())
            gradeText = weatherUtil.getDustGradeText(context, dustGrade)
        } else {
            views.setTextViewText(R.id.tv_widget_dust_title, context.getString(R.string.weatherlib_uv_text))
            var uvIndex = 0
            var gradeChar = ""
            val uvIndexObject = mWeatherData.uvIndex
            if (uvIndexObject != null) {
                val gradeObj = JsonHelper.getInstance().getAsJsonObject(uvIndexObject, "today")
                if (gradeObj != null) {
                    uvIndex = JsonHelper.getInstance().getAsInt(gradeObj, "gradeInt")
                    gradeChar = JsonHelper.getInstance().getAsString(gradeObj, "grade")
                }
            }
            dustGrade = uvIndex
            gradeText = gradeChar
        }
        views.setTextViewText(R.id.tv_widget_dust_info, gradeText)
        // A UV gradeInt of 2 and a dust grade of 2 both get weatherlib_dust_3_dk, while 6 or -1
        // gets the error color.
        val dustColor = when (dustGrade) {
            0 -> ContextCompat.getColor(context, R.color.weatherlib_dust_1_dk)
            1 -> ContextCompat.getColor(context, R.color.weatherlib_dust_2_dk)
            2 -> ContextCompat.getColor(context, R.color.weatherlib_dust_3_dk)
            3 -> ContextCompat.getColor(context, R.color.weatherlib_dust_4_dk)
            4 -> ContextCompat.getColor(context, R.color.weatherlib_dust_5_dk)
            5 -> ContextCompat.getColor(context, R.color.weatherlib_dust_6_dk)
            else -> ContextCompat.getColor(context, R.color.weatherlib_error_Color)
        }
        views.setTextColor(R.id.tv_widget_dust_info, dustColor)

        // 텍스트 색상 설정
        val textColor = if (isWhiteFontColor) {
            views.setImageViewResource(R.id.btn_widget_refresh, R.drawable.fassdk_widget_refresh_shadow)
            Color.WHITE
        } else {
            views.setImageViewResource(R.id.btn_widget_refresh, R.drawable.fassdk_widget_refresh_black)
            Color.BLACK
        }
        views.setTextColor(R.id.tv_widget_address, textColor)
        views.setTextColor(R.id.tv_widget_temperature, textColor)
        views.setTextColor(R.id.tv_widget_temp_change, textColor)
        views.setTextColor(R.id.tv_widget_dust_title, textColor)

        // background alpha 처리
        setBackgroundImage(views)
        val alphaValue = ((255 * mBackgroundAlpha).toInt())
        views.setInt(R.id.iv_bg_view, "setImageAlpha", alphaValue)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            views.setViewOutlinePreferredRadius(R.id.iv_bg_view, 16f, TypedValue.COMPLEX_UNIT_DIP);
        }

        // This layout alone sends the broadcast to ScreenWidgetProvider with a different action,
        // and its refresh button id is btn_widget_refresh.
        val switchIntent = Intent(context, ScreenWidgetProvider::class.java)
        switchIntent.action = "com.lantatix.widget.WIDGET_BTN_CLICK"
        // PendingIntent 생성 시 FLAG_IMMUTABLE 사용
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, switchIntent, flag)

        // Only the refresh button gets this broadcast; the address text is not wired here.
        views.setOnClickPendingIntent(R.id.btn_widget_refresh, pendingSwitchIntent)

        // 위젯 클릭 PendingIntent 설정
        WeatherUpdateManager.setWidgetPendingIntent(context, views, widgetId, placeKey)

        return views
    }

    // 4x1 시간별 위젯 RemoteViews
    fun getRemoteViewsHourly4x1(): RemoteViews {
        // 저장된 위젯 설정 적용
        syncWidgetSettings()

        // Same three-slot hourly content as the hourly 4x1 preview, as RemoteViews calls.
        val views = RemoteViews(context.packageName, R.layout.weatherlib_widget_hourly_4x1)

        views.setTextViewText(R.id.tv_address, getPlaceName())
        views.setImageViewResource(R.id.iv_weather_icon, getSkyImageRes())
        views.setTextViewText(R.id.tv_temperature, getTemperatureText())

        // 시간별 예보 (시간, 아이콘, 온도)
        getShortTermForecastItems(3).forEachIndexed { index, item ->
            val time = item.time
            val weatherIcon = item.weatherIcon
            val temperature = item.temperature
            when (index) {
                0 -> {
                    views.setTextViewText(R.id.tv_hourly_1, time)
                    views.setImageViewResource(R.id.iv_hourly_icon_1, getSkyImageResForIcon(weatherIcon))
                    views.setTextViewText(R.id.tv_hourly_temperature_1, temperature)
                }
                1 -> {
                    views.setTextViewText(R.id.tv_hourly_2, time)
                    views.setImageViewResource(R.id.iv_hourly_icon_2, getSkyImageResForIcon(weatherIcon))
                    views.setTextViewText(R.id.tv_hourly_temperature_2, temperature)
                }
                2 -> {
                    views.setTextViewText(R.id.tv_hourly_3, time)
                    views.setImageViewResource(R.id.iv_hourly_icon_3, getSkyImageResForIcon(weatherIcon))
                    views.setTextViewText(R.id.tv_hourly_temperature_3, temperature)
                }
            }
        }

        // 텍스트 색상 설정
        val textColor = if (isWhiteFontColor) {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_shadow)
            Color.WHITE
        } else {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_black)
            Color.BLACK
        }
        views.setTextColor(R.id.tv_address, textColor)
        views.setTextColor(R.id.tv_temperature, textColor)
        views.setTextColor(R.id.tv_hourly_1, textColor)
        views.setTextColor(R.id.tv_hourly_temperature_1, textColor)
        views.setTextColor(R.id.tv_hourly_2, textColor)
        views.setTextColor(R.id.tv_hourly_temperature_2, textColor)
        views.setTextColor(R.id.tv_hourly_3, textColor)
        views.setTextColor(R.id.tv_hourly_temperature_3, textColor)

        // background alpha 처리
        setBackgroundImage(views)
        val alphaValue = ((255 * mBackgroundAlpha).toInt())
        views.setInt(R.id.iv_bg_view, "setImageAlpha", alphaValue)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            views.setViewOutlinePreferredRadius(R.id.iv_bg_view, 16f, TypedValue.COMPLEX_UNIT_DIP);
        }

        // The refresh broadcast goes to HourlyWidget4x2Provider with the same action the hourly
        // 4x2 layout uses, so both layouts share one PendingIntent.
        val switchIntent = Intent(context, HourlyWidget4x2Provider::class.java)
        switchIntent.action = "weatherscreen.action.ACTION_WIDGET_REFRESH"
        // PendingIntent 생성 시 FLAG_IMMUTABLE 사용
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, switchIntent, flag)

        views.setOnClickPendingIntent(R.id.iv_refresh_btn, pendingSwitchIntent)

        // 위젯 클릭 PendingIntent 설정
        WeatherUpdateManager.setWidgetPendingIntent(context, views, widgetId, placeKey)

        return views
    }

    // 4x2 시간별 위젯 RemoteViews
    fun getRemoteViewsHourly4x2(): RemoteViews {
        // 저장된 위젯 설정 적용
        syncWidgetSettings()

        // Combines one embedded content RemoteViews with current weather, the temperature change
        // text and five hourly slots.
        val views = RemoteViews(context.packageName, R.layout.weatherlib_widget_hourly_4x2)

        views.setTextViewText(R.id.tv_address, getPlaceName())

        // The container is cleared before adding, so it ends with at most one nested content
        // RemoteViews.
        views.removeAllViews(R.id.ll_content)
        // Same -1 to 0 replacement as the preview, kept on this instance for later builds.
        if (mWeatherInfoType == -1) {
            mWeatherInfoType = 0
        }

        // Each case builds the matching RemoteViews from a new WidgetViewFactory. A null result or
        // a type outside 0..3 leaves the container empty.
        when (mWeatherInfoType) {
            0 -> {
                val contentWeather : RemoteViews? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getRemoteViewsWeather()
                if (contentWeather != null) {
                    views.addView(R.id.ll_content, contentWeather)
                }
            }
            1 -> {
                val contentClothing : RemoteViews? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getRemoteViewsClothing()
                if (contentClothing != null) {
                    views.addView(R.id.ll_content, contentClothing)
                }
            }
            2 -> {
                val contentAQI : RemoteViews? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getRemoteViewsAQI()
                if (contentAQI != null) {
                    views.addView(R.id.ll_content, contentAQI)
                }
            }
            3 -> {
                val contentDust : RemoteViews? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getRemoteViewsDust(mWeatherData.pm10Value, mWeatherData.pm10Grade, mWeatherData.pm25Value, mWeatherData.pm25Grade, placeStore.isDefaultWho())
                if (contentDust != null) {
                    views.addView(R.id.ll_content, contentDust)
                }
            }
        }

        views.setImageViewResource(R.id.iv_weather_icon, getSkyImageRes())
        views.setTextViewText(R.id.tv_temperature, getTemperatureText())
        // tv_info gets getTemperatureChangeText; the preview of this layout does not set it.
        views.setTextViewText(R.id.tv_info, getTemperatureChangeText())

        // 시간별 예보 (시간, 아이콘, 온도)
        getShortTermForecastItems(5).forEachIndexed { index, item ->
            val time = item.time
            val weatherIcon = item.weatherIcon
            val temperature = item.temperature
            when (index) {
                0 -> {
                    views.setTextViewText(R.id.tv_hourly_1, time)
                    views.setImageViewResource(R.id.iv_hourly_icon_1, getSkyImageResForIcon(weatherIcon))
                    views.setTextViewText(R.id.tv_hourly_temperature_1, temperature)
                }
                1 -> {
                    views.setTextViewText(R.id.tv_hourly_2, time)
                    views.setImageViewResource(R.id.iv_hourly_icon_2, getSkyImageResForIcon(weatherIcon))
                    views.setTextViewText(R.id.tv_hourly_temperature_2, temperature)
                }
                2 -> {
                    views.setTextViewText(R.id.tv_hourly_3, time)
                    views.setImageViewResource(R.id.iv_hourly_icon_3, getSkyImageResForIcon(weatherIcon))
                    views.setTextViewText(R.id.tv_hourly_temperature_3, temperature)
                }
                3 -> {
                    views.setTextViewText(R.id.tv_hourly_4, time)
                    views.setImageViewResource(R.id.iv_hourly_icon_4, getSkyImageResForIcon(weatherIcon))
                    views.setTextViewText(R.id.tv_hourly_temperature_4, temperature)
                }
                4 -> {
                    views.setTextViewText(R.id.tv_hourly_5, time)
                    views.setImageViewResource(R.id.iv_hourly_icon_5, getSkyImageResForIcon(weatherIcon))
                    views.setTextViewText(R.id.tv_hourly_temperature_5, temperature)
                }
            }
        }

        // 텍스트 색상 설정
        val textColor = if (isWhiteFontColor) {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_shadow)
            Color.WHITE
        } else {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_black)
            Color.BLACK
        }
        views.setTextColor(R.id.tv_address, textColor)
        views.setTextColor(R.id.tv_temperature, textColor)
        views.setTextColor(R.id.tv_info, textColor)
        views.setTextColor(R.id.tv_hourly_1, textColor)
        views.setTextColor(R.id.tv_hourly_temperature_1, textColor)
        views.setTextColor(R.id.tv_hourly_2, textColor)
        views.setTextColor(R.id.tv_hourly_temperature_2, textColor)
        views.setTextColor(R.id.tv_hourly_3, textColor)
        views.setTextColor(R.id.tv_hourly_temperature_3, textColor)
        views.setTextColor(R.id.tv_hourly_4, textColor)
        views.setTextColor(R.id.tv_hourly_temperature_4, textColor)
        views.setTextColor(R.id.tv_hourly_5, textColor)
        views.setTextColor(R.id.tv_hourly_temperature_5, textColor)

        // background alpha 처리
        setBackgroundImage(views)
        val alphaValue = ((255 * mBackgroundAlpha).toInt())
        views.setInt(R.id.iv_bg_view, "setImageAlpha", alphaValue)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            views.setViewOutlinePreferredRadius(R.id.iv_bg_view, 16f, TypedValue.COMPLEX_UNIT_DIP);
        }

        val switchIntent = Intent(context, HourlyWidget4x2Provider::class.java)
        switchIntent.action = "weatherscreen.action.ACTION_WIDGET_REFRESH"
        // PendingIntent 생성 시 FLAG_IMMUTABLE 사용
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, switchIntent, flag)

        views.setOnClickPendingIntent(R.id.iv_refresh_btn, pendingSwitchIntent)

        // 위젯 클릭 PendingIntent 설정
        WeatherUpdateManager.setWidgetPendingIntent(context, views, widgetId, placeKey)

        return views
    }

    // 2x2 옵션 위젯 RemoteViews
    fun getRemoteViewsOption2x2(): RemoteViews {
        // 저장된 위젯 설정 적용
        syncWidgetSettings()

        // Same option logic as the preview: the region default for -1, then one embedded content
        // RemoteViews.
        val views = RemoteViews(context.packageName, R.layout.weatherlib_widget_option_2x2)

        views.setTextViewText(R.id.tv_address, getPlaceName())
        views.setImageViewResource(R.id.iv_weather_icon, getSkyImageRes())
        views.setTextViewText(R.id.tv_temperature, getTemperatureText())

        // 텍스트 색상 설정
        val textColor = if (isWhiteFontColor) {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_shadow)
            Color.WHITE
        } else {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_black)
            Color.BLACK
        }
        views.setTextColor(R.id.tv_address, textColor)
        views.setTextColor(R.id.tv_temperature, textColor)
        views.setTextColor(R.id.tv_temperature, textColor)
        views.setTextColor(R.id.tv_temperature_min, textColor)
        views.setTextColor(R.id.tv_slash, textColor)
        views.setTextColor(R.id.tv_temperature_max, textColor)

        // -1 becomes 3 for places in Korea and 2 elsewhere, and the value stays on this instance.
        if (mWeatherInfoType == -1) {
            // 처음에는 국내만 미세먼지
            if (placeStore.isPlaceKorea(placeKey)) {
                mWeatherInfoType = 3
            } else {
                mWeatherInfoType = 2
            }
        }

        // The frame is cleared before the content is added, so it ends with at most one nested
        // RemoteViews.
        views.removeAllViews(R.id.fl_content)

        // Type 0 swaps the single temperature for the min/max pair before adding weather content.
        // Types 1 to 3 only add their content, and any other value adds nothing.
        when (mWeatherInfoType) {
            0 -> {
                // 온도 텍스트 컨테이너 숨기고 최소/최대 컨테이너 표시
                views.setViewVisibility(R.id.ll_temp_container, View.GONE)
                views.setViewVisibility(R.id.ll_min_max_container, View.VISIBLE)
                views.setTextViewText(R.id.tv_temperature_min, weatherUtil.convertWeatherUnitText(context, 0, mWeatherData.minTemp))
                views.setTextViewText(R.id.tv_temperature_max, weatherUtil.convertWeatherUnitText(context, 0, mWeatherData.maxTemp))
                val contentWeather : RemoteViews? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getRemoteViewsWeather()
                if (contentWeather != null) {
                    views.addView(R.id.fl_content, contentWeather)
                }
            }
            1 -> {
                val contentClothing : RemoteViews? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getRemoteViewsClothing()
                if (contentClothing != null) {
                    views.addView(R.id.fl_content, contentClothing)
                }
            }
            2 -> {
                val contentAQI : RemoteViews? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getRemoteViewsAQI()
                if (contentAQI != null) {
                    views.addView(R.id.fl_content, contentAQI)
                }
            }
            3 -> {
                val contentDust : RemoteViews? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getRemoteViewsDust(mWeatherData.pm10Value, mWeatherData.pm10Grade, mWeatherData.pm25Value, mWeatherData.pm25Grade, placeStore.isDefaultWho())
                if (contentDust != null) {
                    views.addView(R.id.fl_content, contentDust)
                }
            }
        }

        // background alpha 처리
        setBackgroundImage(views)
        val alphaValue = ((255 * mBackgroundAlpha).toInt())
        views.setInt(R.id.iv_bg_view, "setImageAlpha", alphaValue)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            views.setViewOutlinePreferredRadius(R.id.iv_bg_view, 16f, TypedValue.COMPLEX_UNIT_DIP);
        }

        // The refresh broadcast goes to Option2x2WidgetProvider.
        val switchIntent = Intent(context, Option2x2WidgetProvider::class.java)
        switchIntent.action = "weatherscreen.action.ACTION_WIDGET_REFRESH"
        // PendingIntent 생성 시 FLAG_IMMUTABLE 사용
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, switchIntent, flag)

        views.setOnClickPendingIntent(R.id.iv_refresh_btn, pendingSwitchIntent)

        // 위젯 클릭 PendingIntent 설정
        WeatherUpdateManager.setWidgetPendingIntent(context, views, widgetId, placeKey)

        return views
    }

    // 4x1 요약 안내 위젯
    fun getRemoteViewsSummary4x1(): RemoteViews {
        // 저장된 위젯 설정 적용
        syncWidgetSettings()

        // Shows icon, temperature, address and the notification line, with the address also wired
        // to refresh.
        val views = RemoteViews(context.packageName, R.layout.weatherlib_widget_summary_4x1)

        views.setImageViewResource(R.id.iv_weather_icon, getSkyImageRes())
        views.setTextViewText(R.id.tv_temperature, getTemperatureText())
        views.setTextViewText(R.id.tv_address, getPlaceName())
        // getNotificationContent may start a request whose success handler calls
        // WeatherUpdateManager.updateWeatherAppWidget; this build shows the text stored at this
        // moment.
        views.setTextViewText(R.id.tv_content, getNotificationContent())

        // 텍스트 색상 설정
        val textColor = if (isWhiteFontColor) {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_shadow)
            Color.WHITE
        } else {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_black)
            Color.BLACK
        }
        views.setTextColor(R.id.tv_content, textColor)
        views.setTextColor(R.id.tv_temperature, textColor)
        views.setTextColor(R.id.tv_address, textColor)

        // background alpha 처리
        setBackgroundImage(views)
        val alphaValue = ((255 * mBackgroundAlpha).toInt())
        views.setInt(R.id.iv_bg_view, "setImageAlpha", alphaValue)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            views.setViewOutlinePreferredRadius(R.id.iv_bg_view, 16f, TypedValue.COMPLEX_UNIT_DIP);
        }

        val switchIntent = Intent(context, Summary4x1WidgetProvider::class.java)
        switchIntent.action = "weatherscreen.action.ACTION_WIDGET_REFRESH"
        // PendingIntent 생성 시 FLAG_IMMUTABLE 사용
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, switchIntent, flag)

        views.setOnClickPendingIntent(R.id.iv_refresh_btn, pendingSwitchIntent)
        // As in the clock layout, a tap on the address sends the refresh broadcast.
        views.setOnClickPendingIntent(R.id.tv_address, pendingSwitchIntent)

        // 위젯 클릭 PendingIntent 설정
        WeatherUpdateManager.setWidgetPendingIntent(context, views, widgetId, placeKey)

        return views
    }

    // 4x1 주간 위젯 RemoteViews
    fun getRemoteViewsWeekly4x1(): RemoteViews {
        // 저장된 위젯 설정 적용
        syncWidgetSettings()

        // Shows current weather with three days of weekday and a single picked icon, starting
        // tomorrow.
        val views = RemoteViews(context.packageName, R.layout.weatherlib_widget_weekly_4x1)

        views.setTextViewText(R.id.tv_address, getPlaceName())
        views.setImageViewResource(R.id.iv_weather_icon, getSkyImageRes())
        views.setTextViewText(R.id.tv_temperature, getTemperatureText())

        // 주간 예보 (요일, 아이콘)
        getWeeklyForecastItems(3).forEachIndexed { index, item ->
            val dayOfWeek = item.dayOfWeek
            val iconAm = item.weatherIconAm
            val iconPm = item.weatherIconPm
            // pickWeatherIcon reduces each day's two codes to one icon before it is resolved to a
            // resource.
            when (index) {
                0 -> {
                    views.setTextViewText(R.id.tv_weekly_1, dayOfWeek)
                    views.setImageViewResource(R.id.iv_weekly_icon_1, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm)))
                }
                1 -> {
                    views.setTextViewText(R.id.tv_weekly_2, dayOfWeek)
                    views.setImageViewResource(R.id.iv_weekly_icon_2, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm)))
                }
                2 -> {
                    views.setTextViewText(R.id.tv_weekly_3, dayOfWeek)
                    views.setImageViewResource(R.id.iv_weekly_icon_3, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm)))
                }
            }
        }

        // 텍스트 색상 설정
        val textColor = if (isWhiteFontColor) {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_shadow)
            Color.WHITE
        } else {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_black)
            Color.BLACK
        }
        views.setTextColor(R.id.tv_address, textColor)
        views.setTextColor(R.id.tv_temperature, textColor)
        views.setTextColor(R.id.tv_weekly_1, textColor)
        views.setTextColor(R.id.tv_weekly_2, textColor)
        views.setTextColor(R.id.tv_weekly_3, textColor)

        // background alpha 처리
        setBackgroundImage(views)
        val alphaValue = ((255 * mBackgroundAlpha).toInt())
        views.setInt(R.id.iv_bg_view, "setImageAlpha", alphaValue)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            views.setViewOutlinePreferredRadius(R.id.iv_bg_view, 16f, TypedValue.COMPLEX_UNIT_DIP);
        }

        // The refresh broadcast goes to Weekly4x1WidgetProvider.
        val switchIntent = Intent(context, Weekly4x1WidgetProvider::class.java)
        switchIntent.action = "weatherscreen.action.ACTION_WIDGET_REFRESH"
        // PendingIntent 생성 시 FLAG_IMMUTABLE 사용
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, switchIntent, flag)

        views.setOnClickPendingIntent(R.id.iv_refresh_btn, pendingSwitchIntent)

        // 위젯 클릭 PendingIntent 설정
        WeatherUpdateManager.setWidgetPendingIntent(context, views, widgetId, placeKey)

        return views
    }

    // 4x2 주간 위젯 RemoteViews
    fun getRemoteViewsWeekly4x2(): RemoteViews {
        // 저장된 위젯 설정 적용
        syncWidgetSettings()

        // Combines one embedded content RemoteViews with a five-day strip starting tomorrow.
        val views = RemoteViews(context.packageName, R.layout.weatherlib_widget_weekly_4x2)

        views.setTextViewText(R.id.tv_address, getPlaceName())

        views.removeAllViews(R.id.ll_content)
        // Same -1 to 0 replacement as the weekly 4x2 preview.
        if (mWeatherInfoType == -1) {
            mWeatherInfoType = 0
        }

        // A null content or an unknown type leaves ll_content empty after the clear above.
        when (mWeatherInfoType) {
            0 -> {
                val contentWeather : RemoteViews? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getRemoteViewsWeather()
                if (contentWeather != null) {
                    views.addView(R.id.ll_content, contentWeather)
                }
            }
            1 -> {
                val contentClothing : RemoteViews? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getRemoteViewsClothing()
                if (contentClothing != null) {
                    views.addView(R.id.ll_content, contentClothing)
                }
            }
            2 -> {
                val contentAQI : RemoteViews? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getRemoteViewsAQI()
                if (contentAQI != null) {
                    views.addView(R.id.ll_content, contentAQI)
                }
            }
            3 -> {
                val contentDust : RemoteViews? = WidgetViewFactory(context, placeKey, isWhiteFontColor, mBackgroundColorType).getRemoteViewsDust(mWeatherData.pm10Value, mWeatherData.pm10Grade, mWeatherData.pm25Value, mWeatherData.pm25Grade, placeStore.isDefaultWho())
                if (contentDust != null) {
                    views.addView(R.id.ll_content, contentDust)
                }
            }
        }

        // 주간 예보 (요일, 아이콘)
        getWeeklyForecastItems(5).forEachIndexed { index, item ->
            val dayOfWeek = item.dayOfWeek
            val iconAm = item.weatherIconAm
            val iconPm = item.weatherIconPm
            // Days without a forecast item keep their layout content in the matching slot.
            when (index) {
                0 -> {
                    views.setTextViewText(R.id.tv_weekly_1, dayOfWeek)
                    views.setImageViewResource(R.id.iv_weekly_icon_1, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm)))
                }
                1 -> {
                    views.setTextViewText(R.id.tv_weekly_2, dayOfWeek)
                    views.setImageViewResource(R.id.iv_weekly_icon_2, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm)))
                }
                2 -> {
                    views.setTextViewText(R.id.tv_weekly_3, dayOfWeek)
                    views.setImageViewResource(R.id.iv_weekly_icon_3, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm)))
                }
                3 -> {
                    views.setTextViewText(R.id.tv_weekly_4, dayOfWeek)
                    views.setImageViewResource(R.id.iv_weekly_icon_4, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm)))
                }
                4 -> {
                    views.setTextViewText(R.id.tv_weekly_5, dayOfWeek)
                    views.setImageViewResource(R.id.iv_weekly_icon_5, getSkyImageResForIcon(pickWeatherIcon(iconAm, iconPm)))
                }
            }
        }

        // 텍스트 색상 설정
        val textColor = if (isWhiteFontColor) {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_shadow)
            Color.WHITE
        } else {
            views.setImageViewResource(R.id.iv_refresh_btn, R.drawable.fassdk_widget_refresh_black)
            Color.BLACK
        }
        views.setTextColor(R.id.tv_address, textColor)
        views.setTextColor(R.id.tv_weekly_1, textColor)
        views.setTextColor(R.id.tv_weekly_2, textColor)
        views.setTextColor(R.id.tv_weekly_3, textColor)
        views.setTextColor(R.id.tv_weekly_4, textColor)
        views.setTextColor(R.id.tv_weekly_5, textColor)

        // background alpha 처리
        setBackgroundImage(views)
        val alphaValue = ((255 * mBackgroundAlpha).toInt())
        views.setInt(R.id.iv_bg_view, "setImageAlpha", alphaValue)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            views.setViewOutlinePreferredRadius(R.id.iv_bg_view, 16f, TypedValue.COMPLEX_UNIT_DIP);
        }

        // The refresh broadcast for this layout goes to WeatherAppWidgetProvider.
        val switchIntent = Intent(context, WeatherAppWidgetProvider::class.java)
        switchIntent.action = "weatherscreen.action.ACTION_WIDGET_REFRESH"
        // PendingIntent 생성 시 FLAG_IMMUTABLE 사용
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, switchIntent, flag)

        views.setOnClickPendingIntent(R.id.iv_refresh_btn, pendingSwitchIntent)

        // 위젯 클릭 PendingIntent 설정
        WeatherUpdateManager.setWidgetPendingIntent(context, views, widgetId, placeKey)

        return views
    }

}
