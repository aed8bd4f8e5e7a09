package com.lantatix.fineadscreensdk.notify

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.data.NotifyItem
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlin.random.nextInt

/**
 * Subclasses supply the items and the worker builder; each item with isOn set becomes a one-time
 * delayed job tagged with its notifyTag.
 */
abstract class NotifyScheduler {
    // 아래 함수로 처리해야하는 목록을 정의해야합니다.
    abstract fun getNotifyList(context: Context) : List<NotifyItem>
    // 아래 함수로 실행해야할 작업을 정의해야합니다.
    abstract fun getOneTimeWorkRequestBuilder() : OneTimeWorkRequest.Builder

    /**
     * 유저가 설정한 시간(HH:MM)에 맞춰 얼마 뒤에 작업을 실행할지 밀리초(ms) 단위로 반환
     * @param targetHour 유저가 설정한 시 (Hour)
     * @param targetMinute 유저가 설정한 분 (Minute)
     * @return 작업이 실행되어야 할 딜레이 (Long, milliseconds)
     */
    fun calculateDelayMillis(targetHour: Int, targetMinute: Int): Long {
        val currentTime = Calendar.getInstance()
        val targetTime = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, targetHour)
            set(Calendar.MINUTE, targetMinute)
            set(Calendar.SECOND, 0)

            // 만약 설정 시간이 이미 지났다면, 다음 날짜로 설정
            if (before(currentTime)) {
                add(Calendar.HOUR_OF_DAY, 24) // 내일로 이동
            }
        }

        // Example: now 08:00:00, target 07:30 moves to tomorrow, giving 84,600,000 ms plus 1,000
        // to 30,000 ms, so the job never runs before the set minute.
        return targetTime.timeInMillis - currentTime.timeInMillis + Random.nextInt(1_000..30_000)
    }

    /**
     * 알림 켜 있는 위치들 모두 조사해서 쭉쭉 실행 예약 걸기
     * 알림이 꺼져 있는 위치는 예약된 작업을 취소
     */
    fun checkNotifyList(context: Context) {
        val notifyList = getNotifyList(context)
        for (item in notifyList) {
            if (item.isOn) {
                val workInfosLiveData: LiveData<List<WorkInfo>> = WorkManager
                    .getInstance(context)
                    .getWorkInfosByTagLiveData(item.notifyTag)

                // all() is also true on an empty list, so an item with no earlier work gets
                // scheduled too.
                val observer = object : Observer<List<WorkInfo>> {
                    override fun onChanged(value: List<WorkInfo>) {
                        // Only the first answer counts, so a later call adds no second observer
                        // and a later cancel (the item switched off) queues nothing.
                        workInfosLiveData.removeObserver(this)
                        if (value.all { it.state.isFinished }) {
                            enqueueWorkManager(
                                context,
                                NotifyItem(item.id, item.placeKey, item.hour, item.minute, true)
                            )
                        }
                    }
                }

                // Each finished run queues the next day's run itself (WeatherNotifyWork).
                workInfosLiveData.observeForever(observer)
            } else {
                // Turning an item off cancels every job carrying its tag.
                WorkManager.getInstance(context).cancelAllWorkByTag(item.notifyTag)
            }
        }
    }

    /**
     * 예약 걸기
     * @param context Context
     * @param notifyItem 알림 작업을 실행할 위치 아이템
     */
    fun enqueueWorkManager(context: Context, notifyItem: NotifyItem) {
        enqueueWorkManager(context, arrayListOf<NotifyItem>().apply { add(notifyItem) })
    }

    /**
     * 예약
     * @param context Context
     * @param notifyItems 알림 작업을 실행할 위치가 담긴 리스트
     */
    fun enqueueWorkManager(context: Context, notifyItems: ArrayList<NotifyItem>) {
        for (item in notifyItems) {
            // A failure on one item is only logged; the remaining items are still enqueued.
            try {
                val data = Data.Builder()
                    .putString("placeKey", item.placeKey)
                    .putInt("hour", item.hour)
                    .putInt("minute", item.minute)
                    .build()

                val workRequest = getOneTimeWorkRequestBuilder()
                    .setInitialDelay(calculateDelayMillis(item.hour, item.minute), TimeUnit.MILLISECONDS)
                    .setInputData(data)
                    .addTag(item.notifyTag)
                    .build()

                WorkManager.getInstance(context).enqueue(workRequest)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

}
