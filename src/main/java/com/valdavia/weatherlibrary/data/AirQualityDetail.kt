package com.valdavia.weatherlibrary.data

import com.google.gson.JsonObject

/**
 * Answer of weather/airQuality; data is the air-quality object also found in the detail weather.
 */
class AirQualityDetail {
    var resultCode: String? = null
    var resultMsg: String? = null
    var data: JsonObject? = null

    class AirQuality {
        var overallPlumeLabsIndex = 0.0
        var overallPlumeLabsGrade: Grade = Grade()
        var pm10: JsonObject? = null
        var pm25: JsonObject? = null
        var o3: JsonObject? = null
        var no2: JsonObject? = null
    }

    class Grade {
        // 1 (good) .. 6
        var id = 0
        var name: String = ""
        var desc: String = ""
    }
}
