/*
 * A WorkManager coroutine worker picks a place key, posts that place's coordinates and the device
 * locale to a weather API, and shows one life-index notification if the returned alert is new and
 * not yet expired. doWork chooses the key and runs fetchLifeNotification on the IO dispatcher.
 * That method makes a blocking call and hands a successful response straight to a local callback's
 * onResponse, which stores the title and text in fields and then calls showNotification.
 * showNotification reads those fields and the mNotificationManager that fetchLifeNotification
 * assigns first, so it depends on that order. A missing key fails the work, and an exception
 * escaping the fetch makes it retry.
 */
package com.valdavia.weatherlibrary.util

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.data.LifeNotification

import java.text.SimpleDateFormat
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 생활지수 노티 생성 워커 구현체
 */
class LifeNotificationWork(context: Context, workerParams: WorkerParameters): CoroutineWorker(context, workerParams){

    /**
     * LifeNotificationWork 로 사용할 NotificationManager
     */
    private lateinit var mNotificationManager: NotificationManager

    /**
     * 생활지수 알림 타이틀
     */
    var mContentTitle: String? = null

    /**
     * 생활지수 알림 텍스트
     */
    var mContentText: String? = null

    /**
     * 로컬DB 접근 객체
     */
    private val store = PlaceRepository.getInstance(applicationContext)

    //*************************************************
    //생활지수 관련 로직
    //*************************************************

