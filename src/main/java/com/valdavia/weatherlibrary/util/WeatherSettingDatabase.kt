/*
 * Stores the weather library's settings in one SQLite file: unit preferences, lifestyle index
 * bookmarks, notification options, a notification schedule list and free key/value pairs. A single
 * helper is built through getInstance, and its init block opens the writable handle into the
 * shared mDb. Nearly every public method first calls ensureOpen, then queries or changes mDb. The
 * unit and notify-setting tables hold one current row, which readers find by moving to the last
 * row of the result. onCreate seeds defaults from the device locale, and onUpgrade walks old
 * schemas forward one version at a time. Notification list changes also schedule or cancel
 * WorkManager jobs.
 */
package com.valdavia.weatherlibrary.util

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.format.DateFormat
import androidx.work.WorkManager
import com.lantatix.fineadscreensdk.FirstScreenPackages
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.data.IndicesFavorite
import com.valdavia.weatherlibrary.data.NotifyItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.random.Random

/**
 * Schema version is 9. onCreate builds the version-9 tables directly, while onUpgrade runs one
 * step for each version from oldVersion up to 8. The constructor is private, so getInstance is the
 * only way to obtain an instance.
 */
class WeatherSettingDatabase private constructor(val context: Context) : SQLiteOpenHelper(context, "weather_setting.db", null, 9){

    companion object {

        /**
         * Holds the single helper. Volatile lets the unlocked first read in getInstance see an
         * object published by another thread.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: WeatherSettingDatabase? = null

        /**
         * Shared writable handle, assigned in the init block. Because getInstance builds only one
         * helper, it is assigned once, and every query method reads it after ensureOpen.
         */
        private lateinit var mDb: SQLiteDatabase

        /**
         * Values stored in the unitGroup column. onCreate only ever chooses metric, metric_km or
         * yard_pound. Custom is only compared against here: the upgrade steps leave a custom row's
         * pressure unit alone, and getUnitSettingDesc gives it its own title.
         */
        const val UNIT_GROUP_METRIC : String = "metric"
        const val UNIT_GROUP_METRIC_KM : String = "metric_km"
        const val UNIT_GROUP_YARD_POUND : String = "yard_pound"
        const val UNIT_GROUP_CUSTOM : String = "custom"

        /**
         * single pattern instance 생성
         * @param context Context
         * @return WeatherSettingDatabase
         */
        @JvmStatic
        fun getInstance(context: Context): WeatherSettingDatabase {
            // Double-checked locking on the companion. Only the application context of the first
            // context passed is kept; later arguments are ignored.
            return instance ?: synchronized(this) {
                instance ?: WeatherSettingDatabase(context.applicationContext).also { instance = it }
            }
        }

        /**
         * Key for the otherSettingTable row that is read by is24HourMode and written by
         * insert24HourMode.
         */
        const val IS_24_HOUR_MODE = "IS_24_HOUR_MODE"
    }

    /**
     * Runs before the query methods. If the shared handle reports closed, onOpen is invoked on it
     * through the singleton; when instance is still null, nothing happens.
     */
    @Synchronized
    fun ensureOpen() {
        if (!mDb.isOpen) {
            instance?.onOpen(mDb)
        }
    }

    /**
     * These are declared above the init block because Kotlin runs property initializers and init
     * blocks in source order. If they sat below it, they would still be null when onCreate or
     * onUpgrade runs inside writableDatabase.
     */
    val weatherUnitTable = "WeatherUnitSetting"     // table name
    val favoritesTable = "LifestyleIndexBookmark"     // table name
    val notifySettingTable = "NotifySetting"     // table name
    val notifyListTable = "NotifyList"     // table name

    val otherSettingTable = "WeatherOtherSetting"     // table name

    /**
     * writableDatabase creates or upgrades the file on first access, so onCreate and onUpgrade run
     * inside the constructor, before mDb is assigned. That is why the initialize helpers take a db
     * argument.
     */
    init {
        // 테이블 이름 설정 이후에 열어야 onCreate 에서 사용 가능
        mDb = writableDatabase
    }

    /**
     * Default index ids from the last initializeFavorites call. It is lateinit, so reading it
     * before that call throws.
     */
    lateinit var mLifestyleBookmarkDef : Array<String>

