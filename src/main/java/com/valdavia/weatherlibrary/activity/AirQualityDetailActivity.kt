/*
 * Shows a place's air-quality index card and one tappable row per pollutant, loaded from the
 * server for the stored coordinates of the place key in the intent. onCreate reads the key, builds
 * the screen with the card hidden and starts fetchAirQuality. Its callback moves to the UI thread
 * and stops if the activity is going away. It then either fills the card and rows through
 * setAirQuality or shows an error view whose retry runs the fetch again.
 */
package com.valdavia.weatherlibrary.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.data.AirQualityDetail
import com.valdavia.weatherlibrary.dialog.PollutantDetailDialog
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.valdavia.weatherlibrary.util.WeatherApiClient
import com.valdavia.weatherlibrary.view.WeatherDetailAirQualityView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.math.floor

/**
 * 대기질 상세: a place's air-quality index (weather/airQuality) and each pollutant's index now; a
 * pollutant opens its hourly detail (PollutantDetailDialog).
 */
class AirQualityDetailActivity : WeatherBaseActivity() {
    var mAirQualityData: AirQualityDetail? = null
    /**
     * Stays the current-location key when the intent carries none.
     */
    var placeKey: String = PlaceRepository.CUR_PLACE_KEY
    lateinit var aqiCard: WeatherDetailAirQualityView
    lateinit var pollutantContainer: LinearLayout

    companion object {
        fun startActivity(context: Context, placeKey: String) {
            val intent = Intent(context, AirQualityDetailActivity::class.java)
            // NEW_TASK lets a non-activity context start the screen, and SINGLE_TOP reuses an
            // instance already on top instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("placeKey", placeKey)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        placeKey = intent.getStringExtra("placeKey") ?: PlaceRepository.CUR_PLACE_KEY
        applyStatusBarColor(false)
        applyTheme("WeatherTheme.LightMode", "WeatherTheme.DarkMode")
        val root = LayoutInflater.from(this).inflate(R.layout.weatherlib_activity_air_quality_detail, null)
        setContentViewWithFont(root, false)
        aqiCard = root.findViewById<WeatherDetailAirQualityView>(R.id.aqi_card)!!
        // Hidden until a good answer arrives, so a failed load never shows an empty card.
        aqiCard.visibility = View.GONE
        pollutantContainer = root.findViewById<LinearLayout>(R.id.ll_pollutant_container)!!
        root.findViewById<View>(R.id.iv_aqi_back_btn)!!.setOnClickListener { finish() }
        WeatherAnalyticsLogger(this).writeLog(WeatherAnalyticsLogger.START_ACTIVITY_AIR_QUALITY)
        fetchAirQuality()
    }

    private fun fetchAirQuality() {
        val place = mWeatherDBManager.getPlaceData(placeKey)
        // Without stored coordinates there is nothing to ask for, so the error view is shown at
        // once with no retry passed.
        if (place == null) {
            showErrorView(null)
            return
        }
        showProgress()
        val json = WeatherApiClient.pointRequest(ConfigManager.getInstance(this).appKey, place.latitude, place.longitude)
        WeatherApiClient.getInstance().service.getAirQuality(json).enqueue(object : Callback<AirQualityDetail?> {
            override fun onResponse(call: Call<AirQualityDetail?>, response: Response<AirQualityDetail?>) {
                // Retrofit may answer on its own thread
                runOnUiThread {
                    hideProgress()
                    // Progress is hidden first, and then a finishing or destroyed activity ignores
                    // the answer, so no view of a closed screen is touched.
                    if (isFinishing || isDestroyed) return@runOnUiThread
                    val body = response.body()
                    // A reply counts only with HTTP success and resultCode "0000"; anything else
                    // offers a retry.
                    if (response.isSuccessful && body?.resultCode == "0000") {
                        mAirQualityData = body
                        setAirQuality(body.data)
                    } else {
                        showErrorView { hideErrorView(); fetchAirQuality() }
                    }
                }
            }

            override fun onFailure(call: Call<AirQualityDetail?>, t: Throwable) {
                LogUtil.printStackTrace(t)
                runOnUiThread {
                    hideProgress()
                    if (!isFinishing && !isDestroyed) showErrorView { hideErrorView(); fetchAirQuality() }
                }
            }
        })
    }

    private fun setAirQuality(data: AirQualityDetail.Data) {
        aqiCard.setAQIData(data)
        aqiCard.visibility = View.VISIBLE
        // Cleared first, so a repeated call does not stack duplicate rows.
        pollutantContainer.removeAllViews()
        for (pollutant in data.pollutants) {
            val row = LayoutInflater.from(this).inflate(R.layout.weatherlib_item_pollutant, pollutantContainer, false)
            // One colour from the pollutant's grade id tints both its index and its grade name.
            val color = mWeatherUtil.getAqiColor(this, pollutant.plumeLabsGrade.id)
            row.findViewById<TextView>(R.id.tv_pollutant_row_name)!!.text = pollutantName(pollutant.pollutantId)
            row.findViewById<TextView>(R.id.tv_pollutant_row_value)!!.let {
                // The index is floored before display, so 42.7 shows as 42.
                it.text = floor(pollutant.plumeLabsIndex).toInt().toString()
                it.setTextColor(color)
            }
            row.findViewById<TextView>(R.id.tv_pollutant_row_grade)!!.let {
                it.text = pollutant.plumeLabsGrade.name
                it.setTextColor(color)
            }
            row.setOnClickListener {
                // Each row opens the hourly detail dialog for its own pollutant id.
                PollutantDetailDialog(this, pollutant.pollutantId).show()
            }
            pollutantContainer.addView(row)
        }
    }

    /**
     * Known ids map to full localized names; any other id, such as "NH3", is shown as it stands.
     */
    private fun pollutantName(pollutantId: String): String = when (pollutantId) {
        "CO" -> getString(R.string.weatherlib_aqi_pollutants_carbon_monoxide_full)
        "O3" -> getString(R.string.weatherlib_aqi_pollutants_ozone_full)
        "NO2" -> getString(R.string.weatherlib_aqi_pollutants_nitrogen_dioxide_full)
        "SO2" -> getString(R.string.weatherlib_aqi_pollutants_sulfur_dioxide_full)
        "PM10" -> getString(R.string.weatherlib_aqi_pollutants_pm10_full)
        "PM2_5" -> getString(R.string.weatherlib_aqi_pollutants_pm2_5_full)
        else -> pollutantId
    }
}
