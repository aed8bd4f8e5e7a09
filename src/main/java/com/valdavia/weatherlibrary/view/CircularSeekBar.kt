/*
 * Draws a 270-degree ring gauge: a fixed light track, a coloured arc from the start angle to the
 * pointer angle, and a filled dot at the pointer. Every property setter invalidates, so onDraw
 * works out the geometry again from the current size on each pass. The arc and the dot both read
 * pointerAngle, which keeps them aligned.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Ring gauge of the air-quality card: a grey track, a coloured arc for progress out of max and
 * a round pointer at its end. The arc starts at the bottom-left and sweeps 270 degrees.
 */
class CircularSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var max = 250f
        set(value) { field = value; invalidate() }

    /**
     * The clamp uses max as it is at that moment, so set max before progress.
     */
    var progress = 0f
        set(value) { field = value.coerceIn(0f, max); invalidate() }

    var circleProgressColor = Color.GRAY
        set(value) { field = value; invalidate() }

    var pointerColor = Color.GRAY
        set(value) { field = value; invalidate() }

    /**
     * 8 dp in pixels, used both as the ring's stroke width and as the pointer dot's radius.
     */
    private val stroke = resources.displayMetrics.density * 8
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; strokeCap = Paint.Cap.ROUND; color = Color.parseColor("#E6E6E6")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; strokeCap = Paint.Cap.ROUND
    }
    private val pointerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()

    /** Angle of the pointer in degrees, clockwise from 3 o'clock. */
    val pointerAngle: Float
        get() = START_ANGLE + SWEEP_ANGLE * (if (max > 0) progress / max else 0f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Pulled in by one stroke so the stroke's outer half and the pointer dot stay inside the
        // view.
        val radius = min(width, height) / 2f - stroke
        val cx = width / 2f
        val cy = height / 2f
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius)
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint)
        progressPaint.color = circleProgressColor
        // Example: max 250 and progress 125 give 135 + 270 × 0.5 = 270 degrees, the top of the
        // ring (screen y grows downward). The arc sweeps 135 degrees to get there.
        canvas.drawArc(oval, START_ANGLE, pointerAngle - START_ANGLE, false, progressPaint)
        val rad = Math.toRadians(pointerAngle.toDouble())
        pointerPaint.color = pointerColor
        canvas.drawCircle(cx + radius * cos(rad).toFloat(), cy + radius * sin(rad).toFloat(), stroke, pointerPaint)
    }

    companion object {
        private const val START_ANGLE = 135f
        private const val SWEEP_ANGLE = 270f
    }
}
