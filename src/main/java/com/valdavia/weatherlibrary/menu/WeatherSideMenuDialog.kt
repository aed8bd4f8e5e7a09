/*
 * Builds the weather screen's bottom-sheet side menu: it inflates the menu layout, wires the menu
 * rows to actions (temperature unit, region search, weather map, widget, sharing, news hub,
 * upgrade, settings, test mode) and hides rows that do not apply. It reads state from the host
 * WeatherContentsActivity, such as places, the full-version flag and the share and purchase
 * methods. It writes a chosen temperature unit to WeatherSettingDatabase and then restarts the
 * activity through ActivityRestarter. Most actions launch a screen and then dismiss the dialog,
 * logging any exception under the "weather2" tag instead of rethrowing it. The radio listeners are
 * registered before the stored unit is checked, so that first check passes through them once.
 */
package com.valdavia.weatherlibrary.menu

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CompoundButton

import androidx.core.content.ContextCompat

import com.lantatix.finead.config.FineADConfig
import com.lantatix.fineadscreensdk.FirstScreenPackages
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.fineadscreensdk.databinding.DetailMenuBinding
import com.lantatix.fineadscreensdk.external.ExtShareAdapter
import com.lantatix.finechubsdk.ChubSdk
import com.lantatix.finechubsdk.activity.CHubActivityV2
import com.lantatix.finechubsdk.interfaces.OnCHubInitializeListener
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.ActivityRestarter
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.activity.WeatherMapActivity
import com.valdavia.weatherlibrary.appwidget.AddAppWidgetActivity
import com.valdavia.weatherlibrary.appwidget.WeatherUpdateManager
import com.valdavia.weatherlibrary.dialog.WeatherBottomSheetDialog
import com.valdavia.weatherlibrary.place.PlaceData
import com.valdavia.weatherlibrary.place.PlaceSearchActivity
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.valdavia.weatherlibrary.WeatherNotiManager
import com.valdavia.weatherlibrary.util.WeatherPreferences
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase
import com.orhanobut.logger.Logger

/**
 * selectedPosition indexes the activity's mPlaces list and is forwarded to the place search,
 * weather map and restart calls so they open on the same place. isWeatherApp gates the widget,
 * app-share and upgrade rows.
 */
