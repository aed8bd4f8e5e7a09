/*
 * Fetches, stores and delivers the weather for one place key: the short screen forecast, or the
 * detail forecast with extra scopes when isDetail is set. A request body is built from the stored
 * place, whose coordinates are first refreshed from the device's newest last-known fix for the
 * current location. The body goes through WeatherApiClient, and a good answer is written to
 * PlaceRepository before answer hands it to the listener on the main thread. initPlace changes the
 * shared place key for later calls, while a pending asynchronous callback keeps the key it started
 * with.
 */
package com.valdavia.weatherlibrary

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.data.AirQualityStation
import com.valdavia.weatherlibrary.data.StationResponse
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.interfaces.OnFineDustDataListener
import com.valdavia.weatherlibrary.interfaces.OnWeatherDataListener
import com.valdavia.weatherlibrary.interfaces.ResponseListener
import com.valdavia.weatherlibrary.place.PlaceData
import com.valdavia.weatherlibrary.umbrella.UmbrellaNotificationWork
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.WeatherApiClient
import com.valdavia.weatherlibrary.util.WeatherPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

/**
 * Loads the weather of one saved place (the screen place when none is given) from the weather
 * server, stores it in PlaceRepository and hands it to the listener. isDetail asks for the detail
 * weather (forecasts, clothing, air quality, notification, indices). The current
 * location ("curPlaceKey") is taken from the device's last known location.
 */
