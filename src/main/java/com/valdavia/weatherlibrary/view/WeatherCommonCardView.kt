/*
 * Card base that takes its background colour from the current mode, uses a 16dp corner radius and
 * gives no elevation in dark theme (1dp otherwise). It picks a typeface from the hosting activity
 * or the font manager and applies it to the card's view tree. The helpers it sets in init stay
 * available to subclasses.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.activity.WeatherBaseActivity
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import com.valdavia.weatherlibrary.util.WeatherUtil

open class WeatherCommonCardView constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs){

    lateinit var colorUtil: ThemeColorProvider
    lateinit var weatherUtil: WeatherUtil
    lateinit var typeface: Typeface

    init {
        colorUtil = ThemeColorProvider.getInstance(context)
        weatherUtil = WeatherUtil.getInstance()

        //background
        setCardBackgroundColor(colorUtil.getModeColor("weatherlib_box_bg"))

        //radius 16dp
        radius = weatherUtil.convertDpToPx(context, 16f).toFloat()

        //elevation
        val db = UserDatabase.getDatabase(context)
        cardElevation = if(db.isDarkTheme()){
            0f
        }else{
            weatherUtil.convertDpToPx(context, 1f).toFloat()
        }

        // The activity's own typeface wins when the context is a WeatherBaseActivity; otherwise
        // the font manager's typeface is used, and either falls back to the default.
        typeface = if(context is WeatherBaseActivity) context.customTypeface ?: Typeface.DEFAULT
        else FineFontManager.getInstance(context).currentTypface ?: Typeface.DEFAULT

        // Posting waits until subclass init blocks, which run after this one, have added their
        // child views, so the typeface also reaches them.
        post { applyTypeface(this) }
    }

    /**
     * typeface 적용
     *
     */
    private fun applyTypeface(view:WeatherCommonCardView) {
        // A failure while setting the typeface is only logged, and the card keeps its current
        // fonts.
        try{
            GraphicsUtil.setTypepace(view, typeface)
        }catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }


}
