/*
 * Gives an AppCompatActivity a single way to get an address string, either from the current
 * location through WeatherLibraryManager or from a place picked in PlaceSearchActivity. getAddress
 * stores the listener in a shared field, and both the weather callback and the activity-result
 * handler report to it. Because the launcher is registered at construction, an instance must be
 * created before the activity is started, as the Activity Result API requires.
 */
package com.valdavia.weatherlibrary.util

import android.app.Activity
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.valdavia.weatherlibrary.WeatherLibraryManager
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.interfaces.OnWeatherDataListener
import com.valdavia.weatherlibrary.place.PlaceSearchActivity

/**
 * 날씨 예보 화면 사용 callback 처리
 */
class LocationRegisterForActivityResult (private val activity: AppCompatActivity) {

    /**
     * 장소 검색 화면 결과 수신용
     */
    private val launcher: ActivityResultLauncher<Intent> = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Any result code other than RESULT_OK calls onFailed. An OK result with no intent, no
        // extras or no "address" string calls neither method.
        val resultIntent = it.data
        if (it.resultCode == Activity.RESULT_OK) {
            if (resultIntent != null) {
                val extras = resultIntent.extras
                if (extras != null) {
                    val address = extras.getString("address")
                    if (address != null) {
                        mOnLocationResultListener?.onResult(address)
                    }
                }
            }
        } else {
            mOnLocationResultListener?.onFailed()
        }
    }

    interface OnLocationResultListener {
        fun onResult(address: String)
        fun onFailed()
    }

    /**
     * 날씨 예보 화면에서 필요한 콜백 처리
     */
    var mOnLocationResultListener: OnLocationResultListener? = null

    /**
     * 현재 위치 또는 장소 검색으로 주소 가져오기.
     */
    fun getAddress(isCurrent: Boolean, listener: OnLocationResultListener) {
        // This replaces any earlier listener, so a result still pending goes to the latest caller.
        mOnLocationResultListener = listener
        if (isCurrent) {
            WeatherLibraryManager(activity, false)
                .apply {
                    this.setOnWeatherDataListener(object: OnWeatherDataListener{
                        override fun onResponse(result: Boolean, weatherData: WeatherData?) {
                            // The result flag is not checked; success depends only on a non-null
                            // addressText, and a null weatherData reports onFailed.
                            val address = weatherData?.addressText

                            if(address != null && mOnLocationResultListener != null) {
                                mOnLocationResultListener?.onResult(address)
                            }else {
                                mOnLocationResultListener?.onFailed()
                            }
                        }
                    })
                }.getWeatherData(true)
        } else {
            // The result comes back through the launcher registered above, not through this call.
            val intent = PlaceSearchActivity.getStartActivityIntent(activity)
            launcher.launch(intent)
        }
    }
}
