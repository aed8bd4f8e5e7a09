/*
 * Listens for screen-on and screen-off broadcasts and reacts to them in the lock screen and the
 * notification. Each broadcast starts a coroutine on the main thread. It checks the screen
 * preference and loads the user database on the IO dispatcher, and it stops if either check fails.
 * On screen-off it opens the screen activity when the lock screen is enabled and no call is
 * active; otherwise it refreshes the notification for weather categories. On screen-on it notifies
 * ConfigManager and, with the lock screen disabled, refreshes notification content and weather
 * data.
 */
package com.lantatix.fineadscreensdk.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lantatix.fineadscreensdk.FirstScreenPackages
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.fineadscreensdk.config.LibraryConfig
import com.lantatix.fineadscreensdk.screen.ScreenManager
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader
import com.lantatix.fineadscreensdk.util.AndroidUtils
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.util.CommonUtil
import com.ralvarel.english.db.UserDatabase
import com.ralvarel.english.util.ScreenPreference
import com.ralvarel.english.util.TNotificationManager
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.WeatherNotiManager
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ScreenOnOffReceiver
 */
class ScreenOnOffReceiver : BroadcastReceiver() {

    companion object {
        internal const val TAG = "EScreenOnOffReceiver"


        /**
         * 스크린 On/Off Receiver 등록
         */
        @JvmStatic
        fun registerReceiver(context: Context): ScreenOnOffReceiver {
            // Only the two screen actions are filtered. Android delivers ACTION_SCREEN_ON and
            // ACTION_SCREEN_OFF only to receivers registered at runtime, so registration has to
            // happen here in code and not in the manifest.
            val intentFilter = IntentFilter(Intent.ACTION_SCREEN_ON)
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
            val receiver = ScreenOnOffReceiver()
            CommonUtil.registerReceiver(context, receiver, intentFilter)
            // The caller must keep this instance and later pass it to unRegisterReceiver, because
            // unregistering only matches the exact object that was registered.
            return receiver
        }

        /**
         * 스크린 On/Off Receiver 등록해제
         */
        @JvmStatic
        fun unRegisterReceiver(context: Context, receiver: ScreenOnOffReceiver) {
            // Android's unregisterReceiver throws IllegalArgumentException if this receiver is not
            // currently registered, for example when it is unregistered twice.
            context.unregisterReceiver(receiver)
        }
    }


    /**
     * Broadcast Receiver method
     */
    override fun onReceive(context: Context, intent: Intent?) {
        handleIntent(context, intent)
    }

    /**
     * Loads the user database off the main thread and dispatches the screen action
     */
    private fun handleIntent(context: Context, intent: Intent?) {
        // A new scope is created for each broadcast and never stored, so nothing here cancels it,
        // and launch returns at once, letting onReceive finish before the work does.
        CoroutineScope(Dispatchers.Main).launch {

            val action = intent?.action
            LogUtil.e(TAG, "action : " + action)

            // Both checks run before the early return, so each failure is logged; the database is
            // still loaded even when the screen preference is off.
            var work = true
            if (!ScreenPreference.getInstance(context).isScreen()) {
                LogUtil.e(TAG, "screen is off ::: return")
                work = false
            }

            // getDatabase runs on the IO dispatcher to keep disk access off the main thread, and
            // the result comes back on Main, where the handlers run.
            val userDB = withContext(Dispatchers.IO) {
                UserDatabase.getDatabase(context)
            }

            if (userDB == null) {
                LogUtil.e(TAG, "userDB is not exist ::: return")
                work = false
            }

            if (!work) {
                return@launch
            }

            // Any other action, including a null action from a null intent, does nothing.
            if (Intent.ACTION_SCREEN_OFF == action) {

                // The !! cannot throw here, because a null userDB already set work to false and
                // returned.
                handleScreenOff(context, userDB!!)

            } else if (Intent.ACTION_SCREEN_ON == action) {

                handleScreenOn(context, userDB!!)
            }
        }

    }

    /**
     * 스크린 off 시 동작 처리
     */
    private fun handleScreenOff(context: Context, userDB: UserDatabase) {
        val lockScreenEnabled = userDB.isLockScreenEnabled()
        // The screen activity and its analytics log happen only when the lock screen is enabled
        // and no call is in progress.
        if (!AndroidUtils.isInCall(context) && lockScreenEnabled) {
            LibraryConfig.startScreenActivity(context)
            FirebaseAnalyticsHelper.getInstance(context).writeLog("SHOW_SCREEN_ACTIVITY")
        }

        val category = ScreenManager(context).getCurrentContentsCategory()
        // Example: with the lock screen disabled and the category "Weather", the case-insensitive
        // equals matches and the notification is updated. With the lock screen enabled, no update
        // happens whatever the category.
        if (!lockScreenEnabled) {
            if ((("weather").equals(
                    category,
                    true
                ) || ("weather2").equals(category, true))
            ) {
                TNotificationManager.updateNotification(context)
            }
        }
    }

    /**
     * 스크린 On 처리
     */
    private fun handleScreenOn(context: Context, userDB: UserDatabase) {
        // This runs on every screen-on that passes the checks, whether or not the lock screen is
        // enabled.
        ConfigManager.getInstance(context).onScreenOn()
        val lockScreenEnabled = userDB.isLockScreenEnabled()
        if (!lockScreenEnabled) {
            val isNotificationEnabled = userDB.isNotificationEnabled()
            if (isNotificationEnabled) {
                val screenType = TNotificationManager.getContentsCategory(context)
                val screenLoader: ScreenContentsLoader? =
                    ScreenManager(context).getScreenContentsLoader(screenType)
                // The branches are checked in order and only the first match runs. A branch
                // matches on screenType, ignoring case, or on its FirstScreenPackages flag. If
                // screenLoader is null, only the notification update happens.
                if (("commonsense").equals(screenType, true) ||
                    FirstScreenPackages.getInstance(context)
                        .isFirstScreenCommonsenseApp()
                ) {
                    screenLoader?.onScreenOn()
                    TNotificationManager.updateNotification(context)
                } else if (("idiom").equals(screenType, true) ||
                    FirstScreenPackages.getInstance(context)
                        .isFirstScreenIdiomApp()
                ) {
                    screenLoader?.onScreenOn()
                    TNotificationManager.updateNotification(context)
                } else if (("chunjamun").equals(screenType, true) ||
                    FirstScreenPackages.getInstance(context)
                        .isFirstScreenChunjamunApp()
                ) {
                    screenLoader?.onScreenOn()
                    TNotificationManager.updateNotification(context)
                }
            }

            // This runs whether or not notifications are enabled; isNotificationEnabled is only
            // passed along to the weather manager.
            if (FirstScreenPackages.getInstance(context)
                    .isFirstScreenWeatherApp()
            ) {
                WeatherNotiManager.getInstance()
                    .updateWeatherDataScreenDisabled(context, isNotificationEnabled)
            }
        }
    }

}
