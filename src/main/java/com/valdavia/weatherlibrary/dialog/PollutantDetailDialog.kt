/*
 * Shows a bottom sheet for one pollutant id: its name, a description, an hourly bar chart and the
 * level for the selected hour. All setup happens in init. The id picks the texts, the host
 * AirQualityDetailActivity's data is turned into one PollutantHourly per hourly record, and that
 * list feeds the chart. Chart selections set selectedIndex and call refreshLevel, which reads the
 * same list. The dialog context must be an AirQualityDetailActivity, or the cast in init throws.
 */
package com.valdavia.weatherlibrary.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.RelativeSizeSpan
import android.view.View
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.PollutantDialogBinding
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.AirQualityDetailActivity
import com.valdavia.weatherlibrary.data.PollutantHourly
import kotlin.math.floor

class PollutantDetailDialog(
    context: Context,
    pollutantId: String,
) : WeatherBottomSheetDialog(context) {

    var binding: PollutantDialogBinding
    /**
     * Filled once in init and read by index in refreshLevel; it holds one entry per hourly record
     * that did not throw.
     */
    private val pollutantList = ArrayList<PollutantHourly>()
    /**
     * Index into pollutantList; it starts at 0, the first hour.
     */
    private var selectedIndex = 0

    init {
        binding = PollutantDialogBinding.inflate(layoutInflater)
        setDialogContentView(binding.root)
        loadTopAD()

        // In the Korean locale, only the full name is shown, in tvPollutantName, and the second
        // view is hidden; an unknown id leaves the name empty.
        if (CommonUtil.isKoreanLocale()) {
            binding.tvPollutantName.text = when (pollutantId) {
                "CO" -> {
                    context.getString(R.string.weatherlib_aqi_pollutants_carbon_monoxide_full)
                }

                "O3" -> {
                    context.getString(R.string.weatherlib_aqi_pollutants_ozone_full)
                }

                "NO2" -> {
                    context.getString(R.string.weatherlib_aqi_pollutants_nitrogen_dioxide_full)
                }

                "SO2" -> {
                    context.getString(R.string.weatherlib_aqi_pollutants_sulfur_dioxide_full)
                }

                "PM10" -> {
                    context.getString(R.string.weatherlib_aqi_pollutants_pm10_full)
                }

                "PM2_5" -> {
                    context.getString(R.string.weatherlib_aqi_pollutants_pm2_5_full)
                }

                else -> {
                    ""
                }
            }

            binding.tvPollutantFullName.visibility = View.GONE
        } else {
            // In other locales, tvPollutantName gets the short name and this view gets the full
            // name in parentheses; each branch sets the short name as a side effect before
            // yielding the full text.
            binding.tvPollutantFullName.text = when (pollutantId) {
                "CO" -> {
                    binding.tvPollutantName.text = context.getString(R.string.weatherlib_aqi_pollutants_carbon_monoxide)
                    "(" + context.getString(R.string.weatherlib_aqi_pollutants_carbon_monoxide_full) + ")"
                }

                "O3" -> {
                    val spannable1 = SpannableString(context.getString(R.string.weatherlib_aqi_pollutants_ozone))
                    // The span shrinks characters [start, end) to 70% size, here the single
                    // character at index 1. The resource string must be at least as long as the
                    // end index, or setSpan throws out of the constructor. For example, the PM2_5
                    // branch below spans [2, 5) and so needs at least five characters.
                    spannable1.setSpan(RelativeSizeSpan(0.7f), 1, 2, SPAN_EXCLUSIVE_EXCLUSIVE)
                    binding.tvPollutantName.text = spannable1
                    "(" + context.getString(R.string.weatherlib_aqi_pollutants_ozone_full) + ")"
                }

                "NO2" -> {
                    val spannable1 = SpannableString(context.getString(R.string.weatherlib_aqi_pollutants_nitrogen_dioxide))
                    spannable1.setSpan(RelativeSizeSpan(0.7f), 2, 3, SPAN_EXCLUSIVE_EXCLUSIVE)
                    binding.tvPollutantName.text = spannable1
                    "(" + context.getString(R.string.weatherlib_aqi_pollutants_nitrogen_dioxide_full) + ")"
                }

                "SO2" -> {
                    val spannable1 = SpannableString(context.getString(R.string.weatherlib_aqi_pollutants_sulfur_dioxide))
                    spannable1.setSpan(RelativeSizeSpan(0.7f), 2, 3, SPAN_EXCLUSIVE_EXCLUSIVE)
                    binding.tvPollutantName.text = spannable1
                    "(" + context.getString(R.string.weatherlib_aqi_pollutants_sulfur_dioxide_full) + ")"
                }

                "PM10" -> {
                    val spannable1 = SpannableString(context.getString(R.string.weatherlib_aqi_pollutants_pm10))
                    spannable1.setSpan(RelativeSizeSpan(0.7f), 2, 4, SPAN_EXCLUSIVE_EXCLUSIVE)
                    binding.tvPollutantName.text = spannable1
                    "(" + context.getString(R.string.weatherlib_aqi_pollutants_pm10_full) + ")"
                }

                "PM2_5" -> {
                    val spannable1 = SpannableString(context.getString(R.string.weatherlib_aqi_pollutants_pm2_5))
                    spannable1.setSpan(RelativeSizeSpan(0.7f), 2, 5, SPAN_EXCLUSIVE_EXCLUSIVE)
                    binding.tvPollutantName.text = spannable1
                    "(" + context.getString(R.string.weatherlib_aqi_pollutants_pm2_5_full) + ")"
                }

                else -> {
                    // An unknown id hides both name views; the empty string is still assigned to
                    // the hidden view.
                    binding.tvPollutantName.visibility = View.GONE
                    binding.tvPollutantFullName.visibility = View.GONE
                    ""
                }
            }
        }

        // The description text depends only on the id, not on the locale.
        binding.tvPollutantLevelDesc.text = when (pollutantId) {
            "CO" -> {
                context.getString(R.string.weatherlib_aqi_pollutant_co)
            }

            "O3" -> {
                context.getString(R.string.weatherlib_aqi_pollutant_o3)
            }

            "NO2" -> {
                context.getString(R.string.weatherlib_aqi_pollutant_no2)
            }

            "SO2" -> {
                context.getString(R.string.weatherlib_aqi_pollutant_so2)
            }

            "PM10" -> {
                context.getString(R.string.weatherlib_aqi_pollutant_pm10)
            }

            "PM2_5" -> {
                context.getString(R.string.weatherlib_aqi_pollutant_pm2_5)
            }

            else -> {
                ""
            }
        }

        // mAirQualityData may be null; then the list stays empty, the chart is never filled, and
        // refreshLevel returns at once.
        val mAirQualityData = (context as AirQualityDetailActivity).mAirQualityData

        mAirQualityData?.let {
            for (hourly in it.data.hourly) {
                try {
                    val fcstDate = hourly.fcstDate
                    val fcstTime = hourly.fcstTime

                    // Hours without this pollutant are still added, with zero values
                    var value = 0.0
                    var id = 0
                    var name: String = ""
                    // The first pollutant whose id matches wins because of the break. An hour with
                    // no match keeps value 0.0, id 0 and an empty name.
                    for (pollutant in hourly.pollutants) {
                        if (pollutant.pollutantId == pollutantId) {
                            value = pollutant.plumeLabsIndex
                            id = pollutant.plumeLabsGrade.id
                            name = pollutant.plumeLabsGrade.name
                            break
                        }
                    }

                    val pollutantData = PollutantHourly(fcstDate, fcstTime, value, id, name)
                    pollutantList.add(pollutantData)

                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }

            binding.bcPollutantValue.refreshBarChart(pollutantList)
            // entryIndex is used directly as an index into pollutantList, so chart entries are
            // assumed to follow list order.
            binding.bcPollutantValue.setOnChartSelectedListener { entryIndex ->
                selectedIndex = entryIndex
                refreshLevel()
            }
        }

        // Shows the first hour before any selection is made.
        refreshLevel()
    }

    private fun refreshLevel() {
        // This guard covers an empty list and any index the chart reports beyond the list.
        if (selectedIndex !in pollutantList.indices) return
        val id = pollutantList[selectedIndex].id
        // The color comes from the inherited mWeatherUtil, keyed by the grade id.
        binding.tvPollutantLevel.setTextColor(mWeatherUtil.getAqiColor(context, id))
        // Shows the grade name and the floored index; for example, 57.9 gives "name (57)", and
        // floor also turns -0.5 into -1.
        binding.tvPollutantLevel.text = "${pollutantList[selectedIndex].name} (${floor(pollutantList[selectedIndex].overallPlumeLabsIndex).toInt()})"

    }

}
