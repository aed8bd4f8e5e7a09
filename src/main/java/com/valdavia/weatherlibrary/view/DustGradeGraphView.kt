/*
 * Draws a horizontal graded scale for a dust reading: rangeCount equal coloured segments, the
 * first and last grade names under the ends, and a rounded bubble with an icon, grade name and
 * pointValue whose stem and marker point at the value. onMeasure splits the width into segments
 * and fills xPositions and segmentEnds. It then calls computeMarkerPosition, which finds the grade
 * whose thresholds contain pointValue, interpolates currentValue and lets setGradeIconElement load
 * that grade's colours, icon and bubble size. onDraw reads this shared state and draws the bubble
 * at animatedX with animatedAlpha. Below Android P those are set directly; from P on,
 * startAnimation slides and fades the bubble in after measurement.
 */
package com.valdavia.weatherlibrary.view

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils

import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.util.InterpolatorProvider

/**
 * Only five-grade and six-grade scales are handled: the per-grade lists get a sixth entry only
 * when rangeCount is 6, and computeMarkerPosition has branches for those two counts alone.
 */
class DustGradeGraphView: BaseWeatherView {
    private val rangeCount:Int
    /**
     * The value being marked; it is fixed at construction, since changeValue only replaces the
     * thresholds and maxValue.
     */
    private val pointValue:Int
    /**
     * Upper bound of each grade in ascending order; computeMarkerPosition does nothing unless its
     * size equals rangeCount. With five grades the last entry is not read, because maxValue closes
     * the last segment instead.
     */
    private var gradeValues:IntArray?
    private var maxValue:Int
    /**
     * Created only for the dark theme; a null value is how onDraw knows to skip the bubble border.
     */
    private var bubbleBorderPaint:Paint? = null

    /**
     * Non-null once startAnimation has run, which blocks a second start; computeMarkerPosition
     * clears it so a new layout or value can animate again.
     */
    private var animationSet:AnimatorSet? = null
    /**
     * Icon of the current grade, scaled to an iconSize square; onDraw draws no bubble while it is
     * null.
     */
    private var iconBitmap: Bitmap? = null

    /**
     * Bottom of the view in pixels, taken from the measured height; grade names sit just above it
     * and the bar above them.
     */
    private  var baselineY = 0
    /**
     * Marker x in pixels, measured from the leading edge of the bar, found by interpolation inside
     * the matched segment.
     */
    private var currentValue = 0.0f
    /**
     * Width of one segment: view width divided by rangeCount, minus segmentGap.
     */
    private var segmentWidth = 0.0f
    private var segmentGap = 0.0f
    private var textGap = 0
    private var markerRadius = 0
    private var stemLength = 0
    /**
     * Grade name, a space, then pointValue; for pointValue 35 it reads as that grade's name
     * followed by 35.
     */
    private var valueLabel: String? = null
    /**
     * Size of the offscreen bubble bitmap, set by setGradeIconElement.
     */
    private var labelWidth = 0
    private var labelHeight = 0
    private var cornerRadius = 0.0f
    private var iconPadding = 0
    private var iconSize = 0
    private var verticalPadding = 0
    private var horizontalPadding = 0
    /**
     * Left edge of the bubble bitmap in view pixels, set directly below Android P or driven by the
     * slide animator.
     */
    private var animatedX = 0
    /**
     * Bubble opacity from 0 to 255; it starts at 0, so the bubble stays invisible until
     * computeMarkerPosition (below P) or the fade animator raises it.
     */
    private var animatedAlpha = 0
    private var strokeWidth = 0

