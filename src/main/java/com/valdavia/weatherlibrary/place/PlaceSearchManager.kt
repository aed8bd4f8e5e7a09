/*
 * Runs a chained place search and reports the outcome through OnPlaceSearchListener.
 * onSearchTextChanged starts at searchDistrict, and each HTTP callback hands the query on to
 * searchTouristSite, searchFinePlace or searchByGeocode, so one keyword can trigger several
 * requests in sequence. All stages share the results list and currentRequest. searchDistrict,
 * searchFinePlace and searchByGeocode clear results before filling it, while searchTouristSite
 * only appends. The next stage depends on three things: whether the query is in isForeignCity's
 * fixed set, whether any coordinates fell outside the latitude/longitude bounds, and the
 * dustSearch flag.
 */
package com.valdavia.weatherlibrary.place

import android.content.Context
import android.location.Address
import android.text.TextUtils
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.coroutine.GeocodeCoroutine
import com.valdavia.weatherlibrary.util.JsonHelper
import com.valdavia.weatherlibrary.util.TimezoneUtil
import com.valdavia.weatherlibrary.util.WeatherApiClient
import retrofit2.Call
import retrofit2.Response
import java.util.HashSet
import java.util.Locale
import java.util.regex.Pattern

/**
 * dustSearch adds a limitByCountry filter to the searchFinePlace request and stops searchFinePlace
 * from falling back to searchByGeocode. listener is nullable, so every notification goes through a
 * safe call and is skipped when it is null.
 */
class PlaceSearchManager(val context: Context, val listener: OnPlaceSearchListener?, val dustSearch:Boolean) {

    /**
     * Holds the most recent Retrofit call from any of the three HTTP stages. searchDistrict and
     * searchFinePlace cancel it when it has been executed, whereas searchTouristSite replaces it
     * without cancelling.
     */
    var currentRequest: Call<JsonObject?>? = null
    /**
     * Set by the cancel listener that searchByGeocode registers and reset each time
     * searchByGeocode starts. While it is true, the geocode result loop stops and its results are
     * discarded without any callback.
     */
    var geocodeCancelled = false

    /**
     * Shared by every stage and handed to onSuccess as this same list object, so a listener that
     * keeps the reference will see it cleared or appended to by the next search.
     */
    val results: ArrayList<PlaceData> = ArrayList()

    /**
     * Set only by searchDistrict when a returned item's truncated coordinates fall outside the
     * bounds, and reset when searchDistrict starts. Combined with an empty result, it routes the
     * query to searchFinePlace instead of searchTouristSite.
     */
    var outOfRangeFound = false