    /**
     * Builds all five tables at the current schema, including isTypeChange and the two def columns
     * that onUpgrade adds to older files. It then inserts the single unit row and the default
     * bookmarks.
     */
    override fun onCreate(db: SQLiteDatabase) {

        // unitGroup = metric, metric_km, yard_pound, custom
        // 단위 설정 테이블
        db.execSQL("CREATE TABLE " + weatherUnitTable
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, unitGroup TEXT, temperatureUnit TEXT, speedUnit TEXT, lengthUnit TEXT, distanceUnit TEXT, atmosphericPressureUnit TEXT, defSpeedUnit TEXT, defAtmosphericPressureUnit TEXT);")

        db.execSQL("CREATE TABLE " + favoritesTable
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, indexId TEXT, sortNo INTEGER);")

        // 푸시 설정 (소리/진동, 타입) 테이블
        // 알림 타입 변경 시점 isTypeChange (0 no, 1 yes)
        db.execSQL("CREATE TABLE " + notifySettingTable
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, isSound INTEGER, notifyType INTEGER, isTypeChange INTEGER);")

        // 날씨 푸시 목록 테이블
        db.execSQL("CREATE TABLE " + notifyListTable
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, placeKey TEXT, hour INTEGER, minute INTEGER, isOn INTEGER);")

        // setting key, value table
        db.execSQL("CREATE TABLE " + otherSettingTable
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, settingKey TEXT, settingValue);")

        val defValues = ContentValues()
        val locale = CommonUtil.getCountryCode()

        lateinit var defSpeedUnit : String
        lateinit var unitGroup : String

        // Speed and group are chosen first from the Korean-locale check: m/s with metric,
        // otherwise km/h with metric_km. The country list further down can override both.
        if(CommonUtil.isKoreanLocale()) {   // locale 국가 한국
            defSpeedUnit = context.getString(R.string.weatherlib_unit_setting_mps)
            unitGroup = WeatherSettingDatabase.UNIT_GROUP_METRIC
        } else { // 해외
            defSpeedUnit = context.getString(R.string.weatherlib_unit_setting_kph)
            unitGroup = WeatherSettingDatabase.UNIT_GROUP_METRIC_KM
        }

        // The pressure default is mmHg when the country code equals "ru" ignoring case, otherwise
        // hectopascal. The same value is stored as both the current and the default pressure unit.
        val defUnit = if("ru".equals(locale, ignoreCase = true)){
            // 기압 러시아 mmHg
            context.getString(R.string.weatherlib_unit_setting_mmhg)
        }else{
            context.getString(R.string.weatherlib_unit_setting_hectopascal)
        }

        // These four country codes switch to the yard/pound set and replace the speed and group
        // picked above. Example: a Korean-locale device whose country code is "US" ends with mph,
        // Fahrenheit, inch, mile and yard_pound.
        if("us".equals(locale, ignoreCase = true)
            || "mm".equals(locale, ignoreCase = true)          // 미얀마
            || "lr".equals(locale, ignoreCase = true)          // 라이베리아
            || "bz".equals(locale, ignoreCase = true)          // 벨리즈
        ){ // yard / pound
            defSpeedUnit = context.getString(R.string.weatherlib_unit_setting_mph)
            defValues.put("temperatureUnit", context.getString(R.string.weatherlib_unit_setting_fahrenheit))
            defValues.put("lengthUnit", context.getString(R.string.weatherlib_unit_setting_inch))
            defValues.put("distanceUnit", context.getString(R.string.weatherlib_unit_setting_mile))
            unitGroup = WeatherSettingDatabase.UNIT_GROUP_YARD_POUND
        } else {
            defValues.put("temperatureUnit", context.getString(R.string.weatherlib_unit_setting_celsius))
            defValues.put("lengthUnit", context.getString(R.string.weatherlib_unit_setting_millimeter))
            defValues.put("distanceUnit", context.getString(R.string.weatherlib_unit_setting_kilometer))
        }

        // defSpeedUnit starts equal to speedUnit, so the def columns record the locale defaults
        // beside the current values that later updates may change.
        defValues.put("unitGroup", unitGroup)
        defValues.put("speedUnit", defSpeedUnit)
        defValues.put("atmosphericPressureUnit", defUnit)
        defValues.put("defSpeedUnit", defSpeedUnit)
        defValues.put("defAtmosphericPressureUnit", defUnit)
        db.insert(weatherUnitTable, null, defValues)
        // Passes db because mDb is not assigned yet while onCreate runs inside writableDatabase.
        initializeFavorites(db)

        // Notification defaults are seeded only when this check passes; otherwise both notify
        // tables start empty.
        if(FirstScreenPackages.getInstance(context).isFirstScreenWeatherApp()) {
            initializeNotifySetting(db)
            initializeNotifyList(db)
        }
    }

