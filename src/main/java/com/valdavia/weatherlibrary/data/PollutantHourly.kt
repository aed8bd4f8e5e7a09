package com.valdavia.weatherlibrary.data

/**
 * One hour of one pollutant: its index and grade (id 1..6 and name).
 */
class PollutantHourly(
    val fcstDate: String,
    val fcstTime: String,
    val overallPlumeLabsIndex: Double,
    val id: Int,
    val name: String
)
