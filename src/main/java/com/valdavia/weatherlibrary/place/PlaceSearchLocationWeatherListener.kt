package com.valdavia.weatherlibrary.place

import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.interfaces.OnWeatherDataListener

/**
 * The weather of the current location arrived on the place screen: WeatherLibraryManager has saved
 * the current place, so the list is shown again with it.
 */
open class PlaceSearchLocationWeatherListener(val activity: PlaceSearchActivity) : OnWeatherDataListener {
    override fun onResponse(isSuccess: Boolean, weatherData: WeatherData?) {
        (activity.binding.placeListView.adapter as? PlaceRecyclerAdapter)?.setRecyclerData()
        if (isSuccess) {
            activity.isModifiedPlace = true
        }
        activity.hideProgress()
    }
}
