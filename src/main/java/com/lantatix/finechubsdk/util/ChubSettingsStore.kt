package com.lantatix.finechubsdk.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.lantatix.finechubsdk.data.NewsSetting
import com.lantatix.finechubsdk.isSaveExpired
import com.lantatix.util.LogUtil

/**
 * 서버에서 받은 뉴스 설정을 "chub_settings" 프리퍼런스에 보관하는 싱글톤.
 */
class ChubSettingsStore private constructor(context: Context) {
    companion object {
        private const val PREF_NAME = "chub_settings"
        private const val KEY_NEWS_SETTING = "news_setting"
        private const val KEY_NEWS_SETTING_TIME = "news_setting_time"

        /** 뉴스 설정을 다시 받을 주기 (하루) */
        const val NEWS_SETTING_TERM = 24 * 60 * 60 * 1000L

        @Volatile private var instance: ChubSettingsStore? = null

        @JvmStatic
        fun getInstance(context: Context): ChubSettingsStore =
            instance ?: synchronized(this) {
                instance ?: ChubSettingsStore(context).also { instance = it }
            }
    }

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * True when no setting is saved, the last save is older than [NEWS_SETTING_TERM], or the
     * clock went back before the last save.
     */
    fun isNewsSettingUpdate(): Boolean {
        if (preferences.getString(KEY_NEWS_SETTING, null).isNullOrEmpty()) {
            return true
        }
        return isSaveExpired(preferences.getLong(KEY_NEWS_SETTING_TIME, 0L), NEWS_SETTING_TERM)
    }

    /**
     * The saved setting, or null when none is saved or the saved JSON cannot be read.
     */
    fun getNewsSettingItem(): NewsSetting? {
        val json = preferences.getString(KEY_NEWS_SETTING, null)
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            Gson().fromJson(json, NewsSetting::class.java)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            null
        }
    }

    /**
     * Saves the setting JSON as received and stamps the save time.
     */
    fun setNewsSetting(json: String) {
        preferences.edit()
            .putString(KEY_NEWS_SETTING, json)
            .putLong(KEY_NEWS_SETTING_TIME, System.currentTimeMillis())
            .apply()
    }
}
