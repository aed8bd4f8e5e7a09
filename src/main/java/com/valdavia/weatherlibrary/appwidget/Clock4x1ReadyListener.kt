/*
 * Hands a WeatherWidgetBuilder's clock 4x1 remote views to the AppWidgetManager for the single
 * widget ID fixed at construction, each time onReady is called.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager
import com.valdavia.weatherlibrary.interfaces.OnWidgetReadyListener

class Clock4x1ReadyListener(private val appWidgetManager: AppWidgetManager, private val appWidgetId:Int): OnWidgetReadyListener{
    override fun onReady(widgetViewManager: WeatherWidgetBuilder) {
        appWidgetManager.updateAppWidget(appWidgetId, widgetViewManager.getRemoteViewsClock4x1())
    }

}
