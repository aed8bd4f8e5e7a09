/*
 * Click callback that receives the View that was clicked.
 */
package com.valdavia.weatherlibrary.interfaces

import android.view.View

interface OnWeatherViewClickListener {
    fun onClick(v: View)
}
