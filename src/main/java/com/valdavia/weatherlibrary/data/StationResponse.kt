/*
 * Gson response envelope: result code and message strings, with stations left unparsed as a raw
 * JsonArray.
 */
package com.valdavia.weatherlibrary.data

import com.google.gson.JsonArray
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StationResponse {
    @SerializedName("resultCode")
    @Expose
    var resultCode: String? = null

    @SerializedName("stations")
    @Expose
    var stations: JsonArray? = null

    @SerializedName("resultMsg")
    @Expose
    var resultMsg: String? = null
}
