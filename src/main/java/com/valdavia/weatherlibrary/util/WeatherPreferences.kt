/*
 * Holds one process-wide handle to the weatherSharedV2 SharedPreferences and an editor taken from
 * it, created once through a double-checked getInstance. If getSharedPreferences throws, the error
 * is logged and both lateinit fields stay unset, so any later access to them throws.
 */
package com.valdavia.weatherlibrary.util

import android.content.Context
import android.content.SharedPreferences
import com.lantatix.util.LogUtil

class WeatherPreferences private constructor(context: Context) {
    companion object {
        @Volatile private var instance: WeatherPreferences? = null
        @JvmStatic
        fun getInstance(context: Context): WeatherPreferences =
            instance ?: synchronized(this) {
                instance ?: WeatherPreferences(context).also { instance = it }
            }
    }

    lateinit var preferences: SharedPreferences
    lateinit var preferencesEditor: SharedPreferences.Editor

    init {
        try {
            preferences =  context.getSharedPreferences(
                "weatherSharedV2",
                Context.MODE_PRIVATE
            )!!
            preferencesEditor = preferences.edit()
            preferencesEditor.apply()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
