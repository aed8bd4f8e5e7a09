package com.valdavia.weatherlibrary.pollen

import android.view.View

/**
 * 꽃가루 정보 영역을 감추기 위한 함수
 *
 * @param activity [PollenDetailActivity] 클래스 정보
 */
class PollenProgressHider(private val activity: PollenDetailActivity) :
    () -> Unit {
    /**
     * Despite the class name, this hides the whole pollen content area. It is called when the
     * fetch returns no data.
     */
    override fun invoke() {
        activity.binding.svPollen.visibility = View.GONE
    }
}
