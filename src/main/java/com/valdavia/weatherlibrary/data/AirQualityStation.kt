/*
 * Holds one station's air-quality record for Gson: each @SerializedName key supplies particulate
 * values and grades, distance, coordinates, temperature and weather codes, while the trailing
 * unannotated properties start from local defaults.
 */
package com.valdavia.weatherlibrary.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AirQualityStation {
    @SerializedName("stationName")
    @Expose
    var stationName: String? = null

    @SerializedName("pm10Value")
    @Expose
    var pm10Value = 0

    @SerializedName("pm25Value")
    @Expose
    var pm25Value = 0

    @SerializedName("pm10Grade")
    @Expose
    var pm10Grade = 0

    @SerializedName("pm25Grade")
    @Expose
    var pm25Grade = 0

    @SerializedName("distance")
    @Expose
    var distance = 0.0

    @SerializedName("lat")
    @Expose
    var lat = 0.0

    @SerializedName("lng")
    @Expose
    var lng = 0.0

    @SerializedName("temperature")
    @Expose
    var temperature = 0f

    // 기상 상태 (날씨)
    @SerializedName("sky")
    @Expose
    var sky = 0

    @SerializedName("pty")
    @Expose
    var pty = 0

    var key : String? = null
    var isCurrentLocation = false
    var placeName: String? = null
    var skyCode = -1
    var placeType = "지역_검색_행정구역"
}
