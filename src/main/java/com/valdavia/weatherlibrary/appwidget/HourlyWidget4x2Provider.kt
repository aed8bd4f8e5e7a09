/*
 * Draws and maintains the 2-high, 4-wide hourly weather widget. For each placed instance, onUpdate
 * creates a WeatherWidgetBuilder that is given a HourlyWidgetReadyListener, and that listener's
 * onReady pushes the hourly 4x2 RemoteViews to the widget id. onReceive lets the base class
 * dispatch first, then handles three actions itself. A forced refresh redraws every instance and
 * shows a toast, a pin action opens the settings screen for one widget, and the standard update
 * broadcast redraws every instance. onDeleted removes the stored per-widget setting of each
 * removed instance.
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

class HourlyWidget4x2Provider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        // Ids of zero or below, such as INVALID_APPWIDGET_ID (0), are skipped. The try sits inside
        // the loop, so if one widget throws while being built, the error is logged and the
        // remaining ids are still handled.
        for (widgetId in appWidgetIds) {
            if(widgetId > 0){
                try {
                    // Only the builder is created here; the views reach the screen through the
                    // listener's onReady, which applies the hourly 4x2 layout to this id. The 2x2
                    // and weekly providers also pass true, while the summary 4x1 provider passes
                    // false.
                    WeatherWidgetBuilder(context, "", widgetId, true, HourlyWidgetReadyListener(appWidgetManager , widgetId))
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)

        appWidgetIds?.forEach {
            // The preference key is a fixed prefix followed by the widget id, so id 42 removes the
            // prefix plus "42". The context must be non-null here, or the !! throws.
            WeatherPreferences.getInstance(context!!).preferencesEditor.remove("\uc704\uc82f_\uc124\uc815_" + "${it}").apply()
        }
    }

    /**
     * onEnabled, onDisabled, onAppWidgetOptionsChanged and onRestored only defer to the base
     * class, so a resize or restore triggers no redraw from this class.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)


    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
    }

    override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)

    }

    override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
    }

    override fun onReceive(c: Context?, intent: Intent?) {
        // The base class runs first and already routes the standard update broadcast to onUpdate,
        // using the ids carried in the intent. The when block below then acts on the same action
        // again.
        super.onReceive(c, intent)
        if (c != null && intent != null) {
            val appWidgetManager = AppWidgetManager.getInstance(c)
            // These are the ids of every instance of this provider now placed, so refresh and
            // update redraw all of them rather than only the ids named in the intent.
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(c.packageName, HourlyWidget4x2Provider::class.java.name))

            intent.action?.let {
                when(it){
                    "weatherscreen.action.ACTION_WIDGET_REFRESH" -> {
                        // The callback redraws all instances and shows the update toast whatever
                        // isSuccess is.
                        WeatherUpdateManager.forceUpdateWeatherData(c, true, object : OnNotiWeatherListener{
                            override fun onResponse(isSuccess: Boolean) {
                                onUpdate(c, appWidgetManager, ids)
                                ToastHelper(c).showToast(R.string.fassdk_weather_update)
                            }
                        })
                    }
                    "weatherscreen.action.ACTION_PIN" -> {
                        // A missing id extra gives INVALID_APPWIDGET_ID, and missing extras give
                        // 0, so the settings screen can receive 0 instead of a real widget id.
                        val widgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: 0
                        WeatherWidgetSettingActivity.startActivity(c, HourlyWidget4x2Provider::class.java.name, widgetId)
                    }
                    AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                        // This redraws every instance, in addition to any onUpdate call the base
                        // class already made for this broadcast.
                        onUpdate(c, appWidgetManager, ids)
                    }
                }
            }


        }
    }
}
