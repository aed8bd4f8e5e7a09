/*
 * Callback handing over a latitude and longitude, or reporting failure.
 */
package com.valdavia.weatherlibrary.interfaces

interface OnLocationListener {
    fun onSuccess(latitude: Double, longitude: Double)
    fun onFailure()
}
