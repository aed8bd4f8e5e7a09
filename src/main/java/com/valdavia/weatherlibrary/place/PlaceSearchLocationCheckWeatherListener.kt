package com.valdavia.weatherlibrary.place

/**
 * The same answer after the location setting was checked (and turned on).
 */
class PlaceSearchLocationCheckWeatherListener(activity: PlaceSearchActivity) : PlaceSearchLocationWeatherListener(activity)
