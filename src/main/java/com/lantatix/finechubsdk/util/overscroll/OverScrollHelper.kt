package com.lantatix.finechubsdk.util.overscroll

import android.view.View
import android.widget.HorizontalScrollView

/**
 * Over-scroll set-up for the horizontal lists: the edge effect shows whenever the list is dragged
 * past either end.
 */
object OverScrollHelper {

    @JvmStatic
    fun setUpOverScroll(scrollView: HorizontalScrollView) {
        scrollView.overScrollMode = View.OVER_SCROLL_ALWAYS
    }
}
