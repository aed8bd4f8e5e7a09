package com.valdavia.weatherlibrary.appwidget

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.valdavia.weatherlibrary.place.PlaceSearchActivity

/**
 * Place picker of the widget setting screen: opens the place list in widget mode and hands back
 * the chosen place's address and key.
 */
class WidgetLocationForActivityResult(private val activity: AppCompatActivity) {

    interface OnLocationResultListener {
        fun onResult(address: String, place: String)
        fun onFailed()
    }

    private var listener: OnLocationResultListener? = null

    // Registered when the object is built, so it must be created before the activity is started.
    private val launcher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val extras = it.data?.extras
            val address = extras?.getString("address")
            val placeKey = extras?.getString("placeKey")
            if (it.resultCode == Activity.RESULT_OK && address != null && placeKey != null) {
                listener?.onResult(address, placeKey)
            } else {
                listener?.onFailed()
            }
        }

    fun getLocationInfo(placeKey: String, listener: OnLocationResultListener) {
        this.listener = listener
        launcher.launch(PlaceSearchActivity.getWidgetStartActivityIntent(activity, placeKey))
    }
}
