package com.lantatix.finechubsdk.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 뉴스 링크를 여는 Intent 를 만드는 Static 클래스
 */
object LandingUrlLauncher {
    /**
     * An ACTION_VIEW intent for the url (the browser opens it), in a new task when the context is
     * not an activity.
     */
    @JvmStatic
    fun getLandingURLIntent(context: Context, url: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intent
    }

    /**
     * Opens the url (the browser or the store app takes it).
     */
    @JvmStatic
    fun goLandingURL(context: Context, url: String) {
        context.startActivity(getLandingURLIntent(context, url))
    }
}
