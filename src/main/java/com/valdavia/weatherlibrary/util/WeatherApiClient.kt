package com.valdavia.weatherlibrary.util

import android.content.Context
import com.google.gson.JsonObject
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.interfaces.WeatherRetrofitService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Retrofit client of the weather server. The shared instance uses the weather_server_url setting,
 * read once by init(context) when the application starts.
 */
class WeatherApiClient(val baseUrl: String) {

    companion object {
        @Volatile
        private var baseUrl: String? = null

        @Volatile
        private var instance: WeatherApiClient? = null

        @JvmStatic
        fun init(context: Context) {
            baseUrl = context.applicationContext.getString(R.string.weather_server_url)
            instance = null
        }

        @JvmStatic
        fun getInstance(): WeatherApiClient {
            return instance ?: synchronized(this) {
                instance ?: WeatherApiClient(
                    baseUrl ?: throw IllegalStateException("WeatherApiClient.init was not called")
                ).also { instance = it }
            }
        }

        /**
         * The request of a point that the server's point endpoints take (air quality, clothing,
         * pollen): the app key, the coordinates, the device's language and country, and the OS.
         */
        @JvmStatic
        fun pointRequest(appKey: String?, lat: Double, lng: Double): JsonObject {
            return JsonObject().apply {
                addProperty("appKey", appKey)
                addProperty("lat", lat)
                addProperty("lng", lng)
                addProperty("langCode", Locale.getDefault().language)
                addProperty("countryCode", Locale.getDefault().country)
                addProperty("os", "AOS")
            }
        }
    }

    val service: WeatherRetrofitService

    init {
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
        service = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(WeatherRetrofitService::class.java)
    }
}
