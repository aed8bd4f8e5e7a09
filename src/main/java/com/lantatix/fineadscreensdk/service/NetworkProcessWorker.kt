/*
 * A WorkManager worker that calls the config manager's network processing on the worker thread. It
 * reports success once that call returns, and it logs when it is stopped.
 */
package com.lantatix.fineadscreensdk.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.util.LogUtil

class NetworkProcessWorker (val context: Context, params: WorkerParameters) : Worker(context, params) {

    val TAG = "NetworkProcessWorker"


    override fun doWork(): Result {
        LogUtil.e(TAG, "doWork")
        val configManager = ConfigManager.getInstance(context)

        configManager.doPorcessNetworkWork()

        return Result.success()
    }

    override fun onStopped() {
        super.onStopped()
        LogUtil.e(TAG, "onStopped")
    }
}
