/*
 * Builds a layered, animated weather backdrop inside a frame layout, choosing each layer from an
 * integer weather type code and a night flag. setWeatherTypeCode first stops the previous
 * animators and removes the old children. It then paints a top-to-bottom gradient onto a view the
 * caller passes in, and calls buildViews, which adds up to four children in z-order: a static
 * stage image, a horizontally scrolling bitmap, a pulsing front image and a Lottie overlay.
 * buildViews only configures the value animators; attachAnimatorListeners wires their per-frame
 * and end callbacks, and the start, pause and resume methods drive them only on API 28 and above.
 * The isPaused flag is shared between those controls and the callbacks, so looping stops while
 * paused.
 */
package com.valdavia.weatherlibrary.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil

/**
 * Children added later draw above earlier ones, so the order of the addView calls in buildViews
 * sets the visual layering.
 */
class WeatherAnimationView: TypefaceFrameLayout {

    /**
     * Drives the scrolling layer; its update listener uses only animatedFraction (0 to 1), never
     * the animated value.
     */
    private var scrollAnimator: ValueAnimator?= null
    /**
     * Runs from 20 to 100 and is divided by 100 to give frontImageView an alpha of 0.2 to 1.0; it
     * is created only in daytime for codes 1, 2 and 19, on API 28 and above.
     */
    private var fadeAnimator: ValueAnimator?= null
    /**
     * Animates frontImageView's width between 82% and 85% of the display width.
     */
    private var sizeAnimator: ValueAnimator?= null
    private var scrollImageView: ImageView?= null
    private var frontImageView:ImageView?= null
    var mLottieAnimationView: LottieAnimationView?= null
    /**
     * Written by setWeatherTypeCode before buildViews reads it, so buildViews must not run ahead
     * of that assignment.
     */
    private var mWeatherType=0
    private var mIsNight=false
    /**
     * Kept so the size end listener can recompute exactly the same start and end widths that were
     * passed to sizeAnimator.
     */
    private var mDisplayWidth=0
    /**
     * Second gradient color, also used for the bottom view; if the gradient lookup throws before
     * it is assigned, the previous value stays.
     */
    private var mEndColor = 0
    /**
     * Set by pauseWeatherAnimation and read by the animator callbacks, so that frames and end
     * events arriving after a pause do not keep the loop running.
     */
    private var isPaused = false
    /**
     * Only scrollAnimator and the Lottie view repeat through this value; the fade and size
     * animators loop through their end listeners instead.
     */
    private val REPEAT_COUNT  = ValueAnimator.INFINITE

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    /**
     * Old animators are removed before removeAllViews, and the new state is stored before
     * buildViews, so nothing from the previous type survives. Nothing is started here; the caller
     * must call startWeatherAnimation afterwards. A failure while setting the gradient is logged,
     * and the views are still built.
     */
    fun setWeatherTypeCode(weatherTypeCode:Int, isNight:Boolean, frontBgView:View, bgBottomColorView:View?, bottomWeatherIconView:View?){
        removeWeatherAnimation()
        removeAllViews()
        mWeatherType = weatherTypeCode
        mIsNight = isNight
        try {
            // Codes 1, 2, 4 and 21 hide the bottom icon and every other code shows it; a null view
            // is skipped.
            when (weatherTypeCode) {
                1,
                2,
                4,
                21 -> bottomWeatherIconView?.visibility = GONE
                else -> bottomWeatherIconView?.visibility = VISIBLE
            }

            //날씨타입별 배경그라디언트
            val colors = weatherUtil.getGradientBackground(mWeatherType ,isNight)
            // A colors array shorter than two entries throws here; the catch below logs it, and
            // frontBgView keeps its old background.
            val startColor = colors[0]
            mEndColor = colors[1]

            // The bottom view gets the same end color as the last row of this gradient, so the two
            // areas meet without a visible edge.
            val backgroundGradient = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(startColor, mEndColor)
            )
            backgroundGradient.shape = GradientDrawable.RECTANGLE
            frontBgView.background = backgroundGradient

            //날씨타입별 하단배경색
            bgBottomColorView?.setBackgroundColor(mEndColor)
        } catch (e:Exception){
            LogUtil.printStackTrace(e)
        } catch (outofme: OutOfMemoryError){
            LogUtil.printStackTrace(outofme)
        }

