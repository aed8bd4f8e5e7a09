/*
 * Shows the pollen detail screen for one stored place. onCreate reads placeKey and an optional map
 * URL from the launching intent, then initView builds the layout and starts fetchPollenData for
 * the place's coordinates. A non-null response is stored in pollenItem, fills today's card and
 * appends one row per daily forecast; a null response hides the pollen scroll view through
 * PollenProgressHider. The map WebView loads its page on first layout through
 * PollenLayoutListener, which reads pollenMapUrl and pollenItem back from this activity. Map
 * touches and the more button open WeatherMapActivity with the response's full-view URL.
 */
package com.valdavia.weatherlibrary.pollen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.util.FineADManager
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.fineadscreensdk.databinding.ActivityPollenDetailBinding
import com.lantatix.fineadscreensdk.databinding.ItemPollenWeeklyBinding
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.WeatherBaseActivity
import com.valdavia.weatherlibrary.activity.WeatherMapActivity
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.valdavia.weatherlibrary.util.WeatherUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import unnamed.PollenDetailResponse

/**
 * 꽃가루 정보 상세 페이지 클래스
 */
class PollenDetailActivity : WeatherBaseActivity() {
    lateinit var binding: ActivityPollenDetailBinding

    /**
     * Set only from the intent; when non-null, initView sets up the map at once instead of waiting
     * for the fetch response.
     */
    var pollenMapUrl: String? = null // 전달받은 꽃가루 지도 URL
    /**
     * Stays null until the fetch callback gets a non-null response; the setters and both map
     * navigation handlers do nothing while it is null.
     */
    var pollenItem : PollenDetailResponse? = null
    /**
     * Fallback used when the intent carries no placeKey; fetchPollenData looks this key up in the
     * weather database.
     */
    var placeKey: String = "curPlaceKey"

