package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.interfaces.OnNotiWeatherListener
import com.valdavia.weatherlibrary.util.ToastHelper
import com.valdavia.weatherlibrary.util.WeatherPreferences

/**
 * Clock 4x1 widget. It redraws on update broadcasts and, once any other action has been handled,
 * registers one instance for minute ticks on the application context.
 */
class Clock4x1WidgetProvider : AppWidgetProvider(){

    companion object {
        private var tickReceiver: Clock4x1WidgetProvider? = null
    }

    var isUpdate = false
    /**
     * Action of the broadcast being handled. onReceive sets it before calling onUpdate so onUpdate
     * can tell ticks from other triggers. It is null on a fresh instance.
     */
    var lastAction:String? = null

    /**
     * Delete AppWidget entry information from preferences when deleting a AppWidget,
     * then stop listening for time ticks.
     *
     * @param context Context
     * @param appWidgetIds Array of AppWidget IDs
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        appWidgetIds?.let{
            for (id in it) {
                // Per-widget settings key. Only the entry for each deleted ID is removed.
                val pref_key = "\uc704\uc82f_\uc124\uc815_$id"
                WeatherPreferences.getInstance(context!!).preferencesEditor.remove(pref_key).apply()
            }
        }
        if (context != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver was never
                // registered, so the failure is only logged.
                // The shared tick receiver is released only with the last clock widget.
                val left = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, Clock4x1WidgetProvider::class.java))
                if (left.all { appWidgetIds?.contains(it) == true }) {
                    val receiver = tickReceiver
                    tickReceiver = null
                    receiver?.let { context.applicationContext?.unregisterReceiver(it) }
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * Rebuilds the clock widgets once an action has been received.
     * For any action other than [Intent.ACTION_TIME_TICK], this provider registers itself for time ticks;
     * on a tick, a widget is rebuilt only if more than 5 seconds have passed since its stored refresh time.
     *
     * @param context Context
     * @param appWidgetManager Manages appwidget Instances
     * @param appWidgetIds Array of appwidget IDs
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // super.onReceive dispatches update broadcasts here before lastAction is assigned. On a
        // fresh instance that call returns at this point, and the explicit call from onReceive
        // does the work.
        if(lastAction.isNullOrEmpty())return
        // ACTION_TIME_TICK reaches only runtime-registered receivers, so a non-tick trigger
        // registers this receiver when none is registered yet.
        if(lastAction != Intent.ACTION_TIME_TICK && tickReceiver == null){

            try{
                val filter = IntentFilter(Intent.ACTION_TIME_TICK)
                context.applicationContext?.let {
                    CommonUtil.registerReceiver(it, this, filter)
                    tickReceiver = this
                }
            }catch (e:Exception){
                LogUtil.printStackTrace(e)
            }
        }

        for(appWidgetId in appWidgetIds){

            // 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so non-positive IDs are skipped.
            if(appWidgetId > 0){

                try {
                    if(lastAction == Intent.ACTION_TIME_TICK){
                        val key = "\uc704\uc82f_\uc2dc\uac04_\uac31\uc2e0_$appWidgetId"
                        val lastTime = WeatherPreferences.getInstance(context).preferences.getLong(key, 0L)
                        // Per-widget throttle. With a stored time of 10000 and now at 14000, the
                        // gap of 4000 is skipped, and at 15001 the widget is rebuilt. A missing
                        // key reads as 0, so the first tick always rebuilds.
                        if (System.currentTimeMillis() - lastTime > 5000L){
                            WeatherWidgetBuilder(context, "", appWidgetId, false, lastAction, Clock4x1ReadyListener(appWidgetManager, appWidgetId))
                        }
                    }else{
                        WeatherWidgetBuilder(context, "", appWidgetId, false, lastAction, Clock4x1UpdateListener(appWidgetManager, appWidgetId))
                    }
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
        val componentName = ComponentName(context.packageName, Clock4x1WidgetProvider::class.java.name)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

        // This must be assigned before the when below, because onUpdate branches on it.
        lastAction = intent.action
        when (intent.action) {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                onUpdate(context, appWidgetManager, appWidgetIds)
            }
            Intent.ACTION_TIME_TICK ->{
                onUpdate(context, appWidgetManager, appWidgetIds)
            }
            "weatherscreen.action.ACTION_PIN" ->{
                // A pin intent without the extra opens the settings screen with ID 0.
                val appWidgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: 0
                WeatherWidgetSettingActivity.startActivity(context, Clock4x1WidgetProvider::class.java.name, appWidgetId)
            }
            "weatherscreen.action.ACTION_WIDGET_REFRESH" -> {
                isUpdate = false
                // Once fresh data arrives, every widget of this provider is rebuilt and a toast is
                // shown.
                WeatherUpdateManager.forceUpdateWeatherData(context,false,object: OnNotiWeatherListener{
                    override fun onResponse(new_data: Boolean) {
                        onUpdate(context, appWidgetManager, appWidgetIds)
                        ToastHelper(context).showToast(R.string.fassdk_weather_update)
                    }

                })
            }
        }
    }
}
