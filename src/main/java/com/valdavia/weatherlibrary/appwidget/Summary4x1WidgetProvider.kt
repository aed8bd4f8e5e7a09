/*
 * Draws and maintains the 4x1 weather summary widget. onUpdate creates a WeatherWidgetBuilder with
 * a Summary4x1WidgetReadyListener for each placed instance, and the listener's onReady applies the
 * summary 4x1 RemoteViews to that id. After the base class dispatches, onReceive handles three
 * actions: a forced refresh, a pin action that opens the settings screen, and the standard update
 * broadcast. Unlike the other providers, this one passes false both to the builder and to the
 * forced refresh.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.interfaces.OnNotiWeatherListener
import com.valdavia.weatherlibrary.util.ToastHelper
import com.valdavia.weatherlibrary.util.WeatherPreferences

class Summary4x1WidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Ids of zero or below, such as INVALID_APPWIDGET_ID (0), are skipped, and the try is per
        // id, so if one widget throws, the remaining ids are still handled.
        for (widgetId in appWidgetIds) {
            if(widgetId > 0){
                try {
                    // The views reach the screen only when the listener's onReady runs and applies
                    // the summary 4x1 layout to this id.
                    WeatherWidgetBuilder(context, "", widgetId, false, Summary4x1WidgetReadyListener(appWidgetManager , widgetId ))
                } catch (e: Exception) {

                    LogUtil.printStackTrace(e)
                }
            }
        }
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        appWidgetIds?.forEach {
            // Removes the setting whose key is a fixed prefix followed by the id, such as the
            // prefix plus "15" for id 15. A null context makes the !! throw.
            WeatherPreferences.getInstance(context!!).preferencesEditor.remove("\uc704\uc82f_\uc124\uc815_" + "${it}").apply()
        }
    }

    override fun onReceive(c: Context?, intent: Intent?) {
        // The base class dispatches first and already sends the standard update broadcast to
        // onUpdate with the intent's ids.
        super.onReceive(c, intent)
        if (c != null && intent != null) {
            val appWidgetManager = AppWidgetManager.getInstance(c)
            // These are all currently placed ids for this provider, so refresh and update repaint
            // every summary instance.
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(c.packageName, Summary4x1WidgetProvider::class.java.name))

            intent.action?.let {
                when(it){
                    "weatherscreen.action.ACTION_WIDGET_REFRESH" -> {
                        // The callback redraws all instances and shows the toast whatever
                        // isSuccess is.
                        WeatherUpdateManager.forceUpdateWeatherData(c, false, object : OnNotiWeatherListener{
                            override fun onResponse(isSuccess: Boolean) {
                                onUpdate(c, appWidgetManager, ids)
                                ToastHelper(c).showToast(R.string.fassdk_weather_update)
                            }
                        })
                    }
                    "weatherscreen.action.ACTION_PIN" -> {
                        // A missing id extra gives INVALID_APPWIDGET_ID, and missing extras give
                        // 0.
                        val widgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: 0
                        WeatherWidgetSettingActivity.startActivity(c, Summary4x1WidgetProvider::class.java.name, widgetId)
                    }
                    AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                        onUpdate(c, appWidgetManager, ids)
                    }
                }
            }


        }
    }
}
