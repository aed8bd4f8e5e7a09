/*
 * Argument-free callback, signalled when a weather snapshot is ready.
 */
package com.valdavia.weatherlibrary.interfaces

interface OnWeatherSnapshotListener {
    fun onSnapshotReady()
}
