/*
 * Holds a pollen detail JSON payload after Gson deserialization: an outer envelope with result
 * code and message wraps a Data object with current temperature, weather icon, today's entry, a
 * list of daily entries and map page links. Each class only carries values, and each property name
 * maps to its JSON key through SerializedName.
 */
package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming these classes, which Gson builds by
 * reflection. Gson can leave a declared non-null property null when its key is absent from the
 * JSON.
 */
@Keep
data class PollenDetailResponse(
    @SerializedName("data")
    val data: Data,
    @SerializedName("resultCode")
    val resultCode: String,
    @SerializedName("resultMsg")
    val resultMsg: String
) {
    /**
     * Inside Data, the name Map refers to the nested class below, not kotlin.collections.Map.
     */
    @Keep
        data class Data(
            @SerializedName("curTemp")
            val curTemp: Float,
            @SerializedName("dailies")
            val dailies: List<Daily>,
            @SerializedName("map")
            val map: Map,
            @SerializedName("today")
            val today: Today,
            @SerializedName("weatherIcon")
            val weatherIcon: Int
        ) {
            @Keep
                data class Daily(
                    @SerializedName("desc")
                    val desc: String,
                    @SerializedName("fcstDate")
                    val fcstDate: String,
                    @SerializedName("grade")
                    val grade: String,
                    @SerializedName("gradeName")
                    val gradeName: String,
                    @SerializedName("summary")
                    val summary: String,
                    @SerializedName("type")
                    val type: String,
                    @SerializedName("typeName")
                    val typeName: String
                )

            @Keep
                data class Map(
                    @SerializedName("fullViewUrl")
                    val fullViewUrl: String,
                    @SerializedName("pageUrl")
                    val pageUrl: String
                )

            /**
             * Today has the same keys as Daily, except that summary may be null here.
             */
            @Keep
                data class Today(
                    @SerializedName("desc")
                    val desc: String,
                    @SerializedName("fcstDate")
                    val fcstDate: String,
                    @SerializedName("grade")
                    val grade: String,
                    @SerializedName("gradeName")
                    val gradeName: String,
                    @SerializedName("summary")
                    val summary: String?,
                    @SerializedName("type")
                    val type: String,
                    @SerializedName("typeName")
                    val typeName: String
                )
        }
}
