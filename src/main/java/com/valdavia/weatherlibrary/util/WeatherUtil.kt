/*
 * Gathers the weather library's helpers behind one lazily created singleton. Unit and display
 * methods read the user's choices from WeatherSettingDatabase and convert raw values before
 * turning them into text, while place-based methods read PlaceRepository. Icon, colour and text
 * lookups all key on one set of weather state codes, where day codes have night counterparts
 * mapped by getWeatherStateCode or by the name builders themselves. Map markers for air-quality
 * stations are made by inflating a layout, capturing it with captureViewToBitmap and wrapping it
 * with createBlurredShadow. The only mutable field is locale, which setLocale changes for the
 * SimpleDateFormat-based date helpers that read it.
 */
package com.valdavia.weatherlibrary.util

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Insets
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.view.WindowMetrics
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.hardware.display.DisplayManagerCompat
import androidx.core.text.TextUtilsCompat
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.lib.adhelperfs.util.DeviceInfoUtil
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.UserDatabase
import com.valdavia.weatherlibrary.data.AirQualityStation
import com.valdavia.weatherlibrary.data.LifeNotification
import com.valdavia.weatherlibrary.data.WeatherNotiData
import com.valdavia.weatherlibrary.dialog.CommonAlertDialog
import com.valdavia.weatherlibrary.dialog.NotificationPermDialog
import com.valdavia.weatherlibrary.interfaces.OnLocationCheckListener
import com.valdavia.weatherlibrary.place.PlaceData
import com.valdavia.weatherlibrary.place.PlaceSearchActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.tan

class WeatherUtil private constructor(){

    companion object{
        // The getter is renamed on the JVM so it does not clash with getInstance() below.
        @get:JvmName("getLazyInstance")
        val instance : WeatherUtil by lazy{
            WeatherUtil()
        }

        /**
         * Java callers reach the same object through WeatherUtil.getInstance(). The lazy
         * delegate's default synchronized mode creates it once, even under concurrent first
         * access.
         */
        @JvmStatic
        fun getInstance(): WeatherUtil = instance
    }

    /**
     * Used as the formatting locale by getValidDataForThreeDays, getCurrentDateStr, getPastDateStr
     * and convertDateToDesiredFormat, so it sets their month names and digits.
     * getTimeZoneDateFormat and isRtl use Locale.getDefault() instead.
     */
    private var locale : Locale = Locale("en")

    fun setLocale(locale: Locale){
        this.locale = locale;
    }

    /**
     * LifeNotitication 정보 수신 callback
     */
    class LifeNotificationCallback : Callback<LifeNotification?> {
        /**
         * A network or conversion failure is only logged; nothing is retried or reported to the
         * caller.
         */
        override fun onFailure(call: Call<LifeNotification?>, t: Throwable) {
            LogUtil.printStackTrace(t)
        }

        /**
         * Only a successful HTTP response whose body carries a resultCode other than "0000" is
         * acted on, and only by logging resultMsg. A "0000" body, a null body or an HTTP error is
         * passed over silently, and nothing is stored.
         */
        override fun onResponse(
            call: Call<LifeNotification?>,
            response: Response<LifeNotification?>
        ) {
            try{
                if(response.isSuccessful){
                    val body = response.body()
                    if(body != null) {
                        if(body.resultCode != "0000")
                        {
                            LogUtil.e("WEATHER", "LifeNotification > onResponse : " + body.resultMsg)
                            return
                        }
                    }
                }
            }catch (e : Exception){
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * Returns three ValidDate entries (today, tomorrow, the day after) as UTC "yyyy. MM. dd"
     * strings, each with identical start and end dates and a fixed cause text. The list is never
     * null or empty.
     */
    fun getValidDataForThreeDays() : List<ValidDate>?
    {
        val todayDate = WeatherUtil.instance.getCurrentDateStr("yyyy. MM. dd", "UTC");

        //오늘 구하기
        var todayValidDate = ValidDate("", "", "")
        todayValidDate.startDate = todayDate
        todayValidDate.endDate = todayDate
        todayValidDate.cause = "(받은 데이터 오늘 미래상관없이 html 파싱 후)";

        //내일 만들기
        var dateTextFormat = "yyyy. MM. dd"
        var displayFormat: SimpleDateFormat = SimpleDateFormat(dateTextFormat, locale)


        var timeZone: TimeZone? = TimeZone.getTimeZone("UTC")
        displayFormat.timeZone = timeZone

        var calendar: Calendar = Calendar.getInstance()
        var time: Long = 0
        try {
            var changeDateText: Date? = displayFormat.parse(todayDate);
            // The let block ignores the parsed time and always yields one day in milliseconds,
            // 24*60*60*1000 = 86,400,000. It yields 0 only when parse returns null. If parse
            // throws, time stays 0 and calendar keeps the current instant, so tomorrow and the day
            // after format to the same date as calendar's start.
            time = changeDateText?.time?.let { 24 * 60 * 60 * 1000 } ?: 0
            calendar.time = changeDateText
        } catch (e: Exception) {

        }

        //모레 만들기
        val validDateList: MutableList<ValidDate> = arrayListOf<ValidDate>()
        validDateList.add(todayValidDate); // 오늘
        var loop = 3;
        // Only i == 1 and i == 2 add entries, each moving calendar one more day forward from the
        // parsed UTC midnight; the i == 3 pass matches neither branch and adds nothing.
        for(i in 1..loop)
        {
            //i = 1 ... 3
            if(i == 1)
            {
                //내일 만들기
                calendar.time = Date(calendar.time.time + (i*time));
                var tommoroeDate: Date = calendar.getTime()
                var tommorowDateText: String = displayFormat.format(tommoroeDate); //지금 이게 내일 날짜
                var tommorowValidDate = ValidDate("", "", "")
                tommorowValidDate.startDate = tommorowDateText
                tommorowValidDate.endDate = tommorowDateText
                tommorowValidDate.cause = "(받은 데이터 오늘 미래상관없이 html 파싱 후)";

                validDateList.add(tommorowValidDate); // 내일
            }
            else if(i == 2)
            {
                //모레 만들기
                calendar.time = Date(calendar.time.time + time);
                var moroeDate: Date = calendar.getTime()
                var moroeDateText: String = displayFormat.format(moroeDate);
                var moroeValidDate = ValidDate("", "", "");
                moroeValidDate.startDate = moroeDateText;
                moroeValidDate.endDate = moroeDateText;
                moroeValidDate.cause = "(받은 데이터 오늘 미래상관없이 html 파싱 후)";

                validDateList.add(moroeValidDate); // 모레
            }
        }

        return validDateList;
    }


    /**
     * The pixel value is truncated toward zero, so 1dp at density 2.625 gives 2.625 and returns 2.
     */
    public fun convertDpToPx(context: Context, dp : Int) : Int{
        return convertDpToPxF(context, dp.toFloat()).toInt()
    }

    /**
     * Formats the current instant in the named zone using the locale field. An unrecognised zone
     * ID makes TimeZone.getTimeZone return GMT, so the result is then GMT time rather than an
     * error.
     */
    public fun getCurrentDateStr(dateFormatStr: String, timeZone : String) : String{
        var dateTimeFormat = dateFormatStr ?: "yyyy-MM-dd hh:mm:ss"
        val dateFormat: SimpleDateFormat = SimpleDateFormat(dateTimeFormat, locale)
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone))

        var currentTime: Date = Date()
        return dateFormat.format(currentTime)
    }

    //얼마 전 날짜를 string 값으로 가져옴
    // returnDateFormatStr == pastDayCount 기준 일자, value == -1 이면 어제, value == -3 그끄제..
    public fun getPastDateStr(returnDateFormatStr: String, timeZone : String, pastDayCount : Int) : String{
        var returnDateFormat = returnDateFormatStr ?: "yyyy-MM-dd"
        val dateFormat: SimpleDateFormat = SimpleDateFormat(returnDateFormat, locale)
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone))

