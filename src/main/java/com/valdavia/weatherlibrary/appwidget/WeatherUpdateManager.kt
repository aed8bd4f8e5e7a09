/*
 * Collects the place keys that need fresh weather, fires one forced request per key and joins the
 * answers into a single result. It also sets a widget's tap target and sends the standard widget
 * update broadcast to each listed provider that has widgets placed. Widget settings are read
 * straight from the shared preferences map, so every saved string under the setting-key prefix
 * counts. The object holds no state; the counters of one refresh live only in that call.
 */
package com.valdavia.weatherlibrary.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.RemoteViews
import com.google.gson.JsonObject
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.service.RemoteClickReceiver
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.WeatherLibraryManager
import com.valdavia.weatherlibrary.interfaces.OnNotiWeatherListener
import com.valdavia.weatherlibrary.util.JsonHelper
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.WeatherPreferences

/**
 * Weather refresh and redraw for the home-screen widgets.
 */
object WeatherUpdateManager {

    /** Providers drawn by WeatherWidgetBuilder. */
    private val PROVIDERS = arrayOf(
        Clock4x1WidgetProvider::class.java, Summary4x1WidgetProvider::class.java,
        Current2x2WidgetProvider::class.java, Option2x2WidgetProvider::class.java,
        DefaultWidgetProvider::class.java, Weekly4x1WidgetProvider::class.java,
        WeatherAppWidgetProvider::class.java, HourlyWidget4x2Provider::class.java,
        Comprehensive4x3WidgetProvider::class.java
    )

    /**
     * Asks the server again for the screen place and every place a widget is set to, then answers
     * once on the main thread: true when every request succeeded.
     */
    fun forceUpdateWeatherData(context: Context, isDetail: Boolean, listener: OnNotiWeatherListener) {
        // The LinkedHashSet drops duplicates, so a place used by the screen and several widgets is
        // requested once. It also keeps the screen place first.
        val placeKeys = LinkedHashSet<String>()
        placeKeys.add(PlaceRepository.getInstance(context).screenPlaceKey ?: PlaceRepository.CUR_PLACE_KEY)
        try {
            for ((key, value) in WeatherPreferences.getInstance(context).preferences.all) {
                // Only string values whose key has this prefix are parsed as JSON settings, and
                // each one's placeKey is taken.
                if (key.startsWith("위젯_설정_") && value is String) {
                    val setting = JsonHelper.getInstance().getStringFromJsonObject(value)
                    placeKeys.add(JsonHelper.getInstance().getAsString(setting, "placeKey"))
                }
            }
        } catch (e: Exception) {
            // The try wraps the whole loop, so one bad setting ends the scan there but keeps the
            // keys gathered so far.
            LogUtil.printStackTrace(e)
        }
        // The empty string is removed before counting so it is never requested.
        placeKeys.remove("")

        val handler = Handler(Looper.getMainLooper())
        // Both counters change only inside posts to the main looper, so answers arriving from any
        // thread update them one at a time. The listener fires once, when the last answer lands.
        // For example, three keys answering true, false, true give a single onResponse(false).
        var remaining = placeKeys.size
        var allSucceeded = true
        for (placeKey in placeKeys) {
            WeatherLibraryManager(context, isDetail, placeKey).getForceWeatherData { isSuccess ->
                handler.post {
                    allSucceeded = allSucceeded && isSuccess
                    remaining--
                    if (remaining == 0) listener.onResponse(allSucceeded)
                }
            }
        }
    }

    /**
     * A tap on the widget body opens the weather screen at the widget's place.
     */
    fun setWidgetPendingIntent(context: Context, views: RemoteViews, widgetId: Int, placeKey: String) {
        val json = JsonObject()
        json.addProperty("category", "weather")
        // The page position travels as a string inside the JSON click payload.
        json.addProperty("selectedPagePosition", PlaceRepository.getInstance(context).getPlacePosition(placeKey).toString())
        // From Android 12 a PendingIntent must state its mutability, hence FLAG_IMMUTABLE.
        // FLAG_UPDATE_CURRENT swaps in the new extras when an intent with the same request code
        // already exists.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val intent = RemoteClickReceiver.getPendingIntentFromWidget(context, "com.lantatix.fineadscreensdk.app_main", json.toString())
        // The widget id is the request code, so each widget keeps its own PendingIntent instead of
        // sharing the last one made.
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getBroadcast(context, widgetId, intent, flag))
    }

    /**
     * Redraws every placed weather widget.
     */
    fun updateWeatherAppWidget(context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        for (provider in PROVIDERS) {
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, provider))
            // Providers with no placed widget get no broadcast.
            if (ids.isEmpty()) continue
            // An explicit intent with the standard update action and these ids is delivered to
            // that provider as an update for just those widgets.
            val intent = Intent(context, provider)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            context.sendBroadcast(intent)
        }
    }

    /** Whether the launcher can pin a widget the app asks for. */
    fun isAvailableAddWidget(context: Context): Boolean {
        // && short-circuits, so the pin-support query is never made below API 26, where it does
        // not exist.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported
    }
}
