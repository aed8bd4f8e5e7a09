package com.valdavia.weatherlibrary.pollen

import android.os.Handler
import android.os.Looper
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.util.WeatherApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.PollenDetailResponse

/**
 * Asks pollen/get for the pollen of a point as soon as it is made; the listener hears the answer
 * on the main thread.
 */
class PollenFetcher(
    appKey: String?,
    lat: Double,
    lng: Double,
    private val listener: PollenListener
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        val json = WeatherApiClient.pointRequest(appKey, lat, lng)
        try {
            WeatherApiClient.getInstance().service.getPollen(json).enqueue(object : Callback<PollenDetailResponse?> {
                override fun onResponse(call: Call<PollenDetailResponse?>, response: Response<PollenDetailResponse?>) {
                    val body = response.body()
                    val answer = if (response.isSuccessful && body?.resultCode == "0000") body else null
                    // Retrofit may answer on its own thread
                    mainHandler.post { listener.getResponse(answer) }
                }

                override fun onFailure(call: Call<PollenDetailResponse?>, t: Throwable) {
                    LogUtil.printStackTrace(t)
                    mainHandler.post { listener.getResponse(null) }
                }
            })
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            listener.getResponse(null)
        }
    }
}
