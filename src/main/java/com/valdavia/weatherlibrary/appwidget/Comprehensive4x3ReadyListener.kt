/*
 * Hands the builder's comprehensive 4x3 remote views to the AppWidgetManager for the single widget
 * ID fixed at construction, each time onReady is called.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager
import com.valdavia.weatherlibrary.interfaces.OnWidgetReadyListener

class Comprehensive4x3ReadyListener(val appWidgetManager: AppWidgetManager, private val appWidgetId:Int):OnWidgetReadyListener{
    override fun onReady(widgetViewManager: WeatherWidgetBuilder) {
        appWidgetManager.updateAppWidget(appWidgetId, widgetViewManager.getRemoteViewsComprehensive4x3())
    }
}