    private val textBounds: Rect = Rect()
    private val labelBounds: Rect = Rect()
    private val bubbleRect: RectF = RectF()
    /**
     * Left edge of each segment, index-aligned with segmentEnds; both are rebuilt in onMeasure and
     * stay empty until then, which makes onDraw and computeMarkerPosition return early.
     */
    private val xPositions: ArrayList<Int> = ArrayList<Int>()
    private val segmentEnds: ArrayList<Int> = ArrayList<Int>()
    /**
     * Per-grade data lists are index-aligned: entry i of each belongs to grade i, and every one
     * must hold rangeCount entries, because drawing indexes them up to rangeCount - 1.
     */
    private val gradeLabels: ArrayList<String?> = ArrayList<String?>()
    private val gradeColors: ArrayList<Int> = ArrayList<Int>()
    private val gradeIconColors: ArrayList<Int> = ArrayList<Int>()
    private val gradeBackgroundColors: ArrayList<Int> = ArrayList<Int>()
    private val gradeLineColors: ArrayList<Int> = ArrayList<Int>()

    private var labelPaint: Paint? = null
    private var linePaint: Paint? = null
    private var markerFillPaint: Paint? = null
    private var markerStrokePaint: Paint? = null
    private var stemPaint: Paint? = null
    private var iconPaint: Paint? = null
    private var valuePaint: Paint? = null
    private var bubblePaint: Paint? = null

