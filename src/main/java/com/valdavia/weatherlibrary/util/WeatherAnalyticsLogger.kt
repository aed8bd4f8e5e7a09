/*
 * Sends named user-interaction and system events to analytics, but only while FirstScreenPackages
 * reports isFirstScreenWeatherApp as true. The companion object holds the string keys that callers
 * pass in, and the class itself keeps only the Context given at construction. Both writeLog
 * overloads lead into the two-argument one. That method asks FirstScreenPackages for the flag on
 * every call and, if it is true, hands the event and optional parameter to
 * FirebaseAnalyticsHelper. Nothing is cached between calls, so several instances can exist at once
 * and calls need no particular order.
 */
package com.valdavia.weatherlibrary.util

import android.content.Context
import com.lantatix.fineadscreensdk.FirstScreenPackages
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.util.LogUtil

/**
 * The context is a public property, and each log call passes it to both getInstance lookups;
 * nothing else in the class reads it.
 */
class WeatherAnalyticsLogger(val context: Context) {
    /**
     * Every entry is a const val, so Kotlin inlines the string into each caller at compile time.
     * After a value changes, every module that uses it must be rebuilt, or it keeps sending the
     * old text. Callers pass the value, not the identifier, to writeLog, so renaming an identifier
     * changes nothing that is recorded, while editing a value changes the recorded name.
     */
    companion object {
        /**
         * DUST_TYPE_WHO and DUST_TYPE_ME hold lower-case words, unlike the upper-case event names
         * around them. Nothing here limits them to the event or the param argument, since writeLog
         * takes any String for both.
         */
        const val DUST_TYPE_WHO = "who"
        const val DUST_TYPE_ME = "ministryOfEnvironment"
        const val CLICK_APP_SETTINGS_PERMISSION = "CLICK_APP_SETTINGS_PERMISSION"
        const val CLICK_GOOGLE_LOCATION_SERVICES_CANCEL = "CLICK_GOOGLE_LOCATION_SERVICES_CANCEL"
        const val CLICK_GOOGLE_LOCATION_SERVICES_OK = "CLICK_GOOGLE_LOCATION_SERVICES_OK"
        const val SHOW_GOOGLE_LOCATION_SERVICES = "SHOW_GOOGLE_LOCATION_SERVICES"
        const val SHOW_APP_SETTINGS_PERMISSION = "SHOW_APP_SETTINGS_PERMISSION"
        const val COMPLETION_ADD_REGION = "COMPLETION_ADD_REGION"
        const val LOCAL_SEARCH_MAP = "LOCAL_SEARCH_MAP"
        const val LOCAL_ADD_MAP = "LOCAL_ADD_MAP"
        const val CLICK_DROPDOWN_ADD_REGION = "CLICK_DROPDOWN_ADD_REGION"
        const val OPEN_ADD_REGION = "OPEN_ADD_REGION"
        const val OPEN_ADD_REGION_SIDE_MENU = "OPEN_ADD_REGION_SIDE_MENU"
        const val CLICK_DROPDOWN_REGION_LIST = "CLICK_DROPDOWN_REGION_LIST"
        const val CLICK_WEATHER_REPORT_DETAIL = "CLICK_WEATHER_REPORT_DETAIL"
        const val START_NATIONWIDE_WEATHER_DETAIL = "START_NATIONWIDE_WEATHER_DETAIL"
        const val START_ACTIVITY_WEATHER_DETAIL = "START_ACTIVITY_WEATHER_DETAIL"
        const val SETTING_DUST_TYPE = "SETTING_DUST_TYPE"
        const val SELECT_SHORT_TAB_WEATHER = "SELECT_SHORT_TAB_WEATHER"
        const val SELECT_SHORT_TAB_WIND = "SELECT_SHORT_TAB_WIND"
        /**
         * A value may contain Hangul, as here, and is passed to writeLog exactly as written.
         */
        const val SELECT_SHORT_TAB_WIND_돌풍 = "SELECT_SHORT_TAB_WIND_돌풍"
        const val SELECT_SHORT_TAB_WIND_평균풍속 = "SELECT_SHORT_TAB_WIND_평균풍속"
        const val SELECT_SHORT_TAB_HUMIDITY = "SELECT_SHORT_TAB_HUMIDITY"
        const val CLICK_MINUTECAST = "CLICK_MINUTECAST"
        const val START_ACTIVITY_AIR_QUALITY = "START_ACTIVITY_AIR_QUALITY"
        const val CLICK_WEATHER_REPORT_SCREEN = "CLICK_WEATHER_REPORT_SCREEN"
        const val SETTING_NOTIFY_USER_LOCATION_ADD = "SETTING_NOTIFY_USER_LOCATION_ADD"
        const val SETTING_NOTIFY_SOUND_VIBRATION_ON = "SETTING_NOTIFY_SOUND_VIBRATION_ON"
        const val SETTING_NOTIFY_SOUND_VIBRATION_OFF = "SETTING_NOTIFY_SOUND_VIBRATION_OFF"
        const val SELECT_AIRFLOW_TAB_NOW = "SELECT_AIRFLOW_TAB_NOW"
        const val SELECT_AIRFLOW_TAB_2DAY = "SELECT_AIRFLOW_TAB_2DAY"
        const val SELECT_AIRFLOW_TAB_5DAY = "SELECT_AIRFLOW_TAB_5DAY"
        const val SETTING_WEATHER_UNIT_CELSIUS = "SETTING_WEATHER_UNIT_CELSIUS"
        const val SETTING_WEATHER_UNIT_FAHRENHEIT = "SETTING_WEATHER_UNIT_FAHRENHEIT"
        const val SETTING_PRECIP_UNIT_MM = "SETTING_PRECIP_UNIT_MM"
        const val SETTING_PRECIP_UNIT_INCH = "SETTING_PRECIP_UNIT_INCH"
        const val SETTING_SPEED_UNIT_KPH = "SETTING_SPEED_UNIT_KPH"
        const val SETTING_SPEED_UNIT_MPH = "SETTING_SPEED_UNIT_MPH"
        const val SETTING_SPEED_UNIT_MPS = "SETTING_SPEED_UNIT_MPS"
        const val SETTING_SPEED_UNIT_KTS = "SETTING_SPEED_UNIT_KTS"
        const val SETTING_PRESSURE_UNIT_HPA = "SETTING_PRESSURE_UNIT_HPA"
        const val SETTING_PRESSURE_UNIT_MMHG = "SETTING_PRESSURE_UNIT_MMHG"
        const val SETTING_PRESSURE_UNIT_MM = "SETTING_PRESSURE_UNIT_MM"
        const val SETTING_PRESSURE_UNIT_INCH = "SETTING_PRESSURE_UNIT_INCH"
        const val SETTING_PRESSURE_UNIT_MB = "SETTING_PRESSURE_UNIT_MB"
        const val SETTING_VISIBILITY_UNIT_KM = "SETTING_VISIBILITY_UNIT_KM"
        const val SETTING_VISIBILITY_UNIT_MILE = "SETTING_VISIBILITY_UNIT_MILE"
        const val SETTING_YESTERDAY_SHORT_ON = "SETTING_YESTERDAY_SHORT_ON"
        const val SETTING_YESTERDAY_SHORT_OFF = "SETTING_YESTERDAY_SHORT_OFF"
        const val SELECT_DARK_MODE_DIALOG_DARK = "SELECT_DARK_MODE_DIALOG_DARK"
        const val SELECT_DARK_MODE_DIALOG_LIGTH = "SELECT_DARK_MODE_DIALOG_LIGTH"
        const val SCROLL_TO_CLOTHING_BOTTOM = "SCROLL_TO_CLOTHING_BOTTOM"
        const val SCROLL_TO_AIR_QUALITY_BOTTOM = "SCROLL_TO_AIR_QUALITY_BOTTOM"
        const val CLICK_CLOTHING = "CLICK_CLOTHING"
        const val CLICK_CLOTHING_TIME_TAB = "CLICK_CLOTHING_TIME_TAB"
        const val CLICK_MAP_TAB_STORM = "CLICK_MAP_TAB_STORM"
        const val CLICK_MAP_TAB_WIND = "CLICK_MAP_TAB_WIND"
        const val CLICK_MAP_TAB_RAIN = "CLICK_MAP_TAB_RAIN"
        const val START_MAP_WEATHER = "START_MAP_WEATHER"
        const val START_MAP_FINE_DUST = "START_MAP_FINE_DUST"
        const val START_MAP_AIRFLOW = "START_MAP_AIRFLOW"
        const val START_MAP_STORM = "START_MAP_STORM"
        const val START_MAP_WIND = "START_MAP_WIND"
        const val START_MAP_RAIN = "START_MAP_RAIN"
        const val CLICK_POLLUTANT_PM2_5 = "CLICK_POLLUTANT_PM2_5"
        const val CLICK_POLLUTANT_PM10 = "CLICK_POLLUTANT_PM10"
        const val CLICK_POLLUTANT_O3 = "CLICK_POLLUTANT_O3"
        const val CLICK_POLLUTANT_NO2 = "CLICK_POLLUTANT_NO2"
        const val CLICK_POLLUTANT_CO = "CLICK_POLLUTANT_CO"
        const val CLICK_POLLUTANT_SO2 = "CLICK_POLLUTANT_SO2"
        const val CLICK_AIR_QUALITY_INFO = "CLICK_AIR_QUALITY_INFO"
        const val SHOW_SCREEN_NO_LOCATION = "SHOW_SCREEN_NO_LOCATION"
        const val CLICK_SCREEN_NO_LOCATION = "CLICK_SCREEN_NO_LOCATION"
        const val CLICK_SCREEN_CENTER = "CLICK_SCREEN_CENTER"
        const val SHOW_MIDDLE_AD_VIEW = "SHOW_MIDDLE_AD_VIEW"
        const val SHOW_NOTIFICATION_EVERYDAY = "SHOW_NOTIFICATION_EVERYDAY"
        const val SHOW_NOTIFICATION_SPECIFIC_DATE = "SHOW_NOTIFICATION_SPECIFIC_DATE"
        const val CLICK_NOTIFICATION_EVERYDAY = "CLICK_NOTIFICATION_EVERYDAY"
        const val CLICK_NOTIFICATION_SPECIFIC_DATE = "CLICK_NOTIFICATION_SPECIFIC_DATE"
        const val SETTING_NOTIFY_EVERYDAY = "SETTING_NOTIFY_EVERYDAY"
        const val SETTING_NOTIFY_SPECIFIC_DATE = "SETTING_NOTIFY_SPECIFIC_DATE"
        const val SETTING_CLICK_WEATHER_NOTIFY = "SETTING_CLICK_WEATHER_NOTIFY"
        const val SETTING_NOTIFY_ADD = "SETTING_NOTIFY_ADD"
        const val SETTING_NOTIFY_LIST_ITEM_ON = "SETTING_NOTIFY_LIST_ITEM_ON"
        const val SETTING_NOTIFY_LIST_ITEM_OFF = "SETTING_NOTIFY_LIST_ITEM_OFF"
        const val SETTING_NOTIFY_LIST_ITEM_DELETE = "SETTING_NOTIFY_LIST_ITEM_DELETE"
        const val CLICK_NOTIFY_LOCATION_ADD_BTN = "CLICK_NOTIFY_LOCATION_ADD_BTN"
        const val CLICK_PLACE_LOCATION_OFF_BTN = "CLICK_PLACE_LOCATION_OFF_BTN"
        const val SHOW_PAST_WEATHER = "SHOW_PAST_WEATHER"
        const val CLICK_PAST_WEATHER_PREV_BTN_MONTH = "CLICK_PAST_WEATHER_PREV_BTN_MONTH"
        const val CLICK_PAST_WEATHER_PREV_BTN_YEAR = "CLICK_PAST_WEATHER_PREV_BTN_YEAR"
        const val WEATHER_SHARE_DETAIL_SHARE = "WEATHER_SHARE_DETAIL_SHARE"
        const val WEATHER_SHARE_DETAIL_SAVE = "WEATHER_SHARE_DETAIL_SAVE"
        const val WEATHER_SHARE_SCREEN_SHARE = "WEATHER_SHARE_SCREEN_SHARE"
        const val WEATHER_SHARE_SCREEN_SAVE = "WEATHER_SHARE_SCREEN_SAVE"
        /**
         * From here on, several identifiers are Hangul while their values are English, either
         * lower-case or upper-case. Searching recorded data by the identifier will not find these
         * events; search by the value instead.
         */
        const val 삭제_유도_팝업_표시 = "remove_induce_popup_open"
        const val 삭제_유도_팝업_다음_버튼 = "remove_induce_popup_next_click"
        const val 삭제_유도_팝업_X_버튼 = "remove_induce_popup_close_click"
        const val 삭제_유도_팝업_이동_삭제 = "remove_induce_popup_user_remove"
        const val 삭제_유도_팝업_이동_삭제_안함 = "remove_induce_popup_user_none"
        const val 첫화면_해제_유도_화면_표시 = "SPOTLIGHT_UNLOCK_INDUCE_SHOW"
        const val 첫화면_해제_유도_화면_스포트라이트_클릭 = "SPOTLIGHT_UNLOCK_INDUCE_SPOTLIGHT_CLICK"
        const val 첫화면_해제_유도_화면_닫기_버튼 = "SPOTLIGHT_UNLOCK_INDUCE_CLOSE_CLICK"
        const val 상세_화면_진입_유도_화면_표시 = "SPOTLIGHT_WEATHER_INDUCE_SHOW"
        const val 상세_화면_진입_유도_화면_스포트라이트_클릭 = "SPOTLIGHT_WEATHER_INDUCE_SPOTLIGHT_CLICK"
        const val 상세_화면_진입_유도_화면_닫기_버튼 = "SPOTLIGHT_WEATHER_INDUCE_CLOSE_CLICK"


        //위젯
        const val 위젯_4x2_시간대별 = "위젯_4x2_시간대별"
        /**
         * In the widget group each value is identical to its identifier, so renaming one of these
         * without keeping the old string changes the recorded name.
         */
        const val 위젯_4x1_주간날씨 = "위젯_4x1_주간날씨"
        const val 위젯_4x1_시간대별 = "위젯_4x1_시간대별"
        const val 위젯_4x2_주간날씨 = "위젯_4x2_주간날씨"
        const val 위젯_4x3_종합예보 = "위젯_4x3_종합예보"
        const val 위젯_4x1_시계 = "위젯_4x1_시계"
        const val 위젯_4x1_날씨요약 = "위젯_4x1_날씨요약"
        const val 위젯_3x1_현재날씨 = "위젯_3x1_현재날씨"
        const val 위젯_2x2_현재날씨 = "위젯_2x2_현재날씨"
        const val 위젯_2x2_미세먼지 = "위젯_2x2_미세먼지"
        const val 위젯_흰색배경 = "위젯_흰색배경"
        const val 위젯_검은색배경 = "위젯_검은색배경"
        const val 위젯_날씨배경 = "위젯_날씨배경"
        const val 위젯_투명도설정 = "위젯_투명도설정"

        const val 위젯_사이드바_첫화면_위젯추가클릭 = "위젯_사이드바_첫화면_위젯추가클릭"
        const val 위젯_사이드바_상세_위젯추가클릭 = "위젯_사이드바_상세_위젯추가클릭"

        //태풍 플로팅 버튼
        const val 태풍_플로팅_클릭 = "STORM_INDUCE_BUTTON_CLICK"
        const val 태풍_플로팅_닫기 = "STORM_INDUCE_BUTTON_CLOSE"
        const val 태풍_플로팅_표시 = "STORM_INDUCE_BUTTON_SHOW"

        //우산 알림
        const val 우산_알림_송출 = "NOTIFICATION_RAIN_SHOW"
        const val 우산_알림_클릭 = "NOTIFICATION_RAIN_CLICK"
        const val 설정_우산_알림_켬 = "SETTING_NOTIFY_RAIN_ON"
        const val 설정_우산_알림_끔 = "SETTING_NOTIFY_RAIN_OFF"

        //꽃가루 알림
        const val 꽃가루_알림_송출 = "SHOW_NOTIFICATION_POLLEN"
        const val 꽃가루_알림_클릭 = "CLICK_NOTIFICATION_POLLEN"
        const val 꽃가루_알림_ON = "SETTING_NOTIFY_POLLEN_ON"
        const val 꽃가루_알림_OFF = "SETTING_NOTIFY_POLLEN_OFF"
        const val 꽃가루_상세화면_진입 = "POLLEN_ACTIVITY_START"
        const val 꽃가루_지도상세_탭선택 = "CLICK_MAP_TAB_POLLEN"
        const val 전국_날씨_탭_클릭 = "CLICK_MAP_TAB_NATIONAL"
        const val 미세_먼지_탭_클릭 = "CLICK_MAP_TAB_DUST"
        const val 꽃가루_상세화면_지도_더보기 = "POLLEN_MAP_MORE_CLICK"


        //돌풍
        const val 돌풍안내팝업_노출 = "돌풍안내팝업_노출"
        const val 돌풍안내팝업_클릭 = "돌풍안내팝업_클릭"

        //특별한 날씨
        const val 특별한_날씨_알림_클릭 = "CLICK_NOTIFICATION_SPECIAL"
        const val 특별한_날씨_알림_송출 = "SHOW_NOTIFICATION_SPECIAL"

        /**
         * These values are single Hangul words rather than event-style names. Because writeLog
         * accepts a string in either position, check the callers to see whether each one is sent
         * as the event or as param.
         */
        const val 특별한_날씨_미세_먼지 = "미세먼지"
        const val 특별한_날씨_황사 = "황사"
        const val 특별한_날씨_태풍 = "태풍"
        const val 특별한_날씨_빙판 = "빙판"
        const val 특별한_날씨_동파 = "동파"
        const val 특별한_날씨_일교차 = "일교차"
        const val 특별한_날씨_저온_지속 = "저온지속"
        const val 특별한_날씨_고온_지속 = "고온지속"
        const val 특별한_날씨_야외_활동 = "야외활동"
        const val 특별한_날씨_꽃가루 = "꽃가루"
        const val 특별한_날씨_주말_맑음 = "주말맑음"
        const val 특별한_날씨_장마 = "장마"

        //첫화면 사이드바
        const val 첫화면_사이드_메뉴_지도 = "SCREEN_SIDE_MENU_MAP_CLICK"
        const val 첫화면_사이드_메뉴_관심_지역 = "SCREEN_SIDE_MENU_REGION_CLICK"

        //ETC
        const val 서비스_실행= "서비스_실행"
        const val 프로세스_강제_종료 = "프로세스_강제_종료"
        const val 프로세스_종료_후_워크_매니저_실행 = "프로세스_종료_후_워크_매니저_실행"
    }

    /**
     * Overload for events without a parameter. It forwards null so that both overloads share the
     * same gate and the same error handling.
     */
    fun writeLog(event: String) {
        writeLog(event, null)
    }

    // Events are only sent when the host app is the weather app
    fun writeLog(event: String, param: String?) {
        // Any Exception raised by the lookup, the flag read or the write is caught below, so a
        // caller never sees a logging failure and the event is simply dropped. Throwables that are
        // not Exceptions, such as Errors, are not caught and still reach the caller.
        try {
            // The flag is read fresh through getInstance on every call, so a change in its answer
            // takes effect on the next event without recreating this logger. When it is false,
            // nothing is written and nothing is printed either.
            if (FirstScreenPackages.getInstance(context).isFirstScreenWeatherApp) {
                // param is passed on as given, including the null forwarded by the single-argument
                // overload; FirebaseAnalyticsHelper decides what a null parameter means.
                FirebaseAnalyticsHelper.getInstance(context).writeLog(event, param)
            }
        } catch (e: Exception) {
            // The stack trace goes only to LogUtil, and there is no retry, so an event that failed
            // here is lost.
            LogUtil.printStackTrace(e)
        }
    }
}
