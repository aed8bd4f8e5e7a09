package com.lantatix.finechubsdk.interfaces

/**
 * ChubSdk 초기화 및 config 확인 결과를 받는 리스너
 */
interface OnCHubInitializeListener {
    fun onLoaded()

    fun onFailed()
}
