/*
 * Holds one hour's forecast values as plain mutable fields.
 */
package com.valdavia.weatherlibrary.data

import com.google.gson.JsonObject

/**
 * One hour of the short-term forecast. fcstTime is "HHmm".
 */
class ShortTermForecast {
    var fcstDate: String? = null
    var fcstTime: String = "0000"
    var cate: String? = null
    var weatherIcon = 0
    var curTemp = -100f
    var humidity = -100
    /**
     * Precipitation and its probability default to -1, not -100, since 0 is a real amount.
     */
    var precipitation = -1f
    var precipitationProbability = -1
    var vec = -1
    var windSpeed = -100f
    var windGust = -100f
    var yesterday: JsonObject? = null
}
