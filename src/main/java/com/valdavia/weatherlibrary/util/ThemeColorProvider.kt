package com.valdavia.weatherlibrary.util

import android.content.Context
import android.content.res.Resources
import androidx.core.content.ContextCompat
import com.ralvarel.english.db.UserDatabase

/**
 * Singleton that keeps the application context of the first context it is given for as long as the process lives.
 */
class ThemeColorProvider private constructor(private val context: Context) {
    companion object {
        @Volatile
        private var instance : ThemeColorProvider? = null

        @JvmStatic
        fun getInstance(context: Context) : ThemeColorProvider {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance =
                            ThemeColorProvider(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }

    var isDarkMode = false

    /**
     * 이름에 해당하는 color 리소스 ID를 구하기 위한 함수입니다.
     * @return color 리소스 ID
     */
    fun getColorResourceId(name: String): Int {
        // Returns 0 when no color resource has the trimmed name.
        return context.resources.getIdentifier(name.trim(), "color", context.packageName)
    }

    fun getModeColor(name: String): Int {
        return getModeColor(name, "_dk")
    }

    fun getModeColor(name: String, suffix: String): Int {
        // The base color is resolved first. A missing base name throws to the caller rather than
        // falling back.
        val lightColor = ContextCompat.getColor(context, getColorResourceId(name))
        var modeColor = lightColor
        try {
            // The dark variant is name plus suffix, for example "bg" becomes "bg_dk". If it is
            // missing, the light color is used.
            modeColor = ContextCompat.getColor(context, getColorResourceId(name+suffix))
        } catch(e: Resources.NotFoundException) {
            // 다크 모드 색상이 없으면 기본 색상을 사용
        }
        // The dark-theme flag is re-read from the database on every call, so isDarkMode reflects
        // the latest call.
        isDarkMode = UserDatabase.getDatabase(context).isDarkTheme()
        return if(isDarkMode) {
            modeColor
        } else {
            lightColor
        }
    }

    fun getModeColor(lightModeColor: Int, darkModeColor: Int): Int {
        isDarkMode = UserDatabase.getDatabase(context).isDarkTheme()
        return if(isDarkMode) {
            darkModeColor
        } else {
            lightModeColor
        }
    }
}