    /** 관광지 카테고리별 정렬 우선순위 (0이면 결과에서 제외) */
    fun priorityOf(category: String): Int {
        // Matching uses exact whole-string equality, so a category with a different path depth,
        // spacing or punctuation falls to else. Returned values run from 1 to 12.
        // searchTouristSite sorts ascending, so a place scored 1 lands before one scored 2, and
        // one scored 12 lands after all others that are kept.
        return when (category) {
            "\uacf5\uc6d0 > \uad6d\ub9bd\uacf5\uc6d0\uc0d8\ud130\uc815\ubcf4" -> 1
            "\uc790\uc5f0\uc720\uc0b0 > \ucc9c\uc5f0\uae30\ub150\ubb3c > \ubb38\ud654\uc5ed\uc0ac\uae30\ub150\ubb3c" -> 2
            "\ub300\ud615\uc885\ud569\uc18c\ub9e4\uc5c5 > \uae30\ud0c0\ub300\ud615\uc885\ud569\uc18c\ub9e4\uc5c5" -> 7
            "\uc790\uc5f0\uc720\uc0b0 > \ucc9c\uc5f0\uae30\ub150\ubb3c > \uc0dd\ubb3c\uacfc\ud559\uae30\ub150\ubb3c" -> 2
            "\uc0dd\ud65c\uc2a4\ud3ec\uce20\uc2dc\uc124 > \uc694\ud2b8\uc7a5\uc5c5" -> 12
            "\uc0dd\ud65c\uc2a4\ud3ec\uce20\uc2dc\uc124 > \ud14c\ub2c8\uc2a4\uc7a5" -> 12
            "\uc790\uc5f0\uc720\uc0b0 > \ucc9c\uc5f0\ubcf4\ud638\uad6c\uc5ed > \ubb38\ud654\ubc0f\uc790\uc5f0\uacb0\ud569\uc131" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \uc720\ubb3c/\uc720\uc801\uc0b0\ud3ec\uc9c0 > \uc721\uc0c1\uc720\ubb3c\uc0b0\ud3ec\uc9c0(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc0dd\ud65c\uc2a4\ud3ec\uce20\uc2dc\uc124 > \uc57c\uad6c\uc7a5" -> 12
            "\uc0dd\ud65c\uc2a4\ud3ec\uce20\uc2dc\uc124 > \ucd95\uad6c\uc7a5" -> 12
            "\uad00\uad11\uc9c0\uad6c > \uc9c0\uc815\uad00\uad11\uc9c0" -> 1
            "\uc790\uc5f0\uc720\uc0b0 > \ucc9c\uc5f0\ubcf4\ud638\uad6c\uc5ed > \uc790\uc5f0\uacfc\ud559\uc131" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \uc0b0\uc5c5\uc0dd\uc0b0 > \ub18d\uc5c5(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc790\uc5f0\uc9c0\uba85 > \uc0b0\uc9c0 > \uad74" -> 3
            "\uc790\uc5f0\uc9c0\uba85 > \uc0b0\uc9c0 > \ubd09" -> 3
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \ub18d\uc5b4\ucd0c\uccb4\ud5d8\ub9c8\uc744" -> 1
            "\uc790\uc5f0\uc720\uc0b0 > \uba85\uc2b9 > \uc790\uc5f0\uba85\uc2b9" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \uc815\uce58\uad6d\ubc29 > \uad81\uad90\u00b7\uad00\uc544(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \uc885\uad50\uc2e0\uc559 > \ubbfc\uac04\uc2e0\uc559(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc790\uc5f0\uc9c0\uba85 > \ud574\uc548\uc9c0\uba85 > \uacf6" -> 3
            "\uad00\uad11\uc9c0\uad6c > \uad00\uad11\ub2e8\uc9c0" -> 1
            "\uad00\uad11\uc9c0\uad6c > \uad00\uad11\ud2b9\uad6c" -> 1
            "\uc2a4\ud3ec\uce20\uc11c\ube44\uc2a4\uc5c5 > \uace8\ud504\uc7a5\ubc0f\uc2a4\ud0a4\uc7a5\uc6b4\uc601\uc5c5 > \uace8\ud504\uc7a5" -> 6
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \uad00\uad11\ub18d\uc6d0" -> 1
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \uad00\uad11\ubaa9\uc7a5" -> 1
            "\uc2a4\ud3ec\uce20\uc11c\ube44\uc2a4\uc5c5 > \uace8\ud504\uc7a5\ubc0f\uc2a4\ud0a4\uc7a5\uc6b4\uc601\uc5c5 > \uc2a4\ud0a4\uc7a5" -> 6
            "\ub4f1\ub85d\ubb38\ud654\uc7ac > \uc0c1\uc5c5\uc2dc\uc124(\ub4f1\ub85d\ubb38\ud654\uc7ac)" -> 2
            "\uacf5\uc6d0 > \uad6d\ub9bd\uacf5\uc6d0\ubb38\ud654\uc790\uc6d0\uc815\ubcf4" -> 1
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \ubb38\ud654\ub9c8\uc744" -> 1
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \ubbfc\uc18d\ub9c8\uc744" -> 1
            "\uc804\ubb38\uc2a4\ud3ec\uce20\uc2dc\uc124 > \uacbd\ub95c\uc7a5" -> 12
            "\uc804\ubb38\uc2a4\ud3ec\uce20\uc2dc\uc124 > \uacbd\ub9c8\uc7a5" -> 12
            "\uc804\ubb38\uc2a4\ud3ec\uce20\uc2dc\uc124 > \uad6d\uad81\uc7a5" -> 12
            "\uc804\ubb38\uc2a4\ud3ec\uce20\uc2dc\uc124 > \uacbd\uc815\uc7a5" -> 12
            "\uc804\ubb38\uc2a4\ud3ec\uce20\uc2dc\uc124 > \uc0ac\uaca9\uc7a5" -> 12
            "\uc804\ubb38\uc2a4\ud3ec\uce20\uc2dc\uc124 > \uc591\uad81\uc7a5" -> 12
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \uc6cc\ud130\ud30c\ud06c" -> 1
            "\uc790\uc5f0\uc720\uc0b0 > \uae30\ud0c0\uc790\uc5f0\uc720\uc0b0" -> 2
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \ud14c\ub9c8\ud30c\ud06c" -> 1
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \ub300\ud615\uc218\uc871\uad00" -> 1
            "\uc720\uc801\uac74\uc870\ubb3c > \uad50\ud1b5\ud1b5\uc2e0 > \uad50\ud1b5(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \ud574\uc218\uc695\uc7a5" -> 1
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \ud55c\uc625\uccb4\ud5d8" -> 1
            "\uacf5\uc6d0 > \uc5b4\ub9b0\uc774\uacf5\uc6d0" -> 1
            "\uc720\uc801\uac74\uc870\ubb3c > \uc0b0\uc5c5\uc0dd\uc0b0 > \uad11\uc5c5(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \uc778\ubb3c\uc0ac\uac74 > \uc5ed\uc0ac\uc0ac\uac74(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uacf5\uc6d0 > \uad6d\ub9bd\uacf5\uc6d0" -> 1
            "\uacf5\uc6d0 > \uadfc\ub9b0\uacf5\uc6d0" -> 1
            "\uacf5\uc6d0 > \uae30\ud0c0\uacf5\uc6d0" -> 1
            "\uacf5\uc6d0 > \ub3c4\ub9bd\uacf5\uc6d0" -> 1
            "\uc720\uc801\uac74\uc870\ubb3c > \uc885\uad50\uc2e0\uc559 > \uad6c\ube44\uc804\uc2b9\uc9c0(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\ub4f1\ub85d\ubb38\ud654\uc7ac > \uae30\ud0c0\uc2dc\uc124\ubb3c(\ub4f1\ub85d\ubb38\ud654\uc7ac)" -> 2
            "\ub4f1\ub85d\ubb38\ud654\uc7ac > \uc0b0\uc5c5\uc2dc\uc124(\ub4f1\ub85d\ubb38\ud654\uc7ac)" -> 2
            "\uacf5\uc6d0 > \ubb38\ud654\uacf5\uc6d0" -> 1
            "\uacf5\uc6d0 > \uc218\ubcc0\uacf5\uc6d0" -> 1
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \uc720\uc544\uc232\uccb4\ud5d8\uc6d0" -> 1
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \ubbfc\uc18d\ucd0c" -> 1
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \uc720\uc6d0\uc9c0" -> 1
            "\ub4f1\ub85d\ubb38\ud654\uc7ac > \uc758\ub8cc\uc2dc\uc124(\ub4f1\ub85d\ubb38\ud654\uc7ac)" -> 2
            "\uacf5\uc6d0 > \uc5ed\uc0ac\uacf5\uc6d0" -> 1
            "\uc720\uc801\uac74\uc870\ubb3c > \uc815\uce58\uad6d\ubc29 > \uadfc\ub300\uc815\uce58\uad6d\ubc29(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc804\ubb38\uc2a4\ud3ec\uce20\uc2dc\uc124 > \uc721\uc0c1\uacbd\uae30\uc7a5" -> 12
            "\uacf5\uc6d0 > \uccb4\uc721\uacf5\uc6d0" -> 1
            "\uc2a4\ud3ec\uce20\uc11c\ube44\uc2a4\uc5c5 > \uace8\ud504\uc7a5\ubc0f\uc2a4\ud0a4\uc7a5\uc6b4\uc601\uc5c5" -> 6
            "\uc720\uc801\uac74\uc870\ubb3c > \uc885\uad50\uc2e0\uc559 > \ubbfc\uc871\uc885\uad50(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\ub4f1\ub85d\ubb38\ud654\uc7ac > \uacf5\uacf5\uc6a9\uc2dc\uc124(\ub4f1\ub85d\ubb38\ud654\uc7ac)" -> 2
            "\ub4f1\ub85d\ubb38\ud654\uc7ac > \uc804\uc7c1\uad00\ub828\uc2dc\uc124(\ub4f1\ub85d\ubb38\ud654\uc7ac)" -> 2
            "\uc0dd\ud65c\uc2a4\ud3ec\uce20\uc2dc\uc124 > \uae30\ud0c0\uc2a4\ud3ec\uce20\uc2dc\uc124" -> 12
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \uc804\ud1b5\ub9c8\uc744\uc232" -> 1
            "\uc790\uc5f0\uc720\uc0b0 > \uba85\uc2b9 > \uc5ed\uc0ac\ubb38\ud654\uba85\uc2b9" -> 2
            "\uacbd\uc2b9\uc9c0 > \ub300(\uacbd\uc2b9\uc9c0)" -> 1
            "\uac74\ubb3c > \uc81c1\uc885\uadfc\ub9b0\uc0dd\ud65c\uc2dc\uc124" -> 5
            "\uacf5\uc6d0 > \ud574\uc0c1\uad6d\ub9bd\uacf5\uc6d0" -> 1
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \ub18d/\uc5b4\ucd0c \ud734\uc591\uc9c0" -> 1
            "\uc720\uc801\uac74\uc870\ubb3c > \uc8fc\uac70\uc0dd\ud65c > \uc8fc\uac70\uac74\ucd95(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc790\uc5f0\uc9c0\uba85 > \ud574\uc548\uc9c0\uba85 > \ubaa8\ub798\uc0ac\uc7a5" -> 3
            "\ub3d9/\uc2dd\ubb3c\uc6d0 > \ub3d9\ubb3c\uc6d0" -> 1
            "\ub3d9/\uc2dd\ubb3c\uc6d0 > \uc218\ubaa9\uc6d0" -> 1
            "\ub3d9/\uc2dd\ubb3c\uc6d0 > \uc2dd\ubb3c\uc6d0" -> 1
            "\uc0ac\ub9bd\ubbf8\uc220\uad00" -> 11
            "\uacf5\uc6d0 > \uad6d\ub9bd\uacf5\uc6d0\ub300\ud53c\uc18c" -> 1
            "\uae30\ud0c0\uad00\uad11\uc9c0" -> 1
            "\uacf5\ud56d\uc2dc\uc124 > \uacf5\ud56d" -> 10
            "\uc720\uc801\uac74\uc870\ubb3c > \uc8fc\uac70\uc0dd\ud65c > \uc870\uacbd\uac74\ucd95(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \uc720\ubb3c/\uc720\uc801\uc0b0\ud3ec\uc9c0 > \uc720\uc801\ubd84\ud3ec\uc9c0(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uacf5\uc6d0 > \uc18c\uacf5\uc6d0" -> 1
            "\uc720\uc801\uac74\uc870\ubb3c > \uc8fc\uac70\uc0dd\ud65c > \uae30\ud0c0\uc8fc\uac70\uc0dd\ud65c(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \uc815\uce58\uad6d\ubc29 > \uc804\uc801\uc9c0(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \ub3c4\uc608\ucd0c/\uc608\uc220\ucd0c" -> 1
            "\uacbd\uc2b9\uc9c0 > \uc77c\ucd9c/\ub099\uc870" -> 1
            "\uc804\ubb38\uc2a4\ud3ec\uce20\uc2dc\uc124 > \uc790\ub3d9\ucc28\uacbd\uc8fc\uc7a5" -> 12
            "\ub4f1\ub85d\ubb38\ud654\uc7ac > \uc8fc\uac70\uc219\ubc15\uc2dc\uc124(\ub4f1\ub85d\ubb38\ud654\uc7ac)" -> 2
            "\uae30\ud0c0\uad00\uad11\uc9c0 > \uad00\uad11\uc548\ub0b4\uc18c" -> 1
            "\uc720\uc801\uac74\uc870\ubb3c > \uc815\uce58\uad6d\ubc29 > \uc131(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\ub4f1\ub85d\ubb38\ud654\uc7ac > \uc778\ubb3c\uae30\ub150\uc2dc\uc124(\ub4f1\ub85d\ubb38\ud654\uc7ac)" -> 2
            "\ub4f1\ub85d\ubb38\ud654\uc7ac > \uad50\uc721\uc2dc\uc124(\ub4f1\ub85d\ubb38\ud654\uc7ac)" -> 2
            "\uc790\uc5f0\uc720\uc0b0 > \ucc9c\uc5f0\uae30\ub150\ubb3c > \uc9c0\uad6c\uacfc\ud559\uae30\ub150\ubb3c" -> 2
            "\uc911\uc559\ud589\uc815\uae30\uad00 > \uad50\uc721\ubd80 > \ub300\ud559\uad50" -> 8
            "\uc720\uc801\uac74\uc870\ubb3c > \uc885\uad50\uc2e0\uc559 > \uc81c\uc0ac\uc720\uc801(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uae30\ud0c0\ud611\ud68c\ubc0f\ub2e8\uccb4 > \uc885\uad50\ub2e8\uccb4" -> 3
            "\uc720\uc801\uac74\uc870\ubb3c > \uad50\ud1b5\ud1b5\uc2e0 > \ud1b5\uc2e0(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \uc885\uad50\uc2e0\uc559 > \uae30\ud0c0\uc885\uad50\uc2e0\uc559(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \uc8fc\uac70\uc0dd\ud65c > \uc8fc\uac70\uc9c0(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \uc8fc\uac70\uc0dd\ud65c > \uadfc\ub300\uc8fc\uac70(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \uccb4\ud5d8\uad00\uad11\uc9c0" -> 1
            "\uc720\uc801\uac74\uc870\ubb3c > \uc815\uce58\uad6d\ubc29 > \uae30\ud0c0\uc815\uce58\uad6d\ubc29(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uae30\ud0c0\ud611\ud68c\ubc0f\ub2e8\uccb4 > \uc885\uad50\ub2e8\uccb4 > \ubd88\uad50\ub2e8\uccb4" -> 3
            "\uacbd\uc2b9\uc9c0 > 5\uacbd/8\uacbd/10\uacbd/12\uacbd(\uacbd\uc2b9\uc9c0)" -> 1
            "\uc720\uc801\uac74\uc870\ubb3c > \uc778\ubb3c\uc0ac\uac74 > \uadfc\ub300\uc0ac\uac74(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \uad50\uc721\ubb38\ud654 > \uad50\uc721\uae30\uad00(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \ubb38\ud654\uc758\uac70\ub9ac" -> 1
            "\uae30\ud0c0\uad00\uad11\uc9c0 > \ucc9c\ubb38\ub300" -> 1
            "\ub4f1\ub85d\ubb38\ud654\uc7ac > \uc5c5\ubb34\uc2dc\uc124(\ub4f1\ub85d\ubb38\ud654\uc7ac)" -> 2
            "\uae30\ub150\ubb3c > \ud55c\uad6d\uc804\uc7c1\uae30\ub150\ube44" -> 1
            "\uc720\uc801\uac74\uc870\ubb3c > \uc0b0\uc5c5\uc0dd\uc0b0 > \uadfc\ub300\uc0b0\uc5c5\uc0dd\uc0b0(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\ub4f1\ub85d\ubb38\ud654\uc7ac" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \uc885\uad50\uc2e0\uc559 > \uac1c\uc2e0\uad50(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \ubb34\ub364 > \uadfc\ub300\ubb34\ub364(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc790\uc5f0\ud734\uc591\ub9bc > \uac1c\uc778\ud734\uc591\ub9bc" -> 1
            "\uad00\uad11\uc9c0\uad6c" -> 1
            "\uac74\ubb3c > \uc81c2\uc885\uadfc\ub9b0\uc0dd\ud65c\uc2dc\uc124" -> 5
            "\uad50\ud1b5\uc2dc\uc124" -> 10
            "\uc720\uc801\uac74\uc870\ubb3c > \uc0b0\uc5c5\uc0dd\uc0b0 > \uc694\uc5c5(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \uc0b0\uc5c5\uc0dd\uc0b0 > \uc81c\uc870\uc5c5(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc790\uc5f0\ud734\uc591\ub9bc" -> 1
            "\uc720\uc801\uac74\uc870\ubb3c > \uc778\ubb3c\uc0ac\uac74 > \uc778\ubb3c\uae30\ub150(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc790\uc5f0\ud734\uc591\ub9bc > \uad6d\ub9bd\ud734\uc591\ub9bc" -> 1
            "\uad00\uad11\uc9c0\uad6c > \uc548\ubcf4\uad00\uad11\uc9c0" -> 1
            "\uc720\uc801\uac74\uc870\ubb3c > \ubb34\ub364 > \uc655\uc2e4\ubb34\ub364(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc790\uc5f0\ud734\uc591\ub9bc > \uc9c0\uc790\uccb4\ud734\uc591\ub9bc" -> 1
            "\uacbd\uc2b9\uc9c0 > \uacbd\uad00\ub3c4\ub85c(\uacbd\uc2b9\uc9c0)" -> 1
            "\uacf5\uc6d0 > \uad6d\ub9bd\uacf5\uc6d0\ud654\uc7a5\uc2e4\uc815\ubcf4" -> 1
            "\ub4f1\ub85d\ubb38\ud654\uc7ac > \ubb38\ud654\uc9d1\ud68c\uc2dc\uc124(\ub4f1\ub85d\ubb38\ud654\uc7ac)" -> 2
            "\uacbd\uc2b9\uc9c0 > \uc804\ub9dd\ub300/\uc870\ub9dd\uc2dc\uc124" -> 1
            "\uc790\uc5f0\uc9c0\uba85 > \uc0b0\uc9c0 > \uc0b0\ub9e5" -> 3
            "\uc790\uc5f0\uc9c0\uba85 > \uc0b0\uc9c0 > \uc624\ub984" -> 3
            "\uc2a4\ud3ec\uce20\uc11c\ube44\uc2a4\uc5c5 > \uacbd\uae30\uc7a5\uc6b4\uc601\uc5c5" -> 9
            "\ub4f1\ub85d\ubb38\ud654\uc7ac > \uc885\uad50\uc2dc\uc124(\ub4f1\ub85d\ubb38\ud654\uc7ac)" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \uc778\ubb3c\uc0ac\uac74 > \uadfc\ub300\uc778\ubb3c(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \ubb34\ub364 > \ubb34\ub364(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uc720\uc801\uac74\uc870\ubb3c > \uad50\ud1b5\ud1b5\uc2e0 > \uadfc\ub300\uad50\ud1b5\u00b7\ud1b5\uc2e0\uc2dc\uc124(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\ud14c\ub9c8\uad00\uad11\uc9c0 > \ubb38\ud559/\uc601\ud654/\ub4dc\ub77c\ub9c8 \ubc30\uacbd\uc9c0" -> 1
            "\uc720\uc801\uac74\uc870\ubb3c > \uad50\uc721\ubb38\ud654 > \uadfc\ub300\uad50\uc721\ubb38\ud654(\uc720\uc801\uac74\uc870\ubb3c)" -> 2
            "\uae30\ud0c0\uad00\uad11\uc9c0 > \uad6d\ub9bd\ubb18\uc9c0" -> 1
            "\uacf5\uc6d0 > \uc2dc\ub9bd\uacf5\uc6d0/\uad70\ub9bd\uacf5\uc6d0" -> 1
            "\uac74\ubb3c > \uad00\uad11\ud734\uac8c\uc2dc\uc124" -> 4
            "\uae30\ub150\ubb3c > \uc57c\uc678\uc870\uac01\uc7a5" -> 1
            "\uae30\ud0c0\uad00\uad11\uc9c0 > \ub4f1\uc0b0\uc2dc\uc124" -> 1
            "\uc720\uc801\uac74\uc870\ubb3c > \uc720\ubb3c/\uc720\uc801\uc0b0\ud3ec\uc9c0 > \uc218\uc911\uc720\ubb3c(\uc720\uc801\uac74\uc870\ubb3c)" -> 2

            else -> 0
        }
    }

    /** 지오코딩 기반 검색 (Android 기본 제공) */
    fun searchByGeocode(query: String) {
        // Reset before starting so that a cancel from an earlier geocode run does not suppress
        // this run's results.
        geocodeCancelled = false
        GeocodeCoroutine.fromLocationNameTask(context, query)
        // onResult rebuilds results from scratch, so places left by an earlier stage are replaced
        // by the geocoder's addresses.
        GeocodeCoroutine.setGeocodeResultListener(object : GeocodeCoroutine.Companion.OnResultListener {
            override fun onResult(result: List<Address>) {
                try {
                    results.clear()
                    if (result.isNotEmpty()) {
                        for (address in result) {

                            // Checked for each address so a cancel arriving mid-loop stops the
                            // work. The partial list is then cleared in finally.
                            if (geocodeCancelled) break

                            // Addresses with no admin area are dropped entirely, so every kept
                            // address has at least the adminArea form available for shortName.
                            if (TextUtils.isEmpty(address.adminArea))
                                continue

                            // The id joins the two coordinate strings with no separator: latitude
                            // 37.5 and longitude 127.0 give userPlace_37.5127.0.
                            val placeId = "userPlace_${address.latitude}${address.longitude}"
                            // Takes the most specific non-empty area, checked in the order
                            // subLocality, locality, subAdminArea, adminArea, and prefixes the
                            // country name. For example, an empty subLocality with locality L in
                            // country C yields "C L".
                            val shortName = if (!TextUtils.isEmpty(address.subLocality)) {
                                "${address.countryName} ${address.subLocality}"
                            } else if (!TextUtils.isEmpty(address.locality)) {
                                "${address.countryName} ${address.locality}"
                            } else if (!TextUtils.isEmpty(address.subAdminArea)) {
                                "${address.countryName} ${address.subAdminArea}"
                            } else if (!TextUtils.isEmpty(address.adminArea)) {
                                "${address.countryName} ${address.adminArea}"
                            } else null

                            // The first address line becomes fullAddress. It becomes the display
                            // name only when shortName is null.
                            val addressLine = address.getAddressLine(0)

                            val placeData = PlaceData(
                                0,
                                placeId,
                                shortName ?: addressLine
                            )
                            placeData.latitude = address.latitude
                            placeData.longitude = address.longitude
                            placeData.fullAddress = addressLine
                            // Timezone is derived from the coordinates here, whereas
                            // searchDistrict and searchTouristSite assign Asia/Seoul directly.
                            val timezoneId = TimezoneUtil.latLngToTimezoneString(address.latitude, address.longitude)
                            placeData.timezone = timezoneId
                            results.add(placeData)
                        }
                    }
                }catch (e:Exception){
                    // A failure on one address aborts the rest of the loop. Places added before it
                    // are still reported from finally.
                    LogUtil.printStackTrace(e)
                }finally {
                    // A cancelled run ends with no callback at all, neither onSuccess nor
                    // onFailure, and leaves results empty.
                    if (geocodeCancelled) {
                        results.clear()
                        return
                    }
                    // An empty list after the loop reports onFailure. This includes the case where
                    // every address was skipped for lacking adminArea.
                    listener?.let {
                        if (results.isEmpty()) it.onFailure()
                        else it.onSuccess(results)
                    }
                }
            }
        })

        GeocodeCoroutine.setGeocodeCancelListener(object : GeocodeCoroutine.Companion.OnCancelListener {
            // Only raises the flag; onResult checks it between addresses and again in finally.
            override fun onCancel() {
                geocodeCancelled = true
            }
        })
    }

    /**
     * Uses exact, case-sensitive equality against thirteen fixed names, so a query with
     * surrounding spaces or any other spelling returns false. A true result sends searchDistrict
     * to searchFinePlace and makes searchFinePlace continue into searchTouristSite. It also makes
     * searchTouristSite report onFailure instead of falling back when nothing was found.
     */
    fun isForeignCity(query: String): Boolean {
        return query == "파리"
                || query == "뉴욕"
                || query == "콜롬비아"
                || query == "로마"
                || query == "그리스"
                || query == "교토"
                || query == "방콕"
                || query == "세부"
                || query == "베이징"
                || query == "북경"
                || query == "파타야"
                || query == "우한"
                || query == "상하이"
    }

    /**
     * Searches tourist sites and appends matches to results without clearing the list, so places
     * left by searchDistrict or searchFinePlace stay ahead of them. Calls onSuccess when the list
     * ends non-empty; otherwise falls back to searchFinePlace, or reports onFailure for a
     * foreign-city query, which reached here from searchFinePlace.
     */
    fun searchTouristSite(query: String){
        // Unlike searchDistrict and searchFinePlace, this stage does not cancel a pending call
        // before overwriting currentRequest.
        currentRequest = GeocoderApi.getInstance().service.getTouristSiteSearch(query)
        currentRequest?.enqueue(object :retrofit2.Callback<JsonObject?>{
            // On a transport failure, leftover results from an earlier stage are still delivered
            // as success. With no leftovers, a foreign-city query fails outright and other queries
            // move on to searchFinePlace. A cancelled call reports nothing.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                if (!call.isCanceled) {
                    if (results.isNotEmpty())
                        listener?.onSuccess(results)
                    else if (isForeignCity(query))
                        listener?.onFailure()
                    else if (query.length > 1)
                        searchFinePlace(query)
                }
            }

            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {
                try {
                    val jsonHelper = JsonHelper.getInstance()
                    val body = response.body()
                    // Returning here still runs finally, so a non-2xx or empty response reaches
                    // the same onSuccess-or-fallback decision as a parsed one.
                    if (!response.isSuccessful || body == null) {
                        return
                    }
                    LogUtil.e("WEATHER", "PlaceSearchManager >> searchTouristSite > response body : $body")

                    val responseObj = jsonHelper.getAsJsonObject(body, "response")
                    // The status is compared case-insensitively, so ok or Ok also pass. Any other
                    // status ends parsing with nothing added.
                    if (responseObj == null || !jsonHelper.getAsString(responseObj, "status").equals("OK", true)) {
                        return
                    }
                    val resultObj = jsonHelper.getAsJsonObject(responseObj, "result")
                    if (resultObj == null) {
                        return
                    }
                    val items = jsonHelper.getAsJsonArray(resultObj, "items")
                    if (items == null) {
                        return
                    }
                    // Items are collected here first so they can be sorted and deduplicated before
                    // anything touches the shared results.
                    val tempList = ArrayList<PlaceData>()
                    for (item in items) {
                        // asJsonObject throws for a non-object element, which aborts the whole
                        // parse through the outer catch; finally still decides the outcome.
                        val jsonObject = item.asJsonObject
                        val address = jsonHelper.getAsJsonObject(jsonObject, "address")
                        // An item is skipped if it has no address object, has no parcel string, or
                        // has an empty parcel, because the short address is built from the parcel.
                        val parcel = address?.let {jsonHelper.getAsString(it, "parcel")}

                        if (parcel == null || parcel.isNotEmpty() == false) {
                            continue
                        }

                        val point = jsonHelper.getAsJsonObject(jsonObject , "point")
                        if (point == null) {
                            continue
                        }

                        val lat = jsonHelper.getAsDouble(point, "y")
                        val lng = jsonHelper.getAsDouble(point, "x")

                        // Coordinates are truncated to Int before the range check, so latitude
                        // 38.99 passes as 38 while 39.1 fails as 39, and longitude 132.7 passes as
                        // 132. Out-of-range items are dropped here without setting
                        // outOfRangeFound.
                        if (lat.toInt() !in 33..38 || lng.toInt() !in 124..132) {
                            continue
                        }

                        val id = jsonHelper.getAsString(jsonObject, "id")
                        val title = jsonHelper.getAsString(jsonObject, "title")
                        val category = jsonHelper.getAsString(jsonObject, "category")
                        var simpleAddress = StringBuilder()
                        try {
                            for (addrSplit in parcel.split(" ")) {
                                // Keeps parcel tokens up to the first token that starts with a
                                // digit or hyphen, starts with 산 followed by a digit or hyphen, or
                                // is 산 alone. For parcel "A B 산12-3", the result is "A B".
                                if (Pattern.matches("^[\\d-].*$", addrSplit) || Pattern.matches("^산[\\d-].*$", addrSplit)) {
                                    break
                                } else if (addrSplit == "산") {
                                    break
                                } else {
                                    simpleAddress.append(addrSplit)
                                    simpleAddress.append(" ")
                                }
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }

                        // The trim drops every leading or trailing char at or below the space code
                        // point, which removes the trailing space the loop appends.
                        var place = PlaceData(0, id, simpleAddress.toString().trim { it <= ' ' })
                        place.latitude = lat
                        place.longitude = lng
                        place.fullAddress = place.address
                        place.timezone = "Asia/Seoul"
                        // placeName keeps the item title, which is the key the deduplication below
                        // compares. placeType is a fixed tag shared by all tourist results.
                        place.placeName = title
                        place.placeType = "\uc9c0\uc5ed_\uac80\uc0c9_\uad00\uad11\uc9c0"
                        // Unknown categories score 0 from priorityOf and are left out of tempList,
                        // so a response made only of them adds nothing.
                        place.categoryPriority = priorityOf(category)
                        if (place.categoryPriority > 0)
                            tempList.add(place)

                    }

                    // Returning here still reaches finally, where results left by an earlier stage
                    // can still produce onSuccess.
                    if (tempList.isEmpty()) return

                    if (tempList.size > 1) {
                        // Sorts ascending by categoryPriority. Kotlin's list sort is stable, so
                        // items with equal priority keep the order the server sent them in.
                        tempList.sortWith(CategoryPriorityComparator())
                    }

                    // Because the list is already sorted, keeping the first item for each
                    // placeName keeps the lowest-priority copy. With titles T(2) then T(1), the
                    // sort puts T(1) first and T(2) is dropped.
                    val seen = HashSet<String?>()
                    val uniqueList = ArrayList<PlaceData>()
                    for (item in tempList) {
                        if (seen.add(item.placeName)) { // add는 중복 아닐 때만 true
                            uniqueList.add(item)
                        }
                    }
                    results.addAll(uniqueList)
                }catch (e: Exception){
                    LogUtil.printStackTrace(e)
                }finally {
                    // This finally covers every exit above, including exceptions. Each response
                    // ends in onSuccess, onFailure or a hand-off to searchFinePlace, except an
                    // empty result for a one-character non-foreign query, which reports nothing.
                    if(results.isEmpty()){
                        if(isForeignCity(query))
                            listener?.onFailure()
                        else if(query.length > 1)
                            searchFinePlace(query)
                    }else{
                        listener?.onSuccess(results)
                    }
                }
            }
        })
    }

    /**
     * Entry point for typed text. It rejects keywords that still contain a standalone jamo and
     * otherwise starts the chain at searchDistrict.
     */
    fun onSearchTextChanged(keyword: CharSequence) {
        LogUtil.e("WEATHER", "PlaceSearchManager >> onSearchTextChanged > keyword : $keyword")
        var nonKorean = true

        // Standalone Hangul compatibility jamo: 19 consonants here and 21 vowels below. A keyword
        // containing any one of them is treated as still being composed.
        val chosungArray = charArrayOf(
            'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
        )

        val jungsungArray = charArrayOf(
            'ㅏ', 'ㅐ', 'ㅑ', 'ㅒ', 'ㅓ', 'ㅔ', 'ㅕ', 'ㅖ', 'ㅗ', 'ㅘ', 'ㅙ', 'ㅚ', 'ㅛ', 'ㅜ', 'ㅝ', 'ㅞ', 'ㅟ', 'ㅠ', 'ㅡ', 'ㅢ', 'ㅣ'
        )

        // An empty keyword is the only case in this method that reports onFailure.
        if (TextUtils.isEmpty(keyword) || keyword.length == 0) {
            listener?.onFailure()
            return
        }

        // 조합 중인 자음/모음이 있으면 검색하지 않음
        for (i in 0 until keyword.length) {
            // nonKorean starts true and flips to false on the first jamo found. The vowel table is
            // scanned only when the consonant table missed, and the outer loop stops at the first
            // hit.
            val char = keyword[i]
            for (item in chosungArray) {
                if (item == char) {
                    nonKorean = false
                    break
                }
            }
            if (nonKorean) {
                for (item in jungsungArray) {
                    if (item == char) {
                        nonKorean = false
                        break
                    }
                }
            }
            if (!nonKorean) {
                break
            }
        }
        if (nonKorean) {
            // Keywords made only of full syllables, Latin letters, digits or other characters
            // reach searchDistrict, which itself ignores keywords of one character.
            searchDistrict(keyword.toString())
        } else {
            // A keyword containing a jamo gets no callback, so the listener receives neither
            // onSuccess nor onFailure for it.
            return
        }
    }
    fun searchDistrict(query: String) {
        LogUtil.e("WEATHER", "PlaceSearchManager >> searchPlace > query : $query")
        // Empty and one-character queries return silently with no listener callback.
        if(TextUtils.isEmpty(query) || query.length <= 1) return

        // Cancelling the previous call makes its onFailure see isCanceled and return quietly, so a
        // superseded search does not carry on its chain.
        currentRequest?.let {
            if(it.isExecuted)
                it.cancel()
        }

        try {
            // Also stops any running geocode task; a failure to cancel is only logged.
            GeocodeCoroutine.cancelJob()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // Reset for each search so that a flag from an earlier query cannot route this one to
        // searchFinePlace.
        outOfRangeFound = false

        currentRequest = GeocoderApi.getInstance().service.getDistrictSearch(query)

        currentRequest?.enqueue(object :  retrofit2.Callback<JsonObject?>{
            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {
                try {
                    // Cleared even when the response fails, so leftovers from a previous query are
                    // not carried into this query's chain.
                    results.clear()
                    if (response.isSuccessful && response.body() != null) {
                        val jsonHelper = JsonHelper.getInstance()
                        response.body()?.let {
                            LogUtil.e("WEATHER", "PlaceSearchManager >> vworld > response body : $it")
                            val responseObj = jsonHelper.getAsJsonObject(it, "response")

                            if (responseObj == null || !jsonHelper.getAsString(responseObj, "status").equals("OK", true)) {
                                // return@let leaves only the let block; finally still decides the
                                // next stage.
                                return@let
                            }
                            val resultObj = jsonHelper.getAsJsonObject(responseObj, "result")
                            if (resultObj == null) {
                                return@let
                            }
                            val items = jsonHelper.getAsJsonArray(resultObj, "items")
                            if (items == null) {
                                return@let
                            }
                            for (item in items) {
                                // A non-object element throws here and skips the remaining items
                                // through the outer catch, though finally still routes the query.
                                val jsonObject = item.asJsonObject
                                val point = jsonHelper.getAsJsonObject(jsonObject , "point")
                                if (point == null) {
                                    continue
                                }

                                val lat = jsonHelper.getAsDouble(point, "y")
                                val lng = jsonHelper.getAsDouble(point, "x")

                                // Uses Int truncation again: latitude 32.9 becomes 32 and sets
                                // outOfRangeFound, while 38.7 passes as 38. One in-range item
                                // among out-of-range ones is enough to avoid the foreign routing
                                // in finally.
                                if (lat.toInt() !in 33..38 || lng.toInt() !in 124..132) {
                                    outOfRangeFound = true
                                    continue
                                }

                                val id = jsonHelper.getAsString(jsonObject, "id")
                                var title = jsonHelper.getAsString(jsonObject, "title") // 서울특별시 강남구

                                // Items with a blank id or title are skipped without marking
                                // anything out of range.
                                if (id.isBlank() || title.isBlank())
                                    continue

                                try {
                                    val titleSplit = title.split(" ")
                                    val titleSplitSize = titleSplit.size
                                    // Drops a trailing token that starts with a digit or hyphen,
                                    // or with 산 followed by one, so title "X Y 123-4" becomes "X
                                    // Y". A one-word title is left as it is, because at least two
                                    // tokens are required.
                                    if(titleSplitSize > 1
                                        && (Pattern.matches("^[\\d-].*$", titleSplit[titleSplitSize-1])
                                        || Pattern.matches("^산[\\d-].*$", titleSplit[titleSplitSize-1]))){
                                        val newTitle = StringBuilder()
                                        for (i in 0 until titleSplitSize-1){
                                            newTitle.append(titleSplit[i])
                                            newTitle.append(" ")
                                        }
                                        title = newTitle.toString().trim{it <= ' '}
                                    }
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }

                                val place = PlaceData(0, id, title)
                                place.latitude = lat
                                place.longitude = lng
                                // For district matches, the cleaned title serves as both the
                                // display name and fullAddress.
                                place.fullAddress = title
                                place.timezone = "Asia/Seoul"

                                results.add(place)
                            }
                        }
                    }
                }catch (e:Exception){
                    LogUtil.printStackTrace(e)
                }finally {
                    if (query.length > 1) {
                        // An empty parse with no out-of-range item, such as a non-OK status, still
                        // continues to searchTouristSite or searchFinePlace rather than reporting
                        // failure.
                        if (outOfRangeFound && results.isEmpty()) {
                            // 검색 대상 전부 한국 좌표 범위 밖 -> 외국으로 판정
                            searchFinePlace(query)
                        } else {
                            if(isForeignCity(query))
                                searchFinePlace(query)
                            else
                                searchTouristSite(query)
                        }
                    } else {
                        listener?.onFailure()
                    }
                }
            }

            // A cancelled call stops the chain. Any other transport failure skips this stage and
            // follows the same routing as an empty response, without the out-of-range check.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                if (!call.isCanceled) {
                    if (query.length > 1)
                        if(isForeignCity(query))
                            searchFinePlace(query)
                        else
                            searchTouristSite(query)
                    else
                        listener?.onFailure()
                }
            }
        })
    }

    fun searchFinePlace(query: String) {
        // Uses the same guard as searchDistrict: empty or one-character queries return with no
        // callback.
        if(TextUtils.isEmpty(query) || query.length <= 1) return

        currentRequest?.let {
            if (it.isExecuted)
                it.cancel()
        }

        try {
            GeocodeCoroutine.cancelJob()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // The request body carries the device's default language code, for example ko or en, and
        // the raw query. limitByCountry KR is added only when dustSearch is set.
        val jsonBody = JsonObject()
        jsonBody.addProperty("langCode", Locale.getDefault().language)
        jsonBody.addProperty("keyword", query)
        if(dustSearch){
            jsonBody.addProperty("limitByCountry", "KR")
        }
        val service = WeatherApiClient.getInstance().service

        currentRequest = service.getPlaceSearch(jsonBody)
        currentRequest?.enqueue(object : retrofit2.Callback<JsonObject?> {
            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {
                try {
                    // Cleared before parsing, so places from searchDistrict are replaced rather
                    // than merged. searchTouristSite, when it runs next, appends to this list.
                    results.clear()
                    if (response.isSuccessful && response.body() != null) {
                        val responseJson = response.body()
                        val jsonHelper = JsonHelper.getInstance()
                        // Early returns still run finally, so an empty body falls back exactly
                        // like an empty place list.
                        if (jsonHelper.isJsonEmpty(responseJson)) return
                        LogUtil.e("WEATHER", "PlaceSearchManager >> Fine > response object : $responseJson")

                        // Places are read only when resultCode equals the string 0000; any other
                        // code leaves results empty.
                        if ("0000" == jsonHelper.getAsString(responseJson!!, "resultCode")) {
                            val dataObj = jsonHelper.getAsJsonObject(responseJson, "data")
                            // A missing data object throws at !! and is caught below, which also
                            // leaves results empty for finally.
                            val placesArr = jsonHelper.getAsJsonArray(dataObj!!, "places")
                            if (jsonHelper.isJsonEmpty(placesArr)) return

                            val placeCount = placesArr!!.size()
                            for (i in 0 until placeCount) {
                                // A non-object entry throws and ends the loop through the outer
                                // catch. Places already added stay in results.
                                val obj = placesArr[i].asJsonObject
                                val fullName = jsonHelper.getAsString(obj,"fullName") // 서울특별시 강남구
                                // shortName falls back to fullName when empty, so the check below
                                // fails only when both are empty.
                                val shortName =
                                    jsonHelper.getAsString(obj, "shortName").ifEmpty {fullName} // 강남구
                                if (fullName.isNotEmpty() || shortName.isNotEmpty()) {
                                    // The server's placeId is prefixed with userPlace_, the same
                                    // prefix the geocode path puts on its coordinate-based ids.
                                    val placeId = "userPlace_" + jsonHelper.getAsString(obj, "placeId")
                                    val placeData = PlaceData(0, placeId, shortName)
                                    val latitude = jsonHelper.getAsDouble(obj, "latitude")
                                    val longitude = jsonHelper.getAsDouble(obj, "longitude")
                                    placeData.placeName = jsonHelper.getAsString(obj, "placeName")
                                    placeData.latitude = latitude
                                    placeData.longitude = longitude

                                    if (fullName.isNotEmpty()) {
                                        placeData.fullAddress = fullName
                                    } else if (shortName.isNotEmpty()) {
                                        placeData.fullAddress = shortName
                                    }

                                    // Timezone comes from the coordinates rather than being fixed,
                                    // as it is in the two stages bounded by the latitude/longitude
                                    // check.
                                    val timezoneId = TimezoneUtil.latLngToTimezoneString(latitude, longitude)
                                    placeData.timezone = timezoneId
                                    results.add(placeData)
                                }
                            }
                        }
                    }
                }catch (e:Exception){
                    LogUtil.printStackTrace(e)
                }finally {
                    // A foreign-city query continues to searchTouristSite after every response,
                    // and that stage appends to these results. With dustSearch, an empty list is
                    // delivered through onSuccess rather than onFailure.
                    if(isForeignCity(query)){
                        searchTouristSite(query)
                    } else if (results.isEmpty() && !dustSearch) {
                        // Fine 검색 결과 없으면 로컬 지오코딩 폴백
                        searchByGeocode(query)
                    } else {
                        listener?.onSuccess(results)
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                // Foreign-city queries continue to searchTouristSite on any failure but a cancel.
                // Otherwise a cancelled call, dustSearch, or leftover results end the chain with no
                // callback.
                if(!call.isCanceled && isForeignCity(query)){
                    searchTouristSite(query)
                } else if (!call.isCanceled && results.isEmpty() && !dustSearch) {
                    // 네트워크 에러 시에도 로컬 지오코딩 폴백
                    searchByGeocode(query)
                }
            }
        })
    }
}
