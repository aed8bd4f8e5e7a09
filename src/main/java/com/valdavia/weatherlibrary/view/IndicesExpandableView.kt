/*
 * Draws a tappable row with a title and a description that folds open and shut. With isShowDesc
 * true, a tap on the row toggles the description. Otherwise the description and arrow stay hidden
 * and no click handler is set. open shows the description group at once, turns the arrow, and
 * plays an XML animation on the text. close shrinks the text and its side line from the measured
 * height to 0 over 300 ms, then hides the group. The animating flag, set by both paths, makes taps
 * do nothing until the current animation ends.
 */
package com.valdavia.weatherlibrary.view

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.WeatherIndicesItemBinding

class IndicesExpandableView(context: Context, isShowDesc: Boolean) :
    FrameLayout(context) {
    lateinit var binding: WeatherIndicesItemBinding

    var expanded = false
    /**
     * Height captured when close starts; it is the starting value of the shrink animation.
     */
    var descHeight = 0
    /**
     * Raised by the open animation listener or by close, and cleared when either finishes.
     */
    var animating = false
    var position = 0

    var groupList: ArrayList<IndicesExpandableView>? = null

    init {
        setupView(isShowDesc)
    }

    /**
     * Runs on every animator frame, for example 120 down to 0 over 300 ms. At 0 it hides the
     * group, resets the arrow and releases the animating lock.
     */
    private fun applyAnimatedHeight(animation: ValueAnimator) {
        val height = animation.animatedValue as Int
        val p1 = binding.tvIndicesDesc.layoutParams as ConstraintLayout.LayoutParams
        val p2 = binding.viewDescLine.layoutParams as ConstraintLayout.LayoutParams

        p1.height = height
        p2.height = height
        binding.tvIndicesDesc.layoutParams = p1
        binding.viewDescLine.layoutParams = p2
        if (height == 0) {
            binding.groupDesc.visibility = GONE
            binding.ivArrow.rotation = 0f
            // Restore the full height so the next open shows the whole description
            p1.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            // The line goes back to MATCH_CONSTRAINT so it again stretches to its constraints.
            p2.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            animating = false
        }
    }

    /**
     * Taps during an animation are dropped rather than queued.
     */
    private fun onToggleClick(v: View) {
        if (animating) {
            return
        }
        if (!expanded) {
            open(true)
        } else {
            close(true)
        }
    }

    fun close(animate: Boolean) {

        expanded = false
        // A row that was never laid out reads 0 here, so the animator runs from 0 to 0 and hides
        // the group on its first frame.
        descHeight = binding.tvIndicesDesc.height

        if (animate) {
            // If an animation is already running, only the expanded flag changes.
            if (!animating) {
                val slideAnimator = ValueAnimator
                    .ofInt(descHeight, 0)
                    .setDuration(300)
                slideAnimator.addUpdateListener { animation -> applyAnimatedHeight(animation) }
                animating = true
                slideAnimator.start()
            }
        } else {
            binding.groupDesc.visibility = GONE
            binding.ivArrow.rotation = 0f
        }
    }

    /**
     * removeAllViews leaves the inflated root as the only child.
     */
    private fun setupView(isShowDesc: Boolean) {
        binding = WeatherIndicesItemBinding.inflate(LayoutInflater.from(context))
        removeAllViews()
        addView(binding.root)

        if (isShowDesc) {
            binding.root.setOnClickListener { v ->
                onToggleClick(v)
            }
        } else {
            binding.groupDesc.visibility = GONE
            binding.ivArrow.visibility = GONE
        }
    }

    fun open(animate: Boolean) {
        expanded = true

        // The content is shown before the animation, so a skipped animation still leaves the row
        // fully open.
        binding.groupDesc.visibility = VISIBLE
        binding.ivArrow.rotation = 180f

        if (animate && !animating) {
            val itemOpenAnim = AnimationUtils.loadAnimation(context, R.anim.weather_indices_open_anim)
            itemOpenAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    animating = true
                }

                override fun onAnimationEnd(animation: Animation?) {
                    animating = false
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })

            binding.tvIndicesDesc.startAnimation(itemOpenAnim)
        }
    }

    /**
     * One colour is applied to the title text and both divider lines.
     */
    fun setIndicesColor(@ColorInt category : Int){
        binding.tvIndicesTitle.setTextColor(category)
        binding.viewTitleLine.setBackgroundColor(category)
        binding.viewDescLine.setBackgroundColor(category)
    }

    fun setIndicesDesc(desc : String?){
        // A null or empty value leaves the existing text in place.
        if (!TextUtils.isEmpty(desc)) {
            binding.tvIndicesDesc.text = desc
        }
    }

    fun setIndicesTitle(title : String?){
        if (!TextUtils.isEmpty(title)) {
            binding.tvIndicesTitle.text = title
        }
    }
}
