/*
 * Callback that hands over a WeatherWidgetBuilder once a widget is ready.
 */
package com.valdavia.weatherlibrary.interfaces

import com.valdavia.weatherlibrary.appwidget.WeatherWidgetBuilder

interface OnWidgetReadyListener {
    fun onReady(widget: WeatherWidgetBuilder)
}
