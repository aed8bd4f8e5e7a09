/*
 * Schedules background work through WorkManager. A unique periodic job runs RestartWorker every
 * six hours to start EnglishScreenService, and a unique one-time job runs NetworkProcessWorker.
 * Both use KEEP, so repeat calls leave pending work in place. When the system stops a
 * RestartWorker run, the periodic job is requested again.
 */
package com.lantatix.fineadscreensdk.service

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lantatix.util.LogUtil
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

class ScreenWorkManager {

    /**
     * doWork runs on a WorkManager background thread and reports success once startService
     * returns.
     */
    class RestartWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result {
            LogUtil.e(TAG, "doWork")
            EnglishScreenService.startService(applicationContext)
            return Result.success()
        }

        /**
         * Re-registering here has no effect while the periodic work is still enqueued, because
         * KEEP retains the existing entry.
         */
        override fun onStopped() {
            super.onStopped()
            LogUtil.e(TAG, "onStopped")
            ScreenWorkManager.registerADServiceRestart(applicationContext)
        }

    }

    companion object {
        private val TAG = "ScreenWorkerManager"


        @JvmStatic
        fun registerADServiceRestart(context: Context) {
            val workRequestBuilder =
                PeriodicWorkRequest.Builder(RestartWorker::class.java, 6, TimeUnit.HOURS)
            val workRequest = workRequestBuilder
                .addTag("SCREEN_RESTARTER")
                .build()

            // WorkManager.getInstance throws IllegalStateException when WorkManager is not
            // initialized; the exception is only logged, so scheduling is skipped.
            try {
                WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(
                        "SCREEN_RESTARTER", ExistingPeriodicWorkPolicy.KEEP, workRequest)
            }catch (e: IllegalStateException) {
                LogUtil.printStackTrace(e)
            }
        }

        @JvmStatic
        fun runNetworkProcess(context: Context) {
            try {
                // Create a OneTimeWorkRequest
                val uploadWorkRequest = OneTimeWorkRequest.Builder(NetworkProcessWorker::class.java)
                    .addTag("SCREEN_NETWORK_PROCESS_WORK")
                    .build()

                // KEEP drops new requests while a run is queued or running; once that run
                // finishes, the next call enqueues a fresh one.
                WorkManager.getInstance(context)
                    .enqueueUniqueWork("SCREEN_NETWORK_PROCESS_WORK", ExistingWorkPolicy.KEEP,
                        uploadWorkRequest)
            }catch (e: IllegalStateException) {
                LogUtil.printStackTrace(e)
            }
        }
    }

}
