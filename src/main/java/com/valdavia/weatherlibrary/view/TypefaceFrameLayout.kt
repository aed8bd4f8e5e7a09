/*
 * Serves as a FrameLayout base that, when constructed, resolves the current font (falling back to
 * Typeface.DEFAULT) and the theme colour provider. It then applies the font to itself and its
 * children on a later posted pass, and only logs any failure.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import com.valdavia.weatherlibrary.util.WeatherUtil
import kotlin.jvm.JvmField

open class TypefaceFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var typeface : Typeface

    @JvmField
    var weatherUtil: WeatherUtil = WeatherUtil.getInstance()

    lateinit var modeColorUtil : ThemeColorProvider


    init {
        typeface = FineFontManager.getInstance(context).getCurrentTypface() ?: Typeface.DEFAULT
        modeColorUtil = ThemeColorProvider.getInstance(context)

        post {
            applyTypeface()
        }
    }

    private fun applyTypeface() {
        try {
            GraphicsUtil.setTypepace(this, typeface)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
