/*
 * Drives the default weather widget from broadcasts. onReceive looks up every widget ID of this
 * provider. An update action rebuilds them through onUpdate, which starts one WeatherWidgetBuilder
 * per valid ID with a DefaultReadyListener that pushes its views. A pin action opens the settings
 * screen for a single widget. Unlike the clock, 2x2 and 4x3 providers, no refresh action is
 * handled here, and onDeleted clears each removed widget's settings entry from WeatherPreferences.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.util.WeatherPreferences

class DefaultWidgetProvider : AppWidgetProvider() {

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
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
                val pref_key = "\uc704\uc82f_\uc124\uc815_$id"
                // The key is a fixed prefix plus the ID, e.g. ID 3 ends in _3. A null context with
                // IDs present throws at the !!.
                WeatherPreferences.getInstance(context!!).preferencesEditor.remove(pref_key).apply()
            }
        }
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

            // Zero and negative IDs are skipped.
            if(appWidgetId > 0){
                // A failure is caught per widget, so the remaining IDs are still rebuilt.
                try {
                    WeatherWidgetBuilder(context, "", appWidgetId, false, DefaultReadyListener(appWidgetManager, appWidgetId))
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
        val componentName = ComponentName(context.packageName, DefaultWidgetProvider::class.java.name)
        // An update rebuilds every placed default widget from this list rather than only the IDs
        // in the intent.
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

        when (intent.action) {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                onUpdate(context, appWidgetManager, appWidgetIds)
            }
            "weatherscreen.action.ACTION_PIN" ->{
                // Falls back to 0 when the extras or the ID extra are missing.
                val appWidgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: 0
                WeatherWidgetSettingActivity.startActivity(context, DefaultWidgetProvider::class.java.name, appWidgetId)
            }
        }
    }
}
