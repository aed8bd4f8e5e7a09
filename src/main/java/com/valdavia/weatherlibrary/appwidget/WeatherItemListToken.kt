package com.valdavia.weatherlibrary.appwidget

import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.data.ForecastDay

import java.util.ArrayList

/**
 * Gson type token for a list of [ForecastDay]
 */
class WeatherItemListToken : TypeToken<ArrayList<ForecastDay?>?>()
