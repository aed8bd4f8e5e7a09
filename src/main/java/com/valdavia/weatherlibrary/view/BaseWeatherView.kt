package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import com.valdavia.weatherlibrary.util.WeatherUtil

/**
 * Base of the weather views drawn on a Canvas: the weather helper, the theme colours and the
 * current typeface for their paints.
 */
open class BaseWeatherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var weatherUtil: WeatherUtil = WeatherUtil.getInstance()

    var modeColorUtil: ThemeColorProvider = ThemeColorProvider.getInstance(context)

    var typeface: Typeface = FineFontManager.getInstance(context).currentTypface ?: Typeface.DEFAULT
}
