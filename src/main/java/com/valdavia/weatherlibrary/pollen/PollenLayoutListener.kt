package com.valdavia.weatherlibrary.pollen

import android.view.ViewTreeObserver
import android.webkit.WebView
import com.lantatix.util.LogUtil

/**
 *
 * 꽃가루 지도 로딩 시 설정 함수
 *
 * @param webMap 꽃가루 지도 WebView
 * @param activity [PollenDetailActivity] 클래스 정보
 */
class PollenLayoutListener(
    private val webMap: WebView,
    private val activity: PollenDetailActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        try {
            val vto = webMap.viewTreeObserver
            // Removes itself first, so later layout passes never trigger another load.
            vto?.removeOnGlobalLayoutListener(this)

            // A passed-in map URL takes priority over the response's page URL. The fallback needs
            // pollenItem, which is set once setPollenMap runs from a response.
            if(!activity.pollenMapUrl.isNullOrEmpty())
                webMap.loadUrl(activity.pollenMapUrl!!)
            else webMap.loadUrl(
                activity.pollenItem!!.data.map.pageUrl
            )
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
