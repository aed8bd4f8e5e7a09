package com.valdavia.weatherlibrary.interfaces

import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.data.AirQualityDetail
import com.valdavia.weatherlibrary.data.ClothingItem
import com.valdavia.weatherlibrary.data.LifeNotification
import com.valdavia.weatherlibrary.data.PastWeatherData
import com.valdavia.weatherlibrary.data.StationResponse
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.pollen.PollenNotifyResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import unnamed.PollenDetailResponse

/**
 * Every endpoint is a POST, even the lookups that send no body (nationwide map, airflow,
 * per-country station list). Paths are relative to the base URL of the Retrofit instance that
 * creates this service. Request fields are sent as a raw Gson JsonObject, so their names are not
 * checked here. Response types are nullable because a Call's body can be null, for example on a
 * non-2xx reply.
 */
interface WeatherRetrofitService {

    // 1. 대기질 가져오기
    @POST("weather/airQuality")
    fun getAirQuality(@Body jsonBody: JsonObject): Call<AirQualityDetail?>

    // 2. 오늘 날씨로 추천 옷 가져오기
    @POST("weather/clothing")
    fun getClothing(@Body jsonBody: JsonObject): Call<ClothingItem?>

    // 3. 맞춤형 날씨 알림 정보 가져오기
    @POST("weather/notification/life")
    fun getLifeNotification(@Body jsonBody: JsonObject): Call<LifeNotification?>

    // 4. 과거 날씨 가져오기
    @POST("weather/local/past")
    fun getPastWeather(@Body jsonBody: JsonObject): Call<PastWeatherData?>

    // 5. 전국 날씨 가져오기
    @POST("weather/map")
    fun getNationwide(): Call<JsonObject?>

    // 6. 화면 날씨 가져오기
    @POST("weather/forecast")
    fun getScreenWeatherForecastGlobal(@Body jsonBody: JsonObject): Call<WeatherData?>

    // 7. 세부 날씨 가져오기
    @POST("weather/forecast/detail")
    fun getDetailWeatherForecastGlobal(@Body jsonBody: JsonObject): Call<WeatherDetailData?>

    // 8. 일상 생활 지수 가져오기
    @POST("weather/forecast/indices/all")
    fun getIndicesAllGlobal(@Body jsonBody: JsonObject): Call<JsonObject?>

    // 9. 지역 검색
    @POST("weather/place/text")
    fun getPlaceSearch(@Body jsonBody: JsonObject): Call<JsonObject?>

    // 10. airflow 정보 가져오기
    @POST("weather/airflow/get")
    fun getAirflow(): Call<JsonObject?>

    // 11. 미세먼지 정보 가져오기
    @POST("weather/fineDust/station")
    fun getFineDust(@Body jsonBody: JsonObject): Call<StationResponse?>

    // 12. 국가별 미세먼지 모니터링 지역 리스트 가져오기
    @POST("weather/fineDust/station/country")
    fun getFineDustCountry(): Call<StationResponse?>

    // 13. 꽃가루 정보 가져오기
    @POST("pollen/get")
    fun getPollen(@Body jsonBody: JsonObject): Call<PollenDetailResponse?>

    // 14. 꽃가루 알림 정보 가져오기
    @POST("pollen/notification")
    fun getPollenNotification(@Body jsonBody: JsonObject): Call<PollenNotifyResponse?>
}
