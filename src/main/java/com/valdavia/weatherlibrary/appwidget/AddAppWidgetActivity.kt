/*
 * Lists this package's own widget providers by label in a plain ListView. A tap sends a pin
 * request for that provider, and then the screen closes whether or not the request went out.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.os.Build
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.WeatherBaseActivity

/**
 * The app's home-screen widgets to add (side menu "add widget"): a tap asks the launcher to pin
 * that widget, then the screen closes.
 */
class AddAppWidgetActivity : WeatherBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        applyTheme("WeatherTheme.LightMode", "WeatherTheme.DarkMode")
        super.onCreate(savedInstanceState)

        val manager = AppWidgetManager.getInstance(this)
        val providers: List<AppWidgetProviderInfo> =
            manager.installedProviders.filter { it.provider.packageName == packageName }
        val listView = ListView(this)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            providers.map { it.loadLabel(packageManager) })
        listView.setOnItemClickListener { _, _, position, _ ->
            try {
                // Widget pinning exists only from API 26. On older systems a tap just closes the
                // screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.requestPinAppWidget(providers[position].provider, null, null)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
            // This runs also after an exception or on an older system, so every tap ends the
            // screen.
            finish()
        }
        setContentView(listView)
    }
}
