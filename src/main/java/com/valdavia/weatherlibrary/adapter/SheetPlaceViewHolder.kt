/*
 * Binds one AirQualityStation into the sheet layout and answers the button with a write to
 * PlaceRepository or a removal from it. Either way the result is reported through
 * OnPlaceModifyListener. Whether the place is saved is looked up once per bind, and the click
 * lambda keeps that answer. So the button repeats the same action until the row is bound again.
 * Adding also starts a weather request, whose callback is what tells the sheet the add is done.
 */
package com.valdavia.weatherlibrary.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.WeatherLibraryManager
import com.valdavia.weatherlibrary.data.AirQualityStation
import com.valdavia.weatherlibrary.place.OnPlaceModifyListener
import com.valdavia.weatherlibrary.place.PlaceData
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.ToastHelper
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase
import com.valdavia.weatherlibrary.util.WeatherUtil

/**
 * One place of the dust map's sheet (a pager page or a list row): its name, dust grade and
 * readings, weather, and a button that saves the place or removes it from the saved places.
 */
class SheetPlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * requireViewById throws when the layout lacks the id, so a layout missing any of these views
     * fails when the holder is created rather than during bind.
     */
    private val dustIcon: ImageView = ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_sheet_dust_icon)
    private val placeName: TextView = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_sheet_place_name)
    private val currentMark: TextView = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_sheet_current)
    private val dustGrade: TextView = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_sheet_dust_grade)
    private val dustValue: TextView = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_sheet_dust_value)
    private val weather: TextView = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_sheet_weather)
    private val modifyButton: TextView = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_sheet_modify_btn)

    fun bind(station: AirQualityStation, listener: OnPlaceModifyListener?) {
        val context = itemView.context
        val util = WeatherUtil.getInstance()
        val repository = PlaceRepository.getInstance(context)
        // A station counts as the current location either by its own flag or by carrying the
        // repository's current-place key. Such a row shows the mark and never gets the add/delete
        // button.
        val isCurrent = station.isCurrentLocation || station.key == PlaceRepository.CUR_PLACE_KEY

        placeName.text = station.stationName
        currentMark.visibility = if (isCurrent) View.VISIBLE else View.GONE

        // A place whose readings are not known yet (-1) has no grade.
        val grade = if (station.pm10Value < 0 && station.pm25Value < 0) -1
        else util.getDustGrade(station.pm10Value, station.pm25Value, station.pm10Grade, station.pm25Grade, repository.isDefaultWho())
        dustIcon.setImageResource(util.getDustGradeDrawableId(grade))
        dustGrade.text = util.getDustGradeText(context, grade)
        dustGrade.setTextColor(util.getGradeColor(context, grade))
        // Each negative reading shows as "-" on its own, so one known value still prints beside an
        // unknown one.
        dustValue.text = context.getString(R.string.weatherlib_map_sheet_dust_values,
            if (station.pm10Value < 0) "-" else station.pm10Value.toString(),
            if (station.pm25Value < 0) "-" else station.pm25Value.toString())

        // A temperature of -100 or below means not loaded and hides the weather line. A skyCode of
        // 0 or less leaves only the converted temperature, with no weather word after it.
        if (station.temperature > -100f) {
            weather.text = util.convertWeatherUnitText(context, 0, station.temperature) +
                    if (station.skyCode > 0) " " + util.getWeatherStateText(context, station.skyCode) else ""
            weather.visibility = View.VISIBLE
        } else {
            weather.visibility = View.GONE
        }

        // A station without a key cannot match a saved place, so its button offers Add.
        val saved = station.key?.let { repository.getPlaceData(it) }
        if (isCurrent) {
            modifyButton.visibility = View.GONE
        } else {
            modifyButton.visibility = View.VISIBLE
            modifyButton.setText(if (saved != null) R.string.weatherlib_place_delete_btn else R.string.weatherlib_map_sheet_add_btn)
            modifyButton.setOnClickListener {
                if (saved != null) deletePlace(saved, station, listener) else addPlace(station, listener)
            }
        }
    }

    /**
     * Saves the place with the Korean time zone and asks for its weather; the sheet is told when
     * the answer (or the stored weather on failure) is in.
     */
    private fun addPlace(station: AirQualityStation, listener: OnPlaceModifyListener?) {
        val context = itemView.context
        // Without a station key, the key is built from the coordinates joined with no separator.
        // For example, lat 37.5 and lng 127.0 give "userPlace_37.5127.0".
        val place = PlaceData(station.key ?: "userPlace_${station.lat}${station.lng}")
        place.address = station.stationName ?: ""
        place.fullAddress = place.address
        place.placeName = station.placeName
        place.placeType = station.placeType
        place.latitude = station.lat
        place.longitude = station.lng
        place.timezone = "Asia/Seoul"
        PlaceRepository.getInstance(context).insertUserPlaceData(place)
        // The key is written back to the station so that a later bind of this row finds the saved
        // place and offers Delete.
        station.key = place.key

        WeatherLibraryManager(context, false, place.key).apply {
            // Both callback arguments are ignored, so onAddPlace fires whatever the weather
            // request returns.
            setOnWeatherDataListener { _, _ -> listener?.onAddPlace() }
        }.getWeatherData(true)
    }

    /** Removes the place as the place list does; removing the home makes the current location home. */
    private fun deletePlace(place: PlaceData, station: AirQualityStation, listener: OnPlaceModifyListener?) {
        val context = itemView.context
        val repository = PlaceRepository.getInstance(context)
        // The place row, its stored weather and its notification entries are removed in that
        // order. A failure in the notification table is only logged, so the place is still gone.
        repository.deleteUserPlaceData(place.key)
        repository.deleteWeatherData(place.key)
        try {
            WeatherSettingDatabase.getInstance(context).deleteNotifyItemPlace(place.key)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        // isHome is read from the PlaceData looked up at bind time, before the deletion above.
        if (place.isHome) repository.updateHome(PlaceRepository.CUR_PLACE_KEY)
        ToastHelper(context).showToast(R.string.weatherlib_toast_text2)
        // The listener gets the sheet's station object, not the removed PlaceData.
        listener?.onDeletePlace(station)
    }
}
