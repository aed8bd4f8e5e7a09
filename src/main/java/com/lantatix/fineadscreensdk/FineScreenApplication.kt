package com.lantatix.fineadscreensdk

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build

import com.lantatix.finead.FineAD
import com.lantatix.fineadscreensdk.service.ScreenWorkManager
import com.lantatix.fineadscreensdk.util.ResourceLoader
import com.lantatix.finechubsdk.util.CategoryUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.util.TNotificationManager
import com.orhanobut.logger.Logger
import com.orhanobut.logger.AndroidLogAdapter
import com.valdavia.weatherlibrary.util.WeatherApiClient
import english.screen.server.juso.JusoSearchClient

/**
 * Application class for initialize ad SDK
 */
open class FineScreenApplication : Application() {

	override fun attachBaseContext(base: Context) {
		// super receives the wrapped context, not base itself.
		super.attachBaseContext(CategoryUtil.fontScaleWrap(base))
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		var config: Configuration? = null

		// Cap the font scale: 1.1 before Android P, 1.3 from Android P on
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			// newConfig is copied before capping so the incoming object stays untouched. E.g. 1.5
			// becomes 1.1 below P and 1.3 from P on, while 1.2 is kept only from P on.
			if (newConfig.fontScale > 1.1f) { // If it is more than 1.1, display 1.1
				config = Configuration(newConfig)
				config.fontScale = 1.1f
			}
		} else {
			if (newConfig.fontScale > 1.3f) {
				config = Configuration(newConfig)
				config.fontScale = 1.3f
			}
		}

		if (config != null) {

			// Apply Override Configuration
			resources.updateConfiguration(config, resources.displayMetrics)
		}
		// Runs on every configuration change, capped or not; a failure is logged and does not
		// break the callback.
		try {
			TNotificationManager.updateNotification(this)
		} catch (e: Exception) {
			LogUtil.printStackTrace(e)
		}
	}

	override fun onCreate() {
		super.onCreate()
		// the weather server's address comes from the weather_server_url setting
		WeatherApiClient.init(this)
		// the road-address search's address comes from the fassdk_juso_search_url setting
		JusoSearchClient.init(this)

		ScreenWorkManager.registerADServiceRestart(this)
		// Each setup step has its own try, so one failure does not skip the rest;
		// registerADServiceRestart runs first, outside any try.
		try {
			FineAD.setAppName(ResourceLoader.createInstance(this).getString("app_name"))
		} catch (e: Exception) {
			LogUtil.printStackTrace(e)
		}
		try {
			FineAD.initializeApplication(this, null)
		} catch (e: Exception) {
			LogUtil.printStackTrace(e)
		}
		try {
			Logger.addLogAdapter(NoLogAdapter())
		} catch (e: Exception) {
			LogUtil.printStackTrace(e)
		}
	}

	/**
	 * Adapter class for Logger SDK
	 */
	internal class NoLogAdapter : AndroidLogAdapter() {
		/**
		 * Returns false for every priority and tag, so this adapter never prints anything logged
		 * through Logger.
		 */
		override fun isLoggable(priority: Int, tag: String?): Boolean {
			return false
		}
	}
}
