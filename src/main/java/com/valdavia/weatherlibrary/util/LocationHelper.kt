/*
 * Reports one device location to an OnLocationListener once the weather permission group is
 * granted. getLocation runs the permission check. It then either answers at once from the last
 * known GPS or network location, or registers for live updates from both providers; the shared
 * LocationListener passes on the first position and unregisters itself. setOnLocationListener must
 * be called before getLocation, because a null listener makes a granted check do nothing. Every
 * failure path ends in onFailure: a denied permission, both providers off, no cached location, or
 * a provider being turned off.
 */
package com.valdavia.weatherlibrary.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

import com.lantatix.fineadscreensdk.PermCheckListener
import com.lantatix.fineadscreensdk.PermissionChecker
import com.valdavia.weatherlibrary.interfaces.OnLocationListener

class LocationHelper(mContext : Context) {

    private var listener : OnLocationListener? = null

    /**
     * Both flags are re-read from LocationManager on every granted check, so they only reflect the
     * provider state at the time of the last getLocation.
     */
    private var gpsEnabled = false
    private var networkEnabled = false

    private val context = mContext;
    private val locationManager : LocationManager? = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @SuppressLint("MissingPermission")
    fun getLocation(requestUpdates : Boolean){
        PermissionChecker(context).doCheck("GROUP_WEATHER_PERMISSION", object : PermCheckListener{
            override fun onPermissionDenied(isEverDenied: Boolean) {
                listener?.onFailure()
            }

            override fun onPermissionGranted() {
                listener?.let{
                    gpsEnabled = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
                    networkEnabled = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ?: false

                    // With both providers off there is nothing to query, so failure is reported
                    // right away and nothing is registered.
                    if(!gpsEnabled && !networkEnabled){
                        listener?.onFailure()
                    }else{
                        if(requestUpdates){
                            // Both providers are registered with a 0 ms interval and 0 m distance
                            // and the same listener object. Whichever provider reports first wins,
                            // and removing that one object stops both.
                            locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, locationListener)
                            locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationListener)
                        }else{
                            // GPS is preferred for the cached location. The network provider is
                            // read whenever GPS is off or has nothing cached, and onFailure
                            // follows only when both give null.
                            var locationGps: Location? = if(gpsEnabled){
                                locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            }else{
                                null
                            }
                            if(locationGps != null){
                                listener?.onSuccess(locationGps.latitude, locationGps.longitude)
                            }else{
                                val locationNetwork =
                                    locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                                if(locationNetwork != null){
                                    listener?.onSuccess(locationNetwork.latitude, locationNetwork.longitude)
                                }else{
                                    listener?.onFailure()
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    fun setOnLocationListener(listener : OnLocationListener?){
        this.listener = listener
    }

    @SuppressLint("MissingPermission")
    private val locationListener = object : LocationListener {
        // removeUpdates(this) unregisters this listener from every provider it was added to, so
        // one getLocation(true) yields at most one onSuccess.
        override fun onLocationChanged(location : Location) {
            listener?.onSuccess(location.latitude, location.longitude)
            locationManager?.removeUpdates(this)
        }

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle){}

        override fun onProviderEnabled(provider: String) {}

        // Turning off either provider reports onFailure, even while the other one could still
        // deliver a position.
        override fun onProviderDisabled(provider: String) {
            listener?.onFailure()
        }
    }

}
