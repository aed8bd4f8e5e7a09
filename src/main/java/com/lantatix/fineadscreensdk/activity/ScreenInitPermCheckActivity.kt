/*
 * Shows a themed dialog asking for the runtime permission groups named in the launching intent,
 * then sends each outcome to a finishing step. onCreate collects the ungranted groups and their
 * permissions into permGroups and requestedPermissions, and showPermDialog builds a row for each
 * one or skips ahead when nothing is needed. After the system permission result, a weather app
 * first resolves an address through locationRegisterForActivityResult; then checkOverlayAndFinish
 * broadcasts ACTION_PERM_CHECK and either finishes with RESULT_OK or shows the overlay popup. That
 * popup hands off to SystemOverlayPermActivity2 with request 1001, whose result ends the activity,
 * while a notification-only request finishes from onResume.
 */
package com.lantatix.fineadscreensdk.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lantatix.fineadscreensdk.FirstScreenPackages
import com.lantatix.fineadscreensdk.PermissionChecker
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.LibraryConfig
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.fineadscreensdk.util.ResourceLoader
import com.lantatix.fineadscreensdk.view.PopupAnimator
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.UserDatabase
import com.ralvarel.english.util.ScreenPreference
import com.valdavia.weatherlibrary.util.LocationRegisterForActivityResult
import com.valdavia.weatherlibrary.util.WeatherUtil

class ScreenInitPermCheckActivity : AppCompatActivity() {
    lateinit var mContext: Context
    lateinit var mPrefer: ScreenPreference
    lateinit var resourceLoader: ResourceLoader
    /**
     * Permission strings of every requested group, deduplicated in insertion order; it is the
     * payload of both ACTION_PERM_CHECK broadcasts, and an empty list makes showPermDialog skip
     * the dialog.
     */
    private val requestedPermissions = ArrayList<String>()
    /**
     * Group names from the intent that were not yet granted when collected, plus the weather group
     * when added; isGroupRequested and isOnlyGroupRequested match these case-sensitively, while
     * addPermissionItems compares ignoring case.
     */
    private val permGroups = ArrayList<String>()
    /**
     * Cached in onCreate; decides whether the permission result goes through the location lookup
     * and whether the broadcast carries INTENT_DATA_PERMANENT.
     */
    private var isWeatherApp = false
    lateinit var permChecker: PermissionChecker
    /**
     * Set only after the notification-only dialog launches the notification request, so a later
     * onResume finishes the activity while the first one does not.
     */
    var isActionGoNotification = false
    lateinit var locationRegisterForActivityResult: LocationRegisterForActivityResult
    /**
     * Address from the last successful location lookup; it stays null on failure, which hides the
     * location line in the overlay popup.
     */
    var mCurrentLocation: String? = null
    lateinit var userDB : UserDatabase

