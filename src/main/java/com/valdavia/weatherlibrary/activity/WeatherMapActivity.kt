/*
 * Shows a tabbed weather map screen for one saved place, with dust, nationwide weather, pollen,
 * rain, wind and weather-warning pages. onCreate reads the launch extras and looks up the place,
 * deciding from its time zone whether it is domestic or overseas. initViews then hides the tabs
 * that do not apply and selects the starting tab. selectTab is the one switch point: it clears the
 * old tab's highlight, highlights the new one and calls a show method, which hides the other
 * content and builds its own view or a fresh WebView inside a shared radar layout. onDestroy tears
 * these views down, and onPause may hand off to ActivityRestarter when place data was changed.
 */
package com.valdavia.weatherlibrary.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.ActivityWeatherMapBinding
import com.lantatix.fineadscreensdk.databinding.WeatherMapRadarBinding
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.ActivityRestarter
import com.valdavia.weatherlibrary.data.StormInfo
import com.valdavia.weatherlibrary.util.KeyboardUtils
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.valdavia.weatherlibrary.view.DustMapView
import com.valdavia.weatherlibrary.view.NationwideWeatherView
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * 날씨 Map 액티비티
 */
class WeatherMapActivity : WeatherBaseActivity() {

    /**
     * Created on the first visit to the dust tab and reused afterwards; onBackPressed asks it to
     * close its bottom sheet first.
     */
    private var mapView: DustMapView? = null
    /**
     * Built on the first visit to the nationwide tab, then only shown or hidden on later visits.
     */
    private var nationwideView: NationwideWeatherView? = null

    /**
     * Shared by the pollen, rain and wind tabs; each of these tabs replaces it with a new instance
     * and destroys the old one.
     */
    private var webView: WebView? = null        //폴린, 바람, 비 화면 webView
    private var stormWebView: WebView? = null   //기상특보 화면 webView
    private var extraWebView: WebView? = null   //추가 webView

    /**
     * Passed to ActivityRestarter in onPause; a value of -1 or lower skips the restart there.
     */
    private var pagePosition = 0
    /**
     * Index of the selected tab: 0 dust, 2 nationwide, 3 pollen, 4 rain, 5 wind, 6 warning; 1 has
     * no content.
     */
    private var tabPosition = 0
    /**
     * Key used for every mWeatherDBManager lookup on this screen; it falls back to "curPlaceKey"
     * when the extra is missing or null.
     */
    private var placeKey = "curPlaceKey"
    private var pollenUrl: String? = null
    private var isNotifyClick = false
    private var isOverseas = false
    /**
     * Used only for overseas rain and wind URLs; stays 0.0 when no place data is found for
     * placeKey.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    lateinit var binding: ActivityWeatherMapBinding
    /**
     * Inflated lazily by the first pollen, warning, rain or wind visit, so readers must check
     * isInitialized before touching it.
     */
    lateinit var radarBinding: WeatherMapRadarBinding
    /**
     * Makes the nationwide detail analytics event fire at most once per activity instance.
     */
    private var nationwideDetailLogged = false
    /**
     * When this is null, the warning tab is hidden and showStormView loads no page.
     */
    private var stormInfo: StormInfo? = null

    /** 장소 데이터가 변경되었는지 여부 */
    var mIsModifiedPlace = false

    /** 장소 순서가 변경되었는지 여부 */
    var mIsModifiedOrder = false

