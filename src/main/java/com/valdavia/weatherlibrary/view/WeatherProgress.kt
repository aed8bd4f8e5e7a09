/*
 * Loading overlay that shows either an animation view or a plain progress bar, chosen once from
 * the isScreen attribute and the Android version. showProgress and hideProgress toggle the
 * overlay, guarded by a showing flag, and a tap anywhere on the overlay hides it.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.WeatherProgressBinding
import com.lantatix.util.LogUtil

class WeatherProgress  @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var binding: WeatherProgressBinding

    /**
     * Decided in init and never changed afterwards, so hideProgress undoes the same widget that
     * showProgress showed.
     */
    private var useLottie = true

    private var showing = false

    init {
        binding = WeatherProgressBinding.inflate(LayoutInflater.from(context))
        removeAllViews()
        addView(binding.root)

        // Both attributes default to false when unset; the TypedArray is recycled right after the
        // two booleans are read.
        val a = context.obtainStyledAttributes(attrs, R.styleable.WeatherProgress, defStyleAttr, 0)
        val isScreen = a.getBoolean(R.styleable.WeatherProgress_isScreen, false)
        val isTransparent = a.getBoolean(R.styleable.WeatherProgress_isTransparent, false)
        a.recycle()

        // Full-screen progress falls back to the plain progress bar below Android P
        useLottie = when {
            isScreen && Build.VERSION.SDK_INT < Build.VERSION_CODES.P -> false
            else -> true
        }

        if (isTransparent) {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun showProgress() {
        val binding = this.binding
        // Repeated calls while the overlay is showing are ignored, so the animation is not
        // restarted.
        if (showing) return
        showing = true

        visibility = View.VISIBLE
        setOnClickListener {
            hideProgress()
        }

        try {
            if (useLottie) {
                binding.weatherProgressLottie.visibility = View.VISIBLE
                binding.weatherProgressLottie.playAnimation()
            } else {
                binding.progress.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    fun hideProgress() {
        val binding = this.binding
        try {
            if (useLottie) {
                binding.weatherProgressLottie.cancelAnimation()
                binding.weatherProgressLottie.visibility = View.GONE
            } else {
                binding.progress.visibility = View.GONE
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            this.showing = false
            visibility = View.GONE
        }
    }
}
