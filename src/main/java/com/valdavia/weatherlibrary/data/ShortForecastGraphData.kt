/*
 * Holds one point of a short forecast graph as mutable fields with defaults, so an instance can
 * start empty and be filled field by field.
 */
package com.valdavia.weatherlibrary.data

data class ShortForecastGraphData(
    var type: String? = null,
    var time: String? = null,
    var iconResId: Int = 0,
    var value: Int = 0,
    var yesterdayValue: Int = -100,
    var unit: String? = null,
    var dateType: Int = -1,
    var windGrade: Int = 0,
    var dateStr: String? = null,
    var precipitationProbability: Int = -1,
    var precipitationData: String ? = null,
    var windGust: Int = -100,
    var windGustGrade: Int = 0,
)
