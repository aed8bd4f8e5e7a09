package com.valdavia.weatherlibrary.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.Looper
import com.lantatix.util.LogUtil
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.valdavia.weatherlibrary.interfaces.OnLocationListener

/**
 * 위치 정보 제공자와 통신하여 위치 정보를 업데이트하거나 중지하는 클래스입니다.
 */
class WeatherLocationService(private val context: Context) {
    /**
     * Nullable so that getLocation can create the client again if it is missing.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = LocationServices.getFusedLocationProviderClient(context)
    private val settingsClient: SettingsClient = LocationServices.getSettingsClient(context)

    private var locationListener : OnLocationListener? = null
    /**
     * Counts failed settings checks. It picks the priority in createLocationRequest (0 high
     * accuracy, 1 balanced, 2 low power, 3 no power). Once it is nonzero, a failed or (0,0) last
     * location reports failure instead of starting updates.
     */
    private var retryCount = 0

    private val locationCallback = object : LocationCallback() {
        /**
         * 위치 정보 통신된 결과 값을 받는 소통하는 함수입니다.
         * @param locationResult 위치 정보 통신 결과 값
         */
        override fun onLocationResult(locationResult: LocationResult) {
            LogUtil.e("WEATHER", "WeatherlibLocationService > onLocationResult > LocationResult")
            // A null lastLocation gives the listener no callback, but updates are still stopped
            // below.
            val location = locationResult.lastLocation
            if (location != null) {
                //값이 정상적이면서 0,0 이 아닐경우에만 적용
                if (location.latitude == 0.0 && location.longitude == 0.0) {
                    // (0,0) is treated as no fix and reported as a failure.
                    locationListener?.onFailure()
                } else {
                    locationListener?.onSuccess(
                        latitude = location.latitude,
                        longitude = location.longitude
                    )
                }
            }
            // Updates stop after the first result, so each request delivers at most one fix
            // despite the 120 s interval.
            stopLocationUpdates()
        }
    }

    /**
     * 위치 정보 사용 가능 여부 조회 결과를 처리하는 함수입니다.
     * 조회에 성공하면 마지막 위치정보를 요청하고, 실패하면 실패를 알려줍니다.
     * @param task 위치정보를 가져올수 있는 상태를 조회 함수인 LocationAvailability 의 결과값
     */
    private val onLocationAvailabilityComplete : OnCompleteListener<LocationAvailability?> = OnCompleteListener { task ->
        LogUtil.e("WEATHER", "WeatherlibLocationService > getLocationAvailability > OnComplete")
        if (task.isSuccessful) {
            // Success here only means the availability query finished; the last known location is
            // read next.
            fusedLocationClient?.lastLocation?.addOnCompleteListener(onLastLocationComplete)
        } else {
            locationListener?.onFailure()
        }
    }

    /**
     * 마지막 위치정보 조회 결과를 처리하는 함수입니다.
     * 현재 위치정보가 있을경우 위치정보를 리스너에 전달해 줍니다.
     * @param task 위치 정보 값이 담겨있는 task
     */
    private val onLastLocationComplete = OnCompleteListener<Location?> {
        LogUtil.e("WEATHER", "WeatherlibLocationService > getLocation > getLastLocation > OnComplete")
        try {
            if (it.isSuccessful) {
                val location = it.result
                // A null last location always starts updates, whatever retryCount is.
                if (location == null) {
                    //위치정보가 안넘어오는 경우 위치정보 업데이트 함수 호출
                    startLocationUpdates()
                } else if(location.latitude == 0.0 && location.longitude == 0.0) {
                    //0,0 을 받을 경우 최초에 한번만 재시도 함수를 호출
                    if(retryCount == 0) {
                        startLocationUpdates()
                    } else {
                        locationListener?.onFailure()
                    }
                } else {
                    //값이 정상적이면서 0,0 이 아닐경우에만 적용
                    locationListener?.onSuccess(
                        latitude = location.latitude,
                        longitude = location.longitude
                    )
                }
            } else {
                //위치 정보 조회에 실패하는 경우 최초에 한번만 위치정보 업데이트 적용
                if(retryCount == 0) {
                    startLocationUpdates()
                } else {
                    locationListener?.onFailure()
                }
            }
        } catch (e : Exception) {
            LogUtil.printStackTrace(e)
            locationListener?.onFailure()
        }
    }