    /**
     * Each loop pass handles one version step. Example: oldVersion 5 and newVersion 9 give i = 5,
     * 6, 7, 8, which seeds favorites, creates the notify tables, adds isTypeChange and creates the
     * key/value table. The cursor and values variables are shared across steps, and a put with the
     * same key overwrites the earlier one.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        var cursor : Cursor? = null
        val values = ContentValues()
        for (i in oldVersion until newVersion){
            when(i) {
                // Only the last unit row is touched, matching how the getters treat the last row
                // as the current one.
                1-> { // 1 --> 2
                    try {
                        // unitGroup = custom 아니면 기압 default 값 넣어주기
                        cursor = db.query(weatherUnitTable, arrayOf("_id", "unitGroup"), null, null, null, null, null)
                        if (null != cursor && cursor.count > 0) {
                            cursor.moveToLast()
                            if (UNIT_GROUP_CUSTOM != cursor.getString(1)) {
                                values.put("atmosphericPressureUnit", context.getString(R.string.weatherlib_unit_setting_hectopascal))
                                db.update(weatherUnitTable, values, "_id=?", arrayOf(cursor.getInt(0).toString()))
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                    cursor?.close()
                }
                // If creating the table fails, for example because it already exists, the
                // exception is logged and the remaining steps still run.
                2->{ // 2 --> 3 즐겨 찾는 지수 테이블 추가
                    try {
                        db.execSQL("CREATE TABLE " + favoritesTable
                                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, indexId TEXT, sortNo INTEGER);")
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
                // Clears every bookmark row whatever the country. Step 5 seeds defaults again for
                // files that pass through it.
                3->{ // 러시아인 경우 기압 값 mmhg 적용, favoriteTable 초기화
                    try {
                        db.delete(favoritesTable, null, null)

                        // 러시아
                        if("ru".equals(CommonUtil.getCountryCode(), ignoreCase = true)){
                            // unitGroup = custom 아니면 기압 default 값 넣어주기
                            cursor = db.query(weatherUnitTable, arrayOf("_id", "unitGroup"), null, null, null, null, null)
                            if (null != cursor && cursor.count > 0) {
                                cursor.moveToLast()
                                if (UNIT_GROUP_CUSTOM != cursor.getString(1)) {
                                    values.put("atmosphericPressureUnit", context.getString(R.string.weatherlib_unit_setting_mmhg))
                                    db.update(weatherUnitTable, values, "_id=?", arrayOf(cursor.getInt(0).toString()))
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                    cursor?.close()
                }
                // The new columns take the current speed and pressure values as their SQL DEFAULT,
                // which existing rows then report. The values are concatenated into the statement,
                // so they are quoted with sqlEscapeString first.
                4 -> { // default 컬럼 추가 (speedUnit, atmosphericPressureUnit) --> (defSpeedUnit, defAtmosphericPressureUnit)
                    try {
                        cursor = db.query(weatherUnitTable, arrayOf("speedUnit", "atmosphericPressureUnit"), null, null, null, null, null)
                        if (null != cursor && cursor.count > 0) {
                            cursor.moveToLast()
                            val speedUnit = cursor.getString(0)
                            val pressureUnit = cursor.getString(1)
                            db.execSQL("ALTER TABLE $weatherUnitTable ADD COLUMN defSpeedUnit TEXT DEFAULT " + DatabaseUtils.sqlEscapeString(speedUnit))
                            db.execSQL("ALTER TABLE $weatherUnitTable ADD COLUMN defAtmosphericPressureUnit TEXT DEFAULT " + DatabaseUtils.sqlEscapeString(pressureUnit))
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                    cursor?.close()
                }
                // Passes the upgrade db so the inserts land in the same open handle, since mDb is
                // not assigned yet.
                5 -> { // 삶의 지수 즐겨찾기 기본값 추가
                    initializeFavorites(db)
                }
                // Unlike the earlier steps, these statements have no try/catch, so an SQL error
                // here propagates out of the helper's open call. isTypeChange is absent here; step
                // 7 adds it.
                6 -> { // 알림 관련 추가
                    // 푸시 설정 (소리/진동, 타입) 테이블
                    db.execSQL("CREATE TABLE " + notifySettingTable
                            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, isSound INTEGER, notifyType INTEGER);")

                    // 날씨 푸시 목록 테이블
                    db.execSQL("CREATE TABLE " + notifyListTable
                            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, placeKey TEXT, hour INTEGER, minute INTEGER, isOn INTEGER);")

                    if(FirstScreenPackages.getInstance(context).isFirstScreenWeatherApp()) {
                        initializeNotifySetting(db)
                        initializeNotifyList(db)
                    }
                }
                // Rows inserted in step 6 get 0 through the column default, which
                // updateSettingType treats as not yet changed.
                7 -> { // notifySetting 테이블에 isTypeChange 컬럼 추가
                    db.execSQL("ALTER TABLE $notifySettingTable ADD COLUMN isTypeChange INTEGER DEFAULT 0")
                }
                8->{ // 기타 설정 (key, value) 테이블 추가
                    db.execSQL("CREATE TABLE " + otherSettingTable
                            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, settingKey TEXT, settingValue);")
                }
            }
        }
    }

    /**
     * A stored value wins: only the exact text "true" gives true, so "false" or any other text
     * gives false. With no stored value, the result is false for English or German default
     * language and true otherwise. Example: no row with language "fr" gives true.
     */
    fun is24HourMode() : Boolean {
        val value = getSetting(IS_24_HOUR_MODE)
        if(value.isNullOrEmpty()) {
            return Locale.getDefault().language != Locale.ENGLISH.language
                    && Locale.getDefault().language != Locale.GERMAN.language
        } else {
            return value == "true"
        }
    }

    fun insert24HourMode(value: String) {
        putSetting(IS_24_HOUR_MODE, value)
    }

    /**
     * 설정 값 가져오기
     */
    fun getSetting(key:String):String? {
        // Returns the first matching row's value. It returns null when the key is absent or the
        // query throws.
        ensureOpen()
        var result:String? = null
        var cursor:Cursor? = null
        try {
            cursor = mDb.query(
                otherSettingTable,
                arrayOf<String>("settingValue"),
                "settingKey = ?",
                arrayOf<String>(key),
                null,
                null,
                null
            )
            if(cursor.count > 0){
                cursor.moveToFirst()
                result = cursor.getString(0)
            }
        } catch (e:Exception){
            LogUtil.printStackTrace(e)
        }
        cursor?.close()
        return result
    }