class WeatherSideMenuDialog(context: Context, isWeatherApp: Boolean, selectedPosition: Int) :
    WeatherBottomSheetDialog(context) {
    val preferencesManager: WeatherPreferences = WeatherPreferences.getInstance(context)
    /**
     * The dialog must be shown from a WeatherContentsActivity, or this cast throws while the
     * dialog is being built.
     */
    val weatherContentsActivity: WeatherContentsActivity = activity as WeatherContentsActivity

    var isTestModeShow = false

    init {
        val binding = DetailMenuBinding.inflate(layoutInflater)
        setDialogContentView(binding.getRoot())

        hideCloseBtn()

        loadBottomAd()

        // In right-to-left layouts the two unit buttons swap their right and left selector
        // backgrounds.
        if (this.mWeatherUtil.isRtl()) {
            binding.radioUnitTemperatureItem1.background =
                ContextCompat.getDrawable(context, R.drawable.weatherlib_nav_radio_right_selector)
            binding.radioUnitTemperatureItem2.background =
                ContextCompat.getDrawable(context, R.drawable.weatherlib_nav_radio_left_selector)
        }

        val mWeatherSettingDatabase = WeatherSettingDatabase.getInstance(context)
        // One-element array used as a mutable flag that both radio listeners share. It stays false
        // until the first checked event, which is the programmatic check made below when the
        // dialog opens. Because of this, that initial check never refreshes the notification, and
        // only later checks do.
        val isTempUnitSetting = BooleanArray(1)
        // The listener fires on both check and uncheck, but only the checked side acts. The stored
        // unit is compared with the button's label, so the label must match the unit string
        // resource for the "unchanged" test to hold.
        binding.radioUnitTemperatureItem1.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            // 섭씨 선택 시
            if (isChecked) {
                // 설정 바뀐경우만 업데이트.
                if (mWeatherUtil.getWeatherUnit(context, 0) != buttonView.text
                        .toString()
                ) {
                    // Saves a custom unit group with Celsius as the temperature unit. The activity
                    // is then restarted so its screens redraw in the new unit.
                    val values = ContentValues()
                    values.put("unitGroup", "custom") // Option: From Setting
                    values.put(
                        "temperatureUnit",
                        context.getString(R.string.weatherlib_unit_setting_celsius)
                    ) // Option: From Setting
                    mWeatherSettingDatabase.insertWeatherUnitSetting(values)

                    WeatherAnalyticsLogger(context).writeLog("SETTING_WEATHER_UNIT_CELSIUS")

                    try {
                        // Restarts on the same place. A failure here is only logged, and the
                        // setting already saved stays in place.
                        ActivityRestarter.startActivity(
                            context,
                            selectedPosition,
                            false
                        )
                    } catch (e: Exception) {
                        Logger.t("weather2").e(e, "FATAL EXCEPTION")
                    }
                }

                // Example: the dialog opens with Celsius stored, and the initial check of the
                // Celsius button matches the stored unit, so nothing is written and the flag goes
                // from false to true. If the user then taps Fahrenheit, that listener writes
                // Fahrenheit, restarts, and refreshes the notification because the flag is now
                // true.
                if (isTempUnitSetting[0]) {
                    try {
                        WeatherNotiManager.getInstance().updateWeatherNotiData(context)
                    } catch (e: Exception) {
                        Logger.t("weather2").e(e, "FATAL EXCEPTION")
                    }
                } else {
                    isTempUnitSetting[0] = true
                }
            }
        }

        // Mirrors the Celsius listener. Here the try block wraps the database write, the analytics
        // log and the restart together, so a failed write is also only logged.
        binding.radioUnitTemperatureItem2.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            // 화씨 선택 시
            if (isChecked) {
                // 설정 바뀐경우만 업데이트.
                if (mWeatherUtil.getWeatherUnit(context, 0) != buttonView.text
                        .toString()
                ) {
                    try {
                        val values = ContentValues()
                        values.put("unitGroup", "custom") // Option: From Setting
                        values.put(
                            "temperatureUnit",
                            context.getString(R.string.weatherlib_unit_setting_fahrenheit)
                        ) // Option: From Setting
                        mWeatherSettingDatabase.insertWeatherUnitSetting(values)

                        WeatherAnalyticsLogger(context).writeLog(
                            "SETTING_WEATHER_UNIT_FAHRENHEIT",
                            null
                        )

                        ActivityRestarter.startActivity(
                            context,
                            selectedPosition,
                            false
                        )
                    } catch (e: Exception) {
                        Logger.t("weather2").e(e, "FATAL EXCEPTION")
                    }
                }
                // This is the same shared flag, so whichever button receives the initial
                // programmatic check uses up the skip.
                if (isTempUnitSetting[0]) {
                    try {
                        WeatherNotiManager.getInstance().updateWeatherNotiData(context)
                    } catch (e: Exception) {
                        Logger.t("weather2").e(e, "FATAL EXCEPTION")
                    }
                } else {
                    isTempUnitSetting[0] = true
                }
            }
        }

        // Caches the stored unit on the activity. Any value other than the Fahrenheit string,
        // including an unset one, checks the Celsius button.
        weatherContentsActivity.mCurTempUnit = this.mWeatherUtil.getWeatherUnit(context, 0)

        if (weatherContentsActivity.mCurTempUnit == context.getString(R.string.weatherlib_unit_setting_fahrenheit)) {
            binding.radioUnitTemperatureItem2.isChecked = true
        } else {
            binding.radioUnitTemperatureItem1.isChecked = true
        }

        // Opens place search to add a region, logs the event and closes the menu.
        binding.navMenuBookmarkContainer.setOnClickListener(View.OnClickListener { view: View? ->
            try {
                PlaceSearchActivity.startActivity(context, selectedPosition)
                WeatherAnalyticsLogger(context).writeLog("OPEN_ADD_REGION_SIDE_MENU")
                dismiss()
            } catch (e: Exception) {
                Logger.t("weather2").e(e, "FATAL EXCEPTION")
            }
        })

        // selectedPosition must be a valid index into mPlaces, or building the dialog throws here.
        val data: PlaceData = weatherContentsActivity.mPlaces[selectedPosition]

        // An empty timezone or Asia/Seoul gets the text2 label, and any other timezone gets text3.
        if (data.timezone.length == 0 || "Asia/Seoul" == data.timezone) {
            binding.tvMenuWeatherMap.setText(R.string.weatherlib_detail_drawer_menu_text2)
        } else {
            binding.tvMenuWeatherMap.setText(R.string.weatherlib_detail_drawer_menu_text3)
        }

        binding.navMenuWeatherMapContainer.setOnClickListener(View.OnClickListener { view: View? ->
            try {
                // Passes the selected place's key and the activity's pollen full-view URL to the
                // map screen.
                WeatherMapActivity.startActivity(
                    context,
                    selectedPosition,
                    4,
                    data.key,
                    weatherContentsActivity.mPollenFullViewUrl
                )
                dismiss()
            } catch (e: Exception) {
                Logger.t("weather2").e(e, "FATAL EXCEPTION")
            }
        })

        // The widget row appears only in the weather app when WeatherUpdateManager reports that a
        // widget can be added; otherwise the row is removed from layout.
        if (isWeatherApp && WeatherUpdateManager.isAvailableAddWidget(context)) {
            binding.navMenuAppWidgetContainer.setOnClickListener(View.OnClickListener { view: View? ->
                val intent =
                    Intent(context, AddAppWidgetActivity::class.java)
                // SINGLE_TOP reuses an existing AddAppWidgetActivity if one is already on top,
                // instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(intent)
                WeatherAnalyticsLogger(context)
                    .writeLog("위젯_사이드바_상세_위젯추가클릭")
                dismiss()
            })
        } else {
            binding.navMenuAppWidgetContainer.visibility = View.GONE
        }

        // Sharing the current weather is delegated to the activity's own share dialog.
        binding.navMenuWeatherShareContainer.setOnClickListener { view: View? ->
            weatherContentsActivity.showShareDialog()
            dismiss()
        }


        binding.navMenuWeatherNewsContainer.setOnClickListener(View.OnClickListener { view: View? ->
            val configManager = ConfigManager.getInstance(context)
            // The hub SDK is initialized again on each tap, using the full-version and lock
            // settings, the activity's typeface, the app keys and the ad ID. The news screen opens
            // only from onLoaded.
            ChubSdk.initialize(
                context,
                weatherContentsActivity.isFullVersion,
                UserDatabase.getDatabase(context).isLockEnable(),
                weatherContentsActivity.customTypeface,
                configManager.appKey,
                configManager.getContentsHubAppKey(),
                FineADConfig.getInstance(context).googleADID,
                object : OnCHubInitializeListener {
                    override fun onLoaded() {
                        CHubActivityV2.startActivity(context)
                    }

                    // A failed initialization does nothing, so the tap just closes the menu.
                    override fun onFailed() {
                    }
                })
            // Dismiss runs right after initialize is called and does not wait for either callback.
            dismiss()
        })

        // 앱 공유하기: 광고 제거 버전에서도 노출
        if (isWeatherApp) {
            binding.navMenuShareContainer.visibility = View.VISIBLE
            binding.navMenuShareContainer.setOnClickListener(View.OnClickListener { view: View? ->
                try {
                    // If no share adapter is returned, nothing is shown, but the menu still
                    // closes.
                    val shareAdapter = ExtShareAdapter.getShareAdapter(context)
                    shareAdapter?.showShare()
                    dismiss()
                } catch (e: Exception) {
                    Logger.t("weather2").e(e, "FATAL EXCEPTION")
                }
            })
        } else {
            binding.navMenuShareContainer.visibility = View.GONE
        }


        // 광고 제거 버전 또는 원스토어에서는 하단 버튼 노출하지 않음.
        if (!weatherContentsActivity.isFullVersion && isWeatherApp &&
            !FirstScreenPackages.getInstance(context).isOneStoreVersion
        ) {
            // The upgrade row appears only for a non-full version of the weather app that is not
            // the One Store build.
            binding.navMenuFullContainer.visibility = View.VISIBLE
            binding.navMenuFullContainer.setOnClickListener { view: View? ->
                try {
                    weatherContentsActivity.purchase()
                    dismiss()
                } catch (e: Exception) {
                    Logger.t("weather2").e(e, "FATAL EXCEPTION")
                }
            }
        } else {
            binding.navMenuFullContainer.visibility = View.GONE
        }

        // 설정 버튼
        binding.navMenuSettingContainer.setOnClickListener(View.OnClickListener { view: View? ->
            try {
                // Opens the screen settings through the main entry point and closes the menu.
                ScreenSettingActivity.startActivityViaMain(context)
                dismiss()
            } catch (e: Exception) {
                Logger.t("weather2").e(e, "FATAL EXCEPTION")
            }
        })

        //test mode check
        isTestModeShow = preferencesManager.preferences
            .getBoolean("isTestModeShow", false)
        // The test mode button depends on the "isTestModeShow" preference, which defaults to false
        // when the key is absent.
        if (isTestModeShow) {
            binding.tvTestModeBtn.visibility = View.VISIBLE
            binding.tvTestModeBtn.setOnClickListener { view: View? ->
                weatherContentsActivity.testModeBtnClick()
            }
        } else {
            binding.tvTestModeBtn.visibility = View.GONE
            // Clearing the listener means a hidden button holds no reference to the activity's
            // test action.
            binding.tvTestModeBtn.setOnClickListener(null)
        }
    }
}
