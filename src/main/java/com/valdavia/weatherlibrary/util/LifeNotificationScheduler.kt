/*
 * Schedules a one-shot WorkManager job tagged "lifeNotification" whose start is delayed until the
 * next 07:00 or 20:00 local time, plus up to an hour of random spread. enqueueWorkManager reads
 * the tagged work list once through LiveData. It enqueues new work only when no tagged job is
 * still pending. It cancels all tagged work when the time zone check or the stored flag fails.
 * getNextFetchDelay supplies the delay in seconds.
 */
package com.valdavia.weatherlibrary.util

import android.content.Context
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.lantatix.fineadscreensdk.FirstScreenPackages
import com.lantatix.util.LogUtil
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * 생활지수 알림을 위한 WorkManager를 띄우는 클래스입니다.
 */
class LifeNotificationScheduler {

    /**
     * 다음 오전 7시 또는 오후 8시까지 남은 시간(초)에 최대 1시간의 임의 지연을 더해 반환합니다.
     */
    fun getNextFetchDelay(): Long {
        // Random spread in seconds, from 0 to 3599, added in every branch so the start lands
        // somewhere within the hour after the target time.
        val randomTime = Random.nextLong(3600)
        // API 26 and later use java.time, while older versions compute the same three cases with
        // Calendar and turn the millisecond difference into seconds.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val morningTime = ZonedDateTime.of(LocalDate.now(), LocalTime.of(7, 0, 0), ZoneId.systemDefault())
            val eveningTime = ZonedDateTime.of(LocalDate.now(), LocalTime.of(20, 0, 0), ZoneId.systemDefault())
            val currentTime = ZonedDateTime.now()

            val nextMorningTime = when {
                // At or before 07:00 today the target is this morning: at 06:30 the delay is 1800
                // seconds plus the random part.
                currentTime.isBefore(morningTime) || currentTime.isEqual(morningTime) -> morningTime.toEpochSecond() - currentTime.toEpochSecond() + randomTime
                // Up to and including 20:00 the target is this evening: at 12:00 that is 28800
                // seconds plus the random part.
                currentTime.isBefore(eveningTime) || currentTime.isEqual(eveningTime) -> eveningTime.toEpochSecond() - currentTime.toEpochSecond() + randomTime
                else ->{
                    // After 20:00 the target is tomorrow's 07:00: at 21:00 that is 36000 seconds
                    // plus the random part.
                    val nextMorningTime = morningTime.plusDays(1)
                    nextMorningTime.toEpochSecond() - currentTime.toEpochSecond() + randomTime
                }
            }
            return nextMorningTime
        } else {
            val morningTime = Calendar.getInstance()
            morningTime.set(Calendar.HOUR_OF_DAY, 7)
            morningTime.set(Calendar.MINUTE, 0)
            morningTime.set(Calendar.SECOND, 0)

            val eveningTime = Calendar.getInstance()
            eveningTime.set(Calendar.HOUR_OF_DAY, 20)
            eveningTime.set(Calendar.MINUTE, 0)
            eveningTime.set(Calendar.SECOND, 0)

            val currentTime = Calendar.getInstance()

            val nextMorningTime = when {
                // Integer division drops the sub-second remainder, so the delay is rounded down to
                // whole seconds.
                currentTime.time.before(morningTime.time) || currentTime.time == morningTime.time -> (morningTime.timeInMillis - currentTime.timeInMillis)/1000L + randomTime
                currentTime.time.before(eveningTime.time) || currentTime.time == eveningTime.time -> (eveningTime.timeInMillis - currentTime.timeInMillis)/1000L + randomTime
                else ->{
                    // apply moves morningTime itself to tomorrow, and it is not read again
                    // afterwards.
                    val nextMorningTime = morningTime.apply { add(Calendar.DATE, 1) }
                    (nextMorningTime.timeInMillis - currentTime.timeInMillis)/1000L + randomTime
                }
            }
            return nextMorningTime
        }
    }

    /**
     * WorkManager를 이용하여 생활 알림을 동작하는 함수입니다.
     * @param context 생활 알림을 위한 Context
     */
    fun enqueueWorkManager(context: Context) {
        try {
            // Nothing is scheduled or cancelled unless isFirstScreenWeatherApp returns true.
            if(!FirstScreenPackages.getInstance(context).isFirstScreenWeatherApp()) return

            // LiveData of every WorkInfo carrying the tag. The first value it delivers decides
            // what happens below.
            var workManagerLiveData = WorkManager.getInstance(context).getWorkInfosByTagLiveData("lifeNotification")
            // The context must also be a LifecycleOwner, such as an activity. Otherwise the cast
            // throws, and the outer catch only logs it.
            workManagerLiveData.observe(context as LifecycleOwner, ObserverFunctionAdapter {
                try {
                    // Scheduling needs the current location to be in the Asia/Seoul time zone and
                    // the stored preference flag to be true. The flag reads as true when it was
                    // never written.
                    if(WeatherUtil.getInstance().checkCurrentLocationTimeZone(context, "Asia/Seoul") &&
                        WeatherPreferences.getInstance(context).preferences.getBoolean("\uc0dd\ud65c_\uc54c\ub9bc_\ud65c\uc131\ud654", true)
                    ) {
                        // 끝나지 않은 작업이 있으면 새로 등록하지 않음
                        var finished = true
                        // A null or empty list counts as finished, so the first call enqueues
                        // work.
                        if (!it.isNullOrEmpty()) {
                            for (workInfo in it) {
                                if (!workInfo.state.isFinished) {
                                    finished = false
                                    break
                                }
                            }
                        }
                        // Any enqueued, blocked or running tagged job prevents a second one, so at
                        // most one waits at a time.
                        if (finished) {
                            val work = OneTimeWorkRequest.Builder(LifeNotificationWork::class.java)
                                .setInitialDelay(getNextFetchDelay(), TimeUnit.SECONDS)
                                .addTag("lifeNotification")
                                .build()
                            WorkManager.getInstance(context).enqueue(work)
                        }
                    } else {
                        // Failing either condition cancels every tagged job, including one that is
                        // still waiting out its delay.
                        WorkManager.getInstance(context).cancelAllWorkByTag("lifeNotification")
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                } finally {
                    // Observers are removed after the first delivered value, even when the body
                    // threw, so each enqueueWorkManager call acts once.
                    workManagerLiveData.removeObservers(context as LifecycleOwner)
                }
            })
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
