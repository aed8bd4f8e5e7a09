/*
 * Draws a three-row wheel of values and turns it by touch. Drags move a pixel offset through
 * scrollByOffset, which steps the selected position one row each time the offset passes half a row
 * and reports each change to the value-change listener. On release, either a Scroller fling or
 * settle() takes over, and computeScroll feeds the Scroller's per-frame deltas back into the same
 * scrollByOffset. position and offsetY are the state onDraw reads; without wrapping they stop at 0
 * and maxValue.
 */
package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.Scroller
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.interfaces.WheelListenerInfo
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Vertical wheel of the adapter's values at positions 0..maxValue, three rows tall with the
 * selected value in the middle. Drag or fling to turn it; a tap above or below the middle turns
 * it by one, a tap on the middle reaches the mid-click listener. Wheels longer than four values
 * wrap around.
 */
class WheelPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Holds the three listeners that the public setters forward to; each call goes through a
     * nullable field, so unset listeners are skipped.
     */
    private val listenerInfo = WheelListenerInfo()
    private var adapter: WheelPickerAdapter? = null

    var maxValue: Int = 0
        set(value) {
            // Negative values become 0, so the wheel always has at least one value, and position
            // is pulled down so it stays in range.
            field = max(0, value)
            if (position > field) position = field
            requestLayout()
            invalidate()
        }

    /**
     * Index of the value drawn in the middle row, kept within 0..maxValue.
     */
    private var position = 0
    /**
     * Pixel shift of the drawn rows from rest; positive pushes rows down. scrollByOffset keeps it
     * within half a row of zero.
     */
    private var offsetY = 0f
    /**
     * The last scroll state reported; setScrollState reports only changes.
     */
    private var scrollState = WheelListenerInfo.OnScrollListener.SCROLL_STATE_IDLE

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val selectedColor: Int
    private val normalColor: Int

    private val scroller = Scroller(context)
    /**
     * The Scroller's previous currY. Fling and settle both start their scroll at 0, so
     * computeScroll can turn the absolute currY into per-frame deltas.
     */
    private var lastScrollerY = 0
    /**
     * One tracker per gesture: obtained on the first event and released on UP or CANCEL.
     */
    private var velocityTracker: VelocityTracker? = null
    /**
     * A press must move further than this from its down point to count as a drag; shorter presses
     * end as taps.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val minFling = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private val maxFling = ViewConfiguration.get(context).scaledMaximumFlingVelocity
    private var downY = 0f
    private var lastY = 0f
    private var isDragging = false

    val currentItem: String
        get() = getValue(position)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker, defStyleAttr, 0)
        maxValue = a.getInt(R.styleable.WheelPicker_wheelMaxValue, 0)
        // Without the attribute, the text size is 40sp converted to pixels.
        paint.textSize = a.getDimension(
            R.styleable.WheelPicker_wheelTextSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40f, resources.displayMetrics)
        )
        a.recycle()
        selectedColor = themeColor(android.R.attr.textColorPrimary, Color.BLACK)
        normalColor = themeColor(android.R.attr.textColorSecondary, Color.GRAY)
        isClickable = true
    }

    /**
     * Resolves a theme attribute to a colour. A resource reference is read as a colour state
     * list's default colour; otherwise the raw data is taken as the colour. The fallback is used
     * when the attribute does not resolve or the resource cannot be read.
     */
    private fun themeColor(attr: Int, fallback: Int): Int {
        val tv = TypedValue()
        if (!context.theme.resolveAttribute(attr, tv, true)) return fallback
        return if (tv.resourceId != 0) {
            try {
                context.getColorStateList(tv.resourceId).defaultColor
            } catch (e: Exception) {
                fallback
            }
        } else tv.data
    }

    private val count get() = maxValue + 1
    /**
     * Wrapping starts at five values: maxValue 3 gives four values and hard ends, while maxValue 4
     * gives five values that wrap.
     */
    private val isWrap get() = count > 4
    /**
     * A third of the view height once laid out; before that, 1.6 times the text size, the same row
     * height onMeasure asks for.
     */
    private val itemHeight get() = if (height > 0) height / VISIBLE_ITEMS.toFloat() else paint.textSize * 1.6f

    fun setAdapter(adapter: WheelPickerAdapter) {
        this.adapter = adapter
        requestLayout()
        invalidate()
    }

    /**
     * Without an adapter, the position's decimal text, so 7 shows as "7".
     */
    fun getValue(position: Int): String = adapter?.getValue(position) ?: position.toString()

    /** Selects the value's position without telling the value-change listener. */
    fun setValue(value: String) {
        // Without an adapter, the text is read as a decimal integer; any running fling or settle
        // is stopped and the offset cleared, so the wheel rests exactly on the value.
        val pos = adapter?.getPosition(value) ?: value.toInt()
        scroller.forceFinished(true)
        position = pos.coerceIn(0, maxValue)
        offsetY = 0f
        invalidate()
    }

    fun setOnMidClickListener(listener: () -> Unit) = listenerInfo.setOnMidClickListener(listener)

    fun setOnValueChangedListener(listener: (WheelPicker, String, String) -> Unit) =
        listenerInfo.setOnValueChangedListener(listener)

    fun setOnScrollListener(listener: (WheelPicker, Int) -> Unit) = listenerInfo.setOnScrollListener(listener)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val sample = adapter?.getTextWithMaximumLength() ?: "00"
        // Width fits the widest sample text plus one text size of margin (the sample is "00" with
        // no adapter). Height is three rows of 1.6 times the text size; for example, 40px text
        // gives 192px plus padding.
        val w = (paint.measureText(sample) + paint.textSize).roundToInt() + paddingLeft + paddingRight
        val h = (paint.textSize * 1.6f * VISIBLE_ITEMS).roundToInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val ih = itemHeight
        val centerY = height / 2f
        val textOffset = (paint.descent() + paint.ascent()) / 2f
        // Rows two steps away are drawn as well, because a half-row offset brings their text to
        // the top or bottom edge.
        for (i in -2..2) {
            var pos = position + i
            // Wrapping maps positions around the ends: with six values, position 0 and i = -1 give
            // floorMod(-1, 6) = 5. Without wrapping, rows past the ends are skipped.
            if (isWrap) pos = Math.floorMod(pos, count) else if (pos < 0 || pos > maxValue) continue
            val y = centerY + i * ih + offsetY
            val distance = abs(y - centerY) / ih
            paint.color = if (distance < 0.5f) selectedColor else normalColor
            // Alpha is set after the colour because setting the colour replaces the alpha. Fading
            // is 255 × (1 − min(d/2, 0.8)): 255 in the middle, 128 one row away, and never below
            // 51.
            paint.alpha = (255 * (1f - (distance / 2f).coerceAtMost(0.8f))).roundToInt()
            // (descent + ascent) / 2 is the text's middle relative to its baseline, so subtracting
            // it centres the text on the row.
            canvas.drawText(getValue(pos), width / 2f, y - textOffset, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        // Every event, the down included, goes into the tracker so the velocity is known at UP.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
        velocityTracker?.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops any fling or settle so the wheel halts where it is; the parent is asked
                // not to intercept, so a scrolling parent does not take the vertical drag.
                scroller.forceFinished(true)
                downY = event.y
                lastY = event.y
                isDragging = false
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // lastY follows every move, even before the drag starts, so movement within the
                // slop is never applied to the wheel.
                if (!isDragging && abs(event.y - downY) > touchSlop) {
                    isDragging = true
                    setScrollState(WheelListenerInfo.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                }
                if (isDragging) {
                    scrollByOffset(event.y - lastY)
                }
                lastY = event.y
            }
            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    val tracker = velocityTracker
                    // Velocity in pixels per second, capped at the system's maximum fling speed.
                    tracker?.computeCurrentVelocity(1000, maxFling.toFloat())
                    val velocity = tracker?.yVelocity?.toInt() ?: 0
                    if (abs(velocity) > minFling) {
                        setScrollState(WheelListenerInfo.OnScrollListener.SCROLL_STATE_FLING)
                        lastScrollerY = 0
                        // The fling starts at 0, matching lastScrollerY. The ±100000px range
                        // leaves it practically unbounded, since computeScroll applies only the
                        // deltas.
                        scroller.fling(0, 0, 0, velocity, 0, 0, -FLING_RANGE, FLING_RANGE)
                        postInvalidateOnAnimation()
                    } else {
                        settle()
                    }
                } else {
                    onTap(event.y)
                    // Brings a leftover offset, such as one left by a fling stopped on DOWN, back
                    // to rest.
                    settle()
                }
                recycleTracker()
            }
            MotionEvent.ACTION_CANCEL -> {
                settle()
                recycleTracker()
            }
        }
        return true
    }

    private fun recycleTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    /**
     * Splits the view into bands one row tall around the centre. With a 300px height (100px rows,
     * centre at 150), y below 100 turns back one value, y above 200 turns forward one, and
     * anything between counts as a click on the middle.
     */
    private fun onTap(y: Float) {
        val ih = itemHeight
        val centerY = height / 2f
        when {
            y < centerY - ih / 2f -> turnBy(-1)
            y > centerY + ih / 2f -> turnBy(1)
            else -> {
                performClick()
                listenerInfo.mOnMidClickListener?.onClick()
            }
        }
    }

    override fun performClick(): Boolean = super.performClick()

    /** Turns the wheel by steps, as a tap above (negative) or below (positive) the middle does. */
    private fun turnBy(steps: Int) {
        val old = position
        // Wrapping takes 0 with -1 to maxValue. Without wrapping the target is clamped, so a tap
        // past an end leaves it unchanged and nothing is reported.
        val target = if (isWrap) Math.floorMod(position + steps, count) else (position + steps).coerceIn(0, maxValue)
        if (target != old) {
            position = target
            // The offset is cleared, so the turn jumps rather than animates.
            offsetY = 0f
            notifyChange(old)
            invalidate()
        }
    }

    /** Moves the drawn wheel by dy pixels, changing the selected position each whole row. */
    private fun scrollByOffset(dy: Float) {
        val ih = itemHeight
        val old = position
        offsetY += dy
        while (offsetY > ih / 2f) {
            if (!isWrap && position == 0) {
                offsetY = ih / 2f
                break
            }
            position = if (isWrap) Math.floorMod(position - 1, count) else position - 1
            offsetY -= ih
        }
        while (offsetY < -ih / 2f) {
            if (!isWrap && position == maxValue) {
                offsetY = -ih / 2f
                break
            }
            position = if (isWrap) Math.floorMod(position + 1, count) else position + 1
            offsetY += ih
        }
        if (old != position) notifyChange(old)
        invalidate()
    }

    private fun settle() {
        // Offsets under one pixel are dropped rather than animated.
        if (abs(offsetY) < 1f) {
            offsetY = 0f
            invalidate()
        }
        if (offsetY != 0f) {
            lastScrollerY = 0
            // Animates the offset back to zero over 200ms; for example, offset 30.4 scrolls -30,
            // and the 0.4 left over is dropped by the next settle. Idle is reported only once the
            // offset is zero, which happens when computeScroll calls settle at the end of the
            // animation.
            scroller.startScroll(0, 0, 0, (-offsetY).roundToInt(), SETTLE_MILLIS)
            postInvalidateOnAnimation()
        } else {
            setScrollState(WheelListenerInfo.OnScrollListener.SCROLL_STATE_IDLE)
        }
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            val y = scroller.currY
            // A fling that ends between rows leaves an offset, so the settle on finishing animates
            // it to rest; a settle that ends at zero reports idle.
            scrollByOffset((y - lastScrollerY).toFloat())
            lastScrollerY = y
            if (scroller.isFinished) settle() else postInvalidateOnAnimation()
        }
    }

    private fun notifyChange(oldPosition: Int) {
        // The old and new positions reach the listener as their display text.
        listenerInfo.mOnValueChangeListener?.onValueChange(this, getValue(oldPosition), getValue(position))
    }

    private fun setScrollState(state: Int) {
        if (scrollState != state) {
            scrollState = state
            listenerInfo.mOnScrollListener?.onScrollStateChange(this, state)
        }
    }

    companion object {
        private const val VISIBLE_ITEMS = 3
        private const val SETTLE_MILLIS = 200
        private const val FLING_RANGE = 100000
    }
}
