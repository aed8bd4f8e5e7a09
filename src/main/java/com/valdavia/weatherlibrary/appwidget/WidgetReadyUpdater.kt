/*
 * Links a widget-ready callback to one app widget. When onReady fires with a builder, it pushes
 * that builder's weekly 4x2 RemoteViews to the stored widget id.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager

import com.valdavia.weatherlibrary.interfaces.OnWidgetReadyListener

class WidgetReadyUpdater(private val appWidgetManager: AppWidgetManager, private val appWidgetId: Int) :
    OnWidgetReadyListener {
    override fun onReady(widgetViewManager: WeatherWidgetBuilder) {
        appWidgetManager.updateAppWidget(
            appWidgetId,
            widgetViewManager.getRemoteViewsWeekly4x2()
        )
    }

}
