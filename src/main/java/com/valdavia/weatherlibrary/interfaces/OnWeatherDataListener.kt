/*
 * Lambda-friendly callback with a success flag and WeatherData, which may be null.
 */
package com.valdavia.weatherlibrary.interfaces

import com.valdavia.weatherlibrary.data.WeatherData

fun interface OnWeatherDataListener {
    fun onResponse(isSuccess: Boolean, weatherData: WeatherData?)
}
