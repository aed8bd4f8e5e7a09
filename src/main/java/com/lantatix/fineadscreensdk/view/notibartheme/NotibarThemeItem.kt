/*
 * Builds a new preview view on each getContentsTheme call. It fills the view from the optional
 * weather data, then, for the weather theme only, sets the background and white text. Drawable
 * names from the data become resource ids through RManager. An empty or unresolved name leaves the
 * icon untouched and, for the background, makes it fall back to a fixed colour.
 */
package com.lantatix.fineadscreensdk.view.notibartheme

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.RManager
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.data.WeatherNotiData

/**
 * One notification bar theme (UserDatabase.NOTIBAR_THEME_*) and its preview: the weather
 * notification's place, temperatures and fine dust, plain (default) or on the weather's colours
 * (weather theme). With no weather data the preview holds only the theme's name.
 */
class NotibarThemeItem(val mContext: Context, val notibarTheme: Int, val weatherNotiData: WeatherNotiData?) {

    fun getThemeName(): String = UserDatabase.getDatabase(mContext).getNotibarThemeName(notibarTheme)

    fun getContentsTheme(): View {
        // Inflated without a parent because the adapter adds it into its preview frame afterwards.
        val view = LayoutInflater.from(mContext).inflate(R.layout.fassdk_view_notibar_theme_preview, null)
        val isWeatherTheme = notibarTheme == UserDatabase.NOTIBAR_THEME_WEATHER
        val tvAddress = view.findViewById<TextView>(R.id.tv_noti_address)!!
        val tvTemp = view.findViewById<TextView>(R.id.tv_noti_temp)!!
        val tvDust = view.findViewById<TextView>(R.id.tv_noti_dust)!!
        val ivWeather = view.findViewById<ImageView>(R.id.iv_noti_weather)!!

        val data = weatherNotiData
        if (data == null) {
            tvAddress.text = getThemeName()
            tvTemp.visibility = View.GONE
            tvDust.visibility = View.GONE
        } else {
            tvAddress.text = data.address ?: getThemeName()
            // A current temperature at or below -100 shows "-" instead of the formatted string;
            // e.g. curTemp -100 gives "-", while -99 formats current, min and max.
            tvTemp.text = if (data.curTemp <= -100) "-" else mContext.getString(R.string.fassdk_notibar_temp_format, data.curTemp, data.minTemp, data.maxTemp)
            // Null parts are dropped before joining, so one missing part leaves no stray space,
            // and both missing give an empty line.
            tvDust.text = listOfNotNull(data.dustTitleText, data.dustText).joinToString(" ")
            if (isWeatherTheme && data.isDustColor) {
                tvDust.setTextColor(data.defDustColor)
            }
            setDrawable(ivWeather, data.weatherIconResName)
        }

        if (isWeatherTheme) {
            // The fixed colour covers both no data and a background name that resolves to no
            // drawable.
            if (data == null || !setBackground(view, data.weatherBgResName)) {
                view.setBackgroundResource(R.color.fassdk_notibar_theme_weather_bg)
            }
            tvAddress.setTextColor(Color.WHITE)
            tvTemp.setTextColor(Color.WHITE)
        }
        return view
    }

    private fun setDrawable(imageView: ImageView, name: String?) {
        val id = if (TextUtils.isEmpty(name)) 0 else RManager.getDrawableID(mContext, name)
        if (id != 0) {
            imageView.setImageResource(id)
            imageView.visibility = View.VISIBLE
        }
    }

    private fun setBackground(view: View, name: String?): Boolean {
        // Returns whether a drawable was applied so the caller can fall back; an empty name is
        // never looked up.
        val id = if (TextUtils.isEmpty(name)) 0 else RManager.getDrawableID(mContext, name)
        if (id != 0) {
            view.setBackgroundResource(id)
        }
        return id != 0
    }
}
