package com.valdavia.weatherlibrary.place

/**
 * A saved or found place. key is "curPlaceKey" for the current location, else the server's place
 * id or "userPlace_<lat><lng>"; index is the place's position in the saved list.
 */
class PlaceData() {
    var index = 0
    var key: String = ""
    var address: String = ""
    var fullAddress: String = ""
    var placeName: String? = null
    var placeType: String = "지역_검색_행정구역"
    var latitude = 0.0
    var longitude = 0.0
    var timezone: String = ""
    var categoryPriority = 0
    var isHome = false

    // The place's last stored weather (PlaceRepository fills these when it reads places); -1 and
    // -100 while none is stored.
    var pm10Value = -1
    var pm10Grade = 0
    var pm25Value = -1
    var pm25Grade = 0
    var curTemp = -100f
    var weatherStateCode = 0

    constructor(key: String) : this() {
        this.key = key
    }

    constructor(index: Int, key: String, address: String) : this() {
        this.index = index
        this.key = key
        this.address = address
    }
}
