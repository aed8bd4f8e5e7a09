// Stand-in for the maker's notice library (com.lantatix.notice), which is not served: the notice
// manager. With no notice server it holds the notices given to it and answers from them: targeting,
// look-up by popup type, the notice dialog and the update dialog.
package com.lantatix.notice

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.lantatix.core.util.CommonUtil
import com.lantatix.notice.data.AppNotice

/**
 * Base of the app's notice manager; the app overrides click routing and targeting.
 */
open class FineNoticeManagerKotlin(c: Context) {
    /** The application context, so a singleton manager keeps no activity. */
    @JvmField
    protected val mContext: Context = c.applicationContext ?: c

    private val notices = ArrayList<AppNotice>()

    /**
     * Replaces the held notices, as a fetch from the notice server would.
     */
    fun setNotices(list: List<AppNotice>) {
        synchronized(notices) {
            notices.clear()
            notices.addAll(list)
        }
    }

    /**
     * Opens the notice's URL; false when there is none.
     */
    open fun handleClickAction(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        CommonUtil.goLandingURL(mContext, Uri.parse(url.trim()))
        return true
    }

    /**
     * Whether the notice is for this user: the app version is in its range and, when it asks for
     * idle users, the user is idle long enough.
     */
    open fun isOnTarget(appNotice: AppNotice): Boolean {
        val v = appNotice.values ?: return false
        if ((v.minAppVersion != null || v.maxAppVersion != null)
            && !CommonUtil.isContainVersion(CommonUtil.getVersionName(mContext), v.minAppVersion, v.maxAppVersion)
        ) return false
        return v.unUseUserTime <= 0 || isUnUseUser(v.unUseUserTime)
    }

    /**
     * Whether the user has not used the app for longer than the given time (ms). The library keeps
     * no usage record, so the base answers false.
     */
    open fun isUnUseUser(unUseUserDay: Long): Boolean = false

    /** True when a notice of popup type "POPUP" is on target. */
    fun hasNoticePopup(): Boolean = findNotice("POPUP") != null

    /**
     * Calls back with the first on-target notice of the popup type, or (false, null).
     */
    fun checkAndGetNoticePopup(popupType: String, listener: FineNoticePopupListener) {
        val notice = findNotice(popupType)
        listener.onNoticePopup(notice != null, notice)
    }

    /**
     * Shows the update dialog when one is due, else the dialog of a "POPUP" notice; null when
     * neither. The style is not used: there is one dialog look.
     */
    fun showPopup(activity: Activity, style: Int, listener: FineNoticeManager.UpdateViewCloseListener?): AlertDialog? {
        showUpdatePopup(activity, style, listener)?.let { return it }
        val notice = findNotice("POPUP") ?: return null
        return showDialog(activity, notice, false, listener)
    }

    /**
     * Shows the dialog of an on-target notice asking for an update to a newer version than the
     * app's, or returns null.
     */
    fun showUpdatePopup(activity: Activity, style: Int, listener: UpdateViewCloseListener?): AlertDialog? {
        val appVersion = CommonUtil.getVersionName(mContext)
        if (appVersion.isEmpty()) return null
        val notice = targetNotices().firstOrNull {
            val update = it.values.updateVersion
            !update.isNullOrBlank() && !CommonUtil.isContainVersion(update, null, appVersion)
        } ?: return null
        return showDialog(activity, notice, true, listener)
    }

    private fun targetNotices(): List<AppNotice> {
        val held = synchronized(notices) { ArrayList(notices) }
        return held.filter { it.values != null && isOnTarget(it) }
    }

    private fun findNotice(popupType: String): AppNotice? =
        targetNotices().firstOrNull { popupType == it.values.popupType }

    /**
     * The positive button opens the notice's URL (for an update, the store page when it has none)
     * and reports doUpdate for an update; any other close reports onClose.
     */
    private fun showDialog(activity: Activity, notice: AppNotice, update: Boolean, listener: UpdateViewCloseListener?): AlertDialog? {
        if (activity.isFinishing || activity.isDestroyed) return null
        val v = notice.values
        var updated = false
        val builder = AlertDialog.Builder(activity)
            .setTitle(v.title)
            .setMessage(v.message)
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener { if (!updated) listener?.onClose() }
        if (update || !v.url.isNullOrBlank()) {
            builder.setPositiveButton(android.R.string.ok) { _, _ ->
                if (!handleClickAction(v.url) && update) {
                    handleClickAction("market://details?id=" + mContext.packageName)
                }
                if (update) {
                    updated = true
                    listener?.doUpdate()
                }
            }
        }
        return builder.show()
    }
}