        //음수면 과거 같음
        var currentTime: Date = Date(System.currentTimeMillis() + pastDayCount * 86400L * 1000)
        // The shift is pastDayCount whole 24-hour periods, in Long arithmetic because of 86400L. A
        // count of -1 therefore formats the instant exactly 86,400,000 ms before now, read in the
        // given zone.
        return dateFormat.format(currentTime)
    }

    /**
     * Reparses dateTextAccepted with formatAccepted and prints it with returnFormat, for example
     * "yyyy-MM-dd" in and "MM.dd" out. Text that does not fit formatAccepted returns an empty
     * string, never null.
     */
    fun convertDateToDesiredFormat(dateTextAccepted: String, formatAccepted: String, returnFormat: String) : String
    {
        var formatExtracted: String = formatAccepted;

        //거르기 날짜 자리수 체크
        var lastIndex = formatExtracted.length - 1;
        var startIndex = lastIndex;
        if (formatExtracted[0] == 'd')
        {
            for (i in 1..lastIndex)
            {
                if (formatExtracted[i] == 'd') continue;
            }

            if ((lastIndex - startIndex) + 1 == 1)
            {
                formatExtracted = "dd";
            }
        }

        //yyyy-MM-dd, yyyy. MM. dd 는 가능!!
        var dateTimeFormat = formatAccepted ?: "yyyy-MM-dd hh:mm:ss"
        val displayFormat: SimpleDateFormat = SimpleDateFormat(dateTimeFormat, locale)

        var returnForamtDateTimeFormat = returnFormat ?: "yyyy-MM-dd hh:mm:ss"
        val converfrmat: SimpleDateFormat = SimpleDateFormat(returnForamtDateTimeFormat, locale)

        var timeZone: TimeZone? = TimeZone.getTimeZone("UTC")
        displayFormat.setTimeZone(timeZone)

        try
        {
            // Parsing and formatting both use UTC. With different zones, a value at midnight could
            // move to the neighbouring calendar day on output.
            var changeDateText = displayFormat.parse(dateTextAccepted);
            converfrmat.setTimeZone(timeZone);
            return converfrmat.format(changeDateText);
        }
        catch (e : Exception)
        {
            // Any parse failure, or a pattern SimpleDateFormat rejects, ends up here, so callers
            // have to treat "" as "could not convert".
            return "";
        }
    }

    fun getFCMTokenID() {
        try {
            // The token arrives asynchronously. logFcmToken only logs whether it arrived; the
            // token value itself is neither logged nor stored here.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> logFcmToken(task) }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * type selects the stored unit: 0 temperature, 1 speed, 2 length, 3 distance, 4 atmospheric
     * pressure. Any other value throws IllegalStateException, which convertWeatherUnit and
     * convertWeatherUnitText do not catch.
     */
    fun getWeatherUnit(context: Context, type: Int): String {
        val settingUnit: String
        val mLocalDB = WeatherSettingDatabase.getInstance(context)
        settingUnit = when (type) {
            0 -> mLocalDB.getTemperatureUnit().toString()
            1 -> mLocalDB.getSpeedUnit().toString()
            2 -> mLocalDB.getLengthUnit().toString()
            3 -> mLocalDB.getDistanceUnit().toString()
            4 -> mLocalDB.getAtmosphericPressureUnit().toString()
            else -> throw IllegalStateException("Unexpected value: $type")
        }
        return settingUnit
    }

    /**
     * This and isMetricUnitKm compare against the getDef… database values, while isFahrenheit goes
     * through getWeatherUnit and so compares the getTemperatureUnit value.
     */
    fun isHectopascal(context: Context): Boolean {
        return WeatherSettingDatabase.getInstance(context).getDefAtmosphericPressureUnit() ==
                context.getString(R.string.weatherlib_unit_setting_hectopascal)
    }

    fun isMetricUnitKm(context: Context): Boolean {
        return WeatherSettingDatabase.getInstance(context).getDefSpeedUnit() ==
                context.getString(R.string.weatherlib_unit_setting_kph)
    }

    fun isFahrenheit(context: Context): Boolean {
        return getWeatherUnit(context, 0) ==
                context.getString(R.string.weatherlib_unit_setting_fahrenheit)
    }

    /**
     * 해당 기기의 위치서비스 및 네트워크 결정 가능성 체크
     * @param context
     * @return
     */
    fun isProviderEnabled(context: Context): Boolean {
        // True when either the network or the GPS provider is on; the permission state is not
        // checked.
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Asks Play services whether current location settings satisfy a low-power request, with a 5 s
     * max wait and setAlwaysShow(true). The answer is delivered asynchronously through
     * handleLocationSettingsResult, which may open the system resolution dialog.
     */
    fun checkedLocationOnOff(context: Context, listener: OnLocationCheckListener?) {
        try {
            val mSettingsClient = LocationServices.getSettingsClient(context)
            val locationRequest = LocationRequest.create()
            locationRequest.maxWaitTime = 5000L
            locationRequest.priority = LocationRequest.PRIORITY_LOW_POWER
            val builder = LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true)

            // 해당위치 요청들의 설정 상태를보고 변경을 확인하는 메서드
            // 사용자 위치설정 팝업을 띄워주게된다.
            mSettingsClient.checkLocationSettings(builder.build())
                .addOnCompleteListener { task -> handleLocationSettingsResult(listener, context, task) }
        } catch (e: Exception) {
            // Only a synchronous failure reaches here. The listener then gets an answer from
            // LocationManager's provider state instead of Play services: onSuccess if any provider
            // is on, else onFailure(false).
            LogUtil.printStackTrace(e)
            if (listener != null) {
                if (isProviderEnabled(context)){
                    listener.onSuccess()
                }else{
                    listener.onFailure(false)
                }
            }
        }
    }

    /**
     * Success reports onSuccess. SETTINGS_CHANGE_UNAVAILABLE reports onFailure(false), meaning no
     * dialog follows. RESOLUTION_REQUIRED reports onFailure(true) and then opens the resolution
     * dialog. Any other status, including a non-ApiException (code 0), calls the listener not at
     * all.
     */
    private fun handleLocationSettingsResult(listener: OnLocationCheckListener?, context: Context, task: Task<LocationSettingsResponse>) {
        // A failure that is not an ApiException gets status 0, which matches neither branch of the
        // when below.
        val statusCode = (task.exception as? ApiException)?.statusCode ?: 0
        try {
            if (task.isSuccessful) {
                listener?.onSuccess()
            } else {
                when (statusCode) {
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        listener?.onFailure(false)
                    }

                    // onFailure(true) fires before the dialog opens, so the user's answer arrives
                    // only through the activity's onActivityResult with request code 30000, the
                    // code showRequestLocationDialog also uses.
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        listener?.onFailure(true)
                        try {
                            val exception = task.exception as ResolvableApiException
                            // context must be an Activity. Otherwise the cast throws, and the
                            // outer catch also calls onFailure(false) after onFailure(true) has
                            // already been sent.
                            exception.startResolutionForResult(context as Activity, 30000)
                            WeatherAnalyticsLogger(context).writeLog("SHOW_GOOGLE_LOCATION_SERVICES")
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            listener?.onFailure(false)
        }
    }

    /**
     * 위도 및 경도에서 X,Y(격자형변환)로 변환
     * @param latitude : 위도
     * @param longitude : 경도
     * @return
     */
    fun convertXY(latitude: Double, longitude: Double): IntArray {
        // LCC DFS 좌표변환을 위한 기초 자료
        val RE = 6371.00877 // 지구 반경(km)
        val GRID = 5.0 // 격자 간격(km)
        val SLAT1 = 30.0 // 투영 위도1(degree)
        val SLAT2 = 60.0 // 투영 위도2(degree)
        val OLON = 126.0 // 기준점 경도(degree)
        val OLAT = 38.0 // 기준점 위도(degree)
        val XO = 43.0 // 기준점 X좌표(GRID)
        val YO = 136.0 // 기준점 Y좌표(GRID)
        val DEGRAD = Math.PI / 180.0
        // The earth radius is expressed in grid cells: 6371.00877 / 5 ≈ 1274.2. Every distance
        // below therefore comes out directly in grid units.
        val re = RE / GRID
        val slat1 = SLAT1 * DEGRAD
        val slat2 = SLAT2 * DEGRAD
        val olon = OLON * DEGRAD
        val olat = OLAT * DEGRAD
        // sn is the cone constant of a Lambert conformal conic projection with standard parallels
        // 30° and 60°. The first line computes the ratio of the two tangents, and the second turns
        // it into ln(cos φ1 / cos φ2) / ln(ratio).
        var sn = tan(Math.PI * 0.25 + slat2 * 0.5) / tan(Math.PI * 0.25 + slat1 * 0.5)
        sn = ln(cos(slat1) / cos(slat2)) / ln(sn)
        var sf = tan(Math.PI * 0.25 + slat1 * 0.5)
        sf = sf.pow(sn) * cos(slat1) / sn
        var ro = tan(Math.PI * 0.25 + olat * 0.5)
        ro = re * sf / ro.pow(sn)
        // ra is the projected radius of the requested latitude, computed the same way as ro, which
        // is the radius at the 38° origin latitude.
        var ra = tan(Math.PI * 0.25 + latitude * DEGRAD * 0.5)
        ra = re * sf / ra.pow(sn)
        var theta = longitude * DEGRAD - olon
        // The longitude difference is wrapped into [-π, π] before it is scaled by sn, so points
        // across the antimeridian do not get huge angles.
        if (theta > Math.PI) theta -= 2.0 * Math.PI
        if (theta < -Math.PI) theta += 2.0 * Math.PI
        theta *= sn
        // Adding 0.5 before floor rounds to the nearest cell. At the origin (38°, 126°) theta is 0
        // and ra equals ro, so x = floor(43.5) = 43 and y = floor(136.5) = 136, which are XO and
        // YO themselves.
        val x = floor(ra * sin(theta) + XO + 0.5).toInt()
        val y = floor(ro - ra * cos(theta) + YO + 0.5).toInt()

        return intArrayOf(x, y)
    }

    /**
     * These wrappers fix the flags for getWindowSize. Plain height subtracts the top and bottom
     * system bars on API 30+, full height does not, and both report portrait size unless
     * isAllowLandscape is true.
     */
    fun getDisplayHeight(context: Context, isAllowLandscape: Boolean): Int {
        return getWindowSize(context, isAllowLandscape, isWidth = false, isFull = false)
    }

    fun getDisplayWidth(context: Context, isAllowLandscape: Boolean): Int {
        return getWindowSize(context, isAllowLandscape, isWidth = true, isFull = false)
    }

    fun getDisplayFullHeight(context: Context): Int {
        return getWindowSize(context, isAllowLandscape = false, isWidth = false, isFull = true)
    }

    fun getDisplayPoint(context: Context): Point {
        return Point(getDisplayWidth(context, false), getDisplayHeight(context, false))
    }

    /**
     * On API 30+ the width always excludes the left and right system-bar insets. The height keeps
     * the bars when isFull is set, or when a portrait width is asked for (!isAllowLandscape &&
     * isWidth). Below API 30 getRealSize includes every bar and nothing is subtracted.
     */
    fun getWindowSize(context: Context, isAllowLandscape: Boolean, isWidth: Boolean, isFull: Boolean): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var defaultWidth = 0
        var defaultHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics: WindowMetrics = windowManager.getCurrentWindowMetrics()
            val insets: Insets = windowMetrics.getWindowInsets()
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            defaultWidth = windowMetrics.getBounds().width() - insets.left - insets.right
            defaultHeight = if((!isAllowLandscape && isWidth) || isFull) windowMetrics.getBounds().height()
            else windowMetrics.getBounds().height() - insets.bottom - insets.top
        } else {
            val size = Point()
            windowManager.defaultDisplay.getRealSize(size)
            defaultWidth = size.x
            defaultHeight = size.y
        }

        // Without landscape the smaller side is returned as width and the larger as height,
        // whatever the rotation. Bounds of 1080x2400 with 63px top and 126px bottom bars give
        // width min(1080, 2400) = 1080, height max(1080, 2211) = 2211, and full height 2400.
        return if(isAllowLandscape) {
            if(isWidth) defaultWidth else defaultHeight
        } else {
            if(isWidth) minOf(defaultWidth, defaultHeight) else maxOf(defaultWidth, defaultHeight)
        }
    }

    /**
     * Rtl 환경인지 체크
     * @return
     */
    fun isRtl(): Boolean {
        // Uses the process default locale, not the locale field, and logs every time the answer is
        // RTL.
        val result = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        if (result) {
            LogUtil.e("WEATHER", "WeatherUtil > RTL")
        }
        return result
    }

    /**
     * 타임존이 적용된 SimpleDateFormat 객체 반환
     *
     * @return SimpleDateFormat
     */
    fun getTimeZoneDateFormat(pattern: String?, timeZoneId: String?): SimpleDateFormat {
        // A null or empty timeZoneId leaves the formatter in the device's default zone. The locale
        // is Locale.getDefault(), not the locale field.
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        if (!TextUtils.isEmpty(timeZoneId)) {
            sdf.timeZone = TimeZone.getTimeZone(timeZoneId)
        }
        return sdf
    }

    /**
     * dp -> px
     * @param dp
     * @return
     */
    fun convertDpToPx(context: Context, dp: Float): Int{
        return convertDpToPxF(context, dp).toInt()
    }

    fun convertDpToPxF(context: Context, dp: Float): Float{
        // Multiplies by the display density, so 4dp at density 3.0 gives 12.0; the Int variants
        // above truncate this value.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    fun convertPxToDp(context: Context, px: Float): Float{
        // The inverse of convertDpToPxF: 12px at density 3.0 gives 4.0.
        val scale = context.resources.displayMetrics.density
        return (px / scale)
    }

    fun convertSpToPx(context: Context, sp: Float): Int {
        // SP units also apply the user's font scale, and the result is truncated toward zero.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).toInt()
    }

    /**
     * 문자열에 한글이 포함되어 있는지 체크
     * @param s
     * @return 한글이 포함된 경우 True
     */
    fun isProbablyKorean(s: String): Boolean {
        // Walks the string by code point, so a surrogate pair is read as one character. It returns
        // true at the first code point from 44032 to 55296 inclusive (until excludes 55297). An
        // empty string returns false.
        var i = 0
        while (i < s.length) {
            val character: Int = s.codePointAt(i)
            if (character in 44032 until 55297) {
                return true
            }
            i += Character.charCount(character)
        }
        return false
    }

    fun isFullKorean(s: String): Boolean {
        // Only plain spaces are removed, so tabs, digits or punctuation make the result false. An
        // empty or all-space string returns true because the loop never runs.
        val s2 = s.replace(" ".toRegex(), "")
        var i = 0
        while (i < s2.length) {
            val character = s2.codePointAt(i)
            if (character in 44032 until 55297) {
                i += Character.charCount(character)
            } else {
                return false
            }
        }
        return true
    }

    /**
     * Night is decided in the place's own time zone. The white-night markers win outright.
     * Otherwise it is night before today's sunrise or after today's sunset, both stored as "HHmm".
     * Sunrise "0612", sunset "1845": 05:30 is night, 12:00 is day and 20:00 is night. Any
     * exception, or a place without sunrise and sunset values, returns false.
     */
    fun getIsNight(context: Context, placeKey: String): Boolean {
        try {
            val placeRepo = PlaceRepository.getInstance(context)
            val whiteNight = placeRepo.getWhiteNight(placeKey)
            try {
                // "UP_ALL_DAY" always means day and "DOWN_ALL_DAY" always means night, without
                // looking at the clock.
                if (whiteNight == "UP_ALL_DAY") { //백야
                    return false
                }
                if (whiteNight == "DOWN_ALL_DAY") {
                    return true
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            //타임존 체크
            val c = Calendar.getInstance(TimeZone.getTimeZone(placeRepo.getPlaceTimeZone(placeKey)))
            // sNowTime is read before c is moved to the sunrise and sunset times. The same
            // Calendar can then be reused, and "now" stays the moment of the call.
            val sunriseTime = placeRepo.getSunrise(placeKey)
            val sNowTime = c.timeInMillis
            if (sunriseTime != null && !sunriseTime.isEmpty()) {
                var rTime = 0L
                // 현재 날짜에 일출 시각(HHmm)을 적용
                if (sunriseTime.length >= 4) {
                    try {
                        // Only the first four characters are read. An hour or minute out of range
                        // falls back to 06:00, while non-digits throw and leave rTime 0, which
                        // skips the sunrise test.
                        val rHour = sunriseTime.substring(0, 2).toInt()
                        val rMin = sunriseTime.substring(2, 4).toInt()
                        if (rHour in 0..23 && rMin in 0..59) {
                            c[Calendar.HOUR_OF_DAY] = rHour
                            c[Calendar.MINUTE] = rMin
                            c[Calendar.SECOND] = 0
                        } else {
                            c[Calendar.HOUR_OF_DAY] = 6
                            c[Calendar.MINUTE] = 0
                            c[Calendar.SECOND] = 0
                        }
                        rTime = c.timeInMillis
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                        rTime = 0L
                    }
                }
                // rTime stays 0 when the string is shorter than four characters, so only a parsed
                // sunrise can make it night here.
                if (rTime > 0 && sNowTime < rTime) return true
            }

            val sunsetTime = placeRepo.getSunset(placeKey)
            if (sunsetTime != null && !sunsetTime.isEmpty()) {
                var sTime = 0L
                if (sunsetTime.length >= 4) {
                    try {
                        val sHour = sunsetTime.substring(0, 2).toInt()
                        val sMin = sunsetTime.substring(2, 4).toInt()
                        if (sHour in 0..23 && sMin in 0..59) {
                            c[Calendar.HOUR_OF_DAY] = sHour
                            c[Calendar.MINUTE] = sMin
                            c[Calendar.SECOND] = 0
                        } else {
                            // An out-of-range sunset falls back to 19:00, matching the 06:00
                            // sunrise fallback above.
                            c[Calendar.HOUR_OF_DAY] = 19
                            c[Calendar.MINUTE] = 0
                            c[Calendar.SECOND] = 0
                        }
                        sTime = c.timeInMillis
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                        sTime = 0L
                    }
                }
                // Night only when a sunset time was parsed (sTime > 0) and it lies strictly before
                // now. A parse failure leaves sTime 0 and returns false.
                return sTime in 1..(sNowTime-1)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        return false
    }

    /**
     * 날씨 상태 코드를 밤/낮에 맞는 코드로 변환
     * @param code 날씨 상태 코드
     * @param isNight 밤 여부
     * @return code
     */
    fun getWeatherStateCode(code: Int, isNight: Boolean): Int {
        // At night each day code is swapped for its night code, for example 3 → 23 and 19 → 29;
        // codes 17 and 22 both become 27. Codes without a case, such as 11 to 16 or 23 to 31, pass
        // through, so night codes stay unchanged. By day only 22 changes, to 17.
        var weatherStateCode = code
        if (isNight) {
            when (code) {
                1 -> weatherStateCode = 16 //맑음
                2 -> weatherStateCode = 11 //구름조금
                3 -> weatherStateCode = 23 //구름많음
                4 -> weatherStateCode = 12 //흐림
                5 -> weatherStateCode = 24 //비
                6 -> weatherStateCode = 25 //눈
                7 -> weatherStateCode = 26 //진눈깨비
                8 -> weatherStateCode = 13 //구름많고 비
                9 -> weatherStateCode = 14 //구름많고 눈
                10 -> weatherStateCode = 15 //구름많고 진눈깨비
                17, 22 -> weatherStateCode = 27 //소나기
                18 -> weatherStateCode = 28 //안개
                19 -> weatherStateCode = 29 //폭염
                20 -> weatherStateCode = 30 //한파
                21 -> weatherStateCode = 31 //강풍
            }
        } else {
            if (code == 22) {
                weatherStateCode = 17
            }
        }
        return weatherStateCode
    }

    /**
     * Precipitation type wins over sky state. For pty 1, 2 or 3, sky 3 picks the 8/10/9 variant
     * and any other sky picks 5/7/6. pty 4 is always 17. With no listed pty, sky 2 → 2, sky 3 → 4,
     * sky 4 → 3 and anything else → 1.
     */
    fun getWeatherStateCodeKr(pty: Int, sky: Int): Int {

        var resultCode = 1

        resultCode = if (pty==1)
            if (sky==3) 8 else 5
        else if (pty==2)
            if (sky==3) 10 else 7
        else if(pty==3)
            if (sky==3) 9 else 6
        else if (pty==4)
            17
        else if (sky==2)
            2
        else if (sky==3)
            4
        else if (sky==4)
            3
        else
            1

        return resultCode
    }

    /**
     * Adds one air-quality marker and returns it, or null when the grade text is empty, the view
     * capture fails, or anything throws, including OutOfMemoryError. The marker style depends on
     * zoom: above 11, at or below 6.8, or when selected it gets a full icon-and-text label; above
     * 9 up to 11 an icon only; otherwise an 18dp coloured dot.
     */
    fun addMarker(context: Context, item: AirQualityStation, googleMap: GoogleMap, zoom: Float, isSelectedMarker: Boolean, isDefaultWho: Boolean): Marker?{
        try{
            val mMarker: Marker?
            val defGrade = instance!!.getDustGrade(item.pm10Value, item.pm25Value, item.pm10Grade, item.pm25Grade, isDefaultWho)
            val defGradeText = instance!!.getDustGradeText(context, defGrade)
            val defGradeRes: Int
            var gradeColor = -1

            // The icon and colour are chosen by comparing the grade text with the first five grade
            // strings. Grade 5 (index6 text) and the error text reach else, where gradeColor stays
            // -1, the ARGB value of opaque white.
            when(defGradeText){
                context.getString(R.string.weatherlib_grade_graph_index1) ->{
                    defGradeRes = R.drawable.weatherlib_dust_ico_1
                    gradeColor = ContextCompat.getColor(context, R.color.weatherlib_dust_1)
                }
                context.getString(R.string.weatherlib_grade_graph_index2) ->{
                    defGradeRes = R.drawable.weatherlib_dust_ico_2
                    gradeColor = ContextCompat.getColor(context, R.color.weatherlib_dust_2)
                }
                context.getString(R.string.weatherlib_grade_graph_index3) ->{
                    defGradeRes = R.drawable.weatherlib_dust_ico_3
                    gradeColor = ContextCompat.getColor(context, R.color.weatherlib_dust_3)
                }
                context.getString(R.string.weatherlib_grade_graph_index4) ->{
                    defGradeRes = R.drawable.weatherlib_dust_ico_4
                    gradeColor = ContextCompat.getColor(context, R.color.weatherlib_dust_4)
                }
                context.getString(R.string.weatherlib_grade_graph_index5) ->{
                    defGradeRes = R.drawable.weatherlib_dust_ico_5
                    gradeColor = ContextCompat.getColor(context, R.color.weatherlib_dust_5)
                }
                else -> {
                    defGradeRes = 0
                }
            }

            val latLng = LatLng(item.lat, item.lng)
            val options = MarkerOptions()

            // zIndex 1 draws the selected marker above unselected ones, which keep the default 0.
            if(isSelectedMarker) options.zIndex(1.0f)

            var markerShadow: Bitmap?
            var markerBitmap: Bitmap?

            if(zoom > 11f || zoom <= 6.8f || isSelectedMarker){
                // With empty grade text this branch adds no marker and the method returns null.
                if(!TextUtils.isEmpty(defGradeText)){
                    var mLayout = if(isSelectedMarker)  LayoutInflater.from(context).inflate(R.layout.weatherlib_map_marker_selected, null, false)
                    else LayoutInflater.from(context).inflate(R.layout.weatherlib_map_marker_unselected, null, false)
                    if (mLayout != null) {
                        var mContainer = mLayout.findViewById<LinearLayout>(R.id.marker_dust_container)!!
                        var mIcon = mLayout.findViewById<ImageView>(R.id.marker_dust_icon)!!
                        var mText = mLayout.findViewById<TextView>(R.id.marker_dust_text)!!

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // SRC_IN recolours the container's background shape with the grade
                            // colour while keeping its outline; API 29+ needs
                            // BlendModeColorFilter, older versions the PorterDuff overload.
                            mContainer.background.colorFilter = BlendModeColorFilter(gradeColor, BlendMode.SRC_IN)
                        } else {
                            mContainer.background.setColorFilter(gradeColor, PorterDuff.Mode.SRC_IN)
                        }
                        mIcon.setImageDrawable(ContextCompat.getDrawable(context, defGradeRes))
                        mIcon.setColorFilter(Color.WHITE)
                        mText.text = defGradeText

                        try {
                            val tf = FineFontManager.getInstance(context).currentTypface
                            if (tf != null) {
                                mText.typeface = tf
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }

                        options.position(latLng)

                        // context must be an Activity; otherwise the cast throws, the outer catch
                        // logs it and null is returned.
                        markerBitmap = captureViewToBitmap(context as Activity, mLayout)
                        if (markerBitmap != null){
                            // The shadowed bitmap is preferred; when createBlurredShadow returns
                            // null, the plain capture is used as the icon instead.
                            markerShadow = instance!!.createBlurredShadow(context, markerBitmap)
                            if(markerShadow != null){
                                options.icon(BitmapDescriptorFactory.fromBitmap(markerShadow))
                            }else{
                                options.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                            }
                            mMarker = googleMap.addMarker(options)
                            return mMarker
                        }
                    }
                }

            }else{
                if(zoom > 9f){
                    val mLayout = LayoutInflater.from(context).inflate(R.layout.weatherlib_map_marker_unselected, null, false)

                    if (mLayout != null) {
                        var mContainer = mLayout.findViewById<LinearLayout>(R.id.marker_dust_container)!!
                        // The icon-only marker widens the container by 4dp on each side and
                        // shrinks the icon to 17dp, because the hidden text no longer sets its
                        // width.
                        mContainer.setPadding(mContainer.paddingLeft + convertDpToPx(context ,4f), mContainer.paddingTop, mContainer.paddingRight + convertDpToPx(context ,4f), mContainer.paddingBottom)

                        var mIcon = mLayout.findViewById<ImageView>(R.id.marker_dust_icon)!!
                        var mIconLayoutParams = LinearLayout.LayoutParams(convertDpToPx(context, 17f), convertDpToPx(context, 17f))
                        mIcon.layoutParams = mIconLayoutParams

                        var mText = mLayout.findViewById<TextView>(R.id.marker_dust_text)!!

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            mContainer.background.colorFilter = BlendModeColorFilter(gradeColor, BlendMode.SRC_IN)
                        } else {
                            mContainer.background.setColorFilter(gradeColor, PorterDuff.Mode.SRC_IN)
                        }
                        mIcon.setImageDrawable(ContextCompat.getDrawable(context, defGradeRes))
                        mIcon.setColorFilter(Color.WHITE)
                        mText.visibility = View.GONE

                        options.position(latLng)

                        markerBitmap = instance!!.captureViewToBitmap(context as Activity, mLayout)
                        if (markerBitmap != null){
                            markerShadow = instance!!.createBlurredShadow(context, markerBitmap)
                            if(markerShadow != null){
                                options.icon(BitmapDescriptorFactory.fromBitmap(markerShadow))
                            }else{
                                options.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                            }
                            mMarker = googleMap.addMarker(options)
                            return mMarker
                        }
                    }
                }else{

                    // For the smallest zoom band the marker is an 18dp oval with a 2dp white
                    // stroke, drawn straight into a bitmap without inflating a layout.
                    val gradientDrawable = GradientDrawable()
                    gradientDrawable.shape = GradientDrawable.OVAL
                    gradientDrawable.setColor(gradeColor)
                    gradientDrawable.setStroke(instance!!.convertDpToPx(context, 2f), Color.WHITE)

                    val bitmap = Bitmap.createBitmap(instance!!.convertDpToPx(context, 18f), instance!!.convertDpToPx(context, 18f), Bitmap.Config.ARGB_8888)
                    val mCanvas = Canvas(bitmap)
                    gradientDrawable.setBounds(
                        0,
                        0,
                        instance!!.convertDpToPx(context, 18f),
                        instance!!.convertDpToPx(context, 18f)
                    )
                    gradientDrawable.draw(mCanvas)

                    options.position(latLng)
                    markerShadow = instance!!.createBlurredShadow(context, bitmap)
                    if (markerShadow != null) {
                        options.icon(BitmapDescriptorFactory.fromBitmap(markerShadow))
                    } else {
                        options.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    }
                    mMarker = googleMap.addMarker(options)

                    return mMarker
                }
            }
        }catch (e: Exception){
            LogUtil.printStackTrace(e)
        }catch (e: OutOfMemoryError){
            LogUtil.printStackTrace(e)
        }

        return null
    }

    /**
     * Returns a new, larger bitmap: a soft halo about 2dp wide around bm's opaque pixels, with bm
     * drawn on top. It returns null if any step throws; bm itself is left untouched.
     */
    fun createBlurredShadow(context: Context, bm: Bitmap): Bitmap?{
        try {
            val mBlur = BlurMaskFilter(convertDpToPx(context, 2f).toFloat(), BlurMaskFilter.Blur.OUTER)
            val mShadowPaint = Paint()
            mShadowPaint.maskFilter = mBlur
            val mOffset = IntArray(2)
            // extractAlpha with an OUTER blur returns only the halo outside the shape's alpha,
            // plus the offset of that halo relative to bm.
            val mShadowBitmap = bm.extractAlpha(mShadowPaint, mOffset)
            val mReturnBitmap = mShadowBitmap.copy(Bitmap.Config.ARGB_8888, true)
            // Drawing bm at minus the offset puts it back in its place inside the halo, so the
            // halo surrounds it evenly.
            Canvas(mReturnBitmap).drawBitmap(bm, -mOffset[0].toFloat(), -mOffset[1].toFloat(), null)
            return mReturnBitmap
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            return null
        }
    }

    /**
     * Returns a bitmap of the view at its wrap-content size, or null if measuring, drawing or
     * allocation fails. The activity only supplies display metrics; on API 30+ they come from a
     * display context for the default display.
     */
    fun captureViewToBitmap(activity: Activity, view: View): Bitmap? {
        try {

            val mWidth: Int
            val mHeight: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // android 11(30)이상

                val mDisplay = DisplayManagerCompat.getInstance(activity).getDisplay(Display.DEFAULT_DISPLAY)
                val disP = activity.createDisplayContext(mDisplay!!)
                mWidth = disP.resources.displayMetrics.widthPixels
                mHeight = disP.resources.displayMetrics.heightPixels
            }else{
                val displayMetrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                mHeight = displayMetrics.heightPixels
                mWidth = displayMetrics.widthPixels
            }

            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

            // The raw pixel counts are passed as MeasureSpecs. Their mode bits are zero, which is
            // UNSPECIFIED, so the view measures to its content, and the bitmap uses that measured
            // size rather than the display size passed to layout.
            view.measure(mWidth, mHeight)
            view.layout(0, 0, mWidth, mHeight)
            view.buildDrawingCache()
            val bitmap = Bitmap.createBitmap(
                view.measuredWidth,
                view.measuredHeight, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            return bitmap
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } catch (e: OutOfMemoryError) {
            LogUtil.printStackTrace(e)
        }
        return null
    }

    /**
     * 날씨 아이콘 drawable 리소스 id 반환
     */
    fun getSkyImageResInt(
        context: Context,
        isScreen: Boolean,
        isWeekIcon: Boolean,
        isNight: Boolean,
        weatherStateCode: Int,
        lunAge: Int,
        isDarkTheme: Boolean): Int {
        // The name is resolved at runtime among this package's drawables; a name with no matching
        // drawable gives 0.
        val mResName = getSkyImageResource(context, isScreen, isWeekIcon, isNight, weatherStateCode, lunAge, isDarkTheme)
        return context.resources.getIdentifier(mResName, "drawable", context.packageName)
    }

    /**
     * 날씨 아이콘 리소스명 반환
     * 맑은 밤(1, 16)은 월령(lunAge)에 따른 달 이미지 사용
     */
    fun getSkyImageResource(
        context: Context,
        isScreen: Boolean,
        isWeekIcon: Boolean,
        isNight: Boolean,
        weatherStateCode: Int,
        lunAge: Int,
        isDarkTheme: Boolean): String {
        // Screen images are used only for codes below 18. Higher codes on screen, and every
        // non-screen request, use the week icon set, dark or light.
        val resFormat = if (isScreen && weatherStateCode < 18) {
            "fassdk_weather_w_%02d"
        } else if (isDarkTheme) {
            "weatherlib_weather_week_ico_dark_%02d"
        } else {
            "weatherlib_weather_week_ico_%02d"
        }
        return when {
            // Code 0, and code 1 by day, always map to image 01.
            weatherStateCode == 0 || (weatherStateCode == 1 && !isNight) ->
                String.format(Locale.KOREA, resFormat, 1)

            // A clear night (code 1 at night, or code 16) shows a moon image from the string array
            // at index lunAge. Ages outside 0..30 fall back to image 16.
            weatherStateCode == 1 || weatherStateCode == 16 -> {
                val moonNames = if (isWeekIcon) {
                    context.resources.getStringArray(R.array.weatherlib_noti_moon_drawable_name)
                } else {
                    context.resources.getStringArray(R.array.weatherlib_moon_drawable_name)
                }
                if (lunAge in 0..30) moonNames[lunAge] else String.format(Locale.KOREA, resFormat, 16)
            }

            // Code 22 becomes image 27 only for non-screen icons at night; screen images always
            // use 17.
            weatherStateCode == 22 ->
                String.format(Locale.KOREA, resFormat, if (isNight && !isScreen) 27 else 17)

            // 화면용 이미지는 야간 코드를 주간 코드로 변환
            weatherStateCode in 23..31 && isScreen -> {
                // Screen requests turn night codes back into day codes: 23 → 3, 24 → 5, 25 → 6, 26
                // → 7, and 27 to 31 minus 10. Since these codes are all 18 or more, the week
                // format is used, so 28 gives "…week_ico_18".
                val screenCode = when (weatherStateCode) {
                    23 -> 3
                    24 -> 5
                    25 -> 6
                    26 -> 7
                    else -> weatherStateCode - 10
                }
                String.format(Locale.KOREA, resFormat, screenCode)
            }

            // At night codes 3, 5, 6, 7 and 17 to 21 get their night images: 3 → 23, 5 → 24, 6 →
            // 25, 7 → 26, and 17 to 21 plus 10. Codes such as 2, 4 or 8 to 10 are not converted
            // here, so any other code keeps its own number, zero-padded to two digits.
            isNight && (weatherStateCode == 3 || weatherStateCode == 5 || weatherStateCode == 6 || weatherStateCode == 7 || weatherStateCode in 17..21) -> {
                val nightCode = when (weatherStateCode) {
                    3 -> 23
                    5 -> 24
                    6 -> 25
                    7 -> 26
                    else -> weatherStateCode + 10
                }
                String.format(Locale.KOREA, resFormat, nightCode)
            }

            else -> String.format(Locale.KOREA, resFormat, weatherStateCode)
        }
    }

    /**
     * 단위설정에 따른 값 변환
     * @param type  0.Temperature, 1.Speed.  2. Length , 3. Distance, 4.Atmospheric Pressure
     */
    fun convertWeatherUnit(context: Context, type: Int, f: Float): Number {
        // Converts a raw value into the user's chosen unit for type 0 to 4. Integer results are
        // Int; rainfall keeps one or two decimals as Float or Double. A unit string that matches
        // none of the branches leaves the value unconverted but still rounds it.
        val mUnit = getWeatherUnit(context, type)
        var value = f
        var convertedValue: Number = 0
        when (type) {
            0 -> {
                //값이 음수 x.5인 경우 round() 시 0 방향으로 조정되어버림
                if (value < 0f && value - value.toInt() == -0.5f) {
                    // roundToInt sends ties toward positive infinity, so -2.5 would give -2.
                    // Nudging it to -2.501 gives -3, making negative halves round away from zero
                    // like positive ones. After that, Fahrenheit is value × 1.8 + 32, so 20 gives
                    // 68.
                    value += -0.001f
                }
                //화씨 변환 공식 1.8 적용
                convertedValue =
                    (if (mUnit == context.getString(R.string.weatherlib_unit_setting_fahrenheit)) value * 1.8f + 32 else value).roundToInt()
            }

            // The factors treat the input as metres per second: 10 gives 22 mph, 36 kph or 19 kts
            // after rounding.
            1 -> {
                if (mUnit == context.getString(R.string.weatherlib_unit_setting_mph)) {
                    value *= 2.237f
                } else if (mUnit == context.getString(R.string.weatherlib_unit_setting_kph)) {
                    value *= 3.6f
                } else if (mUnit == context.getString(R.string.weatherlib_unit_setting_kts)) {
                    value *= 1.944f
                }
                convertedValue = value.roundToInt()
            }

            2 -> {
                if (mUnit == context.getString(R.string.weatherlib_unit_setting_millimeter)) {
                    // Whole millimetres stay Int. Anything else keeps one decimal, so 2.34 becomes
                    // round(23.4) = 23 and then 2.3.
                    convertedValue = if (value - value.toInt() == 0f) {
                        //정수 값
                        value.roundToInt()
                    } else {
                        //소수점 1자리 값
                        (value * 10).roundToInt() / 10f
                    }
                } else {
                    // inch 변환
                    val inchValue = value / 25.4f
                    // Inches keep two decimals. A small non-zero amount that would round to 0.00
                    // is lifted by ceil instead: 0.1 mm is 0.0039 in, its hundredths 0.39 round to
                    // 0 and ceil gives 0.01.
                    if (inchValue - inchValue.toInt() == 0f) {
                        convertedValue = inchValue.roundToInt()
                    } else {
                        val hundredths = inchValue * 100
                        convertedValue = hundredths.roundToInt() / 100f
                        if (convertedValue.toFloat() == 0f) {
                            convertedValue = ceil(hundredths.toDouble()) / 100f
                        }
                    }
                }
            }

            // Miles divide by 1.609, so 10 km gives 6.215, rounded to 6.
            3 -> convertedValue =
                (if (mUnit == context.getString(R.string.weatherlib_unit_setting_mile)) value / 1.609f else value).roundToInt()

            // Three pressure units are recognised; a reading of 1013 gives 30 for inch, 760 for
            // millimeter and 760 for mmhg. Any other unit keeps the value and only rounds it.
            4 -> {
                if (mUnit == context.getString(R.string.weatherlib_unit_setting_inch)) {
                    value = (value / 33.86389).toFloat() // inHg 변환
                } else if (mUnit == context.getString(R.string.weatherlib_unit_setting_millimeter)) {
                    value = (value / 1.33322387415).toFloat() // mmHg 변환
                } else if (mUnit == context.getString(R.string.weatherlib_unit_setting_mmhg)) {
                    value = (value * 0.750062).toFloat() // mmHg 변환
                }
                convertedValue = value.roundToInt()
            }
        }
        return convertedValue
    }

    fun convertWeatherUnitText(context: Context, type: Int, value: Float): String {
        // Temperature goes through a format resource as a whole number. Other types get the unit
        // text appended, or prepended in RTL, to an integer or decimal rendering of the converted
        // value.
        var mConvertValue: String? = null
        val settingUnit = getWeatherUnit(context, type)
        val convertValue = convertWeatherUnit(context, type, value)

        if(type == 0){
            mConvertValue = String.format(Locale.getDefault(), context.getString(R.string.weatherlib_temperature_unit_text2), convertValue.toInt())
        }else {
            var mAppendUnitText = settingUnit
            // Two decimals are allowed only for inch rainfall (type 2), matching the hundredths
            // that convertWeatherUnit keeps; every other decimal value shows one. Inch and mile
            // also swap to their alternative label strings.
            var decimalUnCapped = false
            if (settingUnit == context.getString(R.string.weatherlib_unit_setting_inch)) {
                decimalUnCapped = type == 2
                mAppendUnitText = context.getString(R.string.weatherlib_unit_setting_inch2)
            } else if (settingUnit == context.getString(R.string.weatherlib_unit_setting_mile)) {
                mAppendUnitText = context.getString(R.string.weatherlib_unit_setting_mile2)
            }
            if(isRtl()){
                // A value counts as whole when its float and int forms are equal, so an Int result
                // or a Float such as 3.0 prints with %d.
                mConvertValue = if (convertValue.toFloat() - convertValue.toInt() == 0f) {   //정수
                    String.format(Locale.getDefault()
                        , "%1\$s%2\$d"
                        , mAppendUnitText
                        , convertValue.toInt())
                } else {  //소수점
                    String.format(Locale.getDefault()
                        , if (decimalUnCapped) "%1\$s%2\$.2f" else "%1\$s%2\$.1f"
                        , mAppendUnitText
                        , convertValue.toFloat())
                }
            }else{
                mConvertValue = if (convertValue.toFloat() - convertValue.toInt() == 0f) {   //정수
                    String.format(Locale.getDefault()
                        , "%1\$d%2\$s"
                        , convertValue.toInt()
                        , mAppendUnitText)
                } else {  //소수점
                    String.format(Locale.getDefault()
                        , if (decimalUnCapped) "%1\$.2f%2\$s" else "%1\$.1f%2\$s"
                        , convertValue.toFloat()
                        , mAppendUnitText)
                }
            }
        }

        return mConvertValue.toString()
    }

    private fun logFcmToken(task: Task<String>) {
        // Logs only whether the request succeeded, or the exception when it did not.
        if (task.isSuccessful) {
            LogUtil.e("WEATHER", "FCM Token received")
        } else {
            LogUtil.e("WEATHER", "FCM Token Exception : " + task.exception)
        }
    }

    //풍향계산:0~360 -> 22.5도씩 16방향 계산
    fun getWindDirectionText(context: Context, vec: Int): String? {
        // Adding half a sector (11.25°) before dividing by 22.5 centres each sector on its
        // direction. 350° gives 16.05 → 16 → north, and 30° gives 1.83 → 1 → northeast. Sectors 1
        // to 3, 5 to 7 and so on share one label, giving eight names in all.
        val dir = ((vec + 11.25) / 22.5).toInt() //22.5 / 2 = 11.25 더한 상태로 계산해야 함.
        // Sector 16 wraps back to north, covering 349° to 371°. A larger angle gives 17, which
        // matches no branch and returns null.
        if (dir == 0 || dir == 16) {
            return if (CommonUtil.isKoreanLocale()) context.getString(R.string.weatherlib_wind_direction_n_ko) else context.getString(
                R.string.weatherlib_wind_direction_n
            )
        }
        if (dir < 4) {
            return if (CommonUtil.isKoreanLocale()) context.getString(R.string.weatherlib_wind_direction_ne_ko) else context.getString(
                R.string.weatherlib_wind_direction_ne
            )
        }
        if (dir == 4) {
            return if (CommonUtil.isKoreanLocale()) context.getString(R.string.weatherlib_wind_direction_e_ko) else context.getString(
                R.string.weatherlib_wind_direction_e
            )
        }
        if (dir < 8) {
            return if (CommonUtil.isKoreanLocale()) context.getString(R.string.weatherlib_wind_direction_se_ko) else context.getString(
                R.string.weatherlib_wind_direction_se
            )
        }
        if (dir == 8) {
            return if (CommonUtil.isKoreanLocale()) context.getString(R.string.weatherlib_wind_direction_s_ko) else context.getString(
                R.string.weatherlib_wind_direction_s
            )
        }
        if (dir < 12) {
            return if (CommonUtil.isKoreanLocale()) context.getString(R.string.weatherlib_wind_direction_sw_ko) else context.getString(
                R.string.weatherlib_wind_direction_sw
            )
        }
        if (dir == 12) {
            return if (CommonUtil.isKoreanLocale()) context.getString(R.string.weatherlib_wind_direction_w_ko) else context.getString(
                R.string.weatherlib_wind_direction_w
            )
        }
        if (dir < 16) {
            return if (CommonUtil.isKoreanLocale()) context.getString(R.string.weatherlib_wind_direction_nw_ko) else context.getString(
                R.string.weatherlib_wind_direction_nw
            )
        }
        return null
    }

    /**
     * 풍향 아이콘 설정
     * @param vec  풍향(0~360도)
     * @return
     */
    fun getWindDrawableId(context: Context?, vec: Int, isDetail: Boolean, isShadow: Boolean): Int {
        var drawableId = 0
        // Negative angles return 0. The sector is computed as in getWindDirectionText, and a
        // sector above 16 also leaves 0.
        if (vec >= 0) {
            val vecType = ((vec + 11.25) / 22.5).toInt() //22.5 / 2 = 11.25 더한 상태로 계산해야 함.
            try {
                //저장되있는 사용자 데이터 정보
                val mWtDarkTheme = UserDatabase.getDatabase(context).isDarkTheme
                // Shadow icons win over everything. Black icons are used only for the detail view
                // in a light theme; every other case uses white.
                when (vecType) {
                    0, 16 -> drawableId =
                        if (isShadow) R.drawable.ws_wind_wtsh_n else if (isDetail && !mWtDarkTheme) R.drawable.ws_wind_bk_n else R.drawable.ws_wind_wt_n

                    1, 2, 3 -> drawableId =
                        if (isShadow) R.drawable.ws_wind_wtsh_ne else if (isDetail && !mWtDarkTheme) R.drawable.ws_wind_bk_ne else R.drawable.ws_wind_wt_ne

                    4 -> drawableId =
                        if (isShadow) R.drawable.ws_wind_wtsh_e else if (isDetail && !mWtDarkTheme) R.drawable.ws_wind_bk_e else R.drawable.ws_wind_wt_e

                    5, 6, 7 -> drawableId =
                        if (isShadow) R.drawable.ws_wind_wtsh_se else if (isDetail && !mWtDarkTheme) R.drawable.ws_wind_bk_se else R.drawable.ws_wind_wt_se

                    8 -> drawableId =
                        if (isShadow) R.drawable.ws_wind_wtsh_s else if (isDetail && !mWtDarkTheme) R.drawable.ws_wind_bk_s else R.drawable.ws_wind_wt_s

                    9, 10, 11 -> drawableId =
                        if (isShadow) R.drawable.ws_wind_wtsh_sw else if (isDetail && !mWtDarkTheme) R.drawable.ws_wind_bk_sw else R.drawable.ws_wind_wt_sw

                    12 -> drawableId =
                        if (isShadow) R.drawable.ws_wind_wtsh_w else if (isDetail && !mWtDarkTheme) R.drawable.ws_wind_bk_w else R.drawable.ws_wind_wt_w

                    13, 14, 15 -> drawableId =
                        if (isShadow) R.drawable.ws_wind_wtsh_nw else if (isDetail && !mWtDarkTheme) R.drawable.ws_wind_bk_nw else R.drawable.ws_wind_wt_nw
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        return drawableId
    }

    /**
     * 습도 아이콘 설정
     * @param humidity 습도(%)
     */
    fun getHumidityDrawableId(context: Context?, humidity: Int, isDetail: Boolean, isShadow: Boolean): Int {
        // Each bucket is centred on a multiple of 10, so 47 falls under "< 55" and shows the 50
        // icon, and 95 or more shows 100. A negative humidity or a database error returns 0.
        if (humidity >= 0) {
            try {
                val darkTheme = UserDatabase.getDatabase(context).isDarkTheme
                return when {
                    humidity < 5 -> if (isShadow) R.drawable.weatherlib_weather_detail_humidity_shadow_0
                    else if (isDetail && !darkTheme) R.drawable.weatherlib_weather_detail_humidity_0_light
                    else R.drawable.weatherlib_weather_detail_humidity_0

                    humidity < 15 -> if (isShadow) R.drawable.weatherlib_weather_detail_humidity_shadow_10
                    else if (isDetail && !darkTheme) R.drawable.weatherlib_weather_detail_humidity_10_light
                    else R.drawable.weatherlib_weather_detail_humidity_10

                    humidity < 25 -> if (isShadow) R.drawable.weatherlib_weather_detail_humidity_shadow_20
                    else if (isDetail && !darkTheme) R.drawable.weatherlib_weather_detail_humidity_20_light
                    else R.drawable.weatherlib_weather_detail_humidity_20

                    humidity < 35 -> if (isShadow) R.drawable.weatherlib_weather_detail_humidity_shadow_30
                    else if (isDetail && !darkTheme) R.drawable.weatherlib_weather_detail_humidity_30_light
                    else R.drawable.weatherlib_weather_detail_humidity_30

                    humidity < 45 -> if (isShadow) R.drawable.weatherlib_weather_detail_humidity_shadow_40
                    else if (isDetail && !darkTheme) R.drawable.weatherlib_weather_detail_humidity_40_light
                    else R.drawable.weatherlib_weather_detail_humidity_40

                    humidity < 55 -> if (isShadow) R.drawable.weatherlib_weather_detail_humidity_shadow_50
                    else if (isDetail && !darkTheme) R.drawable.weatherlib_weather_detail_humidity_50_light
                    else R.drawable.weatherlib_weather_detail_humidity_50

                    humidity < 65 -> if (isShadow) R.drawable.weatherlib_weather_detail_humidity_shadow_60
                    else if (isDetail && !darkTheme) R.drawable.weatherlib_weather_detail_humidity_60_light
                    else R.drawable.weatherlib_weather_detail_humidity_60

                    humidity < 75 -> if (isShadow) R.drawable.weatherlib_weather_detail_humidity_shadow_70
                    else if (isDetail && !darkTheme) R.drawable.weatherlib_weather_detail_humidity_70_light
                    else R.drawable.weatherlib_weather_detail_humidity_70

                    humidity < 85 -> if (isShadow) R.drawable.weatherlib_weather_detail_humidity_shadow_80
                    else if (isDetail && !darkTheme) R.drawable.weatherlib_weather_detail_humidity_80_light
                    else R.drawable.weatherlib_weather_detail_humidity_80

                    humidity < 95 -> if (isShadow) R.drawable.weatherlib_weather_detail_humidity_shadow_90
                    else if (isDetail && !darkTheme) R.drawable.weatherlib_weather_detail_humidity_90_light
                    else R.drawable.weatherlib_weather_detail_humidity_90

                    else -> if (isShadow) R.drawable.weatherlib_weather_detail_humidity_shadow_100
                    else if (isDetail && !darkTheme) R.drawable.weatherlib_weather_detail_humidity_100_light
                    else R.drawable.weatherlib_weather_detail_humidity_100
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        return 0
    }

    /**
     * 국내(Asia/Seoul) 한글 주소인 경우 마지막 두 단어만 반환
     * @param address
     * @return address
     */
    fun getDisplayAddress(address: String, timezone: String?): String {
        // Only when the zone is Asia/Seoul and the text holds Hangul is it shortened to its last
        // two space-separated words, for example "A B C D" → "C D". Addresses of one or two words,
        // and all others, are returned unchanged.
        var displayAddress = address
        try {
            if(timezone == "Asia/Seoul"){ //Time_Zone 국내
                if(isProbablyKorean(address)) { //국내 주소
                    // Splitting on single spaces turns consecutive spaces into empty tokens, which
                    // count as words here.
                    val addresses = address.split(" ").toTypedArray()
                    val addressesLength = addresses.size
                    if (addressesLength > 2) displayAddress = addresses[addressesLength - 2] + " " + addresses[addressesLength - 1]
                }
            }
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }

        return displayAddress
    }

    fun getLifeNotificationData(context: Context, latitude: Double, longitude: Double){

        // The request body carries the app key, the coordinates, and language and country from the
        // default locale. The call is queued asynchronously, and LifeNotificationCallback only
        // logs a non-"0000" result.
        var json = JsonObject().apply {
            addProperty("appKey", ConfigManager.getInstance(context).appKey)
            addProperty("lat", latitude)
            addProperty("lng", longitude)
            addProperty("langCode", Locale.getDefault().language)
            addProperty("countryCode", Locale.getDefault().country)
            addProperty("os", "AOS")
        }

        WeatherApiClient.getInstance().service.getLifeNotification(json).enqueue(LifeNotificationCallback())
    }

    fun getAqiIconRes(grade: Int, isShadow: Boolean): Int{
        // Grades 1 to 6 map to icons, in a shadow set or a plain set; any other grade returns 0.
        return if(isShadow){
            when(grade){
                1 -> R.drawable.fassdk_weather_dust_shadow1
                2 -> R.drawable.fassdk_weather_dust_shadow2
                3 -> R.drawable.fassdk_weather_dust_shadow3
                4 -> R.drawable.fassdk_weather_dust_shadow4
                5 -> R.drawable.fassdk_weather_dust_shadow5
                6 -> R.drawable.fassdk_weather_dust_shadow6
                else -> 0
            }
        }else{
            when(grade){
                1 -> R.drawable.weatherlib_aqi_ic_01
                2 -> R.drawable.weatherlib_aqi_ic_02
                3 -> R.drawable.weatherlib_aqi_ic_03
                4 -> R.drawable.weatherlib_aqi_ic_04
                5 -> R.drawable.weatherlib_aqi_ic_05
                6 -> R.drawable.weatherlib_aqi_ic_06
                else -> 0
            }
        }
    }

    /**
     * 미세먼지 수치 등급변환
     */
    fun getDustGrade(pm10Value: Int, pm25Value: Int, pm10Grade: Int, pm25Grade: Int, isDefaultWho: Boolean): Int{
        var grade: Int
        try {
            // The overall grade is the worse of the PM10 and PM2.5 grades. PM10 40 (grade 2) and
            // PM2.5 30 (grade 3) under the WHO flag give 3; an exception gives -1.
            grade = getDustGradePm10(pm10Value, pm10Grade, isDefaultWho).coerceAtLeast(getDustGradePm25(pm25Value, pm25Grade, isDefaultWho))
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            grade = -1
        }

        return grade
    }

    /**
     * pm10(미세먼지) 수치 등급변환
     */
    fun getDustGradePm10(pm10Value: Int, pm10Grade: Int, isDefaultWho: Boolean): Int{
        var pm10 = pm10Value
        var pm10Standard = pm10Grade
        // With the flag set, the grade comes from the measured value: below 16 → 0, 16 to 30 → 1,
        // 31 to 50 → 2, 51 to 100 → 3, above that → 4. Otherwise the supplied pm10Grade is used,
        // except that values below 16 still give 0.
        if(isDefaultWho){
            //0: NotTrade, 1:Good, 2:Normal, 3:Bad, 4:VeryBad
            if(pm10 < 16){
                pm10Standard = 0
            }else{
                pm10Standard = when {
                    pm10 < 31 -> 1
                    pm10 < 51 -> 2
                    pm10 < 101 -> 3
                    else -> 4
                }
            }
        }else{
            //WHO 기준이 아닌 경우 16 미만 값은 0 처리.
            pm10Standard = if(pm10 < 16) 0 else pm10Grade
        }
        return pm10Standard
    }
    /**
     * pm2.5(초미세먼지) 수치 등급변환
     */
    fun getDustGradePm25(pm25Value: Int, pm25Grade: Int, isDefaultWho: Boolean): Int{
        var pm25 = pm25Value
        var pm25Standard = pm25Grade
        // Same scheme as getDustGradePm10 with lower limits: below 8 → 0, 8 to 15 → 1, 16 to 25 →
        // 2, 26 to 50 → 3, above that → 4.
        if(isDefaultWho){
            //0: NotTrade, 1:Good, 2:Normal, 3:Bad, 4:VeryBad
            if(pm25 < 8){
                pm25Standard = 0
            }else{
                pm25Standard = when {
                    pm25 < 16 -> 1
                    pm25 < 26 -> 2
                    pm25 < 51 -> 3
                    else -> 4
                }
            }
        }else{
            //WHO 기준이 아닌 경우 8 미만 값은 0 처리.
            pm25Standard = if(pm25 < 8) 0 else pm25Grade
        }
        return pm25Standard
    }
    /**
     * 미세먼지 등급 drawable id
     */
    fun getDustGradeDrawableId(dustGrade: Int): Int{
        // Grade n maps to icon n+1 for 0 to 4, grade 5 to icon 7, and everything else, including
        // -1, to icon 6.
        return when(dustGrade){
            0 -> R.drawable.weatherlib_dust_ico_1
            1 -> R.drawable.weatherlib_dust_ico_2
            2 -> R.drawable.weatherlib_dust_ico_3
            3 -> R.drawable.weatherlib_dust_ico_4
            4-> R.drawable.weatherlib_dust_ico_5
            5-> R.drawable.weatherlib_dust_ico_7
            else -> R.drawable.weatherlib_dust_ico_6
        }
    }
    /**
     * 대기질 등급 color
     */
    fun getAqiColor(context: Context, grade: Int): Int{
        var c = ThemeColorProvider.getInstance(context)
        // Grades 1 to 6 map to theme colours; anything else returns 0, which is a fully
        // transparent ARGB colour.
        return when(grade){
            1 -> c.getModeColor("weatherlib_aqi_01")
            2 -> c.getModeColor("weatherlib_aqi_02")
            3 -> c.getModeColor("weatherlib_aqi_03")
            4 -> c.getModeColor("weatherlib_aqi_04")
            5 -> c.getModeColor("weatherlib_aqi_05")
            6 -> c.getModeColor("weatherlib_aqi_06")
            else -> 0
        }
    }
    /**
     * 미세먼지 등급 color
     */
    fun getGradeColor(context: Context, dustGrade: Int): Int{
        var c = ThemeColorProvider.getInstance(context)
        // Grades 0 to 5 map to the six dust colours; any other grade, including -1 from
        // getDustGrade, gets the error colour.
        return when(dustGrade){
            0 -> c.getModeColor("weatherlib_dust_1")
            1 -> c.getModeColor("weatherlib_dust_2")
            2 -> c.getModeColor("weatherlib_dust_3")
            3 -> c.getModeColor("weatherlib_dust_4")
            4 -> c.getModeColor("weatherlib_dust_5")
            5 -> c.getModeColor("weatherlib_dust_6")
            else -> c.getModeColor("weatherlib_error_Color")
        }
    }

    /**
     * 미세먼지 등급 text
     * 6단계 등급
     */
    fun getDustGradeText(context: Context, dustGrade: Int): String{
        // Grades 0 to 5 map to the six grade strings; addMarker styles only the first five of
        // these and treats the rest like the error text.
        return when(dustGrade){
            0 -> context.getString(R.string.weatherlib_grade_graph_index1)
            1 -> context.getString(R.string.weatherlib_grade_graph_index2)
            2 -> context.getString(R.string.weatherlib_grade_graph_index3)
            3 -> context.getString(R.string.weatherlib_grade_graph_index4)
            4-> context.getString(R.string.weatherlib_grade_graph_index5)
            5-> context.getString(R.string.weatherlib_grade_graph_index6)
            else -> context.getString(R.string.weatherlib_data_exception_text)
        }
    }

    fun getSensibleTemperature(temperature: Float, windSpeed: Float): Int{
        var temp = temperature.toDouble()
        // Wind speed is turned from m/s to km/h, and anything under 1.3 m/s is held at 4.68 km/h,
        // which is 1.3 × 3.6.
        var ws = if(windSpeed < 1.3f) 4.68f.toDouble() else (windSpeed * 3.6f).toDouble()

        // Wind-chill form: 0.6215·T + 13.12 − 11.37·V^0.16 + 0.3965·T·V^0.16. At -5° and 5 m/s (18
        // km/h), V^0.16 ≈ 1.588 and the result is about -11.19, returned as -11. The formula is
        // applied at every temperature.
        var sensibleTemperature: Double = 0.6215 * temp + 13.12 - Math.pow(ws, 0.16) * 11.37 + Math.pow(ws, 0.16) * 0.3965 * temp

        return sensibleTemperature.roundToInt()
    }
    /** 자외선 등급 아이콘 (1~5)  */
    fun getUvDrawableId(gradeInt: Int, isShadow: Boolean, isDarkTheme: Boolean): Int{
        if(gradeInt > 0) {
            // Grades 1 to 5 pick a shadow icon or a theme-dependent icon; 0, negative or larger
            // grades return 0.
            return if(isShadow) when (gradeInt) {
                1 -> R.drawable.weatherlib_sun_shadow_1
                2 -> R.drawable.weatherlib_sun_shadow_2
                3 -> R.drawable.weatherlib_sun_shadow_3
                4 -> R.drawable.weatherlib_sun_shadow_4
                5 -> R.drawable.weatherlib_sun_shadow_5
                else -> 0
            } else when (gradeInt) {
                1 -> if(isDarkTheme) R.drawable.weatherlib_sun_1 else R.drawable.weatherlib_sun_lt_1
                2 -> if(isDarkTheme) R.drawable.weatherlib_sun_2 else R.drawable.weatherlib_sun_lt_2
                3 -> if(isDarkTheme) R.drawable.weatherlib_sun_3 else R.drawable.weatherlib_sun_lt_3
                4 -> if(isDarkTheme) R.drawable.weatherlib_sun_4 else R.drawable.weatherlib_sun_lt_4
                5 -> if(isDarkTheme) R.drawable.weatherlib_sun_5 else R.drawable.weatherlib_sun_lt_5
                else -> 0
            }
        }
        return 0
    }
    /** 자외선 등급 색 (1~5)  */
    fun getUvColor(context: Context, gradeInt: Int): Int{
        if(gradeInt > 0) {
            var c = ThemeColorProvider.getInstance(context)
            // A grade of 0 or less returns 0, but a grade above 5 throws IllegalStateException to
            // the caller.
            return when(gradeInt){
                1 ->  c.getModeColor("weatherlib_life_sun_text_1")
                2 ->  c.getModeColor("weatherlib_life_sun_text_2")
                3 ->  c.getModeColor("weatherlib_life_sun_text_3")
                4 ->  c.getModeColor("weatherlib_life_sun_text_4")
                5 ->  c.getModeColor("weatherlib_life_sun_text_5")
                else -> throw IllegalStateException("Unexpected value: $gradeInt")
            }
        }
        return 0
    }

    fun areNotificationsEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    fun checkAndShowNotificationPermDialog(mActivity: AppCompatActivity) {
        // The checks run in this order so that shouldShowNotificationPermDialog, which records
        // today's showing as a side effect, is called only when the dialog would really be shown.
        if (areNotificationsEnabled(mActivity)) {
            return
        }
        if (mActivity.isFinishing) {
            return
        }
        if (!shouldShowNotificationPermDialog(mActivity)) {
            return
        }
        NotificationPermDialog(mActivity).show()
    }

    /**
     * 알림 권한 요청 팝업은 10시 이후 하루 한 번만 표시
     */
    fun shouldShowNotificationPermDialog(context: Context): Boolean {
        // Returns true at most once per local day, and only from 10:00 on. A true result also
        // stores the current time, so the call itself uses up the day's slot.
        val preferences = WeatherPreferences.getInstance(context).preferences
        val calendar = Calendar.getInstance()
        val lastShownTime = preferences.getLong("\uc54c\ub9bc_\uad8c\ud55c_\uc694\uccad_\ud31d\uc5c5_\ud45c\uc2dc\uc2dc\uac04", 0L)
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            return false
        }
        // DateUtils.isToday compares against the device's current day, so the stored default of 0
        // never counts as today.
        if (DateUtils.isToday(lastShownTime)) {
            return false
        }
        WeatherPreferences.getInstance(context).preferencesEditor
            .putLong("\uc54c\ub9bc_\uad8c\ud55c_\uc694\uccad_\ud31d\uc5c5_\ud45c\uc2dc\uc2dc\uac04", calendar.timeInMillis).apply()
        return true
    }

    fun checkCurrentLocationTimeZone(context: Context, timeZoneId: String): Boolean {
        val placeRepo = PlaceRepository.getInstance(context)
        val calendar = Calendar.getInstance()
        // TimeZone.getTimeZone returns GMT for an unknown ID, so an unrecognised timeZoneId is
        // compared as "GMT".
        calendar.timeZone = TimeZone.getTimeZone(timeZoneId)
        // The current-location place is used when one exists, otherwise the place shown on screen.
        // A missing place data entry gives false.
        val placeData: PlaceData? = if (placeRepo.isExistCurPlaces()) {
            placeRepo.getPlaceData("curPlaceKey")
        } else {
            placeRepo.getPlaceData(placeRepo.screenPlaceKey)
        }
        return placeData != null && placeData.timezone == calendar.timeZone.id
    }

    fun copyFileFromBitmap(context: Context, bitmap: Bitmap?): Boolean {
        // Saves the bitmap as a PNG in Pictures/<app label> through MediaStore and returns true
        // once written. Below API 29, for a null bitmap, or on any failure it returns false; below
        // API 29 nothing is written at all.
        if (bitmap == null) {
            return false
        }
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val appName = packageManager.getApplicationLabel(applicationInfo).toString()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues()
                values.put("_display_name", "weatherShare_" + System.currentTimeMillis() + ".png")
                values.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + appName)
                values.put("datetaken", System.currentTimeMillis())
                values.put("mime_type", "image/*")
                // The raw keys are the MediaStore column names for display name, relative path,
                // date taken and MIME type.
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                if (uri != null) {
                    val descriptor = context.contentResolver.openFileDescriptor(uri, "w", null)
                    if (descriptor != null) {
                        val stream = FileOutputStream(descriptor.fileDescriptor)
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                            stream.flush()
                        } finally {
                            // The finally block closes the stream and the descriptor even when
                            // compress throws; the exception then reaches the outer catch and
                            // false is returned.
                            stream.close()
                            descriptor.close()
                        }
                        context.contentResolver.update(uri, values, null, null)
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return false
    }

    fun getClothesIconId(context: Context, iconName: String): Int {
        // Reads the dark-theme flag from UserDatabase and delegates to the overload below.
        return getClothesIconId(context, iconName, UserDatabase.getDatabase(context).isDarkTheme)
    }

    fun getClothesIconId(context: Context, iconName: String, isDarkTheme: Boolean): Int {
        var identifier: Int
        if (isDarkTheme) {
            // In a dark theme the "_dark" drawable is tried first and the plain name is the
            // fallback; a name with neither gives 0.
            identifier = context.resources.getIdentifier(iconName + "_dark", "drawable", context.packageName)
            if (identifier == 0) {
                identifier = context.resources.getIdentifier(iconName, "drawable", context.packageName)
            }
        } else {
            identifier = context.resources.getIdentifier(iconName, "drawable", context.packageName)
        }
        return identifier
    }

    fun getClothesName(context: Context, iconName: String): String {
        // Each known icon name maps to its label string; any other name gives "", which
        // setClothesIcon then shows as empty text.
        return when (iconName) {
            "weatherlib_clothes_cardigan" -> context.getString(R.string.weatherlib_clothing_icon_cardigan)
            "weatherlib_clothes_shortpadding" -> context.getString(R.string.weatherlib_clothing_icon_shortpadding)
            "weatherlib_clothes_longsleevedtshirt" -> context.getString(R.string.weatherlib_clothing_icon_longsleevedtshirt)
            "weatherlib_clothes_longpadding" -> context.getString(R.string.weatherlib_clothing_icon_longpadding)
            "weatherlib_clothes_undershirt" -> context.getString(R.string.weatherlib_clothing_icon_undershirt)
            "weatherlib_clothes_sneakers" -> context.getString(R.string.weatherlib_clothing_icon_sneakers)
            "weatherlib_clothes_thicksneakers" -> context.getString(R.string.weatherlib_clothing_icon_thicksneakers)
            "weatherlib_clothes_longpants" -> context.getString(R.string.weatherlib_clothing_icon_longpants)
            "weatherlib_clothes_denimpants" -> context.getString(R.string.weatherlib_clothing_icon_denimpants)
            "weatherlib_clothes_coat" -> context.getString(R.string.weatherlib_clothing_icon_coat)
            "weatherlib_clothes_knit" -> context.getString(R.string.weatherlib_clothing_icon_knit)
            "weatherlib_clothes_trenchcoat" -> context.getString(R.string.weatherlib_clothing_icon_trenchcoat)
            "weatherlib_clothes_sunglasses" -> context.getString(R.string.weatherlib_clothing_icon_sunglasses)
            "weatherlib_clothes_muffler" -> context.getString(R.string.weatherlib_clothing_icon_muffler)
            "weatherlib_clothes_umbrella" -> context.getString(R.string.weatherlib_clothing_icon_umbrella)
            "weatherlib_clothes_gloves" -> context.getString(R.string.weatherlib_clothing_icon_gloves)
            "weatherlib_clothes_sandals" -> context.getString(R.string.weatherlib_clothing_icon_sandals)
            "weatherlib_clothes_hoodie" -> context.getString(R.string.weatherlib_clothing_icon_hoodie)
            "weatherlib_clothes_jacket" -> context.getString(R.string.weatherlib_clothing_icon_jacket)
            "weatherlib_clothes_shortpants" -> context.getString(R.string.weatherlib_clothing_icon_shortpants)
            "weatherlib_clothes_turtleneck" -> context.getString(R.string.weatherlib_clothing_icon_turtleneck)
            "weatherlib_clothes_shortsleevedtshirt" -> context.getString(R.string.weatherlib_clothing_icon_shortsleevedtshirt)
            "weatherlib_clothes_lightpadding" -> context.getString(R.string.weatherlib_clothing_icon_lightpadding)
            "weatherlib_clothes_sweatshirt" -> context.getString(R.string.weatherlib_clothing_icon_sweatshirt)
            "weatherlib_clothes_hat" -> context.getString(R.string.weatherlib_clothing_icon_hat)
            else -> ""
        }
    }

    fun getGradientBackground(weatherStateCode: Int, isNight: Boolean): IntArray {
        val colors = IntArray(2)
        // Returns the two gradient colours for a code. Day codes listed here have day and night
        // pairs, night codes 11 to 16 and 23 to 31 have one fixed pair, and anything else, such as
        // 3, 5, 8 or 17, gets the default grey pair for day or night.
        when (weatherStateCode) {
            1, 2, 4, 21 -> if (isNight) {
                colors[0] = Color.parseColor("#183661")
                colors[1] = Color.parseColor("#1F1F66")
            } else {
                colors[0] = Color.parseColor("#3C81B4")
                colors[1] = Color.parseColor("#2566AA")
            }

            6, 9, 10 -> if (isNight) {
                colors[0] = Color.parseColor("#323B47")
                colors[1] = Color.parseColor("#282B33")
            } else {
                colors[0] = Color.parseColor("#88B4C2")
                colors[1] = Color.parseColor("#499ab8")
            }

            11, 12, 16, 29, 31 -> {
                colors[0] = Color.parseColor("#183661")
                colors[1] = Color.parseColor("#1F1F66")
            }

            13, 14, 15, 24, 25, 26, 27, 28 -> {
                colors[0] = Color.parseColor("#323B47")
                colors[1] = Color.parseColor("#282B33")
            }

            18 -> if (isNight) {
                colors[0] = Color.parseColor("#323B47")
                colors[1] = Color.parseColor("#282B33")
            } else {
                colors[0] = Color.parseColor("#8998ab")
                colors[1] = Color.parseColor("#6c7a8d")
            }

            19 -> if (isNight) {
                colors[0] = Color.parseColor("#183661")
                colors[1] = Color.parseColor("#1F1F66")
            } else {
                colors[0] = Color.parseColor("#e08000")
                colors[1] = Color.parseColor("#e0af0b")
            }

            20 -> if (isNight) {
                colors[0] = Color.parseColor("#035b6e")
                colors[1] = Color.parseColor("#1f1f66")
            } else {
                colors[0] = Color.parseColor("#42a7c8")
                colors[1] = Color.parseColor("#5eb4d1")
            }

            30 -> {
                colors[0] = Color.parseColor("#035b6e")
                colors[1] = Color.parseColor("#1f1f66")
            }

            else -> if (isNight) {
                colors[0] = Color.parseColor("#323B47")
                colors[1] = Color.parseColor("#282B33")
            } else {
                colors[0] = Color.parseColor("#748CAB")
                colors[1] = Color.parseColor("#536070")
            }
        }
        return colors
    }

    fun getHoursModeSetting(context: Context, hour: Int, minute: Int, isSunTime: Boolean): String {
        // Uses the 24-hour choice stored in WeatherSettingDatabase; getHoursModeSystem below uses
        // the system setting and always the sun-time format.
        return getHoursModeTimeText(context, hour, minute, WeatherSettingDatabase.getInstance(context).is24HourMode(), isSunTime)
    }

    fun getHoursModeSystem(context: Context, hour: Int, minute: Int): String {
        return getHoursModeTimeText(context, hour, minute, DateFormat.is24HourFormat(context), true)
    }

    fun getHoursModeTimeText(context: Context, hour: Int, minute: Int, is24HoursMode: Boolean, isSunTime: Boolean): String {
        val timeText: String
        // 24-hour mode shows the hour as given, with minutes only for sun times.
        if (is24HoursMode) {
            timeText = if (isSunTime) {
                context.getString(R.string.weatherlib_sun_time, hour, minute)
            } else {
                context.getString(R.string.weatherlib_detail_short_forecast_time, hour)
            }
        } else {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            val amPmText = when (calendar.get(Calendar.AM_PM)) {
                Calendar.AM -> context.getString(R.string.weatherlib_detail_time_am_text).lowercase(Locale.ROOT)
                Calendar.PM -> context.getString(R.string.weatherlib_detail_time_pm_text).lowercase(Locale.ROOT)
                else -> ""
            }
            // Calendar.HOUR reports midnight and noon as 0, so 0 is shown as 12: hour 0 becomes 12
            // am and hour 13 becomes 1 pm.
            var hour12 = calendar.get(Calendar.HOUR)
            if (hour12 == 0) {
                hour12 = 12
            }
            val hourText = if (isSunTime) {
                context.getString(R.string.weatherlib_sun_time2, hour12, minute)
            } else {
                context.getString(R.string.weatherlib_detail_short_forecast_time, hour12)
            }
            // 언어별 오전/오후 표기 위치
            val languageCode = CommonUtil.getLanguageCode()
            // Korean, Japanese and Chinese put am/pm before the time and Mongolian after it.
            // Turkish puts it before but uses the bare hour12 number outside sun times. Every
            // other language puts it after, again with the bare number outside sun times.
            timeText = if (languageCode == Locale.KOREAN.language
                || languageCode == Locale.JAPANESE.language
                || languageCode == Locale.CHINESE.language
                || languageCode == Locale.SIMPLIFIED_CHINESE.language
                || languageCode == Locale.TRADITIONAL_CHINESE.language) {
                "$amPmText $hourText"
            } else if (languageCode == "mn") {
                "$hourText $amPmText"
            } else if (languageCode == "tr") {
                if (isSunTime) "$amPmText $hourText" else "$amPmText $hour12"
            } else if (isSunTime) {
                "$hourText $amPmText"
            } else {
                "$hour12 $amPmText"
            }
        }
        return timeText
    }

    @Throws(SocketException::class)
    fun getIpAddress(context: Context): String {
        // Returns the first non-loopback IPv4 address in interface order, or "" when there is
        // none. context is not read.
        for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
            for (address in networkInterface.inetAddresses) {
                val hostAddress = address.hostAddress
                if (hostAddress != null) {
                    if (!address.isLoopbackAddress && isIPv4Address(hostAddress)) {
                        return hostAddress
                    }
                }
            }
        }
        return ""
    }

    fun isIPv4Address(address: String): Boolean {
        var result = false
        // An empty string returns false right away. A literal address is parsed, and an IPv6
        // literal yields an Inet6Address and therefore false.
        if (address.length != 0) {
            try {
                result = InetAddress.getByName(address) is Inet4Address
            } catch (e: UnknownHostException) {
                // 주소 형식이 아니면 false
            }
        }
        return result
    }

    fun getLottieResId(context: Context, isScreen: Boolean, isNight: Boolean, skyCode: Int): Int {
        var resId = 0
        try {
            // getIdentifier returns 0 for an empty or unknown name rather than throwing, so 0
            // means "no animation".
            resId = context.resources.getIdentifier(getLottieResName(isScreen, isNight, skyCode), "raw", context.packageName)
        } catch (e: Exception) {
            // 리소스를 찾지 못하면 0 반환
        }
        return resId
    }

    fun getLottieResName(isScreen: Boolean, isNight: Boolean, weatherStateCode: Int): String {
        val resFormat = if (isScreen) "fassdk_weather_w%02d" else "fassdk_weather_ico_%02d"
        var resName = ""
        // Screen names start from the night-adjusted code, but a clear night (16) gets no name.
        // Night codes 23 to 31 are turned back into their day numbers; other results fall back to
        // the caller's original code, so code 2 at night gives "fassdk_weather_w02".
        if (isScreen) {
            val stateCode = getWeatherStateCode(weatherStateCode, isNight)
            if (stateCode != 16) {
                val code = when (stateCode) {
                    23 -> 3
                    24 -> 5
                    25 -> 6
                    26 -> 7
                    27, 28, 29, 30, 31 -> stateCode - 10
                    else -> weatherStateCode
                }
                resName = String.format(Locale.KOREA, resFormat, code)
            }
        } else if (getWeatherStateCode(weatherStateCode, isNight) != 16) {
            resName = String.format(Locale.KOREA, resFormat, weatherStateCode)
        }
        return resName
    }

    fun getMoonStateText(context: Context, lunAge: Int, isDefText: Boolean): String? {
        if (lunAge >= 0) {
            try {
                // Ages 0, 1 and 30 or above share one name, followed by single names for ages 3–4,
                // 8–9, 15, 21–22 and 26–27. Any other non-negative age gets the generic name only
                // when isDefText is set, and null otherwise; negative ages return null.
                if (lunAge == 0 || lunAge == 1 || lunAge >= 30) {
                    return context.getString(R.string.weatherlib_new_moon_name2)
                }
                if (lunAge == 3 || lunAge == 4) {
                    return context.getString(R.string.weatherlib_new_moon_name)
                }
                if (lunAge == 8 || lunAge == 9) {
                    return context.getString(R.string.weatherlib_last_moon_name)
                }
                if (lunAge == 15) {
                    return context.getString(R.string.weatherlib_full_moon_name)
                }
                if (lunAge == 21 || lunAge == 22) {
                    return context.getString(R.string.weatherlib_waning_moon_name)
                }
                if (lunAge == 26 || lunAge == 27) {
                    return context.getString(R.string.weatherlib_dark_moon_name)
                }
                if (isDefText) {
                    return context.getString(R.string.weatherlib_moon_name)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        return null
    }

    fun getNetworkInfo(context: Context): String? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = manager.activeNetwork ?: return null
        val networkCapabilities = manager.getNetworkCapabilities(activeNetwork) ?: return null
        // Transports are checked in the order Wi-Fi, cellular, Ethernet, Bluetooth, and the first
        // match is reported. No active network, no capabilities, or another transport gives null.
        return if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            "WIFI"
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            "CELLULAR"
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            "ETHERNET"
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            "BLUETOOTH"
        } else {
            null
        }
    }

    fun getNotiImageData(context: Context, isNight: Boolean, curTemp: Int, weatherStateCode: Int, lunAge: Int, isDarkTheme: Boolean): WeatherNotiData {
        // Builds the resource names for the weather notification. Day codes and their night codes
        // share one case, and isNight, not the code, picks the background and icon variant: code
        // 11 with isNight false gives background "01" and icon 2.
        val data = WeatherNotiData()
        var weatherIconResName: String? = null
        var weatherBgResName: String? = null
        var statusWeatherIconResName: String? = null
        var statusTempIconResName: String? = null
        var weatherIconLineResName: String? = null
        try {
            weatherIconResName = getSkyImageResource(context, false, true, isNight, weatherStateCode, lunAge, isDarkTheme)
            // 배경 이름 접미사(없으면 배경 없음)와 상태바/라인 아이콘 코드
            val bgSuffix: String?
            val iconCode: Int
            // Fog, heat, cold and wind codes (18 to 21, 28 to 31) and unknown codes get no
            // background, so weatherBgResName stays null for them.
            when (weatherStateCode) {
                1, 16 -> {
                    bgSuffix = if (isNight) "16" else "01"
                    iconCode = if (isNight) 16 else 1
                }
                2, 11 -> {
                    bgSuffix = if (isNight) "11" else "01"
                    iconCode = if (isNight) 11 else 2
                }
                3, 23 -> {
                    bgSuffix = if (isNight) "3_night" else "03"
                    iconCode = 3
                }
                4, 12 -> {
                    bgSuffix = if (isNight) "12" else "04"
                    iconCode = if (isNight) 12 else 4
                }
                5, 24 -> {
                    bgSuffix = if (isNight) "5_night" else "05"
                    iconCode = 5
                }
                6, 25 -> {
                    bgSuffix = if (isNight) "6_night" else "06"
                    iconCode = 6
                }
                7, 26 -> {
                    bgSuffix = if (isNight) "7_night" else "07"
                    iconCode = 7
                }
                8, 13 -> {
                    bgSuffix = if (isNight) "13" else "08"
                    iconCode = if (isNight) 13 else 8
                }
                9, 14 -> {
                    bgSuffix = if (isNight) "14" else "09"
                    iconCode = if (isNight) 14 else 9
                }
                10, 15 -> {
                    bgSuffix = if (isNight) "15" else "10"
                    iconCode = if (isNight) 15 else 10
                }
                17, 22, 27 -> {
                    bgSuffix = if (isNight) "5_night" else "05"
                    iconCode = 17
                }
                18, 28 -> {
                    bgSuffix = null
                    iconCode = 18
                }
                19, 29 -> {
                    bgSuffix = null
                    iconCode = 19
                }
                20, 30 -> {
                    bgSuffix = null
                    iconCode = 20
                }
                21, 31 -> {
                    bgSuffix = null
                    iconCode = 21
                }
                else -> {
                    bgSuffix = null
                    iconCode = weatherStateCode
                }
            }
            weatherBgResName = if (bgSuffix != null) String.format("weatherlib_noti_bg_%s", bgSuffix) else null
            statusWeatherIconResName = String.format(Locale.KOREA, "fassdk_weather_statusbar_wt%02d", iconCode)
            weatherIconLineResName = String.format(Locale.KOREA, "weatherlib_notiico_wt%02d", iconCode)
            // Temperature icons are named by value: 0 → "tp0", -3 → "tpm3", 12 → "tp12".
            statusTempIconResName = if (curTemp == 0) {
                "fassdk_weather_statusbar_tp0"
            } else if (curTemp < 0) {
                "fassdk_weather_statusbar_tpm" + abs(curTemp)
            } else {
                "fassdk_weather_statusbar_tp" + curTemp
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            // The finally block stores whatever was computed before an exception, so a failure
            // leaves the later names null instead of losing the whole object.
            data.weatherIconResName = weatherIconResName
            data.weatherBgResName = weatherBgResName
            data.statusWeatherIconResName = statusWeatherIconResName
            data.statusTempIconResName = statusTempIconResName
            data.weatherIconLineResName = weatherIconLineResName
        }
        return data
    }

    fun getPollenGradeColor(context: Context, grade: String, isDarkTheme: Boolean): Int {
        // Grades "GRADE_01" to "GRADE_04" get their own colours; every other string, including
        // "GRADE_00" and "GRADE_98", gets the off colour for the theme.
        return when (grade) {
            "GRADE_01" -> if (isDarkTheme) ContextCompat.getColor(context, R.color.weatherlib_pollen_1_dk)
            else ContextCompat.getColor(context, R.color.weatherlib_pollen_1)
            "GRADE_02" -> if (isDarkTheme) ContextCompat.getColor(context, R.color.weatherlib_pollen_2_dk)
            else ContextCompat.getColor(context, R.color.weatherlib_pollen_2)
            "GRADE_03" -> if (isDarkTheme) ContextCompat.getColor(context, R.color.weatherlib_pollen_3_dk)
            else ContextCompat.getColor(context, R.color.weatherlib_pollen_3)
            "GRADE_04" -> if (isDarkTheme) ContextCompat.getColor(context, R.color.weatherlib_pollen_4_dk)
            else ContextCompat.getColor(context, R.color.weatherlib_pollen_4)
            else -> if (isDarkTheme) ContextCompat.getColor(context, R.color.weatherlib_pollen_off_dk)
            else ContextCompat.getColor(context, R.color.weatherlib_pollen_off)
        }
    }

    fun getPollenIcon(context: Context, grade: String, isDarkTheme: Boolean): Drawable? {
        // mutate() gives this drawable its own state, so the tint below does not recolour other
        // users of the same resource. "GRADE_04" maps to the pollen_5 drawable, and unknown grades
        // return null without a tint.
        val drawable = when (grade) {
            "GRADE_00", "GRADE_98" -> ContextCompat.getDrawable(context, R.drawable.weatherlib_pollen_off)?.mutate()
            "GRADE_01" -> ContextCompat.getDrawable(context, R.drawable.weatherlib_pollen_1)?.mutate()
            "GRADE_02" -> ContextCompat.getDrawable(context, R.drawable.weatherlib_pollen_2)?.mutate()
            "GRADE_03" -> ContextCompat.getDrawable(context, R.drawable.weatherlib_pollen_3)?.mutate()
            "GRADE_04" -> ContextCompat.getDrawable(context, R.drawable.weatherlib_pollen_5)?.mutate()
            else -> null
        }
        if (drawable != null) {
            DrawableCompat.setTint(drawable, getPollenGradeColor(context, grade, isDarkTheme))
        }
        return drawable
    }

    @ColorInt
    fun getStormFloatingBg(weatherStateCode: Int, isNight: Boolean): Int {
        // At night the clear and extreme-weather codes share one colour and everything else
        // another. By day the groups follow the day branches of getGradientBackground.
        return if (isNight) {
            when (weatherStateCode) {
                1, 2, 4, 11, 12, 16, 19, 20, 21, 29, 30, 31 -> Color.parseColor("#3A3A8C")
                else -> Color.parseColor("#525863")
            }
        } else {
            when (weatherStateCode) {
                1, 2, 4, 21 -> Color.parseColor("#3481C7")
                6, 9, 10 -> Color.parseColor("#499AB8")
                18 -> Color.parseColor("#8F96A4")
                19 -> Color.parseColor("#E0AF0B")
                20 -> Color.parseColor("#5EB4D1")
                else -> Color.parseColor("#707885")
            }
        }
    }

    fun getWeatherStateText(context: Context, weatherStateCode: Int): String {
        // Day and night codes share one text, except that 1 is sunny, 16 is clear, and 22 has its
        // own text; unknown codes read as clear.
        return when (weatherStateCode) {
            1 -> context.getString(R.string.weatherlib_sky_sunny)
            2, 11 -> context.getString(R.string.weatherlib_sky_partly_cloudy)
            3, 23 -> context.getString(R.string.weatherlib_sky_cloudy)
            4, 12 -> context.getString(R.string.weatherlib_sky_very_cloudy)
            5, 24 -> context.getString(R.string.weatherlib_sky_rain)
            6, 25 -> context.getString(R.string.weatherlib_sky_snow)
            7, 26 -> context.getString(R.string.weatherlib_sky_sleet)
            8, 13 -> context.getString(R.string.weatherlib_sky_clouds_rain)
            9, 14 -> context.getString(R.string.weatherlib_sky_clouds_snow)
            10, 15 -> context.getString(R.string.weatherlib_sky_clouds_sleet)
            16 -> context.getString(R.string.weatherlib_sky_clear)
            17, 27 -> context.getString(R.string.weatherlib_sky_showers)
            18, 28 -> context.getString(R.string.weatherlib_sky_fog)
            19, 29 -> context.getString(R.string.weatherlib_sky_heat)
            20, 30 -> context.getString(R.string.weatherlib_sky_cold)
            21, 31 -> context.getString(R.string.weatherlib_sky_strong_winds)
            22 -> context.getString(R.string.weatherlib_sky_thunderstorm)
            else -> context.getString(R.string.weatherlib_sky_clear)
        }
    }

    fun goNotificationPermSetting(mActivity: AppCompatActivity) {
        val intent: Intent
        // API 26+ passes the package through the platform's APP_PACKAGE extra; older versions use
        // the "app_package" and "app_uid" extras with the same action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", mActivity.packageName)
        } else {
            intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", mActivity.packageName)
            intent.putExtra("app_uid", mActivity.applicationInfo.uid)
        }
        mActivity.startActivity(intent)
    }

    fun isPollenNotifyEnable(context: Context): Boolean {
        // Enabled only when the current or on-screen place is in the Asia/Tokyo zone and the
        // stored flag is still true (default true). The month check that follows can switch the
        // flag off.
        return if (checkCurrentLocationTimeZone(context, "Asia/Tokyo") && WeatherPreferences.getInstance(context).preferences
                .getBoolean("\uaf43\uac00\ub8e8_\uc54c\ub9bc_\ud65c\uc131\ud654", true)) {
            isPollenNotifyOptionEnabel(context)
        } else {
            false
        }
    }

    /**
     * 6월~12월(Calendar.MONTH 5~11)에는 꽃가루 알림을 비활성화
     */
    fun isPollenNotifyOptionEnabel(context: Context): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("Asia/Tokyo")
        val month = calendar.get(Calendar.MONTH)
        // Calendar.MONTH counts from 0, so 5 to 11 is June to December in Tokyo time. In those
        // months the stored flag is written false, and isPollenNotifyEnable then stays false in
        // later months until the flag is set true again.
        return if (month in 5..11) {
            WeatherPreferences.getInstance(context).preferencesEditor
                .putBoolean("\uaf43\uac00\ub8e8_\uc54c\ub9bc_\ud65c\uc131\ud654", false).apply()
            false
        } else {
            true
        }
    }

    fun reverseBitmap(source: Bitmap, isLeftRight: Boolean): Bitmap {
        val matrix = Matrix()
        if (isLeftRight) {
            // A scale of -1 on one axis mirrors the image; Bitmap.createBitmap moves the result
            // back into positive coordinates, so the output keeps the source size.
            matrix.setScale(-1.0f, 1.0f)
        } else {
            matrix.setScale(1.0f, -1.0f)
        }
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, false)
    }

    fun setClothesIcon(context: Context, iv: ImageView, tv: TextView, iconName: String) {
        // An unknown icon name leaves the ImageView's current image in place but still sets the
        // text, to "" for unknown names.
        val drawable = ContextCompat.getDrawable(context, getClothesIconId(context, iconName))
        val clothesName = getClothesName(context, iconName)
        if (drawable != null) {
            iv.setImageDrawable(drawable)
        }
        tv.text = clothesName
    }

    fun setLayerTypeSoft(view: View?) {
        // Forces software rendering only below API 29; newer versions keep their current layer
        // type.
        if (view != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    fun setWebViewLayerTypeSoft(context: Context?, view: WebView?) {
        if (view != null) {
            val device = DeviceInfoUtil.getInstance(context).device
            if (device != null) {
                // Only the listed device codenames get a software layer; all other devices, or an
                // unknown device name, are left unchanged.
                when (device) {
                    "jaltektt", "jalteskt", "ks01ltektt", "ks01lteskt", "jactiveltektt", "jactivelteskt" ->
                        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
            }
        }
    }

    fun showRequestLocationDialog(activity: Activity) {
        try {
            val alertDialog = CommonAlertDialog(activity, true)
            alertDialog.setMessage(activity.getString(R.string.weatherlib_dialog_request_location_on))
            alertDialog.setNegativeButton(activity.getString(R.string.weatherlib_dialog_btn_text2)) {
                alertDialog.dismiss()
            }
            alertDialog.setPositiveButton(activity.getString(R.string.weatherlib_dialog_btn_text4)) {
                val intent = Intent("android.settings.LOCATION_SOURCE_SETTINGS")
                intent.addCategory("android.intent.category.DEFAULT")
                // Request code 30000 matches the one in handleLocationSettingsResult, so the
                // activity gets both ways of turning location on under one code.
                activity.startActivityForResult(intent, 30000)
                alertDialog.dismiss()
            }
            alertDialog.show()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    fun showRequestPermDialog(context: Context) {
        try {
            val alertDialog = CommonAlertDialog(context, true)
            alertDialog.setMessage(context.getString(R.string.weatherlib_dialog_request_permission))
            alertDialog.setNegativeButton(context.getString(R.string.weatherlib_dialog_btn_text2)) {
                alertDialog.dismiss()
            }
            alertDialog.setPositiveButton(context.getString(R.string.weatherlib_dialog_btn_text4)) {
                // Besides opening app settings, a PlaceSearchActivity is flagged so that it knows
                // the user left for settings. Analytics events for the click and the display are
                // written only above API 29.
                CommonUtil.doOpenAppSetting(context)
                if (context is PlaceSearchActivity) {
                    context.isOpenAppSetting = true
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    WeatherAnalyticsLogger(context).writeLog("CLICK_APP_SETTINGS_PERMISSION")
                }
                alertDialog.dismiss()
            }
            alertDialog.show()
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                WeatherAnalyticsLogger(context).writeLog("SHOW_APP_SETTINGS_PERMISSION")
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
