/*
 * Describes one calendar day by its week, weekday and month position, with a weather code and
 * float temperature and precipitation values.
 */
package com.valdavia.weatherlibrary.data

data class WeatherCalendar(
    var weekOfMonth: Int,
    var dayOfWeek: Int,
    var month: Int,
    var dayOfMonth: Int,
    var thisMonth: Boolean,
    var weatherCode: Int,
    var maxTemperature: Float,
    var minTemperature: Float,
    var precipitation: Float,
)
