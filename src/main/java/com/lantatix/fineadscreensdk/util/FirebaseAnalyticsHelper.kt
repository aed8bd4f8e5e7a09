/*
 * Sends named events to Firebase Analytics, each one on its own background thread. The companion
 * holds the event-name constants and one cached helper; getInstance builds it on first use, and
 * its constructor fetches the Firebase Analytics handle once. The public writeLog overloads and
 * writeLogFontScale all end in writeLogBundle, which puts the event name under "item_id", adds an
 * optional "value" parameter and calls logEvent. writeLogWithLocale is a stricter path: it accepts
 * a value only for a short list of names, and it logs each event twice, with a country-language
 * suffix and with a language suffix.
 */
package com.lantatix.fineadscreensdk.util

import android.content.Context
import com.lantatix.util.CommonUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.orhanobut.logger.Logger
import java.util.Locale

/**
 * mContext is only read by writeLogFontScale. Because getInstance caches the first helper it
 * builds, the Context given on that first call is the one kept, and later Context arguments are
 * ignored.
 */
class FirebaseAnalyticsHelper(private var mContext: Context) {

    /**
     * Stays unset if Firebase.analytics throws in init. A later read then throws
     * UninitializedPropertyAccessException, which the catch in writeLogBundle's worker thread
     * logs.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    companion object {
        /**
         * Set once by getInstance. After that, every call returns this same object whatever
         * Context it is given.
         */
        private var mInstance: FirebaseAnalyticsHelper? = null
        private const val TAG = "FirebaseAnalytics"

        /**
         * FirebaseAnalyticsHelper 이벤트 발생 key 정의
         */
        const val NOTIFICATION_ALLOW_CLICK = "NOTIFICATION_ALLOW_CLICK"
        const val NOTIFICATION_ALLOW_OPEN = "NOTIFICATION_ALLOW_OPEN"
        const val NOTIFICATION_ALLOW_OFF = "NOTIFICATION_ALLOW_OFF"
        const val NOTIFICATION_ALLOW_ON = "NOTIFICATION_ALLOW_ON"

        const val APP_NOTICE_NOTIFICATION_SHOW = "APP_NOTICE_NOTIFICATION_SHOW"
        const val APP_NOTICE_NOTIFICATION_CLICK = "APP_NOTICE_NOTIFICATION_CLICK"

        const val APP_NOTICE_POPUP_BOTTOM_EXPOSURE = "APP_NOTICE_POPUP_BOTTOM_EXPOSURE"
        const val APP_NOTICE_POPUP_BOTTOM_CLOSE = "APP_NOTICE_POPUP_BOTTOM_CLOSE"
        const val APP_NOTICE_POPUP_BOTTOM_OPTION = "APP_NOTICE_POPUP_BOTTOM_OPTION"
        const val APP_NOTICE_POPUP_BOTTOM_ACTION = "APP_NOTICE_POPUP_BOTTOM_ACTION"

        const val APP_NOTICE_POPUP_DEFAULT_EXPOSURE = "APP_NOTICE_POPUP_DEFAULT_EXPOSURE"
        const val APP_NOTICE_POPUP_DEFAULT_CLOSE = "APP_NOTICE_POPUP_DEFAULT_CLOSE"
        const val APP_NOTICE_POPUP_DEFAULT_OPTION = "APP_NOTICE_POPUP_DEFAULT_OPTION"
        const val APP_NOTICE_POPUP_DEFAULT_ACTION = "APP_NOTICE_POPUP_DEFAULT_ACTION"

        const val DAU_DAILY_REQUEST = "DAU_DAILY_REQUEST"
        const val DAU_DAILY_REQUEST_SUCCESS = "DAU_DAILY_REQUEST_SUCCESS"
        const val DAU_DAILY_REQUEST_FAIL = "DAU_DAILY_REQUEST_FAIL"

        /**
         * Ends in an underscore, unlike most names here, so it reads as a prefix that needs a
         * suffix after it.
         */
        const val DAU_DAILY_RETENTION = "DAU_DAILY_RETENTION_"

