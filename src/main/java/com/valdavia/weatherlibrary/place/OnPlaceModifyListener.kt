package com.valdavia.weatherlibrary.place

import com.valdavia.weatherlibrary.data.AirQualityStation

/**
 * A place of the map's sheet was saved (onAddPlace) or removed from the saved places
 * (onDeletePlace, with the removed entry).
 */
interface OnPlaceModifyListener {
    fun onAddPlace()
    fun onDeletePlace(place: AirQualityStation?)
}
