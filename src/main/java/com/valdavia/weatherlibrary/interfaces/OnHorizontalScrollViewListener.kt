/*
 * Callback a listener implements to hear a horizontal scroll view's scroll changes.
 */
package com.valdavia.weatherlibrary.interfaces

import android.widget.HorizontalScrollView

interface OnHorizontalScrollViewListener {
    fun onScrollChanged(scrollView: HorizontalScrollView?, l: Int, t: Int, oldL: Int, oldT: Int)
}
