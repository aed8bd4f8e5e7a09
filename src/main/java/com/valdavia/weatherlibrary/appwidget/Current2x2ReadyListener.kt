/*
 * Hands the builder's current 2x2 remote views to the AppWidgetManager for the single widget ID
 * fixed at construction, each time onReady is called.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager
import com.valdavia.weatherlibrary.interfaces.OnWidgetReadyListener

class Current2x2ReadyListener(val appWidgetManager: AppWidgetManager, private val appWidgetId:Int):OnWidgetReadyListener{
    override fun onReady(widgetViewManager: WeatherWidgetBuilder) {
        appWidgetManager.updateAppWidget(appWidgetId, widgetViewManager.getRemoteViewsCurrent2x2())
    }
}
