/*
 * Pushes the builder's clock 4x1 remote views to the stored widget ID on onReady. The clock
 * provider uses it for every action other than minute ticks.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager
import com.valdavia.weatherlibrary.interfaces.OnWidgetReadyListener

class Clock4x1UpdateListener(val appWidgetManager: AppWidgetManager, val appWidgetId:Int):OnWidgetReadyListener{
    override fun onReady(widgetViewManager: WeatherWidgetBuilder) {
        appWidgetManager.updateAppWidget(appWidgetId, widgetViewManager.getRemoteViewsClock4x1())
    }
}
