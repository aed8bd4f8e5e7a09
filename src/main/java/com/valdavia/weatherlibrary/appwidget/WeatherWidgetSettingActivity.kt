/*
 * Runs the settings screen for one home-screen weather widget, from loading its saved choices to
 * pushing the updated widget. It reads the widget id and provider class name from the launching
 * intent or from AppWidgetManager. It then restores that widget's saved JSON settings from
 * preferences, or falls back to the screen's place key or the current-location key. Every user
 * change writes a field such as placeKey, mBackgroundColorType, mBackgroundAlpha, isWhiteFontColor
 * or weatherInfoType and then calls refreshPreview, which builds a WeatherWidgetBuilder and
 * renders a preview for the provider in its onReady callback. Finish stores the fields as JSON
 * under a key built from the widget id, updates the real widget through RemoteViews from the last
 * ready builder, returns the id as the result and writes analytics logs.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.RemoteViews
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.ActivityWidgetSettingBinding
import com.lantatix.fineadscreensdk.service.ScreenWidgetProvider
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.activity.WeatherBaseActivity
import com.valdavia.weatherlibrary.interfaces.OnWidgetReadyListener
import com.valdavia.weatherlibrary.util.JsonHelper
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.valdavia.weatherlibrary.util.WeatherPreferences

/**
 * Holds the user's current widget choices in mutable fields. Each handler changes one field and
 * then calls refreshPreview, so the preview always reflects the latest state.
 */
class WeatherWidgetSettingActivity : WeatherBaseActivity() {
    /**
     * Zero means no widget id was passed. A positive id makes initView look the provider up
     * through AppWidgetManager, and the id also forms the preference key and the update target.
     */
    private var appWidgetId = 0
    /**
     * Set by loadSettings, by the fallback in initView or by LocationResultListener.
     * refreshPreview returns early while it is uninitialized, and the value "curPlaceKey" stands
     * for the current location.
     */
    private lateinit var placeKey: String
    /**
     * Fully qualified class name of the widget provider, compared against provider classes to
     * choose both the preview and the RemoteViews. An empty name matches no branch, so nothing is
     * rendered or updated.
     */
    private lateinit var providerName: String
    /**
     * Ranges 0.0 to 1.0 in tenths and mirrors the seek bar. For example 0.3 gives progress 3 and
     * the label "30%", and a weather background is stored as 1.0.
     */
    var mBackgroundAlpha = 0.3f

    // 배경 타입 (0: 날씨, 1: 흰색, 2: 검은색)
    var mBackgroundColorType = 2
    var isWhiteFontColor = true
    /**
     * Assigned only in onReady, so it stays null until the first preview is built. While null,
     * getRemoteViewsForProvider returns null and finishing skips the widget update.
     */
    private var widgetViewManager: WeatherWidgetBuilder? = null
    /**
     * True only when the launch intent carries the pinAppWidget extra. In that mode the widget
     * type is logged on every preview, and the type log in onFinishClicked is skipped.
     */
    private var pinAppWidget = false

    // 날씨정보 타입 (-1: 미선택)
    private var weatherInfoType = -1
    /**
     * Once true, picking a white or black background no longer forces the matching font color
     * radio.
     */
    var isUserFontChange = false
    /**
     * Set by the provider dispatch in onReady and stays null for providers that have no branch
     * there.
     */
    private var logName: String? = null
    private lateinit var locationResolver: WidgetLocationForActivityResult

    /**
     * Public so that LocationResultListener can update the location label. It is inflated in
     * initView before loadSettings writes into its views.
     */
    lateinit var binding: ActivityWidgetSettingBinding

