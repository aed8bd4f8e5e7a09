package com.lantatix.finechubsdk.network

import android.content.Context
import com.google.gson.JsonObject
import com.lantatix.finechubsdk.ChubSdk
import com.lantatix.util.LogUtil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kotlin.concurrent.thread

/**
 * 뉴스 허브 초기화 실패를 기록하고 서버로 보고한다.
 * 실패 횟수는 "chub_failure" 프리퍼런스에 쌓이고, 보고가 성공하면 0 으로 돌아간다.
 * POST {chub_server_url}chub/failure
 * {"appKey", "chubKey", "hasConfig", "failCount", "time"}
 */
class ChubFailureReporter(context: Context?) {
    companion object {
        private const val PREF_NAME = "chub_failure"
        private const val KEY_FAIL_COUNT = "fail_count"
    }

    private val context: Context? = context?.applicationContext

    /**
     * Counts one failure now and sends the report on a background thread. [hasConfig] tells the
     * server whether a config had been saved before. With a null context nothing happens.
     */
    fun setFailureData(hasConfig: Boolean) {
        val context = context ?: return
        val preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val time = System.currentTimeMillis()
        val failCount = preferences.getInt(KEY_FAIL_COUNT, 0) + 1
        preferences.edit().putInt(KEY_FAIL_COUNT, failCount).apply()

        val json = JsonObject()
        json.addProperty("appKey", ChubSdk.getAppKey())
        json.addProperty("chubKey", ChubSdk.getCHubKey())
        json.addProperty("hasConfig", hasConfig)
        json.addProperty("failCount", failCount)
        json.addProperty("time", time)

        thread(name = "ChubFailureReporter") {
            try {
                val url = ChubHttp.url(context, "chub/failure", emptyMap()) ?: return@thread
                val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
                ChubHttp.execute(Request.Builder().url(url).post(body).build())
                preferences.edit().putInt(KEY_FAIL_COUNT, 0).apply()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }
}