    /**
     * 위치 정보 사용여부 체크 결과값을 처리하는 함수입니다.
     * 위치 정보 사용이 가능한 경우 위치 정보 업데이트를 요청해 줍니다.
     * 그렇지 않은경우는 결과값 코드에 따라 후처리를 해 줍니다.
     */
    private fun onLocationSettingsResult(mLocationRequest: LocationRequest, task : Task<LocationSettingsResponse?>) {
        LogUtil.e("WEATHER", "WeatherlibLocationService > checkLocationSettings > addOnCompleteListener")
        // 0 stands for success; otherwise the ApiException status code selects the handling below.
        val statusCode = if(task.exception == null) 0 else {
            ((task.exception as? ApiException)?.statusCode ?: 0).also {
                LogUtil.e("WEATHER", "WeatherlibLocationService > checkLocationSettings > addOnCompleteListener > statusCode : $it")
            }
        }
        try {
            if (task.isSuccessful) {
                // Results arrive on the main looper through locationCallback, which stops updates
                // after the first one.
                fusedLocationClient?.requestLocationUpdates(
                    mLocationRequest,
                    locationCallback,
                    Looper.getMainLooper()
                );
            } else {
                // Incremented before the check, so there are two retries: count 1 retries with
                // balanced priority, count 2 with low power, and count 3 reports failure.
                retryCount ++
                when (statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        if(retryCount > 2) {
                            locationListener?.onFailure()
                        } else {
                            stopLocationUpdates()
                            startLocationUpdates()
                        }
                    }
                    // Any other status code, or a non-ApiException, reports failure.
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        locationListener?.onFailure()
                    }
                    else -> {
                        locationListener?.onFailure()
                    }
                }
            }
        } catch (e : Exception) {
            LogUtil.printStackTrace(e)
            locationListener?.onFailure()
        }
    }

    /**
     * 위치 요청 정보를 생성하여 반환해주는 함수입니다.
     * @return 생성된 위치 요청 정보
     */
    @SuppressLint("RestrictedApi")
    fun createLocationRequest(): LocationRequest {
        // Interval 120 s, fastest 1 s, at most 5 s of batching. Only the priority depends on
        // retryCount.
        val mLocationRequest = LocationRequest.create()
        mLocationRequest.interval = 120000L
        mLocationRequest.fastestInterval = 1000L
        mLocationRequest.maxWaitTime = 5000L
        when(retryCount) {
            0 -> mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            1 -> mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            2 -> mLocationRequest.priority = LocationRequest.PRIORITY_LOW_POWER
            3 -> mLocationRequest.priority = LocationRequest.PRIORITY_NO_POWER
        }
        return mLocationRequest
    }

    /**
     * 위치 정보 사용 가능 여부를 조회한 뒤 마지막 위치정보를 요청하기 위한 함수입니다.
     */
    @SuppressLint("MissingPermission")
    fun checkLocationAvailability() {
        LogUtil.e("WEATHER", "WeatherlibLocationService > getLastLocation")
        // The availability check runs first; its listener then chains to the last-location lookup.
        fusedLocationClient?.locationAvailability?.addOnCompleteListener(onLocationAvailabilityComplete)
    }

    /**
     * 위치 정보를 가져오기 위한 함수입니다.
     * isUpdate 가 true 이면 위치 정보 업데이트를 시작하고,
     * 아니면 locationAvailability 를 사용하여 마지막 위치정보를 조회합니다.
     */
    @SuppressLint("MissingPermission")
    fun getLocation(isUpdate: Boolean) {
        LogUtil.e("WEATHER", "WeatherlibLocationService > getLocation > isUpdate : $isUpdate")
        try {
            //위치 정보 제공자를 제대로 가져오지 못하는 경우 다시 주입후 위치 정보 활용.
            if (fusedLocationClient == null) fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
            retryCount = 0

            if(isUpdate) startLocationUpdates()
            else checkLocationAvailability()
        } catch (e : Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * 위치 정보의 사용설정 체크및 요청을 위한 기초 작업을 위한 함수입니다.
     * LocationSettingsRequest 를 활용하여 위치정보 설정값을 빌더하여 요청 전달해 줍니다.
     * 위치 정보 설정 요청은 항상 표시되도록(setAlwaysShow) 처리됩니다.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        LogUtil.e("WEATHER", "WeatherlibLocationService > getLocation > startLocationUpdates")
        // Does nothing unless context is an Activity that is not finishing. With any other Context
        // no request is made and the listener is never called.
        if(context is Activity && !context.isFinishing) {
            val mLocationRequest = createLocationRequest()
            val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest).setAlwaysShow(true);
            settingsClient.checkLocationSettings(builder.build()).addOnCompleteListener{
                // The same request object is reused, so the updates keep the priority chosen for
                // this retryCount.
                onLocationSettingsResult(mLocationRequest, it)
            }
        }
    }

    fun setOnLocationListener(listener: OnLocationListener?) {
        locationListener = listener
    }

    /**
     * 위치 정보 업데이트 서비스를 중지해 주는 함수입니다.
     */
    fun stopLocationUpdates() {
        LogUtil.e("WEATHER", "WeatherlibLocationService > stopLocationUpdates")
        // Also called just before re-requesting when a resolution is required, so only one request
        // for locationCallback is active.
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }
}
