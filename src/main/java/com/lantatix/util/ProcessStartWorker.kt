/*
 * WorkManager job that restarts EnglishScreenService when isServiceRunning reports it is not
 * running, writing an analytics log entry first; it does nothing when the service is found
 * running.
 */
package com.lantatix.util

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.lantatix.fineadscreensdk.service.EnglishScreenService
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.orhanobut.logger.Logger

class ProcessStartWorker(appContext: Context, workerParams: WorkerParameters): CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork(): Result {
        if(!isServiceRunning(applicationContext)){
            try {
                Logger.e("프로세스 다시 실행 하기 WorkerManager 실행")
                WeatherAnalyticsLogger(applicationContext).writeLog("프로세스_종료_후_워크_매니저_실행")
                EnglishScreenService.startService(applicationContext)
            }catch (e: Exception){
                Logger.e(e, "FATAL EXCEPTION")
            }
        }

        // Success is returned in every path, including after an exception, so WorkManager never
        // schedules a retry of this one-time job.
        return Result.success()
    }
}