    companion object {
        private const val LOG_TAG = "ScreenInitPermCheck"

        @JvmStatic
        fun startActivityForResult(activity: Activity, request_code: Int, checkPermGroups: Array<String>?) {
            // Uses selectedMethod 2, stored as PARAM_LOCK_METHOD; this class never reads that
            // extra back.
            startActivityForResult(activity,request_code,checkPermGroups, 2)
        }
        @JvmStatic
        fun startActivityForResult(mActivity: Activity, request_code: Int, checkPermGroups: Array<String>?, selectedMethod : Int) {
            // A failed launch is only logged, so the caller receives no result for request_code.
            try {
                val intent = Intent(mActivity, ScreenInitPermCheckActivity::class.java)
                intent.putExtra("PARAM_PERM_GROUPS", checkPermGroups)
                intent.putExtra("PARAM_LOCK_METHOD", selectedMethod)
                mActivity.startActivityForResult(intent,request_code)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        /** Starts the check from PermissionChecker.doCheck, whose context may be no activity. */
        @JvmStatic
        fun startActivity(context: Context, intent: Intent) {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK,
            // otherwise Android throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        val TAG: String
            get() = LOG_TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this call precedes
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fassdk_activity_screen_init_permcheck)

        userDB = UserDatabase.getDatabase(this)
        resourceLoader = ResourceLoader.createInstance(this)
        // The style name is chosen by the stored dark-theme flag and resolved to an id; mContext
        // wraps this activity with it so every view inflated through mContext follows that theme.
        val themeId = resourceLoader.style[if (userDB.isDarkTheme()) "FirstScreenTheme.DarkMode" else "FirstScreenTheme.LightMode"]
        mContext = ContextThemeWrapper(this, themeId)

        locationRegisterForActivityResult = LocationRegisterForActivityResult(this)
        // permChecker and mPrefer must exist before collectPermGroupsFromIntent, which queries
        // both, and the groups must be collected before showPermDialog reads them.
        permChecker = PermissionChecker(mContext)
        mPrefer = ScreenPreference.getInstance(mContext)
        isWeatherApp = FirstScreenPackages.getInstance(mContext).isFirstScreenWeatherApp
        collectPermGroupsFromIntent()
        showPermDialog()
    }

    // 퍼미션 관련 함수
    private fun finishWithResult(result: Int) {
        // The isFinishing guard means the first result set wins and later calls from overlapping
        // paths are ignored; zero transitions close the screen without animation.
        if (!isFinishing) {
            setResult(result)
            finish()
            overridePendingTransition(0, 0)
        }
    }

    private fun checkOverlayAndFinish() {
        // The broadcast goes out before the overlay check, so listeners hear the permission
        // outcome even when the overlay popup keeps this activity open.
        sendPermCheckBroadcast()
        if (permChecker.isSetOverlayPermission.not()) {
            // 시스템창 권한 안내 팝업 표시
            showSystemOverlayPopup()
        } else {
            finishWithResult(RESULT_OK)
        }
    }

    fun requestLocationAndFinish(isPermissionGranted: Boolean) {
        // Both callbacks continue to checkOverlayAndFinish; success only adds the address that the
        // overlay popup displays.
        locationRegisterForActivityResult.getAddress(isPermissionGranted, object : LocationRegisterForActivityResult.OnLocationResultListener {
            override fun onResult(address: String) {
                mCurrentLocation = address
                checkOverlayAndFinish()
            }

            override fun onFailed() {
                checkOverlayAndFinish()
            }
        })
    }

    private fun requestPermissionsOrContinue(permissions: Array<String>) {
        // When every permission is already granted no system dialog appears and the flow continues
        // directly; otherwise the answer arrives in onRequestPermissionsResult.
        if (permChecker.isGranted(permissions)) {
            checkOverlayAndFinish()
        } else {
            ActivityCompat.requestPermissions(this, permissions, 1000)
        }
    }

    private fun showSystemOverlayPopup() {
        // Replaces the permission dialog inside the same root container instead of opening a new
        // window.
        val rootLayout = findViewById<LinearLayout>(R.id.ll_root)!!
        rootLayout.removeAllViews()
        val root = resourceLoader.inflateLayout(mContext, "fassdk_alert_systemoverlay_view")!!
        val tvLocation = root.findViewById<TextView>(resourceLoader.id["tv_location"])!!
        // A null or empty address hides the location line; otherwise the address fills the format
        // string and is rendered as HTML.
        if (TextUtils.isEmpty(mCurrentLocation)) {
            tvLocation.visibility = View.GONE
        } else {
            val text = String.format(resourceLoader.getString("fassdk_system_overlay_popup_location"), mCurrentLocation)
            CommonUtil.setHtmlString(tvLocation, text)
        }

        val tvSub = root.findViewById<TextView>(resourceLoader.id["tv_sub"])!!
        CommonUtil.setHtmlString(tvSub, String.format(resourceLoader.getString("fassdk_system_overlay_popup_contents"), LibraryConfig.getApplicationName(mContext)))

        val firebaseAnalyticsHelper = FirebaseAnalyticsHelper.getInstance(mContext)
        firebaseAnalyticsHelper.writeLog("SYSTEM_OVERLAY_POPUP")
        // Tapping OK opens the overlay settings flow with request code 1001; onActivityResult
        // finishes this activity when that flow returns.
        root.findViewById<View>(resourceLoader.id["bt_ok"])!!.setOnClickListener {
            firebaseAnalyticsHelper.writeLog("SYSTEM_OVERLAY_POPUP_NEXT")
            // 시스템창 권한화면으로 이동
            SystemOverlayPermActivity2.startActivityForResult(this, 3, 1001)
        }

        // PopupAnimator animates only the inner ll_view container, while the whole inflated root
        // is added to the screen below.
        val layout: LinearLayout = resourceLoader.findViewById(root, "ll_view") as LinearLayout
        val popupAnimator = PopupAnimator.getInstance(this@ScreenInitPermCheckActivity)
        popupAnimator.setContainerView(layout)
        popupAnimator.startAnimation()
        rootLayout.addView(root, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        FirebaseAnalyticsHelper.getInstance(mContext).writeLog("SHOW_INSTALL_PAGE_WINDOW")
    }

    /**
     * Walks perms in order: a permission for which the system would show a rationale returns true
     * at once, the first ungranted one without a rationale returns false, and granted ones are
     * passed over; all granted, an empty array or an exception gives true. Example: a single
     * denied permission with a rationale gives true, without one it gives false.
     */
    private fun isPermanentlyDenied(perms: Array<String>): Boolean {
        try {
            for (permission in perms) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    return true
                }
                if (!permChecker.isGranted(permission)) {
                    return false
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return true
    }

    /**
     * Group 퍼미션 요구 여부 체크
     */
    private fun isGroupRequested(permGroup: String): Boolean {
        try {
            // Exact, case-sensitive match against permGroups.
            return permGroups.contains(permGroup)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return false
    }

    /**
     * 특정 group의 퍼미션만 요청한 경우
     */
    private fun isOnlyGroupRequested(permGroup: String): Boolean {
        try {
            // True only when permGroups holds exactly one entry equal to permGroup; two groups,
            // even if one of them is permGroup, give false.
            return (permGroups.size == 1 && permGroups.contains(permGroup))
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return false
    }

    fun collectPermGroupsFromIntent() {
        // A missing extra leaves both lists empty, and the weather group is not added either,
        // since that step sits inside this null check.
        val workMsgGroups = intent.getStringArrayExtra("PARAM_PERM_GROUPS")
        if (workMsgGroups != null) {
            for (g in workMsgGroups) {
                // Groups already fully granted contribute neither a row nor permissions.
                if (permChecker.isGrantedByGroup(g)) continue
                if (!permGroups.contains(g)) {
                    permGroups.add(g)
                }
                val perms = permChecker.getGroupPermissions(g)
                for (p in perms) {
                    if (!requestedPermissions.contains(p)) {
                        requestedPermissions.add(p)
                    }
                }
            }

            // 조건을 만족하면 날씨 권한 그룹을 추가한다.
            if (intent.getBooleanExtra("PARAM_WITH_WEATHERPERMISSION", true)) {
                if (permGroups.contains("GROUP_WEATHER_PERMISSION").not()) {
                    if (permChecker.needToWeatherPermission() && mPrefer.needNotifyWeather()) {
                        permGroups.add("GROUP_WEATHER_PERMISSION")
                        val perms = permChecker.getGroupPermissions("GROUP_WEATHER_PERMISSION")
                        for (p in perms) {
                            if (!requestedPermissions.contains(p)) {
                                requestedPermissions.add(p)
                            }
                        }
                    }
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.e(LOG_TAG, "onActivityResult : $requestCode")
        // Only request 1001 from the overlay settings flow is handled, and it finishes with
        // RESULT_OK whatever resultCode says; other codes do nothing.
        when (requestCode) {
            1001 -> finishWithResult(RESULT_OK)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code is not checked, so any permission result runs this path.
        LogUtil.e(LOG_TAG, "onRequestPermissionsResult : $requestCode")
        // Empty arrays mean the request was interrupted; the denial bookkeeping is skipped, but
        // the flow below still continues.
        if (permissions.isNotEmpty() && grantResults.isNotEmpty()) { // 퍼미션을 승인하거나 거절한 경우

            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    val permission = permissions[i]
                    val deny = arrayOf(permission)
                    // For a single denied permission isPermanentlyDenied is false only when no
                    // rationale would be shown, so that is the case recorded through
                    // setDeniedPermissionPermanent.
                    if (!isPermanentlyDenied(deny)) mPrefer.setDeniedPermissionPermanent(permission)
                }
            }
        }

        // A weather app passes whether the weather group is now granted, so the location lookup
        // runs before the overlay check.
        if (isWeatherApp) {
            val isGranted = permChecker.isGrantedByGroup("GROUP_WEATHER_PERMISSION")
            requestLocationAndFinish(isGranted)
        } else {
            checkOverlayAndFinish()
        }

    }

    override fun onResume() {
        super.onResume()
        // onResume also runs on first display while the flag is still false, so only a resume
        // after the notification request finishes here, directly and without the overlay check;
        // the logged event records whether notifications are now enabled.
        if (isActionGoNotification) {
            val wMgr = WeatherUtil.getInstance()

            val fireEvent = if (wMgr.areNotificationsEnabled(mContext)) {
                "SHOW_INSTALL_PAGE_NOTI_ALLOW_ON"
            } else {
                "SHOW_INSTALL_PAGE_NOTI_ALLOW_OFF"
            }
            FirebaseAnalyticsHelper.getInstance(mContext).writeLog(fireEvent)
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun sendPermCheckBroadcast() {
        // Despite the local name, this array holds every requested permission, granted or not.
        val grantedArray = requestedPermissions.toTypedArray()
        val intent = Intent("ACTION_PERM_CHECK")
        intent.putExtra("INTENT_DATA_CHECKED", grantedArray)
        // INTENT_DATA_PERMANENT is the negation of isPermanentlyDenied over that array: with every
        // permission granted it is false, and if the first ungranted one has no rationale it is
        // true. Weather apps leave it out.
        if (isWeatherApp.not()) {
            intent.putExtra("INTENT_DATA_PERMANENT", isPermanentlyDenied(grantedArray).not())
        }

        CommonUtil.sendLocalBroadcast(mContext, intent)
    }

    private fun sendAllPermCheckBroadcast() {
        // Same action and permission list as sendPermCheckBroadcast but never carries
        // INTENT_DATA_PERMANENT; used when the user declines a weather-only request.
        val intent = Intent("ACTION_PERM_CHECK")
        intent.putExtra("INTENT_DATA_CHECKED", requestedPermissions.toTypedArray())
        CommonUtil.sendLocalBroadcast(mContext, intent)
    }

    fun showPermDialog() {
        LogUtil.e(LOG_TAG, "call showPermDialog")
        // Nothing is left to ask, so the dialog is skipped and the overlay step runs at once.
        if (requestedPermissions.size == 0) {
            checkOverlayAndFinish()
            return
        }
        val rootLayout = findViewById<LinearLayout>(R.id.ll_root)!!
        rootLayout.removeAllViews()

        val root = resourceLoader.inflateLayout(mContext, "fassdk_alert_perm_view")!!
        val layout = root.findViewById<LinearLayout>(resourceLoader.id["ll_perm_list"])

        addPermissionItems(layout)

        val btNegative: TextView = root.findViewById<TextView>(R.id.bt_deny)!!
        val btPositive: TextView = root.findViewById<TextView>(R.id.bt_ok)!!
        // A notification-only request turns the dialog into a single Next button that hands off to
        // the notification request and hides the deny button, subtitle and padding.
        if (isOnlyGroupRequested("GROUP_NOTIFICATION_PERMISSION")) {
            val tvTitle = root.findViewById<TextView>(R.id.tv_title)!!
            tvTitle.setText(getString(R.string.weatherlib_dialog_notification_perm_title))
            btPositive.setOnClickListener(View.OnClickListener {
                // 노티 On/Off처리
                permChecker.requestNotificationPermission(this@ScreenInitPermCheckActivity)
                isActionGoNotification = true
            })
            btPositive.setText(getString(R.string.fassdk_str_next))
            btNegative.visibility = View.GONE
            root.findViewById<TextView>(R.id.tvSubDesc)!!.visibility = View.GONE
            root.findViewById<View>(R.id.btPadding)!!.visibility = View.GONE
            FirebaseAnalyticsHelper.getInstance(mContext).writeLog("SHOW_INSTALL_PAGE_NOTIFICATION")
        } else {
            // Deny clears the location agreement; a weather-only request then broadcasts and ends,
            // through the location lookup in a weather app or with RESULT_CANCELED otherwise,
            // while with other groups the system request is still made and the denial happens
            // there.
            btNegative.setOnClickListener(View.OnClickListener {
                mPrefer.isAgreeLocation = false
                if (isOnlyGroupRequested("GROUP_WEATHER_PERMISSION")) {
                    sendAllPermCheckBroadcast()
                    if (isWeatherApp) {
                        requestLocationAndFinish(false)
                    } else {
                        finishWithResult(RESULT_CANCELED)
                    }
                } else {
                    requestPermissionsOrContinue(requestedPermissions.toTypedArray())
                }
                FirebaseAnalyticsHelper.getInstance(mContext).writeLog("CLICK_PERMISSION_DIALOG_DENY")
            })
            btPositive.setOnClickListener(View.OnClickListener {
                // The location agreement is recorded only when the weather group is part of the
                // request.
                if (isGroupRequested("GROUP_WEATHER_PERMISSION")) {
                    // 위치 동의여부 플래그 업데이트
                    mPrefer.isAgreeLocation = true
                }
                requestPermissionsOrContinue(requestedPermissions.toTypedArray())
                FirebaseAnalyticsHelper.getInstance(mContext).writeLog("CLICK_PERMISSION_DIALOG_OK")
            })
            FirebaseAnalyticsHelper.getInstance(mContext).writeLog("SHOW_INSTALL_PAGE_PERMISSION")
        }

        rootLayout.addView(root, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    fun addPermissionItems(layout: ViewGroup?) {
        // A layout without ll_perm_list gets no rows, but the dialog is still shown.
        if (layout == null) {
            return
        }
        layout.removeAllViews()
        for (permGroup in permGroups) {
            LogUtil.e("setupPermList", "permGroup : $permGroup")
            // 이미 권한이 있는 그룹은 위치 그룹이 아니고 위치 동의가 없으면 표시하지 않는다.
            if (permChecker.isGrantedByGroup(permGroup)
                && !"GROUP_WEATHER_PERMISSION".equals(permGroup, ignoreCase = true)
                && !mPrefer.isAgreeLocation) {
                // A granted group is skipped unless it is the weather group or location agreement
                // was given; a granted calendar group with isAgreeLocation true still gets a row.
                continue
            }
            val item = resourceLoader.inflateLayout(mContext, "fassdk_alert_perm_item")!!
            val ivIcon = item.findViewById<ImageView>(resourceLoader.id["iv_icon"])!!

            val tvTitle = item.findViewById<TextView>(resourceLoader.id["tv_title"])!!
            val tvDesc = item.findViewById<TextView>(resourceLoader.id["tv_desc"])!!

            val mandatory = resourceLoader.getString("fassdk_perm_mandatory")
            val optional = resourceLoader.getString("fassdk_perm_optional")
            // Read again for each row instead of the cached field; it decides whether the storage
            // row is labelled optional or mandatory.
            val isWeatherApp = FirstScreenPackages.getInstance(mContext).isFirstScreenWeatherApp

            var title: String? = null
            var desc: String? = null
            var drawableResId = 0
            // Group names here match ignoring case; a group not listed below leaves title null and
            // adds no row.
            if ("GROUP_TODO_PERMISSION".equals(permGroup, ignoreCase = true)) {

                title = String.format(resourceLoader.getString("fassdk_perm_calendar_title"), mandatory)
                desc = resourceLoader.getString("fassdk_perm_calendar_summary")

                drawableResId = resourceLoader.drawable["fassdk_popup_calender"]
            } else if ("GROUP_WEATHER_PERMISSION".equals(permGroup, ignoreCase = true)) {
                title = String.format(resourceLoader.getString("fassdk_perm_location_title"), optional)
                desc = resourceLoader.getString("fassdk_perm_location_summary")

                drawableResId = resourceLoader.drawable["fassdk_popup_location"]
            } else if ("GROUP_AUDIO_PERMISSION".equals(permGroup, ignoreCase = true)) {
                title = String.format(resourceLoader.getString("fassdk_perm_audio_title"), mandatory)
                desc = resourceLoader.getString("fassdk_perm_audio_summary")

                drawableResId = resourceLoader.drawable["fassdk_popup_app_copy"]
            } else if ("GROUP_THEME_PERMISSION".equals(permGroup, ignoreCase = true)) {
                title = String.format(resourceLoader.getString("fassdk_perm_storage_title"), if (isWeatherApp) optional else mandatory)

                desc = resourceLoader.getString("fassdk_perm_storage_summary2")

                drawableResId = resourceLoader.drawable["fassdk_popup_gallery"]
            } else if ("GROUP_NOTIFICATION_PERMISSION".equals(permGroup, ignoreCase = true)) {

                title = resourceLoader.getString("weatherlib_dialog_notification_perm_sub_title")
                desc = resourceLoader.getString("weatherlib_dialog_notification_perm_sub_desc")

                // The notification icon comes from this library's R class instead of
                // resourceLoader.
                drawableResId = R.drawable.fassdk_set_notice
            }

            if (!TextUtils.isEmpty(title)) {
                ivIcon.setImageResource(drawableResId)
                try {
                    // Tints the icon with SRC_IN in the onboarding main colour; if the colour
                    // lookup fails it is logged and the row is still added untinted.
                    ivIcon.setColorFilter(
                        ContextCompat.getColor(mContext, resourceLoader.color["fassdk_onboarding_main"]),
                        PorterDuff.Mode.SRC_IN
                    )
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                tvTitle.text = title
                tvDesc.text = desc
                layout.addView(item)
            }
        }
    }
}
