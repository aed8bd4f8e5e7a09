/*
 * Receives the result of the location on/off check started after permission is granted. On success
 * it requests "curPlaceKey" weather with its own listener. On failure it hides the activity's
 * progress and shows the location dialog only when no resolution is required.
 */
package com.valdavia.weatherlibrary.place

import com.valdavia.weatherlibrary.WeatherLibraryManager
import com.valdavia.weatherlibrary.interfaces.OnLocationCheckListener

class PlaceSearchLocationCallback(val activity: PlaceSearchActivity) : OnLocationCheckListener {
    override fun onSuccess() {
        activity.let {
            val weatherLibraryManager = WeatherLibraryManager(it, false,
                "curPlaceKey")
            weatherLibraryManager!!.setOnWeatherDataListener(PlaceSearchLocationCheckWeatherListener(it))
            weatherLibraryManager.getWeatherData(false)
        }
    }

    override fun onFailure(resolutionRequred: Boolean) {
        activity.hideProgress()
        if (!resolutionRequred) {
            activity.mWeatherUtil.showRequestLocationDialog(activity)
        }
    }

}
