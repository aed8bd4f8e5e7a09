/*
 * Handles app-widget broadcasts for the weather widget and redraws every placed instance of this
 * provider. onReceive runs the base class first, then gets all widget ids for this provider and
 * handles three actions. A plain update redraws the widgets. A refresh forces new weather data
 * before redrawing and shows a toast. A pin action opens the widget settings screen for one id.
 * Drawing goes through onUpdate, which builds each widget with WeatherWidgetBuilder and hands a
 * WidgetReadyUpdater to receive the result. Deleting widgets clears their per-widget preference
 * entries.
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

class WeatherAppWidgetProvider : AppWidgetProvider() {

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    /**
     * Works on each removed widget id, and a null id array removes nothing. When ids are given,
     * context must be non-null because it is forced with !!.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        appWidgetIds?.forEach { id ->
            // Per-widget settings key
            val key = "\uc704\uc82f_\uc124\uc815_$id"
            WeatherPreferences.getInstance(context!!).preferencesEditor.remove(key)
                .apply()
        }
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if (context == null || intent == null) return
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val thisAppWidget = ComponentName(
            context.packageName,
            WeatherAppWidgetProvider::class.java.name
        )
        // The ids come from the manager for this provider's component, not from the intent. So
        // every placed instance is redrawn, whichever action arrived.
        val appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget)
        when (intent.action) {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                onUpdate(context, appWidgetManager, appWidgetIds)
            }
            "weatherscreen.action.ACTION_WIDGET_REFRESH" -> {
                // The listener ignores result: the widgets are redrawn and the toast is shown
                // whether the forced update succeeded or not.
                WeatherUpdateManager.forceUpdateWeatherData(context, true, object : OnNotiWeatherListener{
                    override fun onResponse(result: Boolean) {
                        onUpdate(context, appWidgetManager, appWidgetIds)
                        ToastHelper(context).showToast(R.string.fassdk_weather_update)
                    }

                })
            }


            "weatherscreen.action.ACTION_PIN" -> {
                // Falls back to 0 when the intent has no extras or no id extra. That 0 is passed
                // on to the settings screen unchanged.
                var appWidgetId = 0
                intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)?.let { id ->
                    appWidgetId = id
                }

                WeatherWidgetSettingActivity
                    .startActivity(
                        context,
                        WeatherAppWidgetProvider::class.java.name,
                        appWidgetId
                    )
            }
        }
    }

    override fun onRestored(
        context: Context?,
        oldWidgetIds: IntArray?,
        newWidgetIds: IntArray?
    ) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
    }

    /**
     * 위젯이 하나 생성되거나 업데이트가 필요할 때마다 호출이 됩니다
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Ids of 0 or below are skipped. The try sits inside the loop, so an exception while
        // building one widget is logged and the remaining ids are still processed.
        appWidgetIds.forEach { appWidgetId ->
            if (appWidgetId > 0) {
                try {
                    WeatherWidgetBuilder(
                        context,
                        "",
                        appWidgetId,
                        true,
                        WidgetReadyUpdater(appWidgetManager, appWidgetId)
                    )
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }
    }
}
