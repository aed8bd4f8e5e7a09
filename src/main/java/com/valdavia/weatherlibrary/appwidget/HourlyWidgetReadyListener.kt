/*
 * Links a WeatherWidgetBuilder to one hourly 4x2 widget. When onReady is called, it applies the
 * builder's hourly 4x2 RemoteViews to the stored widget id through the stored AppWidgetManager.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager

import com.valdavia.weatherlibrary.interfaces.OnWidgetReadyListener

class HourlyWidgetReadyListener(private val appWidgetManager: AppWidgetManager, private val widgetId: Int) : OnWidgetReadyListener {
    override fun onReady(widgetViewManager: WeatherWidgetBuilder) {
        appWidgetManager.updateAppWidget(widgetId, widgetViewManager.getRemoteViewsHourly4x2())
    }
}
