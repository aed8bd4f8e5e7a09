/*
 * The constructor builds one vertical column of fixed children. In order: an animated background
 * behind the current-weather header, the detail view, a hidden ad slot, a row of hidden cards, two
 * Compose cards and a map card. setWeatherDetail refills them for each load: first the background
 * and header, then setCards. setCards hides every card and shows only those whose section the data
 * carries. Each section sits in its own try block, so a failing section is logged and the rest
 * still fill. Layout and scroll callbacks start the fine-dust animation once it is in view.
 * pauseView, resumeView and destroyView pass pause, resume and teardown on to the animations and
 * the map.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lantatix.finead.util.FineADManager
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.api.ScreenAPI
import com.lantatix.fineadscreensdk.databinding.WeatherClothingDetailBinding
import com.lantatix.fineadscreensdk.databinding.MapContainerBinding
import com.lantatix.fineadscreensdk.databinding.WeatherDetailBasicInfoBinding
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.activity.AirQualityDetailActivity
import com.valdavia.weatherlibrary.activity.ClothingByTempActivity
import com.valdavia.weatherlibrary.activity.WeatherIndicesActivity
import com.valdavia.weatherlibrary.data.IndexItem
import com.valdavia.weatherlibrary.data.UvUi
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.dialog.CommonAlertDialog
import com.valdavia.weatherlibrary.dialog.IndexPopupDialog
import com.valdavia.weatherlibrary.interfaces.OnShortForecastViewListener
import com.valdavia.weatherlibrary.util.JsonHelper
import com.valdavia.weatherlibrary.place.PlaceData
import com.valdavia.weatherlibrary.pollen.PollenCardView
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.valdavia.weatherlibrary.util.WeatherPreferences
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import com.valdavia.weatherlibrary.util.WeatherUtil
import com.valdavia.weatherlibrary.weatherindex.ui.IndexCompose
import com.valdavia.weatherlibrary.weatherindex.ui.WeatherIndexConverter
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The body of one place's weather page (WeatherDetailFragment): the current weather, the
 * current-conditions strip and the detail cards, over a background in the colours of the weather.
 */
class WeatherDetailContentView(context: Context, attrs: AttributeSet?) : ObservableScrollView(context, attrs) {
    private val weatherUtil: WeatherUtil = WeatherUtil.getInstance()
    private val container: LinearLayout = LinearLayout(context)
    private val basicInfo: WeatherDetailBasicInfoBinding
    private val animationView: WeatherAnimationView
    private val weatherDetailView: WeatherDetailView
    private val wideAdContainer: LinearLayout
    private val shortForecastView: WeatherDetailShortForecastView
    private val middleForecastView: WeatherDetailMiddleForecastView
    private val fineDustView: WeatherDetailFineDustView
    private val airQualityView: WeatherDetailAirQualityView
    private val clothingCard: WeatherClothingDetailBinding
    private val pollenCardView: PollenCardView
    private val sunTimeView: SunTimeView
    private val mapBinding: MapContainerBinding
    /**
     * Created on the first setCards and reused afterwards, so it keeps the place data of that
     * first call.
     */
    private var weatherMapView: WeatherMapView? = null
    // the Compose cards: living-weather indices and UV
    private val indexCompose: ComposeView = ComposeView(context)
    private val uvCompose: ComposeView = ComposeView(context)
    /**
     * Held so the hourly list's touch listener can turn pull-to-refresh off and on; destroyView
     * clears it.
     */
    private var swipeLayout: SwipeRefreshLayout? = null
    private var calendarDate: String? = null

    // weather state code of the data shown (the background it is drawn on)
    var bgIndex = 0

