/*
 * Draws a short-term forecast as a row of time columns, each with a date label, a time, a weather
 * icon and a value dot joined into a line. Depending on graphType it adds
 * difference-from-yesterday labels, precipitation probabilities with rain boxes (type 0) or a
 * second wind-gust line (type 1). setForecastData must run first. It measures labels, fixes column
 * widths, viewWidth and viewHeight, places the dots through computePoints, builds the paths, icon
 * bitmaps and rain spans, then sets the layout width and invalidates. onMeasure reports the stored
 * sizes, and onDraw only reads the precomputed arrays, returning early while xPositions or
 * yPositions is still null. In RTL the columns run from the right, mirrored from viewWidth.
 */
package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout

import com.lantatix.fineadscreensdk.R
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.data.PrecipitationSpan
import com.valdavia.weatherlibrary.data.ShortForecastGraphData

import java.util.Calendar
import java.util.Locale
import kotlin.math.abs

/**
 * 단기예보 그래프를 그려주는 View
 */
class WeatherShortForecastGraphView : BaseWeatherView {

    /**
     * Only the two-argument constructor exists, the form that layout inflation calls; all sizes,
     * colors and paints are then set up in init.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The forecast columns in display order. They are assigned in setForecastData before
     * computePoints runs, and onDraw reaches them only after the position arrays stop being null.
     */
    private lateinit var graphData: ArrayList<ShortForecastGraphData>

    /**
     * Paints are built once in init and shared by every column. onDraw changes the colors of
     * timeTextPaint, valueTextPaint, diffTextPaint and precipTextPaint, and the typeface of
     * precipTextPaint, per column, so a color carries over to the next column unless it is set
     * again.
     */
    private val dotPaint: Paint
    private val dateTextPaint: TextPaint
    private val timeTextPaint: TextPaint
    private val bitmapPaint: Paint

    private val linePaint: Paint
    private val valueTextPaint: TextPaint
    private val diffTextPaint: TextPaint
    private val windTextPaint: TextPaint
    private val rainTextPaint: TextPaint
    /**
     * Pixel sizes set once in init from dp values. dotRadius is half of dotSize, and bigDotRadius,
     * half of 8dp, is used only for the first column's dot.
     */
    private var bigDotRadius: Int = 0
    private var dotSize: Int = 0
    private var dotRadius: Int = 0
    private var labelGap: Int = 0
    private var dateTopMargin: Int = 0
    private var timeGap: Int = 0
    private var timeOffset: Int = 0
    private var columnPadding: Int = 0
    private var iconGap: Int = 0
    private var sunIconSize: Int = 0

    /**
     * Rebuilt by every setForecastData call. xPositions holds each column's center x and
     * yPositions the dot y for data.value; both are indexed like graphData.
     */
    private var linePath: Path? = null
    private var xPositions: IntArray? = null
    private var yPositions: IntArray? = null
    /**
     * Scratch rectangle filled by getTextBounds before each use; its contents only mean something
     * right after that call.
     */
    private val textBounds = Rect()
    /**
     * One label per graphData entry at the same index. It is the value with its unit, or the plain
     * number in graphType 1. Sun columns get the sunrise or sunset text in a Korean locale and an
     * empty string otherwise.
     */
    private val labels = ArrayList<String>()
    /**
     * One scaled icon per column. A slot stays null where the resource could not be decoded, and
     * onDraw skips null slots and indexes past the array size.
     */
    private var iconBitmaps: Array<Bitmap?>? = null
    private var hasPrecipitationData = false

    /**
     * Fixed dp sizes for the lower rows. strokeWidth also insets each rain box at both ends and
     * sets its corner radius to twice its value.
     */
    private var sectionPadding = 0
    private var precipGap = 0
    private var gustBoxHeight = 0
    private var strokeWidth = 0
    private var gustBoxTop = 0

    private val precipTextPaint: TextPaint
    private val gustBoxTextPaint: TextPaint
    private val gustBoxPaint: Paint
    private val iconTintPaint: Paint

    /**
     * Start margin before the yesterday title: 12dp for Korean, Japanese, Chinese, French, Spanish
     * and Arabic language codes, 10dp otherwise.
     */
    private var sideMargin = 0

    private val labelBounds = Rect()
    /**
     * Starts at 50dp, and setForecastData raises it with maxOf to the widest time label. It is
     * never lowered, so repeated calls keep the largest width seen. columnWidth is this value plus
     * columnPadding.
     */
    private var maxLabelWidth: Int = 0
    private var columnWidth: Int = 0
    /**
     * viewWidth and viewHeight come from setForecastData and are reported by onMeasure. The
     * yesterday row is drawn at graphTop + sectionPadding, and the gust band is offset from
     * graphTop as well.
     */
    private var viewWidth: Int = 0
    private var graphTop: Int = 0
    private var viewHeight: Int = 0
    private var iconSize: Int = 0

    /**
     * Rain spans in pixel x, built by setForecastData and null when it was called without
     * precipitation data. In RTL a span runs from a larger startX to a smaller endX.
     */
    private var precipBoxes: ArrayList<PrecipitationSpan>? = null

    private var lineStrokeWidth: Int = 0
    private var dayTextColor: Int = 0
    private var weekTextColor: Int = 0
    private var coldColor: Int = 0
    private var hotColor: Int = 0
    private var sameColor: Int = 0

    /**
     * windGradeColor1–3 color the graphType 1 labels by data.windGrade 1–3. gustColor1–6 color the
     * gust labels by data.windGustGrade 1–6 and reuse the same color keys.
     */
    private var windGradeColor1: Int = 0
    private var windGradeColor2: Int = 0
    private var windGradeColor3: Int = 0

    private var gustColor1: Int = 0
    private var gustColor2: Int = 0
    private var gustColor3: Int = 0
    private var gustColor4: Int = 0
    private var gustColor5: Int = 0
    private var gustColor6: Int = 0

    private var rainOffColor: Int = 0
    private var rainOnColor: Int = 0

    /**
     * Half-width bases for computePoints. sunLabelWidth applies to sun columns only when it
     * exceeds columnWidth. nowLabelWidth is the measured now text, raised to at least iconSize.
     */
    private var sunLabelWidth: Int = 0
    private var nowLabelWidth: Int = 0
    /**
     * x where the first column begins, mirrored to viewWidth - contentStartX in RTL. It equals
     * sideMargin plus the yesterday title width, plus 10dp for the same language list as
     * sideMargin.
     */
    private var contentStartX: Int = 0
    /**
     * 0 adds the precipitation row, 1 adds the gust graph and wind-grade colors, and 2 widens the
     * value padding; other values get none of these extras.
     */
    private var graphType: Int = 0
    private val rainIcon: Bitmap
    /**
     * Unit of the last non-sun column processed, defaulting to ％ when data.unit is null. onDraw
     * appends it to every graphType 0 difference label.
     */
    private var unitText: String? = null

    // yesterday
    private lateinit var yesterdayLayout: StaticLayout
    /**
     * One entry per graphData item, clamped to at least -100. onDraw draws no difference label for
     * -100.
     */
    private var yesterdayValues: ArrayList<Int>? = null
    private var showYesterdayDiff: Boolean = false