    companion object {
        /**
         * 위젯 설정 액티비티 실행
         *
         * @param context
         * @param providerName
         * @param appWidgetId
         */
        fun startActivity(context: Context, providerName: String, appWidgetId: Int) {
            LogUtil.e(
                "WEATHER",
                "AppWidgetSettingActivity >> startActivity"
            )

            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a widget
            // provider, and SINGLE_TOP reuses an instance already on top. The pinAppWidget extra
            // marks the launch as widget-add mode.
            val intent = Intent(context, WeatherWidgetSettingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("providerName", providerName)
            intent.putExtra("appWidgetId", appWidgetId)
            intent.putExtra("pinAppWidget", true)
            context.startActivity(intent)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Draws the wallpaper behind the window, and the dim amount of zero keeps it undimmed so
        // the preview sits over the real home screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER,
            WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setDimAmount(0f) // 배경 디밍 비활성화

        applyStatusBarColor(false)
        applyTheme(
            "WeatherTheme.Transparent.LightMode",
            "WeatherTheme.Transparent.DarkMode"
        )
        // All view binding, listener wiring and settings restore happen inside initView, so any
        // setup that needs views must come after this call.
        initView()
    }

    public override fun onDestroy() {
        setResult(RESULT_OK)
        super.onDestroy()
    }

    /**
     * The requested value is ignored: every call, including ones made by the framework or the base
     * class, locks the screen to portrait, and any exception is only logged.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        try {
            // 모든 세로전환 고정 orientation을 무시하고 무조건 세로 모드로 고정 해달라고 요청
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    fun initView() {
        // 위젯 아이디 추출
        appWidgetId = intent?.extras?.getInt("appWidgetId", 0) ?: 0

        // For a positive id the provider class name comes from the widget's AppWidgetProviderInfo.
        // If that info or its provider is null, the name becomes empty. Otherwise both values are
        // read from the intent extras.
        if (appWidgetId > 0) {
            // 위젯 판별
            val appWidgetManager = AppWidgetManager.getInstance(this)
            val info = appWidgetManager.getAppWidgetInfo(appWidgetId)
            providerName = info?.provider?.className ?: ""
        } else {
            // 위젯 아이디 추출
            appWidgetId = intent?.extras?.getInt("appWidgetId") ?: 0
            providerName = intent?.extras?.getString("providerName", "") ?: ""
        }

        // Created before any click listener is wired, because onLocationSettingClicked uses it
        // without a check.
        locationResolver = WidgetLocationForActivityResult(this)

        binding = ActivityWidgetSettingBinding.inflate(layoutInflater)
        setContentViewOnUiThread(binding.root)
        try {
            // 위젯 추가 체크
            val bundle = intent?.extras
            bundle?.let {
                // In widget-add mode, devices below Android 11 (API 30) also give the preview
                // container a theme-mode color background.
                if (it.getBoolean("pinAppWidget", false)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        binding.llPreview.setBackgroundColor(
                            ThemeColorProvider.getInstance(this)
                                .getModeColor(
                                    "fassdk_popup_line2",
                                    "_dark"
                                )
                        )
                    }

                    pinAppWidget = true
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // 뒤로가기
        binding.ivBackBtn.setOnClickListener(View.OnClickListener {
            finish() // 그냥 종료한다.
        })

        binding.cvLocationSettingContainer.setOnClickListener(View.OnClickListener {
            onLocationSettingClicked()
        })

        // 다이얼로그 디밍처리
        binding.dialogDim.setOnClickListener(View.OnClickListener { view ->
            onDialogDimClicked(view)
        })

        // 날씨정보 선택
        binding.cvWeatherInfoContainer.setOnClickListener(View.OnClickListener { view ->
            onWeatherInfoContainerClicked(view)
        })

        binding.tvWeatherInfoOption1.setOnClickListener(View.OnClickListener { view ->
            onWeatherInfoOption1Clicked(view)
        })

        binding.tvWeatherInfoOption2.setOnClickListener(View.OnClickListener { view ->
            onWeatherInfoOption2Clicked(view)
        })

        binding.tvWeatherInfoOption3.setOnClickListener(View.OnClickListener { view ->
            onWeatherInfoOption3Clicked(view)
        })

        binding.tvWeatherInfoOption4.setOnClickListener(View.OnClickListener { view ->
            onWeatherInfoOption4Clicked(view)
        })

        // Checked-change listeners also fire when the code sets isChecked, so restoring a saved
        // background below runs these handlers and their refreshPreview.
        binding.radioWhiteBg.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _: CompoundButton?, b: Boolean ->
            onWhiteBgChecked(b)
        })

        binding.radioBlackBg.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _: CompoundButton?, b: Boolean ->
            onBlackBgChecked(b)
        })

        binding.radioWeatherBg.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _: CompoundButton?, b: Boolean ->
            onWeatherBgChecked(b)
        })

        // Each seek bar step is 10 percent. Progress 7 shows "70%" and sets the alpha to 0.7,
        // while negative progress is ignored.
        binding.sbAlpha.setOnDividerSeekBarChangeStateListener(object :
            DividerSeekBar.OnDividerSeekBarChangeStateListener {
            override fun onProgressEnabled(seekBar: DividerSeekBar, progress: Int) {
                if (progress < 0) return

                binding.tvAlpha.text = "${progress * 10}%"
                mBackgroundAlpha = progress.toFloat() / 10.0f
                refreshPreview()
            }

            override fun onProgressDisabled(seekBar: DividerSeekBar, progress: Int) {
            }
        })

        binding.radioWhiteColor.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _: CompoundButton?, b: Boolean ->
            onWhiteColorChecked(b)
        })

        binding.radioBlackColor.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _: CompoundButton?, b: Boolean ->
            onBlackColorChecked(b)
        })

        // 직접 클릭한 경우 사용자가 확인한것으로 보고 폰트색 변경여부 체크 하지 않는다.
        binding.radioWhiteColor.setOnClickListener {
            // Setting isChecked in code fires only the checked-change listeners above, not this
            // click listener. Only a real tap therefore marks the font color as chosen by the
            // user.
            onWhiteColorClicked()
        }

        binding.radioBlackColor.setOnClickListener {
            onBlackColorClicked()
        }

        // The finish button is the only path that saves settings and updates the widget. Back and
        // the back button just close the screen.
        binding.finishBtn.root.setOnClickListener(View.OnClickListener { view ->
            onFinishClicked(view)
        })

        // 세팅값 불러오기
        loadSettings(appWidgetId)

        // placeKey is initialized here only when loadSettings found saved JSON. In that case the
        // seek bar and background radio are synced to the loaded values, and checking a radio runs
        // its handler, which may change the font radio unless isUserFontChange is set.
        if (this::placeKey.isInitialized) {
            binding.sbAlpha.progress = (this.mBackgroundAlpha * 10).toInt()
            when (this.mBackgroundColorType) {
                2 -> {
                    binding.radioBlackBg.isChecked = true
                }
                1 -> {
                    binding.radioWhiteBg.isChecked = true
                }
                0 -> {
                    binding.radioWeatherBg.isChecked = true
                }
            }
            refreshPreview()
        } else {
            // 저장된 위젯 설정이 없다면 화면 지역을, 그것도 없다면 현재위치를 보여주도록한다.
            val sPlaceKey: String? = mWeatherDBManager.screenPlaceKey
            if (sPlaceKey != null) {
                this.placeKey = sPlaceKey
                var placeInfo: String = ""
                if (this.placeKey == "curPlaceKey") {
                    placeInfo = getString(R.string.weatherlib_app_widget_current_location)
                } else {
                    mWeatherDBManager.getPlaceData(placeKey)?.let {
                        // For one particular place type the place name is shown, and for all
                        // others the address. A null name leaves the label empty.
                        val name = if (it.placeType == "지역_검색_관광지") it.placeName else it.address
                        if (name != null) placeInfo = name
                    }
                }

                binding.tvLocationName.text = placeInfo
                binding.sbAlpha.progress = (this.mBackgroundAlpha * 10).toInt()
                when (this.mBackgroundColorType) {
                    2 -> {
                        binding.radioBlackBg.isChecked = true
                    }
                    1 -> {
                        binding.radioWhiteBg.isChecked = true
                    }
                    0 -> {
                        binding.radioWeatherBg.isChecked = true
                    }
                }
                refreshPreview()
            } else {
                // With neither saved settings nor a screen place key, the current-location
                // sentinel is used and every other field keeps its default.
                this.placeKey = "curPlaceKey"
                binding.tvLocationName.text = getString(R.string.weatherlib_app_widget_current_location)
                refreshPreview()
            }
        }
    }

    /**
     * 세팅값에 따른 미리보기 뷰 새로고침
     */
    private fun refreshPreview() {
        // Closes the option dialog and overlay on every refresh, including refreshes triggered by
        // an option pick.
        binding.dialogDim.callOnClick()

        if (!this::placeKey.isInitialized) return

        // Copies the fields into locals so the builder receives the values at call time. Each
        // refresh creates a new builder, and whichever one reaches onReady last becomes
        // widgetViewManager.
        val placeKey: String = this.placeKey
        val appWidgetId: Int = this.appWidgetId
        WeatherWidgetBuilder(
            this,
            placeKey,
            appWidgetId,
            true,
            object : OnWidgetReadyListener {
                override fun onReady(viewManager: WeatherWidgetBuilder) {
                    // A weather background is always previewed fully opaque, but the alpha field
                    // itself only changes when finishing.
                    if (mBackgroundColorType == 0) {
                        viewManager.mBackgroundAlpha = 1.0f
                    } else {
                        viewManager.mBackgroundAlpha = mBackgroundAlpha
                    }

                    viewManager.isWhiteFontColor = isWhiteFontColor
                    viewManager.mBackgroundColorType = mBackgroundColorType
                    viewManager.mWeatherInfoType = weatherInfoType

                    widgetViewManager = viewManager

                    // Option availability is adjusted only while the weather-info section is
                    // visible. The section is made visible by the option 2x2, weekly 4x2 and
                    // hourly 4x2 previews, which run later in this callback.
                    if (binding.cvWeatherInfoContainer.visibility == View.VISIBLE) {
                        // 국내 지역인 경우 미세먼지 옵션은 숨긴다
                        if (mWeatherDBManager.isPlaceKorea(this@WeatherWidgetSettingActivity.placeKey)) {
                            binding.cvWeatherInfoContainer.visibility = View.VISIBLE
                            binding.tvWeatherInfoOption2.visibility = View.VISIBLE
                            binding.tvWeatherInfoOption3.visibility = View.GONE
                            binding.tvWeatherInfoOption4.visibility = View.VISIBLE
                            if (weatherInfoType == -1 || weatherInfoType == 2) {
                                weatherInfoType = 3
                                binding.tvWeatherInfoSelected.setText(R.string.weatherlib_app_widget_weather_info_list4)
                                // 새로고침 필요
                                refreshPreview()
                            }
                        } else {
                            // Outside Korea, option 2 appears only with clothing data, option 3
                            // only with AQI data, and option 4 is always hidden.
                            val isClothing = mWeatherDBManager.isExistsClothing(this@WeatherWidgetSettingActivity.placeKey)
                            val isAQI = mWeatherDBManager.isExistsAQI(this@WeatherWidgetSettingActivity.placeKey)
                            if (isClothing) binding.tvWeatherInfoOption2.visibility = View.VISIBLE
                            else binding.tvWeatherInfoOption2.visibility = View.GONE
                            if (isAQI) binding.tvWeatherInfoOption3.visibility = View.VISIBLE
                            else binding.tvWeatherInfoOption3.visibility = View.GONE
                            binding.tvWeatherInfoOption4.visibility = View.GONE

                            // 선택된 정보 재설정
                            if (!isClothing || !isAQI) {
                                if (!isClothing && !isAQI) {
                                    // 둘다 사용 불가능 하면 기본선택으로 처리
                                    if (weatherInfoType != 0) binding.tvWeatherInfoOption1.callOnClick()
                                    binding.cvWeatherInfoContainer.visibility = View.GONE
                                } else if (!isClothing && weatherInfoType == 1) {
                                    binding.tvWeatherInfoOption3.callOnClick()
                                } else if (!isAQI && (weatherInfoType == 3 || weatherInfoType == 2)) {
                                    binding.tvWeatherInfoOption1.callOnClick()
                                }
                            }

                            // When AQI data exists, an unset selection or type 3 becomes option 3,
                            // which is type 2.
                            if (isAQI) {
                                if (weatherInfoType == -1 || weatherInfoType == 3) {
                                    binding.tvWeatherInfoOption3.callOnClick()
                                }
                            }
                        }
                    }

                    // The Hourly4x1 provider is matched by a literal class-name string.
                    // DefaultWidgetProvider has no branch here, so its preview is not replaced and
                    // logName stays unset.
                    if (providerName == Clock4x1WidgetProvider::class.java.name) {
                        // 4x1 시계 타입
                        showClock4x1Preview()
                        logName = "위젯_4x1_시계"
                    } else if (providerName == Summary4x1WidgetProvider::class.java.name) {
                        // 4x1 날씨요약 타입
                        showSummary4x1Preview()
                        logName = "위젯_4x1_날씨요약"
                    } else if (providerName == Current2x2WidgetProvider::class.java.name) {
                        // 2x2 현재날씨 타입
                        showCurrent2x2Preview()
                        logName = "위젯_2x2_현재날씨"
                    } else if (providerName == Option2x2WidgetProvider::class.java.name) {
                        // 2x2 미세먼지 타입
                        showOption2x2Preview()
                        logName = "위젯_2x2_미세먼지"
                    } else if (providerName == ScreenWidgetProvider::class.java.name) {
                        // 3x1 현재날씨
                        showDefaultPreview()
                        logName = "위젯_3x1_현재날씨"
                    } else if (providerName == "com.valdavia.weatherlibrary.appwidget.Hourly4x1WidgetProvider") {
                        // 4x1 시간대별 타입
                        showHourly4x1Preview()
                        logName = "위젯_4x1_시간대별"
                    } else if (providerName == Weekly4x1WidgetProvider::class.java.name) {
                        // 4x1 주간날씨 타입
                        showWeekly4x1Preview()
                        logName = "위젯_4x1_주간날씨"
                    } else if (providerName == HourlyWidget4x2Provider::class.java.name) {
                        // 4x2 시간대별 타입
                        if (weatherInfoType == -1) {
                            weatherInfoType = 0
                        }

                        showHourly4x2Preview()
                        logName = "위젯_4x2_시간대별"
                    } else if (providerName == WeatherAppWidgetProvider::class.java.name) {
                        // 4x2 주간날씨 타입
                        if (weatherInfoType == -1) {
                            weatherInfoType = 0
                        }

                        showWeekly4x2Preview()
                        logName = "위젯_4x2_주간날씨"
                    } else if (providerName == Comprehensive4x3WidgetProvider::class.java.name) {
                        // 4x3 종합예보 타입
                        showComprehensive4x3Preview()
                        logName = "위젯_4x3_종합예보"
                    }

                    // This runs on every onReady, so in widget-add mode each preview refresh
                    // writes the widget-type log again.
                    if (pinAppWidget) {
                        // 위젯추가 모드인 경우 위젯종류 로그를 쌓아준다.
                        logName?.let {
                            WeatherAnalyticsLogger(this@WeatherWidgetSettingActivity).writeLog(
                                it
                            )
                        }
                    }
                }
            })
    }

    /**
     * 현재날씨 대형
     */
    private fun showCurrent2x2Preview() {
        // Does nothing while no builder is ready. Otherwise it sizes the preview at 143x210 dp,
        // converted to pixels, and replaces whatever llPreview held before.
        val previewView = widgetViewManager?.getPreviewCurrent2x2()
        previewView?.let { view ->
            view.layoutParams = ViewGroup.LayoutParams(
                mWeatherUtil.convertDpToPx(this, 143f),
                mWeatherUtil.convertDpToPx(this, 210f)
            )
            binding.llPreview.removeAllViews()
            binding.llPreview.addView(view)
        }
    }

    /**
     * 종합예보 대형
     */
    private fun showComprehensive4x3Preview() {
        // The largest preview, 297x335 dp.
        val previewView = widgetViewManager?.getPreviewComprehensive4x3()
        previewView?.let { view ->
            view.layoutParams = ViewGroup.LayoutParams(
                mWeatherUtil.convertDpToPx(this, 297f),
                mWeatherUtil.convertDpToPx(this, 335f)
            )
            binding.llPreview.removeAllViews()
            binding.llPreview.addView(view)
        }
    }

    /**
     * 기본형
     */
    private fun showDefaultPreview() {
        // A 220x105 dp preview, used for the screen widget provider.
        val previewView = widgetViewManager?.getPreviewDefault()
        previewView?.let { view ->
            view.layoutParams = ViewGroup.LayoutParams(
                mWeatherUtil.convertDpToPx(this, 220f),
                mWeatherUtil.convertDpToPx(this, 105f)
            )
            binding.llPreview.removeAllViews()
            binding.llPreview.addView(view)
        }
    }

    /**
     * 4x1 날씨요약
     */
    private fun showSummary4x1Preview() {
        // The summary and clock 4x1 previews share a 297x105 dp size, while the weekly and hourly
        // 4x1 previews use 297x115 dp.
        val previewView = widgetViewManager?.getPreviewSummary4x1()
        previewView?.let { view ->
            view.layoutParams = ViewGroup.LayoutParams(
                mWeatherUtil.convertDpToPx(this, 297f),
                mWeatherUtil.convertDpToPx(this, 105f)
            )
            binding.llPreview.removeAllViews()
            binding.llPreview.addView(view)
        }
    }

    /**
     * 4x1 시계 타입
     */
    private fun showClock4x1Preview() {
        val previewView = widgetViewManager?.getPreviewClock4x1()
        previewView?.let { view ->
            view.layoutParams = ViewGroup.LayoutParams(
                mWeatherUtil.convertDpToPx(this, 297f),
                mWeatherUtil.convertDpToPx(this, 105f)
            )
            binding.llPreview.removeAllViews()
            binding.llPreview.addView(view)
        }
    }

    /**
     * 4x1 주간날씨 타입
     */
    private fun showWeekly4x1Preview() {
        val previewView = widgetViewManager?.getPreviewWeekly4x1()
        previewView?.let { view ->
            view.layoutParams = ViewGroup.LayoutParams(
                mWeatherUtil.convertDpToPx(this, 297f),
                mWeatherUtil.convertDpToPx(this, 115f)
            )
            binding.llPreview.removeAllViews()
            binding.llPreview.addView(view)
        }
    }

    /**
     * 4x1 시간대별 타입
     */
    private fun showHourly4x1Preview() {
        val previewView = widgetViewManager?.getPreviewHourly4x1()
        previewView?.let { view ->
            view.layoutParams = ViewGroup.LayoutParams(
                mWeatherUtil.convertDpToPx(this, 297f),
                mWeatherUtil.convertDpToPx(this, 115f)
            )
            binding.llPreview.removeAllViews()
            binding.llPreview.addView(view)
        }
    }

    /**
     * 2x2 미세먼지 타입
     */
    private fun showOption2x2Preview() {
        // Besides rendering, this makes the weather-info section visible, which turns on the
        // option checks in onReady from the next refresh onward.
        val previewView = widgetViewManager?.getPreviewOption2x2()
        previewView?.let { view ->
            view.layoutParams = ViewGroup.LayoutParams(
                mWeatherUtil.convertDpToPx(this, 143f),
                mWeatherUtil.convertDpToPx(this, 210f)
            )
            binding.cvWeatherInfoContainer.visibility = View.VISIBLE
            binding.llPreview.removeAllViews()
            binding.llPreview.addView(view)
        }
    }

    /**
     * 주간날씨 4x2 미리보기 처리
     */
    private fun showWeekly4x2Preview() {
        // Shows the weather-info section as well, at 297x210 dp like the hourly 4x2 preview.
        val previewView = widgetViewManager?.getPreviewWeekly4x2()
        previewView?.let { view ->
            view.layoutParams = ViewGroup.LayoutParams(
                mWeatherUtil.convertDpToPx(this, 297f),
                mWeatherUtil.convertDpToPx(this, 210f)
            )
            binding.cvWeatherInfoContainer.visibility = View.VISIBLE
            binding.llPreview.removeAllViews()
            binding.llPreview.addView(view)
        }
    }

    /**
     * 시간대별 4x2 미리보기 처리
     */
    private fun showHourly4x2Preview() {
        val previewView = widgetViewManager?.getPreviewHourly4x2()

        previewView?.let { view ->
            view.layoutParams = ViewGroup.LayoutParams(
                mWeatherUtil.convertDpToPx(this, 297f),
                mWeatherUtil.convertDpToPx(this, 210f)
            )
            binding.cvWeatherInfoContainer.visibility = View.VISIBLE
            binding.llPreview.removeAllViews()
            binding.llPreview.addView(view)
        }
    }

    /**
     * 프로바이더에 따른 리모트뷰 반환
     */
    private fun getRemoteViewsForProvider(): RemoteViews? {
        // Both the screen provider and DefaultWidgetProvider use the default RemoteViews. The
        // result is null when no builder is ready or when the provider name matches no branch.
        var rv: RemoteViews? = null
        if (providerName == Clock4x1WidgetProvider::class.java.name) {
            rv = widgetViewManager?.getRemoteViewsClock4x1()
        } else if (providerName == Summary4x1WidgetProvider::class.java.name) {
            // 4x1 사이즈 위젯
            rv = widgetViewManager?.getRemoteViewsSummary4x1()
        } else if (providerName == Current2x2WidgetProvider::class.java.name) {
            // 2x2 사이즈 위젯
            rv = widgetViewManager?.getRemoteViewsCurrent2x2()
        } else if (providerName == Option2x2WidgetProvider::class.java.name) {
            // 2x2 미세먼지 위젯
            rv = widgetViewManager?.getRemoteViewsOption2x2()
        } else if (providerName == ScreenWidgetProvider::class.java.name) {
            // 스크린 위젯
            rv = widgetViewManager?.getRemoteViewsDefault()
        } else if (providerName == DefaultWidgetProvider::class.java.name) {
            // 디폴트 기본형 위젯
            rv = widgetViewManager?.getRemoteViewsDefault()
        } else if (providerName == "com.valdavia.weatherlibrary.appwidget.Hourly4x1WidgetProvider") {
            // 4x1 시간대별 위젯
            rv = widgetViewManager?.getRemoteViewsHourly4x1()
        } else if (providerName == Weekly4x1WidgetProvider::class.java.name) {
            // 4x1 주간날씨 위젯
            rv = widgetViewManager?.getRemoteViewsWeekly4x1()
        } else if (providerName == HourlyWidget4x2Provider::class.java.name) {
            // 4x2 시간대별 위젯
            rv = widgetViewManager?.getRemoteViewsHourly4x2()
        } else if (providerName == WeatherAppWidgetProvider::class.java.name) {
            // 4x2 주간날씨 위젯
            rv = widgetViewManager?.getRemoteViewsWeekly4x2()
        } else if (providerName == Comprehensive4x3WidgetProvider::class.java.name) {
            // 4x3 종합예보 위젯
            rv = widgetViewManager?.getRemoteViewsComprehensive4x3()
        }
        return rv
    }

    /**
     * 세팅값 불러오기
     *
     * @param appWidgetId
     */
    private fun loadSettings(appWidgetId: Int) {
        // The key is a fixed prefix plus the widget id, so id 42 ends in "42". It must match the
        // key built in onFinishClicked.
        val sPrefKey: String = "위젯_설정_" + appWidgetId
        val widgetSettings = WeatherPreferences.getInstance(this)
        val preferences = widgetSettings.preferences

        // With no stored string, nothing is restored and placeKey stays uninitialized, which sends
        // initView to its fallback.
        val sWidgetSettings = preferences.getString(sPrefKey, null)
        if (sWidgetSettings != null) {
            val jsonHelper = JsonHelper.getInstance()
            val objWidgetSettings =
                jsonHelper.getStringFromJsonObject(sWidgetSettings)
            this.mBackgroundColorType = jsonHelper.getAsInt(
                objWidgetSettings,
                "backgroundColorType"
            )
            this.isWhiteFontColor = jsonHelper.getAsBoolean(
                objWidgetSettings,
                "isWhiteFontColor"
            )
            this.mBackgroundAlpha = jsonHelper.getAsFloat(
                objWidgetSettings,
                "backgroundAlpha"
            )
            this.weatherInfoType = jsonHelper.getAsInt(
                objWidgetSettings,
                "weatherInfoType"
            )
            this.placeKey = jsonHelper.getAsString(objWidgetSettings, "placeKey")

            var placeInfo: String = ""
            if (this.placeKey == "curPlaceKey") {
                placeInfo = getString(R.string.weatherlib_app_widget_current_location)
            } else {
                mWeatherDBManager.getPlaceData(placeKey)?.let {
                    val name = if (it.placeType == "지역_검색_관광지") it.placeName else it.address
                    if (name != null) placeInfo = name
                }
            }

            binding.tvLocationName.text = placeInfo

            // A saved font color counts as a deliberate user choice when it differs from the
            // background's default. White text on a white background (type 1) counts, and black
            // text on any background other than type 1 counts. For example, type 2 with black text
            // sets the flag.
            if (isWhiteFontColor) {
                binding.radioWhiteColor.isChecked = true
                // 하얀색일때 폰트 바꿀 예외 처리 조건
                if (mBackgroundColorType != 2 && mBackgroundColorType != 0) isUserFontChange =
                    true
            } else {
                binding.radioBlackColor.isChecked = true
                if (mBackgroundColorType != 1) isUserFontChange = true
            }

            binding.sbAlpha.progress = (this.mBackgroundAlpha * 10).toInt()

            // Replays the saved option through its click handler, which sets the type, updates the
            // label and refreshes. placeKey is already set at this point, so the preview renders.
            when (this.weatherInfoType) {
                0 -> {
                    binding.tvWeatherInfoOption1.callOnClick()
                }

                1 -> {
                    binding.tvWeatherInfoOption2.callOnClick()
                }

                2 -> {
                    binding.tvWeatherInfoOption3.callOnClick()
                }

                3 -> {
                    binding.tvWeatherInfoOption4.callOnClick()
                }
            }

            // 세팅에 따른 미리보기 처리
            refreshPreview()
        }
    }

    private fun onFinishClicked(view: View?) {
        // Same key format as in loadSettings. placeKey is always initialized by now, because
        // initView sets it on every path.
        val sPrefKey: String =
            "위젯_설정_" + appWidgetId

        // 설정값을 저장한다.
        val widgetSettings = WeatherPreferences.getInstance(this)
        val editor = widgetSettings.preferencesEditor
        val widgetInfo = JsonObject()
        widgetInfo.addProperty("placeKey", placeKey)
        widgetInfo.addProperty("weatherInfoType", weatherInfoType)
        widgetInfo.addProperty("backgroundColorType", mBackgroundColorType)

        // A weather background is stored with alpha 1.0, and the alpha log below then reports
        // "10".
        if (mBackgroundColorType == 0) {
            mBackgroundAlpha = 1.0f
        }

        widgetInfo.addProperty("backgroundAlpha", mBackgroundAlpha)
        widgetInfo.addProperty(
            "isWhiteFontColor",
            isWhiteFontColor
        )

        val value = widgetInfo.toString()
        // apply() writes the preferences asynchronously and does not report a failure.
        editor.putString(sPrefKey, value).apply()

        // 위젯업데이트 한다.
        val appWidgetManager = AppWidgetManager.getInstance(this)
        // Uses the builder from the most recent onReady. If no preview has been built yet, the
        // widget on the home screen is left unchanged.
        val rv = getRemoteViewsForProvider()
        rv?.let {
            appWidgetManager.updateAppWidget(appWidgetId, it)
        }

        // 설정한 위젯 id를 돌려준다.
        val resultValue = Intent()
        resultValue.putExtra("appWidgetId", appWidgetId)
        setResult(RESULT_OK, resultValue)

        // 위젯 추가모드에서는 동작하지 않는다.
        if (!pinAppWidget) {
            logName?.let {
                WeatherAnalyticsLogger(this).writeLog(it)
            }
        }

        // 배경색 로그를 쌓는다
        var sBgColorLog: String? = null
        // Only the three known background types produce a log entry. Any other value logs nothing
        // here.
        when (this.mBackgroundColorType) {
            2 -> {
                sBgColorLog = "위젯_검은색배경"
            }
            1 -> {
                sBgColorLog = "위젯_흰색배경"
            }
            0 -> {
                sBgColorLog = "위젯_날씨배경"
            }
            else -> {}
        }

        if (sBgColorLog != null) {
            WeatherAnalyticsLogger(this).writeLog(sBgColorLog)
        }

        // Logs the alpha in tenths, so 0.3 is logged as "3".
        WeatherAnalyticsLogger(this).writeLog(
            "위젯_투명도설정",
            (this.mBackgroundAlpha * 10).toInt().toString()
        )

        // 액티비티 종료.
        finish()
    }

    /**
     * A black background switches the text to white unless the user has already picked a font
     * color.
     */
    private fun onBlackBgChecked(checked: Boolean) {
        if (checked) {
            this.mBackgroundColorType = 2
            if (!isUserFontChange) {
                binding.radioWhiteColor.isChecked = true
            }
            refreshPreview()
        }
    }

    /**
     * A white background switches the text to black unless the user has already picked a font
     * color.
     */
    private fun onWhiteBgChecked(checked: Boolean) {
        if (checked) {
            this.mBackgroundColorType = 1
            if (!isUserFontChange) {
                binding.radioBlackColor.isChecked = true
            }
            refreshPreview()
        }
    }

    private fun onBlackColorChecked(checked: Boolean) {
        if (checked) {
            this.isWhiteFontColor = false
            refreshPreview()
        }
    }

    private fun onWhiteColorChecked(checked: Boolean) {
        if (checked) {
            this.isWhiteFontColor = true
            refreshPreview()
        }
    }

    /**
     * Called only from a real tap on the radio. After that, background changes keep the chosen
     * font color.
     */
    private fun onBlackColorClicked() {
        isUserFontChange = true
    }

    private fun onWhiteColorClicked() {
        isUserFontChange = true
    }

    private fun onWeatherInfoOption4Clicked(view: View?) {
        this.weatherInfoType = 3
        binding.tvWeatherInfoSelected.setText(R.string.weatherlib_app_widget_weather_info_list4)
        // 옵션창 닫기.
        binding.dialogDim.callOnClick()
        refreshPreview()
    }

    /**
     * A weather background first sets its type and then forces white text. That triggers its own
     * refresh, and the alpha and font controls are hidden. When another background replaces it,
     * the unchecked call shows those controls again.
     */
    private fun onWeatherBgChecked(checked: Boolean) {
        if (checked) {
            // 배경이 날씨인 경우 투명도 필요없다
            this.mBackgroundColorType = 0

            binding.radioWhiteColor.isChecked = true
            binding.llAlphaContainer.visibility = View.GONE
            binding.cvFontColorContainer.visibility = View.GONE

            refreshPreview()
        } else {
            binding.llAlphaContainer.visibility = View.VISIBLE
            binding.cvFontColorContainer.visibility = View.VISIBLE
        }
    }

    private fun onWeatherInfoOption3Clicked(view: View?) {
        this.weatherInfoType = 2

        binding.tvWeatherInfoSelected.setText(R.string.weatherlib_app_widget_weather_info_list3)

        // 옵션창 닫기.
        binding.dialogDim.callOnClick()
        refreshPreview()
    }

    private fun onWeatherInfoOption2Clicked(view: View?) {
        this.weatherInfoType = 1

        binding.tvWeatherInfoSelected.setText(R.string.weatherlib_app_widget_weather_info_list2)

        // 옵션창 닫기.
        binding.dialogDim.callOnClick()
        refreshPreview()
    }

    private fun onWeatherInfoOption1Clicked(view: View?) {
        this.weatherInfoType = 0

        binding.tvWeatherInfoSelected.setText(R.string.weatherlib_app_widget_weather_info_list1)

        // 옵션창 닫기.
        binding.dialogDim.callOnClick()
        refreshPreview()
    }

    /**
     * Toggles the option dialog. When it is open, the overlay click closes it; otherwise the
     * dialog and the overlay are shown together.
     */
    private fun onWeatherInfoContainerClicked(view: View?) {
        if (binding.cvWeatherInfoOptionDialog.visibility == View.VISIBLE) {
            // 옵션창 닫기.
            binding.dialogDim.callOnClick()
        } else {
            binding.cvWeatherInfoOptionDialog.visibility = View.VISIBLE
            binding.dialogDim.visibility = View.VISIBLE
        }
    }

    private fun onDialogDimClicked(view: View) {
        binding.cvWeatherInfoOptionDialog.visibility = View.GONE
        view.visibility = View.GONE
    }

    /**
     * Passes the current place to the picker and receives the choice through
     * LocationResultListener. The option dialog is closed right away.
     */
    private fun onLocationSettingClicked() {
        locationResolver.getLocationInfo(
            this.placeKey,
            LocationResultListener(this@WeatherWidgetSettingActivity)
        )

        // 옵션창 닫기.
        binding.dialogDim.callOnClick()
    }

    /**
     * Writes the chosen key into the activity, updates the label and refreshes the preview. For
     * one particular place type the stored place name is shown; otherwise, or when no place data
     * or name is found, the address passed in is used. A failed pick keeps the previous place.
     */
    class LocationResultListener(val activity: WeatherWidgetSettingActivity) : WidgetLocationForActivityResult.OnLocationResultListener {
        override fun onResult(address: String, place: String) {
            activity.placeKey = place
            val placeInfo: String = if (place == "curPlaceKey") {
                activity.getString(R.string.weatherlib_app_widget_current_location)
            } else {
                val placeData = activity.mWeatherDBManager.getPlaceData(activity.placeKey)
                placeData?.let {
                    if (it.placeType == "지역_검색_관광지") it.placeName
                    else address
                } ?: address
            }

            activity.binding.tvLocationName.text = placeInfo
            activity.refreshPreview()
        }

        override fun onFailed() {
        }

    }
}