    private fun fetchLifeNotification(placeKey: String) {
        // Assigned before anything else because buildNotificationBuilder and showNotification use
        // this lateinit field and would throw if it were still unset.
        mNotificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // An unknown place key ends the fetch quietly, and doWork still reports success.
        val place = store.getPlaceData(placeKey) ?: return

        // The request body holds the app key, the stored place's coordinates, and the default
        // locale's language and country codes, e.g. "ko" and "KR".
        val infoJson = JsonObject()
        infoJson.addProperty("appKey", ConfigManager.getInstance(applicationContext).appKey)
        infoJson.addProperty("lat", place.latitude)
        infoJson.addProperty("lng", place.longitude)
        infoJson.addProperty("langCode", Locale.getDefault().language)
        infoJson.addProperty("countryCode", Locale.getDefault().country)
        infoJson.addProperty("os", "AOS")

        // execute blocks until the response arrives. A network failure or an error response
        // throws, so the catch in doWork sees it and the work is retried.
        val call = WeatherApiClient.getInstance().service.getLifeNotification(infoJson)
        val callback = object: Callback<LifeNotification?> {
            override fun onFailure(call: Call<LifeNotification?>, t: Throwable) {
                LogUtil.printStackTrace(t)
            }

            @SuppressLint("SimpleDateFormat")
            override fun onResponse(call: Call<LifeNotification?>, response: Response<LifeNotification?>) {
                // Exceptions from parsing or display are logged and swallowed here, so a malformed
                // limitTime does not make doWork retry.
                try {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if(body != null) {
                            // Only a body whose resultCode is "0000" can lead to a notification;
                            // any other code just logs resultMsg.
                            if (body.resultCode == "0000") {
                                val lifeNotification = body.data?.lifeNotification
                                if(lifeNotification != null){
                                    // The key is checked against keys recorded by
                                    // showNotification, so an alert with a non-empty key that was
                                    // already shown is skipped.
                                    val uniqueKey = lifeNotification.uniqueKey

                                    //이전에 보여준적이 없을때 노티 생성
                                    if(!store.isLifeNotificationShow(uniqueKey)) {
                                        // Kept in fields because showNotification takes the title
                                        // and text from them, not from its parameters.
                                        mContentTitle = lifeNotification.title
                                        mContentText = lifeNotification.body

                                        // Both branches read limitTime as year, month, day, hour
                                        // and minute digits in the device time zone and turn it
                                        // into epoch milliseconds. A malformed string throws in
                                        // the java.time branch and is caught above, while a null
                                        // parse result below API 26 becomes 0.
                                        val lifetime = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                            val formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm").withZone(ZoneId.systemDefault())
                                            val zoneDateTime = ZonedDateTime.parse(lifeNotification.limitTime, formatter)
                                            zoneDateTime.toInstant().toEpochMilli()
                                        }else {
                                            val format = SimpleDateFormat("yyyyMMddHHmm")
                                            format.parse(lifeNotification.limitTime)?.time ?: 0L
                                        }

                                        //만료시간 지났는지 체크
                                        if(System.currentTimeMillis() < lifetime) {
                                            // The alert is shown only while the current time is
                                            // before lifetime, so a lifetime of 0 never shows. A
                                            // null case becomes an empty string, which reaches the
                                            // unlabelled log branch in showNotification.
                                            showNotification(uniqueKey, lifeNotification.case ?: "")
                                        }
                                    }

                                }
                            } else {
                                try {
                                    LogUtil.e("WEATHER", "LifeNotification > onResponse : " + body.resultMsg)
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }
        // execute blocks on the IO thread that doWork switched to. A non-2xx code throws through
        // error(), and network failures throw from execute, so both make doWork return retry.
        val response = call.execute()
        if (!response.isSuccessful) error("LifeNotification HTTP " + response.code())
        // The callback's handler is reused directly, and only successful responses reach it.
        callback.onResponse(call, response)
    }

    //*************************************************
    //생활지수 노티 설정 및 표면 로직
    //*************************************************

    /**
     * 노티 채널 ID
     */
    private val channelId = "CHANNEL_LIFE_NOTIFICATION"



    /**
     * On API 26 and up, it makes a builder tied to channelId and registers the channel on each
     * call, with sound and vibration on or off by isSound; below 26 it uses the constructor
     * without a channel. It returns null only if the builder itself could not be made. If channel
     * setup throws after the builder exists, that builder is still returned. Per platform channel
     * rules, re-creating an existing channel does not change its sound or vibration.
     */
    private fun buildNotificationBuilder(context: Context, isSound: Boolean): NotificationCompat.Builder? {
        var builder: NotificationCompat.Builder? = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelName =
                    context.getString(R.string.weatherlib_notify_channel_name_life)

                builder = NotificationCompat.Builder(context, channelId)
                val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)

                channel.setShowBadge(false) //앱 아이콘 숫자

                if (isSound) {
                    channel.enableVibration(true) //진동사용 여부. 노티발생 처리.
                    channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, null)
                } else {
                    channel.enableVibration(false)
                    channel.setSound(null, null)
                }
                mNotificationManager.createNotificationChannel(channel)
            } else {
                builder = NotificationCompat.Builder(context)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // 채널 생성에 실패해도 이미 만든 빌더는 반환
        return builder
    }

    /**
     * 생활지수 노티 생성
     */
    fun showNotification(uniqueKey: String, type: String) {
        //사운드 설정값.
        val isSound = WeatherSettingDatabase.getInstance(applicationContext).isSound()
        // With a null builder nothing is shown, no key is recorded and nothing is logged.
        val mBuilder = buildNotificationBuilder(applicationContext, isSound)
        if (mBuilder != null) {
            mBuilder.setAutoCancel(true) //탭에 반응하면 자동으로 취소된다.
            mBuilder.setOngoing(false) //진행중 노티로 고정하지 않음
            mBuilder.setGroup("notifyGroupWeather") //노티 그룹 지정
            mBuilder.setGroupSummary(false) //그룹으로 묶인 노티, true 로 대표 노티값 한개를 설정 해야함.

            mBuilder.setSmallIcon(R.drawable.fassdk_weather_statusbar_icon) //아이콘 설정
            mBuilder.setContentTitle(mContentTitle) //제목
            mBuilder.setContentText(mContentText) //내용
            // The expanded view shows the full body. Title and text stay null if this is called
            // before fetchLifeNotification sets them.
            mBuilder.setStyle(NotificationCompat.BigTextStyle(mBuilder).bigText(mContentText))

            //노티피 클릭시 발생될 인텐트 설정
            val resultIntent = Intent(applicationContext, WeatherContentsActivity::class.java)
            // NEW_TASK together with CLEAR_TASK opens WeatherContentsActivity in a fresh task. The
            // extras carry the click type 3 and the case string to that screen.
            resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            resultIntent.putExtra("notifyClickType", 3)
            resultIntent.putExtra("liftNotifyValue", type)
            // Because the request code is fixed and FLAG_UPDATE_CURRENT is set, each new
            // notification overwrites the extras of the earlier PendingIntent.
            val resultPendingIntent = PendingIntent.getActivity(
                applicationContext, 947352,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            mBuilder.setContentIntent(resultPendingIntent)

            val notification = mBuilder.build()
            // Below API 26 there is no channel, so the default sound is added to the notification
            // itself whatever isSound says.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                //버전 26 미만 일때 기본 알림음 사용
                notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
            }

            // The notification id is fixed, so each new life notification replaces the one already
            // on screen.
            mNotificationManager.notify(947352, notification)

            // Empty keys are never recorded, so alerts without a key can show again on a later
            // run.
            if(uniqueKey.isNotEmpty()) {
                //노티발생한 종료키값 저장. 중복방지용
                store.insertEndLifeNotification(uniqueKey)
            }

            // A show event is logged with a label chosen by the case string; an unknown or empty
            // case logs the event without a label.
            val logger = WeatherAnalyticsLogger(applicationContext)
            when(type) {
                "NOTIFICATION_CASE_1" -> {
                    logger.writeLog(
                        "SHOW_NOTIFICATION_SPECIAL",
                        "태풍"
                    )
                }
                "NOTIFICATION_CASE_2" -> {
                    logger.writeLog(
                        "SHOW_NOTIFICATION_SPECIAL",
                        "동파"
                    )
                }
                "NOTIFICATION_CASE_3" -> {
                    logger.writeLog(
                        "SHOW_NOTIFICATION_SPECIAL",
                        "황사"
                    )
                }
                "NOTIFICATION_CASE_4" -> {
                    logger.writeLog(
                        "SHOW_NOTIFICATION_SPECIAL",
                        "빙판"
                    )
                }
                "NOTIFICATION_CASE_5" -> {
                    logger.writeLog(
                        "SHOW_NOTIFICATION_SPECIAL",
                        "미세먼지"
                    )
                }
                "NOTIFICATION_CASE_6" -> {
                    logger.writeLog(
                        "SHOW_NOTIFICATION_SPECIAL",
                        "고운지속"
                    )
                }
                "NOTIFICATION_CASE_7" -> {
                    logger.writeLog(
                        "SHOW_NOTIFICATION_SPECIAL",
                        "저온지속"
                    )
                }
                "NOTIFICATION_CASE_8" -> {
                    logger.writeLog(
                        "SHOW_NOTIFICATION_SPECIAL",
                        "꽃가루"
                    )
                }
                "NOTIFICATION_CASE_9" -> {
                    logger.writeLog(
                        "SHOW_NOTIFICATION_SPECIAL",
                        "일교차"
                    )
                }
                "NOTIFICATION_CASE_10" -> {
                    logger.writeLog(
                        "SHOW_NOTIFICATION_SPECIAL",
                        "장마"
                    )
                }
                "NOTIFICATION_CASE_11" -> {
                    logger.writeLog(
                        "SHOW_NOTIFICATION_SPECIAL",
                        "주말맑음"
                    )
                }
                "NOTIFICATION_CASE_12" -> {
                    logger.writeLog(
                        "SHOW_NOTIFICATION_SPECIAL",
                        "야외활동"
                    )
                }
                else -> logger.writeLog("SHOW_NOTIFICATION_SPECIAL")
            }

        }
    }

    /**
     * 접속된 위치 코드 가져오기.
     * curPlace값이 설정되어 있으면 해당값으로,
     * 그렇지 않으면 ScreenKey 로 처리.
     */
    private fun getPlaceIdByScreenKey(): String? {
        // When stored current places exist, the fixed key "curPlaceKey" is returned; otherwise it
        // returns screenPlaceKey, which may be null.
        return if (store.isExistCurPlaces()) {
            "curPlaceKey"
        } else {
            store.screenPlaceKey
        }
    }


    /**
     * A null key gives failure with no retry, and any exception from the fetch gives retry. Every
     * other path gives success, including runs where nothing was shown.
     */
    override suspend fun doWork(): Result {
        val placeKey = getPlaceIdByScreenKey()
        if(placeKey == null){
            return Result.failure()
        }

        try {
            // The blocking execute call runs on the IO dispatcher, off the worker's default one.
            withContext(Dispatchers.IO) {
                fetchLifeNotification(placeKey)
            }
        }catch (e: Exception) {
            LogUtil.printStackTrace(e)
            return Result.retry()
        }

        return Result.success()
    }

}