    /**
     * Parses the extras before initViews, because initViews reads isOverseas, pollenUrl and
     * tabPosition, and the WebView URLs read latitude and longitude.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarColor(false)
        applyTheme("WeatherTheme.LightMode", "WeatherTheme.DarkMode")
        binding = ActivityWeatherMapBinding.inflate(layoutInflater)
        setContentViewWithFont(binding.root, false)

        // With no extras at all, every field keeps its declared default, so the screen opens as a
        // domestic place on tab 0.
        intent.extras?.apply {
            pagePosition = getInt("pagePosition")
            tabPosition = getInt("tabPosition")
            placeKey = getString("placeKey", "curPlaceKey")
            pollenUrl = getString("pollenUrl", null)
            isNotifyClick = getBoolean("isNotifyClick", false)

            // If no place is stored for the key, isOverseas stays false and the coordinates stay
            // 0.0.
            mWeatherDBManager?.getPlaceData(placeKey)?.let {
                try {
                    var timezoneStr = it.timezone
                    // An empty zone falls back to the device's default zone, so on a device set to
                    // Seoul an empty value counts as domestic.
                    if (timezoneStr.isEmpty()) {
                        timezoneStr = Calendar.getInstance().timeZone.id
                    }
                    //국내 타임존은 "Asia/Seoul"이다
                    isOverseas = "Asia/Seoul" != timezoneStr
                } catch (e: java.lang.Exception) {
                    LogUtil.printStackTrace(e)
                }
                // Coordinates are copied outside the try, so they are still set even if the time
                // zone check throws.
                this@WeatherMapActivity.latitude = it.latitude
                this@WeatherMapActivity.longitude = it.longitude
            }
        }

        initViews()
        try {
            // For the full version, the banner divider and the ad container are both hidden.
            if (isFullVersion) {
                binding.divBanner.let { divBanner ->
                    divBanner.visibility = View.GONE
                    binding.bannerAdContainer.root.visibility = View.GONE
                }
            }
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * 초기화 수행
     */
    private fun initViews() {
        // Overseas places get wind, pollen and rain tabs, and domestic places get nationwide, dust
        // and rain tabs; listeners are attached only to tabs that stay visible.
        if (isOverseas) {
            // 해외지역은 전국, 미세먼지 탭 필요 없음(안보이게 처리)
            binding.ivIconNationwide.visibility = View.GONE
            binding.tvNationwide.visibility = View.GONE
            binding.ivIconDust.visibility = View.GONE
            binding.tvDust.visibility = View.GONE
            // Pollen stays available overseas only when a URL was passed in, since showPollenView
            // has nothing else to load.
            if (pollenUrl.isNullOrEmpty()) {
                //해외도시의 폴린 URL이 NULL 일때만 숨김
                binding.ivIconPollen.visibility = View.GONE
                binding.tvPollen.visibility = View.GONE
            }
            binding.ivIconWind.setOnClickListener { onWindIconClick(it) }
            binding.tvWind.setOnClickListener { onWindTextClick(it) }
            binding.ivIconPollen.setOnClickListener { onPollenIconClick(it) }
            binding.tvPollen.setOnClickListener { onPollenTextClick(it) }
        } else {
            // 국내 지역은 바람 탭이 필요 없음(안보이게 처리)
            binding.ivIconWind.visibility = View.GONE
            binding.tvWind.visibility = View.GONE
            // 국내 지역은 폴린 탭이 필요 없음(안보이게 처리)
            binding.ivIconPollen.visibility = View.GONE
            binding.tvPollen.visibility = View.GONE
            binding.ivIconNationwide.setOnClickListener { onNationwideIconClick(it) }
            binding.tvNationwide.setOnClickListener { onNationwideTextClick(it) }
            binding.ivIconDust.setOnClickListener { onDustIconClick(it) }
            binding.tvDust.setOnClickListener { onDustTextClick(it) }
        }
        binding.ivIconRain.setOnClickListener { onRainIconClick(it) }
        binding.tvRain.setOnClickListener { onRainTextClick(it) }

        // Re-queries the update flag up to three times and sleeps 500 ms after each query, so it
        // blocks the calling thread for at most about 1.5 seconds. A null result counts as not
        // updating.
        if (isNotifyClick) {
            // 알림을 클릭하고 진입하는 경우 DB 업데이트 중이면 최대 3회 잠시 대기
            var isUpdatingDb = mWeatherDBManager?.getLastUpdateTime(true, placeKey) == true
            var loopCnt = 0
            // Example: if the flag stays true, the loop runs with loopCnt at 0, 1 and 2 and stops
            // when it reaches 3.
            while (isUpdatingDb && loopCnt < 3) {
                isUpdatingDb = mWeatherDBManager?.getLastUpdateTime(true, placeKey) == true
                loopCnt++
                runBlocking {
                    launch {
                        delay(500L)
                    }
                }
            }
        }
        // 기상특보가 없을 경우 특보 탭을 숨김
        stormInfo = mWeatherDBManager?.getStormInfoItem(placeKey)
        if (null == stormInfo) {
            binding.ivIconStorm.visibility = View.GONE
            binding.tvStorm.visibility = View.GONE
        }
        binding.ivIconStorm.setOnClickListener { onStormIconClick(it) }
        binding.tvStorm.setOnClickListener { onStormTextClick(it) }
        // Runs after all listeners are set. On this first call tabPosition equals the requested
        // tab, so the clearing step in selectTab only resets the tab it is about to highlight.
        selectTab(tabPosition)

        // Registered only for domestic places; onDestroy removes all keyboard toggle listeners.
        if (!isOverseas) {
            // 키보드가 보이면 탭 영역을 숨김
            KeyboardUtils.addKeyboardToggleListener(this, object : KeyboardUtils.SoftKeyboardToggleListener {
                override fun onToggleSoftKeyboard(isVisible: Boolean) {
                    binding.llTabContainer.visibility = if (isVisible) View.GONE else View.VISIBLE
                }
            })
        }
    }

