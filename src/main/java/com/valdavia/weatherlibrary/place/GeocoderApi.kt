/*
 * Caches one Retrofit service bound to the base URL that WeatherApiClient currently reports;
 * callers use getInstance().service, and both searches return the raw JSON object for the caller
 * to read. Each instance builds its own OkHttp client with a 10 s connect and 15 s read timeout,
 * plus a Gson converter.
 */
package com.valdavia.weatherlibrary.place

import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.util.WeatherApiClient
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

/**
 * Retrofit client of the geocoder searches (administrative districts and tourist sites by name),
 * answered by the weather server at the weather_server_url setting.
 */
class GeocoderApi private constructor(baseUrl: String) {

    interface GeocoderService {
        @GET("geocode/district")
        fun getDistrictSearch(@Query("query") query: String): Call<JsonObject?>

        @GET("geocode/touristSite")
        fun getTouristSiteSearch(@Query("query") query: String): Call<JsonObject?>
    }

    companion object {
        @Volatile
        private var instance: GeocoderApi? = null

        @JvmStatic
        fun getInstance(): GeocoderApi {
            val baseUrl = WeatherApiClient.getInstance().baseUrl
            // The cached instance is reused only while its URL equals the current one; after a
            // change, the next call builds and caches a client for the new URL.
            return instance?.takeIf { it.baseUrl == baseUrl } ?: synchronized(this) {
                GeocoderApi(baseUrl).also { instance = it }
            }
        }
    }

    val baseUrl: String = baseUrl
    val service: GeocoderService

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
            .create(GeocoderService::class.java)
    }
}
