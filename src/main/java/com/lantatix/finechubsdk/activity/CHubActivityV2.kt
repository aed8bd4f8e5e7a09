package com.lantatix.finechubsdk.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.lantatix.finechubsdk.R

/**
 * 뉴스 허브 화면. Opened once ChubSdk is initialised; it shows the hub's title (its category pages,
 * NewsCategoryView, are not in the build yet).
 */
class CHubActivityV2 : Activity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, CHubActivityV2::class.java)
            // Started from the notification's receiver, outside any activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tvTitle = TextView(this)
        tvTitle.gravity = Gravity.CENTER
        tvTitle.setText(R.string.chub_news_hub_title)
        setContentView(tvTitle)
    }
}
