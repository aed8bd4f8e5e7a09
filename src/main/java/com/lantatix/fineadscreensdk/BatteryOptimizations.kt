/*
 * Decides whether to show the battery-optimization exemption dialog and records the outcome in
 * UserDatabase. showInfoDialog runs isNeedBatteryOptimizations and shows BatteryOptimizationDialog
 * only when all five checks pass: not already exempt, not user-checked, outside the deny or
 * first-day period, under the show limit, and the server setting on. Closing the dialog increments
 * the stored count, and the first close also saves a deny date; accepting opens the system request
 * screen. ResetWorker, enqueued by requestBatteryOptimizationReset, clears the checked flag and
 * count when the app is still not exempt, so the dialog can return.
 */
package com.lantatix.fineadscreensdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.view.View

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.UserDatabase

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

/**
 * 배터리 최적화 예외(백그라운드 사용) 요청 팝업 노출을 관리한다.
 * - 이미 배터리 최적화 예외 상태이면 노출하지 않는다.
 * - 노출 횟수 제한 (2회)
 * - 최초 설치 또는 업데이트 후 1일간 미노출
 */

class BatteryOptimizations (val mContext: Context){
    companion object {
        private const val LOG_TAG = "BatteryOptimizations"
        /**
         * Exposes the private LOG_TAG to ResetWorker and to the detach listener in showInfoDialog.
         */
        val TAG: String
            get() {
                return LOG_TAG
            }

        /**
         * 노출 횟수를 저장하는 key 값
         */
        const val KEY_BATTERY_OPTIMIZATION_SHOW_CNT = "BatteryOptimizations_cnt"

        /**
         *  최대 노출 카운트 설정해둔 값 (2회)
         */
        const val MAX_SHOW_CNT = 2

        /**
         * 백그라운드 실행 사용 체크상태 초기화 Worker 요청
         */
        @JvmStatic
        fun requestBatteryOptimizationReset(mContext: Context) {
            // Runs no sooner than ten minutes after enqueue. No unique work name is used, so each
            // call enqueues a separate request.
            val workRequest = OneTimeWorkRequest.Builder(ResetWorker::class.java)
                .addTag("ResetWorker")
                .setInitialDelay(10, TimeUnit.MINUTES)
                .build()
            WorkManager
                .getInstance(mContext)
                .enqueue(workRequest)
            LogUtil.e(TAG, "ResetWorker start")
        }

        /**
         * 시스템 설정 앱으로 이동하는 부가사용 팝업 설정 창을 띄운다.
         */
        @JvmStatic
        fun requestBatteryOptimizationSettings(mContext: Context) {
            // Any exception from startActivity, such as no handler for the action, is logged and
            // swallowed, so the caller cannot tell that the screen did not open.
            try {
                Intent().also { intent ->
                    intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                    intent.data = Uri.parse("package:${mContext.packageName}")
                    mContext.startActivity(intent)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    class ResetWorker(context: Context, params: WorkerParameters) :
        Worker(context, params) {

        /**
         * Always returns success. When the app is already exempt nothing is reset, so the stored
         * checked flag and count stay as they were.
         */
        override fun doWork(): Result {
            LogUtil.e(TAG , "doWork")
            val batteryOptimizations = BatteryOptimizations(applicationContext)
            if (!batteryOptimizations.isIgnoringBatteryOptimizations()) {
                // 부가사용 설정 값이 On > 팝업을 노출해야 하는 상태
                LogUtil.e(TAG , "isIgnoringBatteryOptimizations is off > will show dialog")
                // Passing false also zeroes the show count and the deny-date key.
                batteryOptimizations.setCheckedUser(false)
            }
            return Result.success()
        }
    }

    var userDB: UserDatabase = UserDatabase.getDatabase(mContext)

    /**
     * Read-modify-write: a stored 0 becomes 1 on the first close, and the new value is both saved
     * and returned.
     */
    private fun incrementShowCount(): Int {
        val showCnt = userDB.getIntValue(KEY_BATTERY_OPTIMIZATION_SHOW_CNT, 0) + 1
        LogUtil.e(LOG_TAG, "addShowCount ::: $showCnt")
        userDB.setIntValue(KEY_BATTERY_OPTIMIZATION_SHOW_CNT, showCnt)
        return showCnt
    }

    private fun isAvailableServerSetting(): Boolean {
        return ConfigManager.getInstance(mContext).isExceptBatteryOptimization
    }

    /**
     * Adds one day to the passed calendar in place, then compares. Example: a target of 10:00 on
     * day 1 yields true until 10:00 on day 2; DAY_OF_MONTH addition rolls over month ends.
     */
    private fun isWithinNextDay(target: Calendar): Boolean {
        target.apply {
            add(Calendar.DAY_OF_MONTH, 1)
        }
        return Calendar.getInstance().before(target)
    }

    /**
     * 사용자가 직접 체크한 경우
     */
    private fun isCheckedUser(): Boolean {
        return userDB.isCheckBatteryIgnoreDialog
    }

    /**
     * 거부 기간 중이거나 업데이트(또는 설치) 후 1일이 지나지 않은 경우
     */
    private fun isIgnoredPeriod(): Boolean {
        // A stored 0 counts as never denied because of the > 0 check. The period lasts while the
        // stored deny time is still in the future.
        val denyDate = Calendar.getInstance().apply {
            timeInMillis = userDB.batterIgnoreDialogDenyDate
        }

        val now = Calendar.getInstance()
        LogUtil.e(LOG_TAG, "isIgnoredPeriod denyDate(${CommonUtil.getReadableCalendar(denyDate)})")
        if (denyDate.timeInMillis > 0 && now.before(denyDate)) {
            LogUtil.e(LOG_TAG, "isIgnoredPeriod denyDate(${CommonUtil.getReadableCalendar(denyDate)}) ::: return")
            return true
        }

        val updateDate = Calendar.getInstance().apply {
            timeInMillis = userDB.updateDate
        }
        LogUtil.e(LOG_TAG, "isIgnoredPeriod updateDate(${CommonUtil.getReadableCalendar(updateDate)})")
        // A stored update time takes precedence: the install date is consulted only when no update
        // time is stored, even if the update's day has passed.
        if (updateDate.timeInMillis > 0) {
            if (isWithinNextDay(updateDate)) {
                LogUtil.e(LOG_TAG, "isIgnoredPeriod updateDate(${CommonUtil.getReadableCalendar(updateDate)}) ::: return")
                return true
            }
        } else {
            // 업데이트한 경우가 아니면
            val installDate = Calendar.getInstance().apply {
                timeInMillis = CommonUtil.getFirstInstallDate(mContext)
            }

            LogUtil.e(LOG_TAG, "isIgnoredPeriod installDate(${CommonUtil.getReadableCalendar(installDate)})")
            if (isWithinNextDay(installDate)) {
                LogUtil.e(LOG_TAG, "isIgnoredPeriod installDate(${CommonUtil.getReadableCalendar(installDate)}) ::: return")
                return true
            }
        }
        return false
    }


    /**
     * The system exemption is checked first and the server setting last; the setting is also
     * logged up front on every call. Returns true only when every check passes.
     */
    private fun isNeedBatteryOptimizations() : Boolean {
        LogUtil.e(LOG_TAG, "isNeedBatteryOptimizations isAvailableServerSetting : ${isAvailableServerSetting()}");

        if(isIgnoringBatteryOptimizations()) {
            LogUtil.e(LOG_TAG, "isNeedBatteryOptimizations isIgnoringBatteryOptimizations ::: return");
            return false
        }
        if(isCheckedUser()) {
            LogUtil.e(LOG_TAG, "isNeedBatteryOptimizations isCheckedUser ::: return");
            return false
        }
        if(isIgnoredPeriod()) {
            LogUtil.e(LOG_TAG, "isNeedBatteryOptimizations isIgnoredPeriod ::: return");
            return false
        }
        if(isLimitShowCount()) {
            LogUtil.e(LOG_TAG, "isNeedBatteryOptimizations isLimitShowCount ::: return");
            return false
        }
        if(!isAvailableServerSetting()) {
            LogUtil.e(LOG_TAG, "isNeedBatteryOptimizations !isAvailableServerSetting ::: return");
            return false
        }
        return true
    }

    /**
     * 팝업을 닫은 경우 거부 날짜를 저장한다.
     */
    private fun saveDenyDate() {
        // Opens the database through getDatabase instead of userDB; the stored time is chosen by
        // the setter.
        UserDatabase.getDatabase(mContext).setBatterIgnoreDialogDenyDate()
    }

    /**
     * PowerManager returns true when this package is already exempt from battery optimizations,
     * which blocks the dialog.
     */
    fun isIgnoringBatteryOptimizations(): Boolean {

        val powerManager = mContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(mContext.packageName)
    }

    fun isLimitShowCount(): Boolean {
        // Example: with MAX_SHOW_CNT of 2, a stored count of 2 returns true and blocks further
        // showing until the count is reset.
        val showCnt = userDB.getIntValue(KEY_BATTERY_OPTIMIZATION_SHOW_CNT, 0)
        return showCnt >= MAX_SHOW_CNT
    }

    /**
     * Example: the first close raises the count from 0 to 1 and saves a deny date. The second
     * raises it from 1 to 2, saves nothing, and isLimitShowCount then returns true.
     */
    fun onCloseDialog() {
        var showCnt = incrementShowCount()
        if(showCnt < 2) {
            // 1번째 노출 후에는 거부 날짜 저장
            saveDenyDate()
        }
    }

    fun setCheckedUser (isChecked : Boolean) {
        userDB.setCheckBatteryIgnoreDialog(isChecked)
        if(!isChecked) {
            // 노출 카운트와 거부 날짜를 초기화한다.
            userDB.setIntValue(KEY_BATTERY_OPTIMIZATION_SHOW_CNT, 0)
            userDB.setLongValue("KEY_BATTERY_IGNORE_DENY_DATE", 0)
        }
    }

    /**
     * Returns true once the dialog is shown, and false when a check fails or show() throws. The
     * count is incremented only by onCloseDialog, not here.
     */
    fun showInfoDialog () : Boolean {
        if (isNeedBatteryOptimizations()) {
            val dlg = BatteryOptimizationDialog(mContext)
            try {
                dlg.show()
                FirebaseAnalyticsHelper.getInstance(mContext)
                    .writeLog("OPTIMIZE_BATTERY_AUTO_SHOW")
                // Casting mContext to Activity can fail; that failure is caught here, so the
                // dialog still counts as shown.
                try {
                    (mContext as Activity).window.decorView.addOnAttachStateChangeListener(object :
                        View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow (view : View){}
                        // Fires when the activity's decor view leaves its window. Only if OK was
                        // tapped does it log allow or deny from the current exemption state; it
                        // then cancels the dialog, logging any exception.
                        override fun onViewDetachedFromWindow(view: View) {
                            if (dlg.isClickEvent) {
                                LogUtil.e(TAG, "onViewDetachedFromWindow batteryOptimizationsDialog.cancel()")
                                // 부가사용 클릭한 경우
                                if (isIgnoringBatteryOptimizations()) {
                                    FirebaseAnalyticsHelper.getInstance(mContext).writeLog("OPTIMIZE_BATTERY_AUTO_USER_ALLOW")
                                } else {
                                    FirebaseAnalyticsHelper.getInstance(mContext).writeLog("OPTIMIZE_BATTERY_AUTO_USER_DENY")
                                }

                            }

                            try {
                                dlg.cancel()
                            } catch (e: IllegalArgumentException) {
                                LogUtil.printStackTrace(e);
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e);
                            }



                        }
                    });
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e);
                }

                // Reached even when registering the listener failed.
                return true
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        return false
    }

}
