/*
 * Callback handed a scrolled View and four position integers after a scroll.
 */
package com.valdavia.weatherlibrary.interfaces

import android.view.View

interface OnScrollViewListener {
    fun onScrollChanged(scrollView: View?, l: Int, t: Int, oldL: Int, oldT: Int)
}
