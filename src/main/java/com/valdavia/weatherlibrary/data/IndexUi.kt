package com.valdavia.weatherlibrary.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.google.gson.JsonArray

/**
 * 지수 UI를 위한 데이터 모델 클래스
 *
 * @param layoutType 레이아웃 타입.
 * @param contentClick 클릭 액션시 동작을 구현합니다. (기본값: null)
 *
 * */

data class IndexUi(
    @StringRes val indexTitle: Int,
    @StringRes val gradeTitle: Int,
    val gradeColor: String,
    @DrawableRes val iconRes: Int,
    val indexStringType: Int,
    val layoutType: Int,
    val childElements: JsonArray? = null,
    var contentClick: (() -> Unit)? = null
) {
    /**
     * contentClick and childElements are constructor properties, so equals and hashCode include
     * them; reassigning contentClick changes equality.
     */
    override fun toString(): String {
        return "IndexUi(indexTitle=$indexTitle, gradeTitle=$gradeTitle, gradeColor=$gradeColor, iconRes=$iconRes, indexStringType=$indexStringType, layoutType=$layoutType, childElements=$childElements, contentClick=$contentClick)"
    }
}
