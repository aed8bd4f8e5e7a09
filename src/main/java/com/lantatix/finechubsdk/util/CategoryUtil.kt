package com.lantatix.finechubsdk.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lantatix.finechubsdk.ChubConfigStore
import com.lantatix.finechubsdk.ChubSdk
import com.lantatix.finechubsdk.data.CategoryInfo
import com.lantatix.finechubsdk.interfaces.OnCHubInitializeListener
import com.lantatix.finechubsdk.network.ChubHttp
import com.lantatix.util.LogUtil
import okhttp3.Request
import kotlin.concurrent.thread

/**
 * 뉴스 허브 config / 카테고리 목록과 글자 크기 제한을 처리하는 Static 클래스
 */
object CategoryUtil {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** config JSON 중 카테고리 목록 부분 */
    private class ConfigData {
        var categories: ArrayList<CategoryInfo>? = null
    }

    /**
     * 뉴스 허브 config 를 확인한다.
     * Fetches GET {chub_server_url}chub/config?appKey=&chubKey= on a background thread when
     * [force] is set or the saved config is missing or older than ChubConfigStore.CONFIG_TERM,
     * and saves the answer. The listener is called on the main thread: onLoaded when a config is
     * fresh or was just saved, onFailed otherwise (also for a null context).
     */
    @JvmStatic
    fun checkContentsHubConfig(context: Context?, force: Boolean, listener: OnCHubInitializeListener?) {
        if (context == null) {
            runOnMain { listener?.onFailed() }
            return
        }
        val appContext = context.applicationContext
        val store = ChubConfigStore.createInstance(appContext)
        if (!force && !store.isConfigUpdate()) {
            runOnMain { listener?.onLoaded() }
            return
        }
        thread(name = "ChubConfig") {
            var loaded = false
            try {
                val url = ChubHttp.url(
                    appContext, "chub/config",
                    mapOf("appKey" to ChubSdk.getAppKey(), "chubKey" to ChubSdk.getCHubKey())
                )
                if (url != null) {
                    val body = ChubHttp.execute(Request.Builder().url(url).get().build())
                    if (JsonParser.parseString(body).isJsonObject) {
                        store.setConfig(body)
                        loaded = true
                    } else {
                        LogUtil.e(ChubHttp.TAG, "config is not a JSON object")
                    }
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
            runOnMain {
                if (loaded) listener?.onLoaded() else listener?.onFailed()
            }
        }
    }

    /**
     * 카테고리 목록을 가져온다.
     * Checks the config first (see [checkContentsHubConfig]), then reads "categories" from the
     * saved config. If the check fails, an older saved config is still used. The callback gets
     * null when no config is saved or it cannot be read, and runs on the main thread.
     */
    @JvmStatic
    fun getAllCategoryList(context: Context, callback: ((ArrayList<CategoryInfo>?) -> Unit)?) {
        val appContext = context.applicationContext
        checkContentsHubConfig(appContext, false, object : OnCHubInitializeListener {
            override fun onLoaded() {
                callback?.invoke(readCategories(appContext))
            }

            override fun onFailed() {
                callback?.invoke(readCategories(appContext))
            }
        })
    }

    /**
     * 글자 크기 배율을 제한한 context 를 돌려준다: P 미만 1.1, P 이상 1.3.
     * Over the cap, the context's own resources are updated too (so a call on a running activity
     * applies it) and a context made with the capped configuration is returned. Otherwise the
     * context itself is returned.
     */
    @JvmStatic
    fun fontScaleWrap(context: Context): Context {
        val maxScale = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) 1.1f else 1.3f
        val resources = context.resources
        if (resources.configuration.fontScale <= maxScale) {
            return context
        }
        val config = Configuration(resources.configuration)
        config.fontScale = maxScale
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
        return context.createConfigurationContext(config)
    }

    /**
     * 상태바 높이(px). The framework's status_bar_height, or 0 when the device has none.
     */
    @JvmStatic
    fun getStatusHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    private fun readCategories(context: Context): ArrayList<CategoryInfo>? {
        val json = ChubConfigStore.createInstance(context).getConfig()
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            Gson().fromJson(json, ConfigData::class.java)?.categories ?: arrayListOf()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            null
        }
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }
}
