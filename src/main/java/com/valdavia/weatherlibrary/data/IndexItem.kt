package com.valdavia.weatherlibrary.data

import com.google.gson.JsonArray

/**
 * One lifestyle index from weather/forecast/indices/all. title, imageResId, indexStringType and
 * isAllergyIndex are not in the response; the list view fills them from the id.
 */
class IndexItem {
    var id: String = ""
    var gradeId = 0
    var ascending = false
    var layoutType = 0
    var value = 0f
    var goodIndex = 0
    var childElements: JsonArray = JsonArray()
    var favorites = false
    var title: String = ""
    var imageResId = 0
    var indexStringType = 0
    var isAllergyIndex = false
}
