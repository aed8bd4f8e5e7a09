package com.lantatix.finechubsdk.util

import android.content.Context
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.lantatix.util.LogUtil

/**
 * 뉴스 허브 화면의 사용 기록(analytics 이벤트)을 남기는 싱글톤.
 */
class LogManager private constructor(context: Context) {
    companion object {
        private const val TAG = "CHUB"

        @Volatile private var instance: LogManager? = null

        @JvmStatic
        fun getInstance(context: Context): LogManager =
            instance ?: synchronized(this) {
                instance ?: LogManager(context).also { instance = it }
            }
    }

    /**
     * Sends the event with its name as item_id and the value when there is one. A failure (no
     * analytics in this process) is logged and dropped.
     */
    fun writeLog(name: String, value: String? = null) {
        try {
            val builder = ParametersBuilder()
            builder.param("item_id", name)
            if (!value.isNullOrEmpty()) {
                builder.param("value", value)
            }
            LogUtil.d(TAG, "writeLog : $name : $value")
            Firebase.analytics.logEvent(name, builder.bundle)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
