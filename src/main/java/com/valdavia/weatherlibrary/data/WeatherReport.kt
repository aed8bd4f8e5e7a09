package com.valdavia.weatherlibrary.data

/**
 * A weather report the server attaches to a place's weather (weatherNotification): a banner with
 * title and text on the lock-screen weather card, its page shown on a tap.
 */
class WeatherReport {
    var notificationId: Int = -1
    var title: String? = null
    var contents: String? = null
    var buttonColor: String? = null
    var detailUrl: String? = null
}
