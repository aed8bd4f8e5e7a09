/*
 * Keeps the weather library's local state in one SQLite database: saved places with their order
 * and home flag, and the last screen and detail weather per place as Gson JSON. It also stores
 * widget notification text, ended life notifications, and nationwide and fine-dust blobs in a
 * key-value table. Writers stamp rows with System.currentTimeMillis, and the interval constants
 * and staleness getters compare against that stamp to tell callers when to fetch again. Reading
 * places also reads each place's stored weather, so place lists carry temperature, weather state
 * and dust values. Insert, delete and reorder renumber the sortNo column that holds the place
 * order.
 */
package com.valdavia.weatherlibrary.util

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.data.AirQualityStation
import com.valdavia.weatherlibrary.data.StormInfo
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.data.WeatherNotification
import com.valdavia.weatherlibrary.data.WeatherSnapshot
import com.valdavia.weatherlibrary.place.PlaceData

/**
 * The constructor is private, so getInstance hands out one shared helper built on the application
 * context. The schema is version 1.
 */
class PlaceRepository private constructor(context: Context) :
    SQLiteOpenHelper(context.applicationContext, "weather_place.db", null, 1) {

    companion object {
        const val CUR_PLACE_KEY = "curPlaceKey"
        // Stored weather older than this is fetched again.
        const val WEATHER_UPDATE_INTERVAL = 10 * 60 * 1000L
        /**
         * 30 minutes, compared by nationwideUpdateTime.
         */
        const val NATIONWIDE_UPDATE_INTERVAL = 30 * 60 * 1000L
        /**
         * One hour, compared by isWidgetNotifyUpdate.
         */
        const val WIDGET_NOTIFY_UPDATE_INTERVAL = 60 * 60 * 1000L

        @Volatile
        private var instance: PlaceRepository? = null

        @JvmStatic
        fun getInstance(context: Context): PlaceRepository =
            instance ?: synchronized(this) {
                // The volatile read skips the lock once the helper is set. The second check inside
                // synchronized stops two threads from each building a helper.
                instance ?: PlaceRepository(context).also { instance = it }
            }
    }

    /**
     * One Gson instance serialises every stored JSON column and parses it back.
     */
    private val gson = Gson()

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE UserPlace (placeKey TEXT PRIMARY KEY, sortNo INTEGER, address TEXT, fullAddress TEXT, " +
                "placeName TEXT, placeType TEXT, latitude REAL, longitude REAL, timezone TEXT, categoryPriority INTEGER, isHome INTEGER)")
        // The composite key gives each place at most one screen row (isDetail 0) and one detail
        // row (isDetail 1). Replacing inserts overwrite that slot.
        db.execSQL("CREATE TABLE PlaceWeather (placeKey TEXT, isDetail INTEGER, data TEXT, updateTime INTEGER, " +
                "PRIMARY KEY (placeKey, isDetail))")
        db.execSQL("CREATE TABLE WidgetNotify (placeKey TEXT PRIMARY KEY, notification TEXT, address TEXT, updateTime INTEGER)")
        // A row here marks a life notification as ended, and only its presence is ever read.
        db.execSQL("CREATE TABLE LifeNotificationEnd (uniqueKey TEXT PRIMARY KEY, endTime INTEGER)")
        // A store of text values keyed by name, used for the nationwide and fine-dust data.
        db.execSQL("CREATE TABLE KeyValue (dataKey TEXT PRIMARY KEY, dataValue TEXT, updateTime INTEGER)")
    }

    /**
     * Nothing migrates, because the schema only exists at version 1.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    // ---- places ----

    private fun readPlaces(selection: String?, args: Array<String>?): ArrayList<PlaceData> {
        val list = ArrayList<PlaceData>()
        // Rows come back by ascending sortNo, so the list index follows the stored order.
        readableDatabase.query("UserPlace", null, selection, args, null, null, "sortNo ASC").use { c ->
            while (c.moveToNext()) {
                val p = PlaceData(c.getInt(c.getColumnIndexOrThrow("sortNo")), c.getString(c.getColumnIndexOrThrow("placeKey")),
                    c.getString(c.getColumnIndexOrThrow("address")) ?: "")
                p.fullAddress = c.getString(c.getColumnIndexOrThrow("fullAddress")) ?: ""
                p.placeName = c.getString(c.getColumnIndexOrThrow("placeName"))
                // A null column keeps whatever placeType the PlaceData constructor set.
                p.placeType = c.getString(c.getColumnIndexOrThrow("placeType")) ?: p.placeType
                p.latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"))
                p.longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"))
                p.timezone = c.getString(c.getColumnIndexOrThrow("timezone")) ?: ""
                p.categoryPriority = c.getInt(c.getColumnIndexOrThrow("categoryPriority"))
                // isHome is stored as 1 for the home place and 0 otherwise.
                p.isHome = c.getInt(c.getColumnIndexOrThrow("isHome")) == 1
                // Each row triggers a PlaceWeather read, falling back to the detail row, and
                // copies dust, temperature and weather state onto the place. A place without
                // stored weather keeps its defaults.
                getScreenWeatherData(p.key)?.let { w ->
                    p.pm10Value = w.pm10Value
                    p.pm10Grade = w.pm10Grade
                    p.pm25Value = w.pm25Value
                    p.pm25Grade = w.pm25Grade
                    p.curTemp = w.curTemp
                    p.weatherStateCode = w.weatherStateCode
                }
                list.add(p)
            }
        }
        return list
    }

    /** Saved places in their order; the current location, when saved, comes first. */
    val userPlaceData: ArrayList<PlaceData>
        get() = try { readPlaces(null, null) } catch (e: Exception) { LogUtil.printStackTrace(e); ArrayList() }

    fun getPlaceData(placeKey: String?): PlaceData? {
        // A null or empty key returns null without a query. A read error is logged and also yields
        // null.
        if (placeKey.isNullOrEmpty()) return null
        return try { readPlaces("placeKey = ?", arrayOf(placeKey)).firstOrNull() } catch (e: Exception) { LogUtil.printStackTrace(e); null }
    }

    /**
     * Saves a place (or updates a saved one in place). A new place goes to the end of the list, the
     * current location to the front; the first place saved becomes the home (screen) place.
     */
    fun insertUserPlaceData(place: PlaceData) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            val exists = getPlaceData(place.key)
            val places = userPlaceData
            val values = ContentValues().apply {
                put("placeKey", place.key)
                put("address", place.address)
                put("fullAddress", place.fullAddress)
                put("placeName", place.placeName)
                put("placeType", place.placeType)
                put("latitude", place.latitude)
                put("longitude", place.longitude)
                put("timezone", place.timezone)
                put("categoryPriority", place.categoryPriority)
            }
            // Updating a saved place leaves its sortNo and isHome untouched.
            if (exists != null) {
                db.update("UserPlace", values, "placeKey = ?", arrayOf(place.key))
            } else {
                if (place.key == CUR_PLACE_KEY) {
                    // The current location goes first: every saved sortNo shifts up by one (0,1,2
                    // becomes 1,2,3), and it takes 0.
                    db.execSQL("UPDATE UserPlace SET sortNo = sortNo + 1")
                    values.put("sortNo", 0)
                } else {
                    // Other places append at the end: with three saved places (sortNo 0 to 2), the
                    // new one gets 3.
                    values.put("sortNo", places.size)
                }
                // Only the first place ever saved into an empty table becomes home.
                values.put("isHome", if (places.isEmpty()) 1 else 0)
                db.insert("UserPlace", null, values)
            }
            // Without this mark, endTransaction rolls back, so an exception above leaves the table
            // unchanged.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** Stores the order of the saved places as given by their keys. */
    fun updatePlaceOrder(placeKeys: List<String>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            // Each key gets its list index as sortNo. A key that is not saved matches no row, and
            // a saved place left out of the list keeps its old number.
            placeKeys.forEachIndexed { i, key ->
                db.update("UserPlace", ContentValues().apply { put("sortNo", i) }, "placeKey = ?", arrayOf(key))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun deleteUserPlaceData(placeKey: String) {
        val db = writableDatabase
        db.delete("UserPlace", "placeKey = ?", arrayOf(placeKey))
        // Renumbers the remaining places from 0 in their current order, so 0,2,3 becomes 0,1,2.
        // Weather rows are removed separately by deleteWeatherData.
        updatePlaceOrder(userPlaceData.map { it.key })
    }

    /** Makes the place the home (screen) place. */
    fun updateHome(placeKey: String) {
        val db = writableDatabase
        // An unknown key returns before the flags are cleared, so the current home is kept.
        if (getPlaceData(placeKey) == null) return
        db.execSQL("UPDATE UserPlace SET isHome = 0")
        // Clearing every flag first leaves exactly one home place.
        db.update("UserPlace", ContentValues().apply { put("isHome", 1) }, "placeKey = ?", arrayOf(placeKey))
    }

    /** The home place, else the first saved place. */
    val screenPlaceKey: String?
        get() {
            val places = userPlaceData
            // Falls back to the first place by sortNo when none is flagged, and gives null when
            // nothing is saved.
            return (places.firstOrNull { it.isHome } ?: places.firstOrNull())?.key
        }

    fun getScreenAddress(): String? = getPlaceData(screenPlaceKey)?.address

    fun isExistCurPlaces(): Boolean = getPlaceData(CUR_PLACE_KEY) != null

    /**
     * Gives -1 when the key is not among the saved places.
     */
    fun getPlacePosition(placeKey: String?): Int = userPlaceData.indexOfFirst { it.key == placeKey }

    fun getPlaceTimeZone(placeKey: String?): String? = getPlaceData(placeKey)?.timezone

    /**
     * An unsaved place or a null key gives a null time zone, and so false.
     */
    fun isPlaceKorea(placeKey: String?): Boolean = getPlaceTimeZone(placeKey) == "Asia/Seoul"

    fun isHomeKorea(): Boolean = isPlaceKorea(screenPlaceKey)

    /** Places outside Korea grade fine dust by the WHO table. */
    fun isDefaultWho(): Boolean = !isHomeKorea()

    // ---- weather ----

    /**
     * Stores the weather of a place: detail data in the detail slot, screen data in the other.
     * pm10/pm25 values other than -1 replace those of the data (station values).
     */
    fun insertScreenWeatherData(placeKey: String, data: WeatherData, pm10Value: Int, pm25Value: Int, addressText: String?) {
        // -1 means no station value. Any other number overwrites the field of the passed data
        // object before it is serialised.
        if (pm10Value != -1) data.pm10Value = pm10Value
        if (pm25Value != -1) data.pm25Value = pm25Value
        if (addressText != null) data.addressText = addressText
        data.placeKey = placeKey
        val values = ContentValues().apply {
            put("placeKey", placeKey)
            // The runtime type picks the slot: a WeatherDetailData goes to the detail row, and
            // anything else goes to the screen row.
            put("isDetail", if (data is WeatherDetailData) 1 else 0)
            put("data", gson.toJson(data))
            put("updateTime", System.currentTimeMillis())
        }
        // Replaces the previous row of the same slot and refreshes its updateTime.
        writableDatabase.insertWithOnConflict("PlaceWeather", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun readWeather(placeKey: String?, isDetail: Boolean): Pair<String, Long>? {
        // Returns the JSON text and its write time. It gives null when the key is null or no row
        // exists.
        if (placeKey == null) return null
        readableDatabase.query("PlaceWeather", arrayOf("data", "updateTime"), "placeKey = ? AND isDetail = ?",
            arrayOf(placeKey, if (isDetail) "1" else "0"), null, null, null).use { c ->
            return if (c.moveToFirst()) Pair(c.getString(0), c.getLong(1)) else null
        }
    }

    fun getScreenWeatherData(placeKey: String?): WeatherData? {
        // Without a screen row, the detail row is read instead. JSON that fails to parse gives
        // null.
        val row = readWeather(placeKey, false) ?: return getDetailWeatherData(placeKey)
        return try { gson.fromJson(row.first, WeatherData::class.java) } catch (e: Exception) { null }
    }

    fun getDetailWeatherData(placeKey: String?): WeatherDetailData? {
        val row = readWeather(placeKey, true) ?: return null
        return try { gson.fromJson(row.first, WeatherDetailData::class.java) } catch (e: Exception) { null }
    }

    /** True when the stored weather of the place is missing or older than the update interval. */
    fun getLastUpdateTime(isDetail: Boolean, placeKey: String?): Boolean {
        // A missing row counts as stale.
        val row = readWeather(placeKey, isDetail) ?: return true
        // The check is strict: a row written 11 minutes ago gives 660000 > 600000, so true, while
        // one written exactly 10 minutes ago gives false.
        return System.currentTimeMillis() - row.second > WEATHER_UPDATE_INTERVAL
    }

    fun deleteWeatherData(placeKey: String) {
        writableDatabase.delete("PlaceWeather", "placeKey = ?", arrayOf(placeKey))
        // Removes both weather slots and the widget notification of the place. The UserPlace row
        // stays.
        writableDatabase.delete("WidgetNotify", "placeKey = ?", arrayOf(placeKey))
    }

    /** The favourite indices changed: detail weather (which carries them) is fetched again. */
    fun changeIndicesFavorites() {
        // An updateTime of 0 makes getLastUpdateTime(true, …) report every detail row as stale,
        // while the data stays readable.
        writableDatabase.execSQL("UPDATE PlaceWeather SET updateTime = 0 WHERE isDetail = 1")
    }

    /**
     * Detail data is preferred, and the screen row is used only when no detail row parses.
     */
    fun getSunrise(placeKey: String?): String? = (getDetailWeatherData(placeKey) ?: getScreenWeatherData(placeKey))?.sunrise

    fun getSunset(placeKey: String?): String? = (getDetailWeatherData(placeKey) ?: getScreenWeatherData(placeKey))?.sunset

    fun getWhiteNight(placeKey: String?): String? = (getDetailWeatherData(placeKey) ?: getScreenWeatherData(placeKey))?.whiteNight

    /**
     * True only when detail data exists and its clothing element holds at least one entry.
     */
    fun isExistsClothing(placeKey: String?): Boolean = getDetailWeatherData(placeKey)?.clothing?.size()?.let { it > 0 } ?: false

    fun isExistsAQI(placeKey: String?): Boolean = getDetailWeatherData(placeKey)?.airQuality?.size()?.let { it > 0 } ?: false

    fun getStormInfoItem(placeKey: String?): StormInfo? {
        // The storm field holds JSON that is parsed again into StormInfo. Absence or a parse error
        // gives null.
        val storm = getDetailWeatherData(placeKey)?.storm ?: return null
        return try { gson.fromJson(storm, StormInfo::class.java) } catch (e: Exception) { null }
    }

    fun getUmbrellaNotifyData(placeKey: String?): WeatherNotification? {
        val umbrella = getDetailWeatherData(placeKey)?.umbrellaNotification ?: return null
        return try { gson.fromJson(umbrella, WeatherNotification::class.java) } catch (e: Exception) { null }
    }

    /** The stored weather of the place as the ongoing notification reads it. */
    fun getNotiWeatherData(placeKey: String?): WeatherSnapshot? {
        val d = getScreenWeatherData(placeKey) ?: return null
        val today = d.uvIndex?.getAsJsonObject("today")
        // Korean places get an empty UV grade text, as do places whose data has no today entry.
        val uvGrade = if (isPlaceKorea(placeKey) || today == null) "" else JsonHelper.getInstance().getAsString(today, "grade")
        // Without a today object, the numeric grade is 0.
        val uvGradeInt = if (today == null) 0 else JsonHelper.getInstance().getAsInt(today, "gradeInt")
        return WeatherSnapshot(d.curTemp, d.minTemp, d.maxTemp, d.temperatureChange, uvGrade, uvGradeInt,
            d.pm10Value, d.pm25Value, d.pm10Grade, d.pm25Grade, d.weatherStateCode, d.lunAge)
    }

    // ---- widget and life notifications ----

    fun isWidgetNotifyUpdate(placeKey: String): Boolean {
        // True when no row exists or the stored text is more than one hour old.
        readableDatabase.query("WidgetNotify", arrayOf("updateTime"), "placeKey = ?", arrayOf(placeKey), null, null, null).use { c ->
            return !c.moveToFirst() || System.currentTimeMillis() - c.getLong(0) > WIDGET_NOTIFY_UPDATE_INTERVAL
        }
    }

    fun insertWidgetNotifyData(placeKey: String, notification: String, address: String?) {
        val values = ContentValues().apply {
            put("placeKey", placeKey)
            put("notification", notification)
            put("address", address)
            put("updateTime", System.currentTimeMillis())
        }
        // Keeps one notification per place, so a new insert replaces the previous text, address
        // and time.
        writableDatabase.insertWithOnConflict("WidgetNotify", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun getWidgetNotifyData(placeKey: String): WeatherNotification? {
        readableDatabase.query("WidgetNotify", arrayOf("notification"), "placeKey = ?", arrayOf(placeKey), null, null, null).use { c ->
            if (!c.moveToFirst()) return null
            // Unparsable stored text gives null, the same as a missing row.
            return try { gson.fromJson(c.getString(0), WeatherNotification::class.java) } catch (e: Exception) { null }
        }
    }

    fun isLifeNotificationShow(uniqueKey: String): Boolean {
        // Returns true when an end marker row exists for the key.
        readableDatabase.query("LifeNotificationEnd", arrayOf("uniqueKey"), "uniqueKey = ?", arrayOf(uniqueKey), null, null, null).use { c ->
            return c.moveToFirst()
        }
    }

    fun insertEndLifeNotification(uniqueKey: String) {
        val values = ContentValues().apply {
            put("uniqueKey", uniqueKey)
            put("endTime", System.currentTimeMillis())
        }
        // Inserting the same key again only refreshes endTime.
        writableDatabase.insertWithOnConflict("LifeNotificationEnd", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    // ---- nationwide map and fine dust stations ----

    private fun putValue(key: String, value: String) {
        val values = ContentValues().apply {
            put("dataKey", key)
            put("dataValue", value)
            put("updateTime", System.currentTimeMillis())
        }
        // Writing an existing key replaces both its value and its timestamp.
        writableDatabase.insertWithOnConflict("KeyValue", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun getValue(key: String): Pair<String, Long>? {
        readableDatabase.query("KeyValue", arrayOf("dataValue", "updateTime"), "dataKey = ?", arrayOf(key), null, null, null).use { c ->
            return if (c.moveToFirst()) Pair(c.getString(0), c.getLong(1)) else null
        }
    }

    fun insertNationwideData(data: String) = putValue("nationwide", data)

    val nationwideData: JsonObject?
        get() = getValue("nationwide")?.let { JsonHelper.getInstance().getStringFromJsonObject(it.first) }

    /** True when the nationwide map data is missing or older than its update interval. */
    val nationwideUpdateTime: Boolean
        get() {
            val row = getValue("nationwide") ?: return true
            // Data stored 31 minutes ago gives 1860000 > 1800000, so true.
            return System.currentTimeMillis() - row.second > NATIONWIDE_UPDATE_INTERVAL
        }

    /**
     * The whole station list is stored as one JSON array under fineDust, with its write time.
     */
    fun insertFineDustData(stations: List<AirQualityStation>) = putValue("fineDust", gson.toJson(stations))

    fun getFineDustData(): ArrayList<AirQualityStation>? {
        val row = getValue("fineDust") ?: return null
        // WeatherDataListToken supplies the generic List type that Gson needs. A parse error
        // returns null.
        return try { ArrayList(gson.fromJson<List<AirQualityStation>>(row.first, WeatherDataListToken().type)) } catch (e: Exception) { null }
    }

    /**
     * json 변환을 위한 Type객체 클래스
     */
    class WeatherDataListToken: TypeToken<List<AirQualityStation>>()
}
