/*
 * Gathers small Android helpers for the screen SDK. One reads the navigation bar height from
 * system dimension resources, using a tablet check to pick the resource, and another reports call
 * state from the audio mode. Each function takes a Context and keeps no state.
 */
package com.lantatix.fineadscreensdk.util

import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.lantatix.util.LogUtil

/**
 * 각종 안드로이드 함수등을 모아놓음
 */
object AndroidUtils {
    /**
     * navBar의 높이를 구한다
     *
     * @return navBar height
     */
    @JvmStatic
    fun getNavBarHeight(context: Context): Int {
        try {
            val hasMenuKey =
                ViewConfiguration.get(context).hasPermanentMenuKey()
            val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            // A permanent menu key or a hardware back key is taken to mean there is no on-screen
            // bar, so the height stays 0; any exception in the lookup is swallowed and also gives
            // 0.
            if (!hasMenuKey && !hasBackKey) {
                val resources = context.resources
                var resourceId = 0
                val orientation = resources.configuration.orientation
                // In portrait both device kinds read navigation_bar_height; in landscape tablets
                // read navigation_bar_height_landscape while phones read navigation_bar_width.
                if (isTablet(context)) {
                    resourceId = resources.getIdentifier(
                        if (orientation == Configuration.ORIENTATION_PORTRAIT)
                            "navigation_bar_height"
                        else
                            "navigation_bar_height_landscape", "dimen", "android"
                    )
                } else {
                    resourceId = resources.getIdentifier(
                        if (orientation == Configuration.ORIENTATION_PORTRAIT)
                            "navigation_bar_height"
                        else
                            "navigation_bar_width", "dimen", "android"
                    )
                }
                // getIdentifier returns 0 when the resource name is not found, which yields a
                // height of 0.
                return if (resourceId > 0) {
                    resources.getDimensionPixelSize(resourceId)
                } else 0
            }
        } catch (ex: Exception) {
        }
        return 0
    }

    /**
     * tablet 단말인지 체크
     *
     * @param context
     * @return
     */
    private fun isTablet(context: Context): Boolean {
        // The infix and binds tighter than >=, so only the size bits are compared: small or normal
        // screens give false, large and xlarge give true.
        return context.resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * 전화중인지 확인하는 코드
     * @param context
     * @return 전화중인지 여부(true 전화중, false 대기중)
     */
    @JvmStatic
    fun isInCall(context: Context): Boolean {
        var isInCall = false

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Ringing counts as in a call, so this is true before a call is answered as well as during
        // voice or VoIP communication.
        if (audioManager.mode == AudioManager.MODE_IN_CALL
            || audioManager.mode == AudioManager.MODE_IN_COMMUNICATION
            || audioManager.mode == AudioManager.MODE_RINGTONE
        ) {
            isInCall = true
        }
        LogUtil.e("isInCall", "isInCall ${isInCall}")
        return isInCall
    }
}
