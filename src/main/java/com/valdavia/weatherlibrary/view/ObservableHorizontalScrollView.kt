/*
 * Horizontal scroll view that reports each scroll change to one optional listener, switches to
 * right-to-left layout when WeatherUtil reports RTL, and has nested scrolling enabled.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import androidx.core.view.ViewCompat
import com.valdavia.weatherlibrary.interfaces.OnHorizontalScrollViewListener
import com.valdavia.weatherlibrary.util.WeatherUtil

/**
 * 스크롤 뷰 관련 오버라이드 클래스
 *
 */
class ObservableHorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private var scrollListener: OnHorizontalScrollViewListener? = null

    init {
        if (WeatherUtil.instance.isRtl()) {
            layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
        ViewCompat.setNestedScrollingEnabled(this, true)
    }

    /**
     * Only one listener is held: a new call replaces it, and null stops the reports.
     */
    fun setOnScrollViewListener(listener: OnHorizontalScrollViewListener?) {
        scrollListener = listener
    }

    /**
     * 스크롤 계산 시 레이아웃을 다시 요청한다.
     */
    override fun computeScroll() {
        super.computeScroll()
        // A layout is requested every time scroll is computed, including each frame of a fling.
        requestLayout()
    }

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        super.onScrollChanged(left, top, oldLeft, oldTop)
        // The listener receives this view plus the new and old offsets, after the base class has
        // handled the change.
        if (scrollListener != null) {
            scrollListener!!.onScrollChanged(this, left, top, oldLeft, oldTop)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(ev)
    }
}
