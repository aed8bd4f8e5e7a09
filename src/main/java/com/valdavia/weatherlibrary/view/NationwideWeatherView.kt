/*
 * Shows a map of twenty fixed cities with a temperature and weather icon on each, switchable
 * between present, day and night values. getNationwideData first wires the three mode buttons,
 * then either fetches the nationwide JSON through WeatherApiClient and stores it in
 * PlaceRepository, or goes straight to the stored copy. loadCachedData parses that stored JSON
 * into the shared locationWeathers list and clicks the present button, whose listener calls
 * setViewData to push each entry into its city's item view. On failure or empty data the view
 * hides itself, and an enclosing WeatherMapActivity has its progress hidden.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.NationwideWeatherBinding
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.activity.WeatherMapActivity
import com.valdavia.weatherlibrary.data.LocationWeather
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.WeatherApiClient
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * isFull chooses between the full layout and the compact one; in compact mode non-main cities are
 * made invisible and applyCompactLayout resizes the map, buttons and items.
 */
class NationwideWeatherView(context: Context, private val isFull: Boolean) : TypefaceFrameLayout(context) {

    /**
     * Inflated without a parent; bindViews adds its root as this frame's only child.
     */
    val binding: NationwideWeatherBinding = NationwideWeatherBinding.inflate(LayoutInflater.from(context))
    
    // Display modes
    private var currentMode = 0
    private val dayMode = 1
    private val nightMode = 2

    // Item indexes
    private var seoulIndex = 0
    private val incheonIndex = 1
    private val suwonIndex = 2
    private val chuncheonIndex = 3
    private val gangneungIndex = 4
    private val cheongjuIndex = 5
    private val ulleungIndex = 6
    private val daejeonIndex = 7
    private val hongseongIndex = 8
    private val andongIndex = 9
    private val daeguIndex = 10
    private val pohangIndex = 11
    private val jeonjuIndex = 12
    private val gwangjuIndex = 13
    private val mokpoIndex = 14
    private val yeosuIndex = 15
    private val ulsanIndex = 16
    private val busanIndex = 17
    private val changwonIndex = 18
    private val jejuIndex = 19

    /**
     * Sized to match the twenty indexes above; slots stay null until bindViews fills them.
     */
    private val itemViews = arrayOfNulls<NationwideWeatherItemView>(20)
    /**
     * Filled only by loadCachedData and read by setViewData, in list order.
     */
    private val locationWeathers = ArrayList<LocationWeather>()

    /**
     * bindViews must run before applyCompactLayout, which reads the Ulleung slot with !! and walks
     * every item.
     */
    init {
        bindViews()
        if (!isFull) {
            applyCompactLayout()
        }
    }

    fun bindViews() {
        // Clearing first keeps repeated calls from stacking copies of the root.
        removeAllViews()
        addView(binding.root)

        itemViews[seoulIndex] = binding.itemSeoul
        itemViews[incheonIndex] = binding.itemIncheon
        itemViews[suwonIndex] = binding.itemSuwon
        itemViews[chuncheonIndex] = binding.itemChuncheon
        itemViews[gangneungIndex] = binding.itemGangneung
        itemViews[cheongjuIndex] = binding.itemCheongju
        itemViews[ulleungIndex] = binding.itemUlleung
        itemViews[daejeonIndex] = binding.itemDaejeon
        itemViews[hongseongIndex] = binding.itemHongseong
        itemViews[andongIndex] = binding.itemAndong
        itemViews[daeguIndex] = binding.itemDaegu
        itemViews[pohangIndex] = binding.itemPohang
        itemViews[jeonjuIndex] = binding.itemJeonju
        itemViews[gwangjuIndex] = binding.itemGwangju
        itemViews[mokpoIndex] = binding.itemMokpo
        itemViews[yeosuIndex] = binding.itemYeosu
        itemViews[ulsanIndex] = binding.itemUlsan
        itemViews[busanIndex] = binding.itemBusan
        itemViews[changwonIndex] = binding.itemChangwon
        itemViews[jejuIndex] = binding.itemJeju
    }

