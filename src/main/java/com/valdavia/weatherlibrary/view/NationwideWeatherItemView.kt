/*
 * Shows one area's weather as a small card: the inflated nationwide item layout holds an area
 * name, a temperature with its unit suffix and a sky icon, each set through its own setter.
 * Callers can shrink it with setMiniSize and can play the show or hide animation on the whole
 * view.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.NationwideItemBinding
import com.valdavia.weatherlibrary.util.WeatherUtil

class NationwideWeatherItemView : TypefaceFrameLayout {
    var binding: NationwideItemBinding


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflated without a parent, so addView gives the root the FrameLayout default params of
        // match_parent in both directions.
        binding = NationwideItemBinding.inflate(LayoutInflater.from(context))

        // Any children present at this point are cleared, so the binding root is the only child.
        removeAllViews()
        addView(binding.root)
    }
    fun hideAnimation(){
        val hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.weather_nationwide_hide_anim)
        this.startAnimation(hideAnimation)

    }
    fun setMiniSize(){
        val weatherUtil = WeatherUtil.instance
        // The icon and the text container must sit in a FrameLayout, or the casts throw. Their
        // params are changed in place and take effect at the next layout, such as the one the text
        // size changes request.
        var layoutParams = this.binding.ivWeatherIcon.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = weatherUtil.convertDpToPx(context,36f)
        layoutParams.height = weatherUtil.convertDpToPx(context,36f)
        // The !! throws if ll_text_container is not in the layout.
        layoutParams = this.findViewById<LinearLayout>(R.id.ll_text_container)!!.layoutParams as FrameLayout.LayoutParams

        layoutParams.topMargin = weatherUtil.convertDpToPx(context,33f)
        this.binding.tvAreaName.setTextSize(TypedValue.COMPLEX_UNIT_SP,10f)
        this.binding.tvTemperature.setTextSize(TypedValue.COMPLEX_UNIT_SP,10f)
    }
    fun setName(name: String) {
        // An empty name keeps the text already shown.
        if (name.isNotEmpty()) this.binding.tvAreaName.setText(name)
    }

    fun setTemperature(temperature: Int) {
        // For 23 the text is "23" followed by the unit string, with no space between them.
        val temperatureText = temperature.toString()+getContext().getString(R.string.weatherlib_temperature_unit_text)
        this.binding.tvTemperature.setText(temperatureText)
    }

    fun setWeatherIcon(skyCode: Int) {
        val skyImage = weatherUtil.getSkyImageResInt(context, false, true, false, skyCode, -1, false)
        this.binding.ivWeatherIcon.setImageDrawable(ContextCompat.getDrawable(context, skyImage))
    }
    fun showAnimation(){
        val showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.weather_nationwide_show_anim)
        this.startAnimation(showAnimation)
    }

}