        buildViews()
    }//endfun

    /**
     * Below API 28 this does nothing, so the layers stay still. Listeners are attached before each
     * animator starts, so the first frame already moves the views.
     */
    fun startWeatherAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attachAnimatorListeners()

            if (scrollAnimator != null) {
                scrollAnimator!!.start()
            }
            if (fadeAnimator != null) {
                fadeAnimator!!.start()
            }
            if (sizeAnimator != null) {
                sizeAnimator!!.start()
            }
            mLottieAnimationView?.playAnimation()
        }
    }//endfun
    /**
     * isPaused becomes true only when at least one value animator exists; the Lottie view is
     * paused in every case on API 28 and above.
     */
    fun pauseWeatherAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (scrollAnimator != null) {
                scrollAnimator!!.pause()
                isPaused = true
            }
            if (fadeAnimator != null) {
                fadeAnimator!!.pause()
                isPaused = true
            }
            if (sizeAnimator != null) {
                sizeAnimator!!.pause()
                isPaused = true
            }
            mLottieAnimationView?.pauseAnimation()
        }
    }//endfun

    /**
     * If no pause is pending (never started, or cleared by cancel or remove), this falls back to a
     * full start. Listeners are re-attached on resume because cancelWeatherAnimation strips them.
     * The Lottie view gets resumeAnimation in both branches.
     */
    fun resumeWeatherAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (isPaused) {
                isPaused = false
                attachAnimatorListeners()
                if (scrollAnimator != null) {
                    scrollAnimator!!.resume()
                }
                if (fadeAnimator != null) {
                    fadeAnimator!!.resume()
                }
                if (sizeAnimator != null) {
                    sizeAnimator!!.resume()
                }
            } else {
                startWeatherAnimation()
            }
            mLottieAnimationView?.resumeAnimation()
        }
    }//endfun

    /**
     * Stops everything but keeps the animators, views and Lottie view, so a later start or resume
     * can reuse them. Unlike the other two animators, scrollAnimator keeps its non-update
     * listeners. This runs on every API level.
     */
    fun cancelWeatherAnimation() {
        isPaused = false
        if (scrollAnimator != null) {
            scrollAnimator!!.cancel()
            scrollAnimator!!.removeAllUpdateListeners()
        }
        if (fadeAnimator != null) {
            fadeAnimator!!.cancel()
            fadeAnimator!!.removeAllListeners()
            fadeAnimator!!.removeAllUpdateListeners()
        }
        if (sizeAnimator != null) {
            sizeAnimator!!.cancel()
            sizeAnimator!!.removeAllListeners()
            sizeAnimator!!.removeAllUpdateListeners()
        }
        if(mLottieAnimationView !=null) {
            mLottieAnimationView!!.cancelAnimation()
            mLottieAnimationView!!.clearAnimation()
            mLottieAnimationView!!.removeAllUpdateListeners()
            mLottieAnimationView!!.removeAllAnimatorListeners()
        }
    }//endfun

    /**
     * Does the same as cancel and then drops the references, so start, pause and resume do nothing
     * until buildViews creates new animators.
     */
    fun removeWeatherAnimation() {
        isPaused = false
        if (scrollAnimator != null) {
            scrollAnimator!!.cancel()
            scrollAnimator!!.removeAllListeners()
            scrollAnimator!!.removeAllUpdateListeners()
            scrollAnimator = null
            if(scrollImageView != null) {
                scrollImageView = null
            }
        }
        if (fadeAnimator != null) {
            fadeAnimator!!.cancel()
            fadeAnimator!!.removeAllListeners()
            fadeAnimator!!.removeAllUpdateListeners()
            fadeAnimator = null
        }
        if (sizeAnimator != null) {
            sizeAnimator!!.cancel()
            sizeAnimator!!.removeAllListeners()
            sizeAnimator!!.removeAllUpdateListeners()
            sizeAnimator = null
        }
        if(mLottieAnimationView !=null) {
            mLottieAnimationView!!.cancelAnimation()
            mLottieAnimationView!!.clearAnimation()
            mLottieAnimationView!!.removeAllUpdateListeners()
            mLottieAnimationView!!.removeAllAnimatorListeners()
            mLottieAnimationView = null
        }
    }

    /**
     * 날씨 애니메이션뷰 제작
     */
    fun buildViews() {
        // The layers below are checked in order: stage image, scrolling bitmap, front image (day
        // only), then Lottie overlay. Each has its own try, so one failing layer does not stop the
        // rest.
        val weatherTypeCode = mWeatherType
        val isNight = mIsNight
        //***배경이미지
        var bgHeight = 0
        // These 13 codes get a fixed 223dp stage image stretched to full width. bgHeight set here
        // is also reused by the scrolling branch for the same codes.
        if (weatherTypeCode == 4 || weatherTypeCode == 3 || weatherTypeCode == 8 || weatherTypeCode == 9
            || weatherTypeCode == 10 || weatherTypeCode == 17 || weatherTypeCode == 27 || weatherTypeCode == 22
            || weatherTypeCode == 23 || weatherTypeCode == 12 || weatherTypeCode == 13 || weatherTypeCode == 14
            || weatherTypeCode == 15) {
            bgHeight = weatherUtil.convertDpToPx(context, 223f )
            try {
                val backgroundStageImageView = ImageView(context)
                val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bgHeight)
                backgroundStageImageView.layoutParams = layoutParams
                backgroundStageImageView.scaleType = ImageView.ScaleType.FIT_XY
                backgroundStageImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_bg_04_stop))
                if (isNight) {
                    // At night this subset is drawn at 40% alpha; codes 9, 14, 17, 22 and 27 stay
                    // fully opaque.
                    if (weatherTypeCode == 4 || weatherTypeCode == 3 || weatherTypeCode == 8 || weatherTypeCode == 10
                        || weatherTypeCode == 23 || weatherTypeCode == 12 || weatherTypeCode == 13 || weatherTypeCode == 15) {
                        backgroundStageImageView.alpha = 0.4f
                    }
                }

                // Below API 29 this child is rendered through a software layer rather than a
                // hardware one; the scrolling and front layers do the same below.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    backgroundStageImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
                addView(backgroundStageImageView)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } catch (memoryException: OutOfMemoryError) {
                LogUtil.printStackTrace(memoryException)
            }
        }

        try {
            var bitmap: Bitmap? = null

            // Codes 2 and 11 scroll weatherlib_weather_bg_02 at 223dp. Codes 18 and 28 scroll
            // weatherlib_weather_bg_18 at 412.5dp. The stage codes keep the 223dp bgHeight from
            // above and pick bg_03 for codes 3, 23, 17, 27 and 22, or bg_04 for the rest.
            if (weatherTypeCode == 2 || weatherTypeCode == 11) {
                bgHeight = weatherUtil.convertDpToPx(context, 223f )
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weatherlib_weather_bg_02)
            } else if (weatherTypeCode == 18 || weatherTypeCode == 28) {
                bgHeight = weatherUtil.convertDpToPxF(context, 412.5f).toInt()

                bitmap = BitmapFactory.decodeResource(resources, R.drawable.weatherlib_weather_bg_18)
            } else if (weatherTypeCode == 3 || weatherTypeCode == 4 || weatherTypeCode == 17 || weatherTypeCode == 22 || weatherTypeCode == 23
                || weatherTypeCode == 27 || weatherTypeCode == 8 || weatherTypeCode == 9 || weatherTypeCode == 10
                || weatherTypeCode == 12 || weatherTypeCode == 13 || weatherTypeCode == 14 || weatherTypeCode == 15) {
                bitmap = BitmapFactory.decodeResource(resources,
                    if (weatherTypeCode == 3 || weatherTypeCode == 23 || weatherTypeCode == 17 ||
                        weatherTypeCode == 27 || weatherTypeCode == 22)
                        R.drawable.weatherlib_weather_bg_03 else R.drawable.weatherlib_weather_bg_04)
            }

            // Codes that match no branch leave bitmap null, so they get no scrolling layer and no
            // scrollAnimator.
            if (bitmap != null && bgHeight> 0) {
                // This drawable paints the bitmap twice side by side, which lets the scroll wrap
                // around without a gap.
                val drawable: BitmapDrawable = ScrollingBitmapDrawable(bitmap, resources)

                scrollImageView = ImageView(context)
                val imageLayoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, bgHeight)
                scrollImageView!!.layoutParams = imageLayoutParams
                scrollImageView!!.setImageDrawable(drawable)
                // MATRIX lets the imageMatrix built in attachAnimatorListeners control both the
                // scaling and the horizontal offset.
                scrollImageView!!.scaleType = ImageView.ScaleType.MATRIX
                if (isNight) {
                    if (weatherTypeCode == 18 || weatherTypeCode == 28) {
                        scrollImageView!!.alpha = 0.5f
                    } else {
                        scrollImageView!!.alpha = 0.3f
                    }
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    scrollImageView!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
                addView(scrollImageView)
                // Created with a single value, because only the fraction matters;
                // LinearInterpolator keeps the scroll speed constant.
                scrollAnimator = ValueAnimator.ofFloat(0.0f)
                if (scrollAnimator != null) scrollAnimator!!.interpolator = LinearInterpolator()
                scrollAnimator!!.repeatCount = REPEAT_COUNT
                scrollAnimator!!.repeatMode = ValueAnimator.RESTART

                // One pass moves the picture by one full bitmap width: 27s for these codes, 13s
                // for 18 and 28, and 35s for the rest.
                if (weatherTypeCode == 3 || weatherTypeCode == 23 || weatherTypeCode == 17 ||
                    weatherTypeCode == 27 || weatherTypeCode == 22) { // 27초
                    scrollAnimator!!.duration = 27000
                } else if (weatherTypeCode == 18 || weatherTypeCode == 28) {
                    scrollAnimator!!.duration = 13000
                } else {
                    scrollAnimator!!.duration = 35000 // 35초
                }
            }
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        } catch (memoryException: OutOfMemoryError) {
            LogUtil.printStackTrace(memoryException)
        }


        // 주간에만 전면 이미지 표시
        if (!isNight) {
            try {
                // The side of the square is 85% of the display width; for example, 1080px gives a
                // 918px square, pinned to the end edge and mirrored when weatherUtil.isRtl() is
                // true.
                if (weatherTypeCode == 1 || weatherTypeCode == 2 || weatherTypeCode == 19) {
                    mDisplayWidth = weatherUtil.getDisplayWidth(context, false)
                    val height = (mDisplayWidth * 0.85).toInt()

                    frontImageView = ImageView(context)
                    val frontCloudImageLayoutParams = FrameLayout.LayoutParams(height, height)
                    frontCloudImageLayoutParams.gravity = Gravity.END
                    frontImageView!!.scaleType = ImageView.ScaleType.FIT_XY
                    frontImageView!!.layoutParams = frontCloudImageLayoutParams
                    frontImageView!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_bg_01))
                    if (weatherUtil.isRtl()) {
                        frontImageView!!.rotationY = 180f
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        frontImageView!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    }
                    addView(frontImageView)


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                        // Starting at 0.2 matches the fade animator's first value of 20/100, so
                        // the first frame does not jump.
                        frontImageView!!.alpha = 0.2f //초기 Alpha
                        fadeAnimator = ValueAnimator.ofInt(20, 100)
                        if (fadeAnimator != null) fadeAnimator!!.duration = 2000
                    }

                    // For a 1080px display the width moves between 885 (885.6 truncated) and 918,
                    // while the height stays 918.
                    sizeAnimator = ValueAnimator.ofInt(
                        (mDisplayWidth * 0.82f).toInt(),
                        (mDisplayWidth * 0.85f).toInt()
                    )
                    if (sizeAnimator != null) sizeAnimator!!.duration = 2000
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } catch (memoryException: OutOfMemoryError) {
                LogUtil.printStackTrace(memoryException)
            }
        }


        //***애니메이션 효과(비&눈&별 등)
        try {
            // && binds tighter than ||, so the star animation is used for code 1 only at night,
            // and for code 16 at any time.
            if (weatherTypeCode == 1 && mIsNight || weatherTypeCode == 16) {
                mLottieAnimationView = LottieAnimationView(context)
                mLottieAnimationView!!.setAnimation(R.raw.weatherlib_bg16_star)
            } else if (weatherTypeCode == 5 || weatherTypeCode == 24 || weatherTypeCode == 8 || weatherTypeCode == 13) {
                mLottieAnimationView = LottieAnimationView(context)

                mLottieAnimationView!!.setAnimation(if (isNight) R.raw.weatherlib_bg05_rain_night else R.raw.weatherlib_bg05_rain)

                // Below API 28 the animation is never played, so setFrame(1) gives a fixed still
                // frame; this applies to codes 5 and 24 only, and codes 8 and 13 keep the default
                // frame.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    if (weatherTypeCode == 5 || weatherTypeCode == 24) {
                        mLottieAnimationView!!.setFrame(1)
                    }
                }
            } else if (weatherTypeCode == 6 || weatherTypeCode == 25 || weatherTypeCode == 9 || weatherTypeCode == 14) {
                mLottieAnimationView = LottieAnimationView(context)

                mLottieAnimationView!!.setAnimation(if (isNight) R.raw.weatherlib_bg06_snow_night else R.raw.weatherlib_bg06_snow)

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    if (weatherTypeCode == 6 || weatherTypeCode == 25) {
                        mLottieAnimationView!!.setFrame(1)
                    }
                }
            } else if (weatherTypeCode == 7 || weatherTypeCode == 26
                || weatherTypeCode == 10 || weatherTypeCode == 15) {
                mLottieAnimationView = LottieAnimationView(context)

                mLottieAnimationView!!.setAnimation(if (isNight) R.raw.weatherlib_bg7_sleet_night else R.raw.weatherlib_bg7_sleet)

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    if (weatherTypeCode == 7
                        || weatherTypeCode == 26) {
                        mLottieAnimationView!!.setFrame(1)
                    }
                }
            } else if (weatherTypeCode == 17 || weatherTypeCode == 27 || weatherTypeCode == 22){
                mLottieAnimationView = LottieAnimationView(context)
                mLottieAnimationView!!.setAnimation(R.raw.weatherlib_bg17_shower)
            }

            if (mLottieAnimationView != null) {
                // Integer division happens first: 1080 / 9 * 16 = 1920, while 1000 gives 111 * 16
                // = 1776, slightly less than the exact 16:9 height.
                val animationHeight: Int = weatherUtil.getDisplayWidth(context, false) / 9 * 16
                val animationLayoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, animationHeight)
                mLottieAnimationView!!.layoutParams = animationLayoutParams
                // The overlay loops forever from frame zero, like scrollAnimator.
                mLottieAnimationView!!.repeatCount = REPEAT_COUNT
                mLottieAnimationView!!.repeatMode = ValueAnimator.RESTART
                addView(mLottieAnimationView)
            }
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        } catch (memoryException: OutOfMemoryError) {
            LogUtil.printStackTrace(memoryException)
        }
    }//endfun


    /**
     * Update listeners are removed before they are added, so repeated calls from start and resume
     * do not stack duplicate callbacks.
     */
    fun attachAnimatorListeners() {
        if (scrollAnimator != null) {
            scrollAnimator!!.removeAllUpdateListeners()
            scrollAnimator!!.addUpdateListener(object :
                ValueAnimator.AnimatorUpdateListener {
                // One Matrix is kept per listener and reset each frame, so no object is allocated
                // per frame.
                private val m: Matrix = Matrix()
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    m.reset()
                    // The shift is set before the scale, so postScale also scales it. For example,
                    // with intrinsic 800x300, a view 600px high gives s = 2; at fraction 0.5 the
                    // shift is -400 * 2 = -800, half of the 1600px scaled width. At fraction 1 the
                    // second copy sits where the first one began, so the restart does not show.
                    val tx: Float =
                        -scrollImageView!!.drawable.intrinsicWidth * animation.animatedFraction * 1
                    val ty = 0f
                    m.postTranslate(tx, ty)
                    val scale = 1.0f
                    val s: Float =
                        scrollImageView!!.height / scrollImageView!!.drawable.intrinsicHeight
                            .toFloat() * scale
                    m.postScale(s, s)
                    scrollImageView!!.imageMatrix = m
                }
            })
        }

        // Fade and size are wired only together. Below API 28 fadeAnimator is never created, so
        // the size animator gets no listeners either.
        if (fadeAnimator != null && sizeAnimator != null) {
            fadeAnimator!!.removeAllUpdateListeners()
            if (fadeAnimator != null) {
                fadeAnimator!!.addUpdateListener { animation ->
                    if (isPaused) {
                        fadeAnimator!!.pause()
                    }
                    val alpha = (animation!!.animatedValue as Int) / 100.toFloat()
                    frontImageView!!.alpha = alpha
                }
            }
            // Android's removeAllListeners sets the listener list to null, so after cancel or
            // remove this end listener is added again exactly once.
            if (fadeAnimator!!.listeners == null && fadeAnimator != null) {
                fadeAnimator!!.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    // Forms a ping-pong loop: it fades in over 2s, holds 3s, reverses over 2s,
                    // then waits 2s before starting forward again. The check on the exact endpoint
                    // value tells which direction just finished. Handler() binds to the looper of
                    // the thread running this callback.
                    override fun onAnimationEnd(animation: Animator) {
                        if (fadeAnimator != null && !isPaused) {
                            val value = fadeAnimator!!.animatedValue as Int
                            if (value == 20) {
                                val handler = Handler()
                                handler.postDelayed({
                                    if (fadeAnimator != null) {
                                        fadeAnimator!!.start()
                                    }
                                }, 2000L)
                            } else if (value == 100) {
                                val handler = Handler()
                                handler.postDelayed({
                                    if (fadeAnimator != null) {
                                        fadeAnimator!!.reverse()
                                    }
                                }, 3000L)
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
            if (sizeAnimator != null) {
                sizeAnimator!!.removeAllUpdateListeners()
            }
            // Writes the animated width back and reassigns layoutParams, so the view is laid out
            // again each frame.
            sizeAnimator!!.addUpdateListener { animation ->
                if (isPaused) {
                    if (sizeAnimator != null) {
                        sizeAnimator!!.pause()
                    }
                }
                val layoutParam =
                    frontImageView?.layoutParams as FrameLayout.LayoutParams
                layoutParam.width = animation.animatedValue as Int
                frontImageView?.layoutParams = layoutParam
            }
            if (sizeAnimator!!.listeners == null) {
                sizeAnimator!!.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        if (sizeAnimator != null && !isPaused) {
                            // Recomputed with the same expressions as in buildViews, so the
                            // comparison with the end value is exact; the timing matches the fade
                            // loop (3s hold at full size, 2s at the smaller size).
                            val start =
                                (mDisplayWidth * 0.82f).toInt()
                            val end = (mDisplayWidth * 0.85f).toInt()
                            val value = sizeAnimator!!.animatedValue as Int
                            if (value == start) {
                                val handler = Handler()
                                handler.postDelayed({
                                    if (sizeAnimator != null) {
                                        sizeAnimator!!.start()
                                    }
                                }, 2000L)
                            } else if (value == end) {
                                val handler = Handler()
                                handler.postDelayed({
                                    if (sizeAnimator != null) {
                                        sizeAnimator!!.reverse()
                                    }
                                }, 3000L)
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
        }
    }


    /**
     * Draws the bitmap normally, then a second copy offset by one intrinsic width to its right, so
     * the translation in the scroll listener always has picture to reveal.
     */
    private inner class ScrollingBitmapDrawable(bitmap: Bitmap?, resources: Resources?) : BitmapDrawable(resources, bitmap){
        override fun draw(canvas: Canvas) {
            super.draw(canvas)
            canvas.drawBitmap(bitmap, intrinsicWidth.toFloat(), 0f, null)
        }
    }//endclass


    /**
     * Returns 0 until a gradient has been applied.
     */
    fun getEndColor(): Int {
        return mEndColor
    }

    //로티뷰 높이 반환
    fun getLottieViewHeight(): Int {
        // Returns 0 when there is no overlay, and also before the overlay has been laid out.
        return if (mLottieAnimationView != null) {
            mLottieAnimationView!!.height
        } else 0
    }

    /**
     * Does nothing when there is no overlay. The alpha is not kept in a field, so a Lottie view
     * created by a later buildViews starts fully opaque.
     */
    fun setLottieViewAlpha(alpha: Float) {
        if (mLottieAnimationView != null) {
            mLottieAnimationView!!.alpha = alpha
        }
    }

}//endclass