    // gust
    private var gustYPositions: IntArray? = null
    /**
     * Gust label per column; it is empty for sun columns and where windGust is -100 or below.
     */
    private val gustLabels = ArrayList<String>()
    private val gustLinePaint: Paint
    private val tempBounds = Rect()
    private val gustBounds = Rect()
    private var gustLinePath: Path? = null

    /**
     * Written during onDraw with the x of the column just before a column whose dateType is 1, 2
     * or 3 respectively. They stay 0 until such a column has been drawn.
     */
    var mTimeLineWidth1 = 0
    var mTimeLineWidth2 = 0
    var mTimeLineWidth3 = 0

    /**
     * Set by hideTimeLineDate. When one is false, the dateType 1 or 2 label draws as a blank;
     * dateType 3 labels have no such switch.
     */
    private var showTomorrow = true
    private var showDayAfterTomorrow = true

    init {
        // Fixed sizes converted to pixels once and summed by the layout math later. For example,
        // the time baseline is dateTopMargin + timeGap + timeOffset = 39dp.
        bigDotRadius = weatherUtil.convertDpToPx(context, 8.0f) / 2
        dotSize = weatherUtil.convertDpToPx(context, 5.0f)
        dotRadius = dotSize / 2
        labelGap = weatherUtil.convertDpToPx(context, 8.0f)
        dateTopMargin = weatherUtil.convertDpToPx(context, 13.0f)
        timeGap = weatherUtil.convertDpToPx(context, 10.0f)
        timeOffset = weatherUtil.convertDpToPx(context, 16.0f)
        columnPadding = weatherUtil.convertDpToPx(context, 14.0f)
        iconGap = weatherUtil.convertDpToPx(context, 13.0f)
        sunIconSize = weatherUtil.convertDpToPx(context, 34.0f)
        maxLabelWidth = weatherUtil.convertDpToPx(context, 50.0f)
        sectionPadding = weatherUtil.convertDpToPx(context, 14.0f)
        precipGap = weatherUtil.convertDpToPx(context, 16.0f)
        gustBoxHeight = weatherUtil.convertDpToPx(context, 18.0f)
        strokeWidth = weatherUtil.convertDpToPx(context, 1.0f)
        gustBoxTop = weatherUtil.convertDpToPx(context, 10.0f)


        val deviceLanguageCode = CommonUtil.getLanguageCode()
        // Locale.SIMPLIFIED_CHINESE and Locale.TRADITIONAL_CHINESE have the same language code as
        // Locale.CHINESE, and Locale.FRANCE gives fr, so this list matches six distinct codes.
        sideMargin = if (deviceLanguageCode == Locale.KOREAN.language || deviceLanguageCode == Locale.JAPANESE.language
            || deviceLanguageCode == Locale.CHINESE.language || deviceLanguageCode == Locale.SIMPLIFIED_CHINESE.language
            || deviceLanguageCode == Locale.TRADITIONAL_CHINESE.language || deviceLanguageCode == Locale.FRANCE.language
            || deviceLanguageCode == "es" || deviceLanguageCode == "ar"
        ) weatherUtil.convertDpToPx(context, 12.0f) else weatherUtil.convertDpToPx(context, 10.0f)

        lineStrokeWidth = weatherUtil.convertDpToPx(context, 0.5f)
        dayTextColor = modeColorUtil.getModeColor("weatherlib_week_day_text")
        weekTextColor = modeColorUtil.getModeColor("weatherlib_week_text")

        // This tap-on color is shared by the date labels and the rain-box text.
        val hourFocusedColor: Int = modeColorUtil.getModeColor("weatherlib_tap_on_text")
        coldColor = modeColorUtil.getModeColor("weatherlib_compare_cold")
        hotColor = modeColorUtil.getModeColor("weatherlib_compare_hot")
        sameColor = modeColorUtil.getModeColor("weatherlib_compare_same")

        windGradeColor1 = modeColorUtil.getModeColor("weatherlib_aqi_02")
        windGradeColor2 = modeColorUtil.getModeColor("weatherlib_aqi_03")
        windGradeColor3 = modeColorUtil.getModeColor("weatherlib_aqi_04")

        gustColor1 = modeColorUtil.getModeColor("weatherlib_aqi_01")
        gustColor2 = modeColorUtil.getModeColor("weatherlib_aqi_02")
        gustColor3 = modeColorUtil.getModeColor("weatherlib_aqi_03")
        gustColor4 = modeColorUtil.getModeColor("weatherlib_aqi_04")
        gustColor5 = modeColorUtil.getModeColor("weatherlib_aqi_05")
        gustColor6 = modeColorUtil.getModeColor("weatherlib_aqi_06")

        rainOffColor = modeColorUtil.getModeColor("weatherlib_week_rain_off")
        rainOnColor = modeColorUtil.getModeColor("weatherlib_week_rain_on")

        // Not antialiased. The same color key tints the rain icon through iconTintPaint.
        dotPaint = Paint().apply {
            color = modeColorUtil.getModeColor("weatherlib_tp_dot")
        }

        dateTextPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 11.0f).toFloat()
            color = hourFocusedColor
        }

        timeTextPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 13.0f).toFloat()
        }

        bitmapPaint = Paint()

        linePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = modeColorUtil.getModeColor("weatherlib_tp_line")
            strokeWidth = weatherUtil.convertDpToPx(context, 1.0f).toFloat()
        }

        valueTextPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 17.0f).toFloat()
            color = weekTextColor
        }

        diffTextPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 13.0f).toFloat()
            color = Color.WHITE
        }

        windTextPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 14.0f).toFloat()
            color = dayTextColor
        }
        rainTextPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 13.0f).toFloat()
            color = rainOffColor
        }

        precipTextPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 13.0f).toFloat()
        }

        gustBoxTextPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 12.0f).toFloat()
            color = hourFocusedColor
        }

        gustBoxPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = modeColorUtil.getModeColor("weatherlib_rain_box")
        }

        // typeface comes from the base view. If an assignment throws, the failure is only logged,
        // and the paints not yet reached keep their default typeface.
        try {
            dateTextPaint.typeface = Typeface.create(typeface, Typeface.BOLD)
            timeTextPaint.typeface = typeface
            valueTextPaint.typeface = typeface
            diffTextPaint.typeface = typeface
            windTextPaint.typeface = typeface
            rainTextPaint.typeface = typeface
            precipTextPaint.typeface = typeface
            gustBoxTextPaint.typeface = typeface
        } catch (ex: Exception) {
            LogUtil.printStackTrace(ex)
        }

        // SRC_IN keeps the icon's alpha and replaces its colors with the dot color, so the rain
        // icon draws as a one-color silhouette.
        iconTintPaint = Paint().apply {
            colorFilter = PorterDuffColorFilter(modeColorUtil.getModeColor("weatherlib_tp_dot"), PorterDuff.Mode.SRC_IN)
        }
        // Decoded and scaled with filtering once per view. Its height also counts toward
        // viewHeight in graphType 0.
        rainIcon = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(resources, R.drawable.weatherlib_weather_detail_rain_high),
            weatherUtil.convertDpToPx(context, 20.0f),
            weatherUtil.convertDpToPx(context, 20.0f),
            true
        )

        // Left at the default stroke width of 0, which Android draws as a one-pixel hairline, for
        // the separator above the gust graph.
        gustLinePaint = Paint().apply {
            style = Paint.Style.STROKE
            color = modeColorUtil.getModeColor("weatherlib_line_box")
        }
    }

    /**
     * Maps each graphData entry to an x (row 0) and a y (row 1). The scale comes from the min and
     * max of points, which must be non-empty because max and min throw on an empty list. The
     * plotted value, though, is read from each entry (windGust when isGust, else value), so sun
     * entries are placed too. Example, graphType 0 at density 1 with points 10..20: range 30,
     * shift 4, scale 67/30. Value 20 gives 70 - 16×2.23 = 34, plus 94 = 128; value 10 gives 150.
     * Larger values sit higher.
     */
    private fun computePoints(points: List<Int>, isGust: Boolean): Array<IntArray> {
        val positions = Array(2) { IntArray(graphData.size) }

        // Gust plots use a 64dp band offset from graphTop; value plots use a 72dp band at a fixed
        // 94dp from the top.
        val graphAreaHeight = if (isGust) weatherUtil.convertDpToPx(context, 64.0f) else weatherUtil.convertDpToPx(context, 72.0f)
        val dateMarginTop =
            if (isGust) {
                graphTop + sectionPadding + (graphAreaHeight / 2) + weatherUtil.convertDpToPx(context, 16.0f)
            } else {
                weatherUtil.convertDpToPx(context, 94.0f)
            }

        val maxValue = points.max()
        val minValue = points.min()

        var range = maxValue - minValue

        // Values are measured from 6 below the minimum (10 in graphType 2), and range grows by 20
        // (35 in graphType 2), so the maximum reaches only part of the band height. Other
        // graphType values add nothing to range.
        var shift = minValue - 6

        if (graphType == 0 || graphType == 1) {
            range += 20
        }
        else if (graphType == 2) {
            shift = minValue - 10
            range += 35
        }

        // dotSize is taken off the band so dots at either end of the scale stay inside it.
        val heightScale = (graphAreaHeight - dotSize).toFloat() / range.toFloat()

        // currentEdge is the running boundary where the next column starts. It advances in reading
        // direction through edgeDirection. The RTL start reads viewWidth, so setForecastData must
        // finish viewWidth before calling this method.
        val centerX = columnWidth / 2
        // LTR에서는 contentStartX에서 시작, RTL에서는 viewWidth - contentStartX에서 시작
        var currentEdge = if (weatherUtil.isRtl()) viewWidth - contentStartX else contentStartX

        graphData.forEachIndexed { index, data ->
            val isSun = data.type == SUN_RISE_TYPE || data.type == SUN_SET_TYPE
            // currentWidth is the part of the column before its center. A now column uses
            // nowLabelWidth/2 before its center but centerX after it. Example LTR with
            // contentStartX 100, columnWidth 64 and nowLabelWidth 36: the now column sits at x 118
            // with its edge at 150, and the next column at 182 with its edge at 214. The now
            // column's width of 50 equals 64 - (64 - 36)/2, the amount setForecastData takes off
            // viewWidth.
            val currentWidth =
                if (sunLabelWidth > columnWidth && isSun) {
                    sunLabelWidth / 2.0f
                } else if (data.type == WEATHER_INFO_NOW_TERM) {
                    nowLabelWidth / 2.0f
                } else {
                    centerX.toFloat()
                }

            val currentX = (if (weatherUtil.isRtl()) (currentEdge - currentWidth) else (currentEdge + currentWidth)).toInt()
            positions[0][index] = currentX

            val value = if (isGust) data.windGust else data.value
            // Subtracting dotRadius keeps the lowest dot inside the band. The float result is
            // truncated to whole pixels, and larger values give smaller y.
            val y = ((graphAreaHeight - dotRadius) - (((value.toFloat() / 1) - shift) * heightScale)).toInt() + dateMarginTop
            positions[1][index] = y

            currentEdge = if (data.type == WEATHER_INFO_NOW_TERM) {
                edgeDirection(currentX, centerX.toFloat())
            } else {
                edgeDirection(currentX, currentWidth)
            }
        }

        return positions
    }

    /**
     * Builds a centered StaticLayout for a title that may contain newlines. The line with the most
     * characters is measured at 11sp, and the paint shrinks by 1.5sp until that line is narrower
     * than 40dp. The width is the text plus 6dp, or 22dp when the text is under 20dp, capped at
     * 40dp. At density 1, 30px gives 36, 15px gives 22, and 37px gives 43, capped to 40. Wider
     * lines wrap.
     */
    private fun createTextLayout(text: String): StaticLayout {
        val splitText = text.split("\n")

        //한줄 줄거리 중 긴놈의 텍스트 길이를 기준
        var maxLengthStr = ""
        // The line is chosen by character count, not measured width; on equal counts the first
        // line wins because the comparison is strict.
        var maxLength = 0
        for (str in splitText) {
            if(maxLength < str.length) {
                maxLengthStr = str
                maxLength = str.length
            }
        }

        val bound = Rect()
        // A new paint per call keeps the shrinking loop below from changing the view's shared
        // paints.
        val textPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 11.0f).toFloat()
            color = modeColorUtil.getModeColor("weatherlib_tap_off_text")
            typeface = this@WeatherShortForecastGraphView.typeface
        }

        textPaint.getTextBounds(maxLengthStr, 0, maxLengthStr.length, bound)
        var textWidth = bound.width()
        val minBoxSize = weatherUtil.convertDpToPx(context,20.0f)
        var maxBoxSize = weatherUtil.convertDpToPx(context,40.0f)

        // 최대 폭에 들어올 때까지 글자 크기를 줄임
        while (maxBoxSize <= textWidth) {
            textPaint.textSize -= weatherUtil.convertSpToPx(context, 1.5f)
            textPaint.getTextBounds(maxLengthStr, 0, maxLengthStr.length, bound)
            textWidth = bound.width()
        }

        val textBoxSize =  if (minBoxSize > textWidth) {
            //최소 값
            minBoxSize + weatherUtil.convertDpToPx(context, 2.0f)
        } else {
            textWidth + weatherUtil.convertDpToPx(context, 6.0f)
        }

        val width: Int = if(textBoxSize > maxBoxSize) maxBoxSize else textBoxSize

        val staticLayout: StaticLayout = StaticLayout.Builder
            .obtain(text, 0, text.length, textPaint, width)
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .build()

        return staticLayout
    }

    /**
     * Moves a coordinate by width in reading direction and truncates the float sum to an int.
     * computePoints uses it to step past the second half of a column.
     */
    private fun edgeDirection(currentEdge: Int, width: Float): Int {
        // LTR: 오른쪽으로 (+=), RTL: 왼쪽으로 (-=)
        return if (weatherUtil.isRtl()) {
            (currentEdge - width).toInt()
        } else {
            (currentEdge + width).toInt()
        }
    }

    /**
     * Returns the x where the now text would start if centered on the first column: xPositions[0]
     * minus half the text's measured width. It returns 0 before setForecastData has filled
     * xPositions, and it overwrites the shared textBounds.
     */
    fun getYesterdayTextWidth(): Int {
        val nowText = context.getString(R.string.weatherlib_now)
        timeTextPaint.getTextBounds(nowText, 0, nowText.length, textBounds)
        var currentX = 0
        xPositions?.let {
            currentX = it[0] - (textBounds.width() / 2)
        }
        return currentX
    }

    /**
     * 0 shows both labels, 1 blanks the tomorrow label and 2 blanks the day-after-tomorrow label.
     * Any other value keeps the current flags but still triggers a redraw.
     */
    fun hideTimeLineDate(dateType: Int) {
        when (dateType) {
            0 -> {
                showTomorrow = true
                showDayAfterTomorrow = true
            }
            1 -> {
                showTomorrow = false
                showDayAfterTomorrow = true
            }
            2 -> {
                showTomorrow = true
                showDayAfterTomorrow = false
            }
        }
        invalidate()
    }

    /**
     * Draws the precomputed paths first so that dots and labels land on top. Each column is then
     * drawn inside its own try block, so an exception skips only the rest of that column. Row-wide
     * items (yesterday title, rain icon, rain boxes, gust separator and gust title) are drawn once
     * per frame, guarded by local flags that start false on every onDraw.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        linePath?.let {
            canvas.drawPath(it, linePaint)
        }

        // setForecastData sets gustLinePath to null for graphType 0 and 2, and this check also
        // keeps the path from drawing for any other type.
        if (graphType == 1) {
             gustLinePath?.let {
                 canvas.drawPath(it, linePaint)
             }
        }

        // Local copies let the null check smart-cast the mutable fields for the loop below.
        val xPositions = xPositions
        val yPositions = yPositions

        if (xPositions == null || yPositions == null) return

        val dateMarginTop = dateTopMargin
        var isYesterday = false
        var isPrecip = false
        var isGust = false

        graphData.forEachIndexed { index, data ->
            try {
                val isSun = data.type == SUN_RISE_TYPE || data.type == SUN_SET_TYPE
                val currentX = xPositions[index]

                // 날짜 표시
                val dateText = when (data.dateType) {
                    // When dateStr is empty, the tomorrow string is used in every locale. A short
                    // weekday from the device clock, in parentheses, is appended only in Korean.
                    1 -> {
                        val tomorrowText = if (showTomorrow) {
                            if (TextUtils.isEmpty(data.dateStr)) {
                                val lang = Locale.getDefault().language
                                var dayOfWeekStr = ""
                                if (Locale.KOREAN.language.equals(lang, true)) {
                                    val cal = Calendar.getInstance()
                                    cal.add(Calendar.DATE, 1)
                                    dayOfWeekStr = "(" + cal.getDisplayName(
                                        Calendar.DAY_OF_WEEK,
                                        Calendar.SHORT,
                                        Locale.getDefault()
                                    ) + ")"
                                }
                                context.getString(R.string.weatherlib_tomorrow) + dayOfWeekStr
                            } else {
                                data.dateStr ?: " "
                            }
                        } else {
                            " "
                        }
                        // Reads the previous column, so a dateType 1 entry at index 0 throws, and
                        // the outer catch skips the rest of that column. The value is written even
                        // while the label is hidden.
                        mTimeLineWidth1 = xPositions[index - 1]
                        tomorrowText
                    }
                    2 -> {
                        val dayAfterTomorrowText = if (showDayAfterTomorrow) {
                            // Unlike dateType 1, the fallback string is used only when dateStr is
                            // empty and the locale is Korean. Otherwise dateStr is drawn as is, or
                            // a blank when it is null.
                            if (TextUtils.isEmpty(data.dateStr) && Locale.KOREAN.language.equals(Locale.getDefault().language, true)) {
                                val cal = Calendar.getInstance()
                                cal.add(Calendar.DATE, 2)
                                val dayOfWeekStr = "(" + cal.getDisplayName(
                                    Calendar.DAY_OF_WEEK,
                                    Calendar.SHORT,
                                    Locale.getDefault()
                                ) + ")"
                                context.getString(R.string.weatherlib_day_after_tomorrow) + dayOfWeekStr
                            } else {
                                data.dateStr ?: " "
                            }
                        } else {
                            " "
                        }
                        mTimeLineWidth2 = xPositions[index - 1]
                        dayAfterTomorrowText
                    }
                    3 -> {
                        // dateType 3 has no hide flag and uses the same Korean-only fallback as
                        // dateType 2.
                        val threeDaysText = if (TextUtils.isEmpty(data.dateStr) && Locale.KOREAN.language.equals(Locale.getDefault().language, true)) {
                            val cal = Calendar.getInstance()
                            cal.add(Calendar.DATE, 3)
                            val dayOfWeekStr = "(" + cal.getDisplayName(
                                Calendar.DAY_OF_WEEK,
                                Calendar.SHORT,
                                Locale.getDefault()
                            ) + ")"
                            context.getString(R.string.weatherlib_three_days_from_today) + dayOfWeekStr
                        } else {
                            data.dateStr ?: " "
                        }
                        mTimeLineWidth3 = xPositions[index - 1]
                        threeDaysText
                    }
                    else -> {
                        " "
                    }
                }

                // The date wraps within columnWidth, is centered on currentX and is drawn from y
                // 0. It is built anew every frame, the per-frame allocation that the
                // DrawAllocation lint flags and the annotation silences.
                val dateStaticLayout = StaticLayout.Builder.obtain(dateText, 0, dateText.length, dateTextPaint, columnWidth)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build()
                val dateY = dateMarginTop
                canvas.save()
                canvas.translate(currentX - (dateStaticLayout.width / 2.0f), 0f)
                dateStaticLayout.draw(canvas)
                canvas.restore()

                // Now, ultra-short and short-term columns get weekTextColor; sun and any other
                // column types use dayTextColor.
                val isFocusedHour = data.type == WEATHER_INFO_NOW_TERM || data.type == WEATHER_INFO_ULTRA_SHORT_TERM || data.type == WEATHER_INFO_SHORT_TERM
                timeTextPaint.color = if (isFocusedHour) weekTextColor else dayTextColor

                // 시간 표시
                val timeText = data.time
                // Measuring first lets the text be centered on currentX at a 39dp baseline.
                val timeY = dateY + timeGap + timeOffset
                if (timeText != null) {
                    timeTextPaint.getTextBounds(timeText, 0, timeText.length, textBounds)
                    canvas.drawText(timeText, currentX - (textBounds.width() / 2.0f), timeY.toFloat(), timeTextPaint)
                }

                // 날씨 아이콘 표시
                val iconY = timeY + iconGap
                if (iconBitmaps != null && iconBitmaps!!.size > index) {
                    val iconBitmap = iconBitmaps!![index]
                    if (iconBitmap != null) {
                        var iconY2 = iconY
                        if (iconBitmap.width < sunIconSize) {
                            iconY2 += (sunIconSize - iconBitmap.width) / 2
                        }
                        canvas.drawBitmap(iconBitmap, currentX - (iconBitmap.width / 2.0f), iconY2.toFloat(), bitmapPaint)
                    }
                }

                // 그래프 점 표시
                if (index == 0) {
                    // The first column gets the larger dot. Sun columns get no dot and are also
                    // skipped by the line path.
                    canvas.drawCircle(currentX.toFloat(), yPositions[index].toFloat(), bigDotRadius.toFloat(), dotPaint)
                } else if (!isSun) {
                    canvas.drawCircle(currentX.toFloat(), yPositions[index].toFloat(), dotRadius.toFloat(), dotPaint)
                }

                // 온도 텍스트
                val tempY = yPositions[index] - (dotRadius / 2) - labelGap
                // The label baseline sits labelGap plus dotRadius/2 above the dot center.
                val labelText = labels[index]
                if (isSun) {
                    windTextPaint.getTextBounds(labelText, 0, labelText.length, tempBounds)
                    canvas.drawText(labelText, currentX - (tempBounds.width() / 2.0f), tempY.toFloat(), windTextPaint)
                } else {
                    valueTextPaint.getTextBounds(labelText, 0, labelText.length, labelBounds)
                    // In graphType 1 the color follows data.windGrade 0–3. Other grades leave the
                    // color valueTextPaint last had, which may be a gust color from the previous
                    // column.
                    if (graphType != 1) {
                        valueTextPaint.color = weekTextColor
                    } else {
                        when (data.windGrade) {
                            0 -> valueTextPaint.color = weekTextColor
                            1 -> valueTextPaint.color = windGradeColor1
                            2 -> valueTextPaint.color = windGradeColor2
                            3 -> valueTextPaint.color = windGradeColor3
                        }
                    }
                    // Only the first column's label is moved to x 0 when centering would push it
                    // past the left edge; no other column, and no right edge, is adjusted.
                    if (index == 0 && currentX - (labelBounds.width() / 2.0f) < 0) {
                        canvas.drawText(labelText, 0.0f, tempY.toFloat(), valueTextPaint)
                    } else {
                        canvas.drawText(labelText, currentX - (labelBounds.width() / 2.0f), tempY.toFloat(), valueTextPaint)
                    }
                }

                // The yesterday title sits on the start side (the right edge in RTL), vertically
                // centered on graphTop + sectionPadding. The flag draws it once per frame, on the
                // first column that gets this far.
                val yesterdayY = graphTop + sectionPadding
                val yesterdayX = if (!weatherUtil.isRtl()) {
                    sideMargin.toFloat()
                } else {
                    viewWidth.toFloat() - sideMargin.toFloat() - yesterdayLayout.width.toFloat()
                }


                if (!isYesterday) {
                    try {
                        canvas.save()
                        canvas.translate(yesterdayX, (yesterdayY - yesterdayLayout.height / 2).toFloat())
                        yesterdayLayout.draw(canvas)
                        canvas.restore()
                        isYesterday = true
                    } catch (ex: Exception) {
                        LogUtil.printStackTrace(ex)
                    }
                }

                // 어제 기온과 비교 화살표 텍스트
                if (showYesterdayDiff && !isSun) {
                    // yesterdayValues has one entry per column, so get(index) stays in range. The
                    // value is treated as a signed difference: the sign picks the arrow and the
                    // magnitude is shown.
                    val yesterdayTemp = yesterdayValues?.get(index)
                    if (yesterdayTemp != null) {
                        var diffColor = sameColor
                        val labelYesterdayText: String? = when {
                            // -100, the floor that setForecastData clamps to, yields null and
                            // draws nothing. Only graphType 0 uses coldColor or hotColor and
                            // appends unitText; other types show a bare number in sameColor. In
                            // RTL the number comes before the arrow. Example, graphType 0 in LTR
                            // with -3: the down arrow, a space, then 3 followed by unitText, drawn
                            // in coldColor.
                            yesterdayTemp > -100 -> {
                                when {
                                    yesterdayTemp == 0 -> {
                                        // Zero shows the localized equal text in Korean and a
                                        // formatted 0 elsewhere, both in sameColor.
                                        if (CommonUtil.isKoreanLocale()) {
                                            context.getString(R.string.weatherlib_detail_short_forecast_yesterday_equal)
                                        } else {
                                            String.format(Locale.getDefault(), "%1\$d", 0)
                                        }
                                    }
                                    yesterdayTemp < 0 -> {
                                        when (graphType) {
                                            0 -> {
                                                diffColor = coldColor
                                                if (weatherUtil.isRtl()) {
                                                    String.format(Locale.getDefault(), "%1\$s %2\$s", "${abs(yesterdayTemp)}${unitText}", "\u2193")
                                                } else {
                                                    String.format(Locale.getDefault(), "%1\$s %2\$s", "\u2193", "${abs(yesterdayTemp)}${unitText}")
                                                }
                                            }

                                            else -> {
                                                if (weatherUtil.isRtl()) {
                                                    String.format(Locale.getDefault(), "%1\$d %2\$s", abs(yesterdayTemp), "\u2193")
                                                } else {
                                                    String.format(Locale.getDefault(), "%1\$s %2\$d", "\u2193", abs(yesterdayTemp))
                                                }
                                            }
                                        }
                                    }
                                    else -> {
                                        when (graphType) {
                                            0 -> {
                                                diffColor = hotColor
                                                if (weatherUtil.isRtl()) {
                                                    String.format(Locale.getDefault(), "%1\$s %2\$s", "${abs(yesterdayTemp)}${unitText}", "\u2191")
                                                } else {
                                                    String.format(Locale.getDefault(), "%1\$s %2\$s", "\u2191", "${abs(yesterdayTemp)}${unitText}")
                                                }
                                            }

                                            else -> {
                                                if (weatherUtil.isRtl()) {
                                                    String.format(Locale.getDefault(), "%1\$d %2\$s", abs(yesterdayTemp), "\u2191")
                                                } else {
                                                    String.format(Locale.getDefault(), "%1\$s %2\$d", "\u2191", abs(yesterdayTemp))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else -> null
                        }
                        if (!labelYesterdayText.isNullOrEmpty()) {
                            diffTextPaint.color = diffColor
                            // Wraps within maxLabelWidth and is centered on currentX, on the same
                            // row as the yesterday title.
                            val diffStaticLayout =
                                StaticLayout.Builder.obtain(labelYesterdayText, 0, labelYesterdayText.length, diffTextPaint, maxLabelWidth)
                                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                    .build()
                            canvas.save()
                            canvas.translate(
                                currentX - (diffStaticLayout.width / 2.0f),
                                (yesterdayY - diffStaticLayout.height / 2.0f).toFloat()
                            )
                            diffStaticLayout.draw(canvas)
                            canvas.restore()
                        }
                    }
                }

                // bottomY is the end of the yesterday row; the precipitation row or the gust
                // section is laid out below it.
                val bottomY = yesterdayY + yesterdayLayout.height

                // 강수 표시
                if (graphType == 0) {
                    // precipY is the rain icon's bottom edge. The probability text baseline sits
                    // half its height above it, and the rain boxes start gustBoxTop below it.
                    val precipY = bottomY + precipGap

                    if (!isPrecip) {
                        try {
                            // Drawn once, centered horizontally under the yesterday title.
                            // isPrecip is set only after the rain boxes below, so the icon and the
                            // boxes share one once-per-frame guard.
                            canvas.drawBitmap(
                                rainIcon,
                                (yesterdayX + yesterdayLayout.width / 2.0f) - (rainIcon.width / 2.0f),
                                precipY.toFloat() - rainIcon.height.toFloat(),
                                iconTintPaint
                            )
                        } catch (ex: Exception) {
                            LogUtil.printStackTrace(ex)
                        }
                    }

                    try {
                        // 강수 확률 표시 - 60% 이상은 굵게
                        val precipProb = data.precipitationProbability
                        // Negative probabilities draw nothing. At 60 or more the text switches to
                        // rainOnColor and bold. Typeface.create derives the new style from the
                        // current typeface, which the previous column may already have changed.
                        if (precipProb >= 0) {
                            if (precipProb < 60) {
                                precipTextPaint.color = rainOffColor
                                precipTextPaint.typeface = Typeface.create(precipTextPaint.typeface, Typeface.NORMAL)
                            } else {
                                precipTextPaint.color = rainOnColor
                                precipTextPaint.typeface = Typeface.create(precipTextPaint.typeface, Typeface.BOLD)
                            }

                            // In RTL a fixed format puts the percent sign first; LTR formats the
                            // localized resource string with the value.
                            val precipText = if (weatherUtil.isRtl()) {
                                String.format(Locale.getDefault(), "％%1\$d", precipProb)
                            } else {
                                context.getString(R.string.weatherlib_percent_unit_text, precipProb)
                            }

                            precipTextPaint.getTextBounds(precipText, 0, precipText.length, labelBounds)
                            canvas.drawText(
                                precipText,
                                currentX - (labelBounds.width() / 2.0f),
                                precipY - (labelBounds.height() / 2.0f),
                                precipTextPaint
                            )
                        }
                    } catch (ex: Exception) {
                        LogUtil.printStackTrace(ex)
                    }

                    if (!isPrecip) {
                        try {
                            // 비 박스 표시
                            if (precipBoxes != null && precipBoxes!!.isNotEmpty()) {
                                // Boxes are gustBoxHeight tall. Each end is moved strokeWidth
                                // toward the middle, with the signs flipped in RTL because those
                                // spans run from a larger startX to a smaller endX. Spans that
                                // share an edge therefore end up 2×strokeWidth apart.
                                val boxTop = precipY + gustBoxTop
                                for (span in precipBoxes!!) {
                                    val rectF: RectF = if (weatherUtil.isRtl()) {
                                        RectF(
                                            (span.startX - strokeWidth).toFloat(),
                                            boxTop.toFloat(),
                                            (span.endX + strokeWidth).toFloat(),
                                            (boxTop + gustBoxHeight).toFloat()
                                        )
                                    } else {
                                        RectF(
                                            (span.startX + strokeWidth).toFloat(),
                                            boxTop.toFloat(),
                                            (span.endX - strokeWidth).toFloat(),
                                            (boxTop + gustBoxHeight).toFloat()
                                        )
                                    }

                                    canvas.drawRoundRect(
                                        rectF,
                                        (strokeWidth * 2).toFloat(),
                                        (strokeWidth * 2).toFloat(),
                                        gustBoxPaint
                                    )
                                    // The text is centered on the span midpoint, which the same
                                    // formula gives in either direction, with its baseline half
                                    // its height above the box bottom.
                                    gustBoxTextPaint.getTextBounds(span.value, 0, span.value.length, gustBounds)
                                    canvas.drawText(
                                        span.value,
                                        (span.startX + (span.endX - span.startX) / 2.0f) - (gustBounds.width() / 2.0f),
                                        boxTop + gustBoxHeight - (gustBounds.height() / 2.0f),
                                        gustBoxTextPaint
                                    )
                                }
                            }
                            isPrecip = true
                        } catch (ex: Exception) {
                            LogUtil.printStackTrace(ex)
                        }
                    }
                }
                // 돌풍 그래프
                else if (graphType == 1) {
                    // When no gust positions exist, the return ends only this column's pass; the
                    // parts above are already drawn.
                    val gustPoints = gustYPositions ?: return@forEachIndexed
                        if (!isGust) {
                            try {
                                // Drawn once per frame: a full-width line starting at bottomY
                                // whose end point is lineStrokeWidth lower, then the gust title
                                // from createTextLayout. The title is centered 46dp below bottomY
                                // at the same x as the yesterday title.
                                val gustY = bottomY + lineStrokeWidth.toFloat()
                                canvas.drawLine(0f, bottomY.toFloat(), viewWidth.toFloat(), gustY, gustLinePaint)
                                val title = context.getString(R.string.weatherlib_detail_short_forecast_gust)
                                val gustLayout = createTextLayout(title)
                                canvas.save()
                                canvas.translate(
                                    yesterdayX,
                                    (bottomY + weatherUtil.convertDpToPx(context, 46.0f)) - (gustLayout.height / 2).toFloat()
                                )
                                gustLayout.draw(canvas)
                                canvas.restore()
                                isGust = true
                            } catch (ex: Exception) {
                                LogUtil.printStackTrace(ex)
                            }
                        }

                        try {
                            // 그래프 점 표시
                            if (index == 0) {
                                // Gust dots follow the same rules as value dots: a large first dot
                                // and none on sun columns.
                                canvas.drawCircle(currentX.toFloat(), gustPoints[index].toFloat(), bigDotRadius.toFloat(), dotPaint)
                            } else if (!isSun) {
                                canvas.drawCircle(currentX.toFloat(), gustPoints[index].toFloat(), dotRadius.toFloat(), dotPaint)
                            }
                        }
                        catch (ex: Exception) {
                            LogUtil.printStackTrace(ex)
                        }

                        val gustLabelText = gustLabels[index]
                        val gustTempY = gustPoints[index] - (dotRadius / 2) - labelGap
                        if (!isSun) {
                            // 돌풍 값 텍스트
                            valueTextPaint.getTextBounds(gustLabelText, 0, gustLabelText.length, labelBounds)
                            // Grades 1–6 map to gustColor1–6; any other grade, including 0, uses
                            // weekTextColor.
                            when (data.windGustGrade) {
                                1 -> valueTextPaint.color = gustColor1
                                2 -> valueTextPaint.color = gustColor2
                                3 -> valueTextPaint.color = gustColor3
                                4 -> valueTextPaint.color = gustColor4
                                5 -> valueTextPaint.color = gustColor5
                                6 -> valueTextPaint.color = gustColor6
                                else -> valueTextPaint.color = weekTextColor
                            }
                            if (index == 0 && currentX - (labelBounds.width() / 2.0f) < 0) {
                                canvas.drawText(gustLabelText, 0.0f, gustTempY.toFloat(), valueTextPaint)
                            } else {
                                canvas.drawText(
                                    gustLabelText,
                                    currentX - (labelBounds.width() / 2.0f),
                                    gustTempY.toFloat(),
                                    valueTextPaint
                                )
                            }
                        }
                }
            } catch (ex: Exception) {
                LogUtil.printStackTrace(ex)
            }
        }
    }

    /**
     * Ignores both measure specs and reports the sizes from setForecastData, adding 24dp when
     * difference labels are shown. Both sizes are 0 before the first setForecastData call.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.setMeasuredDimension(viewWidth, if (showYesterdayDiff) viewHeight + weatherUtil.convertDpToPx(context, 24.0f) else viewHeight)
    }

    // 시간대별 날씨 데이터 설정
    fun setForecastData(
        data: ArrayList<ShortForecastGraphData>,
        graphType: Int,
        hasPrecipitationData: Boolean,
        showYesterdayDiff: Boolean,
    ) {
        // Replaces all the state that drawing depends on, and the order matters. The yesterday
        // title and language padding set contentStartX, the measured labels set columnWidth, and
        // the column loop totals viewWidth. Only then does computePoints place the columns, since
        // RTL placement starts from viewWidth. Paths, icons and rain spans follow. Finally the
        // width goes onto the existing FrameLayout.LayoutParams, which the view must already have,
        // and assigning layoutParams requests a new layout.
        this.graphData = data
        this.graphType = graphType
        this.hasPrecipitationData = hasPrecipitationData
        this.showYesterdayDiff = showYesterdayDiff

        val labelValues = ArrayList<Int>()
        val labelGustValues = ArrayList<Int>()
        yesterdayValues = ArrayList<Int>()
        val sunriseLabel = context.getString(R.string.weatherlib_detail_short_forecast_sunrise)
        val sunsetLabel = context.getString(R.string.weatherlib_detail_short_forecast_sunset)

        // The same 72dp band computePoints uses for values; here it only adds to the height
        // reserved above graphTop.
        var graphAreaHeight = weatherUtil.convertDpToPx(context, 72.0f)
        contentStartX = sideMargin

        val yesterdayText = context.getString(R.string.weatherlib_detail_short_forecast_yesterday)
        yesterdayLayout = createTextLayout(yesterdayText)

        // The extra 10dp uses the same language list as sideMargin.
        contentStartX += yesterdayLayout.width + run {
            val languageCode = CommonUtil.getLanguageCode()
            if ((languageCode == Locale.KOREAN.language || languageCode == Locale.JAPANESE.language
                        || languageCode == Locale.CHINESE.language || languageCode == Locale.SIMPLIFIED_CHINESE.language
                        || languageCode == Locale.TRADITIONAL_CHINESE.language || languageCode == Locale.FRANCE.language
                        || languageCode == "es" || languageCode == "ar")
            ) weatherUtil.convertDpToPx(context, 10.0f) else 0
        }

        // sunLabelWidth ends up equal to columnPadding, which is always less than columnWidth. Sun
        // columns therefore take a full columnWidth here and in computePoints.
        sunLabelWidth = 0
        data.forEach { data ->
            if (data.type == WEATHER_INFO_NOW_TERM || data.type == WEATHER_INFO_SHORT_TERM || data.type == WEATHER_INFO_ULTRA_SHORT_TERM) {
                // Only the time texts of forecast and sun columns can widen the shared column
                // width.
                timeTextPaint.getTextBounds(data.time, 0, data.time?.length ?: 0, textBounds)
                maxLabelWidth = maxOf(maxLabelWidth, textBounds.width())
            } else if (data.type == SUN_RISE_TYPE || data.type == SUN_SET_TYPE) {
                windTextPaint.getTextBounds(data.time, 0, data.time?.length ?: 0, tempBounds)
                maxLabelWidth = maxOf(maxLabelWidth, tempBounds.width())
            }
        }
        columnWidth = maxLabelWidth + columnPadding
        sunLabelWidth += columnPadding
        val centerX = columnWidth / 2

        viewWidth = contentStartX
        labels.clear()
        gustLabels.clear()
        // Each column adds its width to viewWidth: columnWidth for ordinary columns, and the
        // larger of sunLabelWidth and columnWidth for sun columns. Sun columns add nothing to
        // labelValues or labelGustValues, so those lists set the scale but can be shorter than
        // graphData.
        data.forEach { data ->
            if (data.type == SUN_RISE_TYPE) {
                labels.add(if (CommonUtil.isKoreanLocale()) sunriseLabel else "")
                gustLabels.add("")
                viewWidth += maxOf(sunLabelWidth, columnWidth)
            } else if (data.type == SUN_SET_TYPE) {
                labels.add(if (CommonUtil.isKoreanLocale()) sunsetLabel else "")
                gustLabels.add("")
                viewWidth += maxOf(sunLabelWidth, columnWidth)
            } else {
                val value = data.value
                // The last non-sun column's unit wins and is later used for every difference
                // label.
                unitText = data.unit ?: "％"
                val labelText = if (this.graphType == 1) value.toString() else if (weatherUtil.isRtl()) String.format(
                    Locale.getDefault(),
                    "%1\$s%2\$d",
                    unitText,
                    value
                ) else String.format(Locale.getDefault(), "%1\$d%2\$s", value, unitText)
                labels.add(labelText)
                labelValues.add(data.value)

                viewWidth += columnWidth

                // -100 or below means no gust: the column gets an empty gust label and is left out
                // of the gust scale.
                if (data.windGust > -100) {
                    labelGustValues.add(data.windGust)
                    gustLabels.add(data.windGust.toString())
                } else {
                    gustLabels.add("")
                }
            }

            // Clamping makes -100 the single no-value marker that onDraw checks for.
            val yesterdayTemp = data.yesterdayValue.coerceAtLeast(-100)
            yesterdayValues?.add(yesterdayTemp)

        }

        iconSize = sunIconSize

        val pointCount = graphData.size

        // Height above the graph rows. At density 1 it is dateTopMargin 13 + (10 + 34 + 13) + (72
        // + title height) + 14, that is 156 plus the yesterday title height.
        val timeLabelSpace = timeGap + sunIconSize + iconGap
        val yesterdayLabelSpace = graphAreaHeight + yesterdayLayout.height

        graphTop = dateTopMargin + timeLabelSpace + yesterdayLabelSpace + sectionPadding

        val basicPlusSectionHeight = graphTop + sectionPadding
        viewHeight = basicPlusSectionHeight

        when (this.graphType) {
            //단기예보
            0 -> {
                // graphType 0 adds 2dp, precipGap and the rain icon height, 38 at density 1. A box
                // row of gustBoxHeight + strokeWidth is added only when there is precipitation
                // data.
                viewHeight = basicPlusSectionHeight + weatherUtil.convertDpToPx(context, 2.0f) + precipGap + rainIcon.height
                if (hasPrecipitationData) {
                    viewHeight += gustBoxHeight + strokeWidth
                }

                // iconSize sizes the weather icons and the minimum now-column width: 36dp here,
                // 20dp for gusts, 30dp for graphType 2, and sunIconSize for any other type.
                iconSize = weatherUtil.convertDpToPx(context,36.0f)
                gustLinePath = null
            }
            //돌풍
            1 -> {
                // The 86dp gust section is added only when the first column has a gust value; the
                // same check gates the gust points below.
                if (graphData[0].windGust > -100) {
                    viewHeight = basicPlusSectionHeight + weatherUtil.convertDpToPx(context,86.0f) + lineStrokeWidth
                }
                iconSize = weatherUtil.convertDpToPx(context,20.0f)
                gustLinePath = Path()
            }
            //기온
            2 -> {
                iconSize = weatherUtil.convertDpToPx(context,30.0f)
                gustLinePath = null
            }
        }

        val nowText = context.getString(R.string.weatherlib_now)
        timeTextPaint.getTextBounds(nowText, 0, nowText.length, textBounds)
        nowLabelWidth = textBounds.width()
        nowLabelWidth = nowLabelWidth.coerceAtLeast(iconSize)
        // The now column is narrower than a full column by (columnWidth - nowLabelWidth)/2,
        // matching how computePoints steps past it. A now label wider than columnWidth makes this
        // line add width instead.
        viewWidth -= (columnWidth - nowLabelWidth) / 2
        // A fresh array on each call; slots stay null until their icons are decoded below.
        iconBitmaps = arrayOfNulls(pointCount)

        // 선 경로 준비
        linePath = Path()

        // 점 좌표 계산
        computePoints(labelValues, false).apply {
            // Once these arrays are assigned, onDraw's null check passes and drawing begins.
            val points = this
            xPositions = points[0]
            yPositions = points[1]

            // 값 선 그리기, 패스 생성
            graphData.forEachIndexed { index, data ->
                val x = points[0][index]
                val y = points[1][index]

                // 선 연결
                if (index == 0) {
                    // The path starts at the first column and skips sun columns, so the line runs
                    // straight across them.
                    linePath?.moveTo(x.toFloat(), y.toFloat())
                } else if (data.type != SUN_RISE_TYPE && data.type != SUN_SET_TYPE) {
                    linePath?.lineTo(x.toFloat(), y.toFloat())
                }

                try {
                    // A resource that cannot be decoded returns null and leaves the slot empty.
                    // Exceptions and OutOfMemoryError are logged, so one failing icon does not
                    // stop the rest of the setup. Sun icons are scaled to sunIconSize, all others
                    // to iconSize.
                    val drawable = BitmapFactory.decodeResource(resources, data.iconResId)
                    if (drawable != null) {
                        if (data.type == SUN_RISE_TYPE || data.type == SUN_SET_TYPE) {
                            // 일출/일몰 아이콘은 크기 조정
                            iconBitmaps!![index] = Bitmap.createScaledBitmap(drawable, sunIconSize, sunIconSize, true)
                        } else {
                            // 일반 날씨 아이콘은 기본 크기로
                            iconBitmaps!![index] = Bitmap.createScaledBitmap(drawable, iconSize, iconSize, true)
                        }
                    }
                }
                catch (ex: Exception) {
                    LogUtil.printStackTrace(ex)
                }
                catch (ex: OutOfMemoryError) {
                    LogUtil.printStackTrace(ex)
                }
            }
        }

        if (graphType == 1) {
            if (graphData[0].windGust > -100) {
                //gust points
                computePoints(labelGustValues, true).apply {
                    // Only the y row is kept, since gust dots reuse the value graph's x positions.
                    // Every column's windGust is plotted on the scale taken from the columns that
                    // have a gust.
                    val gustPoints = this
                    gustYPositions = gustPoints[1]
                    //gustPath
                    graphData.forEachIndexed { index, data ->
                        val x = xPositions!![index]
                        val y = gustPoints[1][index]
                        // 선 연결
                        if (index == 0) {
                            gustLinePath?.moveTo(x.toFloat(), y.toFloat())
                        } else if (data.type != SUN_RISE_TYPE && data.type != SUN_SET_TYPE) {
                            gustLinePath?.lineTo(x.toFloat(), y.toFloat())
                        }
                    }
                }
            }
        }
        // 비 구간 계산
        if (hasPrecipitationData) {
            // Walks the columns to build rain spans. A non-empty precipitationData opens a new
            // span over its own column, null extends the last span while one is open, and an empty
            // string closes it. Example LTR with contentStartX 100, centerX 32, x values 118, 182,
            // 246, 310 and data A, null, empty, B: the spans are 100–214 and 278–342.
            precipBoxes = ArrayList()
            var index = 0
            var isPrecipitation = false
            while (index < graphData.size) {
                val currentData = graphData[index]
                if (currentData.precipitationData == null) {
                    // 강수 구간이 이어지던 중이면 마지막 구간의 끝을 늘림
                    if (isPrecipitation) {
                        // A sun column does not extend the span over itself; the end is taken from
                        // the previous column's far edge instead.
                        var endIndex = index
                        if (currentData.type == SUN_RISE_TYPE || currentData.type == SUN_SET_TYPE) {
                            endIndex--
                        }
                        val end = if (weatherUtil.isRtl()) {
                            xPositions!![endIndex] - centerX
                        } else {
                            xPositions!![endIndex] + centerX
                        }
                        precipBoxes!![precipBoxes!!.lastIndex].endX = end
                    }
                    index++
                    continue
                }

                val precipValue = currentData.precipitationData
                if (precipValue.isNullOrEmpty()) {
                    //빈값이면 비/눈 없음
                    index += 1
                    isPrecipitation = false
                    continue
                }

                val nPrecip = PrecipitationSpan()
                // At index 0 the span starts at contentStartX (mirrored in RTL) rather than half a
                // column before the center, so it stays within a now column that is narrower than
                // columnWidth.
                val start = if (index == 0) {
                    if (weatherUtil.isRtl()) {
                        viewWidth - contentStartX
                    } else {
                        contentStartX
                    }
                }
                else {
                    //LTR방향에 따라 중앙값 위치 계산
                    if (weatherUtil.isRtl()) {
                        xPositions!![index] + centerX
                    } else {
                        xPositions!![index] - centerX
                    }
                }

                nPrecip.startX = start
                // At the last column the span ends at x 0 in RTL and at center + centerX in LTR.
                var end = if (index == graphData.lastIndex) {
                    if (weatherUtil.isRtl()) {
                        0
                    } else {
                        //LTR방향에 따라 중앙값 위치 계산
                        xPositions!![graphData.lastIndex] + centerX
                    }
                }
                else {
                    if (weatherUtil.isRtl()) {
                        xPositions!![index] - centerX
                    } else {
                        xPositions!![index] + centerX
                    }
                }
                nPrecip.endX = end
                nPrecip.value = precipValue
                precipBoxes!!.add(nPrecip)
                // Every non-empty entry opens its own span, so two neighboring columns with values
                // give two separate boxes.
                isPrecipitation = true
                index += 1
            }
        }
        else {
            precipBoxes = null
        }
        // The cast fails unless the parent gave this view FrameLayout.LayoutParams. Only the width
        // is changed; the height comes from onMeasure.
        val layoutParam = (layoutParams as FrameLayout.LayoutParams).apply {
            width = viewWidth
        }
        layoutParams = layoutParam
        invalidate()
    }

    companion object {
        /**
         * Values of data.type compared throughout. Any other type is drawn as an ordinary column
         * that is left out of the column-width measurement and gets dayTextColor for its time.
         */
        private const val WEATHER_INFO_NOW_TERM: String = "nowTerm"
        private const val WEATHER_INFO_ULTRA_SHORT_TERM: String = "ultraShortTerm"
        private const val WEATHER_INFO_SHORT_TERM: String = "shortTerm"
        private const val SUN_RISE_TYPE: String = "sunRise"
        private const val SUN_SET_TYPE: String = "sunSet"
    }
}
