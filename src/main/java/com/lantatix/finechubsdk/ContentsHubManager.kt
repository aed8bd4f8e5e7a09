package com.lantatix.finechubsdk

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantatix.finechubsdk.data.ChubNewsPage
import com.lantatix.finechubsdk.data.NewsData
import com.lantatix.finechubsdk.network.ChubHttp
import com.lantatix.util.LogUtil
import okhttp3.Request
import java.io.IOException

/**
 * 뉴스 허브 서버의 뉴스 목록을 받아오고, 잠금화면에 보인 뉴스를 "chub_news" 프리퍼런스에 보관한다.
 * GET {chub_server_url}chub/news/list?appKey=&category=&page= →
 * {"category", "page", "hasNext", "news": [NewsData...]}
 */
class ContentsHubManager private constructor(context: Context) {
    companion object {
        private const val PREF_NAME = "chub_news"
        private const val KEY_NEWS_LIST = "news_list"
        private const val KEY_NEWS_TIME = "news_time"

        /** 잠금화면 뉴스를 다시 받을 주기 (10분) */
        const val NEWS_TERM = 10 * 60 * 1000L

        @JvmStatic
        fun createInstance(context: Context): ContentsHubManager {
            return ContentsHubManager(context)
        }
    }

    private val context: Context = context.applicationContext
    private val preferences: SharedPreferences =
        this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * One page (from 1) of the category's news, fetched on the calling thread. A failed request,
     * a missing server setting or an answer without a news list throws IOException.
     */
    @Throws(IOException::class)
    fun requestNewsPage(categoryId: String, page: Int): ChubNewsPage {
        val url = ChubHttp.url(
            context, "chub/news/list",
            mapOf("appKey" to ChubSdk.getAppKey(), "category" to categoryId, "page" to page.toString())
        ) ?: throw IOException("no news hub server")
        val body = ChubHttp.execute(Request.Builder().url(url).get().build())
        val result = try {
            Gson().fromJson(body, ChubNewsPage::class.java)
        } catch (e: Exception) {
            throw IOException("bad news list", e)
        }
        if (result?.news == null) {
            throw IOException("no news list")
        }
        return result
    }

    /** Saves the list shown on the lock screen and stamps the save time. */
    fun saveNewsList(list: List<NewsData>) {
        preferences.edit()
            .putString(KEY_NEWS_LIST, Gson().toJson(list))
            .putLong(KEY_NEWS_TIME, System.currentTimeMillis())
            .apply()
    }

    /** The saved list, or null when none is saved or it cannot be read. */
    fun getSavedNewsList(): ArrayList<NewsData>? {
        val json = preferences.getString(KEY_NEWS_LIST, null)
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            Gson().fromJson<ArrayList<NewsData>>(json, object : TypeToken<ArrayList<NewsData>>() {}.type)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            null
        }
    }

    /**
     * True when no list is saved, the last save is older than [NEWS_TERM], or the clock went back
     * before the last save.
     */
    fun isNewsUpdate(): Boolean {
        return getSavedNewsList().isNullOrEmpty() || isSaveExpired(preferences.getLong(KEY_NEWS_TIME, 0L), NEWS_TERM)
    }

    /** 알림에 보일 뉴스: 저장된 목록의 첫 뉴스 (없으면 null). */
    fun getNotiNewsData(): NewsData? {
        return getSavedNewsList()?.firstOrNull()
    }
}
