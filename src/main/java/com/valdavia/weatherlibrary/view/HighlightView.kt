package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * The darkened screen of the coach-mark overlay (OverlayHighlightLayout) with the highlighted area
 * left clear: a rounded box round the card to enter the detail screen, a circle round the unlock
 * button. The bounds are in screen pixels and are moved into this view's own coordinates.
 */
class HighlightView(
    context: Context,
    attrs: AttributeSet?,
    private val highlightLeft: Float,
    private val highlightTop: Float,
    private val highlightRight: Float,
    private val highlightBottom: Float
) : View(context, attrs) {

    enum class Mode { 상세화면_진입_유도, 잠금해제 }

    private var mode = Mode.상세화면_진입_유도
    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#CC000000") }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = dp(2f)
    }
    private val location = IntArray(2)

    fun changeMode(mode: Mode) {
        this.mode = mode
        invalidate()
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        getLocationOnScreen(location)
        val area = RectF(highlightLeft - location[0], highlightTop - location[1],
            highlightRight - location[0], highlightBottom - location[1])

        val hole = Path()
        when (mode) {
            Mode.상세화면_진입_유도 -> hole.addRoundRect(area, dp(16f), dp(16f), Path.Direction.CW)
            Mode.잠금해제 -> hole.addCircle(area.centerX(), area.centerY(), maxOf(area.width(), area.height()) / 2f, Path.Direction.CW)
        }
        val dim = Path()
        dim.fillType = Path.FillType.EVEN_ODD
        dim.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        dim.addPath(hole)
        canvas.drawPath(dim, dimPaint)
        canvas.drawPath(hole, linePaint)
    }
}
