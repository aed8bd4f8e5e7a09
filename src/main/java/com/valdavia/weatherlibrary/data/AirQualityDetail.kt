package com.valdavia.weatherlibrary.data

import com.google.gson.JsonObject

/**
 * Answer of weather/airQuality; data is the air-quality object also found in the detail weather,
 * with each pollutant's index now and by hour.
 */
class AirQualityDetail {
    var resultCode: String? = null
    var resultMsg: String? = null
    var data: Data = Data()

    class Data : AirQuality() {
        var pollutants: List<Pollutant> = ArrayList()
        var hourly: List<Hourly> = ArrayList()
    }

    class Hourly {
        var fcstDate: String = ""
        var fcstTime: String = ""
        var pollutants: List<Pollutant> = ArrayList()
    }

    class Pollutant {
        // CO, O3, NO2, SO2, PM10, PM2_5
        var pollutantId: String = ""
        var plumeLabsIndex = 0.0
        var plumeLabsGrade: Grade = Grade()
    }

    open class AirQuality {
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
