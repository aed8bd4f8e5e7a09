package com.valdavia.weatherlibrary.util

import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.data.AirQualityStation

/**
 * The subclass keeps the List<AirQualityStation> type at runtime for Gson, which erasure would
 * otherwise lose.
 */
internal class PlaceRepository {

    /**
     * json 변환을 위한 Type객체 클래스
     */
    class WeatherDataListToken: TypeToken<List<AirQualityStation>>()
}
