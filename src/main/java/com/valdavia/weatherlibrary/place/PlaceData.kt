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

    constructor(key: String) : this() {
        this.key = key
    }

    constructor(index: Int, key: String, address: String) : this() {
        this.index = index
        this.key = key
        this.address = address
    }
}