    constructor(context: Context, rangeCount:Int, pointValue:Int, gradeValues:IntArray?, maxValue:Int): super(context){
        this.rangeCount = rangeCount
        this.pointValue = pointValue
        this.gradeValues = gradeValues
        this.maxValue = maxValue
        // Pixel sizes are fixed here from screen density, so all later layout math works in pixels
        // only.
        segmentGap = weatherUtil.convertDpToPxF(context, 2.0f).toFloat()
        textGap = weatherUtil.convertDpToPx(context, 4.0f)
        markerRadius = weatherUtil.convertDpToPx(context, 4.0f)
        stemLength = weatherUtil.convertDpToPx(context, 11.0f)
        cornerRadius = weatherUtil.convertDpToPxF(context, 8.0f).toFloat()
        // Text size for the bold bubble label; the grade names use a smaller 12 sp.
        val convertSpToPx: Int = weatherUtil.convertSpToPx(context, 16.0f)
        iconPadding = weatherUtil.convertDpToPx(context, 7.0f)
        iconSize = weatherUtil.convertDpToPx(context, 21.0f)
        verticalPadding = weatherUtil.convertDpToPx(context, 8.0f)
        horizontalPadding = weatherUtil.convertDpToPx(context, 10.0f)
        strokeWidth = weatherUtil.convertDpToPx(context, 2.0f)
        gradeLabels.add(context.getString(R.string.weatherlib_grade_graph_index1))
        gradeLabels.add(context.getString(R.string.weatherlib_grade_graph_index2))
        gradeLabels.add(context.getString(R.string.weatherlib_grade_graph_index3))
        gradeLabels.add(context.getString(R.string.weatherlib_grade_graph_index4))
        gradeLabels.add(context.getString(R.string.weatherlib_grade_graph_index5))
        // A sixth name is added only for a six-grade scale.
        if (rangeCount == 6) {
            gradeLabels.add(context.getString(R.string.weatherlib_grade_graph_index6))
        }
        // Grade colours come from modeColorUtil by key; the bar segment, grade name, stem and
        // marker ring all use this list.
        gradeColors.add(modeColorUtil.getModeColor("weatherlib_dust_1"))
        gradeColors.add(modeColorUtil.getModeColor("weatherlib_dust_2"))
        gradeColors.add(modeColorUtil.getModeColor("weatherlib_dust_3"))
        gradeColors.add(modeColorUtil.getModeColor("weatherlib_dust_4"))
        gradeColors.add(modeColorUtil.getModeColor("weatherlib_dust_5"))
        if (rangeCount == 6) {
            gradeColors.add(modeColorUtil.getModeColor("weatherlib_dust_6"))
        }

        // Tint for each grade's icon and for the value text inside the bubble.
        gradeIconColors.add(modeColorUtil.getModeColor("weatherlib_dust_ico_1"))
        gradeIconColors.add(modeColorUtil.getModeColor("weatherlib_dust_ico_2"))
        gradeIconColors.add(modeColorUtil.getModeColor("weatherlib_dust_ico_3"))
        gradeIconColors.add(modeColorUtil.getModeColor("weatherlib_dust_ico_4"))
        gradeIconColors.add(modeColorUtil.getModeColor("weatherlib_dust_ico_5"))
        if (rangeCount == 6) {
            gradeIconColors.add(modeColorUtil.getModeColor("weatherlib_dust_ico_6"))
        }

        // Bubble fill per grade; the next list holds the border colour, which is used only when
        // bubbleBorderPaint exists.
        gradeBackgroundColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_1"))
        gradeBackgroundColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_2"))
        gradeBackgroundColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_3"))
        gradeBackgroundColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_4"))
        gradeBackgroundColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_5"))
        if(rangeCount == 6) {
            gradeBackgroundColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_6"))
        }

        gradeLineColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_line_1"))
        gradeLineColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_line_2"))
        gradeLineColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_line_3"))
        gradeLineColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_line_4"))
        gradeLineColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_line_5"))
        if (rangeCount == 6) {
            gradeLineColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_line_6"))
        }

        labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        labelPaint!!.style = Paint.Style.FILL_AND_STROKE
        labelPaint!!.setTextAlign(Paint.Align.LEFT)
        labelPaint!!.setTextSize(weatherUtil.convertSpToPx(context, 12.0f).toFloat())

        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint!!.alpha = 204
        linePaint!!.style = Paint.Style.FILL
        // The bar is drawn with drawLine, so its thickness comes from strokeWidth and not from the
        // fill style.
        linePaint!!.strokeWidth = strokeWidth.toFloat()

        markerFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        markerFillPaint!!.color = Color.WHITE
        markerFillPaint!!.style = Paint.Style.FILL

        markerStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        markerStrokePaint!!.style = Paint.Style.STROKE
        markerStrokePaint!!.strokeWidth = strokeWidth.toFloat()

        stemPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        stemPaint!!.style = Paint.Style.FILL
        stemPaint!!.strokeWidth = strokeWidth.toFloat()

        iconPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        valuePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        valuePaint!!.style = Paint.Style.FILL_AND_STROKE
        valuePaint!!.setTextAlign(Paint.Align.LEFT)
        valuePaint!!.textSize = convertSpToPx.toFloat()
        bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bubblePaint!!.style = Paint.Style.FILL
        // The border stroke is inset in onDraw so it is not clipped at the edge of the bubble
        // bitmap.
        if (UserDatabase.getDatabase(context).isDarkTheme) {
            bubbleBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            bubbleBorderPaint!!.style = Paint.Style.STROKE
            bubbleBorderPaint!!.strokeWidth = strokeWidth.toFloat()
        }
        // typeface comes from the base view; a failure here is only logged, and both paints keep
        // the default typeface.
        try {
            labelPaint!!.typeface = typeface
            valuePaint!!.setTypeface(Typeface.create(typeface, Typeface.BOLD))
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Runs on every frame of the slide animator; its invalidate also repaints with the newest
     * alpha.
     */
    private fun updateAnimatedX(animation: ValueAnimator) {
        animatedX = animation.getAnimatedValue() as Int
        invalidate()
    }

    /**
     * No invalidate here: the x animator runs in the same AnimatorSet with the same duration, and
     * its invalidate call repaints with this alpha.
     */
    private fun updateAlpha(animation: ValueAnimator) {
        animatedAlpha = animation.getAnimatedValue() as Int
    }

    /**
     * Loads everything that depends on the matched grade: paint colours, an icon tint via SRC_IN
     * (the icon shape is kept and its colour replaced), the icon bitmap, the bubble text and the
     * bubble size. It must run after currentValue is set, since the size step checks it.
     */
    private fun setGradeIconElement(index: Int) {
        val label = gradeLabels[index]
        markerStrokePaint!!.color = gradeColors[index]
        stemPaint!!.color = gradeColors[index]
        bubblePaint!!.color = gradeBackgroundColors[index]
        bubbleBorderPaint?.color = gradeLineColors[index]
        iconPaint!!.setColorFilter(
            PorterDuffColorFilter(
                gradeIconColors[index],
                PorterDuff.Mode.SRC_IN
            )
        )

        valuePaint!!.color = gradeIconColors[index]

        // Each grade index picks its own drawable; any index above 5 falls to the else branch.
        when (index) {
            0 -> {
                iconBitmap = BitmapFactory.decodeResource(
                    resources, R.drawable.weatherlib_dust_ico_1
                )
            }

            1 -> {
                iconBitmap = BitmapFactory.decodeResource(
                    resources,
                    R.drawable.weatherlib_dust_ico_2
                )
            }

            2 -> {
                iconBitmap = BitmapFactory.decodeResource(
                    resources,
                    R.drawable.weatherlib_dust_ico_3
                )
            }

            3 -> {
                iconBitmap = BitmapFactory.decodeResource(
                    resources,
                    R.drawable.weatherlib_dust_ico_4
                )
            }

            4 -> {
                iconBitmap = BitmapFactory.decodeResource(
                    resources,
                    R.drawable.weatherlib_dust_ico_5
                )
            }

            5 -> {
                iconBitmap = BitmapFactory.decodeResource(
                    resources,
                    R.drawable.weatherlib_dust_ico_7
                )
            }

            else -> {
                iconBitmap = BitmapFactory.decodeResource(
                    resources,
                    R.drawable.weatherlib_dust_ico_6
                )
            }
        }

        // decodeResource can return null; iconBitmap then stays null and onDraw skips the bubble.
        if (iconBitmap != null) {
            iconBitmap = Bitmap.createScaledBitmap(iconBitmap!!, iconSize, iconSize, true)
        }

        // labelWidth example: iconSize 63, iconPadding 21, text width 120 and horizontalPadding 30
        // px give 63 + 21 + 120 + 60 = 264. labelHeight stacks the body (icon plus vertical
        // padding), the stem and the marker diameter. With an empty grade name, both keep their
        // previous values.
        if (this.currentValue >= 0.0f && !TextUtils.isEmpty(label)) {
            valueLabel = "$label $pointValue"
            valuePaint!!.getTextBounds(valueLabel, 0, valueLabel!!.length, labelBounds)
            labelWidth = iconSize + iconPadding + labelBounds.width() + 2 * horizontalPadding
            labelHeight =
                iconSize + stemLength + 2 * markerRadius + 2 * verticalPadding
        }
    }

    /**
     * Replaces thresholds and maximum, then recomputes the marker, the grade styling and, below P,
     * the bubble position. pointValue stays the same; because animationSet is cleared, the slide
     * needs another startAnimation call.
     */
    fun changeValue(gradeValues:IntArray?, maxValue:Int) {
        this.gradeValues = gradeValues
        this.maxValue = maxValue
        computeMarkerPosition()
        invalidate()
    }

    // Maps pointValue onto the x position inside the grade segment it falls into.
    fun computeMarkerPosition() {
        // Thresholds must exist and match rangeCount, and onMeasure must have built the segment
        // positions; otherwise all state is left as it was.
        if (gradeValues == null || gradeValues!!.size != rangeCount || xPositions.size != rangeCount) {
            return
        }
        // Clearing the set lets startAnimation run again for the new position.
        animationSet = null

        // Each branch maps pointValue linearly from its threshold interval onto one segment width,
        // and the first grade counts from 0. Example: thresholds 30 and 80, segmentWidth 194,
        // xPositions[1] 200 and pointValue 50 give 200 + 194 / 50 * 20 = 277.6, in grade 1.
        if (pointValue <= gradeValues!![0]) {
            currentValue = xPositions[0] + (segmentWidth / gradeValues!![0]) * pointValue.toFloat()
            setGradeIconElement(0)
        } else {
            if (pointValue <= gradeValues!![1]) {
                currentValue =
                    xPositions[1] + (segmentWidth / (gradeValues!![1] - gradeValues!![0])) * (pointValue - gradeValues!![0]).toFloat()
                setGradeIconElement(1)
            } else {
                if (pointValue <= gradeValues!![2]) {
                    currentValue =
                        xPositions[2] + (segmentWidth / (gradeValues!![2] - gradeValues!![1])) * (pointValue - gradeValues!![1]).toFloat()
                    setGradeIconElement(2)
                } else {
                    if (pointValue <= gradeValues!![3]) {
                        currentValue =
                            xPositions[3] + (segmentWidth / (gradeValues!![3] - gradeValues!![2])) * (pointValue - gradeValues!![2]).toFloat()
                        setGradeIconElement(3)
                    } else {
                        // Five grades: the last segment runs from gradeValues[3] to maxValue, and
                        // values above maxValue pin to the end of the bar.
                        if (rangeCount == 5) {
                            currentValue = if (pointValue > maxValue) {
                                segmentEnds[4].toFloat()
                            } else {
                                xPositions[4] + (segmentWidth / (maxValue - gradeValues!![3])) * (pointValue - gradeValues!![3]).toFloat()
                            }
                            setGradeIconElement(4)
                        } else if (rangeCount == 6) {
                            // Six grades: gradeValues[4] closes the fifth segment and the sixth
                            // runs to maxValue, again pinned at the bar end when exceeded.
                            if (pointValue <= gradeValues!![4]) {
                                currentValue =
                                    xPositions[4] + (segmentWidth / (gradeValues!![4] - gradeValues!![3])) * (pointValue - gradeValues!![3]).toFloat()
                                setGradeIconElement(4)
                            } else {
                                currentValue = if (pointValue > maxValue) {
                                    segmentEnds[5].toFloat()
                                } else {
                                    xPositions[5] + (segmentWidth / (maxValue - gradeValues!![4])) * (pointValue - gradeValues!![4]).toFloat()
                                }
                                setGradeIconElement(5)
                            }
                        }
                    }
                }
            }
        }

        // Without the animation the bubble is placed at its final position right away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // The bubble's left edge centres it on the marker, measured from the right end of the
            // bar in RTL, then is clamped to between 0 and lastEnd - labelWidth. LTR example:
            // currentValue 277.6 and labelWidth 264 give 277 - 132 = 145.
            val index = (if (weatherUtil.isRtl()) (segmentEnds[rangeCount - 1].toFloat() - currentValue).toInt() else currentValue.toInt()) - labelWidth / 2
            val clampedX = if (index < 0) 0 else index
            animatedX = if (clampedX > segmentEnds[rangeCount - 1] - labelWidth) {
                segmentEnds[rangeCount - 1] - labelWidth
            } else {
                clampedX
            }
            // No fade runs below P, so the bubble is made fully opaque here.
            animatedAlpha = 0xFF
        }
    }


    /**
     * Draws three layers: the end grade names, the coloured bar, then the bubble bitmap. A Bitmap
     * and a Paint are created on every draw, which the annotation lets through lint.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // There is nothing to place before onMeasure has filled the segment positions.
        if (xPositions.isEmpty()) {
            return
        }

        // Only the first and last names are drawn: the first left-aligned at its segment start,
        // the last right-aligned against its segment end through segmentWidth minus the text
        // width.
        for (i in 0 until rangeCount) {
            if (i == 0 || i == rangeCount -1) {
                if (weatherUtil.isRtl()) {
                    // In RTL the name and colour come from the opposite end, so the highest grade
                    // appears on the left.
                    val rtlIndex = rangeCount -1 - i
                    labelPaint!!.color = gradeColors[rtlIndex]
                    labelPaint!!.getTextBounds(
                        gradeLabels[rtlIndex],
                        0,
                        gradeLabels[rtlIndex]!!.length,
                        textBounds
                    )
                    canvas.drawText(
                        gradeLabels[rtlIndex]!!,
                        if (i == 0) xPositions[i].toFloat() else (xPositions[i] + (segmentWidth - textBounds.width())),
                        baselineY - textBounds.height() / 2.0f,
                        labelPaint!!
                    )
                } else {
                    labelPaint!!.color = gradeColors[i]
                    labelPaint!!.getTextBounds(
                        gradeLabels[i],
                        0,
                        gradeLabels[i]!!.length,
                        textBounds
                    )
                    canvas.drawText(
                        gradeLabels[i]!!,
                        if (i == 0) xPositions[i].toFloat() else (xPositions[i] + (segmentWidth - textBounds.width())),
                        baselineY - textBounds.height() / 2.0f,
                        labelPaint!!
                    )
                }
            }
        }

        // The bar sits above the names: view bottom minus one and a half text heights, textGap and
        // half the marker radius. textBounds still holds the last measured name, so the bar height
        // follows that text.
        val lineStartY = baselineY - textBounds.height() - textBounds.height() / 2.0f - textGap.toFloat() - markerRadius / 2.0f
        // All segments share one y; RTL reverses only the colours, while the positions stay left
        // to right.
        for (i in 0 until rangeCount) {
            if (weatherUtil.isRtl()) {
                linePaint!!.color = gradeColors[rangeCount - 1 - i]
            } else {
                linePaint!!.color = gradeColors[i]
            }
            canvas.drawLine(
                xPositions[i].toFloat(), lineStartY, segmentEnds[i].toFloat(), lineStartY,
                linePaint!!
            )
        }

        // The bubble needs a decoded icon, whose config also sets the bitmap format; without it,
        // only the names and bar are drawn.
        if (currentValue >= 0.0f && iconBitmap != null) {
            try {
                // The value bubble, stem and marker are drawn into an offscreen bitmap first.
                val bitmap =
                    Bitmap.createBitmap(labelWidth, labelHeight, iconBitmap!!.config!!)
                val canvas2 = Canvas(bitmap)

                // The rounded body spans the full width and the height of the icon plus vertical
                // padding; the stem and marker go in the space beneath it.
                bubbleRect.left = 0.0f
                bubbleRect.right = labelWidth.toFloat()
                bubbleRect.top = 0.0f
                bubbleRect.bottom = (iconSize + 2 * verticalPadding).toFloat()

                canvas2.drawRoundRect(
                    bubbleRect,
                    cornerRadius,
                    cornerRadius,
                    bubblePaint!!
                )
                // Dark theme border: the rect is first inset by half the stroke so the stroke
                // stays inside the bitmap, then shifted again to set bubbleHeight. With stroke s
                // and body height B, the final rect is B - s/2 tall, so the stem starts slightly
                // higher than without a border.
                if (bubbleBorderPaint != null) {
                    bubbleRect.left = strokeWidth / 2.0f
                    bubbleRect.right -= strokeWidth.toFloat() / 2.0f
                    bubbleRect.top = strokeWidth / 2.0f

                    canvas2.drawRoundRect(
                        bubbleRect,
                        cornerRadius,
                        cornerRadius,
                        bubbleBorderPaint!!
                    )

                    bubbleRect.left = strokeWidth.toFloat()
                    bubbleRect.right -= strokeWidth.toFloat() / 2.0f
                    bubbleRect.top = strokeWidth.toFloat()
                    bubbleRect.bottom += strokeWidth.toFloat() / 2.0f
                }

                // bubbleHeight marks where the body ends and the stem begins; the text baseline is
                // placed near its vertical middle.
                val bubbleHeight = bubbleRect.height()
                canvas2.drawBitmap(
                    iconBitmap!!,
                    horizontalPadding.toFloat(),
                    verticalPadding.toFloat(),
                    iconPaint
                )
                canvas2.drawText(
                    valueLabel!!,
                    (horizontalPadding + iconSize + iconPadding).toFloat(),
                    labelBounds.height()/ 3.0f + bubbleHeight / 2.0f,
                    valuePaint!!
                )
                var x:Int
                // Uses the same leading-edge distance that placed the bubble, so x inside the
                // bitmap lines up with the marker on the bar.
                val markerOffset = if (weatherUtil.isRtl()) {
                    segmentEnds[rangeCount - 1].toFloat() - currentValue
                } else {
                    currentValue
                }

                // Keep the marker inside the bubble near the edges of the graph.
                x = if (markerOffset < markerRadius + 2) {
                    markerRadius + 2
                } else if (markerOffset < labelWidth / 2.0f) {
                    // Here the bubble is clamped at the left edge 0, so the x inside the bitmap
                    // equals the offset.
                    markerOffset.toInt()
                } else {
                    // Near the far end, the marker is pinned markerRadius + 2 from the bubble's
                    // edge so the ring is not cut.
                    if (markerOffset >= segmentEnds[rangeCount - 1] - markerRadius - 2) {
                        labelWidth - markerRadius - 2
                    } else {
                        if (markerOffset > segmentEnds[rangeCount - 1].toFloat() - labelWidth / 2.0f) {
                            // The bubble is clamped to end at the bar's end, so x counts back from
                            // its right edge. Example: lastEnd 994, labelWidth 264, offset 950 >
                            // 862 gives x = 264 - 44 = 220, and 730 + 220 = 950.
                            labelWidth - (segmentEnds[rangeCount - 1].toFloat() - markerOffset).toInt()
                        } else {
                            // Otherwise the bubble is centred on the marker, so the stem sits in
                            // its middle.
                            labelWidth / 2
                        }
                    }
                }

                // The stem runs stemLength pixels down from the body; the circle is then filled
                // white and stroked in the grade colour to form a ring.
                canvas2.drawLine(
                    x.toFloat(),
                    bubbleHeight,
                    x.toFloat(),
                    bubbleHeight + stemLength,
                    stemPaint!!
                )

                canvas2.drawCircle(
                    x.toFloat(),
                    bubbleHeight + stemLength + markerRadius / 2.0f, markerRadius
                        .toFloat(), markerFillPaint!!
                )

                canvas2.drawCircle(
                    x.toFloat(),
                    bubbleHeight + stemLength + markerRadius / 2.0f, markerRadius
                        .toFloat(), markerStrokePaint!!
                )

                canvas2.save()
                val alphaPaint = Paint()
                alphaPaint.color = 0
                alphaPaint.alpha = animatedAlpha
                // The bitmap's bottom lands at lineStartY + 1.5 * markerRadius, so without a
                // border the marker centre (bubbleHeight + stemLength + markerRadius / 2 inside
                // the bitmap) sits exactly on the bar. The paint's alpha applies animatedAlpha to
                // the whole bubble.
                canvas.drawBitmap(
                    bitmap, animatedX
                        .toFloat(), lineStartY + markerRadius + markerRadius / 2.0f - labelHeight, alphaPaint
                )
            } catch (e: Exception) {
                // Allocation or drawing failures, including running out of memory for the bitmap,
                // are logged, and only the bubble is lost for that frame.
                LogUtil.printStackTrace(e)
            } catch (e: OutOfMemoryError) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * Takes the size given by the parent and rebuilds the segment geometry only when the segment
     * width changes; otherwise positions and marker stay as they are.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(this.suggestedMinimumWidth, widthMeasureSpec)
        val height = getDefaultSize(this.suggestedMinimumHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)

        if (width <= 0) {
            return
        }

        // Example: width 1000, five grades and a 6 px gap give 1000 / 5 - 6 = 194.
        val segmentWidth = width.toFloat() / rangeCount - segmentGap
        if (this.segmentWidth == segmentWidth) {
            return
        }
        // baselineY is refreshed only on this path, when the segment width has changed.
        baselineY = height
        this.segmentWidth = segmentWidth
        xPositions.clear()
        segmentEnds.clear()
        // Equal segments separated by segmentGap.
        var end = (0 + this.segmentWidth).toInt()
        // Trace for the example: segments [0,194], [200,394], [400,594], [600,794], [800,994].
        // Each left edge is the previous end plus the gap, cut to Int, and the gap after the last
        // segment stays empty.
        var left = 0
        for (i in 0 until rangeCount) {
            xPositions.add(left)
            segmentEnds.add(end)
            left = (end + segmentGap).toInt()
            end = (left + this.segmentWidth).toInt()
        }
        // The positions are new, so the marker, grade styling and bubble size are recomputed
        // against them.
        computeMarkerPosition()
    }

    /**
     * Slides and fades the bubble in on Android P and above. It reads segmentEnds and labelWidth,
     * so onMeasure must have run first; an index error from an earlier call is only logged.
     */
    fun startAnimation() {
        try {
            // Skips the start if the slide already started for this position, or below P, where
            // computeMarkerPosition placed the bubble statically.
            if (animationSet != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return
            }

            var valueAnimator: ValueAnimator
            var valueAnimator2: ValueAnimator
            val startX:Int
            val endX:Int
            if (weatherUtil.isRtl()) {
                // RTL starts past the right end of the bar and slides left. Both directions end at
                // the same clamped spot as the code below P: lastEnd - currentValue - labelWidth /
                // 2, kept between 0 and lastEnd - labelWidth.
                startX = segmentEnds[rangeCount-1] + labelWidth / 2
                endX = segmentEnds[rangeCount-1] - labelWidth
                var rtlEndX = ((segmentEnds[rangeCount-1].toFloat() - currentValue).toInt()) - labelWidth / 2

                if(rtlEndX < 0) {
                    rtlEndX = 0
                } else if(rtlEndX > endX) {
                    rtlEndX = endX
                }

                valueAnimator = ValueAnimator.ofInt(startX, rtlEndX)
                valueAnimator.addUpdateListener { animation ->
                    updateAnimatedX(
                        animation
                    )
                }
                // Alpha runs from 0 to 255 alongside the slide.
                valueAnimator2 = ValueAnimator.ofInt(0, 255)
                valueAnimator2.addUpdateListener { animation ->
                    updateAlpha(
                        animation
                    )
                }
            } else {
                // LTR starts with half the bubble off the left edge and slides right.
                startX = -(labelWidth / 2)
                endX = segmentEnds[rangeCount-1] - labelWidth
                var ltrEndX = (currentValue.toInt()) - labelWidth / 2

                if(ltrEndX < 0) {
                    ltrEndX = 0
                } else if(ltrEndX > endX) {
                    ltrEndX = endX
                }

                valueAnimator = ValueAnimator.ofInt(startX, ltrEndX)
                valueAnimator.addUpdateListener { animation ->
                    updateAnimatedX(
                        animation
                    )
                }
                valueAnimator2 = ValueAnimator.ofInt(0, 255)
                valueAnimator2.addUpdateListener { animation ->
                    updateAlpha(
                        animation
                    )
                }
            }

            // Both animators share the set's interpolator and 1500 ms duration, so the slide and
            // the fade finish together.
            this.animationSet = AnimatorSet()
            animationSet!!.playTogether(valueAnimator, valueAnimator2)
            animationSet!!.interpolator = InterpolatorProvider.getInstance().getDefaultInterpolator()
            animationSet!!.duration = 1500L
            animationSet!!.start()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
