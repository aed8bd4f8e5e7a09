/*
 * Builds and runs a tabbed weather map panel inside an already bound layout. initTabLayout uses
 * the place's time zone and its stored storm info to decide which tabs appear, selectInitialTab
 * restores the last tab from preferences, and updateTabs restyles the tab strip and fills the
 * content container with the matching view: a nationwide view, a static GoogleMap with fine-dust
 * markers, a rain or wind web map, or a storm web page. selectedTab is the state every handler
 * reads, and any tap passes it, with selectedPosition and the place key, to WeatherMapActivity.
 * The map and web views are kept in fields so they can be reused or released, and destroyView
 * releases them.
 */
package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.MapContainerBinding
import com.lantatix.util.LogUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.valdavia.weatherlibrary.WeatherLibraryManager
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.activity.WeatherMapActivity
import com.valdavia.weatherlibrary.data.AirQualityStation
import com.valdavia.weatherlibrary.data.StormInfo
import com.valdavia.weatherlibrary.interfaces.OnFineDustDataListener
import com.valdavia.weatherlibrary.interfaces.OnWeatherSnapshotListener
import com.valdavia.weatherlibrary.place.PlaceData
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.valdavia.weatherlibrary.util.WeatherPreferences
import com.valdavia.weatherlibrary.util.WeatherUtil

import java.util.Locale

/**
 * Not a View itself; it drives the views in binding. The context must be a
 * WeatherContentsActivity, and the windy map also casts it to Activity.
 */
