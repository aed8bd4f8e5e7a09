/*
 * Plugs the weather library into NotifyScheduler: notification items come from
 * WeatherSettingDatabase, and each scheduled one-time job runs WeatherNotifyWork.
 */
package com.valdavia.weatherlibrary.util

import android.content.Context
import androidx.work.OneTimeWorkRequest
import com.lantatix.fineadscreensdk.notify.NotifyScheduler
import com.valdavia.weatherlibrary.data.NotifyItem

class WeatherNotifyConfig : NotifyScheduler() {

    /**
     * 현재 알림 아이템 목록
     */
    override fun getNotifyList(context: Context): List<NotifyItem> {
        return WeatherSettingDatabase.getInstance(context).getNotifyItemList()
    }

    override fun getOneTimeWorkRequestBuilder(): OneTimeWorkRequest.Builder {
        return OneTimeWorkRequest.Builder(WeatherNotifyWork::class.java)
    }

}
