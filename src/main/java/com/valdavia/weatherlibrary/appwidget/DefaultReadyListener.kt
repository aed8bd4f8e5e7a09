/*
 * Hands the builder's default remote views to the AppWidgetManager for the widget ID fixed at
 * construction, each time onReady is called.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager
import com.valdavia.weatherlibrary.interfaces.OnWidgetReadyListener

class DefaultReadyListener(val appWidgetManager: AppWidgetManager, private val appWidgetId:Int):OnWidgetReadyListener{
    override fun onReady(widgetViewManager: WeatherWidgetBuilder) {
        appWidgetManager.updateAppWidget(appWidgetId, widgetViewManager.getRemoteViewsDefault())
    }
}
