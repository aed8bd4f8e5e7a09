/*
 * Links a WeatherWidgetBuilder to one 2x2 option widget. On onReady, it takes the builder's option
 * 2x2 RemoteViews and applies them to the stored widget id through the stored AppWidgetManager.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager

import com.valdavia.weatherlibrary.interfaces.OnWidgetReadyListener

class Option2x2WidgetReadyListener(private val appWidgetManager: AppWidgetManager, private val widgetId: Int) : OnWidgetReadyListener {
    override fun onReady(widgetViewManager: WeatherWidgetBuilder) {
        appWidgetManager.updateAppWidget(widgetId, widgetViewManager.getRemoteViewsOption2x2())
    }
}