        const val SETTING_NOTIFICATION = "SETTING_NOTIFICATION"
        const val SETTING_FONT_COMPLETE = "SETTING_FONT_COMPLETE"
        const val SETTING_FONT_CLICK = "SETTING_FONT_CLICK"

        const val SETTING_LOCK_SCREEN_OFF_TIME_POPUP_OPEN = "SETTING_LOCK_SCREEN_OFF_TIME_POPUP_OPEN"
        const val SETTING_LOCK_SCREEN_OFF_TIME_POPUP_APPLY = "SETTING_LOCK_SCREEN_OFF_TIME_POPUP_APPLY"

        const val SETTING_LOCK_SCREEN_ENABLE = "SETTING_LOCK_SCREEN_ENABLE"

        const val SETTING_LOCK_ENABLE_ON = "SETTING_LOCK_ENABLE_ON"
        const val SETTING_LOCK_ENABLE_OFF = "SETTING_LOCK_ENABLE_OFF"
        const val SETTING_NOTIBAR_THEME_DEFAULT = "SETTING_NOTIBAR_THEME_DEFAULT"
        const val SETTING_NOTIBAR_THEME_WEATHER = "SETTING_NOTIBAR_THEME_WEATHER"
        const val SETTING_NOTIBAR_ICON_WEATHER = "SETTING_NOTIBAR_ICON_WEATHER"
        const val SETTING_NOTIBAR_ICON_TEMP = "SETTING_NOTIBAR_ICON_TEMP"
        const val SETTING_LOCK_SCREEN_BTN_LEFT_ON = "SETTING_LOCK_SCREEN_BTN_LEFT_ON"
        const val SETTING_LOCK_SCREEN_BTN_LEFT_OFF = "SETTING_LOCK_SCREEN_BTN_LEFT_OFF"

        const val SETTING_LOCK_SCREEN_OFF_POPUP_KEEP = "SETTING_LOCK_SCREEN_OFF_POPUP_KEEP"
        const val SETTING_LOCK_SCREEN_OFF_POPUP_STOP = "SETTING_LOCK_SCREEN_OFF_POPUP_STOP"

        const val SETTING_LOCK_SCREEN_OFF_POPUP_OPEN = "SETTING_LOCK_SCREEN_OFF_POPUP_OPEN"

        const val SETTING_SLIDE_ON = "SETTING_SLIDE_ON"
        const val SETTING_SLIDE_OFF = "SETTING_SLIDE_OFF"
        const val SETTING_BACK_ENABLE_ON = "SETTING_BACK_ENABLE_ON"
        const val SETTING_BACK_ENABLE_OFF = "SETTING_BACK_ENABLE_OFF"
        const val SETTING_SMART_LOCK_MODE_ENABLE_ON = "SETTING_SMART_LOCK_MODE_ENABLE_ON"
        const val SETTING_SMART_LOCK_MODE_ENABLE_OFF = "SETTING_SMART_LOCK_MODE_ENABLE_OFF"
        const val SETTING_NOTIBAR_PRIORITY_ON = "SETTING_NOTIBAR_PRIORITY_ON"
        const val SETTING_NOTIBAR_PRIORITY_OFF = "SETTING_NOTIBAR_PRIORITY_OFF"

