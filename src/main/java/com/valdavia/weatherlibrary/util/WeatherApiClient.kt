package com.valdavia.weatherlibrary.util

import android.content.Context
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.interfaces.WeatherRetrofitService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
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
