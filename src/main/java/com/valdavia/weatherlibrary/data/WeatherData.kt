package com.valdavia.weatherlibrary.data

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Current weather of one place as the weather server sends it (weather/forecast). Temperatures are
 * Celsius, speeds m/s, lengths mm, pressure hPa; -100 marks a missing value.
 */
open class WeatherData {
    var placeKey: String? = null
    var addressText: String? = null
    var timezone: String? = null
    var baseTime: String? = null

    var curTemp = -100f
    var maxTemp = -100f
    var minTemp = -100f
    var sensibleTemperature = -100f
    var temperatureChange = -100f
    var weatherStateCode = 0
    var lunAge = -1

    var curHumidity = -100
    var humidityChange = -100
    var curPrecipitation = 0f
    // {value: %, grade: 1 low, 2 normal, 3 high}
    var chanceOfRain: JsonObject? = null
    var curWindSpeed = -100f
    var windSpeedChange = -100f
    var windGust = -100f
    var vec = -1
    var dewPoint = -100f
    var pressure = -100f
    var visibility = -100f

    var pm10Value = -1
    var pm25Value = -1
    var pm10Grade = 0
    var pm25Grade = 0

    var uvIndex: JsonObject? = null
    var pollen: JsonObject? = null
    var notification: JsonElement? = null
    // a weather report for the place (WeatherReport), shown on the lock-screen weather card
    var weatherNotification: JsonObject? = null

    var sunrise: String? = null
    var sunset: String? = null
    var sunriseTomorrow: String? = null
    var sunsetTomorrow: String? = null
    var sunriseDayAfterTomorrow: String? = null
    var sunsetDayAfterTomorrow: String? = null
    var whiteNight: String? = null

    var resultCode: String? = null
    var resultMsg: String? = null
}