    /**
     * 설정값 저장하기
     */
    fun putSetting(key: String?, value: String?) {
        // Counts rows with the key first, then either updates all of them or inserts one inside a
        // transaction. Writing only through here therefore keeps at most one row per key.
        try {
            ensureOpen()
            val cvs = ContentValues()
            cvs.put("settingKey", key)
            cvs.put("settingValue", value)

            val count = DatabaseUtils.queryNumEntries(mDb, otherSettingTable, "settingKey = ?", arrayOf(key))

            mDb.beginTransaction()
            if (count > 0) {
                mDb.update(otherSettingTable, cvs, "settingKey = ?", arrayOf(key))
            } else {
                mDb.insert(otherSettingTable, null, cvs)
            }
            mDb.setTransactionSuccessful()

        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }finally {
            mDb.endTransaction()
        }
    }

    /**
     * True only for a row with the same place, hour and minute that has isOn = 1. Numbers are
     * bound as text, and SQLite converts them through the INTEGER column affinity when comparing.
     * Any error yields false.
     */
    fun checkActivateNotify(placeKey: String, hour: Int, minute: Int): Boolean {
        try {
            ensureOpen()
            // 켜져 있는 같은 시간의 알림이 있는지 확인
            if (DatabaseUtils.queryNumEntries(mDb, notifyListTable,
                    "placeKey = ? AND hour = ? AND minute = ? AND isOn = ?",
                    arrayOf(placeKey, hour.toString(), minute.toString(), "1")) > 0) {
                return true
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return false
    }

    /**
     * Upserts the single unit row. If any row exists, the last row the query returns gets only the
     * given columns changed and keeps the others. Otherwise the values become a new row, with any
     * column not given left NULL.
     */
    @Synchronized
    fun insertWeatherUnitSetting(contentValues: ContentValues) {
        ensureOpen()
        val cursor = mDb.rawQuery("SELECT _id FROM $weatherUnitTable", null)
        mDb.beginTransaction()
        try {
            if (null != cursor && cursor.count != 0) {
                cursor.moveToLast()
                val _id = cursor.getInt(0)
                mDb.update(weatherUnitTable, contentValues, "_id=?", arrayOf(_id.toString()))
            } else
                mDb.insert(weatherUnitTable, null, contentValues)
            mDb.setTransactionSuccessful()
        } catch(e : Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            mDb.endTransaction()
        }
        cursor?.close()
    }

    // 단위 설정
    // get unitgroup
    @Synchronized
    fun getUnitGroup(): String {
        // Falls back to metric when the table is empty or the query fails.
        ensureOpen()
        var result: String =
            WeatherSettingDatabase.UNIT_GROUP_METRIC
        var cursor: Cursor? = null
        try {
            cursor = mDb.rawQuery("SELECT unitGroup FROM $weatherUnitTable", null)
            if (null != cursor && cursor.count > 0) {
                cursor.moveToLast()
                result = cursor.getString(0)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()
        return result
    }

    // notify type
    @Synchronized
    fun getNotifyType(): Int {
        ensureOpen()
        // Defaults to 1 when there is no settings row. initializeNotifySetting stores 0, so a
        // result of 1 without a stored 1 means the table was never seeded.
        var result: Int = 1
        var cursor: Cursor? = null
        try {
            cursor = mDb.rawQuery("SELECT notifyType FROM $notifySettingTable", null)
            if (null != cursor && cursor.count > 0) {
                cursor.moveToLast()
                result = cursor.getInt(0)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()
        return result
    }

    // 알림 소리 여부
    @Synchronized
    fun isSound(): Boolean {
        ensureOpen()
        var result: Boolean = false     // 기본 진동
        var cursor: Cursor? = null
        try {
            cursor = mDb.rawQuery("SELECT isSound FROM $notifySettingTable", null)
            if (null != cursor && cursor.count > 0) {
                cursor.moveToLast()
                // Any nonzero stored value counts as sound on.
                result = !(0.equals(cursor.getInt(0)))
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()
        return result
    }

    // 온도 단위 get
    @Synchronized
    fun getTemperatureUnit(): String? {
        ensureOpen()
        var result: String? = null
        var cursor: Cursor? = null
        try {
            cursor = mDb.rawQuery("SELECT temperatureUnit FROM $weatherUnitTable", null)
            if (null != cursor && cursor.count > 0) {
                cursor.moveToLast()
                result = cursor.getString(0)
                // Maps the stored symbols ℃ and ℉ to the current string resources, and other
                // values pass through unchanged. The mapped value is only returned, not written
                // back.
                if(result == "℃")
                    result = context.getString(R.string.weatherlib_unit_setting_celsius)
                else if(result == "℉")
                    result = context.getString(R.string.weatherlib_unit_setting_fahrenheit)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()
        return result
    }

    // 풍속 단위 get
    @Synchronized
    fun getSpeedUnit(): String? {
        ensureOpen()
        var result: String? = null
        var cursor: Cursor? = null
        try {
            cursor = mDb.rawQuery("SELECT speedUnit FROM $weatherUnitTable", null)
            if (null != cursor && cursor.count > 0) {
                cursor.moveToLast()
                result = cursor.getString(0)
                // Only the "mi/h" text is replaced with the mph resource; all other speed values
                // are returned as stored.
                if(result == "mi/h")
                    result = context.getString(R.string.weatherlib_unit_setting_mph)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()
        return result
    }

    // 압력 단위 get
    @Synchronized
    fun getAtmosphericPressureUnit(): String? {
        ensureOpen()
        var result: String? = null
        var cursor: Cursor? = null
        try {
            cursor = mDb.rawQuery("SELECT atmosphericPressureUnit FROM $weatherUnitTable", null)
            if (null != cursor && cursor.count > 0) {
                cursor.moveToLast()
                result = cursor.getString(0)
                // The lowercase "hpa" value is rewritten in the table through
                // insertWeatherUnitSetting, so later reads get the resource string directly. That
                // call re-enters this object's monitor, which @Synchronized allows because JVM
                // monitors are reentrant.
                if(result == "hpa") {
                    result = context.getString(R.string.weatherlib_unit_setting_hectopascal)
                    val cvs = ContentValues()
                    cvs.put("atmosphericPressureUnit", result)
                    insertWeatherUnitSetting(cvs)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()
        return result
    }

    // 기본 풍속 단위 get
    @Synchronized
    fun getDefSpeedUnit(): String {
        ensureOpen()
        // The m/s resource is returned only when the unit table has no row or the query fails.
        var result: String = context.getString(R.string.weatherlib_unit_setting_mps)
        var cursor: Cursor? = null
        try {
            cursor = mDb.rawQuery("SELECT defSpeedUnit FROM $weatherUnitTable", null)
            if (null != cursor && cursor.count > 0) {
                cursor.moveToLast()
                result = cursor.getString(0)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()
        return result
    }

    // 기본 기압 단위 get
    @Synchronized
    fun getDefAtmosphericPressureUnit(): String {
        ensureOpen()
        // Same fallback rule as getDefSpeedUnit, and the same "hpa" rewrite as
        // getAtmosphericPressureUnit, applied to the default column.
        var result: String = context.getString(R.string.weatherlib_unit_setting_hectopascal)
        var cursor: Cursor? = null
        try {
            cursor = mDb.rawQuery("SELECT defAtmosphericPressureUnit FROM $weatherUnitTable", null)
            if (null != cursor && cursor.count > 0) {
                cursor.moveToLast()
                result = cursor.getString(0)
                if(result == "hpa") {
                    result = context.getString(R.string.weatherlib_unit_setting_hectopascal)
                    val cvs = ContentValues()
                    cvs.put("defAtmosphericPressureUnit", result)
                    insertWeatherUnitSetting(cvs)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()
        return result
    }

    // 단위 설정 text get
    @Synchronized
    fun getUnitSettingDesc(): String {
        // Reads columns by position from SELECT *, relying on the onCreate order: _id, unitGroup,
        // temperature, speed, length, distance, pressure. Example: a metric_km row gives the
        // metric title followed by "(t, s, l, d, p)" with the five stored strings. An unknown
        // group gives only the bracketed part, and an empty table gives an empty string.
        ensureOpen()
        val result = StringBuilder()
        var cursor: Cursor? = null
        try {
            cursor = mDb.rawQuery("SELECT * FROM $weatherUnitTable", null)
            if (null != cursor && cursor.count > 0) {
                cursor.moveToLast()
                when (cursor.getString(1)) {
                    UNIT_GROUP_METRIC -> result.append(context.getString(R.string.weatherlib_unit_setting_title_metric))
                    UNIT_GROUP_METRIC_KM -> result.append(context.getString(R.string.weatherlib_unit_setting_title_metric))
                    UNIT_GROUP_YARD_POUND -> result.append(context.getString(R.string.weatherlib_unit_setting_title_yard_pound))
                    UNIT_GROUP_CUSTOM -> result.append(context.getString(R.string.weatherlib_unit_setting_title_custom))
                    else -> {}
                }
                result.append("(")
                result.append(cursor.getString(2))      // temperature
                result.append(", ")
                result.append(cursor.getString(3))      // speed
                result.append(", ")
                result.append(cursor.getString(4))      // length
                result.append(", ")
                result.append(cursor.getString(5))      // distance
                result.append(", ")
                result.append(cursor.getString(6))      // atmospheric pressure
                result.append(")")
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()
        return result.toString()
    }

    // 삶의 지수 즐겨찾기 초기화
    @Synchronized
    fun initializeFavorites(db : SQLiteDatabase?) {

        try {
            // A Korea home gets three default indexes, otherwise five. The array position becomes
            // sortNo, so the first id is stored with 0.
            val exist = PlaceRepository.getInstance(context).isHomeKorea()

            // One ContentValues is reused for every row. Each loop pass overwrites both keys
            // before its insert.
            val values = ContentValues()
            mLifestyleBookmarkDef = if(exist) {
                arrayOf(
                    "weatherlib_life_heart",
                    "weatherlib_life_cold",
                    "weatherlib_life_fishing",
                )
            } else {
                arrayOf(
                    "weatherlib_life_heart",
                    "weatherlib_life_bike",
                    "weatherlib_life_dog",
                    "weatherlib_life_cold",
                    "weatherlib_life_fishing",
                )
            }
            var i = 0
            val size = mLifestyleBookmarkDef.size
            while (i < size) {
                values.put("indexId", mLifestyleBookmarkDef[i])
                values.put("sortNo", i)
                // A non-null db comes from onCreate or onUpgrade, where mDb cannot be used yet.
                // Null means a normal call on the shared handle.
                if (null != db)
                    db.insert(favoritesTable, null, values)
                else {
                    ensureOpen()
                    mDb.insert(favoritesTable, null, values)
                }
                i++
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    @Synchronized
    fun initializeNotifySetting(db: SQLiteDatabase) {
        try{
            // isTypeChange is not set. In a table built by onCreate it stays NULL, and in one
            // built by step 6 it gets 0 when step 7 adds the column.
            val values = ContentValues()
            values.put("isSound", 0)    // 기본 진동
            values.put("notifyType", 0) // 0 매일, 1 날짜
            db.insert(notifySettingTable, null, values)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    @Synchronized
    fun initializeNotifyList(db: SQLiteDatabase?) {
        try{
            val values = ContentValues()

            // Uses the literal "curPlaceKey" when current places exist, otherwise the repository's
            // screen place key. A null or blank key means no rows are inserted and nothing is
            // scheduled.
            val placeRepo = PlaceRepository.getInstance(context)
            // 기본 현재 위치 6시 ~ 7시, 19시 ~ 20시
            val placeKey = if(placeRepo.isExistCurPlaces())
                "curPlaceKey"
            else
                placeRepo.screenPlaceKey

            if(!placeKey.isNullOrBlank()) {
                val list = ArrayList<NotifyItem>()
                // The minute is random in 0 to 59, so each default fires at a random point within
                // its hour. Example: nextInt returning 37 stores 6:37.
                var minute = Random.nextInt(60)

                //6시 ~ 7시
                values.put("placeKey", placeKey)
                values.put("hour", 6)
                values.put("minute", minute)
                values.put("isOn", 1)
                if (null != db)
                    db.insert(notifyListTable, null, values)
                else {
                    ensureOpen()
                    mDb.insert(notifyListTable, null, values)
                }
                
                // The items passed to WorkManager carry id -1, because the inserted row ids are
                // not read back.
                list.add(NotifyItem(-1, placeKey, 6, minute, true))

                minute = Random.nextInt(60)
                //19시 ~ 20시
                values.clear()
                values.put("placeKey", placeKey)
                values.put("hour", 19)
                values.put("minute", minute)
                values.put("isOn", 1)
                if (null != db)
                    db.insert(notifyListTable, null, values)
                else {
                    ensureOpen()
                    mDb.insert(notifyListTable, null, values)
                }

                list.add(NotifyItem(-1, placeKey, 19, minute, true))

                // A scheduling failure is caught on its own, so the two inserted rows stay in the
                // table.
                try {
                    val notifyConfig = WeatherNotifyConfig()
                    notifyConfig.enqueueWorkManager(context, list)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    // 삶의 지수 즐겨찾기 get
    @Synchronized
    fun getIndicesIndexFavorites(): ArrayList<IndicesFavorite> {
        ensureOpen()
        val list = ArrayList<IndicesFavorite>()
        var cursor: Cursor? = null
        try {
            // Rows come sorted by sortNo. Column 1 is indexId and column 2 is sortNo, following
            // the CREATE TABLE order. An empty table gives an empty list.
            cursor = mDb.rawQuery("SELECT * FROM $favoritesTable ORDER BY sortNo ", null)
            if (null != cursor && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val id = cursor.getString(1)
                    val sort = cursor.getInt(2)
                    list.add(IndicesFavorite(sort, id))
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()
        return list
    }

    // delete favorite item
    @Synchronized
    fun deleteFavorites(id : String): Boolean {
        ensureOpen()
        var result = false
        // Refuses when the table holds one row or none. A true result means the count check passed
        // and the repository was told; it does not show that a row matched the id.
        if(1 < DatabaseUtils.queryNumEntries(mDb, favoritesTable)) {
            try {
                mDb.beginTransaction()
                val whereClause = "indexId = ?"
                val whereArgs = arrayOf(id)
                mDb.delete(favoritesTable, whereClause, whereArgs)
                mDb.setTransactionSuccessful()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                mDb.endTransaction()
            }
            // 즐겨찾기 2개 이상일때만  지울수 있음
            // db 에서 즐겨 찾기 지수 삭제됨
            PlaceRepository.getInstance(context).changeIndicesFavorites()
            result = true
        }
        return result
    }

    // insert favorite item
    @Synchronized
    fun insertFavorites(id : String): Boolean {
        ensureOpen()
        var result = false
        // Inserts are allowed only while the count is 0 to 6, so at most seven bookmarks are kept.
        // The new row goes to the end of the order: with sortNos 0 to 4 present, it gets 5.
        if(7 > DatabaseUtils.queryNumEntries(mDb, favoritesTable)) {
            val cursor: Cursor? = mDb.rawQuery("SELECT MAX(sortNo) FROM $favoritesTable", null)
            try {
                mDb.beginTransaction()
                if (null != cursor && cursor.count > 0) {
                    cursor.moveToFirst()
                    val maxSortNo = cursor.getInt(0)

                    val cvs = ContentValues()
                    cvs.put("indexId", id)
                    cvs.put("sortNo", maxSortNo + 1)
                    mDb.insert(favoritesTable, null, cvs)
                }
                mDb.setTransactionSuccessful()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                mDb.endTransaction()
            }
            cursor?.close()
            PlaceRepository.getInstance(context).changeIndicesFavorites()

            result = true
        }

        return result
    }

    @Synchronized
    fun updateFavorites(valuesArray : ArrayList<ContentValues>) {
        // Replaces the whole table: delete everything, then insert each given row. If an exception
        // escapes before setTransactionSuccessful, endTransaction rolls back and the previous
        // bookmarks remain. Each ContentValues must carry its own indexId and sortNo.
        ensureOpen()
        try {
            mDb.beginTransaction()
            mDb.delete(favoritesTable, null, null)
            for (values in valuesArray) {
                mDb.insert(favoritesTable, null, values)
            }
            mDb.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }finally {
            mDb.endTransaction()
        }
    }

    /**
     * 가시거리 단위 get
     * @return String 가시거리 단위
     */
    @Synchronized
    fun getDistanceUnit(): String? {
        // Returns null when the unit table is empty or the query fails; there is no locale
        // fallback here.
        ensureOpen()
        var result: String? = null
        var cursor: Cursor? = null
        try {
            cursor = mDb.rawQuery("SELECT distanceUnit FROM $weatherUnitTable", null)
            if (null != cursor && cursor.count > 0) {
                cursor.moveToLast()
                result = cursor.getString(0)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()
        return result
    }

    /**
     * 길이 단위 get (mm, inch)
     * @return String 길이 단위
     */
    @Synchronized
    fun getLengthUnit(): String? {
        // Same rule as getDistanceUnit: the stored text or null, with no mapping.
        ensureOpen()
        var result: String? = null
        var cursor: Cursor? = null
        try {
            cursor = mDb.rawQuery("SELECT lengthUnit FROM $weatherUnitTable", null)
            if (null != cursor && cursor.count > 0) {
                cursor.moveToLast()
                result = cursor.getString(0)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()
        return result
    }
    
    fun getNotifyItemList(): ArrayList<NotifyItem> {
        ensureOpen()
        val list = ArrayList<NotifyItem>()
        var cursor: Cursor? = null
        try {
            // Sorted by hour, then minute. Columns are read by position in the CREATE TABLE order,
            // and isOn is true only for a stored 1.
            cursor = mDb.rawQuery("SELECT * FROM $notifyListTable ORDER BY hour, minute", null)
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    val id = cursor.getInt(0)
                    val placeKey = cursor.getString(1)
                    val hour = cursor.getInt(2)
                    val minute = cursor.getInt(3)
                    val isOn = 1 == cursor.getInt(4)

                    list.add(NotifyItem(id, placeKey, hour, minute, isOn))
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()
        return list
    }

    /**
     * The id is the row _id as text. The toast and the analytics event fire only when a row was
     * actually removed.
     */
    fun deleteNotifyItem(id : String) {
        ensureOpen()
        mDb.beginTransaction()
        try {
            val whereClause = "_id = ?"
            val whereArgs = arrayOf(id)
            if(mDb.delete(notifyListTable, whereClause, whereArgs) > 0) {
                ToastHelper(context).showToast(R.string.weatherlib_notify_toast_delete)
                WeatherAnalyticsLogger(context).writeLog("SETTING_NOTIFY_LIST_ITEM_DELETE")
            }
            mDb.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            mDb.endTransaction()
        }
    }

    fun deleteNotifyItemPlace(placeKey: String) {
        ensureOpen()
        mDb.beginTransaction()
        var cursor: Cursor? = null
        try {
            // For each row of the place, WorkManager work is cancelled by a tag built as
            // placeKey_HH_mm before the rows are deleted. Example: place "abc" at 6:07 gives
            // "abc_06_07".
            cursor = mDb.rawQuery("SELECT hour, minute FROM $notifyListTable WHERE placeKey = ?",
                arrayOf(placeKey))

            while (cursor.moveToNext()) {
                try{
                    // Both parts are zero-padded to two digits, so 6 becomes "06".
                    val hour = String.format("%02d", cursor.getInt(0))
                    val minute = String.format("%02d", cursor.getInt(1))

                    val placeName = "${placeKey}_${hour}_${minute}"

                    // 기존 알림 삭제
                    WorkManager.getInstance(context).cancelAllWorkByTag(placeName)
                } catch (e1 : Exception) {
                    LogUtil.printStackTrace(e1)
                }
            }

            // The rows are deleted only after the loop, so the cursor has read every hour and
            // minute first.
            mDb.delete(notifyListTable, "placeKey = ?",
                arrayOf(placeKey))

            mDb.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            mDb.endTransaction()
        }
        cursor?.close()
    }

    @Synchronized
    fun insertNotifyItem(value: ContentValues?) : Long {
        // Returns -1 for null input, or when a row with the same place, hour and minute already
        // exists regardless of isOn. Otherwise it returns SQLiteDatabase.insert's row id, which is
        // itself -1 on failure.
        var result : Long = -1
        if(value != null) {
            ensureOpen()
            // 이미 등록된 알림 갯수 체크
            try {
                val count = DatabaseUtils.queryNumEntries(mDb, notifyListTable,
                    "placeKey = ? AND hour = ? AND minute = ?",
                    arrayOf(value.getAsString("placeKey"), value.getAsString("hour"),
                        value.getAsString("minute")))
                // 이미 있는 알림이라면
                if(count > 0)
                    return result

            } catch (e: Exception) {
                // If the duplicate check throws, the method still goes on to insert.
                LogUtil.printStackTrace(e)
            }


            mDb.beginTransaction()
            try {
                result = mDb.insert(notifyListTable, null, value)
                mDb.setTransactionSuccessful()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                mDb.endTransaction()
            }
        }

        return result
    }

    /**
     * Changes only the columns present in value, for the row whose _id equals id.
     */
    fun updateNotifyItem(id: Long, value: ContentValues) {
        ensureOpen()
        mDb.beginTransaction()
        try {
            val whereClause = "_id = ?"
            val whereArgs = arrayOf(id.toString())
            mDb.update(notifyListTable, value, whereClause, whereArgs)
            mDb.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            mDb.endTransaction()
        }
    }

    @Synchronized
    fun updateSettingSound(isSound : Boolean) {
        ensureOpen()
        mDb.beginTransaction()
        try {
            val values = ContentValues()
            values.put("isSound", if(isSound) 1 else 0)
            // With no where clause, every notifySetting row is updated. Analytics are logged only
            // when at least one row changed, so an unseeded table records nothing.
            if (mDb.update(notifySettingTable, values, null, null) > 0){
                if(isSound){
                    WeatherAnalyticsLogger(context).writeLog("SETTING_NOTIFY_SOUND_VIBRATION_ON")
                }else{
                    WeatherAnalyticsLogger(context).writeLog("SETTING_NOTIFY_SOUND_VIBRATION_OFF")
                }
            }
            mDb.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            mDb.endTransaction()
        }
    }

    // 푸시 설정 업데이트 및 logging
    @Synchronized
    fun updateSettingType(type : Int, isTypeChange: Boolean) {
        ensureOpen()
        // isTypeChange 가 false 이고 이미 타입이 변경된 경우 업데이트하지 않음
        if(!isTypeChange) {
            try {
                // Only a stored 1 in the first row blocks the update; NULL or 0 lets it through.
                val cursor: Cursor? = mDb.rawQuery("SELECT isTypeChange FROM $notifySettingTable", null)
                if (null != cursor && cursor.count > 0) {
                    cursor.moveToFirst()

                    if (1 == cursor.getInt(0)) {
                        cursor.close()
                        return
                    }
                }
                cursor?.close()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        mDb.beginTransaction()
        try {
            val values = ContentValues()
            values.put("notifyType", type)
            // Nothing here writes 0 back. Once any call passes true, the flag stays 1 and all
            // later calls with false return early.
            if(isTypeChange)
                values.put("isTypeChange", 1)

            if (mDb.update(notifySettingTable, values, null, null) > 0){
                // Only types 0 and 1 produce an analytics event; any other value is stored
                // silently.
                when (type) {
                    0 -> {
                        WeatherAnalyticsLogger(context).writeLog("SETTING_NOTIFY_EVERYDAY")
                    }
                    1 -> {
                        WeatherAnalyticsLogger(context).writeLog("SETTING_NOTIFY_SPECIFIC_DATE")
                    }
                }
            }
            mDb.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            mDb.endTransaction()
        }
    }

    @Synchronized
    fun getNotifyListDesc(): String {
        ensureOpen()
        val result = StringBuilder()
        var cursor: Cursor? = null
        try {
            cursor = mDb.rawQuery("SELECT * FROM $notifyListTable", null)
            if (null != cursor && cursor.count > 0) {
                // Shows at most two entries, in table order: the first row, a newline, the second
                // row, then "..." if a third row exists. Example: three rows give
                // "A(time)\nB(time)...".
                var i = 0
                while (cursor.moveToNext()) {
                    if(1 == i) {
                        result.append("\n")
                    } else if(2 == i){
                        result.append("...")
                        break
                    }

                    val placeKey = cursor.getString(1)
                    // 현재 위치
                    if(placeKey == "curPlaceKey") {
                        result.append(context.getString(R.string.weatherlib_places_cur_text))
                    } else {
                        val placeData = PlaceRepository.getInstance(context).getPlaceData(placeKey)
                        if(placeData != null) {
                            result.append(placeData.address)
                        }
                    }
                    result.append("(")
                    val hour = cursor.getInt(2)
                    val minute = cursor.getInt(3)
                    // The Calendar keeps today's date, and only the hour and minute are set
                    // because only the time is formatted.
                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                    calendar.set(Calendar.MINUTE, minute)
                    // The skeleton goes through getBestDateTimePattern, so the device locale sets
                    // field order and separators. The 12-hour skeleton includes the am/pm marker.
                    val timeFormat = if(DateFormat.is24HourFormat(context)) "HH:mm" else "aa hh:mm"
                    val timeString = SimpleDateFormat(DateFormat.getBestDateTimePattern(
                        Locale.getDefault(), timeFormat), Locale.getDefault()).format(calendar.time)
                    result.append(timeString)
                    result.append(")")
                    i++
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()

        // The fallback text appears only when nothing was appended, meaning the table is empty or
        // the query failed.
        return if(result.isNotEmpty()) result.toString() else context.getString(R.string.weatherlib_notify_no_notifications_des)
    }
    
}
