package com.valdavia.weatherlibrary.data

/**
 * Typhoon state for a place, kept with its weather.
 */
class StormInfo {
    var isPresentStorm = false
    var isPresentStormNearby = false
    var displayPopup = false
    var pageUrl: String = ""
    var fullViewUrl: String = ""
}
