package com.lantatix.finechubsdk.util

import android.content.Context
import android.net.Uri
import com.lantatix.util.CommonUtil

/**
 * 링크 열기를 처리하는 Static 클래스
 */
object LinkUtil {
    /**
     * Opens the url in the browser (in a new task when the context is not an activity).
     */
    @JvmStatic
    fun goLandingURL(context: Context, url: String) {
        CommonUtil.goLandingURL(context, Uri.parse(url))
    }
}
