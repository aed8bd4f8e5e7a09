package com.valdavia.weatherlibrary.interfaces

import android.view.MotionEvent
import android.view.View

/**
 * Touches on the hourly forecast's horizontal list, passed to the page that hosts the card.
 */
interface OnShortForecastViewListener {
    fun onScrollViewTouch(v: View, event: MotionEvent)
}