    fun getNationwideData(fromServer: Boolean) {
        // Listeners are set before any load because loadCachedData triggers the present button
        // with performClick, which does nothing visible without them.
        setButtonListeners()

        if (fromServer) {
            val apiClient = WeatherApiClient.getInstance()
            apiClient.service.getNationwide().enqueue(object : Callback<JsonObject?> {
                // On a failed request the previously stored copy is shown instead, if there is
                // one.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    Handler(Looper.getMainLooper()).post {
                        try {
                            loadCachedData()
                        } catch (e: Exception) {
                            // Parsing errors outside the per-location try in loadCachedData land
                            // here, so progress is still hidden.
                            LogUtil.printStackTrace(e)
                            (context as? WeatherMapActivity)?.hideProgress()
                        }
                    }
                }

                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    // Retrofit answers on the main thread only on Android's runtime; the views are
                    // touched there
                    Handler(Looper.getMainLooper()).post {
                        try {
                            if (response.isSuccessful) {
                                val body = response.body()
                                if (body != null) {
                                    val resultCode = body.get("resultCode").asString
                                    // Only a body whose resultCode equals this exact string is
                                    // stored and shown; any other code just hides progress and
                                    // leaves the view as it was.
                                    if (resultCode == "0000") {
                                        // The whole body is stored as text, and loadCachedData
                                        // reads it back through the repository rather than using
                                        // the body directly.
                                        PlaceRepository.getInstance(context).insertNationwideData(body.toString())
                                        loadCachedData()
                                    } else {
                                        (context as? WeatherMapActivity)?.hideProgress()
                                    }
                                } else {
                                    (context as? WeatherMapActivity)?.hideProgress()
                                }
                            } else {
                                // Only a non-successful HTTP response hides the whole view; a null
                                // body does not.
                                this@NationwideWeatherView.visibility = View.GONE
                                (context as? WeatherMapActivity)?.hideProgress()
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                            (context as? WeatherMapActivity)?.hideProgress()
                        }
                    }
                }
            })
        } else {
            loadCachedData()
        }
    }

    fun loadCachedData() {
        // Expects the stored object to hold data.locations as an array; a missing key throws here,
        // outside the per-location try.
        val cacheData = PlaceRepository.getInstance(context).nationwideData
        if (cacheData != null) {
            val locations = cacheData.get("data").asJsonObject.get("locations").asJsonArray
            // Each call appends to locationWeathers; setViewData walks all entries, so a later
            // entry for the same city overwrites an earlier one on screen.
            for (element in locations) {
                // A location with a missing or mistyped field is logged and skipped, while the
                // rest still load.
                try {
                    val locationJson = element.asJsonObject
                    val item = LocationWeather()
                    item.locationId = locationJson.get("locationId").asString
                    item.locationName = locationJson.get("locationName").asString
                    item.lat = locationJson.get("lat").asDouble
                    item.lng = locationJson.get("lng").asDouble

                    val dayJson = locationJson.get("day").asJsonObject
                    item.daySky = dayJson.get("sky").asInt
                    item.dayPty = dayJson.get("pty").asInt
                    item.dayWeatherIcon = dayJson.get("weatherIcon").asInt
                    item.dayTemperature = dayJson.get("temperature").asFloat

                    val nightJson = locationJson.get("night").asJsonObject
                    item.nightSky = nightJson.get("sky").asInt
                    item.nightPty = nightJson.get("pty").asInt
                    item.nightWeatherIcon = nightJson.get("weatherIcon").asInt
                    item.nightTemperature = nightJson.get("temperature").asFloat

                    val presentJson = locationJson.get("present").asJsonObject
                    item.presentSky = presentJson.get("sky").asInt
                    item.presentPty = presentJson.get("pty").asInt
                    item.presentWeatherIcon = presentJson.get("weatherIcon").asInt
                    item.presentTemperature = presentJson.get("temperature").asFloat

                    item.isMain = locationJson.get("isMain").asBoolean
                    locationWeathers.add(item)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }

            // If every location failed to parse, the view hides just as when nothing is stored.
            if (locationWeathers.isEmpty()) {
                visibility = View.GONE
            } else {
                // Shows the present values by running the present button's listener, which also
                // sets the button styles.
                binding.tvCurrentBtn.performClick()
            }
        } else {
            visibility = View.GONE
        }

        (context as? WeatherMapActivity)?.hideProgress()
    }

    fun setButtonListeners() {
        binding.tvCurrentBtn.setOnClickListener {
            binding.tvCurrentBtn.isSelected = true
            // The selected button turns bold on its own typeface, and the others are reset to a
            // normal style built from the present button's typeface.
            binding.tvCurrentBtn.setTypeface(binding.tvCurrentBtn.typeface, android.graphics.Typeface.BOLD)
            binding.tvDayBtn.isSelected = false
            binding.tvDayBtn.setTypeface(android.graphics.Typeface.create(binding.tvCurrentBtn.typeface, android.graphics.Typeface.NORMAL))
            binding.tvNightBtn.isSelected = false
            binding.tvNightBtn.setTypeface(android.graphics.Typeface.create(binding.tvCurrentBtn.typeface, android.graphics.Typeface.NORMAL))
            // Animations are hidden first so only the items refreshed by setViewData animate
            // again.
            hideAllAnimations()
            setViewData(currentMode)
        }

        binding.tvDayBtn.setOnClickListener {
            binding.tvCurrentBtn.isSelected = false
            binding.tvCurrentBtn.setTypeface(android.graphics.Typeface.create(binding.tvCurrentBtn.typeface, android.graphics.Typeface.NORMAL))
            binding.tvDayBtn.isSelected = true
            binding.tvDayBtn.setTypeface(binding.tvCurrentBtn.typeface, android.graphics.Typeface.BOLD)
            binding.tvNightBtn.isSelected = false
            binding.tvNightBtn.setTypeface(android.graphics.Typeface.create(binding.tvCurrentBtn.typeface, android.graphics.Typeface.NORMAL))
            hideAllAnimations()
            setViewData(dayMode)
        }

        binding.tvNightBtn.setOnClickListener {
            binding.tvCurrentBtn.isSelected = false
            binding.tvCurrentBtn.setTypeface(android.graphics.Typeface.create(binding.tvCurrentBtn.typeface, android.graphics.Typeface.NORMAL))
            binding.tvDayBtn.isSelected = false
            binding.tvDayBtn.setTypeface(android.graphics.Typeface.create(binding.tvCurrentBtn.typeface, android.graphics.Typeface.NORMAL))
            binding.tvNightBtn.isSelected = true
            binding.tvNightBtn.setTypeface(binding.tvCurrentBtn.typeface, android.graphics.Typeface.BOLD)
            hideAllAnimations()
            setViewData(nightMode)
        }
    }

    private fun setViewData(mode: Int) {
        // Each entry's temperature and icon come from the present, day or night block chosen by
        // mode.
        var cityIndex: Int

        for (weatherData in locationWeathers) {
            val locationId = weatherData.locationId
            val locationName = weatherData.locationName
            var temperature = 0
            var iconResId = 0

            when (mode) {
                currentMode -> {
                    // toInt drops any fraction toward zero, so a converted 23.7 shows as 23 and
                    // -1.5 as -1.
                    temperature = weatherUtil.convertWeatherUnit(context, 0, weatherData.presentTemperature).toInt()
                    iconResId = weatherData.presentWeatherIcon
                }
                dayMode -> {
                    temperature = weatherUtil.convertWeatherUnit(context, 0, weatherData.dayTemperature).toInt()
                    iconResId = weatherData.dayWeatherIcon
                }
                nightMode -> {
                    temperature = weatherUtil.convertWeatherUnit(context, 0, weatherData.nightTemperature).toInt()
                    iconResId = weatherData.nightWeatherIcon
                }
            }

            // An unknown or null locationId falls back to the Seoul slot, so such an entry
            // overwrites Seoul's item.
            cityIndex = seoulIndex
            if (locationId != null) {
                cityIndex = when (locationId) {
                    "서울" -> seoulIndex
                    "인천" -> incheonIndex
                    "수원" -> suwonIndex
                    "춘천" -> chuncheonIndex
                    "강릉" -> gangneungIndex
                    "청주" -> cheongjuIndex
                    "울릉" -> ulleungIndex
                    "대전" -> daejeonIndex
                    "홍성" -> hongseongIndex
                    "안동" -> andongIndex
                    "대구" -> daeguIndex
                    "포항" -> pohangIndex
                    "전주" -> jeonjuIndex
                    "광주" -> gwangjuIndex
                    "목포" -> mokpoIndex
                    "여수" -> yeosuIndex
                    "울산" -> ulsanIndex
                    "부산" -> busanIndex
                    "창원" -> changwonIndex
                    "제주" -> jejuIndex
                    else -> seoulIndex
                }
            }

            // Entries without a name leave their item untouched, keeping whatever it showed
            // before.
            if (locationName != null) {
                itemViews[cityIndex]?.setName(locationName)
                itemViews[cityIndex]?.setTemperature(temperature)
                itemViews[cityIndex]?.setWeatherIcon(iconResId)

                // In compact mode only main locations are shown
                if (isFull || weatherData.isMain) {
                    // In full mode every named entry animates; in compact mode only entries with
                    // isMain do.
                    itemViews[cityIndex]?.showAnimation()
                } else {
                    // INVISIBLE keeps the item's space in the layout; nothing here sets it back to
                    // visible.
                    itemViews[cityIndex]?.visibility = View.INVISIBLE
                }
            }
        }
    }

    fun hideAllAnimations() {
        for (itemView in itemViews) {
            itemView?.hideAnimation()
        }
    }

    fun addMapClickListener(onClickListener: View.OnClickListener) {
        // Only the map image receives the click; the city items are not wired here.
        binding.ivKoreaMap.setOnClickListener(onClickListener)
    }

    fun applyCompactLayout() {
        // Changes stay on the existing params object, which the map keeps using.
        findViewById<ImageView>(R.id.iv_korea_map)?.let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            params.marginStart = weatherUtil.convertDpToPx(context, 9f)
            params.topMargin = 0
            // "H," makes the height follow the width at 312:359, so a 624 px wide map becomes 718
            // px tall.
            params.dimensionRatio = "H,312:359"
            params.verticalBias = 0f
        }

        // These guideline fractions move the map's edge and the button column for the smaller
        // layout.
        binding.guidelineMap.setGuidelinePercent(0.918f)
        binding.guidelineBtnHorizontal.setGuidelinePercent(0.05f)
        binding.guidelineBtnVertical.setGuidelinePercent(0.949f)

        (binding.llBtnContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
            height = weatherUtil.convertDpToPx(context, 86f)
            topMargin = weatherUtil.convertDpToPx(context, 22f)
        }
        binding.llBtnContainer.minimumWidth = weatherUtil.convertDpToPx(context, 46f)

        binding.tvCurrentBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        binding.tvDayBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        binding.tvNightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)

        // Only Ulleung gets a new vertical bias in compact mode; its slot must already be bound or
        // the !! throws.
        val ulleungParams = itemViews[ulleungIndex]!!.layoutParams as ConstraintLayout.LayoutParams
        ulleungParams.verticalBias = 0.38f

        // Each item switches to its small form; null slots are skipped.
        for (itemView in itemViews) {
            itemView?.setMiniSize()
        }
    }
}