        const val SETTING_SYSTEM_LOCK_FIRST_ON = "SETTING_SYSTEM_LOCK_FIRST_ON"
        const val SETTING_SYSTEM_LOCK_FIRST_OFF = "SETTING_SYSTEM_LOCK_FIRST_OFF"
        const val SETTING_DARK_MODE_ON = "SETTING_DARK_MODE_ON"
        const val SETTING_DARK_MODE_OFF = "SETTING_DARK_MODE_OFF"
        const val SETTING_EDIT = "SETTING_EDIT"
        /**
         * Like DAU_DAILY_RETENTION, ends in an underscore and works as a prefix, while
         * SETTING_EDIT is the bare name.
         */
        const val SETTING_EDIT_TEMPLATE = "SETTING_EDIT_"
        const val SETTING_EDIT_COMPLETE = "SETTING_EDIT_COMPLETE"
        const val SETTING_CLICK_CATEGORY_DISPLAY = "SETTING_CLICK_CATEGORY_DISPLAY"
        const val SETTING_CLICK_CATEGORY_LOCK = "SETTING_CLICK_CATEGORY_LOCK"
        const val SETTING_CLICK_CATEGORY_CONVENIENCE = "SETTING_CLICK_CATEGORY_CONVENIENCE"
        const val SETTING_VIEW_SCREEN = "SETTING_VIEW_SCREEN"
        const val SHOW_INSTALL_PAGE_X = "SHOW_INSTALL_PAGE_X"
        const val SCREEN_LOCK_METHOD = "SCREEN_LOCK_METHOD"
        /**
         * These are lowercase, unlike the event-name constants. Passed as the value argument of
         * writeLog, one lands in the "value" parameter rather than in the event name.
         */
        const val SCREEN_LOCK_METHOD_CLOSE = "close"
        const val SCREEN_LOCK_METHOD_PATTERN = "pattern"
        const val SCREEN_LOCK_METHOD_PASSWORD = "password"
        const val SCREEN_LOCK_METHOD_BUTTON = "button"
        const val CHANGE_LOCK_METHOD = "CHANGE_LOCK_METHOD"
        const val CLICK_PERMISSION_DIALOG_OK = "CLICK_PERMISSION_DIALOG_OK"
        const val CLICK_PERMISSION_DIALOG_DENY = "CLICK_PERMISSION_DIALOG_DENY"
        const val OPTIMIZE_BATTERY_AUTO_SHOW = "OPTIMIZE_BATTERY_AUTO_SHOW"
        const val OPTIMIZE_BATTERY_AUTO_USER_ALLOW = "OPTIMIZE_BATTERY_AUTO_USER_ALLOW"
        const val OPTIMIZE_BATTERY_AUTO_USER_DENY = "OPTIMIZE_BATTERY_AUTO_USER_DENY"
        const val OPTIMIZE_BATTERY_AUTO_ALLOW = "OPTIMIZE_BATTERY_AUTO_ALLOW"
        const val OPTIMIZE_BATTERY_AUTO_CLOSE = "OPTIMIZE_BATTERY_AUTO_CLOSE"
        const val SEARCH_PATTERN_PASSWORD = "SEARCH_PATTERN_PASSWORD"

        const val SCREEN_ACTIVITY_LIST = "SCREEN_ACTIVITY_LIST"
        const val SCREEN_ACTIVITY_BTN_LEFT = "SCREEN_ACTIVITY_BTN_LEFT"
        const val SCREEN_ACTIVITY_BTN_RIGHT = "SCREEN_ACTIVITY_BTN_RIGHT"
        const val SCREEN_ACTIVITY_KNOW = "SCREEN_ACTIVITY_KNOW"
        const val SCREEN_ACTIVITY_DONT_KNOW = "SCREEN_ACTIVITY_DONT_KNOW"

        const val SCREEN_ACTIVITY_NEWS = "SCREEN_ACTIVITY_NEWS"
        const val SCREEN_ACTIVITY_WEATHER = "SCREEN_ACTIVITY_WEATHER"
        const val SCREEN_ACTIVITY_FLASH = "SCREEN_ACTIVITY_FLASH"
        const val SCREEN_ACTIVITY_DIC = "SCREEN_ACTIVITY_DIC"
        const val SCREEN_ACTIVITY_MEMORIZED = "SCREEN_ACTIVITY_MEMORIZED"
        const val SCREEN_ACTIVITY_SMART_MODE = "SCREEN_ACTIVITY_SMART_MODE"
        const val SCREEN_ACTIVITY_LISTEN = "SCREEN_ACTIVITY_LISTEN"
        const val SCREEN_ACTIVITY_CLOCK = "SCREEN_ACTIVITY_CLOCK"
        const val SCREEN_ACTIVITY_SETTING = "SCREEN_ACTIVITY_SETTING"
        const val SCREEN_ACTIVITY_CURTAIN_NEWS = "SCREEN_ACTIVITY_CURTAIN_NEWS"
        const val SCREEN_ACTIVITY_CAMERA = "SCREEN_ACTIVITY_CAMERA"

