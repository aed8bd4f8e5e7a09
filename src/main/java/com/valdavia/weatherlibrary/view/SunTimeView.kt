/*
 * Draws a dashed upper arc for the day, a gradient progress arc over it and a spinning sun icon
 * placed along it by how far the current time lies between sunrise and sunset. setSunTime parses
 * two "HH:mm" strings and stores sunPosition in arc degrees (0–160 by day, 170 after sunset, -1
 * when not shown) together with the afterSunset flag. startAnimation then runs animationProgress
 * from 0 to that position while spinning the sun, and onDraw reads animationProgress, rotation and
 * sunPosition to place, tint and fade the sun. Below API P no animators run, so setSunTime writes
 * animationProgress directly. In right-to-left layouts the start angle moves to the right end and
 * progress is negated, so the sun travels the other way.
 */
package com.valdavia.weatherlibrary.view

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.SweepGradient
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.lantatix.util.LogUtil
import com.lantatix.util.RManager
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class SunTimeView(context: Context, attrs: AttributeSet?) :
    BaseWeatherView(context, attrs) {

    /**
     * Spin angle of the sun bitmap in degrees, 0–360, written by the rotation animator.
     */
    private var rotation = 0
    /**
     * Degrees travelled along the arc from its start; negative in right-to-left layouts, which is
     * why onDraw compares its absolute value against limits.
     */
    private var animationProgress = 0f
    /**
     * True when the current time is outside sunrise–sunset; it enables the fade-out in onDraw.
     */
    private var afterSunset = false
    private var animatorSet: AnimatorSet? = null
    private var rotateAnimator: ValueAnimator? = null
    private var progressAnimator: ValueAnimator? = null

    private var sweepGradient: SweepGradient? = null

    private var sunriseTime: String? = null
    private var sunsetTime: String? = null

    /**
     * Target position in arc degrees: daylight fraction times arcAngle by day, arcLimit after
     * sunset on the same day, -1 when the sun is not drawn.
     */
    private var sunPosition = 0

    /**
     * Canvas angles run clockwise from 3 o'clock, so drawing 160° from 190° covers the top of the
     * oval and ends 10° above each horizontal.
     */
    private val arcAngle = 160
    /**
     * The sun may run 10° past the track end (to 170) while fading after sunset; at or beyond this
     * value it is not drawn.
     */
    private val arcLimit = arcAngle + 10
    private var padding = 0
    private var sunSize = 0
    private var sunRadius = 0f

    private var arcBounds: RectF? = null

    private var gradientColors = intArrayOf()
    /**
     * The sweep holds the first colour up to 180° and blends to the second by 360°, so along the
     * 190°–350° track it goes nearly all the way from one colour to the other.
     */
    private var gradientPositions = FloatArray(0)

    private var arcPaint: Paint? = null
    private var progressPaint: Paint? = null
    private var sunPaint: Paint? = null
    private var sunBitmap: Bitmap? = null
    private var circlePaint: Paint? = null

    private var rotationMatrix: Matrix? = null
    /**
     * One SRC_IN filter per gradient colour, used to tint the sun bitmap with the colour of the
     * gradient half it sits in.
     */
    private var colorFilters: Array<PorterDuffColorFilter?> = arrayOfNulls(0)


    init {
        val arcStroke = weatherUtil.convertDpToPxF(context, 1f)
        val progressStroke = weatherUtil.convertDpToPxF(context, 3f)

        padding = weatherUtil.convertDpToPx(context, 12f)
        sunSize = weatherUtil.convertDpToPx(context, 40f)
        sunRadius = weatherUtil.convertDpToPxF(context, 20f)


        arcBounds = RectF()

        // The order is swapped for right-to-left so the pale colour stays at the end where the sun
        // starts, here the right end at 350°.
        gradientColors = if (weatherUtil.isRtl()) intArrayOf(
            Color.parseColor("#FF9800"),
            Color.parseColor("#FFE082")
        )
        else intArrayOf(
            Color.parseColor("#FFE082"),
            Color.parseColor("#FF9800")
        )

        gradientPositions = floatArrayOf(0.5f, 1f)

        arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#d6d6d6")
            strokeWidth = arcStroke
            style = Paint.Style.STROKE
            pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
        }

        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = progressStroke
            strokeCap = Paint.Cap.ROUND
        }

        Paint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG).apply {
            color = modeColorUtil.getModeColor("weatherlib_box_title_text")
            style = Paint.Style.FILL_AND_STROKE
            textAlign = Paint.Align.LEFT
            textSize = weatherUtil.convertSpToPx(context, 16f).toFloat()
            typeface = typeface
        }

        sunPaint = Paint()
        val source = BitmapFactory.decodeResource(
            resources,
            RManager.getDrawableID(context, "weatherlib_sun")
        )
        sunBitmap = Bitmap.createScaledBitmap(source, sunSize, sunSize, true)

        circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = modeColorUtil.getModeColor("weatherlib_sun_bg")
            style = Paint.Style.FILL
        }


        rotationMatrix = Matrix()

        // Indices match gradientColors, so index 0 tints with the first colour and index 1 with
        // the second.
        colorFilters = arrayOfNulls(gradientColors.size)

        for (i in gradientColors.indices) {
            colorFilters[i] = PorterDuffColorFilter(gradientColors[i], PorterDuff.Mode.SRC_IN)
        }


        // A tap restarts the current animator set; it has no effect before startAnimation has run
        // or after removeAnimation has cleared it.
        setOnClickListener { view ->
            replayAnimation(view)
        }
    }

    private fun replayAnimation(view: View?) {
        // Cancelling first makes a running set start again from zero instead of ignoring the start
        // call.
        animatorSet?.cancel()
        animatorSet?.start()
    }

    private fun updateRotation(animation: ValueAnimator) {
        rotation = animation.animatedValue as Int
        invalidate()
    }

    private fun updateProgress(animation: ValueAnimator) {
        animationProgress = (animation.animatedValue as Int).toFloat()
        // Both animators play together and the rotation listener already invalidates on every
        // frame, so progress only triggers a redraw itself while rotation is paused.
        if (rotateAnimator?.isPaused == true) invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Clears the gradient so onDraw rebuilds it around the new arc centre.
        sweepGradient = null
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until setSunTime has stored both times.
        if (sunriseTime.isNullOrEmpty() || sunsetTime.isNullOrEmpty()) {
            return
        }
        val height = (width.toFloat())
        // The box bottom sits near twice the view height, making an oval whose upper half fills
        // the view; e.g. height 120px, padding 36px and a 60px sun give top 30, bottom 204 and
        // centre y 117.
        val height2 = (this.height * 2 - padding).toFloat()

        //arc draw
        arcBounds!!.set(
            (sunSize / 2.toFloat()),
            (sunSize / 2.toFloat()),
            (height - (sunSize / 2.toFloat())),
            (height2)
        )

        canvas.drawArc(
            (arcBounds)!!,
            190f,
            arcAngle.toFloat(),
            false,
            arcPaint!!
        )


        val cx = arcBounds!!.centerX()
        val cy = arcBounds!!.centerY()

        // Built on the first draw after each size change, so it follows the current centre.
        if (sweepGradient == null) {
            sweepGradient = SweepGradient(
                (cx), (cy),
                gradientColors,
                gradientPositions
            )
        }


        // A position of -1 stops drawing here, leaving only the dashed track.
        if (sunPosition !in 0..arcLimit) {
            return
        }

        val rotateX: Double
        val rotateY: Double

        // The sun centre is the oval point at start angle plus progress, with half-width and
        // half-height as radii; right-to-left starts at 350°, so progress -40 gives 310°.
        if (weatherUtil.isRtl()) {
            val rotateAngle: Double =
                Math.toRadians((arcAngle + 190 + animationProgress).toDouble())
            rotateX =
                arcBounds!!.centerX() + cos(rotateAngle) * (arcBounds!!.width() / 2.toFloat())
            rotateY = (arcBounds!!.centerY()
                    + sin(rotateAngle) * (arcBounds!!.height() / 2.toFloat()))
        } else {
            val rotateAngle: Double =
                Math.toRadians((190 + animationProgress).toDouble())
            rotateX = arcBounds!!.centerX() + cos(rotateAngle) * (arcBounds!!.width() / 2.toFloat())
            rotateY = (arcBounds!!.centerY()
                    + sin(rotateAngle) * (arcBounds!!.height() / 2.toFloat()))
        }

        // Gradient
        if (sunPosition > 0) {
            // The progress arc follows the animation but is clamped to the track; beyond it only
            // the sun keeps moving toward arcLimit.
            var sweepAngle = animationProgress
            progressPaint!!.shader = sweepGradient

            if (weatherUtil.isRtl()) {
                if (sweepAngle < (-arcAngle)) {
                    sweepAngle = -(arcAngle.toFloat())
                }
                canvas.drawArc(
                    arcBounds!!,
                    (190 + arcAngle).toFloat(),
                    sweepAngle,
                    false,
                    progressPaint!!
                )

                // The tint switches at half the track (80°): sweep -100 is below -80, so the
                // right-to-left sun takes the first, deeper colour.
                if (sweepAngle > (-(arcAngle * gradientPositions[0]))) {
                    sunPaint!!.colorFilter = colorFilters[1]
                } else {
                    sunPaint!!.colorFilter = colorFilters[0]
                }
            } else {
                if (sweepAngle > arcAngle) {
                    sweepAngle = arcAngle.toFloat()
                }
                canvas.drawArc(arcBounds!!, 190f, sweepAngle, false, progressPaint!!)

                // For example, sweep 100 is not below 80, so the sun takes the second, deeper
                // colour.
                if (sweepAngle < (arcAngle * gradientPositions[0])) {
                    sunPaint!!.colorFilter = colorFilters[0]
                } else {
                    sunPaint!!.colorFilter = colorFilters[1]
                }
            }
        }

        if(afterSunset) {
            var alpha = 0
            // Alpha falls linearly over the last 30° before arcLimit, since 30 × 8.5 = 255;
            // progress 160 leaves 10 and gives alpha 85, and 170 gives 0.
            val remaining = (arcLimit - abs(animationProgress)).toInt()
            if(remaining < 30) {
                val calculatedAlpha = (remaining * 8.5f).toInt()
                alpha = if(calculatedAlpha < 0) 0 else calculatedAlpha
            }else{
                alpha = 255
            }
            // The alpha stays on the shared paint until setSunTime by day or startAnimation after
            // sunset sets it back to 255.
            sunPaint!!.alpha = alpha
        }

        val matrix = rotationMatrix!!
        matrix.setRotate(rotation.toFloat())
        // Rotating through a matrix yields a bitmap enlarged to hold the turned square, so it is
        // centred below by its own size rather than sunSize.
        val rotatedBitmap: Bitmap =
            Bitmap.createBitmap(sunBitmap!!, 0, 0, sunBitmap!!.width, sunBitmap!!.height, matrix, true)


        // Once the sun has reached arcLimit, neither the backing circle nor the sun is drawn.
        if (abs(animationProgress) >= arcLimit) {
            return
        }

        // 태양 draw
        canvas.drawCircle(rotateX.toFloat(), rotateY.toFloat(), sunRadius, circlePaint!!)
        canvas.drawBitmap(
            rotatedBitmap,
            (rotateX - rotatedBitmap.width / 2).toFloat(), (rotateY - rotatedBitmap.height / 2).toFloat(),
            sunPaint
        )
    }

    /**
     * Pauses in place; replayAnimation or a new startAnimation is needed to move again.
     */
    fun pauseAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator?.pause()
        }
        progressAnimator?.pause()
        animatorSet?.pause()
    }

    /**
     * Cancels and detaches all three animators and drops their references, so taps no longer
     * replay anything and startAnimation must build new ones.
     */
    fun removeAnimation() {
        rotateAnimator?.apply {
            cancel()
            removeAllUpdateListeners()
            removeAllListeners()
            clearAnimation()
            rotateAnimator = null
        }

        progressAnimator?.apply {
            cancel()
            removeAllUpdateListeners()
            removeAllListeners()
            clearAnimation()
        }
        progressAnimator = null

        animatorSet?.apply {
            cancel()
            removeAllListeners()
            clearAnimation()
            animatorSet = null
        }
    }

    /**
     * 일몰 시간 셋팅
     *  
     * @param sunriseTimeStr
     * @param sunsetTimeStr
     */
    fun setSunTime(sunriseTimeStr: String, sunsetTimeStr: String, timeZoneId:String?): Boolean {
        // Blank input changes nothing and just reports the stored flag.
        if (sunriseTimeStr.isBlank() || sunsetTimeStr.isBlank()) {
            return afterSunset
        }

        sunriseTime = sunriseTimeStr
        sunsetTime = sunsetTimeStr

        val realSunriseTime: String = sunriseTimeStr
        val realSunsetTime: String = sunsetTimeStr

        try {
            // Uses the named zone when one is given, otherwise the device default; the same
            // calendar is then reused so sunrise and sunset fall on today's date in that zone.
            val now: Calendar = if(timeZoneId != null && timeZoneId.isNotBlank()){
                Calendar.getInstance(TimeZone.getTimeZone(timeZoneId))
            }else{
                Calendar.getInstance()
            }

            val timeNow = now.timeInMillis

            // A part that is missing or not a number throws and lands in the catch below.
            val to: Array<String> = realSunriseTime.split(":").toTypedArray()
            val ts: Array<String> = realSunsetTime.split(":").toTypedArray()

            now[Calendar.HOUR_OF_DAY] = to[0].toInt()
            now[Calendar.MINUTE] = to[1].toInt()
            val dtm: Long = now.timeInMillis

            now[Calendar.HOUR_OF_DAY] = ts[0].toInt()
            now[Calendar.MINUTE] = ts[1].toInt()
            val etm: Long = now.timeInMillis

            if (dtm <= timeNow && timeNow <= etm) {  //일출과 일몰사이의 경우에만 계산
                // Daylight fraction: sunrise 06:00, sunset 18:00 and now 12:00 give 0.5, so
                // sunPosition is 80.
                val ctm: Float = abs((timeNow - dtm).toFloat()) / (etm - dtm).toFloat()
                sunPosition = (arcAngle * ctm).toInt()
                afterSunset = false
                // A sun faded out after an earlier sunset is drawn whole again.
                sunPaint?.alpha = 255
            } else {
                // The upper bound comes from moving the calendar one day ahead and clearing its
                // HOUR, MINUTE and SECOND fields; after sunset and before that bound the sun goes
                // to arcLimit, otherwise -1 hides it.
                now.add(Calendar.DATE, 1)
                now[Calendar.HOUR] = 0
                now[Calendar.MINUTE] = 0
                now[Calendar.SECOND] = 0

                sunPosition = if (timeNow > etm && timeNow < now.timeInMillis) arcLimit else -1
                afterSunset = true
            }

            // With no animation on these levels, the final position is shown at once, negated for
            // right-to-left.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                animationProgress = if (weatherUtil.isRtl()) -sunPosition.toFloat() else sunPosition.toFloat()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            // A parse failure hides the sun and disables the fade.
            sunPosition = -1
            afterSunset = false

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                animationProgress = -1f
            }
        }

        invalidate()
        return afterSunset
    }


    /**
     * 애니메이션이 적용된된
     */
    fun startAnimation() {
        try {
            // Animators are only built on API P and above; lower levels rely on the position set
            // in setSunTime.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                animatorSet = AnimatorSet()

                rotateAnimator = ValueAnimator.ofInt(0, (360))
                rotateAnimator?.addUpdateListener { animation ->
                    updateRotation(
                        animation
                    )
                }
                if (weatherUtil.isRtl()) {
                    progressAnimator = ValueAnimator.ofInt(0, -sunPosition)
                } else {
                    progressAnimator = ValueAnimator.ofInt(0, sunPosition)
                }
                progressAnimator?.addUpdateListener { animation ->
                    updateProgress(
                        animation
                    )
                }

                // A linear interpolator keeps the sun's speed along the arc constant.
                progressAnimator?.interpolator = LinearInterpolator()


                // After sunset the sun spins once, and its alpha is reset because onDraw fades it
                // by writing to the paint.
                if (afterSunset) { //일몰이후에는 임의로 처리
                    rotateAnimator?.repeatCount = 0
                    sunPaint!!.alpha = 255
                } else {
                    // A repeat count of 10 plays 11 runs of 4 s, so the sun spins for 44 s.
                    rotateAnimator?.repeatCount = 10
                }

                var duration = 0
                // Travel time grows in quarters of the track: sunPosition 80 is 50% and takes 2000
                // ms, while arcLimit 170 is 106.25% and takes 4000 ms.
                val per: Float = sunPosition * 100 / arcAngle.toFloat()
                duration = when {
                    per <= 25f -> 1000
                    per <= 50f -> 2000
                    per <= 75f -> 3000
                    else -> 4000
                }

                rotateAnimator?.duration = 4000.toLong() // 태양투영체 회전 속도 설정 4초
                progressAnimator?.duration = duration.toLong()

                animatorSet?.playTogether(rotateAnimator, progressAnimator)
                animatorSet?.start()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
