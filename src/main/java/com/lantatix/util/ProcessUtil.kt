/*
 * Helpers for stopping the app process and bringing its screen service back. killProcess acts only
 * when no tasks are reported and a matching runnable thread exists, then calls
 * setProcessStartWorkManager, which queues ProcessStartWorker three minutes ahead and kills the
 * current process from the enqueue observer. The worker later calls isServiceRunning to decide
 * whether to restart the service.
 */
package com.lantatix.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import androidx.lifecycle.Observer
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.orhanobut.logger.Logger
import java.util.concurrent.TimeUnit

/**
 * Reads at most 10 running tasks; any exception yields 0, which killProcess treats the same as
 * having no tasks.
 */
private fun getTasksCount(context: Context): Int {
    try {
        val mActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val taskList = mActivityManager.getRunningTasks(10)
        Logger.i("getTasksCount : " + taskList.size)
        return taskList.size
    } catch (e: Exception){
        Logger.e(e, "FATAL EXCEPTION")
        return 0
    }
}

/**
 * 서비스의 실행 상태를 판별하는 함수
 * @param context
 * @return boolean - 현재 서비스의 실행 상태값
 */
fun isServiceRunning(context: Context): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    try {
        // Scans every running service for the first one whose class matches the screen service; it
        // counts as running only if that entry also belongs to this package, so the same class in
        // another app's package gives false. A null list or an exception also gives false.
        val procInfo = manager.getRunningServices(Integer.MAX_VALUE)
        if(procInfo != null)
            for (info in procInfo) {
                if ("com.lantatix.fineadscreensdk.service.EnglishScreenService" == info.service.className) {
                    return info.service.packageName == context.packageName
                }
            }
    }catch (e: Exception){
        Logger.e(e, "FATAL EXCEPTION")
    }
    return false
}

fun killProcess(context: Context){
    // This branch is also taken when the task lookup threw, since that returns 0.
    if(getTasksCount(context)==0){
        try {
            val ThreadLists = listOf<String>("ExoPlayer:Playback", "AdWorker")
            // Checks every live thread by substring against each name, so names merely containing
            // one also match; a thread counts only if it is RUNNABLE at snapshot time.
            for (t in Thread.getAllStackTraces().keys) {
                for (threadName in ThreadLists) {
                    if(t.state==Thread.State.RUNNABLE && t.name.contains(threadName)) {

                        WeatherAnalyticsLogger(context).writeLog("프로세스_강제_종료")
                        // 자동 스케줄링을 위한 워크 매니저 등록
                        setProcessStartWorkManager(context)
                    }
                }
            }
        }catch (e: Exception){
            Logger.e(e, "FATAL EXCEPTION")
        }
    }
}

fun setProcessStartWorkManager(context: Context){
    try {
        // 프로세스 다시 실행 하기 위한 코드
        //WorkManager 등록
        val processStartWorkerTask = OneTimeWorkRequest.Builder(ProcessStartWorker::class.java)
            .addTag("ProcessStartWorker")
            .setInitialDelay(3L, TimeUnit.MINUTES)
            .build()

        //ExistingWorkPolicy.REPLACE 이 WorkerTask 가 동작중인 경우 기존의 것을 리플레이스하여 재등록
        WorkManager.getInstance(context).enqueueUniqueWork("ProcessStartWorker", ExistingWorkPolicy.REPLACE, processStartWorkerTask).state.observeForever(Observer {
            // Kills this process on the first state the enqueue operation reports, whatever that
            // state is; REPLACE keeps a single pending ProcessStartWorker even if this is called
            // repeatedly.
            Logger.e("프로세스 다시 실행 하기 WorkerManager 등록")
            Process.killProcess(Process.myPid())
        })
    }catch (e: Exception){
        // If building or enqueueing throws, the observer is never registered and the process is
        // not killed.
        Logger.e(e, "FATAL EXCEPTION")
    }
}