        const val PERMIT_SYSTEM_OVERAY = "PERMIT_SYSTEM_OVERAY"
        const val SCREEN_OFF = "SCREEN_OFF"
        const val SETTING_CURTAIN_NEWS_ON = "SETTING_CURTAIN_NEWS_ON"
        const val SETTING_CURTAIN_NEWS_OFF = "SETTING_CURTAIN_NEWS_OFF"
        const val SCREEN_SIDE_MENU_OPEN = "SCREEN_SIDE_MENU_OPEN"

        const val SHOW_INSTALL_PAGE_CLICK = "SHOW_INSTALL_PAGE_CLICK"
        const val SHOW_INSTALL_PAGE_NOTIFICATION = "SHOW_INSTALL_PAGE_NOTIFICATION"
        const val SHOW_INSTALL_PAGE_LOCK = "SHOW_INSTALL_PAGE_LOCK"
        const val SHOW_INSTALL_PAGE_PERMISSION = "SHOW_INSTALL_PAGE_PERMISSION"
        const val SHOW_INSTALL_PAGE_ONBOARDING = "SHOW_INSTALL_PAGE_ONBOARDING"
        const val SHOW_INSTALL_PAGE_WINDOW = "SHOW_INSTALL_PAGE_WINDOW"

        const val SHOW_INSTALL_PAGE_NOTI_ALLOW_ON = "SHOW_INSTALL_PAGE_NOTI_ALLOW_ON"
        const val SHOW_INSTALL_PAGE_NOTI_ALLOW_OFF = "SHOW_INSTALL_PAGE_NOTI_ALLOW_OFF"

        const val WIDGET_SCREEN_ON_OK = "WIDGET_SCREEN_ON_OK"
        const val WIDGET_SCREEN_ON_CANCEL = "WIDGET_SCREEN_ON_CANCEL"
        const val WIDGET_CLICK = "WIDGET_CLICK"
        const val WIDGET_ENABLED = "WIDGET_ENABLED"
        const val WIDGET_UPDATE_BTN_CLICK = "WIDGET_UPDATE_BTN_CLICK"

        const val SCREEN_ON_INDUCE_USE = "SCREEN_ON_INDUCE_USE"
        const val SCREEN_ON_INDUCE_NEXT = "SCREEN_ON_INDUCE_NEXT"
        const val SCREEN_ON_INDUCE_OPEN = "SCREEN_ON_INDUCE_OPEN"

        const val SYSTEM_OVERLAY_POPUP = "SYSTEM_OVERLAY_POPUP"
        const val SYSTEM_OVERLAY_POPUP_NEXT = "SYSTEM_OVERLAY_POPUP_NEXT"
        const val SYSTEM_OVERLAY_NOTI = "SYSTEM_OVERLAY_NOTI"
        const val SYSTEM_OVERLAY_UPDATE = "SYSTEM_OVERLAY_UPDATE"
        const val SYSTEM_OVERLAY_UPDATE_POPUP = "SYSTEM_OVERLAY_UPDATE_POPUP"
        const val SYSTEM_OVERLAY_UPDATE_POPUP_NEXT = "SYSTEM_OVERLAY_UPDATE_POPUP_NEXT"
        const val USE_LOCATION_INFO_AGREE = "USE_LOCATION_INFO_AGREE"
        const val USE_LOCATION_INFO_DENY = "USE_LOCATION_INFO_DENY"

        const val WEBVIEW_ERROR_POPUP = "WEBVIEW_ERROR_POPUP"
        /**
         * The constant's name and its string differ: events logged with it are recorded as
         * WEBVIEW_ERROR_POPUP_RESTART_FORCE.
         */
        const val WEBVIEW_ERROR_POPUP_RESTART = "WEBVIEW_ERROR_POPUP_RESTART_FORCE"
        const val WEBVIEW_ERROR_POPUP_CANCEL = "WEBVIEW_ERROR_POPUP_CANCEL"

        const val SHOW_SCREEN_ACTIVITY = "SHOW_SCREEN_ACTIVITY"
        const val SHOW_SCREEN_SCORE = "SHOW_SCREEN_SCORE"

        /**
         * Private: used as the name prefix in writeLogFontScale and as one of the names
         * writeLogWithLocale lets through with a value.
         */
        private const val DEVICE_FONT_SCALE = "DEVICE_FONT_SCALE"

