/*
 * Shows a bottom-sheet popup with two tabs of wind-grade ranges, all built in the constructor.
 * Each tab's click listener rewrites the same six grade rows, their colors, the description rows
 * and the header text, so switching tabs replaces the shown content rather than toggling separate
 * views. tabPosition records the tab in effect and is compared on every click, so an analytics
 * event is written only when the tab actually changes. The constructor ends by clicking the tab
 * that matches the starting tabPosition, which fills the rows for the first time.
 */
package com.valdavia.weatherlibrary.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.View
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.WindPopupBinding
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger

/**
 * 바람세기 팝업 다이얼로그
 */
class WindGradePopupDialog(context: Context, var tabPosition: Int) : WeatherBottomSheetDialog(context)
{
    /**
     * constructor
     */
    init {
        // The binding is inflated locally and kept alive only by the click listeners that capture
        // it.
        val viewbinding = WindPopupBinding.inflate(layoutInflater)
        setDialogContentView(viewbinding.root)
        loadTopAD()

        viewbinding.run {
            clWindPopupTab1.setOnClickListener {
                // Each tab switch scrolls back to the top so the new list starts at its first row.
                if (viewbinding.scrollPopupWind.scrollY != 0)
                    viewbinding.scrollPopupWind.scrollY = 0

                viewbinding.tvWindPopupTab1.isSelected = true
                // The selected tab label is bolded from its current typeface, while the other
                // label is rebuilt as NORMAL from its own typeface.
                viewbinding.tvWindPopupTab1.setTypeface(viewbinding.tvWindPopupTab1.typeface, Typeface.BOLD)
                viewbinding.tvWindPopupTab2.isSelected = false
                viewbinding.tvWindPopupTab2.setTypeface(Typeface.create(viewbinding.tvWindPopupTab2.typeface, Typeface.NORMAL))

                // Only the selected tab's divider is visible.
                viewbinding.windPopupTabDiv1.visibility = View.VISIBLE
                viewbinding.windPopupTabDiv2.visibility = View.GONE

                viewbinding.tvWindInfo.setText(R.string.weatherlib_detail_wind_desc)

                // Grade ranges are built from boundary values passed with a first numeric argument
                // of 1. The lower bound goes through convertWeatherUnit, and the upper or only
                // bound through convertWeatherUnitText. Each range ends 0.1 below where the next
                // one starts: for example, grade 2 spans 1 to 3.4 and grade 3 starts at 3.5. The
                // first and last grades have a single bound each, 1 and 13.5.
                viewbinding.tvWindGrade1.text = context.getString(R.string.weatherlib_detail_popup_wind_grade1, mWeatherUtil.convertWeatherUnitText(context, 1, 1f))
                viewbinding.tvWindGrade1.setTextColor(mModeColorUtil.getModeColor("weatherlib_box_title_text"))
                viewbinding.tvWindGrade2.text = context.getString(R.string.weatherlib_detail_popup_wind_grade2, mWeatherUtil.convertWeatherUnit(context, 1, 1f), mWeatherUtil.convertWeatherUnitText(context, 1, 3.4f))
                viewbinding.tvWindGrade2.setTextColor(mModeColorUtil.getModeColor("weatherlib_box_title_text"))
                viewbinding.tvWindGrade3.text = context.getString(R.string.weatherlib_detail_popup_wind_grade3, mWeatherUtil.convertWeatherUnit(context, 1, 3.5f), mWeatherUtil.convertWeatherUnitText(context, 1, 8.4f))
                viewbinding.tvWindGrade3.setTextColor(mModeColorUtil.getModeColor("weatherlib_aqi_02"))
                viewbinding.tvWindGrade4.text = context.getString(R.string.weatherlib_detail_popup_wind_grade4, mWeatherUtil.convertWeatherUnit(context, 1, 8.5f), mWeatherUtil.convertWeatherUnitText(context, 1, 13.4f))
                viewbinding.tvWindGrade4.setTextColor(mModeColorUtil.getModeColor("weatherlib_aqi_03"))
                viewbinding.tvWindGrade5.text = context.getString(R.string.weatherlib_detail_popup_wind_grade5, mWeatherUtil.convertWeatherUnitText(context, 1, 13.5f))
                viewbinding.tvWindGrade5.setTextColor(mModeColorUtil.getModeColor("weatherlib_aqi_04"))

                viewbinding.tvWindGradeDes1.setText(R.string.weatherlib_detail_wind_grade_desc1)
                viewbinding.tvWindGradeDes2.setText(R.string.weatherlib_detail_wind_grade_desc2)
                viewbinding.tvWindGradeDes3.setText(R.string.weatherlib_detail_wind_grade_desc3)
                viewbinding.tvWindGradeDes4.setText(R.string.weatherlib_detail_wind_grade_desc4)
                viewbinding.tvWindGradeDes5.setText(R.string.weatherlib_detail_wind_grade_desc5)

                // This tab has only five grades, so the sixth row is blanked and hidden; the gust
                // tab shows it again.
                viewbinding.tvWindGrade6.text = ""
                viewbinding.tvWindGradeDes6.text = ""
                viewbinding.tvWindGrade6.visibility = View.GONE
                viewbinding.tvWindGradeDes6.visibility = View.GONE

                // Example: a popup opened with tabPosition 1 and then switched here sets
                // tabPosition to 0 and logs once. The constructor's own click with tabPosition 0
                // logs nothing.
                if (tabPosition != 0) {
                    tabPosition = 0
                    WeatherAnalyticsLogger(context).writeLog("SELECT_SHORT_TAB_WIND_평균풍속")
                }
            }

            clWindPopupTab2.setOnClickListener {
                if (viewbinding.scrollPopupWind.scrollY != 0)
                    viewbinding.scrollPopupWind.scrollY = 0

                viewbinding.tvWindPopupTab1.isSelected = false
                viewbinding.tvWindPopupTab1.setTypeface(Typeface.create(viewbinding.tvWindPopupTab1.typeface, Typeface.NORMAL))
                viewbinding.tvWindPopupTab2.isSelected = true
                viewbinding.tvWindPopupTab2.setTypeface(viewbinding.tvWindPopupTab2.typeface, Typeface.BOLD)

                viewbinding.windPopupTabDiv1.visibility = View.GONE
                viewbinding.windPopupTabDiv2.visibility = View.VISIBLE

                viewbinding.tvWindInfo.setText(R.string.weatherlib_detail_wind_gust_desc)

                // All five bounded gust ranges reuse one format string. They run from 13.5 to
                // 32.4, each ending 0.1 below the next start. The sixth row uses a second string
                // with the single bound 32.5.
                viewbinding.tvWindGrade1.text = context.getString(R.string.weatherlib_wind_gust_range_1, mWeatherUtil.convertWeatherUnit(context, 1, 13.5f), mWeatherUtil.convertWeatherUnitText(context, 1, 17.4f))
                viewbinding.tvWindGrade1.setTextColor(mModeColorUtil.getModeColor("weatherlib_aqi_01"))
                viewbinding.tvWindGrade2.text = context.getString(R.string.weatherlib_wind_gust_range_1, mWeatherUtil.convertWeatherUnit(context, 1, 17.5f), mWeatherUtil.convertWeatherUnitText(context, 1, 20.4f))
                viewbinding.tvWindGrade2.setTextColor(mModeColorUtil.getModeColor("weatherlib_aqi_02"))
                viewbinding.tvWindGrade3.text = context.getString(R.string.weatherlib_wind_gust_range_1, mWeatherUtil.convertWeatherUnit(context, 1, 20.5f), mWeatherUtil.convertWeatherUnitText(context, 1, 24.4f))
                viewbinding.tvWindGrade3.setTextColor(mModeColorUtil.getModeColor("weatherlib_aqi_03"))
                viewbinding.tvWindGrade4.text = context.getString(R.string.weatherlib_wind_gust_range_1, mWeatherUtil.convertWeatherUnit(context, 1, 24.5f), mWeatherUtil.convertWeatherUnitText(context, 1, 28.4f))
                viewbinding.tvWindGrade4.setTextColor(mModeColorUtil.getModeColor("weatherlib_aqi_04"))
                viewbinding.tvWindGrade5.text = context.getString(R.string.weatherlib_wind_gust_range_1, mWeatherUtil.convertWeatherUnit(context, 1, 28.5f), mWeatherUtil.convertWeatherUnitText(context, 1, 32.4f))
                viewbinding.tvWindGrade5.setTextColor(mModeColorUtil.getModeColor("weatherlib_aqi_05"))
                viewbinding.tvWindGrade6.text = context.getString(R.string.weatherlib_wind_gust_range_2, mWeatherUtil.convertWeatherUnitText(context, 1, 32.5f))
                viewbinding.tvWindGrade6.setTextColor(mModeColorUtil.getModeColor("weatherlib_aqi_06"))

                viewbinding.tvWindGradeDes1.setText(R.string.weatherlib_detail_wind_gust_grade_desc1)
                viewbinding.tvWindGradeDes2.setText(R.string.weatherlib_detail_wind_gust_grade_desc2)
                viewbinding.tvWindGradeDes3.setText(R.string.weatherlib_detail_wind_gust_grade_desc3)
                viewbinding.tvWindGradeDes4.setText(R.string.weatherlib_detail_wind_gust_grade_desc4)
                viewbinding.tvWindGradeDes5.setText(R.string.weatherlib_detail_wind_gust_grade_desc5)
                viewbinding.tvWindGradeDes6.setText(R.string.weatherlib_detail_wind_gust_grade_desc6)
                // The sixth row is made visible again after the first tab hid it.
                viewbinding.tvWindGrade6.visibility = View.VISIBLE
                viewbinding.tvWindGradeDes6.visibility = View.VISIBLE

                // Uses the same change check as the first tab, with 1 marking this tab.
                if (tabPosition != 1) {
                    tabPosition = 1
                    WeatherAnalyticsLogger(context).writeLog("SELECT_SHORT_TAB_WIND_돌풍")
                }
            }
        }

        // Any tabPosition other than 1, including values outside 0 and 1, opens the first tab.
        // Because the first tab's listener then sees a value other than 0, that case also writes
        // the analytics event and resets tabPosition to 0.
        if (tabPosition == 1)
            viewbinding.clWindPopupTab2.performClick()
        else
            viewbinding.clWindPopupTab1.performClick()
    }
}