    init {
        container.orientation = LinearLayout.VERTICAL
        // The column is the scroll view's only child. Its WRAP_CONTENT height lets it grow past
        // the screen, which is what makes the content scroll.
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // the weather's animated background behind the current weather
        val top = FrameLayout(context)
        container.addView(top, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        animationView = WeatherAnimationView(context, null)
        top.addView(animationView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Attaching to the FrameLayout puts the header over animationView, which fills the same
        // frame behind it.
        basicInfo = WeatherDetailBasicInfoBinding.inflate(LayoutInflater.from(context), top, true)

        weatherDetailView = WeatherDetailView(context)
        // A 16 dp gutter in pixels, reused as the side and top margins of the cards below.
        val side = weatherUtil.convertDpToPx(context, 16f)
        container.addView(weatherDetailView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            marginStart = side
            marginEnd = side
        })

        wideAdContainer = LinearLayout(context)
        // Stays hidden until showWideAd turns it on.
        wideAdContainer.visibility = View.GONE
        container.addView(wideAdContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = side
        })

        // the detail cards
        shortForecastView = WeatherDetailShortForecastView(context, null)
        middleForecastView = WeatherDetailMiddleForecastView(context, null)
        fineDustView = WeatherDetailFineDustView(context, null)
        airQualityView = WeatherDetailAirQualityView(context, null)
        sunTimeView = SunTimeView(context, null)
        clothingCard = WeatherClothingDetailBinding.inflate(LayoutInflater.from(context))
        pollenCardView = PollenCardView(context, null)
        // The order of this list is the order on screen. Each card starts GONE, so a section that
        // is missing takes no space.
        for (card in listOf(shortForecastView, middleForecastView, clothingCard.root, fineDustView, airQualityView, pollenCardView, sunTimeView)) {
            card.visibility = View.GONE
            container.addView(card, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                if (card === sunTimeView) weatherUtil.convertDpToPx(context, 160f) else LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                marginStart = side
                marginEnd = side
                topMargin = side
            })
        }
        // WsCard pads itself by 12dp on the top and sides
        val composeMargin = side - weatherUtil.convertDpToPx(context, 12f)
        for (card in listOf(indexCompose, uvCompose)) {
            card.visibility = View.GONE
            container.addView(card, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                marginStart = composeMargin
                marginEnd = composeMargin
                topMargin = composeMargin
            })
        }

        // the map card (WeatherMapView drives it once the place is known)
        mapBinding = MapContainerBinding.inflate(LayoutInflater.from(context), container, false)
        mapBinding.root.visibility = View.GONE
        container.addView(mapBinding.root, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            marginStart = side
            marginEnd = side
            topMargin = side
        })
    }

    // the JVM name setContentsLoading is isContentsLoading's setter
    @JvmName("changeContentsLoading")
    fun setContentsLoading(isLoading: Boolean) {
        isContentsLoading = isLoading
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Checking on every layout pass also starts the animation when the card is already in view
        // without any scrolling.
        showDustReading()
    }

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        super.onScrollChanged(left, top, oldLeft, oldTop)
        showDustReading()
    }

    /**
     * The fine-dust readings slide in once the card's graphs are laid out and in view; a tab
     * switch replays them from then on (each init resets mIsAnimShow).
     */
    private fun showDustReading() {
        // Needs the animation not yet shown, the graph laid out and the card in view. A missing
        // graph view counts as not laid out. The flag is set before starting, so later layout or
        // scroll passes don't start it again.
        if (!fineDustView.mIsAnimShow && fineDustView.getGraphView()?.isLaidOut == true && isViewVisibleTop(fineDustView)) {
            fineDustView.mIsAnimShow = true
            fineDustView.startDustAnimation()
        }
    }

    fun clearCalendarDate() {
        calendarDate = null
    }

    fun setWeatherDetail(placeData: PlaceData, data: WeatherData, swipeLayout: SwipeRefreshLayout, isSuccess: Boolean) {
        this.swipeLayout = swipeLayout
        calendarDate = data.baseTime
        // The data's own place key wins over the one from the place data.
        val placeKey = data.placeKey ?: placeData.key
        // If the night lookup fails, the day colours and icons are used instead of stopping the
        // load.
        val isNight = try { weatherUtil.getIsNight(context, placeKey) } catch (e: Exception) { false }

        // test mode (TestModeDialog): the chosen weather state is shown instead of the served one
        val preferences = WeatherPreferences.getInstance(context).preferences
        val testCode = preferences.getInt("TestModeWeatherStatus", 0)
        // Needs both the switch and a positive code. The code is written into the data object that
        // was passed in, so the caller's copy changes too.
        if (preferences.getBoolean("TestModeOn", false) && testCode > 0) {
            data.weatherStateCode = testCode
        }

        bgIndex = data.weatherStateCode
        // Gradient colours come from the weather state and day or night, drawn top to bottom.
        background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, weatherUtil.getGradientBackground(data.weatherStateCode, isNight))
        try {
            animationView.setWeatherTypeCode(data.weatherStateCode, isNight, this, null, null)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        try {
            setBasicInfo(data, isNight)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        try {
            weatherDetailView.init(data, PlaceRepository.getInstance(context).isDefaultWho(), false)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // setCards is not wrapped here; it catches failures one section at a time.
        setCards(placeData, data, isNight)

        // The completion and loading flags change only after every view has been filled.
        isDataComplete = isSuccess
        isContentsLoading = false
    }

    private fun setBasicInfo(data: WeatherData, isNight: Boolean) {
        val unit = weatherUtil.getWeatherUnit(context, 0)
        // The converted reading is rounded to the nearest whole number, halves upward: 23.5 shows
        // as "24".
        basicInfo.tvCurTemp.text = weatherUtil.convertWeatherUnit(context, 0, data.curTemp).toFloat().roundToInt().toString()
        basicInfo.tvTempUnit.text = unit
        basicInfo.tvWeatherText.text = weatherUtil.getWeatherStateText(context, data.weatherStateCode)
        basicInfo.tvMaxTemp.text = context.getString(R.string.weatherlib_detail_max_temp, weatherUtil.convertWeatherUnitText(context, 0, data.maxTemp))
        basicInfo.tvMinTemp.text = context.getString(R.string.weatherlib_detail_min_temp, weatherUtil.convertWeatherUnitText(context, 0, data.minTemp))
        basicInfo.tvSensibleTemp.text = context.getString(R.string.weatherlib_detail_sensible_temp, weatherUtil.convertWeatherUnitText(context, 0, data.sensibleTemperature))

        // temperatureChange is the difference from yesterday at this hour; -100 means none
        if (data.temperatureChange > -100f) {
            // both temperatures are converted and then subtracted: a change is no temperature (1.2 °C is 2 °F, not 34)
            val change = weatherUtil.convertWeatherUnit(context, 0, data.curTemp).toInt() -
                weatherUtil.convertWeatherUnit(context, 0, data.curTemp - data.temperatureChange).toInt()
            // Example in °C: curTemp 20.7 and temperatureChange 1.5 give 20 − 19 = 1 after each
            // side is truncated by toInt. That shows a rise of 1.
            val changeText = String.format(Locale.getDefault(), context.getString(R.string.weatherlib_temperature_unit_text2), abs(change))
            // The text always holds the size of the change; whether it reads higher, lower or the
            // same comes only from which string is picked.
            basicInfo.tvTempCompare.text = when {
                change == 0 -> context.getString(R.string.weatherlib_detail_temp_same)
                change > 0 -> context.getString(R.string.weatherlib_detail_temp_higher, changeText)
                else -> context.getString(R.string.weatherlib_detail_temp_lower, changeText)
            }
            basicInfo.tvTempCompare.visibility = View.VISIBLE
        } else {
            basicInfo.tvTempCompare.visibility = View.GONE
        }

        // Cleared on every load so icons from earlier loads don't pile up. A zero resource leaves
        // the container empty.
        basicInfo.flIconContainer.removeAllViews()
        val iconRes = weatherUtil.getSkyImageResInt(context, false, false, isNight, data.weatherStateCode, data.lunAge,
            UserDatabase.getDatabase(context).isDarkTheme())
        if (iconRes != 0) {
            val icon = ImageView(context)
            icon.setImageResource(iconRes)
            basicInfo.flIconContainer.addView(icon)
        }
    }

    private fun setCards(placeData: PlaceData, data: WeatherData, isNight: Boolean) {
        // The data's own time zone wins over the place's.
        val timeZone = data.timezone ?: placeData.timezone
        // Forecasts, clothing, air quality and indices come only from WeatherDetailData. For a
        // plain WeatherData those cards stay hidden.
        val detail = data as? WeatherDetailData
        // each card is shown again only if the new data has its section
        for (card in listOf(shortForecastView, middleForecastView, clothingCard.root, fineDustView, airQualityView, pollenCardView, sunTimeView, indexCompose, uvCompose)) {
            card.visibility = View.GONE
        }
        try {
            if (detail?.shortTermForecasts != null) {
                shortForecastView.init(detail, isNight, timeZone, !UserDatabase.getDatabase(context).isDarkTheme(), false, true,
                    object : OnShortForecastViewListener {
                        override fun onScrollViewTouch(v: View, event: MotionEvent) {
                            // no pull to refresh while the hourly list is dragged sideways
                            swipeLayout?.isEnabled = event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL
                        }
                    })
                shortForecastView.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        try {
            if (detail?.midTermForecasts != null) {
                middleForecastView.init(detail, timeZone, false)
                middleForecastView.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        try {
            // The card is shown when at least one of the two readings is zero or more.
            if (data.pm10Value >= 0 || data.pm25Value >= 0) {
                fineDustView.init(null, data.pm10Value, data.pm25Value, null, false, timeZone)
                // the graphs are built by the tab listeners, which are set anew after each init
                fineDustView.firstTabClick(null)
                fineDustView.secondTabClick(null)
                // The guide dialog is built when tapped, so it shows the grade text of the data on
                // screen at that time.
                fineDustView.indexGuideButtonClick {
                    CommonAlertDialog(context, true).apply {
                        setMessage(fineDustView.getGradeGuideText())
                        setPositiveButton(context.getString(android.R.string.ok)) { dismiss() }
                    }.show()
                }
                fineDustView.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        try {
            val clothing = detail?.clothing
            // An empty clothing object counts as no clothing data.
            if (clothing != null && clothing.size() > 0) {
                setClothingCard(clothing)
                clothingCard.root.visibility = View.VISIBLE
                // The listener is set again on each load, so a tap opens the place key of the
                // latest data.
                clothingCard.root.setOnClickListener {
                    WeatherAnalyticsLogger(context).writeLog(WeatherAnalyticsLogger.CLICK_CLOTHING)
                    ClothingByTempActivity.startActivity(context, data.placeKey ?: placeData.key)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        try {
            val airQuality = detail?.airQuality?.let { JsonHelper.getInstance().getFromAirQuality(it) }
            // The card appears only when the air-quality conversion returns a result.
            if (airQuality != null) {
                airQualityView.setAQIData(airQuality)
                airQualityView.visibility = View.VISIBLE
                airQualityView.setOnClickListener {
                    AirQualityDetailActivity.startActivity(context, data.placeKey ?: placeData.key)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        try {
            // pollen is served for places in Japan
            val pollen = data.pollen?.let { JsonHelper.getInstance().getFromPollen(it) }
            if (pollen != null) {
                pollenCardView.setPollenData(data.placeKey ?: placeData.key, pollen)
                pollenCardView.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        try {
            val sunrise = data.sunrise
            val sunset = data.sunset
            // Example: "0612" and "1905" become "06:12" and "19:05". A value shorter than two
            // characters throws; the catch logs it and the card stays hidden.
            if (!sunrise.isNullOrEmpty() && !sunset.isNullOrEmpty()) {
                // served as "HHmm"; the arc reads "HH:mm"
                sunTimeView.setSunTime(sunrise.substring(0, 2) + ":" + sunrise.substring(2), sunset.substring(0, 2) + ":" + sunset.substring(2), timeZone)
                sunTimeView.visibility = View.VISIBLE
                sunTimeView.startAnimation()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        try {
            // Only the first load builds the map; later loads just show the card again.
            if (weatherMapView == null) {
                weatherMapView = WeatherMapView(context, mapBinding, mapBinding.root.typeface, placeData, false)
            }
            mapBinding.root.visibility = View.VISIBLE
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        try {
            val placeKey = data.placeKey ?: placeData.key
            val indices = detail?.indices
            // With no indices, an empty list goes to the converter.
            val items: ArrayList<IndexItem> = if (indices == null) arrayListOf() else Gson().fromJson(indices, WeatherIndicesActivity.IndicesTypeToken().type)
            val indexList = WeatherIndexConverter.convert(context, items, UserDatabase.getDatabase(context).isDarkTheme())
            if (indexList.isNotEmpty()) {
                val title = context.getString(R.string.weatherlib_detail_indices_title1)
                indexCompose.setContent {
                    IndexCompose.WsIndexCard(title, indexList, enabled = true, onClick = { WeatherIndicesActivity.startActivity(context, placeKey) })
                }
                indexCompose.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        try {
            val uvIndex = data.uvIndex
            val today = uvItem(uvIndex, "today", R.string.weatherlib_today)
            val tomorrow = uvItem(uvIndex, "tomorrow", R.string.weatherlib_tomorrow)
            // Either day on its own is enough; a missing day goes to the card as null.
            if (today != null || tomorrow != null) {
                uvCompose.setContent { IndexCompose.WsUvCard(today, tomorrow) }
                uvCompose.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * One day's UV row ({value, gradeInt 1..5, grade}); a tap explains the grade on the UV scale.
     */
    private fun uvItem(uvIndex: JsonObject?, day: String, dateRes: Int): UvUi? {
        val json = JsonHelper.getInstance()
        // A missing day object gives no row.
        val uv = json.getAsJsonObject(uvIndex, day) ?: return null
        val gradeInt = json.getAsInt(uv, "gradeInt")
        val grade = json.getAsString(uv, "grade")
        // A grade outside 1..5 or an empty grade name gives no row. This also keeps the gradeInt −
        // 1 index below inside the five-icon array.
        if (gradeInt !in 1..5 || grade.isEmpty()) return null
        val value = json.getAsFloat(uv, "value")
        // Example: gradeInt 3 picks the colour "weatherlib_life_sun_text_3" and the icon
        // weatherlib_sun_3.
        return UvUi(context.getString(dateRes), grade, ThemeColorProvider.getInstance(context).getModeColor("weatherlib_life_sun_text_$gradeInt"),
            intArrayOf(R.drawable.weatherlib_sun_1, R.drawable.weatherlib_sun_2, R.drawable.weatherlib_sun_3, R.drawable.weatherlib_sun_4, R.drawable.weatherlib_sun_5)[gradeInt - 1]) {
            val popup = IndexPopupDialog(context)
            popup.showPopupView(3, false, "uvIndex", context.getString(R.string.weatherlib_detail_uv_title), gradeInt, value, false, false)
            popup.show()
        }
    }

    /**
     * The clothing card: the main clothing item, the advice and the names of the items.
     */
    private fun setClothingCard(clothing: JsonObject) {
        val json = JsonHelper.getInstance()
        val icon = json.getAsString(clothing, "representationIcon")
        // An empty icon name skips the lookup.
        val iconId = if (icon.isEmpty()) 0 else weatherUtil.getClothesIconId(context, icon)
        if (iconId != 0) clothingCard.ivClothing.setImageResource(iconId)
        clothingCard.tvClothingDes.text = json.getAsString(clothing, "text")
        // A missing "icons" array gives empty text. Names that come back empty are dropped before
        // joining, so no stray commas appear. For example, two icons with the second unknown show
        // only the first name.
        clothingCard.tvClothingList.text = (json.getAsJsonArray(clothing, "icons") ?: JsonArray())
            .map { weatherUtil.getClothesName(context, it.asString) }
            .filter { it.isNotEmpty() }
            .joinToString(", ")
    }

    /**
     * The wide banner under the current conditions (none in the full version).
     */
    fun showWideAd(fragment: Fragment) {
        // Hidden in the full version and when the fragment is not attached.
        if (ScreenAPI.getInstance(context).isFullVersion || !fragment.isAdded) {
            wideAdContainer.visibility = View.GONE
            return
        }
        // The banner loads only when the slot first turns visible, so repeated calls don't load
        // more banners.
        if (wideAdContainer.visibility != View.VISIBLE) {
            wideAdContainer.visibility = View.VISIBLE
            FineADManager.Builder(context, wideAdContainer)
                .showAd(true)
                .loadBannerAd(true, 2)
                .build()
        }
    }

    /**
     * Pauses the wind animation and the weather animation.
     */
    fun pauseView() {
        weatherDetailView.pauseWindAnimation()
        animationView.pauseWeatherAnimation()
    }

    /**
     * Restarts the wind animation and the weather animation.
     */
    fun resumeView() {
        weatherDetailView.resumeWindAnimation()
        animationView.resumeWeatherAnimation()
    }

    fun destroyView() {
        weatherDetailView.cancelWindAnimation()
        animationView.removeWeatherAnimation()
        weatherMapView?.destroyView()
        // Dropping the reference makes the hourly list's refresh toggle do nothing afterwards.
        swipeLayout = null
    }
}