        @JvmField
        var ENABLE_ON = "on"
        @JvmField
        var ENABLE_OFF = "off"

        @JvmField
        var DAU = "dau_open"

        const val MAIN_FROM_NOTIFICATION = "MAIN_FROM_NOTIFICATION"
        const val WEATHER_FROM_NOTIFICATION = "WEATHER_FROM_NOTIFICATION"
        const val NEWS_FROM_NOTIFICATION = "NEWS_FROM_NOTIFICATION"
        const val DIC_FROM_NOTIFICATION = "DIC_FROM_NOTIFICATION"
        const val WORD_FROM_NOTIFICATION = "WORD_FROM_NOTIFICATION"
        const val FLASH_FROM_NOTIFICATION = "FLASH_FROM_NOTIFICATION"
        const val GAME_FROM_NOTIFICATION = "GAME_FROM_NOTIFICATION"
        const val WEB_SEARCH_FROM_NOTIFICATION = "WEB_SEARCH_FROM_NOTIFICATION"
        const val TRANSLATION_FROM_NOTIFICATION = "TRANSLATION_FROM_NOTIFICATION"
        const val SHOPPING_FROM_NOTIFICATION = "SHOPPING_FROM_NOTIFICATION"
        const val DIC_FROM_POPUPWINDOW = "DIC_FROM_POPUPWINDOW"
        const val WEB_SEARCH_FROM_POPUPWINDOW = "WEB_SEARCH_FROM_POPUPWINDOW"
        const val TRANSLATION_FROM_POPUPWINDOW = "TRANSLATION_FROM_POPUPWINDOW"

        const val SEND_RECOMMEND = "SEND_RECOMMEND"
        const val RECOMMEND_APP_COMPLETE = "RECOMMEND_APP_COMPLETE"

        const val AD_WIDE_XBUTTON_CLICK = "AD_WIDE_XBUTTON_CLICK"
        const val CLICK_MANUAL_X_BTN = "CLICK_MANUAL_X_BTN"
        const val CLICK_CHANGE_THEME = "CLICK_CHANGE_THEME"
        const val SCREEN_SIDE_MENU_GAME_CLICK = "SCREEN_SIDE_MENU_GAME_CLICK"

