package com.valdavia.weatherlibrary.data

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Current weather plus the detail parts (weather/forecast/detail): hourly and daily forecasts and
 * the scopes asked for (clothing, air quality, notification, indices).
 */
class WeatherDetailData : WeatherData() {
    var shortTermForecasts: JsonArray? = null
    var midTermForecasts: JsonObject? = null
    var clothing: JsonObject? = null
    var airQuality: JsonObject? = null
    var indices: JsonArray? = null
    var storm: JsonObject? = null
    var umbrellaNotification: JsonObject? = null
}
