package com.lantatix.finechubsdk.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.lantatix.finechubsdk.data.NewsData
import com.lantatix.finechubsdk.interfaces.OnCHubClickListener
import com.lantatix.finechubsdk.util.CategoryUtil
import com.lantatix.finechubsdk.view.LinkWebView
import com.lantatix.finechubsdk.view.NewsCategoryView

/**
 * 뉴스 허브 화면. Opened once ChubSdk is initialised: the news categories with their news
 * (NewsCategoryView); a news tap opens the news page in this screen's web view (LinkWebView), as
 * does a start with a URL.
 */
class CHubActivityV2 : AppCompatActivity() {

    companion object {
        private const val EXTRA_URL = "url"

        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, CHubActivityV2::class.java)
            // Started from the notification's receiver, outside any activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** The hub screen showing the page at [url]. */
        @JvmStatic
        fun getStartActivityIntent(context: Context, url: String?): Intent {
            val intent = Intent(context, CHubActivityV2::class.java)
            intent.putExtra(EXTRA_URL, url)
            return intent
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CategoryUtil.fontScaleWrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_URL)
        if (TextUtils.isEmpty(url)) {
            setContentView(NewsCategoryView(this, object : OnCHubClickListener {
                override fun onNewsClick(news: NewsData) {
                    if (!TextUtils.isEmpty(news.newsUrl)) {
                        startActivity(getStartActivityIntent(this@CHubActivityV2, news.newsUrl))
                    }
                }
            }))
        } else {
            val webView = LinkWebView(this)
            // Links go on inside this view.
            webView.webViewClient = WebViewClient()
            setContentView(webView)
            webView.loadUrl(url!!)
        }
    }
}
