/*
 * Every accessor goes through member, which turns an absent key, a JSON null or a null object into
 * null before any conversion. The numeric and boolean getters also catch conversion errors, so a
 * member of the wrong type reads as the default. getFromAirQuality and getFromPollen bind a whole
 * object with one shared Gson, and log and return null on failure.
 */
package com.valdavia.weatherlibrary.util

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valdavia.weatherlibrary.data.AirQualityDetail
import com.lantatix.util.LogUtil
import unnamed.PollenDetailResponse

/**
 * Null-safe reads of the weather server's JSON. A missing or null member reads as 0 / false /
 * empty text / null.
 */
class JsonHelper private constructor() {

    companion object {
        // The getter is renamed on the JVM so it does not clash with getInstance() below.
        @get:JvmName("getLazyInstance")
        val instance: JsonHelper by lazy { JsonHelper() }

        @JvmStatic
        fun getInstance(): JsonHelper = instance
    }

    private val gson = Gson()

    private fun member(json: JsonObject?, key: String): JsonElement? {
        val e = json?.get(key)
        return if (e == null || e.isJsonNull) null else e
    }

    fun getStringFromJsonObject(text: String?): JsonObject {
        return try {
            // Null or unparseable text, or JSON that is not an object such as "[1]", gives a new
            // empty object rather than an exception.
            JsonParser.parseString(text ?: "").asJsonObject
        } catch (e: Exception) {
            JsonObject()
        }
    }

    /**
     * E.g. {"a":"12"} reads 12, since Gson converts numeric strings; {"a":"x"} throws inside and
     * reads 0.
     */
    fun getAsInt(json: JsonObject?, key: String): Int = try { member(json, key)?.asInt ?: 0 } catch (e: Exception) { 0 }

    fun getAsFloat(json: JsonObject?, key: String): Float = try { member(json, key)?.asFloat ?: 0f } catch (e: Exception) { 0f }

    fun getAsDouble(json: JsonObject?, key: String): Double = try { member(json, key)?.asDouble ?: 0.0 } catch (e: Exception) { 0.0 }

    fun getAsBoolean(json: JsonObject?, key: String): Boolean = try { member(json, key)?.asBoolean ?: false } catch (e: Exception) { false }

    /**
     * Primitives give their text, e.g. 12 reads "12"; an object or array gives its JSON text
     * instead of failing.
     */
    fun getAsString(json: JsonObject?, key: String): String {
        val e = member(json, key) ?: return ""
        return if (e.isJsonPrimitive) e.asString else e.toString()
    }

    fun getAsJsonObject(json: JsonObject?, key: String): JsonObject? {
        val e = member(json, key)
        return if (e != null && e.isJsonObject) e.asJsonObject else null
    }

    fun getAsJsonArray(json: JsonObject?, key: String): com.google.gson.JsonArray? {
        val e = member(json, key)
        return if (e != null && e.isJsonArray) e.asJsonArray else null
    }

    fun isJsonEmpty(json: JsonElement?): Boolean {
        if (json == null || json.isJsonNull) return true
        if (json.isJsonObject) return json.asJsonObject.size() == 0
        if (json.isJsonArray) return json.asJsonArray.size() == 0
        // Only primitives reach here; a number or boolean is empty only if its text is, so 0 and
        // false are not empty.
        return json.asString.isEmpty()
    }

    fun getFromAirQuality(json: JsonObject): AirQualityDetail.AirQuality? {
        return try {
            gson.fromJson(json, AirQualityDetail.AirQuality::class.java)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            null
        }
    }

    fun getFromPollen(json: JsonObject): PollenDetailResponse.Data? {
        return try {
            gson.fromJson(json, PollenDetailResponse.Data::class.java)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            null
        }
    }
}
