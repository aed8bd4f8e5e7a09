package com.valdavia.weatherlibrary.data

import com.google.gson.JsonArray

/**
 * One lifestyle index from weather/forecast/indices/all.
 */
class IndexItem {
    var id: String = ""
    var gradeId = 0
    var ascending = false
    var layoutType = 0
    var value: String? = null
    var childElements: JsonArray = JsonArray()
    var favorites = false
}