class WeatherMapView(
    val context: Context,
    val binding: MapContainerBinding,
    private val typeface: Typeface,
    private val placeData: PlaceData,
    private var isNationwideUpdate: Boolean
) {
    /**
     * Tab choices are stored under two keys: "fineDustMapSelectedTab" and the escaped global key.
     * Which key a click writes depends on the tab and on isKorea.
     */
    private val preferences: SharedPreferences = WeatherPreferences.getInstance(context).preferences
    private val fineDustDataSource = WeatherLibraryManager(context, false)
    private var mapView: MapView? = null
    private var googleMap: GoogleMap? = null
    /**
     * Set by FineDustDataListener and read by addDustMarker. It stays null until the first
     * fine-dust response arrives.
     */
    private var dustStations: ArrayList<AirQualityStation>? = null
    /**
     * Holds the markers currently on the map, so the next addDustMarker call can remove them
     * before it draws again.
     */
    private var dustMarkers = ArrayList<Marker>()
    private var windyWebView: WebView? = null
    private var stormInfo: StormInfo? = null
    /**
     * Tab ids: 0 is fine dust, 2 is nationwide, 4 is rain, 5 is wind and 6 is storm. Every branch
     * of updateTabs and every click guard compares against these numbers.
     */
    private var selectedTab: Int = 0
    private var stormWebView: WebView? = null
    private var isKorea: Boolean = true
    /**
     * Stays -1 unless the context is a WeatherContentsActivity. It is only passed on to
     * WeatherMapActivity.startActivity.
     */
    private var selectedPosition: Int = -1
    private var nationwideView: NationwideWeatherView? = null

    /**
     * Read only when a web map is tapped, so it can be assigned after the first updateTabs has
     * run.
     */
    private var pollenFullViewUrl: String? = null

    /**
     * The order matters: initTabLayout sets isKorea and stormInfo, and selectInitialTab needs both
     * to pick a legal tab before updateTabs builds the content.
     */
    init {
        if (context is WeatherContentsActivity) {
            selectedPosition = context.mSelectedPosition
        }
        initTabLayout()
        setTabClickListeners()
        selectInitialTab()
        pollenFullViewUrl = (context as WeatherContentsActivity).mPollenFullViewUrl
    }

    private fun setTabClickListeners() {
        binding.clWeatherMapNationwideTab.setOnClickListener(this::onNationwideTabClick)
        binding.clWeatherMapFineDustTab.setOnClickListener(this::onFineDustTabClick)
        binding.clWeatherMapRainTab.setOnClickListener(this::onRainTabClick)
        binding.clWeatherMapWindTab.setOnClickListener(this::onWindTabClick)
        binding.clWeatherMapStormTab.setOnClickListener(this::onStormTabClick)
    }

    /**
     * The guard skips a tap on the tab that is already selected, so the storm WebView is not
     * destroyed, rebuilt and logged again. The key written depends on the region, which matches
     * the key selectInitialTab reads back.
     */
    private fun onStormTabClick(view: View) {
        try {
            if (selectedTab != 6) {
                selectedTab = 6
                if (isKorea) {
                    preferences.edit().putInt("fineDustMapSelectedTab", 6).apply()
                } else {
                    preferences.edit().putInt("\uae00\ub85c\ubc8c_\uc9c0\ub3c4_\uc120\ud0dd_\ud0ed", 6).apply()
                }
                updateTabs()
                WeatherAnalyticsLogger(context).writeLog("CLICK_MAP_TAB_STORM")
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Always writes the global key, because initTabLayout hides the wind tab when isKorea is true.
     */
    private fun onWindTabClick(view: View) {
        try {
            if (selectedTab != 5) {
                selectedTab = 5
                preferences.edit().putInt("\uae00\ub85c\ubc8c_\uc9c0\ub3c4_\uc120\ud0dd_\ud0ed", 5).apply()
                updateTabs()
                WeatherAnalyticsLogger(context).writeLog("CLICK_MAP_TAB_WIND")
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun onRainTabClick(view: View) {
        try {
            if (selectedTab != 4) {
                selectedTab = 4
                if (isKorea) {
                    preferences.edit().putInt("fineDustMapSelectedTab", 4).apply()
                } else {
                    preferences.edit().putInt("\uae00\ub85c\ubc8c_\uc9c0\ub3c4_\uc120\ud0dd_\ud0ed", 4).apply()
                }
                updateTabs()
                // Scrolls the tab strip back to its start after the rain tab is chosen.
                binding.svWeatherMapTabContainer.smoothScrollTo(0, 0)
                WeatherAnalyticsLogger(context).writeLog("CLICK_MAP_TAB_RAIN")
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun onFineDustTabClick(view: View) {
        try {
            if (selectedTab != 0) {
                selectedTab = 0
                preferences.edit().putInt("fineDustMapSelectedTab", 0).apply()
                updateTabs()
                WeatherAnalyticsLogger(context).writeLog("CLICK_MAP_TAB_DUST")
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun onNationwideTabClick(view: View) {
        try {
            if (selectedTab != 2) {
                selectedTab = 2
                preferences.edit().putInt("fineDustMapSelectedTab", 2).apply()
                updateTabs()
                // Scrolls the tab strip to maxScrollAmount so the nationwide tab end is in view.
                binding.svWeatherMapTabContainer.smoothScrollTo(binding.svWeatherMapTabContainer.maxScrollAmount, 0)
                WeatherAnalyticsLogger(context).writeLog("CLICK_MAP_TAB_NATIONAL")
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * First resets all five labels to unselected and normal weight and hides every divider. Then
     * it highlights only the selectedTab entry and swaps the content. Any value outside 0, 2, 4, 5
     * and 6 leaves every tab unhighlighted and the container unchanged.
     */
    private fun updateTabs() {
        // Clears the no-storm state that StormWebLayoutListener may have set, so other tabs show
        // the full-mode button again.
        binding.llNoStormContainer.visibility = View.GONE
        binding.llWeatherMapFullModeBtn.visibility = View.VISIBLE
        //국내일때
        binding.clWeatherMapNationwideTab.let {
            binding.tvWeatherMapNationwideTab.let { textView ->
                textView.isSelected = false
                textView.setTypeface(typeface, Typeface.NORMAL)
                binding.divWeatherMapNationwideTab.visibility = View.GONE
            }

        }
        binding.clWeatherMapFineDustTab.let {
            binding.tvWeatherMapFineDustTab.let { textView ->
                textView.isSelected = false
                textView.setTypeface(typeface, Typeface.NORMAL)
                binding.divWeatherMapFineDustTab.visibility = View.GONE
            }
        }
        binding.clWeatherMapRainTab.let {
            binding.tvWeatherMapRainTab.let { textView ->
                textView.isSelected = false
                textView.setTypeface(typeface, Typeface.NORMAL)
                binding.divWeatherMapRainTab.visibility = View.GONE
            }
        }
        binding.clWeatherMapWindTab.let {
            binding.tvWeatherMapWindTab.let { textView ->
                textView.isSelected = false
                textView.setTypeface(typeface, Typeface.NORMAL)
                binding.divWeatherMapWindTab.visibility = View.GONE
            }
        }
        binding.clWeatherMapStormTab.let {
            binding.tvWeatherMapStormTab.let { textView ->
                textView.isSelected = false
                textView.setTypeface(typeface, Typeface.NORMAL)
                binding.divWeatherMapStormTab.visibility = View.GONE
            }
        }

        when (selectedTab) {
            2 -> {//국내일때
                try {
                    // Only the nationwide tab uses the "more" label. Every other tab shows the
                    // full-mode text.
                    binding.tvMoreBtn.setText(R.string.weatherlib_detail_indices_more_button_text)
                    binding.tvWeatherMapNationwideTab.let { tv ->
                        tv.isSelected = true
                        tv.setTypeface(typeface, Typeface.BOLD)
                        binding.divWeatherMapNationwideTab.visibility = View.VISIBLE
                    }
                    showNationwideView()
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }

            0 -> {//국내일때
                try {
                    binding.tvMoreBtn.setText(R.string.weatherlib_detail_map_full_mode_text)
                    binding.tvWeatherMapFineDustTab.let { tv ->
                        tv.isSelected = true
                        tv.setTypeface(typeface, Typeface.BOLD)
                    }
                    binding.divWeatherMapFineDustTab.visibility = View.VISIBLE
                    // The isSelected flag set on this label just above is what snapshotGoogleMap
                    // checks to decide whether a map snapshot is taken.
                    showFineDustMap()
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }

            4 -> {
                try {
                    binding.tvMoreBtn.setText(R.string.weatherlib_detail_map_full_mode_text)

                    binding.tvWeatherMapRainTab.let {
                        it.isSelected = true
                        it.setTypeface(typeface, Typeface.BOLD)
                    }
                    binding.divWeatherMapRainTab.visibility = View.VISIBLE
                    showWindyMap("rain")
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }

            5 -> {
                try {
                    binding.tvMoreBtn.setText(R.string.weatherlib_detail_map_full_mode_text)
                    binding.tvWeatherMapWindTab.let {
                        it.isSelected = true
                        it.setTypeface(typeface, Typeface.BOLD)
                    }
                    binding.divWeatherMapWindTab.visibility = View.VISIBLE
                    showWindyMap("wind")
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }

            6 -> {
                try {
                    binding.tvMoreBtn.setText(R.string.weatherlib_detail_map_full_mode_text)
                    binding.tvWeatherMapStormTab.let {
                        it.isSelected = true
                        it.setTypeface(typeface, Typeface.BOLD)
                    }
                    binding.divWeatherMapStormTab.visibility = View.VISIBLE
                    showStormView()
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }
    }

    /**
     * In Korea a stored value other than 6 always becomes 4, so the fallback of 2 is never used
     * and a saved 0 or 2 still opens the rain tab. Outside Korea the stored value is used as is,
     * with 4 as the fallback. A saved 6 becomes 4 when there is no storm info.
     */
    private fun selectInitialTab() {
        LogUtil.e("WEATHER", "addWeatherMapTabLayout")
        this.selectedTab = if (isKorea) {
            preferences.getInt("fineDustMapSelectedTab", 2)
                .let {
                    if (it == 6) it else 4
                }
        } else {
            preferences.getInt("\uae00\ub85c\ubc8c_\uc9c0\ub3c4_\uc120\ud0dd_\ud0ed", 4)
        }
        if (this.selectedTab == 6 && stormInfo == null) {
            this.selectedTab = 4
        }
        updateTabs()

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showNationwideView() {
        // Every show method empties the container first, because a reused view can have only one
        // parent.
        binding.flWeatherMapContentsContainer.removeAllViews()
        // Created and fetched only once. Later visits to the tab re-add the same instance without
        // fetching again.
        if (nationwideView == null) {
            nationwideView = NationwideWeatherView(context, false).apply {
                // The flag is ORed with the repository value, so once it is true it stays true for
                // later fetches by this object.
                this@WeatherMapView.isNationwideUpdate = this@WeatherMapView.isNationwideUpdate || PlaceRepository.getInstance(this@WeatherMapView.context).nationwideUpdateTime
                getNationwideData(this@WeatherMapView.isNationwideUpdate)
                addMapClickListener(this@WeatherMapView::onNationwideMapClick)
            }
        }
        // With clipping off and a top margin of -22 dp, the nationwide view can draw above the
        // container's top edge instead of being cut off.
        binding.flWeatherMapContentsContainer.clipChildren = false
        binding.flWeatherMapContentsContainer.addView(nationwideView)
        (nationwideView?.layoutParams as FrameLayout.LayoutParams).let {
            it.topMargin = WeatherUtil.getInstance().convertDpToPx(context, -22f)
        }
    }

    /**
     * Opens WeatherMapActivity for the current tab. No overlay URL is passed.
     */
    private fun onNationwideMapClick(view: View) {
        try {
            WeatherMapActivity.startActivity(context, selectedPosition, selectedTab, placeData.key, null)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * The MapView is built once and gets onCreate(null) and onResume only at that point. Later
     * visits re-add the same view, so onMapReady and the dust fetch run a single time.
     */
    private fun showFineDustMap() {
        binding.flWeatherMapContentsContainer.removeAllViews()
        if (mapView == null) {
            mapView = MapView(context).also {
                it.onCreate(null)
            }
            mapView?.onResume()
            mapView?.getMapAsync { map ->
                onMapReady(map)
            }
        }
        binding.flWeatherMapContentsContainer.addView(mapView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * Turns off scroll and zoom gestures and the toolbar, so the map works as a fixed preview
     * whose taps only open WeatherMapActivity.
     */
    private fun onMapReady(map: GoogleMap) {
        try {
            map.uiSettings.isScrollGesturesEnabled = false
            map.uiSettings.isZoomGesturesEnabled = false
            map.uiSettings.isMyLocationButtonEnabled = false
            map.uiSettings.isMapToolbarEnabled = false

            // The camera position is fixed and does not follow the place. The zoom of 6.4 is the
            // same value addDustMarker passes to addMarker.
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(35.910772, 127.573787),
                    6.4f
                )
            )
            map.setOnMapClickListener(this::onMapClick)
            map.setOnMarkerClickListener(this::onMarkerClick)
            val lat: Double = placeData.latitude
            val lon: Double = placeData.longitude

            // Stored before the fetch starts, so the response callback finds a map to draw on.
            this.googleMap = map
            // The place coordinates and 3.0 go to the data source. Results come back through
            // FineDustDataListener.
            fineDustDataSource.getFineDustData(lat, lon, 3.0, FineDustDataListener(this), true, false)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * A named listener class holding the outer view. On success it stores the station list and
     * redraws the markers.
     */
    class FineDustDataListener(private val weatherMapView: WeatherMapView) : OnFineDustDataListener {
        override fun onSuccess(stationArray: ArrayList<AirQualityStation>) {
            weatherMapView.dustStations = stationArray
            weatherMapView.addDustMarker()
        }
    }

    /**
     * Any tap on the static map opens the full map activity for the current tab.
     */
    private fun onMapClick(latLng: LatLng) {
        WeatherMapActivity.startActivity(context, selectedPosition, selectedTab, placeData.key, null)
    }

    /**
     * Returning true consumes the marker tap, so the map's default marker behaviour does not run.
     * The tap opens the full map activity instead.
     */
    private fun onMarkerClick(marker: Marker): Boolean {
        WeatherMapActivity.startActivity(context, selectedPosition, selectedTab, placeData.key, null)
        return true
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun showWindyMap(type: String) {
        // A new WebView is built on every visit because its URL depends on the type. The old one
        // is destroyed first.
        binding.flWeatherMapContentsContainer.removeAllViews()
        windyWebView?.let {
            it.destroy()
            windyWebView = null
        }
        try {
            (context as Activity).runOnUiThread {
                loadWindyWebView(type)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        binding.flWeatherMapContentsContainer.addView(windyWebView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * JavaScript is turned on for the embedded map. The URL is not loaded here; it waits for
     * WindyUrlLayoutListener, which needs a measured size.
     */
    private fun loadWindyWebView(type: String) {
        windyWebView = WebView(context).apply {
            this.isClickable = false
            this.settings.javaScriptEnabled = true
            WeatherUtil.getInstance().setWebViewLayerTypeSoft(this@WeatherMapView.context, this)
            this.webViewClient = WebViewClient()
            this.webChromeClient = WebChromeClient()
            // onWindyWebTouch consumes every touch, so the embedded map never receives drags or
            // pinches.
            this.setOnTouchListener(this@WeatherMapView::onWindyWebTouch)

            this.viewTreeObserver?.addOnGlobalLayoutListener(WindyUrlLayoutListener(this@WeatherMapView, this, type))
        }
    }

    /**
     * Waits until the WebView has a non-zero size, builds the embed URL and loads it once.
     */
    class WindyUrlLayoutListener(private val weatherMapView: WeatherMapView, private val webView: WebView, private val type: String) : OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            try {
                val weatherUtil = WeatherUtil.getInstance()

                val wind = weatherUtil.getWeatherUnit(weatherMapView.context, 1)
                val temp = weatherUtil.getWeatherUnit(weatherMapView.context, 0)

                // A zero width or height means layout is not finished yet. In Korea the listener
                // stays registered and tries again on the next pass. Outside Korea it is removed
                // at once, and no URL is loaded.
                if (webView.width > 0 && webView.height > 0) {
                    // The Korea URL has fixed coordinates and the rain overlay whatever type is
                    // passed. Only the two unit values are filled in, so the default locale is
                    // used.
                    val url: String = if (weatherMapView.isKorea) {
                        java.lang.String.format(Locale.getDefault(), weatherMapView.context.getString(R.string.weather_server_url) + "embed2.html?lat=36.318&lon=127.371&zoom=6.1&level=surface&overlay=rain&product=ecmwf&message=true&calendar=now&type=map&location=coordinates&metricWind=%1\$s&metricTemp=%2\$s", wind, temp)
                    } else if (type == "weather" || type == "rain") {
                        // Locale.US makes %.3f always print a dot. For example, a latitude of
                        // 37.56654 becomes "37.567" even on devices whose locale uses a decimal
                        // comma.
                        java.lang.String.format(Locale.US, weatherMapView.context.getString(R.string.weather_server_url) + "embed2.html?lat=%1\$.3f&lon=%2\$.3f&zoom=6.1&level=surface&overlay=rain&product=ecmwf&message=true&calendar=now&type=map&location=coordinates&metricWind=%3\$s&metricTemp=%4\$s", weatherMapView.placeData.latitude, weatherMapView.placeData.longitude, wind, temp)
                    } else {
                        // Any type other than "weather" or "rain" selects the wind overlay. The
                        // "wind" passed by updateTabs reaches this branch.
                        java.lang.String.format(Locale.US, weatherMapView.context.getString(R.string.weather_server_url) + "embed2.html?lat=%1\$.3f&lon=%2\$.3f&zoom=6.1&level=surface&overlay=wind&product=ecmwf&message=true&calendar=now&type=map&location=coordinates&metricWind=%3\$s&metricTemp=%4\$s", weatherMapView.placeData.latitude, weatherMapView.placeData.longitude, wind, temp)
                    }
                    webView.loadUrl(url)
                    // Removed after the first successful load, so later layout passes do not
                    // reload the page.
                    webView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                } else if (!weatherMapView.isKorea) {
                    webView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * The map opens only on ACTION_UP, so a whole touch sequence opens it once. Returning true
     * consumes every event. An exception returns false, which lets the WebView handle the event.
     */
    private fun onWindyWebTouch(view: View, motionEvent: MotionEvent): Boolean {
        try {
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                WeatherMapActivity.startActivity(context, selectedPosition, selectedTab, placeData.key, pollenFullViewUrl)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            return false
        }
        return true
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun showStormView() {
        // Like the windy map, the storm WebView is rebuilt each time, and the previous one is
        // destroyed first.
        binding.flWeatherMapContentsContainer.removeAllViews()
        stormWebView?.let {
            it.destroy()
            stormWebView = null
        }
        try {
            stormWebView = WebView(context).apply {
                this.isClickable = false
                this.settings.javaScriptEnabled = true
                WeatherUtil.getInstance().setWebViewLayerTypeSoft(this@WeatherMapView.context, this)
                this.webViewClient = WebViewClient()
                this.webChromeClient = WebChromeClient()
                this.setOnTouchListener(this@WeatherMapView::onStormWebTouch)
                // The storm page URL is only loaded after the first layout pass, through
                // StormWebLayoutListener.
                this.viewTreeObserver?.addOnGlobalLayoutListener(StormWebLayoutListener(this, this@WeatherMapView))
            }

            binding.flWeatherMapContentsContainer.addView(stormWebView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Runs once: it removes itself first, so it fires a single time even if stormInfo is missing.
     */
    class StormWebLayoutListener(private val webView: WebView, private val weatherMapView: WeatherMapView) : OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            try {
                webView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                weatherMapView.stormInfo?.let { stormInfo ->
                    webView.loadUrl(stormInfo.pageUrl)
                    // When no storm is nearby, the full-mode button is replaced by a notice. If
                    // there is a storm elsewhere, the "more" button stays available.
                    if (!stormInfo.isPresentStormNearby) {
                        weatherMapView.binding.llWeatherMapFullModeBtn.visibility = View.GONE
                        weatherMapView.binding.llNoStormContainer.visibility = View.VISIBLE
                        if (stormInfo.isPresentStorm) {
                            weatherMapView.binding.tvNoStorm.setText(R.string.weatherlib_detail_no_storm_nearby)
                            weatherMapView.binding.llStormMoreBtn.visibility = View.VISIBLE
                        } else {
                            weatherMapView.binding.tvNoStorm.setText(R.string.weatherlib_detail_no_storm)
                            weatherMapView.binding.llStormMoreBtn.visibility = View.GONE
                            // With no storm at all, the touch listener is removed, so tapping the
                            // page no longer opens WeatherMapActivity.
                            webView.setOnTouchListener(null)
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * Works the same way as onWindyWebTouch: it consumes all touches and opens the full map on
     * ACTION_UP.
     */
    private fun onStormWebTouch(v: View, event: MotionEvent): Boolean {
        try {
            if (event.action == MotionEvent.ACTION_UP) {
                WeatherMapActivity.startActivity(context, selectedPosition, selectedTab, placeData.key, pollenFullViewUrl)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            return false
        }
        return true
    }

    /**
     * Counts the visible tabs in loopNum so the tabs can share the width: 4 in Korea (wind hidden)
     * or 3 elsewhere (nationwide and fine dust hidden), minus 1 when there is no storm info.
     */
    private fun initTabLayout() {
        var loopNum = 4
        //국내
        if (placeData.timezone == "Asia/Seoul") {
            isKorea = true
            (binding.flWeatherMapContentsContainer.layoutParams as ConstraintLayout.LayoutParams).let {
                it.height = 0
                it.dimensionRatio = "H,350:359"
            }

            binding.flWeatherMapContentsContainer.clipChildren = false
            binding.clWeatherMapWindTab.visibility = View.GONE
        } else { //국외
            isKorea = false
            binding.clWeatherMapNationwideTab.visibility = View.GONE
            binding.clWeatherMapFineDustTab.visibility = View.GONE
            loopNum = 3
        }

        // stormInfo is read once here. Both the storm tab's visibility and the storm page URL
        // depend on it.
        stormInfo = PlaceRepository.getInstance(context).getStormInfoItem(placeData.key)
        if (stormInfo != null) {
            binding.clWeatherMapStormTab.visibility = View.VISIBLE
        } else {
            loopNum--
            binding.clWeatherMapStormTab.visibility = View.GONE
        }

        val finalLoopNum = loopNum
        // Stretch the visible tabs so that they share the full width evenly
        binding.llWeatherMapTabContainer.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.llWeatherMapTabContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val childWidth = binding.root.width / finalLoopNum

                for (v in binding.llWeatherMapTabContainer.children) {
                    try {
                        // Tabs are only ever widened. A tab already wider than its share keeps its
                        // width, so the strip can grow wider than the root and scroll.
                        if (childWidth > v.width) {
                            val params = v.layoutParams
                            params.width = childWidth
                            v.layoutParams = params
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
            }
        })
    }

    /**
     * Removes the previous markers first, so repeated data callbacks never stack duplicates. It
     * then draws one marker per station at the same 6.4 zoom as the camera. Without a map it stops
     * after clearing.
     */
    fun addDustMarker() {
        if (dustMarkers.isNotEmpty()) {
            for (marker in dustMarkers) {
                marker.remove()
            }
            dustMarkers.clear()
        }

        val map = googleMap ?: return
        dustStations?.let {
            for (station in it) {
                val marker: Marker = WeatherUtil.getInstance().addMarker(context, station, map, 6.4f, false, PlaceRepository.getInstance(context).isDefaultWho())!!
                dustMarkers.add(marker)
            }
        }
    }

    /**
     * A snapshot is taken only when the fine-dust tab is selected and a GoogleMap exists;
     * otherwise the listener is called at once.
     */
    fun snapshotGoogleMap(listener: OnWeatherSnapshotListener) {
        // The label flag reflects updateTabs, so only the fine-dust tab can produce a map bitmap.
        if (binding.tvWeatherMapFineDustTab.isSelected) {
            googleMap?.let {
                it.snapshot { bitmap ->
                    addSnapshotView(listener, bitmap)
                }
                // The early return keeps the listener from being called twice. addSnapshotView
                // calls it once the bitmap arrives.
                return
            }
        }
        listener.onSnapshotReady()
    }

    /**
     * The bitmap is overlaid as an ImageView tagged "Map Bitmap". The listener is called whether
     * or not a bitmap arrived.
     */
    private fun addSnapshotView(listener: OnWeatherSnapshotListener, bitmap: Bitmap?) {
        if (bitmap != null) {
            val preView = ImageView(context).apply {
                this.tag = "Map Bitmap"
            }
            // The ImageView is added after the MapView, so the bitmap draws on top of the live map
            // in the same container.
            binding.flWeatherMapContentsContainer.addView(preView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            preView.setImageBitmap(bitmap)
        }
        listener.onSnapshotReady()
    }

    /**
     * Releases the MapView, both WebViews and the GoogleMap, and nulls each field. A later show
     * call would then build new instances.
     */
    fun destroyView() {
        mapView?.let {
            it.onDestroy()
            mapView = null
        }
        windyWebView?.let {
            it.destroy()
            windyWebView = null
        }
        stormWebView?.let {
            it.destroy()
            stormWebView = null
        }
        // clear() takes everything off the map, including the dust markers, before the reference
        // is dropped.
        googleMap?.let {
            it.clear()
            googleMap = null
        }
    }
}
