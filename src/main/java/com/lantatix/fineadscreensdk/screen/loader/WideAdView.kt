/*
 * A FrameLayout that shows one wide ad. It inflates its binding once and, during init, adds the
 * binding's root as its only child, with the close button kept invisible. addAdContentsView swaps
 * any earlier ad in the container for the new one and fades it in. The animation callbacks hide
 * the default image when the fade starts and show the close button when it ends. A close tap runs
 * the listener set by setCloseButtonListener, if there is one, and then logs an analytics event.
 */
package com.lantatix.fineadscreensdk.screen.loader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.WideAdBinding
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.util.LogUtil

/**
 * 와이드 광고 view
 */
class WideAdView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,

    ) : FrameLayout(context, attr) {
    /**
     * Declared above the init block, so it is already inflated when initView runs. It is inflated
     * without a parent, so the root appears on screen only after initView adds it.
     */
    val binding = WideAdBinding.inflate(LayoutInflater.from(context))
    private var closeClickListener: View.OnClickListener? = null


    fun setCloseButtonListener(listener:View.OnClickListener?){
        this.closeClickListener = listener
    }

    fun addAdContentsView(adView: View?) {
        binding.llWideAdContainer.visibility = VISIBLE
        // Clearing the container first means a second call replaces the earlier ad instead of
        // stacking a second one.
        binding.llWideAdContainer.removeAllViews()
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        binding.llWideAdContainer.addView(adView, params)
        AnimationUtils.loadAnimation(context , R.anim.fassdk_wide_banner_fade_in).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    binding.ivWideAdDefault.visibility = View.GONE
                }
                override fun onAnimationEnd(animation: Animation?) {
                    // The close button becomes visible only once the fade has finished, so it
                    // cannot be tapped while the ad is still appearing.
                    binding.tvWideAdClose.visibility = VISIBLE
                }
                override fun onAnimationRepeat(animation: Animation?) {

                }

            })
        }.also {
            binding.llWideAdContainer.startAnimation(it)
        }
    }

    init {
        initView()
    }

    private fun initView() {
        binding.tvWideAdClose.visibility = INVISIBLE
        binding.tvWideAdClose.setOnClickListener { onCloseClicked(it) }
        addView(binding.root)
    }

    private fun onCloseClicked(view: View) {
        // The caller's listener runs before the log is written. Any exception from the logging is
        // caught and printed here, so it stays inside this method.
        closeClickListener?.onClick(view)

        try {
            FirebaseAnalyticsHelper.getInstance(context).writeLog("AD_WIDE_XBUTTON_CLICK")
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

}
