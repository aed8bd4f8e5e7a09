package com.valdavia.weatherlibrary.view

import com.valdavia.weatherlibrary.interfaces.OnLocationCheckListener

/**
 * The answer of the location-settings check made when the dust map's my-location button is
 * tapped. The map moves to the user by itself when location is on; when it is off, the settings
 * dialog is shown and its result (request code 30000) moves the map, so neither answer has more
 * to do here.
 */
class LocationOnOffListener : OnLocationCheckListener {
    override fun onSuccess() {
    }

    override fun onFailure(resolutionRequired: Boolean) {
    }
}
