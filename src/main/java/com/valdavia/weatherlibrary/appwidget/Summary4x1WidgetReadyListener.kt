/*
 * Links a WeatherWidgetBuilder to one 4x1 summary widget. When onReady is called, it applies the
 * builder's summary 4x1 RemoteViews to the stored widget id through the stored AppWidgetManager.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager

import com.valdavia.weatherlibrary.interfaces.OnWidgetReadyListener

class Summary4x1WidgetReadyListener(private val appWidgetManager: AppWidgetManager, private val widgetId: Int) : OnWidgetReadyListener {
    override fun onReady(widgetViewManager: WeatherWidgetBuilder) {
        appWidgetManager.updateAppWidget(widgetId, widgetViewManager.getRemoteViewsSummary4x1())
    }
}
