/*
 * Fills a container with a single tappable headline. The category id is read from UserDatabase,
 * and page 1 of that category is fetched on a worker thread. The result is then applied on the
 * main thread, where the container is cleared and one white, single-line TextView is added.
 */
package com.lantatix.finechubsdk.view

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.lantatix.finechubsdk.ChubSdk
import com.lantatix.finechubsdk.ContentsHubManager
import com.lantatix.finechubsdk.util.ErrorLogger
import com.ralvarel.english.db.UserDatabase
import kotlin.concurrent.thread

/**
 * One line of news on a lock-screen card: the newest headline of the one-line news category
 * (setting "KEY_ONE_NEWS_CATEGORY", all news when unset); a tap hands the news link to the listener.
 */
class OneLineNewsView(private val context: Context) {

    fun interface OnNewsClickListener {
        fun onClick(uri: Uri?)
    }

    fun setNewsView(container: FrameLayout, listener: OnNewsClickListener?) {
        // A missing or empty stored value falls back to "home".
        val category = UserDatabase.getDatabase(context).getValue("KEY_ONE_NEWS_CATEGORY", null)
            ?.takeIf { it.isNotEmpty() } ?: "home"
        val appContext = context.applicationContext
        val mainHandler = Handler(Looper.getMainLooper())
        thread(name = "OneLineNews") {
            val news = try {
                // Only the first item of the page is used. An exception, a null list or an empty
                // list all give null.
                ContentsHubManager.createInstance(appContext).requestNewsPage(category, 1).news?.firstOrNull()
            } catch (e: Exception) {
                ErrorLogger.printStackTrace(e)
                null
            }
            mainHandler.post {
                // The container is cleared before the null check, so a failed load leaves it empty
                // rather than showing an older line.
                container.removeAllViews()
                if (news == null || news.title.isNullOrEmpty()) return@post
                val line = TextView(context)
                line.text = news.title
                line.maxLines = 1
                line.ellipsize = TextUtils.TruncateAt.END
                line.setTextColor(Color.WHITE)
                line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                line.gravity = Gravity.CENTER_VERTICAL
                ChubSdk.getTypeface()?.let { line.typeface = it }
                // A news item without a url hands the listener null.
                line.setOnClickListener { listener?.onClick(news.newsUrl?.let { url -> Uri.parse(url) }) }
                container.addView(line, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
            }
        }
    }
}