    /**
     * Handles only request code 30000, the location-services dialog; any other code is ignored
     * after the super call.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            30000 -> {
                //위치 정보를 활성화시키기 위한 다이얼로그 결과
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Does nothing when the dust map has not been created yet; the OK is still
                        // logged.
                        mapView?.moveMyLocation()
                        WeatherAnalyticsLogger(this).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_OK")
                    }
                    Activity.RESULT_CANCELED -> {
                        WeatherAnalyticsLogger(this).writeLog(
                            "CLICK_GOOGLE_LOCATION_SERVICES_CANCEL"
                        )
                    }
                }
            }
        }
    }

    /**
     * 탭 변경
     */
    private fun selectTab(changePosition: Int) {
        // Unhighlights the previous tab using the old tabPosition. The new index is stored only at
        // the end, so both when blocks see different values. An index outside 0 to 6 changes no
        // views but is still stored.
        when (tabPosition) {
            0 -> {
                // 국내 지역만 해당
                binding.ivIconDust.isSelected = false
                binding.tvDust.isSelected = false
                binding.tvDust.setTypeface(customTypeface, Typeface.NORMAL)
            }
            1 -> {
            }
            2 -> {
                // 국내 지역만 해당
                binding.ivIconNationwide.isSelected = false
                binding.tvNationwide.isSelected = false
                binding.tvNationwide.setTypeface(customTypeface, Typeface.NORMAL)
            }
            3 -> {
                // 해외 지역만 해당
                binding.ivIconPollen.isSelected = false
                binding.tvPollen.isSelected = false
                binding.tvPollen.setTypeface(customTypeface, Typeface.NORMAL)
            }
            4 -> {
                binding.ivIconRain.isSelected = false
                binding.tvRain.isSelected = false
                binding.tvRain.setTypeface(customTypeface, Typeface.NORMAL)
            }
            5 -> {
                // 해외 지역만 해당
                binding.ivIconWind.isSelected = false
                binding.tvWind.isSelected = false
                binding.tvWind.setTypeface(customTypeface, Typeface.NORMAL)
            }
            6 -> {
                binding.ivIconStorm.isSelected = false
                binding.tvStorm.isSelected = false
                binding.tvStorm.setTypeface(customTypeface, Typeface.NORMAL)
            }
        }

        // Highlights the requested tab and shows its content. Each show method hides the sibling
        // content itself, so this switch does not need to hide anything.
        when (changePosition) {
            0 -> {
                // 국내 지역만 해당
                binding.ivIconDust.isSelected = true
                binding.tvDust.isSelected = true
                binding.tvDust.setTypeface(customTypeface, Typeface.BOLD)
                showMapView()
            }
            1 -> {
            }
            2 -> {
                // 국내 지역만 해당
                binding.ivIconNationwide.isSelected = true
                binding.tvNationwide.isSelected = true
                binding.tvNationwide.setTypeface(customTypeface, Typeface.BOLD)
                showNationwideView()
            }
            3 -> {
                // 해외 지역만 해당
                binding.ivIconPollen.isSelected = true
                binding.tvPollen.isSelected = true
                binding.tvPollen.setTypeface(customTypeface, Typeface.BOLD)
                showPollenView()
            }
            4 -> {
                binding.ivIconRain.isSelected = true
                binding.tvRain.isSelected = true
                binding.tvRain.setTypeface(customTypeface, Typeface.BOLD)
                showWindOrRainView("rain")
            }
            5 -> {
                // 해외 지역만 해당
                binding.ivIconWind.isSelected = true
                binding.tvWind.isSelected = true
                binding.tvWind.setTypeface(customTypeface, Typeface.BOLD)
                showWindOrRainView("wind")
            }
            6 -> {
                binding.ivIconStorm.isSelected = true
                binding.tvStorm.isSelected = true
                binding.tvStorm.setTypeface(customTypeface, Typeface.BOLD)
                showStormView()
            }
        }
        tabPosition = changePosition
    }

