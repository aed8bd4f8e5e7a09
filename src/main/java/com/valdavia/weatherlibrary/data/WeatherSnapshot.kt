package com.valdavia.weatherlibrary.data

/**
 * The stored values of a place's weather the ongoing notification needs. tempChange -100 = none;
 * uvGrade is empty for places graded by fine dust.
 */
class WeatherSnapshot(
    val curTemp: Float,
    val minTemp: Float,
    val maxTemp: Float,
    val tempChange: Float,
    val uvGrade: String,
    val uvGradeInt: Int,
    val pm10Value: Int,
    val pm25Value: Int,
    val pm10Grade: Int,
    val pm25Grade: Int,
    val weatherStateCode: Int,
    val lunAge: Int
)
