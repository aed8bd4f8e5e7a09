/*
 * Runs as a WorkManager coroutine job that, for one saved place, requests a detailed forecast
 * carrying a notification template, fills the template's placeholders, posts a notification,
 * stores the returned weather data and re-queues its own daily run. doWork reads the input, calls
 * fetchWeatherNotification on the IO dispatcher, and re-schedules in its finally block.
 * fetchWeatherNotification loads the place, builds JSON request parameters, executes the call
 * synchronously and hands the response to a locally built callback object. That callback writes
 * the title, body, icon and summary type into worker fields that showNotification then reads.
 * notificationManager and weatherUtil are lateinit and set only in fetchWeatherNotification, so
 * showNotification and createNotificationBuilder work only after it has started.
 */
package com.valdavia.weatherlibrary.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.UserDatabase
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.ActivityRestarter
import com.valdavia.weatherlibrary.data.NotifyItem
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.data.WeatherNotification
import com.valdavia.weatherlibrary.place.PlaceData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Each run handles one place and one scheduled time given through inputData; the fields below
 * carry state from the network response to showNotification within that run.
 */
class WeatherNotifyWork(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    /**
     * On Android O and later, sound and vibration belong to the channel and cannot be changed by
     * the app once the channel exists, so sound-on and sound-off notifications use two separate
     * channel ids.
     */
    private val channelIdAll = "CHANNEL_NOTI_ALL"
    private val channelIdNone = "CHANNEL_NOTI_NONE"
    private lateinit var notificationManager: NotificationManager
    private var placeRepository: PlaceRepository? = null
    private lateinit var weatherUtil : WeatherUtil
    /**
     * Stays null when the repository has no place for the key; in that case no request is made and
     * nothing is shown or stored.
     */
    private var currentPlace: PlaceData? = null
    private var weatherStatusIcon = 0
    private var summaryType = 0
    /**
     * Hold the notification text as placeholders are replaced one substitution at a time; null
     * title or body stays null through every replace.
     */
    var mContentTitle: String? = null
    var mContentText: String? = null

    /**
     * Returns retry only when fetchWeatherNotification throws; a missing place, an unsuccessful
     * response or a skipped notification all end in success.
     */
    override suspend fun doWork(): Result {
        var placeKey = "curPlaceKey"
        var hour = -1
        var minute = -1
        try {
            // Missing keys fall back to "curPlaceKey" and -1, so a job without a time still
            // fetches and notifies but is not re-queued.
            placeKey = inputData.getString("placeKey") ?: "curPlaceKey"
            hour = inputData.getInt("hour", -1)
            minute = inputData.getInt("minute", -1)

            withContext(Dispatchers.IO) {
                fetchWeatherNotification(placeKey)
            }

        }catch (e: Exception){
            LogUtil.printStackTrace(e)
            // The finally block below still runs before this retry result is returned.
            return Result.retry()
        } finally {
            // The finally block re-queues the alarm whether the fetch succeeded or threw. Missing
            // hour or minute input reads as -1 and skips re-queuing. Only the first attempt
            // re-queues, so a retried run does not add a second daily alarm.
            if(hour>-1 && minute>-1 && runAttemptCount == 0){
                // A new job is queued only when checkActivateNotify returns true for this place
                // and time, so a notification turned off since scheduling stops the chain here.
                if(WeatherSettingDatabase.getInstance(applicationContext).checkActivateNotify(placeKey, hour, minute)){
                    val notifyItem = NotifyItem(-1, placeKey, hour, minute, true)
                    val weatherNotifyConfig = WeatherNotifyConfig()
                    weatherNotifyConfig.enqueueWorkManager(applicationContext, notifyItem)
                }
            }
        }

        return Result.success()
    }

    /**
     * Returns a builder bound to the sound or silent channel, or null if building it throws. A
     * failure while creating the channel is only logged, and the builder is still returned.
     */
    private fun createNotificationBuilder(context: Context, isSoundOn: Boolean): NotificationCompat.Builder? {

        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val builder: NotificationCompat.Builder?
                val channelId = getChannelId(isSoundOn)
                val channelName = context.getString(R.string.weatherlib_notify_channel_name_weather)
                builder = NotificationCompat.Builder(context, channelId)
                try {
                    val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                    channel.setShowBadge(false)
                    if (channelId == channelIdAll) {
                        channel.enableVibration(true)
                        channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, null)
                    } else {
                        channel.enableVibration(false)
                        channel.setSound(null, null)
                    }
                    // Called on every run; creating a channel whose id already exists does not
                    // fail, so repeated runs reuse the same two channels.
                    notificationManager.createNotificationChannel(channel)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
                return builder
            } else {
                // Before O there are no channels; sound for these versions is added through
                // notification defaults in showNotification.
                return NotificationCompat.Builder(context)
            }
        }catch (e: Exception){
            LogUtil.printStackTrace(e)
        }

        return null
    }

    /**
     * Sets up the manager, repository and unit helper, resolves the place, then sends one
     * synchronous forecast request whose response drives both the notification and the database
     * insert.
     */
    private fun fetchWeatherNotification(placeKey: String) {
        notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        placeRepository = PlaceRepository.getInstance(applicationContext)
        weatherUtil = WeatherUtil.getInstance()

        placeRepository?.getPlaceData(placeKey)?.run {
            currentPlace = this
        }

        // The place@ label lets the nested callback reach the PlaceData receiver (placeType,
        // placeName, address) while inside the notification's own run block.
        currentPlace?.run place@{
            var params = JsonObject()
            params.addProperty("appKey", ConfigManager.getInstance(applicationContext).appKey)
            params.addProperty("lat", latitude)
            params.addProperty("lng", longitude)
            params.addProperty("langCode", Locale.getDefault().language)
            params.addProperty("countryCode", Locale.getDefault().country)
            params.addProperty("os", "AOS")

            try{
                val gson = Gson()
                // Requests the clothing, air quality and notification sections together; the
                // notification section is what the callback parses below.
                val scope = ArrayList<String>().apply {
                    add("CLOTHING")
                    add("AIR_QUALITY")
                    add("NOTIFICATION")
                }
                params.add("scope", gson.toJsonTree(scope).asJsonArray)
            }catch (e: Exception){
                LogUtil.printStackTrace(e)
            }

            try {
                // Only the second component of each favorite entry is sent. The "fvrIndices" key
                // is left out entirely when the list is empty, and a failure here only drops this
                // key.
                val indicesFavoriteList = WeatherSettingDatabase.getInstance(applicationContext).getIndicesIndexFavorites()
                if (indicesFavoriteList.isNotEmpty()) {
                    val favoriteIndexIds = ArrayList<Any>()
                    for ((_, indexId) in indicesFavoriteList) {
                        favoriteIndexIds.add(indexId)
                    }
                    val gson = Gson()
                    params.add("fvrIndices", gson.toJsonTree(favoriteIndexIds).asJsonArray)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // The call runs synchronously on the worker's IO context, so doWork's withContext block
            // finishes only after the response is handled and a network failure reaches doWork.
            val call = WeatherApiClient.getInstance().service.getDetailWeatherForecastGlobal(params)
            val callback = object : Callback<WeatherDetailData?> {
                    override fun onFailure(call: Call<WeatherDetailData?>, t: Throwable) {
                        LogUtil.printStackTrace(t)
                    }

                        override fun onResponse(call: Call<WeatherDetailData?>, response: Response<WeatherDetailData?>) {
                            try {
                                // An error status or an empty body skips both the notification and
                                // the database insert.
                                if (response.isSuccessful && response.body() != null) {

                                    var weatherData: WeatherData? = response.body()
                                    var notification: WeatherNotification? = null
                                    weatherData?.run {
                                        // The notification section arrives as raw JSON inside the
                                        // body and is parsed separately with Gson; without it no
                                        // notification is posted, but the weather data is still
                                        // stored.
                                        if(this.notification!=null){
                                            val gson = Gson()
                                            val typeToken = object : TypeToken<WeatherNotification>() {}.type
                                            notification = gson.fromJson(this.notification, typeToken)
                                        }
                                    }


                                    notification?.run {
                                        try {
                                            // For a default-type notification, any stored notify
                                            // type other than 0 hits the return, which exits
                                            // onResponse itself because run is inline, so the
                                            // weather data below is not stored in that case
                                            // either.
                                            if(this.isDefaultType){
                                                // 현재 기본값이 알람을 보일때만 set하도록 하고 기본값으로 받은 데이터일 경우는 출력하지 않음
                                                if( WeatherSettingDatabase.getInstance(applicationContext).getNotifyType()!=0){
                                                    return
                                                }

                                            }
                                        }catch (e: Exception){
                                            LogUtil.printStackTrace(e)
                                        }

                                        // Copied into worker fields because showNotification takes
                                        // no arguments and reads them from there.
                                        this@WeatherNotifyWork.weatherStatusIcon = this.weatherStatusIcon
                                        mContentTitle = this.title
                                        mContentText = this.body
                                        this@WeatherNotifyWork.summaryType = this.summaryType
                                        // Each substitution replaces every occurrence of its key
                                        // in both title and body. For example, a body "Now {T}"
                                        // with a TEMPERATURE key "{T}" and a celsius value of 21.6
                                        // becomes "Now 22" when the Celsius setting is active.
                                        for (substitutions in this.substitutions) {
                                            when(substitutions.type){
                                                "TEMPERATURE"->{
                                                    val temperatureSetting = weatherUtil.getWeatherUnit(applicationContext, 0)
                                                    // Celsius values are rounded with roundToInt, so
                                                    // 21.5 becomes 22; Fahrenheit values are inserted as
                                                    // delivered; any other setting converts stringValue
                                                    // through convertWeatherUnit and truncates with
                                                    // toInt.
                                                    val temperatureUnit: String = if ((temperatureSetting == applicationContext.getString(R.string.weatherlib_unit_setting_celsius))) {
                                                        java.lang.String.valueOf(substitutions.value.celsius.roundToInt())
                                                    } else if ((temperatureSetting == applicationContext.getString(R.string.weatherlib_unit_setting_fahrenheit))) {
                                                        java.lang.String.valueOf(substitutions.value.fahrenheit)
                                                    } else {
                                                        // stringValue must parse as a float; a
                                                        // NumberFormatException is caught by the outer try,
                                                        // which drops the notification and the database
                                                        // insert for this response.
                                                        weatherUtil.convertWeatherUnit(applicationContext, 0, substitutions.stringValue.toFloat()).toInt().toString()
                                                    }
                                                    mContentTitle = mContentTitle?.replace(substitutions.key, temperatureUnit)
                                                    mContentText = mContentText?.replace(substitutions.key, temperatureUnit)
                                                }

                                                "WIND_SPEED"->{
                                                    // Wind speed and precipitation use
                                                    // convertWeatherUnitText on stringValue, so the
                                                    // inserted text follows the user's unit setting.
                                                    val windSpeedText = weatherUtil.convertWeatherUnitText(applicationContext, 1, substitutions.stringValue.toFloat())
                                                    mContentTitle = mContentTitle?.replace(substitutions.key, windSpeedText)
                                                    mContentText = mContentText?.replace(substitutions.key, windSpeedText)
                                                }

                                                "PRECIPITATION"->{
                                                    val precipitationText = weatherUtil.convertWeatherUnitText(applicationContext, 2, substitutions.stringValue.toFloat())
                                                    mContentTitle = mContentTitle?.replace(substitutions.key, precipitationText)
                                                    mContentText = mContentText?.replace(substitutions.key, precipitationText)
                                                }

                                                "WEATHER_STATUS"->{
                                                    // stringValue must be an integer status code here,
                                                    // or the outer catch ends handling as above.
                                                    val weatherStatus = weatherUtil.getWeatherStateText(applicationContext, substitutions.stringValue.toInt())
                                                    mContentTitle = mContentTitle?.replace(substitutions.key, weatherStatus)
                                                    mContentText = mContentText?.replace(substitutions.key, weatherStatus)
                                                }

                                                "LOCATION"->{
                                                    // For the place type compared here, the place's own
                                                    // name is preferred, falling back to its address
                                                    // when the name is null; every other place shows its
                                                    // address.
                                                    val placeName = if(this@place.placeType=="지역_검색_관광지"){
                                                        this@place.placeName ?: this@place.address
                                                    }else{
                                                        this@place.address
                                                    }
                                                    mContentTitle = mContentTitle?.replace(substitutions.key, placeName)
                                                    mContentText = mContentText?.replace(substitutions.key, placeName)
                                                }
                                                else->{
                                                    // Any other substitution type is replaced with its
                                                    // raw stringValue, unchanged.
                                                    mContentTitle = mContentTitle?.replace(substitutions.key, substitutions.stringValue)
                                                    mContentText = mContentText?.replace(substitutions.key, substitutions.stringValue)
                                                }
                                            }
                                        }

                                        // Runs only after every substitution is applied, so the
                                        // posted text has no remaining keys for the types handled
                                        // above.
                                        showNotification()
                                    }


                                    // Stores the full response for this place key whether or not a
                                    // notification was posted; both Exception and Error are caught
                                    // so a storage failure does not affect the result of doWork.
                                    weatherData?.also {
                                        // insert database
                                        try {
                                            placeRepository?.insertScreenWeatherData(placeKey, it, -1, -1, null)
                                        } catch (e: Exception) {
                                            LogUtil.printStackTrace(e)
                                        }catch (e: Error) {
                                            LogUtil.printStackTrace(e)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                        }
                    }
            callback.onResponse(call, call.execute())
        }
    }

    /**
     * Reads the sound and notify-type settings at display time; if the builder is null nothing is
     * posted and nothing is logged.
     */
    private fun showNotification() {
        val isSound = WeatherSettingDatabase.getInstance(applicationContext).isSound()
        val builder = createNotificationBuilder(applicationContext,isSound)
        val notifyType = WeatherSettingDatabase.getInstance(applicationContext).getNotifyType()
        if(builder!=null){
            builder.setAutoCancel(true)
            builder.setOngoing(false)
            builder.setGroup("notifyGroupWeather")
            builder.setGroupSummary(false)

            builder.setSmallIcon(R.drawable.fassdk_weather_statusbar_icon)
            builder.setContentTitle(mContentTitle)
            builder.setContentText(mContentText)
            // BigTextStyle shows the full body when expanded, since the collapsed text line is cut
            // off after one line.
            builder.setStyle(NotificationCompat.BigTextStyle(builder).bigText(mContentText))
            // The large icon is chosen from weatherStatusIcon and the system dark-mode flag stored
            // in UserDatabase.
            builder.setLargeIcon(
                BitmapFactory.decodeResource(applicationContext.resources
                    , weatherUtil.getSkyImageResInt(applicationContext, false, true, false, weatherStatusIcon, -1, UserDatabase.getDatabase(applicationContext).isSystemDarkMode())))

            // Opens the main activity in a fresh task, clearing whatever was on top of it.
            val resultIntent = Intent().setClassName(applicationContext, ActivityRestarter.MAIN_ACTIVITY)
            resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Maps the summary type to a scroll target: 5 gives 1, 6 gives 2, and every other
            // value gives 0.
            resultIntent.putExtra("ScrollToView", when (summaryType) {
                5 -> 1
                6 -> 2
                else -> 0
            })
            try {

                // Adds the place's page position so the app can open on this place; a lookup
                // failure only omits this extra.
                currentPlace?.key?.run {
                    resultIntent.putExtra("selectedPagePosition", placeRepository?.getPlacePosition(this))
                }
            }catch (e: Exception){ LogUtil.printStackTrace(e) }

            resultIntent.putExtra("notifyClickType", notifyType)

            // The same request code is reused on every run, so FLAG_UPDATE_CURRENT replaces the
            // extras of the earlier pending intent instead of creating a second one.
            val notificationPendingIntent = PendingIntent.getActivity(
                applicationContext, 947351, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            builder.setContentIntent(notificationPendingIntent)

            val notification = builder.build()
            // Before O the sound preference is applied through defaults, because there is no
            // channel to carry it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (isSound) {
                    notification.defaults=notification.defaults or Notification.DEFAULT_SOUND
                }
            }
            // Posting under a fixed id replaces the previous weather notification instead of
            // stacking another one.
            notificationManager.notify(947351, notification)
            // Only notify types 0 and 1 are logged; other values post the notification without an
            // analytics entry.
            when(notifyType){
                0->{ WeatherAnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_EVERYDAY") }
                1->{ WeatherAnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIFIC_DATE") }
            }
        }
    }

    /**
     * Used both to pick the builder's channel and, inside createNotificationBuilder, to decide
     * whether that channel gets sound and vibration.
     */
    fun getChannelId( isSound: Boolean): String {
        return if (isSound) {
            channelIdAll
        } else channelIdNone
    }
}
