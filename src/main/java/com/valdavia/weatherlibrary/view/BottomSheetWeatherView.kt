/*
 * Hosts a bottom sheet that shows a main place and the user's saved places, as a paged strip while
 * collapsed and as a list while expanded. setBottomSheetData stores the main place and rebuilds
 * userPlaces from PlaceRepository. It then resets the selection and calls refreshSheet. The sheet
 * callback also calls refreshSheet on every collapse or expand, rebuilding the shared sheetItems
 * and handing it to whichever widget is visible. Add or delete events from either adapter rerun
 * setBottomSheetData with the current mainPlace. The sheet starts hidden, and openBottomSheet and
 * closeBottomSheet move it one step between hidden, collapsed and expanded.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.fineadscreensdk.databinding.WeatherBottomSheetViewBinding
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valdavia.weatherlibrary.adapter.PlaceListAdapter
import com.valdavia.weatherlibrary.adapter.PlacePagerAdapter
import com.valdavia.weatherlibrary.data.AirQualityStation
import com.valdavia.weatherlibrary.interfaces.OnBottomSheetStateListener
import com.valdavia.weatherlibrary.interfaces.OnListViewItemClickListener
import com.valdavia.weatherlibrary.place.OnPlaceModifyListener
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.WeatherUtil

class BottomSheetWeatherView(context: Context) : FrameLayout(context) {

    lateinit var binding: WeatherBottomSheetViewBinding
    lateinit var behavior : BottomSheetBehavior<*>
    lateinit var adapter : PlaceListAdapter

    var stateListener : OnBottomSheetStateListener? = null
    var currentPlace : AirQualityStation? = null
    var mainPlace : AirQualityStation? = null

    /**
     * Mirrors the last settled state reported by the sheet callback and decides which branch
     * refreshSheet takes.
     */
    var expanded = false
    /**
     * Pager page restored on collapse; it is read from the pager on expand and reset to 0 by
     * setBottomSheetData.
     */
    var selectedPosition = 0

    val userPlaces = ArrayList<AirQualityStation>()
    /**
     * Shared backing list, cleared and refilled in place by refreshSheet and passed as-is to both
     * adapters; getItem reads from it too.
     */
    var sheetItems = ArrayList<AirQualityStation>()
    val config: WeatherUtil = WeatherUtil.getInstance()

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        binding = WeatherBottomSheetViewBinding.inflate(LayoutInflater.from(context))
        // Font setup is deferred to a later UI-thread pass, and any failure is only logged.
        binding.root.post {
            applyTypeface(context)
        }

        // A 7dp gap between pages plus 22dp side padding with clipToPadding off lets the
        // neighbouring pages show at the edges.
        val margin: Int = config.convertDpToPx(context, 7f)

        binding.bottomSheetPager.setPageTransformer(MarginPageTransformer(margin))
        binding.bottomSheetPager.clipToPadding = false
        binding.bottomSheetPager.setPadding(
            config.convertDpToPx(context, 22f),
            0,
            config.convertDpToPx(context, 22f),
            0
        )

        adapter = PlaceListAdapter(context)
        // Adding or deleting a place from the list reloads everything around the current
        // mainPlace.
        adapter.setOnPlaceModifyListener(object :
            OnPlaceModifyListener {
            override fun onAddPlace() {
                setBottomSheetData(mainPlace)
            }

            override fun onDeletePlace(place: AirQualityStation?) {
                setBottomSheetData(mainPlace)
            }
        })
        binding.bottomSheetRecycler.setAdapter(adapter)

        // from() throws unless the container's layout params carry a BottomSheetBehavior, so the
        // layout must supply one.
        behavior = BottomSheetBehavior.from(binding.bottomSheetContainer)
        behavior.isHideable = true

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging, settling and other transient states are ignored, so expanded changes
                // only on settled states.
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        expanded = false
                        refreshSheet()
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        expanded = true
                        refreshSheet()
                    }

                    BottomSheetBehavior.STATE_HIDDEN -> {
                        if (stateListener != null) {
                            stateListener!!.onStateHidden()
                        }
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        // The sheet starts hidden, and nothing shows until openBottomSheet moves it to collapsed.
        behavior.state = BottomSheetBehavior.STATE_HIDDEN

        // Matches expanded being false, so the pager is the initial view.
        binding.bottomSheetPager.visibility = VISIBLE
        binding.bottomSheetRecycler.visibility = GONE

        addView(binding.root)
    }

    private fun applyTypeface(context: Context) {
        try {
            val font = FineFontManager.getInstance(context).getCurrentTypface()
            if (font != null) {
                GraphicsUtil.setTypepace(binding.root, font)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    fun addOnSheetViewListItemClickListener(listener : OnListViewItemClickListener?){
        adapter.setOnListViewItemClickListener(listener)
    }

    fun addOnSheetViewPageChangeListener(callback : ViewPager2.OnPageChangeCallback?) {
        binding.bottomSheetPager.registerOnPageChangeCallback(callback!!)
    }

    fun refreshSheet() {
        // With a main place at pager page 0, the list becomes [main, user places...].
        if (expanded) {
            // Expanded: show the list, led by the page that was selected in the pager
            binding.bottomSheetPager.visibility = GONE
            binding.bottomSheetRecycler.visibility = VISIBLE
            if (!sheetItems.isEmpty()) {
                // The page must be read before sheetItems is cleared below, since the current
                // place is looked up in it.
                selectedPosition = binding.bottomSheetPager.currentItem
                currentPlace = sheetItems[selectedPosition]
            }
            sheetItems.clear()
            if (currentPlace != null) {
                sheetItems.add(currentPlace!!)
            }
            if (!userPlaces.isEmpty()) {
                sheetItems.addAll(userPlaces)
            }
            adapter.setListData(sheetItems)
        } else {
            binding.bottomSheetPager.visibility = VISIBLE
            binding.bottomSheetRecycler.visibility = GONE

            // For example, mainPlace M with userPlaces [A, B] gives pages [M, A, B].
            sheetItems.clear()
            if (mainPlace != null) {
                sheetItems.add(mainPlace!!)
            }

            if (!userPlaces.isEmpty()) {
                sheetItems.addAll(userPlaces)
            }

            // A fresh pager adapter is built on every collapse over the same sheetItems list, with
            // the same reload-on-modify behaviour as the list adapter.
            val pageAdapter = PlacePagerAdapter(context, sheetItems)
            pageAdapter.setOnPlaceModifyListener(object : OnPlaceModifyListener {
                override fun onAddPlace() {
                    setBottomSheetData(mainPlace)
                }

                override fun onDeletePlace(place: AirQualityStation?) {
                    setBottomSheetData(mainPlace)
                }
            })
            binding.bottomSheetPager.adapter = pageAdapter

            // Set after the adapter so the pager returns to the remembered page, which is 0 after
            // setBottomSheetData.
            binding.bottomSheetPager.currentItem = selectedPosition
        }
    }

    /**
     * Steps back one level and returns true only when a state change was requested; hidden or
     * transient states return false.
     */
    fun closeBottomSheet() : Boolean{
        when (behavior.state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                return true
            }

            BottomSheetBehavior.STATE_COLLAPSED -> {
                behavior.state = BottomSheetBehavior.STATE_HIDDEN
                return true
            }
        }
        return false
    }

    fun getItem(position: Int) : AirQualityStation?{
        // Positions at or past the end give null instead of throwing.
        return if (position < sheetItems.size){
            sheetItems[position]
        } else null
    }

    fun openBottomSheet(){
        // Only a hidden sheet is shown; collapsed or expanded sheets are left alone.
        if (behavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    fun setBottomSheetData(place: AirQualityStation?) {
        // A null place keeps the previous mainPlace. The skyCode is written back into the caller's
        // object, derived from pty and sky when it is -1.
        if (place != null) {
            mainPlace = place
            place.skyCode = if (place.skyCode == -1) {
                config.getWeatherStateCodeKr(place.pty, place.sky)
            } else place.skyCode
        }

        val savedLocationList = PlaceRepository.getInstance(context)
            .userPlaceData

        userPlaces.clear()
        for (placeData in savedLocationList) {
            // Only saved places whose timezone matches "Asia/Seoul", ignoring case, are turned
            // into stations.
            if ("Asia/Seoul".equals(placeData.timezone, ignoreCase = true)) {
                var station = AirQualityStation()
                station.stationName = placeData.address
                station.lat = placeData.latitude
                station.lng = placeData.longitude
                station.pm10Value = placeData.pm10Value
                station.pm10Grade = placeData.pm10Grade
                station.pm25Value = placeData.pm25Value
                station.pm25Grade = placeData.pm25Grade

                station.temperature = placeData.curTemp
                station.skyCode = placeData.weatherStateCode
                station.key = placeData.key
                // A place is flagged as the current location when its key equals the literal
                // "curPlaceKey".
                station.isCurrentLocation = "curPlaceKey" == placeData.key
                station.placeName = placeData.placeName
                station.placeType = placeData.placeType

                userPlaces.add(station)
            }
        }

        // Resetting to 0 makes the refreshed pager open on the main place.
        selectedPosition = 0
        refreshSheet()
    }
}
