/*
 * Gives the shared notification-settings screen its list page, and gives callers a static way to
 * open it from any Context. The NotifySettingFragment is built once, on the first read of
 * settingFragment.
 */
package com.valdavia.weatherlibrary.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lantatix.fineadscreensdk.activity.BaseNotifySettingActivity
import com.lantatix.fineadscreensdk.activity.fragment.BaseNotifyListFragment
import com.valdavia.weatherlibrary.fragment.NotifySettingFragment

/**
 * Weather notification settings: the time list of NotifySettingFragment and its editors.
 */
internal class WeatherNotifySettingActivity : BaseNotifySettingActivity() {

    override val settingFragment: BaseNotifyListFragment by lazy { NotifySettingFragment() }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, WeatherNotifySettingActivity::class.java)
            // A context that is not an activity has no task for the new screen to join, so
            // FLAG_ACTIVITY_NEW_TASK is needed to start it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // SINGLE_TOP reuses the screen when it is already on top instead of stacking a second
            // copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }
}
