/*
 * Plain mutable holder for one place's id, name, coordinates and main flag, with sky, pty, icon
 * and temperature kept separately for day, night and present.
 */
package com.valdavia.weatherlibrary.data

class LocationWeather {
    var locationId: String? = null
    var locationName: String? = null
    var lat = 0.0
    var lng = 0.0

    var daySky = 0
    var dayPty = 0
    var dayWeatherIcon = 0
    var dayTemperature = 0f

    var nightSky = 0
    var nightPty = 0
    var nightWeatherIcon = 0
    var nightTemperature = 0f

    var presentSky = 0
    var presentPty = 0
    var presentWeatherIcon = 0
    var presentTemperature = 0f

    var isMain = false
}
