package com.lantatix.finechubsdk.network

import android.content.Context
import com.google.gson.JsonParser
import com.lantatix.finechubsdk.ChubSdk
import com.lantatix.finechubsdk.util.ChubSettingsStore
import com.lantatix.util.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * 뉴스 허브 서버에서 뉴스 설정을 받아 [ChubSettingsStore] 에 저장한다.
 * GET {chub_server_url}chub/news/setting?appKey=... → {"showLineNews": true}
 */
class NewsSettingRequester(context: Context) {
    private val context: Context = context.applicationContext

    /**
     * Runs on Dispatchers.IO. Returns true when a setting was received and saved. A failure is
     * logged and leaves the saved setting as it was.
     */
    suspend fun requestNewsSetting(): Boolean = withContext(Dispatchers.IO) {
        try {
            val url = ChubHttp.url(context, "chub/news/setting", mapOf("appKey" to ChubSdk.getAppKey()))
                ?: return@withContext false
            val body = ChubHttp.execute(Request.Builder().url(url).get().build())
            if (!JsonParser.parseString(body).isJsonObject) {
                LogUtil.e(ChubHttp.TAG, "news setting is not a JSON object")
                return@withContext false
            }
            ChubSettingsStore.getInstance(context).setNewsSetting(body)
            true
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            false
        }
    }
}
