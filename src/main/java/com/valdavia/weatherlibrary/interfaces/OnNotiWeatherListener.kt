/*
 * Single-method callback, usable as a Kotlin lambda, that receives only a success flag.
 */
package com.valdavia.weatherlibrary.interfaces

fun interface OnNotiWeatherListener {
    fun onResponse(isSuccess: Boolean)
}
