package com.valdavia.weatherlibrary.util

import android.content.Context

import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.data.LifeNotification

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * This is a single shared instance. The locale set here applies to every later formatting call
 * from any caller.
 */
class WeatherUtil private constructor(){

    companion object{
        val instance : WeatherUtil by lazy{
            WeatherUtil()
        }

    }

    private var locale : Locale = Locale("en")

    fun setLocale(locale: Locale){
        this.locale = locale;
    }

    /**
     * LifeNotitication 정보 수신 callback
     */
    class LifeNotificationCallback : Callback<LifeNotification> {
        override fun onFailure(call: Call<LifeNotification>, t: Throwable) {
            LogUtil.printStackTrace(t)
        }

        /**
         * A non-"0000" resultCode is only logged. A successful body is not read here.
         */
        override fun onResponse(
            call: Call<LifeNotification>,
            response: Response<LifeNotification>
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
     * Builds three entries, for today and then two later dates. Each entry's start and end are the
     * same "yyyy. MM. dd" string in UTC.
     */
    fun getValidDataForThreeDays() : List<ValidDate>?
    {
        // Today is taken in UTC, and the same zone is used below for parsing, so the date does not
        // shift across zones.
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
            // This is one day in milliseconds (24*60*60*1000 = 86,400,000) when today's string
            // parses. If parsing fails it stays 0 and the calendar keeps the current instant.
            time = changeDateText?.time?.let { 24 * 60 * 60 * 1000 } ?: 0
            calendar.time = changeDateText
        } catch (e: Exception) {

        }

        //모레 만들기
        val validDateList: MutableList<ValidDate> = arrayListOf<ValidDate>()
        validDateList.add(todayValidDate); // 오늘
        // Only i == 1 and i == 2 add entries. i == 3 matches neither branch, so the list always
        // ends with three items.
        var loop = 3;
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
                calendar.time = Date(calendar.time.time + (i*time));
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


    public fun convertDpToPx(context: Context, dp : Int) : Int{
        return convertDpToPxF(context, dp.toFloat()).toInt()
    }

    public fun convertDpToPxF(context: Context, dp : Float) : Float{
        // Rounds up. For example, 1 dp at density 2.625 gives 2.625, which becomes 3 px.
        // convertDpToPx then drops only the zero fraction.
        return Math.ceil(dp.toDouble() * context.getResources().getDisplayMetrics().density).toFloat()
    }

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
        var currentTime: Date = Date(System.currentTimeMillis() + pastDayCount * 86400 * 1000)
        return dateFormat.format(currentTime)
    }

    /**
     * Parses in UTC and formats in UTC, so the date fields carry over unchanged. A text that does
     * not fit the accepted format returns an empty string.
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
            var changeDateText = displayFormat.parse(dateTextAccepted);
            converfrmat.setTimeZone(timeZone);
            return converfrmat.format(changeDateText);
        }
        catch (e : Exception)
        {
            return "";
        }
    }
}
