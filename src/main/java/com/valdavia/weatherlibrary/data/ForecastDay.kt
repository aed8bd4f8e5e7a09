/*
 * One forecast day mapped by Gson: a date, minimum and maximum temperature, and separate AM and PM
 * precipitation probabilities and icons.
 */
package com.valdavia.weatherlibrary.data

import com.google.gson.annotations.SerializedName

class ForecastDay {
    @SerializedName("fcstDate")
    var fcstDate: String? = null

    // Celsius, as convertWeatherUnitText expects.
    @SerializedName("minTemperature")
    var minTemperature = 0f

    @SerializedName("maxTemperature")
    var maxTemperature = 0f

    @SerializedName("precipitationProbabilityAm")
    var precipitationProbabilityAm = 0

    @SerializedName("precipitationProbabilityPm")
    var precipitationProbabilityPm = 0

    /**
     * Icons default to -1 rather than 0, so a key absent from the JSON leaves a value distinct
     * from zero.
     */
    @SerializedName("weatherIconAm")
    var weatherIconAm = -1

    @SerializedName("weatherIconPm")
    var weatherIconPm = -1
}