    /**
     * 미세먼지 탭 아이콘 클릭
     * @param v View
     */
    private fun onDustIconClick(v: View?) {
        selectTab(0)
    }

    /**
     * 미세먼지 탭 텍스트 클릭
     * @param v View
     */
    private fun onDustTextClick(v: View?) {
        selectTab(0)
    }

    /**
     * 폴린 탭 아이콘 클릭
     * @param v View
     */
    private fun onPollenIconClick(v: View?) {
        // Only the pollen tab handlers log a tab click here; the other tabs log from inside their
        // show methods, if at all.
        selectTab(3)
        WeatherAnalyticsLogger(this).writeLog("CLICK_MAP_TAB_POLLEN")
    }

    /**
     * 폴린 탭 텍스트 클릭
     * @param v View
     */
    private fun onPollenTextClick(v: View?) {
        selectTab(3)
        WeatherAnalyticsLogger(this).writeLog("CLICK_MAP_TAB_POLLEN")
    }

    /**
     * 전국날씨 탭 아이콘 클릭
     * @param v View
     */
    private fun onNationwideIconClick(v: View?) {
        selectTab(2)
    }

    /**
     * 전국날씨 탭 텍스트 클릭
     * @param v View
     */
    private fun onNationwideTextClick(v: View?) {
        selectTab(2)
    }

    /**
     * 비 탭 아이콘 클릭
     * @param v View
     */
    private fun onRainIconClick(v: View?) {
        selectTab(4)
    }

    /**
     * 비 탭 텍스트 클릭
     * @param v View
     */
    private fun onRainTextClick(v: View?) {
        selectTab(4)
    }

    /**
     * 바람 탭 아이콘 클릭
     * @param v View
     */
    private fun onWindIconClick(v: View?) {
        selectTab(5)
    }

    /**
     * 바람 탭 텍스트 클릭
     * @param v View
     */
    private fun onWindTextClick(v: View?) {
        selectTab(5)
    }

    /**
     * 기상특보 탭 아이콘 클릭
     * @param v View
     */
    private fun onStormIconClick(v: View) {
        selectTab(6)
    }

    /**
     * 기상특보 탭 텍스트 클릭
     * @param v View
     */
    private fun onStormTextClick(v: View) {
        selectTab(6)
    }

