package com.valdavia.weatherlibrary.interfaces

import com.valdavia.weatherlibrary.view.WheelPicker

/**
 * Holds the three optional WheelPicker callbacks. Each stays null until set, and setting one again
 * replaces the earlier listener.
 */
class WheelListenerInfo {
    var mOnScrollListener: OnScrollListener? = null

    var mOnValueChangeListener: OnValueChangeListener? = null

    var mOnMidClickListener: OnMidClickListener? = null


    fun interface OnValueChangeListener {
        /**
         * Called when the current item has changed.
         *
         * picker The WheelPicker associated with this listener.
         * oldVal The old value of the item.
         * newVal The new value of the item.
         *
         */
        fun onValueChange(picker: WheelPicker, oldVal: String, newVal: String)
    }

    fun interface OnScrollListener {
        /**
         * 스크롤 상태가 바뀌었을 때 호출
         */
        fun onScrollStateChange(view: WheelPicker, scrollState: Int)

        /**
         * Values passed as scrollState to onScrollStateChange.
         */
        companion object {
            /**
             * 정적인 상태
             * 애니메이션이 더 이상 없음
             */
            const val SCROLL_STATE_IDLE: Int = 0

            /**
             * 사용자가 누르는 동안 무언가 움직임을 감지하고 있습니다.
             */
            const val SCROLL_STATE_TOUCH_SCROLL: Int = 1

            /**
             * 정적이지는 않지만 빠른 애니메이션이 직접 발생합니다.(aka 플링)
             */
            const val SCROLL_STATE_FLING: Int = 2
        }
    }

    fun interface OnMidClickListener {
        /**
         * WheelPicker가 클릭되었을 때 호출
         */
        fun onClick()
    }

    /**
     * Wraps a plain Kotlin lambda in the matching fun interface so callers need no object
     * expression. The same pattern is used by the two setters below.
     */
    fun setOnValueChangedListener(listener: (WheelPicker, String, String) -> Unit) {
        mOnValueChangeListener = WheelListenerInfo.ValueChangeListenerAdapter(listener)
    }

    fun setOnScrollListener(listener: (WheelPicker, Int) -> Unit) {
        mOnScrollListener = WheelListenerInfo.ScrollListenerAdapter(listener)
    }

    fun setOnMidClickListener(listener: () -> Unit) {
        mOnMidClickListener = WheelListenerInfo.MidClickListenerAdapter(listener)
    }

    // 내부 어댑터 클래스
    private class ValueChangeListenerAdapter(private val listener: (WheelPicker, String, String) -> Unit) :
        WheelListenerInfo.OnValueChangeListener {
        override fun onValueChange(picker: WheelPicker, oldVal: String, newVal: String) {
            listener(picker, oldVal, newVal)
        }
    }

    private class ScrollListenerAdapter(private val listener: (WheelPicker, Int) -> Unit) : WheelListenerInfo.OnScrollListener {
        override fun onScrollStateChange(view: WheelPicker, scrollState: Int) {
            listener(view, scrollState)
        }
    }

    private class MidClickListenerAdapter(private val listener: () -> Unit) : WheelListenerInfo.OnMidClickListener {
        override fun onClick() {
            listener()
        }
    }
}
