package com.valdavia.weatherlibrary.appwidget

import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.data.ShortTermForecast

import java.util.ArrayList

/**
 * Gson type token for a list of [ShortTermForecast]
 */
class WeatherDataListToken : TypeToken<ArrayList<ShortTermForecast?>?>()
