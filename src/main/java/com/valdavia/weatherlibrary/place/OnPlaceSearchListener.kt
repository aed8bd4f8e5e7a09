package com.valdavia.weatherlibrary.place

/**
 * The answer of a PlaceSearchManager search: the places found, or none.
 */
interface OnPlaceSearchListener {
    fun onSuccess(placeDataList: ArrayList<PlaceData>)
    fun onFailure()
}
