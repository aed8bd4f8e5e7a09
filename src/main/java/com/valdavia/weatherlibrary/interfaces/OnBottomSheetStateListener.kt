package com.valdavia.weatherlibrary.interfaces

/**
 * Hears the map's place sheet being hidden.
 */
interface OnBottomSheetStateListener {
    fun onStateHidden()
}
