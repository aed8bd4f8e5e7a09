/*
 * enqueueWorkManager feeds getNextFetchDelay into a one-day periodic request, so the first run
 * lands near the next 07:00 local time. Later runs repeat at the one-day period and are not
 * re-aligned to the clock.
 */
package com.valdavia.weatherlibrary.pollen

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.lantatix.util.LogUtil
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Schedules the daily pollen notification (PollenNotifyWork) at 07:00, tagged
 * "pollenNotification" so the settings switch can cancel it. An existing schedule is kept.
 */
class PollenNotifyScheduler {

    /** Milliseconds from now to the next 07:00. */
    fun getNextFetchDelay(now: Calendar = Calendar.getInstance()): Long {
        // Works on a clone, so the caller's Calendar is not changed.
        val next = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 7)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // From exactly 07:00 onward the target moves to tomorrow, e.g. at 06:30 the delay is
        // 1,800,000 ms, and at 07:10 it is 23 h 50 min.
        if (!next.after(now)) next.add(Calendar.DATE, 1)
        return next.timeInMillis - now.timeInMillis
    }

    fun enqueueWorkManager(context: Context) {
        try {
            val work = PeriodicWorkRequest.Builder(PollenNotifyWork::class.java, 1, TimeUnit.DAYS)
                .setInitialDelay(getNextFetchDelay(), TimeUnit.MILLISECONDS)
                .addTag(TAG)
                .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.KEEP, work)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    companion object {
        const val TAG = "pollenNotification"
    }
}
