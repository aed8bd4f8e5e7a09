/*
 * Posts a notification built from PlaceRepository's umbrella notify data for the place currently
 * shown on screen. doWork picks the place key and runs getUmbrellaNotificationData on the IO
 * dispatcher. That method loads the place and its notify data, checks the early-morning hours, the
 * first hour after install and the notify/limit window, then fills placeholders in the title and
 * body. showNotification and createNotificationBuilder post through mNotificationManager, which is
 * assigned at the start of getUmbrellaNotificationData, so they must run after it. Any exception
 * that escapes the data step makes the work retry.
 */
package com.valdavia.weatherlibrary.umbrella

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.valdavia.weatherlibrary.util.WeatherPreferences
import com.valdavia.weatherlibrary.util.WeatherUtil

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UmbrellaNotificationWork(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(
        context, workerParams
    ) {
    private lateinit var mNotificationManager: NotificationManager

    /**
     * Title and body are overwritten from the notify data on each run. Each substitution then
     * rewrites them in place before showNotification reads them.
     */
    var mContentText: String? = null
    var mContentTitle: String? = null
    /**
     * On Android O and later this ID ties the builder to the channel created in
     * createNotificationBuilder.
     */
    private val channelId = "CHANNEL_UMBRELLA_NOTIFICATION"
    private val weatherRepository: PlaceRepository

    @SuppressLint("SimpleDateFormat")
    private fun getUmbrellaNotificationData(placeKey: String) {
        var curNotiTime: Long = 0
        var curLimitTime: Long = 0
        LogUtil.e("WEATHER", "UmbrellaNotificationWork > getNotificationData")

        mNotificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // A missing place or missing notify data ends the run quietly, and doWork still reports
        // success.
        val placeData = weatherRepository.getPlaceData(placeKey)
        if (placeData == null) {
            return
        }
        val umbrellaNotifyData =
            weatherRepository.getUmbrellaNotifyData(placeKey)
        if (umbrellaNotifyData == null) {
            return
        }

        mContentTitle = umbrellaNotifyData.title
        mContentText = umbrellaNotifyData.body

        // Both times use a 12-digit year-month-day-hour-minute pattern in the device's default
        // time zone. A string that does not match makes parse throw ParseException, which leaves
        // this method and becomes a retry in doWork.
        var local = SimpleDateFormat("yyyyMMddHHmm")
        // 문자열 형태의 날짜를 밀리초로 파싱
        run {
            val date = local.parse(umbrellaNotifyData.notiTime)
            curNotiTime = if (date != null) date.getTime() else 0
        }
        local = SimpleDateFormat("yyyyMMddHHmm")
        run {
            val date = local.parse(umbrellaNotifyData.limitTime)
            curLimitTime = if (date != null) date.getTime() else 0
        }
        var substitutions = umbrellaNotifyData.substitutions


        val instance = Calendar.getInstance()
        try {
            val hour = instance[Calendar.HOUR_OF_DAY]
            // HOUR_OF_DAY 0 to 5 inclusive returns early, so a run at 05:59 posts nothing while
            // one at 06:00 can continue.
            if (hour in 0..5) return  // 새벽(0 ~ 6시)에는 알림 X
            var firstInstallTime: Long
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                firstInstallTime =
                    applicationContext.packageManager.getPackageInfo(
                        applicationContext.packageName,
                        PackageManager.PackageInfoFlags.of(0L)
                    ).firstInstallTime
            } else {
                firstInstallTime = applicationContext.packageManager.getPackageInfo(
                    applicationContext.packageName,
                    0
                ).firstInstallTime
            }
            // 설치 후 1시간 동안은 알림 X
            if (firstInstallTime + 1000 * 60 * 60 > instance.timeInMillis) return
        } catch (e: java.lang.Exception) {
            // If reading the package info fails, the error is only logged and the run goes on to
            // the time-window check.
            LogUtil.printStackTrace(e)
        }
        // The window is half-open: the notify time is included and the limit time is excluded. A
        // limit of 0 from a null parse result never satisfies it.
        if (curNotiTime <= instance.getTimeInMillis() && instance.getTimeInMillis() < curLimitTime) {
            val weatherUtil = WeatherUtil.getInstance()

            // Each substitution replaces every literal, case-sensitive occurrence of its key in
            // both title and body, and a null key throws and leads to a retry. The listed types
            // end with continue, so only other types reach the raw stringValue replacement at the
            // bottom.
            for (substitution in substitutions) {
                var conversion: String? = null
                when (substitution.type) {
                    "TEMPERATURE" -> {
                        // 온도
                        val weatherUnitTemp = weatherUtil.getWeatherUnit(applicationContext, 0)
                        // The label from getWeatherUnit is compared with the celsius and
                        // fahrenheit strings. Celsius is rounded, so 12.6 becomes "13", while
                        // fahrenheit is inserted as stored.
                        if (weatherUnitTemp == applicationContext.getString(R.string.weatherlib_unit_setting_celsius)) {
                            // 섭씨를 사용하는 경우
                            conversion = substitution.value?.celsius?.roundToInt()?.toString()
                        } else if (weatherUnitTemp == applicationContext.getString(R.string.weatherlib_unit_setting_fahrenheit)) {
                            // 화씨를 사용하는 경우
                            conversion = substitution.value?.fahrenheit?.toString()
                        } else {
                            // For any other label, the raw string is parsed as a float, passed to
                            // convertWeatherUnit with 0 and truncated by toInt, so a result of
                            // 54.9 gives "54". A non-numeric value throws NumberFormatException
                            // and the work retries.
                            conversion = substitution.stringValue?.let {
                                weatherUtil.convertWeatherUnit(
                                    applicationContext,
                                    0,
                                    it.toFloat()
                                ).toInt().toString()
                            }
                        }

                        if (conversion != null) {
                            mContentTitle = mContentTitle?.replace(substitution.key!!, conversion, false)
                            mContentText = mContentText?.replace(substitution.key!!, conversion, false)
                        }
                        continue
                    }

                    "WIND_SPEED" -> {
                        // 풍속
                        conversion = substitution.stringValue?.let {
                            // Speed and precipitation differ only in the second argument to
                            // convertWeatherUnitText (1 and 2), which returns the display text
                            // directly.
                            weatherUtil.convertWeatherUnitText(
                                applicationContext,
                                1,
                                it.toFloat()
                            )
                        }

                        if (conversion != null) {
                            mContentTitle = mContentTitle?.replace(substitution.key!!, conversion, false)
                            mContentText = mContentText?.replace(substitution.key!!, conversion, false)
                        }
                        continue
                    }
                    "PRECIPITATION" -> {
                        // 강수량
                        conversion = substitution.stringValue?.let {
                            weatherUtil.convertWeatherUnitText(
                                applicationContext,
                                2,
                                it.toFloat()
                            )
                        }

                        if (conversion != null) {
                            mContentTitle = mContentTitle?.replace(substitution.key!!, conversion, false)
                            mContentText = mContentText?.replace(substitution.key!!, conversion, false)
                        }
                        continue
                    }
                    "LOCATION" -> {
                        // 위치 (관광지 검색 결과는 장소 이름, 그 외에는 주소)
                        conversion = if (placeData.placeType == "지역_검색_관광지") {
                            placeData.placeName ?: placeData.address
                        } else {
                            placeData.address
                        }
                        mContentTitle = mContentTitle?.replace(substitution.key!!, conversion, false)
                        mContentText = mContentText?.replace(substitution.key!!, conversion, false)
                        continue
                    }
                    "WEATHER_STATUS" -> {
                        // 날씨 상태
                        conversion = substitution.stringValue?.let {
                            // stringValue must parse as an Int here, and getWeatherStateText turns
                            // that code into the inserted text.
                            weatherUtil.getWeatherStateText(
                                applicationContext,
                                it.toInt()
                            )
                        }

                        if (conversion != null) {
                            mContentTitle = mContentTitle?.replace(substitution.key!!, conversion, false)
                            mContentText = mContentText?.replace(substitution.key!!, conversion, false)
                        }
                        continue
                    }
                }
                // Reached only for types not matched above, which insert stringValue without
                // conversion.
                conversion = substitution.stringValue
                if (conversion != null) {
                    mContentTitle = mContentTitle?.replace(substitution.key!!, conversion, false)
                    mContentText = mContentText?.replace(substitution.key!!, conversion, false)
                }
            }

            // Failures while posting, saving the show time or logging analytics are only logged,
            // so the work still returns success.
            try {
                showNotification()
                // Records when the notification was shown, using wall-clock time rather than the
                // Calendar instance above.
                WeatherPreferences.getInstance(applicationContext).preferencesEditor
                    .putLong(
                        "우산_알림_표시_시간",
                        System.currentTimeMillis()
                    )
                    .apply()
                val analyticsLogger = WeatherAnalyticsLogger(applicationContext)
                analyticsLogger.writeLog("NOTIFICATION_RAIN_SHOW")
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    private fun showNotification() {
        var isLastNotification = false

        val builder = createNotificationBuilder(applicationContext)
        if (null != builder) {
            builder.setAutoCancel(true)
            builder.setOngoing(false)
            builder.setGroup("notifyGroupWeather")
            // isLastNotification is false here, so this notification joins the
            // "notifyGroupWeather" group as a member, not as its summary.
            builder.setGroupSummary(isLastNotification)
            builder.setSmallIcon(R.drawable.fassdk_weather_statusbar_icon)
            builder.setContentTitle(mContentTitle)
            builder.setContentText(mContentText)
            builder.setStyle(
                NotificationCompat.BigTextStyle(builder).bigText(
                    mContentText
                )
            )

            val moveIntent = Intent(applicationContext, WeatherContentsActivity::class.java)
            // NEW_TASK is required to start an activity from a non-activity context, and
            // CLEAR_TASK together with it clears the existing task before the activity opens.
            moveIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            moveIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            moveIntent.putExtra("notifyClickType", 4)
            // With a fixed request code and FLAG_UPDATE_CURRENT, repeated posts reuse one
            // PendingIntent and refresh its extras.
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                947356,
                moveIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            builder.setContentIntent(pendingIntent)

            val notification = builder.build()
            // Before O there is no channel, so the sound default is added on the notification
            // itself. On O and later the channel, created with no sound, decides this.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
            }
            // Posting under a fixed ID replaces any earlier notification with that ID still shown,
            // rather than adding another.
            mNotificationManager.notify(
                947355,
                notification
            )
        }
    }

    /**
     * Returns null only when an exception escapes the outer try, such as a null context hitting
     * !!; showNotification then posts nothing. On O and later the channel is registered on every
     * call, which the platform accepts for an existing ID.
     */
    fun createNotificationBuilder(context: Context?): NotificationCompat.Builder? {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return NotificationCompat.Builder(context!!)
            }
            val channelName =
                context!!.getString(R.string.weatherlib_notify_channel_name_umbrella)

            val builder = NotificationCompat.Builder(context, channelId)
            try {
                // 채널별 알림메세지 효과 설정을 하기위한 구문
                val channel = NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.setShowBadge(false)
                channel.enableVibration(true)
                channel.setSound(null, null)
                // Relies on mNotificationManager having been assigned in
                // getUmbrellaNotificationData. If it runs earlier, the lateinit access throws, the
                // error is caught below and only logged, and the builder is still returned.
                mNotificationManager.createNotificationChannel(channel)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
            return builder
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return null
    }

    override suspend fun doWork(): Result {
        // When no screen place key is stored, the literal "curPlaceKey" is used as the key.
        val activePlaceKey = weatherRepository.screenPlaceKey ?: "curPlaceKey"

        LogUtil.e("WEATHER", "UmbrellaNotificationWork > doWork : $activePlaceKey");

        try {
            // Repository reads and preference writes run on the IO dispatcher. withContext
            // suspends until they finish and rethrows any exception here.
            withContext(Dispatchers.IO) {
               getUmbrellaNotificationData(activePlaceKey)
            }
        } catch (throwable: Exception) {
            LogUtil.printStackTrace(throwable)
            // Every exception, including parse and number-format errors from bad notify data, asks
            // WorkManager to retry. All other outcomes, including early returns that post nothing,
            // report success.
            return ListenableWorker.Result.retry()
        }
        return Result.success()
    }

    init {
        // Runs during construction after the property initializers above, so the repository is set
        // before doWork can be called.
        weatherRepository = PlaceRepository.getInstance(applicationContext)
    }
}
