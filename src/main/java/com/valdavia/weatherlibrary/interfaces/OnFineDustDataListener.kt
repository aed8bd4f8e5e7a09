/*
 * Callback that delivers a list of air quality stations once loading succeeds.
 */
package com.valdavia.weatherlibrary.interfaces

import com.valdavia.weatherlibrary.data.AirQualityStation

interface OnFineDustDataListener {
    fun onSuccess(stationList: ArrayList<AirQualityStation>)
}
