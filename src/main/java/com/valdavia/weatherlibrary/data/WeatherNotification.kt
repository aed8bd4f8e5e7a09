package com.valdavia.weatherlibrary.data

/**
 * The server's notification text for a place. Each substitution's key is replaced in title and
 * body by its value, formatted by type.
 */
class WeatherNotification {
    var isDefaultType = false
    var weatherStatusIcon = 0
    var title: String = ""
    var body: String = ""
    var summaryType = 0
    // yyyyMMddHHmm; only the umbrella notice has them
    var notiTime: String? = null
    var limitTime: String? = null
    var substitutions: List<Substitution> = ArrayList()

    class Substitution {
        var type: String? = null
        var key: String = ""
        var stringValue: String = ""
        var value: Value = Value()
    }

    class Value {
        var celsius = 0f
        var fahrenheit = 0f
    }
}
