/*
 * Replaces the label of a settings radio button when it is built. The XML text is matched against
 * five known setting labels and swapped for a styled title, with an optional smaller description
 * on a second line. Colors follow the dark-theme flag of UserDatabase, and unit descriptions
 * follow the pressure and distance checks of WeatherUtil. All of these are read once in init, so
 * later changes do not restyle a built button. onMeasure sets the height from the same 17sp and
 * 13sp sizes plus padding.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import com.lantatix.fineadscreensdk.R
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.util.WeatherUtil

/**
 * 라디오버튼 UI 출력을 위한 커스텀버튼 클래스
 *
 */
class CustomRadioButton(context: Context, attrs: AttributeSet) : AppCompatRadioButton(context, attrs) {

    /**
     * Shared WeatherUtil instance, used for the RTL check, sp and dp to pixel conversion, and the
     * unit checks that pick descriptions.
     */
    private val weatherUtil: WeatherUtil = WeatherUtil.instance

    init {
        // Holds the text inflated from XML. Labels are matched by substring and the first matching
        // branch wins, so metric is tried before yard-pound, custom and the two notify labels.
        val text = text
        var builder: SpannableStringBuilder? = null
        if (text.contains(context.getString(R.string.weatherlib_unit_setting_title_metric))) {
            builder = buildMetricUnitTitle()
        } else if (text.contains(context.getString(R.string.weatherlib_unit_setting_title_yard_pound))) {
            builder = buildYardPoundTitle()
        } else if (text.contains(context.getString(R.string.weatherlib_unit_setting_title_custom))) {
            builder = buildCustomTitle()
        } else if (text.contains(context.getString(R.string.weatherlib_notify_setting_everyday))) {
            builder = buildEverydayNotifyTitle()
        } else if (text.contains(context.getString(R.string.weatherlib_notify_setting_specific_weather))) {
            builder = buildSpecificWeatherTitle()
        }

        // Right gravity is applied for RTL whether or not a label matched.
        if (weatherUtil.isRtl()) {
            gravity = Gravity.RIGHT
        }

        // builder stays null when no label matched or the title was empty, and the XML text is
        // then kept as is.
        if (builder != null)
            setText(builder, TextView.BufferType.SPANNABLE)
    }

    /**
     * 라디오 버튼의 타이틀과 부가 설명을 셋팅한다.
     *
     * @param title 타이틀
     * @param description 설명
     * @return 타이틀과 설명이 적용된 스트링 빌더
     */
    private fun buildTitleWithDescription(title: String, description: String?): SpannableStringBuilder? {
        // An empty title yields null, so the caller keeps its original text.
        if (title.isEmpty())
            return null
        var titleTextColor: Int
        var descriptionTextColor: Int
        // The theme flag is read on each build, and both colors come from the same branch.
        if (UserDatabase.getDatabase(context).isDarkTheme) {
            titleTextColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_text_dark)
            descriptionTextColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_sub_text_dark)
        } else {
            titleTextColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_text)
            descriptionTextColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_sub_text)
        }

        val builder = SpannableStringBuilder()
        var boldText = SpannableString(title)
        // Both spans cover the whole title and are exclusive at each end, so the newline and
        // description appended later do not inherit them.
        boldText.setSpan(ForegroundColorSpan(titleTextColor), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // AbsoluteSizeSpan with an int takes pixels, so 17sp is converted first.
        boldText.setSpan(AbsoluteSizeSpan(weatherUtil.convertSpToPx(context, 17f)), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(boldText)

        // A null or blank description leaves a one-line title. Otherwise an unstyled newline is
        // added and the description gets the sub-text color at 13sp.
        if( description != null && !description.isBlank() ) {
            builder.append("\n")
            boldText = SpannableString(description)
            boldText.setSpan(ForegroundColorSpan(descriptionTextColor), 0, description.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            boldText.setSpan(AbsoluteSizeSpan(weatherUtil.convertSpToPx(context, 13f)), 0, description.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(boldText)
        }

        return builder
    }

    /**
     * 커스텀 타이틀을 반환한다.
     *
     */
    private fun buildCustomTitle(): SpannableStringBuilder? {
        val title = context.getString(R.string.weatherlib_unit_setting_title_custom)
        return buildTitleWithDescription(title, null)
    }

    /**
     * 매일 알림 타이틀을 반환한다.
     *
     */
    private fun buildEverydayNotifyTitle(): SpannableStringBuilder? {
        val title = context.getString(R.string.weatherlib_notify_setting_everyday)
        return buildTitleWithDescription(title, null)
    }

    /**
     * 메트릭 타이틀을 반환한다.
     *
     */
    private fun buildMetricUnitTitle(): SpannableStringBuilder? {
        val text = context.getString(R.string.weatherlib_unit_setting_title_metric_desc)
        // String.format puts the unit name into the description template; arguments beyond the
        // template's specifiers are ignored.
        val title = String.format(text, context.getString(R.string.weatherlib_unit_setting_title_metric))
        val description =
                if (weatherUtil.isHectopascal(context)) {
                    if (weatherUtil.isMetricUnitKm(context))
                        context.getString(R.string.weatherlib_unit_setting_subtitle_metric2)
                    else
                        context.getString(R.string.weatherlib_unit_setting_subtitle_metric)
                } else
                    context.getString(R.string.weatherlib_unit_setting_subtitle_metric3)
        return buildTitleWithDescription(title, description)
    }

    /**
     * 특정 날씨 알림 타이틀을 반환한다.
     *
     */
    private fun buildSpecificWeatherTitle(): SpannableStringBuilder? {
        val title = context.getString(R.string.weatherlib_notify_setting_specific_weather)
        val description = context.getString(R.string.weatherlib_notify_setting_specific_weather_des)
        return buildTitleWithDescription(title, description)

    }

    /**
     * 야드파운드 타이틀을 반환한다.
     *
     */
    private fun buildYardPoundTitle(): SpannableStringBuilder? {
        val text = context.getString(R.string.weatherlib_unit_setting_title_yard_pound_desc)
        val title = String.format(text, context.getString(R.string.weatherlib_unit_setting_title_yard_pound))
        val description =
                if (weatherUtil.isHectopascal(context))
                    context.getString(R.string.weatherlib_unit_setting_subtitle_yard_pound)
                else
                    context.getString(R.string.weatherlib_unit_setting_subtitle_yard_pound2)
        return buildTitleWithDescription(title, description)
    }

    /**
     * 뷰의 크기를 지정한다.
     *
     * @param widthMeasureSpec 가로 크기
     * @param heightMeasureSpec 세로 크기
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        // Height is one title line, the padding and one description line, and it is the same
        // whether or not the text was replaced. The parent's height spec is not used. With a
        // factor of 2 for both conversions, the sum is 34 + 14 + 26 = 74 px.
        var height = weatherUtil.convertSpToPx(context, 17f)
        height += weatherUtil.convertDpToPx(context, 7f)// 위아래 여백 추가
        height += weatherUtil.convertSpToPx(context, 13f)
        heightMeasureSpec = height
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