class WeatherLibraryManager @JvmOverloads constructor(
    context: Context,
    private val isDetail: Boolean = false,
    placeKey: String? = null
) {
    /**
     * Kept as the application context, so the manager does not hold on to the screen that created
     * it.
     */
    private val context: Context = context.applicationContext
    private val repository = PlaceRepository.getInstance(this.context)
    /**
     * Falls back from the given key to the repository's screen place, then to the current-location
     * key.
     */
    var placeKey: String = placeKey ?: repository.screenPlaceKey ?: PlaceRepository.CUR_PLACE_KEY
        private set
    private var listener: OnWeatherDataListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setOnWeatherDataListener(listener: OnWeatherDataListener?) {
        this.listener = listener
    }

    fun isDefaultWho(): Boolean = repository.isDefaultWho()

    /** Later requests are for this place (the screen place when null). */
    fun initPlace(placeKey: String?) {
        this.placeKey = placeKey ?: repository.screenPlaceKey ?: PlaceRepository.CUR_PLACE_KEY
    }

    /** The place's time zone ("" when unknown). */
    fun getTimeZone(): String = repository.getPlaceTimeZone(placeKey) ?: ""

    /** The weather report with this id was closed on the lock screen: it is not shown again. */
    fun setScreenWeatherReportClose(notificationId: Int) {
        // Only one id is kept; a later close overwrites the earlier one.
        WeatherPreferences.getInstance(context).preferencesEditor.putInt("isWeatherReportCloseId", notificationId).apply()
    }

    /** The stored weather of the place, without asking the server. */
    fun getWeatherDataForScreen(): WeatherData? =
        if (isDetail) repository.getDetailWeatherData(placeKey) else repository.getScreenWeatherData(placeKey)

    /**
     * Answers from the stored weather while it is fresh, else asks the server; isForce always
     * asks. A failed request answers false with the stored weather (or null).
     */
    fun getWeatherData(isForce: Boolean) {
        // Without isForce, the stored weather is answered at once when getLastUpdateTime returns
        // false for this mode and place and something is stored; otherwise the request goes to the
        // server.
        if (!isForce && !repository.getLastUpdateTime(isDetail, placeKey)) {
            val stored = getWeatherDataForScreen()
            if (stored != null) {
                answer(true, stored)
                return
            }
        }
        val body = buildRequest()
        // With no stored place and no location fix there is nothing to ask for, so the stored
        // weather, possibly null, is answered as a failure.
        if (body == null) {
            answer(false, getWeatherDataForScreen())
            return
        }
        try {
            // The callback captures placeKey now, so the reply is stored under this key even if
            // initPlace changes it before the reply arrives.
            if (isDetail) {
                WeatherApiClient.getInstance().service.getDetailWeatherForecastGlobal(body)
                    .enqueue(WeatherCallback<WeatherDetailData>())
            } else {
                WeatherApiClient.getInstance().service.getScreenWeatherForecastGlobal(body)
                    .enqueue(WeatherCallback<WeatherData>())
            }
        } catch (e: Exception) {
            // Building or enqueuing the call can throw; the listener then still gets a failure
            // answer instead of none.
            LogUtil.printStackTrace(e)
            answer(false, getWeatherDataForScreen())
        }
    }

    fun getForceWeatherData(responseListener: ResponseListener) {
        // Replaces any listener set earlier, so from here on answers go only to responseListener,
        // which sees just the success flag.
        setOnWeatherDataListener { isSuccess, _ -> responseListener.onResponse(isSuccess) }
        getWeatherData(true)
    }

    /**
     * Asks the server on the calling thread (not the main thread) and stores the answer; falls
     * back to the stored weather.
     */
    fun getWeatherDataForDetail(): WeatherData? {
        // Blocks on execute(), so it must run off the main thread, where Android refuses network
        // calls.
        val body = buildRequest() ?: return getWeatherDataForScreen()
        return try {
            val response = if (isDetail) WeatherApiClient.getInstance().service.getDetailWeatherForecastGlobal(body).execute()
            else WeatherApiClient.getInstance().service.getScreenWeatherForecastGlobal(body).execute()
            val data = response.body()
            // Only a successful HTTP reply whose resultCode is "0000" is stored and returned; any
            // other reply or an exception returns the stored weather.
            if (response.isSuccessful && data != null && data.resultCode == "0000") {
                store(data)
                data
            } else getWeatherDataForScreen()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            getWeatherDataForScreen()
        }
    }

    /**
     * Fine dust stations within radius km of the point, nearest first. isSave asks instead for the
     * country's whole station list and keeps it as the stored list; without isForce a stored list
     * that has stations in range (any, for isSave) is used instead of asking the server.
     */
    fun getFineDustData(latitude: Double, longitude: Double, radius: Double, listener: OnFineDustDataListener,
                        isSave: Boolean, isForce: Boolean) {
        if (!isForce) {
            // With isSave the radius is ignored and any stored station counts; otherwise a station
            // must lie within radius km, so with radius 10 a station 12 km away is dropped.
            val stored = repository.getFineDustData()?.filter { isSave || distanceKm(latitude, longitude, it.lat, it.lng) <= radius }
            if (!stored.isNullOrEmpty()) {
                // The stored hit is sorted nearest first and copied into a new ArrayList for the
                // listener.
                listener.onSuccess(ArrayList(stored.sortedBy { distanceKm(latitude, longitude, it.lat, it.lng) }))
                return
            }
        }
        val body = JsonObject().apply {
            addProperty("lat", latitude)
            addProperty("lng", longitude)
            addProperty("radius", radius)
            addProperty("langCode", CommonUtil.getLanguageCode())
        }
        // isSave fetches the country-wide list without a body; the nearby request sends the point,
        // the radius and the language.
        val service = WeatherApiClient.getInstance().service
        (if (isSave) service.getFineDustCountry() else service.getFineDust(body)).enqueue(object : Callback<StationResponse?> {
            override fun onResponse(call: Call<StationResponse?>, response: Response<StationResponse?>) {
                val result = response.body()
                val stations = ArrayList<AirQualityStation>()
                if (result != null && result.resultCode == "0000") {
                    result.stations?.forEach {
                        stations.add(com.google.gson.Gson().fromJson(it, AirQualityStation::class.java))
                    }
                    // Only a good country-wide answer replaces the stored list; a failed one
                    // leaves the stored list as it was.
                    if (isSave) repository.insertFineDustData(stations)
                }
                // Only the isSave list is sorted; the nearby list is passed on in the order the
                // server sent it.
                if (isSave) stations.sortBy { distanceKm(latitude, longitude, it.lat, it.lng) }
                listener.onSuccess(stations)
            }

            override fun onFailure(call: Call<StationResponse?>, t: Throwable) {
                LogUtil.printStackTrace(t)
                // A failure is reported through onSuccess with an empty list, the same shape as an
                // answer with no stations.
                listener.onSuccess(ArrayList())
            }
        })
    }

    private inner class WeatherCallback<T : WeatherData> : Callback<T?> {
        private val requestKey = placeKey

        override fun onResponse(call: Call<T?>, response: Response<T?>) {
            val data = response.body()
            if (response.isSuccessful && data != null && data.resultCode == "0000") {
                // A storage error is logged, but the fresh data is still answered as a success.
                try {
                    store(requestKey, data)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
                answer(true, data)
            } else {
                LogUtil.e("WEATHER", "weather > " + (data?.resultMsg ?: response.code().toString()))
                // The log shows the server's resultMsg when a body came back, else the HTTP status
                // code; the fallback reads the current placeKey, not requestKey.
                answer(false, getWeatherDataForScreen())
            }
        }

        override fun onFailure(call: Call<T?>, t: Throwable) {
            LogUtil.printStackTrace(t)
            answer(false, getWeatherDataForScreen())
        }
    }

    private fun store(data: WeatherData) = store(placeKey, data)

    private fun store(key: String, data: WeatherData) {
        // For the current location, the place record takes the address and time zone from the
        // answer, keeps its old values where the answer has none, and is created when absent.
        if (key == PlaceRepository.CUR_PLACE_KEY) {
            val place = repository.getPlaceData(key) ?: PlaceData(key)
            place.address = data.addressText ?: place.address
            place.fullAddress = data.addressText ?: place.fullAddress
            place.timezone = data.timezone ?: place.timezone
            repository.insertUserPlaceData(place)
        }
        repository.insertScreenWeatherData(key, data, -1, -1, null)
        if (data is WeatherDetailData && data.umbrellaNotification != null) scheduleUmbrellaNotification(key)
    }

    /**
     * The umbrella notice came with the detail weather of the place the umbrella work reads: it is
     * shown at its notiTime unless the umbrella setting is off or this notice was already shown.
     */
    @SuppressLint("SimpleDateFormat")
    private fun scheduleUmbrellaNotification(key: String) {
        try {
            // The work is scheduled only for the screen place, or for the current location when no
            // screen place is set.
            if (key != (repository.screenPlaceKey ?: PlaceRepository.CUR_PLACE_KEY)) return
            val preferences = WeatherPreferences.getInstance(context).preferences
            // A boolean preference, true when unset, must be on for anything to be scheduled.
            if (!preferences.getBoolean("\uc6b0\uc0b0_\uc54c\ub9bc_\ud65c\uc131\ud654", true)) return
            // notiTime is a yyyyMMddHHmm string turned into epoch millis; a missing notice returns
            // here, and an unparsable one throws and is logged below.
            val notiTime = repository.getUmbrellaNotifyData(key)?.notiTime
                ?.let { SimpleDateFormat("yyyyMMddHHmm").parse(it)?.time } ?: return
            // Stops when the stored time, 0 when unset, is already at or beyond notiTime.
            if (preferences.getLong("\uc6b0\uc0b0_\uc54c\ub9bc_\ud45c\uc2dc_\uc2dc\uac04", 0L) >= notiTime) return
            // The delay is the time until notiTime, floored at zero: a notice 90 minutes ahead
            // gives 5,400,000 ms, and a time already passed runs at once.
            val work = OneTimeWorkRequest.Builder(UmbrellaNotificationWork::class.java)
                .setInitialDelay(maxOf(0L, notiTime - System.currentTimeMillis()), TimeUnit.MILLISECONDS)
                .addTag("umbrellaNotification")
                .build()
            // REPLACE under one unique name keeps a single pending umbrella notice, with the
            // newest replacing any earlier one.
            WorkManager.getInstance(context).enqueueUniqueWork("umbrellaNotification", ExistingWorkPolicy.REPLACE, work)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun answer(isSuccess: Boolean, data: WeatherData?) {
        val l = listener ?: return
        // The listener is called directly on the main thread and posted there from any other
        // thread, so it can touch views in both cases.
        if (Looper.myLooper() == Looper.getMainLooper()) l.onResponse(isSuccess, data)
        else mainHandler.post { l.onResponse(isSuccess, data) }
    }

    private fun buildRequest(): JsonObject? {
        var place = repository.getPlaceData(placeKey)
        // The current-location place takes the newest last-known fix and is saved; with no fix,
        // its stored coordinates are used.
        if (placeKey == PlaceRepository.CUR_PLACE_KEY) {
            val location = lastKnownLocation()
            if (location != null) {
                place = (place ?: PlaceData(placeKey)).apply {
                    latitude = location.latitude
                    longitude = location.longitude
                }
                repository.insertUserPlaceData(place)
            }
        }
        // Null when the key has no stored place and no fix could create one.
        if (place == null) return null
        return JsonObject().apply {
            addProperty("appKey", ConfigManager.getInstance(context).appKey)
            addProperty("lat", place.latitude)
            addProperty("lng", place.longitude)
            addProperty("timezone", place.timezone)
            addProperty("langCode", CommonUtil.getLanguageCode())
            addProperty("countryCode", CommonUtil.getCountryCode())
            addProperty("os", "AOS")
            // Detail requests add the scope list that asks for clothing, air quality, notification
            // and indices.
            if (isDetail) {
                add("scope", JsonArray().apply {
                    add("CLOTHING"); add("AIR_QUALITY"); add("NOTIFICATION"); add("INDICES")
                })
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? {
        // Either the fine or the coarse permission is enough; with neither, no location is read.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return try {
            // Asks every enabled provider for its last fix and keeps the most recent by timestamp;
            // no provider or no fix gives null.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            null
        }
    }

    private fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val result = FloatArray(1)
        Location.distanceBetween(lat1, lng1, lat2, lng2, result)
        // distanceBetween writes metres into result[0], and dividing by 1000 gives km, so 2500 m
        // becomes 2.5.
        return result[0] / 1000.0
    }
}