    companion object {
        /**
         * [PollenDetailActivity]를 실행하는 Static 함수
         *
         * @param context [PollenDetailActivity]를 실행하는 Context
         * @param placeKey 꽃가루 정보를 확인할 장소 key
         * @param pollenMapUrl 꽃가루 전체지도 URL
         */
        fun startActivity(
            context: Context,
            placeKey: String,
            pollenMapUrl: String?
        ) {
            LogUtil.e("WEATHER", "PollenDetailActivity >> startActivity")
            val intent = Intent(context, PollenDetailActivity::class.java)
            // SINGLE_TOP reuses an instance already on top rather than creating another, and
            // NEW_TASK lets a non-Activity context start this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("placeKey", placeKey)
            // The extra is left out when null, so onCreate reads null back through getString's
            // default.
            pollenMapUrl?.let {
                intent.putExtra("pollenMapUrl", it)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras must be read before initView, because initView checks pollenMapUrl to decide
        // whether the map loads right away.
        intent.extras?.let {
            placeKey = it.getString("placeKey", "curPlaceKey")
            pollenMapUrl = it.getString("pollenMapUrl", null)
        }
        initView()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initView() {
        applyStatusBarColor(false)
        applyTheme(
            "WeatherTheme.LightMode",
            "WeatherTheme.DarkMode"
        )
        binding = ActivityPollenDetailBinding.inflate(layoutInflater)
        setContentViewWithFont(binding.root, false)
        // With a passed URL the map loads without waiting; otherwise the fetch callback calls
        // setPollenMap once pollenItem holds the response's page URL.
        if (pollenMapUrl != null)
            setPollenMap()
        fetchPollenData()

        // The full version hides both ad containers and requests no ads.
        if (isFullVersion) {
            binding.fineAdMiddle.visibility = View.GONE
            binding.wideAdContainer.visibility = View.GONE
        } else {
            loadMiddleAd()
            showBottomAD()
        }

        // click listeners
        binding.btnBack.setOnClickListener {
            onBackClick(it)
        }

        binding.ivInfoBtn.setOnClickListener {
            onInfoClick(it)
        }

        // The listener returns onMapTouch's result, and a true result consumes the event, so the
        // WebView does not handle it itself.
        binding.webMap.setOnTouchListener { view, event ->
            onMapTouch(view, event)
        }

        binding.llMoreBtn.setOnClickListener {
            onMoreClick(it)
        }
    }

    /**
     * 뒤로 가기 버튼 클릭 시 호출되는 함수
     *
     * @param view 뒤로 가기 버튼
     */
    fun onBackClick(view: View) {
        finish()
    }

    /**
     * 안내 버튼 클릭 시 호출되는 함수
     *
     * @param view 안내 버튼
     */
    fun onInfoClick(view: View) {
        InfoDialog(this).show()
    }

    /**
     * 꽃가루 전체 지도 영역 터치 시 호출되는 함수
     *
     * @param view 꽃가루 전체 지도 WebView
     * @param event 터치 이벤트
     */
    fun onMapTouch(view: View?, event: MotionEvent): Boolean {
        try {
            // Navigation happens only on ACTION_UP, so one tap opens one map screen, while the
            // analytics line below runs for every event that reaches this handler.
            if(event.action == MotionEvent.ACTION_UP) {
                pollenItem?.let {
                    WeatherMapActivity.startActivity(
                        this@PollenDetailActivity,
                        -1,
                        3,
                        placeKey,
                        it.data.map.fullViewUrl
                    )
                }
            }
            WeatherAnalyticsLogger(this).writeLog("POLLEN_MAP_MORE_CLICK")
            return true
        }catch (e: Exception) {
            LogUtil.printStackTrace(e)
            // A false result lets the WebView handle the event itself after a failure.
            return false
        }
    }

    /**
     * 날씨 지도 더보기 버튼 클릭 시 호출되는 함수
     *
     * @param view 더보기 버튼
     */
    fun onMoreClick(view: View) {
        // Does nothing before the response arrives, because the full-view URL comes from
        // pollenItem.
        pollenItem?.let {
            WeatherMapActivity.startActivity(
                this@PollenDetailActivity,
                -1,
                3,
                placeKey,
                it.data.map.fullViewUrl
            )
            WeatherAnalyticsLogger(this).writeLog("POLLEN_MAP_MORE_CLICK")
        }
    }

    /**
     * 꽃가루 정보를 보여주기 위한 데이터 조회
     */
    private fun fetchPollenData() {
        // If no place data exists for placeKey, no fetch starts and the listener never fires.
        mWeatherDBManager.getPlaceData(placeKey)?.let{ placeData ->
            PollenFetcher(
                ConfigManager.getInstance(baseContext).getAppKey(),
                placeData.latitude,
                placeData.longitude,
                object : PollenListener {
                    override fun getResponse(response: PollenDetailResponse?) {
                        // The progress indicator is hidden for both a null and a non-null
                        // response.
                        hideProgress()
                        // A null response hides the whole pollen scroll view instead of leaving
                        // empty fields.
                        response?.let {
                            // Stored before the setters run, because each of them reads
                            // pollenItem.
                            pollenItem = response

                            setTodayPollenInfo()
                            // Skipped when a URL was passed, since initView already set up the
                            // map; a second call would register another layout listener and load
                            // the page again.
                            if(pollenMapUrl == null)
                                setPollenMap()
                            setPollenWeeklyForecast()
                        } ?: PollenProgressHider(this@PollenDetailActivity)()
                    }
                }
            )
        }
    }

    /**
     * 중간 광고 불러오기
     */
    private fun loadMiddleAd() {
        try {
            FineADManager.Builder(binding.fineAdMiddle)
                .showAd(true)
                .loadBannerAd(
                    true,
                    "banner_m1",
                    object :
                        FineADListener.SimpleFineADListener() {
                        // On failure the middle banner is collapsed so it leaves no empty space.
                        override fun onADFailed(fineADError: FineADError) {
                            binding.fineAdMiddle.visibility = View.GONE
                        }
                    })
                .build()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy releases the activity.
        binding.webMap.destroy()
        super.onDestroy()
    }

    /**
     * 꽃가루 지도 설정하는 함수
     */
    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    fun setPollenMap() {
        // With neither source there is nothing for PollenLayoutListener to load, and its
        // pollenItem!! would throw.
        if(pollenItem == null && pollenMapUrl.isNullOrEmpty())
            return
        try {
            binding.webMap.let {
                it.isClickable = false
                it.settings.javaScriptEnabled = true
                WeatherUtil.getInstance().setWebViewLayerTypeSoft(this@PollenDetailActivity, it)
                it.webViewClient = WebViewClient()
                it.webChromeClient = WebChromeClient()

                // Loading waits for the first global layout; PollenLayoutListener removes itself
                // after one call and prefers pollenMapUrl over the response's pageUrl.
                val vto = it.viewTreeObserver
                vto?.addOnGlobalLayoutListener(
                    PollenLayoutListener(it, this)
                )
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * 주간 꽃가루 예보 정보 설정
     */
    fun setPollenWeeklyForecast() {
        pollenItem?.let {
            val dailyList = it.data.dailies
            if (dailyList.isNotEmpty()) {
                val inputFormat = SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.getDefault()
                )
                // Turns the month-day skeleton into the locale's own pattern, so the order and
                // separators follow the device language.
                val outputFormat = DateFormat.getBestDateTimePattern(
                    Locale.getDefault(),
                    "Mdd"
                )
                // One Calendar is reused across rows, and each row overwrites its time with that
                // row's parsed fcstDate before the weekday is read.
                val today = Calendar.getInstance()

                var index = 0
                for (dailyData in dailyList) {
                    val weeklyPollenItemContainer = ItemPollenWeeklyBinding.inflate(layoutInflater)
                    val date = inputFormat.parse(dailyData.fcstDate)
                    date?.let { today.time = it }

                    // Only row 0 gets the today string, whatever its fcstDate; with three dailies,
                    // rows 1 and 2 show the locale's short weekday names.
                    weeklyPollenItemContainer.tvDayOfWeek.text =
                        if(index == 0)
                            getString(R.string.weatherlib_today)
                        else today.getDisplayName(
                            Calendar.DAY_OF_WEEK,
                            Calendar.SHORT,
                            Locale.getDefault()
                        )
                    weeklyPollenItemContainer.tvDate.text = mWeatherUtil.getTimeZoneDateFormat(
                        outputFormat,
                        null
                    ).format(date)
                    weeklyPollenItemContainer.tvPollenType.text = dailyData.typeName
                    weeklyPollenItemContainer.tvPollenGrade.text = dailyData.gradeName
                    weeklyPollenItemContainer.tvPollenGrade.setTextColor(
                        mWeatherUtil.getPollenGradeColor(
                            this,
                            dailyData.grade,
                            isDarkMode
                        )
                    )
                    // Rows are appended without clearing the container, so a second call would add
                    // a duplicate set.
                    binding.llWeeklyContainer.addView(weeklyPollenItemContainer.root)
                    index ++
                }
            }
        }
    }

    /**
     * 오늘의 꽃가루 정보 설정
     */
    fun setTodayPollenInfo() {
        pollenItem?.let {
            val inputFormat = SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
            )
            val outputFormat = DateFormat.getBestDateTimePattern(
                Locale.getDefault(),
                "Mdd"
            )
            val date = inputFormat.parse(it.data.today.fcstDate)
            // The date is formatted with the same locale pattern as the weekly rows, so the card
            // and the rows show dates alike.
            binding.tvDate.text = mWeatherUtil.getTimeZoneDateFormat(
                outputFormat,
                null
            ).format(date)
            binding.tvTemperature.text = mWeatherUtil.convertWeatherUnitText(
                this@PollenDetailActivity,
                0,
                it.data.curTemp
            )
            // The sky icon uses this place's night flag, so the icon can differ from a daytime one
            // for the same weatherIcon value.
            binding.ivWeatherIcon.let { ivWeather ->
                ivWeather.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        mWeatherUtil.getSkyImageResInt(
                            this,
                            false,
                            true,
                            mWeatherUtil.getIsNight(this, placeKey),
                            it.data.weatherIcon,
                            -1,
                            isDarkMode
                        )
                    )
                )
            }
            binding.ivPollenIcon.setImageDrawable(
                mWeatherUtil.getPollenIcon(
                    this,
                    it.data.today.grade,
                    isDarkMode
                )
            )
            binding.tvPollenGrade.text = it.data.today.gradeName
            // The grade text and the weekly rows take their color from the same
            // getPollenGradeColor call, keyed on grade and dark mode.
            binding.tvPollenGrade.setTextColor(
                mWeatherUtil.getPollenGradeColor(
                    this,
                    it.data.today.grade,
                    isDarkMode
                )
            )
            binding.tvPollenDesc.text = it.data.today.desc
            // A null or blank summary hides the summary card, and nothing here makes it visible
            // again.
            if(it.data.today.summary?.isNotBlank() == true)
                binding.tvPollenSummary.text = it.data.today.summary
            else binding.cvPollenSummary.visibility = View.GONE
        }
    }

    /**
     * 하단 wide 광고 보여주기
     */
    fun showBottomAD() {
        try {
            FineADManager.Builder(binding.wideAd.root)
                .showAd(true)
                .loadWideBannerAd(
                    true,
                    "wide_sub",
                    object : FineADListener.SimpleFineADListener() {
                        override fun onADFailed(fineADError: FineADError) {
                            // On failure the whole wide ad container is hidden, not only the ad
                            // view inside it.
                            binding.wideAdContainer.visibility = View.GONE
                        }
                    })
                .build()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }
}
