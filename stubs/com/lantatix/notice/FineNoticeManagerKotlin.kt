// Stand-in for the maker's notice library (com.lantatix.notice), which is not served: the notice
// manager. It fetches the app's notices from the notice server named by the notice_server_url
// setting (the local stand-in, server/NoticeServer) and answers from what it holds: targeting,
// look-up by popup type, the notice dialog and the update dialog.
package com.lantatix.notice

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.lantatix.core.util.CommonUtil
import com.lantatix.notice.data.AppNotice
import com.lantatix.notice.data.AppNoticeValue
import org.json.JSONArray
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Base of the app's notice manager; the app overrides click routing and targeting.
 */
open class FineNoticeManagerKotlin(c: Context) {
    /** The application context, so a singleton manager keeps no activity. */
    @JvmField
    protected val mContext: Context = c.applicationContext ?: c

    private val notices = ArrayList<AppNotice>()

    init {
        Thread { loadNotices() }.start()
    }

    /**
     * Fetches this app's notices for its version from the notice server and holds them; false when
     * the server cannot be reached or answers otherwise (the held notices stay).
     */
    fun loadNotices(): Boolean {
        try {
            val id = mContext.resources.getIdentifier("notice_server_url", "string", mContext.packageName)
            if (id == 0) return false
            val url = URL(mContext.getString(id).trim() + "notice/list?package=" +
                URLEncoder.encode(mContext.packageName, "UTF-8") + "&version=" +
                URLEncoder.encode(CommonUtil.getVersionName(mContext), "UTF-8"))
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            try {
                if (connection.responseCode != 200) return false
                val array = JSONArray(connection.inputStream.bufferedReader().use { it.readText() })
                val list = ArrayList<AppNotice>()
                for (i in 0 until array.length()) {
                    val o = array.getJSONObject(i)
                    val v = AppNoticeValue()
                    v.title = o.optString("title", null)
                    v.message = o.optString("message", null)
                    v.url = o.optString("url", null)
                    v.popupType = o.optString("popupType", null)
                    val topics = o.optJSONArray("topics")
                    for (t in 0 until (topics?.length() ?: 0)) v.topics.add(topics!!.getString(t))
                    v.minAppVersion = o.optString("minAppVersion", null)
                    v.maxAppVersion = o.optString("maxAppVersion", null)
                    v.updateVersion = o.optString("updateVersion", null)
                    v.unUseUserTime = o.optLong("unUseUserTime", 0)
                    list.add(AppNotice(v))
                }
                setNotices(list)
                return true
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            return false
        }
    }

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
