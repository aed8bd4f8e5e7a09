/*
 * A card view that shows particulate readings as two grade graphs, PM10 and PM2.5, under two tabs
 * that switch between two threshold sets, plus an optional forecast for the next two days. init
 * must run first: it inflates a fresh FineDustBinding, hides the graph for any negative value,
 * fills the forecast from the JSON under keys "1" and "2", and posts a click on the chosen tab.
 * The listeners installed by firstTabClick and secondTabClick then call setDustGraphView, which
 * creates the graph views on first use and afterwards only swaps their thresholds. Those listeners
 * also replay the graph animation when mIsAnimShow is set.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.FineDustBinding
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.util.JsonHelper
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class WeatherDetailFineDustView(context: Context, attrs: AttributeSet?) : WeatherCommonCardView(context, attrs) {
    /**
     * Read by both tab listeners to decide whether a tab switch restarts the graph animation; init
     * resets it to false, so it must be set again after each init.
     */
    private var animShowing: Boolean = false
    /**
     * Kept so that tab clicks can switch the same typeface between bold and normal on the two tab
     * labels.
     */
    private var typeface2: Typeface? = null
    /**
     * Replaced on every init, so the listener setters below must be called after init or they
     * attach to a binding that is no longer shown.
     */
    lateinit var binding: FineDustBinding
    /**
     * Both graph views stay null until the first tab click, and they stay null for good when their
     * value passed to init is negative.
     */
    private var firstGraphView: DustGradeGraphView? = null
    private var secondGraphView: DustGradeGraphView? = null
    private var firstGraphValue = 0
    private var secondGraphValue = 0

    /**
     * Falls back to the PM2.5 graph when the PM10 graph was never created, for example after init
     * with a negative firstValue; returns null before any tab click.
     */
    fun getGraphView(): DustGradeGraphView? = if (firstGraphView != null) firstGraphView else secondGraphView

    var mIsAnimShow: Boolean
        get() = animShowing
        set(isAnimShow) {
            animShowing = isAnimShow
        }

    /**
     * Selecting tab 1 marks its label bold and shows its divider, clears tab 2, forwards the
     * click, and then redraws both graphs with the PM10_NATIONAL and PM25_NATIONAL tables. The
     * listener is bound to the binding current at call time, so a later init needs it set again.
     */
    fun firstTabClick(onClickListener: View.OnClickListener?) {
        val binding = this.binding
        binding.clDustTab1.setOnClickListener {
            binding.tvDustTab1.isSelected = true
            binding.tvDustTab1.setTypeface(typeface2, Typeface.BOLD)
            binding.divDustTab1.visibility = View.VISIBLE
            binding.tvDustTab2.isSelected = false
            binding.tvDustTab2.setTypeface(typeface2, Typeface.NORMAL)
            binding.divDustTab2.visibility = View.GONE
            binding.tvDustIndex.text = context.getString(R.string.weatherlib_detail_fine_dust_standard_text1)
            onClickListener?.onClick(it)
            setDustGraphView(false)
            if (animShowing) {
                startDustAnimation()
            }
        }
    }

    /**
     * Mirror of firstTabClick for tab 2, which redraws the graphs with the PM10_WHO and PM25_WHO
     * tables; the caller's listener runs before the graphs change.
     */
    fun secondTabClick(onClickListener: View.OnClickListener?) {
        val binding = this.binding
        binding.clDustTab2.setOnClickListener {
            binding.tvDustTab1.isSelected = false
            binding.tvDustTab1.setTypeface(typeface2, Typeface.NORMAL)
            binding.divDustTab1.visibility = View.GONE
            binding.tvDustTab2.isSelected = true
            binding.tvDustTab2.setTypeface(typeface2, Typeface.BOLD)
            binding.divDustTab2.visibility = View.VISIBLE
            binding.tvDustIndex.text = context.getString(R.string.weatherlib_detail_fine_dust_standard_text2)
            onClickListener?.onClick(it)
            setDustGraphView(true)
            if (animShowing) {
                startDustAnimation()
            }
        }
    }

    /**
     * Forwards clicks on the guide button container; the caller can use getGradeGuideText to fill
     * the guide for the tab currently selected.
     */
    fun indexGuideButtonClick(onClickListener: View.OnClickListener?) {
        binding.llDustIndexBtnContainer.setOnClickListener {
            onClickListener?.onClick(it)
        }
    }

    /**
     * Rebuilds the card from scratch: old child views are removed and graph references cleared, so
     * the posted tab click creates new graph views with the new values. A negative firstValue or
     * secondValue means no reading and hides that title and graph.
     */
    fun init(typeface: Typeface?, firstValue: Int, secondValue: Int, asJsonObject: JsonObject?, selectSecondTab: Boolean, timezoneId: String?) {
        this.animShowing = false
        this.typeface2 = typeface
        this.firstGraphValue = firstValue
        this.secondGraphValue = secondValue
        removeAllViews()
        binding = FineDustBinding.inflate(LayoutInflater.from(context))
        firstGraphView = null
        secondGraphView = null
        try {
            if (firstGraphValue < 0) {
                binding.tvDustTitle1.visibility = View.GONE
                binding.flGraphViewContainer1.visibility = View.GONE
            }
            if (secondGraphValue < 0) {
                binding.tvDustTitle2.visibility = View.GONE
                binding.flGraphViewContainer2.visibility = View.GONE
            }
            // The click is posted instead of performed directly, so listeners registered right
            // after init on the same thread are already in place when it fires and can set up the
            // graphs.
            if (selectSecondTab) {
                binding.clDustTab2.post {
                    binding.clDustTab2.performClick()
                }
            } else {
                binding.clDustTab1.post {
                    binding.clDustTab1.performClick()
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        try {
            // A null or non-object forecast hides the whole forecast block; keys "1" and "2" hold
            // the forecasts for tomorrow and the day after.
            if (asJsonObject == null || asJsonObject.isJsonNull || !asJsonObject.isJsonObject) {
                binding.llDustForecast.visibility = View.GONE
            } else {
                val jsonHelper = JsonHelper.getInstance()
                val tomorrowForecast = jsonHelper.getAsJsonObject(asJsonObject, "1")
                val afterTomorrowForecast = jsonHelper.getAsJsonObject(asJsonObject, "2")
                if (tomorrowForecast == null && afterTomorrowForecast == null) {
                    binding.llDustForecast.visibility = View.GONE
                } else {
                    binding.llDustForecast.visibility = View.VISIBLE
                    val calendarEx = Calendar.getInstance()
                    // 만약 foecast 데이터 시간대와 현재 시간의 시간대가 다를 경우 날짜 표시도 각 예보 지역 시간대로 설정
                    var areDifferent = false
                    // The zone comparison has to happen before the calendar is moved to
                    // timezoneId, since afterwards the two IDs would always match.
                    if (!TextUtils.isEmpty(timezoneId)) {
                        areDifferent = !calendarEx.getTimeZone().getID().equals(timezoneId, ignoreCase = true)
                    }
                    if (!TextUtils.isEmpty(timezoneId)) {
                        calendarEx.setTimeZone(TimeZone.getTimeZone(timezoneId))
                    }
                    if (tomorrowForecast == null) {
                        binding.dustForecast.tvDustTomorrowDate.visibility = View.GONE
                        binding.dustForecast.llDustTomorrowContainerPm10.visibility = View.GONE
                        binding.dustForecast.llDustTomorrowContainerPm25.visibility = View.GONE
                    } else {
                        val tomorrowPm10Grade = jsonHelper.getAsInt(tomorrowForecast, "pm10Grade")
                        val tomorrowPm25Grade = jsonHelper.getAsInt(tomorrowForecast, "pm25Grade")
                        // Dates are written only when the forecast zone differs or the default
                        // language is not Korean; otherwise the date labels keep whatever text the
                        // layout gives them.
                        if (areDifferent || !Locale.KOREAN.language.equals(Locale.getDefault().language, ignoreCase = true)) {
                            val pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "Mdd")
                            val timeZoneDateFormat2 = weatherUtil.getTimeZoneDateFormat(pattern, timezoneId)
                            // The calendar is shared with the day-after block below, which relies
                            // on this +1 having been applied already.
                            calendarEx.add(Calendar.DATE, 1)
                            binding.dustForecast.tvDustTomorrowDate.text = timeZoneDateFormat2.format(calendarEx.time)
                        }
                        // A grade counts as usable only in 1..4. If both grades fall outside it,
                        // the day's date and both rows are hidden; if only one does, that row
                        // shows the error label instead. For example pm10Grade 2 with pm25Grade 0
                        // shows grade 2 for PM10 and the exception text for PM2.5.
                        if ((tomorrowPm10Grade < 1 || tomorrowPm10Grade >= 5) && (tomorrowPm25Grade < 1 || tomorrowPm25Grade >= 5)) {
                            binding.dustForecast.tvDustTomorrowDate.visibility = View.GONE
                            binding.dustForecast.llDustTomorrowContainerPm10.visibility = View.GONE
                            binding.dustForecast.llDustTomorrowContainerPm25.visibility = View.GONE
                        } else {
                            applyDustGrade(tomorrowPm10Grade, binding.dustForecast.ivDustTomorrowPm10, binding.dustForecast.tvDustTomorrowPm10)
                            applyDustGrade(tomorrowPm25Grade, binding.dustForecast.ivDustTomorrowPm25, binding.dustForecast.tvDustTomorrowPm25)
                        }
                    }
                    if (afterTomorrowForecast == null) {
                        binding.dustForecast.tvDustAfterTomorrowDate.visibility = View.GONE
                        binding.dustForecast.llDustAfterTomorrowContainerPm10.visibility = View.GONE
                        binding.dustForecast.llDustAfterTomorrowContainerPm25.visibility = View.GONE
                    } else {
                        val afterTomorrowPm10Grade = jsonHelper.getAsInt(afterTomorrowForecast, "pm10Grade")
                        val afterTomorrowPm25Grade = jsonHelper.getAsInt(afterTomorrowForecast, "pm25Grade")
                        if (areDifferent || !Locale.KOREAN.language.equals(Locale.getDefault().language, ignoreCase = true)) {
                            val format = weatherUtil.getTimeZoneDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "Mdd"), timezoneId)
                            // Brings the shared calendar to today + 2 either way: +1 on top of
                            // tomorrow's +1, or +2 when tomorrow's block did not run.
                            calendarEx.add(Calendar.DATE, if (tomorrowForecast == null) 2 else 1)
                            binding.dustForecast.tvDustAfterTomorrowDate.text = format.format(calendarEx.time)
                        }
                        if ((afterTomorrowPm10Grade < 1 || afterTomorrowPm10Grade >= 5) && (afterTomorrowPm25Grade < 1 || afterTomorrowPm25Grade >= 5)) {
                            binding.dustForecast.tvDustAfterTomorrowDate.visibility = View.GONE
                            binding.dustForecast.llDustAfterTomorrowContainerPm10.visibility = View.GONE
                            binding.dustForecast.llDustAfterTomorrowContainerPm25.visibility = View.GONE
                        } else {
                            applyDustGrade(afterTomorrowPm10Grade, binding.dustForecast.ivDustAfterTomorrowPm10, binding.dustForecast.tvDustAfterTomorrowPm10)
                            applyDustGrade(afterTomorrowPm25Grade, binding.dustForecast.ivDustAfterTomorrowPm25, binding.dustForecast.tvDustAfterTomorrowPm25)
                        }
                    }
                }
            }
        } catch (e2: Exception) {
            // Any failure while reading the forecast hides the whole forecast block rather than
            // leaving it partly filled.
            binding.llDustForecast.visibility = View.GONE
            LogUtil.printStackTrace(e2)
        }
        // The typeface is applied after all texts and visibilities are set, just before the root
        // is attached.
        if (typeface2 != null) {
            GraphicsUtil.setTypepace(binding.getRoot(), typeface2)
        }
        addView(binding.getRoot())
    }

    /**
     * Maps a forecast grade to icon, label and tint, shifted by one against the resource names:
     * grade 1 uses dust_ico_2 and grade_graph_index2, up to grade 4 with dust_ico_5 and index5.
     * Any other value, including 0 and 5, gets dust_ico_6, the exception text and the error color.
     */
    fun applyDustGrade(grade: Int, iconView: ImageView, textView: TextView) {
        var iconRes: Int
        var label: String
        var color: Int
        when (grade) {
            1 -> {
                iconRes = R.drawable.weatherlib_dust_ico_2
                label = context.getString(R.string.weatherlib_grade_graph_index2)
                color = ThemeColorProvider.getInstance(context).getModeColor("weatherlib_dust_2")
            }
            2 -> {
                iconRes = R.drawable.weatherlib_dust_ico_3
                label = context.getString(R.string.weatherlib_grade_graph_index3)
                color = ThemeColorProvider.getInstance(context).getModeColor("weatherlib_dust_3")
            }
            3 -> {
                iconRes = R.drawable.weatherlib_dust_ico_4
                label = context.getString(R.string.weatherlib_grade_graph_index4)
                color = ThemeColorProvider.getInstance(context).getModeColor("weatherlib_dust_4")
            }
            4 -> {
                iconRes = R.drawable.weatherlib_dust_ico_5
                label = context.getString(R.string.weatherlib_grade_graph_index5)
                color = ThemeColorProvider.getInstance(context).getModeColor("weatherlib_dust_5")
            }
            else -> {
                iconRes = R.drawable.weatherlib_dust_ico_6
                label = context.getString(R.string.weatherlib_data_exception_text)
                color = ContextCompat.getColor(context, R.color.weatherlib_error_Color)
            }
        }

        try {
            // The text is only overwritten when a label was resolved; the icon is tinted with the
            // same color either way.
            if (!android.text.TextUtils.isEmpty(label)) {
                textView.text = label
                textView.setTextColor(color)
            }
            iconView.setImageResource(iconRes)
            iconView.setColorFilter(color)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * isWho true picks the PM10_WHO and PM25_WHO tables with graph maxima 170 and 90; false picks
     * the national tables with 240 and 135. A graph whose value is negative is skipped entirely.
     */
    private fun setDustGraphView(isWho: Boolean) {
        var thresholds: IntArray
        var maxValue: Int
        if (firstGraphValue >= 0) {
            if (isWho) {
                thresholds = PM10_WHO
                maxValue = 170
            } else {
                thresholds = PM10_NATIONAL
                maxValue = 240
            }
            // The graph is created once with its value and 5 grades. Later calls only pass new
            // thresholds and a new maximum, so the value stays the one given to init.
            if (firstGraphView == null) {
                firstGraphView = DustGradeGraphView(context, 5, firstGraphValue, thresholds, maxValue)
                firstGraphView!!.setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                binding.flGraphViewContainer1.removeAllViews()
                binding.flGraphViewContainer1.addView(firstGraphView)
            } else {
                firstGraphView!!.changeValue(thresholds, maxValue)
            }
        }
        if (secondGraphValue >= 0) {
            if (isWho) {
                thresholds = PM25_WHO
                maxValue = 90
            } else {
                thresholds = PM25_NATIONAL
                maxValue = 135
            }
            if (secondGraphView == null) {
                secondGraphView = DustGradeGraphView(context, 5, secondGraphValue, thresholds, maxValue)
                secondGraphView!!.setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                binding.flGraphViewContainer2.removeAllViews()
                binding.flGraphViewContainer2.addView(secondGraphView)
                // Ends the method after the PM2.5 graph is first created, so the changeValue call
                // is reached only on later tab switches.
                return
            }
            secondGraphView!!.changeValue(thresholds, maxValue)
        }
    }

    /**
     * The guide button's text: the grades of the standard shown with their ranges, as the graphs
     * draw them, one line each for PM10 and PM2.5 (e.g. "좋음 0~15 · 보통 16~30 · … · 위험 151~").
     */
    fun getGradeGuideText(): String {
        // The selected state of tab 2, set by its listener, decides which pair of tables is
        // described.
        val isWho = binding.tvDustTab2.isSelected
        val names = intArrayOf(R.string.weatherlib_grade_graph_index1, R.string.weatherlib_grade_graph_index2, R.string.weatherlib_grade_graph_index3,
            R.string.weatherlib_grade_graph_index4, R.string.weatherlib_grade_graph_index5).map { context.getString(it) }
        return listOf(R.string.weatherlib_detail_fine_dust_pm10 to (if (isWho) PM10_WHO else PM10_NATIONAL),
            R.string.weatherlib_detail_fine_dust_pm25 to (if (isWho) PM25_WHO else PM25_NATIONAL)).joinToString("\n\n") { (title, bounds) ->
            context.getString(title) + "\n" + names.indices.joinToString(" · ") { i ->
                val from = if (i == 0) 0 else bounds[i - 1] + 1
                names[i] + " " + from + "~" + (if (i < names.size - 1) bounds[i].toString() else "")
            }
        }
    }

    /**
     * Starts whichever graph views exist; before the first tab click neither does, so the call has
     * no effect.
     */
    fun startDustAnimation() {
        if (firstGraphView != null) {
            firstGraphView!!.startAnimation()
        }
        if (secondGraphView != null) {
            secondGraphView!!.startAnimation()
        }
    }

    companion object {
        // the upper bound of each grade, the last one where the worst grade starts
        private val PM10_NATIONAL = intArrayOf(15, 30, 80, 150, 151)
        private val PM10_WHO = intArrayOf(15, 30, 50, 100, 101)
        /**
         * Tables are picked in pairs, national or WHO, by both setDustGraphView and
         * getGradeGuideText; each keeps five ascending entries to match the five grades those
         * methods assume.
         */
        private val PM25_NATIONAL = intArrayOf(7, 15, 35, 75, 76)
        private val PM25_WHO = intArrayOf(7, 15, 25, 50, 51)
    }
}
