package com.valdavia.weatherlibrary.data

/**
 * One rain/snow box of the hourly graph: its horizontal extent in px and the amount text drawn in it.
 */
class PrecipitationSpan {
    var startX = 0
    var endX = 0
    var value: String = ""
}
