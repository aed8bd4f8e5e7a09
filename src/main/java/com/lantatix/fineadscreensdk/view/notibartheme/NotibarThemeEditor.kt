/*
 * Backs a notification bar theme picker. Weather data is loaded once at construction, a
 * RecyclerView gets one preview item per offered theme, and save writes the selected theme to the
 * user database. setThemeSelectView must run before save, because save reads the selection from
 * the adapter it creates. initTheme tracks the last stored theme, so saving an unchanged choice
 * does nothing.
 */
package com.lantatix.fineadscreensdk.view.notibartheme

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.fineadscreensdk.service.EnglishScreenService
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.data.WeatherNotiData
import com.valdavia.weatherlibrary.WeatherNotiManager

class NotibarThemeEditor(val mContext: Context){
    val userDB: UserDatabase = UserDatabase.getDatabase(mContext)
    var weatherNotiData : WeatherNotiData? = loadWeatherNotiData()
    /**
     * Declared after userDB so the database is ready when the stored theme is read.
     */
    var initTheme : Int = userDB.notibarTheme
    private var themeItems : ArrayList<NotibarThemeItem> = ArrayList()
    private var themeAdapter: NotibarThemeAdapter? = null

    private fun loadWeatherNotiData() : WeatherNotiData?{
        try {
            // A failed load, by exception or by an error code in the range checked below, leaves
            // weatherNotiData null, and the theme items are then built with null data.
            val data = WeatherNotiManager.getInstance().getWeatherNotiData(mContext, 1)
            // 1000번대 코드는 날씨 데이터 오류
            if (1000 <= data.errorCode && data.errorCode < 2000) {
                LogUtil.e("NotibarThemeEditor", "WeatherNotiData is error occured ::: "+data.errorCode)
                return null
            }
            return data
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return null
    }

    fun getContentView(notibarTheme : Int): View{
        val item = NotibarThemeItem(mContext, notibarTheme, weatherNotiData)
        return item.getContentsTheme()
    }

    fun save(needRestart: Boolean) {
        try {
            // Throws if setThemeSelectView has not run, since the adapter is then null; the catch
            // below logs it and nothing is saved.
            val item = themeItems[themeAdapter?.getSelectedIdx()!!]
            val selectedTheme = item.notibarTheme
            if (initTheme != selectedTheme) {
                userDB.setNotibarTheme(selectedTheme)
                initTheme = selectedTheme
                if(needRestart) {
                    EnglishScreenService.startService(mContext, true)
                }

                var action = ""
                // Analytics only separates theme 0 from every other theme, so theme 2 is logged as
                // the weather theme.
                when (selectedTheme) {
                    0 -> {
                        action = "SETTING_NOTIBAR_THEME_DEFAULT"
                    }

                    else -> {
                        action = "SETTING_NOTIBAR_THEME_WEATHER"
                    }
                }
                FirebaseAnalyticsHelper.getInstance(mContext).writeLog(action)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    fun setThemeSelectView(rvList: RecyclerView){
        if (!themeItems.isEmpty()) {
            themeItems.clear()
        }
        // The offered themes are 0 and 2, in that order; save maps the adapter's selected index
        // back into this list.
        themeItems.add(NotibarThemeItem(mContext, 0, weatherNotiData))
        themeItems.add(NotibarThemeItem(mContext, 2, weatherNotiData))

        themeAdapter = NotibarThemeAdapter(mContext, themeItems)
        rvList.adapter = themeAdapter
    }

    /**
     * Saving from here restarts the service whenever the theme changed.
     */
    fun save(){
        save(true)
    }
}
