/*
 * Draws one rounded bar for each hourly item, scaled so the largest overall index fills the chart
 * height, with an hour label under every third bar. refreshBarChart replaces the items and resets
 * the selection to the first bar. A touch ending over a bar selects it, redraws the chart and
 * passes the index to the listener. Each bar's colour comes from its item id; bars other than the
 * selected one keep that colour at a lower alpha.
 */
package com.valdavia.weatherlibrary.view.chart

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.data.PollutantHourly
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import com.valdavia.weatherlibrary.util.WeatherUtil
import kotlin.math.max

/**
 * Hourly bar chart of one pollutant: one bar an hour, its height the index, its colour the grade.
 * A tap selects the bar under it; the others are drawn faded.
 */
class WeatherBarChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val weatherUtil = WeatherUtil.getInstance()
    private val items = ArrayList<PollutantHourly>()
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var listener: ((Int) -> Unit)? = null
    /**
     * A strip under the bars kept for the hour labels.
     */
    private val labelHeight = weatherUtil.convertDpToPxF(context, 20f)

    var selectedIndex = 0
        private set

    init {
        textPaint.textSize = weatherUtil.convertDpToPxF(context, 11f)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = ThemeColorProvider.getInstance(context).getModeColor("weatherlib_card_sub_text")
    }

    fun refreshBarChart(list: ArrayList<PollutantHourly>) {
        items.clear()
        // The chart keeps its own list, so later additions to or removals from the caller's list
        // do not change it.
        items.addAll(list)
        selectedIndex = 0
        invalidate()
    }

    fun setOnChartSelectedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = weatherUtil.convertDpToPx(context, 180f)
        // Height is 180dp unless the parent's spec limits it; width takes what the parent offers.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    /**
     * Each item gets an equal slot of the content width: 240px over 24 items gives 10px.
     */
    private fun barWidth(): Float = if (items.isEmpty()) 0f else (width - paddingLeft - paddingRight).toFloat() / items.size

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (items.isEmpty()) return
        val slot = barWidth()
        val bottom = height - paddingBottom - labelHeight
        val chartHeight = bottom - paddingTop
        // A floor of 1.0 keeps the division defined when every index is zero; such items then draw
        // flat bars.
        val maxValue = max(items.maxOf { it.overallPlumeLabsIndex }, 1.0)
        val isDark = UserDatabase.getDatabase(context).isDarkTheme()
        for ((i, item) in items.withIndex()) {
            // A bar takes the middle 60% of its slot: in a 10px slot it runs from 2px to 8px, with
            // corners rounded to 1.5px.
            val left = paddingLeft + slot * i + slot * 0.2f
            val top = bottom - (item.overallPlumeLabsIndex / maxValue * chartHeight).toFloat()
            rect.set(left, top, left + slot * 0.6f, bottom)
            val color = weatherUtil.getAqiColor(context, item.id)
            // Unselected bars keep their RGB at alpha 90 in dark theme and 110 otherwise.
            barPaint.color = if (i == selectedIndex) color else Color.argb(if (isDark) 90 else 110, Color.red(color), Color.green(color), Color.blue(color))
            canvas.drawRoundRect(rect, slot * 0.15f, slot * 0.15f, barPaint)
            // an hour label every three bars
            if (i % 3 == 0 && item.fcstTime.length >= 2) {
                // The label is the first two characters of the forecast time, set on the text
                // baseline at the bottom and centred under the bar.
                canvas.drawText(item.fcstTime.substring(0, 2), rect.centerX(), height - paddingBottom - textPaint.descent(), textPaint)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // An empty chart does not consume touches, so they reach the views behind it.
        if (items.isEmpty()) return false
        if (event.action == MotionEvent.ACTION_UP) {
            // With no left padding and 10px slots, a touch at x = 57 selects bar 5; touches in the
            // side padding are clamped to the first or last bar.
            val index = ((event.x - paddingLeft) / barWidth()).toInt().coerceIn(0, items.size - 1)
            if (index != selectedIndex) {
                selectedIndex = index
                invalidate()
            }
            // Called even when the already-selected bar is tapped again.
            listener?.invoke(index)
        }
        return true
    }
}