        @JvmStatic
        fun getInstance(mContext: Context): FirebaseAnalyticsHelper {
            // The let block runs only while no helper is cached, so the constructor, and with it
            // the Firebase lookup, runs once. The !! below cannot fail because the field was just
            // set.
            mInstance?:let { mInstance = FirebaseAnalyticsHelper(mContext) }
            return mInstance!!
        }
    }


    init {
        try {
            // If the default Firebase app is not available this throws. The error is logged and
            // the helper is still built, with firebaseAnalytics unset.
            firebaseAnalytics = Firebase.analytics
        } catch (e: Exception) {
            Logger.e(e, "FATAL EXCEPTION")
        }
    }

    /**
     * 로깅 시스템 (Firebase) : 기본 로깅기능
     *
     * @param name 로깅 이름 (예 : SETTING_NOTIFICATION)
     * @param value 로깅값 (예: on, string : off, string : 8 )
     */
    private fun writeLogBundle(name: String?, value: String?) {

        // A null or empty name returns before any thread starts, so nothing is logged.
        if (name == null || name.isEmpty()) return
        // A new thread per event keeps logEvent off the caller's thread. Two quick calls run on
        // separate threads, so this code does not fix the order in which their logEvent calls
        // happen.
        object : Thread() {
            override fun run() {
                try {
                    // The lateinit field is read inside the try so that an unset handle becomes a
                    // logged exception rather than a crash of this thread.
                    val analytics = firebaseAnalytics
                    val builder = ParametersBuilder()
                    // The event name is repeated as "item_id". For example,
                    // writeLog(SETTING_NOTIFICATION, "on") logs event SETTING_NOTIFICATION with
                    // item_id=SETTING_NOTIFICATION and value=on.
                    builder.param("item_id", name)
                    // value 값이 있을 때만 파라미터로 추가
                    if (!value.isNullOrEmpty()) {
                        builder.param("value", value)
                    }
                    // Writes the bundle to the Logger at error level under TAG on every call,
                    // before logEvent runs.
                    Logger.t(TAG).e("writeLog : $name : ${builder.bundle}")
                    analytics.logEvent(name, builder.bundle)
                } catch (e: Exception) {
                    Logger.e(e, "FATAL EXCEPTION")
                }
            }
        }.start()
    }

    /**
     * 로깅 시스템 (Firebase) : 국가/언어 코드별로 로그 두개 생성 (value 값이 존재 시 뒤에 value 명시)
     *
     * @param name 로깅 이름 (예 : SETTING_NOTIFICATION)
     * @param value 로깅값 (예: on, string : off, string : 8 )
     */
    private fun writeLogWithLocale(name: String?, value: String?) {
        // A null or empty name is dropped here, before any locale lookup.
        if (name == null || name.isEmpty()) return

        // With a non-empty value, only these five names (compared ignoring case) go on; any other
        // name returns silently. With a null or empty value, every name goes on. For example,
        // ("SETTING_FONT_CLICK", "8") is dropped, while ("SETTING_FONT_CLICK", null) is logged.
        if (value != null && !value.isEmpty() &&
            !SETTING_NOTIFICATION.equals(name, ignoreCase = true) &&
            !SETTING_LOCK_SCREEN_ENABLE.equals(name, ignoreCase = true) &&
            !DEVICE_FONT_SCALE.equals(name, ignoreCase = true) &&
            !DAU_DAILY_REQUEST_FAIL.equals(name, ignoreCase = true) &&
            !DAU_DAILY_REQUEST_SUCCESS.equals(name, ignoreCase = true)) {
            return
        }

        try {

            // Two codes: the country-language code, then the language code, each uppercased with
            // the device's default locale. An exception from CommonUtil is caught below, and
            // nothing is logged.
            val locale = arrayOf(
                CommonUtil.getLangCountryCode().uppercase(Locale.getDefault())
                , CommonUtil.getLanguageCode().uppercase(Locale.getDefault())
            )
            for (i in locale.indices) {
                // For codes C and L and name N with no value, this yields two events, N_C and N_L.
                var nameWithLocale = name + "_" + locale[i]

                if (value != null && !value.isEmpty()) {
                    // The value is appended as given, not uppercased. For example, N with value
                    // "on" becomes N_C_on and N_L_on, and "on" is also sent as the "value"
                    // parameter.
                    nameWithLocale = nameWithLocale + "_" + value
                }
                // Each call starts its own thread, so one writeLogWithLocale call produces two
                // threads and two events.
                writeLogBundle(nameWithLocale, value)
            }
        } catch (e: Exception) {
            Logger.e(e, "FATAL EXCEPTION")
        }
    }

    // 값없이 이벤트(이름)만 발생
    fun writeLog(event: String) {
        // With a null value the bundle has only "item_id", with no "value" parameter.
        writeLog(event, null)
    }

    /**
     * 디바이스 폰트 사이즈 로깅
     */
    fun writeLogFontScale(){
        try{
            // The float scale is turned into a string with "." replaced by "_". For example, a
            // scale of 1.15 gives "1_15", and 1.0 gives "1_0".
            val btnFontSize = CommonUtil.getSystemFontScale(mContext).toString().replace(".","_")
            // That gives an event name like DEVICE_FONT_SCALE_1_15, and the same "1_15" goes into
            // the "value" parameter.
            val name = DEVICE_FONT_SCALE +"_"+btnFontSize
            writeLogBundle(name, btnFontSize)
        }catch (e:java.lang.Exception){
            Logger.e(e, "FATAL EXCEPTION")
        }
    }

    /**
     * Logs the event name exactly as given, with no locale suffix. The value goes only into the
     * "value" parameter, never into the name.
     */
    fun writeLog(event: String, value: String?) {
        try {
            // run is inline, so this return leaves writeLog itself. The try here covers only the
            // caller-thread part; errors on the worker thread are caught inside writeLogBundle.
            run {
                if (event.isEmpty()) return

                //국가별 구분 하지 않음
                writeLogBundle(event, value)
            }
        } catch (e: Exception) {
            Logger.e(e, "FATAL EXCEPTION")
        }
    }
}
