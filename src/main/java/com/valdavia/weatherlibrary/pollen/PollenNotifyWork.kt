/*
 * doWork runs on WorkManager's background thread, so it calls the pollen service synchronously
 * with execute. It resolves the place through PlaceRepository and sends its coordinates with the
 * app key and the device's language and country. It then hands the answer's title and body to
 * showNotification. Result.success ends the run when notifications are off, when no place is
 * found, or when the answer carries no message. Only an unsuccessful HTTP response, an empty body
 * or a thrown exception returns Result.retry.
 */
package com.valdavia.weatherlibrary.pollen

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.JsonObject
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.WeatherApiClient
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase
import com.valdavia.weatherlibrary.util.WeatherUtil
import java.util.Locale

/**
 * Asks pollen/notification for the current place (the screen place when there is none) and posts
 * its title and body. Runs only while the pollen notification is enabled; a failed request retries.
 */
class PollenNotifyWork(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val context = applicationContext
        if (!WeatherUtil.getInstance().isPollenNotifyEnable(context)) return Result.success()
        val store = PlaceRepository.getInstance(context)
        // The saved current location is preferred; screenPlaceKey may be null, and a key with no
        // stored place also ends the run.
        val placeKey = if (store.isExistCurPlaces()) PlaceRepository.CUR_PLACE_KEY else store.screenPlaceKey
        val place = placeKey?.let { store.getPlaceData(it) } ?: return Result.success()

        val json = JsonObject()
        json.addProperty("appKey", ConfigManager.getInstance(context).appKey)
        json.addProperty("lat", place.latitude)
        json.addProperty("lng", place.longitude)
        json.addProperty("langCode", Locale.getDefault().language)
        json.addProperty("countryCode", Locale.getDefault().country)
        json.addProperty("os", "AOS")
        return try {
            val response = WeatherApiClient.getInstance().service.getPollenNotification(json).execute()
            val body = response.body()
            // Retry covers HTTP errors and empty bodies; a resultCode other than "0000" is treated
            // as done.
            if (!response.isSuccessful || body == null) return Result.retry()
            val data = body.data
            // A missing body text still posts the title.
            if (body.resultCode == "0000" && data?.title != null) {
                showNotification(context, data.title, data.body)
            }
            Result.success()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            Result.retry()
        }
    }

    private fun showNotification(context: Context, title: String?, text: String?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O; below it the builder's channel id is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID, context.getString(R.string.weatherlib_notify_channel_name_pollen),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.setShowBadge(false)
            if (!WeatherSettingDatabase.getInstance(context).isSound()) {
                channel.enableVibration(false)
                channel.setSound(null, null)
            }
            manager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.fassdk_weather_statusbar_icon)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setAutoCancel(true)
            .setGroup("notifyGroupWeather")
        // A tap opens the app's launch activity when the package has one; otherwise the
        // notification has no tap action.
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            // FLAG_IMMUTABLE is required for PendingIntents from Android 12.
            builder.setContentIntent(
                PendingIntent.getActivity(context, NOTIFICATION_ID, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            )
        }
        // The fixed id makes each new notification replace the previous pollen one instead of
        // stacking.
        manager.notify(NOTIFICATION_ID, builder.build())
    }

    companion object {
        private const val CHANNEL_ID = "CHANNEL_POLLEN_NOTIFICATION"
        private const val NOTIFICATION_ID = 947353
    }
}
