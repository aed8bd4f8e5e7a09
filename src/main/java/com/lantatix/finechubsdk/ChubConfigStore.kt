package com.lantatix.finechubsdk

import android.content.Context
import android.content.SharedPreferences

/**
 * 뉴스 허브 config(JSON)와 저장 시각을 "chub_config" 프리퍼런스에 보관한다.
 * context 가 null 이면 아무것도 저장되지 않은 것처럼 동작한다.
 */
class ChubConfigStore private constructor(context: Context?) {
    companion object {
        private const val PREF_NAME = "chub_config"
        private const val KEY_CONFIG = "config"
        private const val KEY_LAST_SAVED_TIME = "last_saved_time"

        /** config 를 다시 받을 주기 (6시간) */
        const val CONFIG_TERM = 6 * 60 * 60 * 1000L

        @JvmStatic
        fun createInstance(context: Context?): ChubConfigStore {
            return ChubConfigStore(context)
        }
    }

    private val preferences: SharedPreferences? =
        context?.applicationContext?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /** 마지막으로 config 를 저장한 시각(ms). 저장된 적이 없으면 0. */
    fun getLastSavedTime(): Long {
        return preferences?.getLong(KEY_LAST_SAVED_TIME, 0L) ?: 0L
    }

    fun getConfig(): String? {
        return preferences?.getString(KEY_CONFIG, null)
    }

    /** Saves the config JSON and stamps the save time. */
    fun setConfig(json: String) {
        preferences?.edit()
            ?.putString(KEY_CONFIG, json)
            ?.putLong(KEY_LAST_SAVED_TIME, System.currentTimeMillis())
            ?.apply()
    }

    /**
     * True when no config is saved, the last save is older than [CONFIG_TERM], or the clock went
     * back before the last save.
     */
    fun isConfigUpdate(): Boolean {
        return getConfig().isNullOrEmpty() || isSaveExpired(getLastSavedTime(), CONFIG_TERM)
    }
}

/**
 * True when nothing was saved (time 0), the clock went back before the save, or [term] ms have
 * passed since it. The news hub stores use it to decide when to fetch again.
 */
internal fun isSaveExpired(savedTime: Long, term: Long): Boolean {
    val now = System.currentTimeMillis()
    return savedTime <= 0 || now < savedTime || now - savedTime >= term
}
