/*
 * Callback with a location check's outcome: success, or failure plus resolutionRequired.
 */
package com.valdavia.weatherlibrary.interfaces

interface OnLocationCheckListener {
    fun onSuccess()
    fun onFailure(resolutionRequired: Boolean)
}