    /**
     * 미세먼지 지도 화면 보여줌.
     */
    private fun showMapView() {
        // Hiding the radar root also hides any pollen, rain or wind WebView, because those
        // WebViews live inside its flWebContainer.
        nationwideView?.visibility = View.GONE
        stormWebView?.visibility = View.GONE
        if (this::radarBinding.isInitialized) {
            radarBinding.root.visibility = View.GONE
        }
        // Reuses an existing map view. Otherwise it shows progress and builds one, and the fine
        // dust start event is logged only on this creation path, even when construction throws.
        mapView?.apply {
            visibility = View.VISIBLE
            hideProgress()
        } ?: run {
            showProgress()
            try {
                DustMapView(this).apply {
                    mapView = this
                    this@WeatherMapActivity.binding.weatherMapContentContainer.addView(this)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                WeatherAnalyticsLogger(this).writeLog("START_MAP_FINE_DUST")
            }
        }
    }

    /**
     * 전국 날씨 지도 화면 보여줌.
     */
    private fun showNationwideView() {
        // Follows the same reuse-or-create pattern as showMapView, with the radar root hidden so
        // no WebView tab shows through.
        mapView?.visibility = View.GONE
        stormWebView?.visibility = View.GONE
        if (this::radarBinding.isInitialized) {
            radarBinding.root.visibility = View.GONE
        }
        nationwideView?.apply {
            visibility = View.VISIBLE
            hideProgress()
        } ?: run {
            showProgress()
            try {
                NationwideWeatherView(this, true).apply {
                    nationwideView = this
                    // Passes whether mWeatherDBManager reports a nationwide update time, with a
                    // null manager counting as false.
                    getNationwideData(mWeatherDBManager?.nationwideUpdateTime == true)
                    // If the back button id is missing, the non-null assertion throws; the catch
                    // logs it and the view is never added to the container.
                    findViewById<ImageView>(R.id.iv_back_btn)!!.apply {
                        visibility = View.VISIBLE
                        if (mWeatherUtil?.isRtl() == true) {
                            rotationY = 180f
                        }
                        setOnClickListener { onNationwideBackClick(it) }
                    }
                    this@WeatherMapActivity.binding.weatherMapContentContainer.addView(this)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        // 전국 날씨 상세화면 로그 처리
        if (!nationwideDetailLogged) {
            // Logs only when isShown reports true. A call where the view is not yet shown leaves
            // the flag unset, so a later visit can still log.
            if (nationwideView?.isShown == true) {
                nationwideDetailLogged = true
                WeatherAnalyticsLogger(this).writeLog("START_NATIONWIDE_WEATHER_DETAIL")
            }
        }
    }

    /**
     * 폴린 날씨 지도 화면 보여줌.
     */
    private fun showPollenView() {
        // Hides the previous tab WebViews before showing the radar layout that holds the new one.
        webView?.visibility = View.GONE
        stormWebView?.visibility = View.GONE
        showProgress()
        if (!this::radarBinding.isInitialized) {
            radarBinding = WeatherMapRadarBinding.inflate(
                layoutInflater,
                binding.weatherMapContentContainer,
                false
            )
        }
        radarBinding.root.visibility = View.VISIBLE
        try {
            // The apply block runs before the assignment, so webView inside it still refers to the
            // old instance. That instance is detached from the container and destroyed before the
            // new one is added.
            webView = WebView(this).apply {
                radarBinding.flWebContainer.removeAllViews()
                this@WeatherMapActivity.webView?.destroy()
                radarBinding.flWebContainer.addView(this)
                settings.javaScriptEnabled = true
                mWeatherUtil?.setWebViewLayerTypeSoft(this@WeatherMapActivity, this)
                webViewClient = object : WebViewClient() {
                    // Progress is hidden on finish, on a resource error and on an HTTP error, so a
                    // failing page does not leave the spinner up.
                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)
                        hideProgress()
                    }

                    override fun onReceivedError(
                        view: WebView,
                        request: WebResourceRequest,
                        error: WebResourceError
                    ) {
                        super.onReceivedError(view, request, error)
                        hideProgress()
                    }

                    override fun onReceivedHttpError(
                        view: WebView,
                        request: WebResourceRequest,
                        errorResponse: WebResourceResponse
                    ) {
                        super.onReceivedHttpError(view, request, errorResponse)
                        hideProgress()
                    }
                }
                webChromeClient = WebChromeClient()
                // A null pollenUrl leaves the new WebView blank, and progress is then only hidden
                // by a later error path or by the back handling.
                pollenUrl?.let {
                    loadUrl(it)
                }
            }
            if (mWeatherUtil?.isRtl() == true) {
                radarBinding.weatherMapRadarBackBtn.rotationY = 180f
            }
            radarBinding.weatherMapRadarBackBtn.setOnClickListener { onRadarBackClick(it) }
            // The radar root is added to the content container only once. Later tab switches find
            // it already attached, and adding a view that already has a parent would throw.
            if (radarBinding.root.parent == null) {
                binding.weatherMapContentContainer.addView(radarBinding.root)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            hideProgress()
        }
    }

    /**
     * 기상특보 날씨 지도 화면 보여줌.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun showStormView() {
        // Hides every other content view, including the pollen, rain and wind WebView, which
        // shares the radar container.
        extraWebView?.visibility = View.GONE
        webView?.visibility = View.GONE
        mapView?.visibility = View.GONE
        nationwideView?.visibility = View.GONE

        showProgress()
        if (!this::radarBinding.isInitialized) {
            radarBinding = WeatherMapRadarBinding.inflate(
                layoutInflater,
                binding.weatherMapContentContainer,
                false
            )
        }

        radarBinding.root.visibility = View.VISIBLE
        try {
            // Same replace-then-destroy sequence as the pollen tab, applied to stormWebView. The
            // flWebContainer is cleared, so whichever WebView was in it before is detached.
            stormWebView = WebView(this).apply {
                radarBinding.flWebContainer.removeAllViews()
                this@WeatherMapActivity.stormWebView?.destroy()
                radarBinding.flWebContainer.addView(this)
                settings.javaScriptEnabled = true
                mWeatherUtil?.setWebViewLayerTypeSoft(this@WeatherMapActivity, this@apply)
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)
                        hideProgress()
                    }

                    override fun onReceivedError(
                        view: WebView,
                        request: WebResourceRequest,
                        error: WebResourceError
                    ) {
                        super.onReceivedError(view, request, error)
                        hideProgress()
                    }

                    override fun onReceivedHttpError(
                        view: WebView,
                        request: WebResourceRequest,
                        errorResponse: WebResourceResponse
                    ) {
                        super.onReceivedHttpError(view, request, errorResponse)
                        hideProgress()
                    }
                }
                webChromeClient = WebChromeClient()
                // Loads the warning page's full-view URL from the stored StormInfo; a null
                // stormInfo leaves the page empty.
                stormInfo?.apply {
                    loadUrl(fullViewUrl)
                }
            }
            if (mWeatherUtil?.isRtl() == true) {
                radarBinding.weatherMapRadarBackBtn.rotationY = 180f
            }
            radarBinding.weatherMapRadarBackBtn.setOnClickListener { onStormBackClick(it) }
            if (radarBinding.root.parent == null) {
                binding.weatherMapContentContainer.addView(radarBinding.root)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            hideProgress()
        } finally {
            // Logged in finally, so the warning start event is recorded even when building the
            // WebView fails.
            WeatherAnalyticsLogger(this).writeLog("START_MAP_STORM")
        }
    }

    /**
     * 바람 및 비 날씨 지도 화면 보여줌.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun showWindOrRainView(overlay: String) {
        // Progress is shown only when the radar layout is first inflated, and hideProgress follows
        // right after. After that, the page callbacks below hide it again.
        nationwideView?.visibility = View.GONE
        mapView?.visibility = View.GONE
        stormWebView?.visibility = View.GONE
        extraWebView?.visibility = View.GONE
        if (!this::radarBinding.isInitialized) {
            showProgress()
            radarBinding = WeatherMapRadarBinding.inflate(
                layoutInflater,
                binding.weatherMapContentContainer,
                false
            )
        }
        radarBinding.root.visibility = View.VISIBLE
        hideProgress()
        try {
            webView = WebView(this).apply {
                radarBinding.flWebContainer.removeAllViews()
                this@WeatherMapActivity.webView?.destroy()
                radarBinding.flWebContainer.addView(this)
                settings.javaScriptEnabled = true
                mWeatherUtil?.setWebViewLayerTypeSoft(this@WeatherMapActivity, this)
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)
                        hideProgress()
                    }

                    override fun onReceivedError(
                        view: WebView,
                        request: WebResourceRequest,
                        error: WebResourceError
                    ) {
                        super.onReceivedError(view, request, error)
                        hideProgress()
                    }

                    override fun onReceivedHttpError(
                        view: WebView,
                        request: WebResourceRequest,
                        errorResponse: WebResourceResponse
                    ) {
                        super.onReceivedHttpError(view, request, errorResponse)
                        hideProgress()
                    }
                }
                webChromeClient = WebChromeClient()

                // Unit codes 1 and 0 feed metricWind and metricTemp in the query string; a null
                // mWeatherUtil formats them as "null".
                val windUnit = mWeatherUtil?.getWeatherUnit(
                    this@WeatherMapActivity,
                    1
                )
                val tempUnit = mWeatherUtil?.getWeatherUnit(
                    this@WeatherMapActivity,
                    0
                )
                // Overseas places center on their own coordinates, and the overlay decides rain or
                // wind. Domestic places always get the rain overlay at fixed coordinates.
                val url: String?
                url = if (isOverseas) {
                    if ("rain" == overlay) {
                        // Locale.US keeps a dot as the decimal separator. For example, latitude
                        // 37.54812 is formatted by %.3f as 37.548.
                        String.format(
                            Locale.US,
                            getString(R.string.weather_server_url) + "embed2.html?lat=%1\$.3f&lon=%2\$.3f&zoom=6&level=surface&overlay=rain&product=ecmwf&message=true&calendar=now&type=map&location=coordinates&metricWind=%3\$s&metricTemp=%4\$s",
                            latitude,
                            longitude,
                            windUnit,
                            tempUnit
                        )
                    } else {
                        String.format(
                            Locale.US,
                            getString(R.string.weather_server_url) + "embed2.html?lat=%1\$.3f&lon=%2\$.3f&zoom=6&level=surface&overlay=wind&product=ecmwf&message=true&calendar=now&type=map&location=coordinates&metricWind=%3\$s&metricTemp=%4\$s",
                            latitude,
                            longitude,
                            windUnit,
                            tempUnit
                        )
                    }
                } else {
                    // 국내인 경우는 고정 좌표를 중심으로 비 지도를 보여준다
                    String.format(
                        Locale.getDefault(),
                        getString(R.string.weather_server_url) + "embed2.html?lat=37.548&lon=127.084&zoom=6&" +
                            "level=surface&overlay=rain&product=ecmwf&message=true&" +
                            "calendar=now&type=map&location=coordinates&metricWind=%1\$s&metricTemp=%2\$s",
                        windUnit,
                        tempUnit
                    )
                }

                // Loaded inside apply, after the clients are set, so the page callbacks that hide
                // progress are already in place.
                loadUrl(url)
            }
            if (mWeatherUtil?.isRtl() == true) {
                radarBinding.weatherMapRadarBackBtn.rotationY = 180f
            }
            // Back from a rain or wind page closes the whole activity rather than going back a
            // tab.
            radarBinding.weatherMapRadarBackBtn.setOnClickListener { onWindRainBackClick(it) }
            if (radarBinding.root.parent == null) {
                binding.weatherMapContentContainer.addView(radarBinding.root)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            hideProgress()
        } finally {
            // Derives the tab from overlay, since selectTab has not yet updated tabPosition here.
            when (if ("rain" == overlay) 4 else 5) {
                1 -> WeatherAnalyticsLogger(this).writeLog("START_MAP_WEATHER")
                4 -> WeatherAnalyticsLogger(this).writeLog("START_MAP_RAIN")
                5 -> WeatherAnalyticsLogger(this).writeLog("START_MAP_WIND")
                else -> {
                }
            }
        }
    }

    /**
     * 전국날씨 화면 뒤로가기 버튼 클릭 콜백
     * @param view View
     */
    private fun onNationwideBackClick(view: View?) {
        // Every back button on these map pages closes the activity instead of returning to the
        // previous tab.
        finish()
    }

    /**
     * 레이더 화면 뒤로가기 버튼 클릭 콜백
     * @param view View
     */
    private fun onRadarBackClick(view: View?) {
        finish()
    }

    /**
     * 바람/비 화면 뒤로가기 버튼 클릭 콜백
     * @param view View
     */
    private fun onWindRainBackClick(view: View?) {
        finish()
    }

    /**
     * 기상특보 화면 뒤로가기 버튼 클릭 콜백
     * @param view View
     */
    private fun onStormBackClick(view: View) {
        finish()
    }

    override fun onDestroy() {
        // Progress is dismissed before the views it may cover are destroyed.
        if (isShowProgress == true) {
            hideProgress()
        }
        mapView?.apply {
            destroy()
            mapView = null
        }

        // Both WebViews can exist only if the radar layout was inflated, so that check guards
        // their teardown. The container is cleared first, so each WebView is detached before it is
        // cleared and destroyed.
        if (this::radarBinding.isInitialized) {
            radarBinding.flWebContainer.removeAllViews()
            webView?.apply {
                clearHistory()
                clearCache(true)
                // Loading a blank page and pausing stop the current content before destroy
                // releases the WebView.
                loadUrl("about:blank")
                onPause()
                removeAllViews()
                destroyDrawingCache()
                destroy()
                webView = null
            }
            stormWebView?.apply {
                clearHistory()
                clearCache(true)
                loadUrl("about:blank")
                onPause()
                removeAllViews()
                destroyDrawingCache()
                destroy()
                stormWebView = null
            }
        }

        // 키보드 리스너 해제
        try {
            // Removes every registered keyboard listener, not just the one registered here. A
            // failure is only logged, so super.onDestroy still runs.
            KeyboardUtils.removeAllKeyboardToggleListeners()
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }

        super.onDestroy()
    }

    /**
     * These flags are public and are only read here. A changed order restarts without a page
     * position, while a change to place data alone restarts at pagePosition.
     */
    override fun onPause() {
        super.onPause()
        if (mIsModifiedPlace) {
            if (pagePosition > -1) {
                if (mIsModifiedOrder) {
                    ActivityRestarter.startActivity(this, false)
                } else {
                    ActivityRestarter.startActivity(this, pagePosition, false)
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // While progress is showing, back only dismisses it and does not leave the screen.
        if (isShowProgress == true) {
            hideProgress()
            return
        }
        // On the dust tab, back first closes the map's bottom sheet if one was open and restores
        // the location button layout. Only when nothing was closed does the activity go back.
        if (tabPosition == 0) {
            mapView?.let {
                if (it.closeBottomSheet()) {
                    it.setLocationButtonLayoutParam(true)
                    return
                }
            }
            super.onBackPressed()
        } else if (tabPosition == 6) {
            stormWebView?.let {
                if (it.canGoBack()) {
                    it.goBack()
                } else {
                    super.onBackPressed()
                }
            } ?: run {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * JvmOverloads also gives Java callers an overload without isNotifyClick, which then
         * defaults to false.
         */
        @JvmOverloads
        @JvmStatic
        fun startActivity(
            context: Context,
            pagePosition: Int,
            tabPosition: Int,
            placeKey: String?,
            pollenUrl: String?,
            isNotifyClick: Boolean = false
        ) {
            val intent = Intent(context, WeatherMapActivity::class.java).apply {
                // NEW_TASK allows a start from a non-activity context, such as a notification
                // handler. SINGLE_TOP stops a second copy from being stacked on top of an existing
                // one.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("pagePosition", pagePosition)
                putExtra("tabPosition", tabPosition)
                // A null placeKey is stored as a null value, and onCreate's getString then returns
                // the "curPlaceKey" default.
                putExtra("placeKey", placeKey)
                // pollenUrl is left out when null; onCreate's default of null covers both the
                // missing and the null case.
                if (null != pollenUrl) {
                    putExtra("pollenUrl", pollenUrl)
                }
                putExtra("isNotifyClick", isNotifyClick)
            }
            context.startActivity(intent)
        }
    }
}
