/*
 * Drives the comprehensive 4x3 weather widget from broadcasts. onReceive first looks up every
 * widget ID of this provider. An update action then rebuilds them all, a refresh action forces a
 * weather data reload and rebuilds once that call answers, and a pin action opens the settings
 * screen for one widget. Rebuilding goes through onUpdate, which starts one WeatherWidgetBuilder
 * per valid ID with a Comprehensive4x3ReadyListener that pushes the views. onDeleted drops each
 * removed widget's settings entry from WeatherPreferences.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.interfaces.OnNotiWeatherListener
import com.valdavia.weatherlibrary.util.ToastHelper
import com.valdavia.weatherlibrary.util.WeatherPreferences

class Comprehensive4x3WidgetProvider : AppWidgetProvider() {

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
    }

    /**
     * Delete AppWidget entry information from preferences when deleting a AppWidget
     *
     * @param context Context
     * @param appWidgetIds Array of AppWidget IDs
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        appWidgetIds?.let{
            for (id in it) {
                // The key is a fixed prefix followed by the widget ID, so widget 42 gives a key
                // ending in _42.
                val pref_key = "\uc704\uc82f_\uc124\uc815_$id"
                // context must be non-null whenever IDs are given, because the !! throws
                // otherwise.
                WeatherPreferences.getInstance(context!!).preferencesEditor.remove(pref_key).apply()
            }
        }
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
    }

    /**
     * Rebuilds the views of every valid appwidget ID and pushes them to the [AppWidgetManager].
     *
     * @param context Context
     * @param appWidgetManager Manages appwidget Instances
     * @param appWidgetIds Array of appwidget IDs
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        for(appWidgetId in appWidgetIds){

            // IDs of zero or below are skipped.
            if(appWidgetId > 0){
                // Each widget gets its own try, so one failing build is logged and the remaining
                // IDs are still rebuilt.
                try {
                    // This provider passes true here, where the 2x2 and default providers pass
                    // false. The listener, not this method, writes the views.
                    WeatherWidgetBuilder(context, "", appWidgetId, true, Comprehensive4x3ReadyListener(appWidgetManager, appWidgetId))
                }catch (e:Exception){
                    LogUtil.printStackTrace(e)
                }
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if(context == null || intent == null) return

        val appWidgetManager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context.packageName, Comprehensive4x3WidgetProvider::class.java.name)
        // All IDs of this provider are fetched up front, so update and refresh rebuild every
        // placed 4x3 widget, not only the IDs carried by the intent.
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

        when (intent.action) {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                onUpdate(context, appWidgetManager, appWidgetIds)
            }
            "weatherscreen.action.ACTION_WIDGET_REFRESH" -> {
                // The reload is called with true, unlike the 2x2 provider, and the rebuild waits
                // until the listener answers.
                WeatherUpdateManager.forceUpdateWeatherData(context,true,object: OnNotiWeatherListener{
                    override fun onResponse(new_data: Boolean) {
                        onUpdate(context, appWidgetManager, appWidgetIds)
                        // The toast appears on every response, whatever new_data says.
                        ToastHelper(context).showToast(R.string.fassdk_weather_update)
                    }

                })
            }
            "weatherscreen.action.ACTION_PIN" ->{
                // Missing extras and a missing ID extra both fall back to 0.
                val appWidgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: 0
                WeatherWidgetSettingActivity.startActivity(context, Comprehensive4x3WidgetProvider::class.java.name, appWidgetId)
            }
        }
    }

    override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
    }
}
