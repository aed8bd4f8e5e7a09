package com.lantatix.finechubsdk.util

import com.lantatix.util.LogUtil

/**
 * 뉴스 허브의 예외 기록
 */
object ErrorLogger {
    @JvmStatic
    fun printStackTrace(e: Throwable) {
        LogUtil.printStackTrace(e)
    }
}
