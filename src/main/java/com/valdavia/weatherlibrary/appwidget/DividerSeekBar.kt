/*
 * Draws one dot per progress step under the normal track and thumb. It also wraps the platform
 * change listener in a two-way callback that is chosen by the bar's enabled state. Only progress
 * changes are passed on; touch start and stop are dropped.
 */
package com.valdavia.weatherlibrary.appwidget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.lantatix.fineadscreensdk.R

/**
 * Seek bar drawn with a divider at every step; it reports progress changes as enabled or disabled
 * by the bar's enabled state.
 */
class DividerSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs) {

    interface OnDividerSeekBarChangeStateListener {
        fun onProgressEnabled(seekBar: DividerSeekBar, progress: Int)
        fun onProgressDisabled(seekBar: DividerSeekBar, progress: Int)
    }

    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.weatherlib_widget_seek_divider)
    }

    fun setOnDividerSeekBarChangeStateListener(listener: OnDividerSeekBarChangeStateListener?) {
        // This replaces any listener set earlier through setOnSeekBarChangeListener. Passing null
        // still installs a wrapper, which then does nothing.
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // isEnabled is read when the change happens, so a setProgress call on a disabled
                // bar goes to onProgressDisabled.
                if (isEnabled) listener?.onProgressEnabled(this@DividerSeekBar, progress)
                else listener?.onProgressDisabled(this@DividerSeekBar, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        // With max 0 there are no steps, so nothing extra is drawn, and the division below never
        // divides by zero.
        if (max > 0) {
            val width = width - paddingLeft - paddingRight
            val y = height / 2f
            val radius = resources.displayMetrics.density * 2f
            // There are max + 1 dots, ends included, each with a 2 dp radius. With max 4 and a
            // padded width of 200 px, they sit 0, 50, 100, 150 and 200 px right of paddingLeft.
            for (i in 0..max) {
                canvas.drawCircle(paddingLeft + width * i / max.toFloat(), y, radius, dividerPaint)
            }
        }
        // Called after the dots, so the track and thumb are painted over them.
        super.onDraw(canvas)
    }
}
