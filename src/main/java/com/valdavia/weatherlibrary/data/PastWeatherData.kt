/*
 * Server answer holding a result code, a message and data as an unparsed JSON array.
 */
package com.valdavia.weatherlibrary.data

import com.google.gson.JsonArray

class PastWeatherData {
    var resultCode: String? = null
    var resultMsg: String? = null
    var data: JsonArray? = null
}
