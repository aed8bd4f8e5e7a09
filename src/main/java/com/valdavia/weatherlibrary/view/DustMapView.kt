/*
 * Hosts a Google map that shows air-quality stations as markers, plus a place-search field and a
 * bottom sheet with station details. Camera movement drives the flow: each idle camera position
 * goes to loadFineDust, which fetches or reads stations and redraws every marker. Marker taps,
 * my-location taps, search picks and bottom-sheet page swipes each set selectedStation,
 * pendingPlace or myLocationMode, and then move the camera or reload. When the next data arrives,
 * loadFineDust reads those flags to choose the highlighted marker and fill the bottom sheet. Zoom
 * levels at or below 6.8 use a separate nationwide-style path built from saved or fixed-radius
 * data.
 */
package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.Interpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.lantatix.fineadscreensdk.PermissionChecker
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.fineadscreensdk.databinding.WeatherMapDustBinding
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.lantatix.util.RManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.valdavia.weatherlibrary.activity.WeatherMapActivity
import com.valdavia.weatherlibrary.data.AirQualityStation
import com.valdavia.weatherlibrary.WeatherLibraryManager
import com.valdavia.weatherlibrary.interfaces.OnBottomSheetStateListener
import com.valdavia.weatherlibrary.interfaces.OnFineDustDataListener
import com.valdavia.weatherlibrary.interfaces.OnListViewItemClickListener
import com.valdavia.weatherlibrary.interfaces.OnLocationListener
import com.valdavia.weatherlibrary.place.OnPlaceSearchListener
import com.valdavia.weatherlibrary.place.PlaceData
import com.valdavia.weatherlibrary.place.PlaceRecyclerAdapter
import com.valdavia.weatherlibrary.place.PlaceSearchManager
import com.valdavia.weatherlibrary.util.LocationHelper
import com.valdavia.weatherlibrary.util.PlaceRepository
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger
import com.valdavia.weatherlibrary.util.WeatherUtil
import kotlin.math.pow

/**
 * Builds all of its content in initView from the only constructor. It expects its context to be an
 * Activity, and for progress handling a WeatherMapActivity.
 */
class DustMapView : FrameLayout {

    //뷰 바인딩 객체
    lateinit var binding: WeatherMapDustBinding
    //폰트 설정
    var typeface: Typeface? = null

    //지도관련 객체
    var googleMap: GoogleMap? = null
    /**
     * The map's own my-location ImageView, found by tag. It stays null when location permission
     * was not granted, and then every button repositioning step is skipped.
     */
    private var locationButton: ImageView? = null
    /**
     * Its page swipes, list clicks and hide events feed back into selectedStation and the location
     * button position.
     */
    private var bottomSheet: BottomSheetWeatherView? = null

    //장소 검색
    private var placeSearcher: PlaceSearchManager? = null
    /**
     * Holds a place picked from search until the next zoomed-in fetch fills in its dust and
     * weather values from the nearest result. It is then promoted to selectedStation and cleared.
     */
    private var pendingPlace: AirQualityStation? = null //장소 선택 시 사용한다.

    private val mapHelper: WeatherUtil = WeatherUtil.getInstance()
    /**
     * The station the bottom sheet shows and that loadFineDust draws highlighted. Matching against
     * other stations is by stationName.
     */
    private var selectedStation: AirQualityStation? = null //선택된 관측소

    //지도 위에 표시할 관측소 정보 (필요 개수만큼만 추출한다.)
    private var stationList: ArrayList<AirQualityStation>? = null

    /**
     * Last text seen by the search field. Search results are shown only while it is non-empty, so
     * results that arrive after the field is cleared stay hidden.
     */
    private var searchText: String? = null

    //좌표 중복 체크
    private var lastLatitude: Double = 0.0
    /**
     * Together with lastLatitude and zoomLevel, this lets onCameraIdle skip reloading when neither
     * the camera position nor the zoom changed.
     */
    private var lastLongitude: Double = 0.0

    /**
     * Camera target recorded after a my-location move. onCameraIdle compares against it to pick
     * the location icon, and loadFineDust compares against it to select the current-location
     * station.
     */
    private var cameraTarget: LatLng? = null
    /**
     * Set by the my-location button, cleared by a marker tap, a search pick, or after the
     * current-location station is built in loadFineDust.
     */
    private var myLocationMode = false //내 위치로 이동한 후 클릭한 경우이다.
    /**
     * Set when a marker is tapped, so the next zoomed-in load refreshes the bottom sheet once and
     * then resets it.
     */
    private var markerSelected = false //미세먼지 마커가 선택된 경우이다.

    /**
     * Read once during construction and passed to every addMarker call.
     */
    private val defaultWho =
        PlaceRepository.getInstance(context).isDefaultWho()

    /**
     * Every marker currently on the map. Each redraw removes them all and clears the list before
     * adding new ones, so markers are never stacked.
     */
    private val markers = ArrayList<Marker>()

    /**
     * One handler shared by all bounce animations. Clearing its queue stops any earlier bounce, so
     * at most one marker bounces at a time.
     */
    private val bounceHandler = Handler(Looper.getMainLooper())

    /**
     * Halved once per zoom step in onCameraIdle to get the search radius in metres.
     */
    private val baseRadius = 24576000
    /**
     * Starts at 13 until the first camera idle stores the real zoom. The 6.8 threshold used
     * throughout matches the initial camera zoom set in onMapReady.
     */
    private var zoomLevel = 13.0f


    /**
     * Property initializers, including defaultWho, run before this body, so they are ready when
     * initView builds the view.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    /**
     * Wires the layout, bottom sheet, place search, text and touch listeners, then starts the
     * MapView. The map itself arrives asynchronously in onMapReady, so googleMap is null until
     * then.
     */
    @SuppressLint("ClickableViewAccessibility", "MissingPermission")
    fun initView() {
        // Inflated without a parent and added by addView below.
        binding = WeatherMapDustBinding.inflate(LayoutInflater.from(context))
        //폰트 적용
        binding.root.post {
            // Posted so the font is applied after the inflated views are attached and laid out.
            applyTypeface()
        }

        // The view has to be attached before the bottom sheet and map setup below use its
        // children.
        addView(binding.root)

        // Mirrors the back arrow for right-to-left layouts.
        if (mapHelper.isRtl()) {
            binding.weatherMapDustBackBtn.rotationY = 180f
        }

        //바텀시트 생성
        bottomSheet = BottomSheetWeatherView(context)
        // The run block makes the listener setters below apply to the new bottom sheet.
        bottomSheet?.run {
            addOnSheetViewPageChangeListener(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    // Swiping to a page makes that station the selection. The resulting camera
                    // move leads to onCameraIdle, which redraws with this station highlighted.
                    selectedStation = this@DustMapView.bottomSheet?.getItem(position)
                    selectedStation?.apply {
                        // Returning from here leaves selectedStation set but does not move the
                        // camera.
                        if (stationName == null) return
                        val loc = LatLng(lat, lng)

                        // From a zoomed-out view it also zooms to 12, which moves the map into the
                        // zoomed-in, radius-based loading path; otherwise it keeps the current
                        // zoom.
                        if (zoomLevel <= 6.8f) {
                            googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 12f))
                        } else {
                            googleMap?.animateCamera(CameraUpdateFactory.newLatLng(loc))
                        }
                    }
                }
            })

            // When the sheet hides, the location button drops back to its low 14dp position.
            stateListener = object : OnBottomSheetStateListener {
                override fun onStateHidden() {
                    setLocationButtonLayoutParam(true)
                }
            }

            // A list click records the chosen index and closes the sheet.
            addOnSheetViewListItemClickListener(object : OnListViewItemClickListener {
                override fun onClick(position: Int) {
                    bottomSheet?.selectedPosition = position
                    bottomSheet?.closeBottomSheet()
                }
            })

        }
        // The sheet lives in its own container inside the inflated layout.
        binding.weatherMapBottomSheetContainer.addView(bottomSheet)

        //장소검색 (자동완성)
        val placeAdapter = PlaceRecyclerAdapter(
            context,
            binding.weatherMapDustSearchEdit
        )

        // Autocomplete searches report back here. Failures are ignored, so the list simply keeps
        // its previous state.
        placeSearcher = PlaceSearchManager(
            context,
            object : OnPlaceSearchListener {

                override fun onSuccess(placeList: ArrayList<PlaceData>) {
                    // Results for text that has since been cleared are dropped, and the list stays
                    // hidden.
                    if (!TextUtils.isEmpty(searchText)) {
                        binding.weatherMapDustListRv.visibility = View.VISIBLE
                        placeAdapter.setSearchListData(placeList)
                    }
                }

                override fun onFailure() {
                }


            },
            true
        )

        // Picking a suggestion does not select a station directly. It builds pendingPlace and
        // moves the camera, and the following camera idle and load complete the selection.
        placeAdapter.setOnItemClickListener { position ->
            binding.weatherMapDustListRv.visibility = View.GONE
            // Clearing the field fires afterTextChanged with empty text, which also hides the
            // list.
            binding.weatherMapDustSearchEdit.setText("")

            //키보드 닫기
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)

            // A null position would throw here, because of the non-null assertion.
            val data = placeAdapter.getItem(position!!)
            if (data != null) {
                val address = data.address
                if (!TextUtils.isEmpty(address)) {
                    selectedStation = null
                    myLocationMode = false

                    val loc = LatLng(data.latitude, data.longitude)

                    // Distance 0 and the place's own coordinates and name. The pollution and
                    // weather values are filled in later from the first station returned by
                    // loadFineDust.
                    pendingPlace = AirQualityStation()

                    pendingPlace?.apply {
                        distance = 0.0
                        lat = data.latitude
                        lng = data.longitude
                        stationName = address
                        key = data.key
                        // 장소선택 시 필요 값들
                        placeName = data.placeName
                        placeType = data.placeType
                    }

                    // Zoom 12 is above 6.8, so the resulting load uses the radius path, which
                    // consumes pendingPlace.
                    googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 12f))

                    WeatherAnalyticsLogger(context).writeLog("LOCAL_SEARCH_MAP")
                }
            }

        }
        // The adapter is attached only after its click listener is set.
        binding.weatherMapDustListRv.adapter = placeAdapter

        //뒤로가기 클릭
        binding.weatherMapDustBackBtn.setOnClickListener {
            onBackButtonClick(it)
        }

        //검색 클릭
        binding.weatherMapDustSearchBtn.setOnClickListener {
            onSearchButtonClick(it)
        }

        //검색 텍스트 변화 리스너
        binding.weatherMapDustSearchEdit.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit updates searchText. Non-empty text starts an autocomplete search, and
            // empty text hides the suggestion list.
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                searchText = s.toString()
                // Null input returned earlier, so only the length decides between searching and
                // hiding.
                if (s.isNotEmpty()) {
                    placeSearcher?.onSearchTextChanged(s)
                } else {
                    binding.weatherMapDustListRv.visibility = View.GONE
                }
            }
        })

        //검색 버튼 클릭 리스너
        binding.weatherMapDustSearchEdit.setOnEditorActionListener { v, actionId, event ->
            onSearchEditorAction(v, actionId, event)
        }

        //검색창에 터치 시
        binding.weatherMapDustSearchEdit.setOnTouchListener{ v, event ->
            onSearchTouch(v, event)
        }

        // MapView needs its lifecycle forwarded by hand. It is created without saved state and
        // resumed at once, and destroy ends it.
        binding.weatherMapDustMv.onCreate(null)
        binding.weatherMapDustMv.onResume()

        //구글 지도 초기화
        binding.weatherMapDustMv.getMapAsync { gMap ->
            onMapReady(gMap)
        }


    }

    /**
     * Closes the bottom sheet when the search field is touched.
     */
    private fun onSearchTouch(view: View?, event: MotionEvent): Boolean {
        // Only the finger-up event closes the sheet, so a single tap closes it once.
        if(event.action == MotionEvent.ACTION_UP){
            bottomSheet?.closeBottomSheet()
        }
        // Returning false lets the field still take focus and place the cursor.
        return false
    }

    /**
     * Ends the hosting Activity. Nothing happens if the context is not an Activity.
     */
    fun onBackButtonClick(view: View?) {
        if(context is Activity){
            (context as Activity).finish()
        }
    }

    /**
     * Runs a district search for the typed text and hides the keyboard. Empty text does nothing.
     */
    fun onSearchButtonClick(view:View){
        val keyword = binding.weatherMapDustSearchEdit.text.toString()
        if (!TextUtils.isEmpty(keyword)) {
            placeSearcher?.searchDistrict(keyword)
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)
        }
    }

    /**
     * Same search as the search button, run from the keyboard action.
     */
    fun onSearchEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val keyword = binding.weatherMapDustSearchEdit.text.toString()
        if (!TextUtils.isEmpty(keyword)) {
            placeSearcher?.searchDistrict(keyword)
            val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)
        }
        // Always true, so the keyboard action is consumed even when the field is empty.
        return true
    }

    /**
     * Any failure while loading or applying the font is logged, and the default font stays in
     * place.
     */
    private fun applyTypeface() {
        try {
            typeface = FineFontManager.getInstance(context).getCurrentTypface()
            typeface?.let {
                GraphicsUtil.setTypepace(binding.root, it)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Called once the async map is ready. It sets the UI controls, opens at a fixed centre point
     * at zoom 6.8, moves the built-in buttons, and registers every map listener.
     */
    fun onMapReady(gMap: GoogleMap?) {
        googleMap = gMap
        googleMap?.run {
            uiSettings.isZoomControlsEnabled = true
            uiSettings.isMyLocationButtonEnabled = true
            uiSettings.isMapToolbarEnabled = false
            // My-location display depends on the permission group check. Everything tied to
            // locationButton depends on this value.
            isMyLocationEnabled =
                PermissionChecker(context).isGrantedByGroup("GROUP_WEATHER_PERMISSION")

            //최초 지정한 위치의 위치로 이동한다.
            moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(35.910772, 127.573787),
                    6.8f
                )
            )

            //GoogleMap zoom in Button view
            var buttonView = binding.weatherMapDustMv.findViewWithTag<View?>("GoogleMapZoomInButton")
            // The zoom controls' container is re-anchored to vertical centre, with its bottom rule
            // removed and a 21dp right margin.
            if (buttonView != null) {
                val toolbarLayoutParams =
                    (buttonView.parent as View).layoutParams as RelativeLayout.LayoutParams
                toolbarLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                toolbarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                toolbarLayoutParams.rightMargin =
                    mapHelper.convertDpToPx(context, 21f)
            }

            //내 위치 버튼 이미지 변경
            if (isMyLocationEnabled) {
                // The button is used only if the tagged view really is an ImageView.
                val btnImg = binding.weatherMapDustMv.findViewWithTag<View?>("GoogleMapMyLocationButton")

                if (btnImg is ImageView) {
                    locationButton = btnImg
                    locationButton?.setImageResource(
                        RManager.getDrawableID(context, "weatherlib_dustmap_location")
                    )
                }
            }
            // Places the location button low, since no sheet is open yet.
            setLocationButtonLayoutParam(true)

            // Enters my-location mode and drops the current selection. Returning false lets the
            // map run its default move to the user's position, and the camera idle that follows
            // records cameraTarget.
            setOnMyLocationButtonClickListener {
                myLocationMode = true
                selectedStation = null
                mapHelper.checkedLocationOnOff(context, LocationOnOffListener())
                false
            }

            // Every settled camera position goes to onCameraIdle, which drives all marker loading.
            setOnCameraIdleListener {
                onCameraIdle(this)
            }

            // The return value of onMarkerClick decides whether the map's default marker handling
            // runs.
            setOnMarkerClickListener {
                onMarkerClick(it)
            }

            setOnMapClickListener {
                bottomSheet?.closeBottomSheet()
            }

            setOnMapLoadedCallback {
                onMapLoaded()
            }
        }
    }


    /**
     * Assumes the context is a WeatherMapActivity. The progress indicator is hidden once the map
     * tiles have loaded.
     */
    fun onMapLoaded(){
        (context as WeatherMapActivity).hideProgress()
    }

    /**
     * Updates the location icon and then, if the position or zoom changed, converts the zoom into
     * a search radius in km and loads stations around the camera target.
     */
    fun onCameraIdle(map: GoogleMap) {
        val position = map.cameraPosition
        val target = position.target
        val zoom = position.zoom

        /*
         * 1. 위치이동 클릭 후 카메라가 멈추면 좌표값을 보관하고
         * 2. 아이콘 클릭 시 해당 좌표로 이동 클릭확인.
         * 3. 기존 아이콘으로 변경
         */
        if (myLocationMode) {
            // Only a camera move that follows the my-location button records its target.
            cameraTarget = target
        }

        // The "on" icon shows while the camera still rests exactly on the recorded my-location
        // target, and the plain icon shows after any pan away.
        if (locationButton != null && map.isMyLocationEnabled) {
            // Compares exact double values, so any small drift counts as moved.
            if (cameraTarget != null && target.latitude == cameraTarget!!.latitude && target.longitude == cameraTarget!!.longitude) {
                locationButton?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        com.lantatix.fineadscreensdk.R.drawable.weatherlib_dustmap_location_on
                    )
                )
            } else {
                locationButton?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        com.lantatix.fineadscreensdk.R.drawable.weatherlib_dustmap_location
                    )
                )
            }
        }

        //변경된 좌표가 아닌경우는 호출하지 않는다.
        if (lastLatitude == target.latitude && lastLongitude == target.longitude && zoomLevel == zoom) return

        // These values are stored before loading, so a repeated idle at the same spot and zoom
        // returns early.
        lastLatitude = target.latitude
        lastLongitude = target.longitude
        zoomLevel = zoom

        // Radius is 24,576,000 / 2^zoom metres, capped at zoom 10. Zoom 8 gives 96,000 m, and zoom
        // 10 or above always gives 24,000 m. Fractional zooms such as 9.5 give values between
        // those.
        val radius = if (zoom > 10f) {
            baseRadius / 2.0.pow(10.0)
        } else {
            baseRadius / 2.0.pow(zoom.toDouble())
        }

        // Metres to km, for example 96,000 becomes 96. The last argument is false only when a
        // search place is pending and no station is selected.
        val distance = (radius / 1000).toFloat()
        loadFineDust(
            target.latitude,
            target.longitude,
            distance,
            selectedStation != null || pendingPlace == null
        )
    }

    /**
     * Makes the tapped marker's station the selection and shows it in the sheet. The tag set in
     * loadFineDust supplies the station.
     */
    fun onMarkerClick(marker: Marker): Boolean {
        //선택한 marker 의 정보를 바텀시트에 표시
        selectedStation = marker.tag as AirQualityStation?
        markerSelected = true
        myLocationMode = false

        // The sheet opens with the station data the marker already has, before any reload.
        updateBottomSheet()

        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.weatherMapDustSearchEdit.windowToken, 0)

        //기존 마커는 지우고 선택한 마커만 남길 수 있도록 기존에 표시된 마커를 다시 로드한다.
        return if (zoomLevel <= 6.8f) {
            // When zoomed out, all markers are redrawn at once with this one highlighted. The
            // radius argument is not read in that path. Returning true consumes the tap, so the
            // map does not move.
            loadFineDust(lastLatitude, lastLongitude, 0f, false)
            true
        } else {
            // When zoomed in, false lets the map centre on the marker. The resulting camera idle
            // reloads, and because markerSelected is set the sheet is refreshed.
            false
        }
    }

    /**
     * Does nothing unless both the sheet and a selection exist. Opening the sheet also lifts the
     * location button above it.
     */
    fun updateBottomSheet() {
        if (bottomSheet != null && selectedStation != null) {
            bottomSheet!!.setBottomSheetData(selectedStation!!)
            bottomSheet!!.openBottomSheet()

            setLocationButtonLayoutParam(false)
        }
    }

    /**
     * Resets the button position first, then returns whatever the sheet's own close reports.
     * Calling this before initView has created the sheet throws.
     */
    fun closeBottomSheet(): Boolean {
        setLocationButtonLayoutParam(true)
        return bottomSheet!!.closeBottomSheet()
    }

    /**
     * Stops pending bounce frames before the map is cleared, so no callback touches removed
     * markers. It then ends the MapView lifecycle started in initView.
     */
    fun destroy(){
        bounceHandler.removeCallbacksAndMessages(null)
        googleMap?.clear()
        googleMap = null

        binding.weatherMapDustMv.onDestroy()
    }

    /**
     * Requires a WeatherMapActivity context. A progress indicator shows until the location
     * callback succeeds or fails, or an exception is caught, and each of these hides it.
     */
    fun moveMyLocation(){
        try {
            (context as WeatherMapActivity).showProgress()

            // On success the camera moves to the position at zoom 15. That camera idle then loads
            // stations around it.
            val lh = LocationHelper(context).apply {
                setOnLocationListener(object : OnLocationListener {
                    override fun onSuccess(latitude: Double, longitude: Double) {
                        (this@DustMapView.context as WeatherMapActivity).hideProgress()
                        if(googleMap != null){
                            googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 15f))
                        }
                    }

                    override fun onFailure() {
                        (this@DustMapView.context as WeatherMapActivity).hideProgress()
                    }
                })
            }
            // The request result arrives only through the listener set above.
            lh.getLocation(true)
        }catch (e:Exception){
            LogUtil.printStackTrace(e)
            (context as WeatherMapActivity).hideProgress()
        }
    }

    /**
     * true puts the button 14dp above the bottom for a hidden sheet, false puts it 168dp up to
     * clear an open sheet. Both keep it bottom-aligned with a 17dp right margin.
     */
    fun setLocationButtonLayoutParam(enabled: Boolean) {
        if (locationButton != null) {
            val locLp = locationButton!!.layoutParams as RelativeLayout.LayoutParams

            // Passing 0 removes a top-alignment rule that would conflict with the bottom
            // alignment.
            locLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0) // rule 삭제
            locLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            locLp.rightMargin = mapHelper.convertDpToPx(context, 17f)

            // Uses enabled only to choose the bottom margin.
            if (enabled) {
                locLp.bottomMargin = mapHelper.convertDpToPx(context, 14f)
            } else {
                locLp.bottomMargin = mapHelper.convertDpToPx(context, 168f)
            }

            locationButton?.layoutParams = locLp
        }
    }

    // 미세먼지 정보를 반경 내에서 가져온다.(지도 좌표가 이동 시)
    fun loadFineDust(lat: Double, lng: Double, radius: Float, isRefresh: Boolean) {
        // At zoom 6.8 or below, it draws every station from saved data, or fetches at a fixed 3.0
        // radius. Above that, it fetches within the given radius and thins the results.
        if (zoomLevel <= 6.8f) {
            val fineDustData =
                PlaceRepository.getInstance(context).getFineDustData() // 저장된 데이터

            // Saved data, when present, is drawn without any network request.
            if (fineDustData != null) {
                //기록된 마커를 지우고 다시 그린다.
                for (marker in markers) {
                    marker.remove()
                }
                markers.clear()

                // Each marker is created in its own try, so an exception or out-of-memory error on
                // one station is logged and the loop goes on.
                for (airQualityStation in fineDustData) {
                    try {
                        var marker: Marker? = null
                        // A station whose name equals the selection's is drawn highlighted. On API
                        // 28 and up it also bounces.
                        if (selectedStation != null && selectedStation!!.stationName == airQualityStation.stationName) {
                            marker = mapHelper.addMarker(
                                context,
                                airQualityStation,
                                googleMap!!,
                                zoomLevel,
                                true,
                                defaultWho
                            )

                            //선택한 마커 애니메이션
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                setMarkerBounce(marker)
                            }
                        } else {
                            marker = mapHelper.addMarker(
                                context,
                                airQualityStation,
                                googleMap!!,
                                zoomLevel,
                                false,
                                defaultWho
                            )
                        }

                        // The tag lets onMarkerClick get back the station.
                        if (marker != null) {
                            marker.tag = airQualityStation
                            markers.add(marker)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    } catch (e: OutOfMemoryError) {
                        LogUtil.printStackTrace(e)
                    }
                }
            } else {
                    // Without saved data, it fetches within a fixed 3.0 radius and then draws in
                    // the same way as above.
                    WeatherLibraryManager(context, false).getFineDustData(lat, lng,3.0,
                    object : OnFineDustDataListener{
                        override fun onSuccess(stationArray: ArrayList<AirQualityStation>) {
                            //기록된 마커를 지우고 다시 그린다.
                            for (marker in markers) {
                                marker.remove()
                            }
                            markers.clear()

                            for (airQualityStation in stationArray) {
                                try {
                                    var marker: Marker? = null
                                    if (selectedStation != null && selectedStation!!.stationName == airQualityStation.stationName) {
                                        marker = mapHelper.addMarker(
                                            context,
                                            airQualityStation,
                                            googleMap!!,
                                            zoomLevel,
                                            true,
                                            defaultWho
                                        )

                                        //선택한 마커 애니메이션
                                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                            setMarkerBounce(marker)
                                        }
                                    } else {
                                        marker = mapHelper.addMarker(
                                            context,
                                            airQualityStation,
                                            googleMap!!,
                                            zoomLevel,
                                            false,
                                            defaultWho
                                        )
                                    }

                                    if (marker != null) {
                                        marker.tag = airQualityStation
                                        markers.add(marker)
                                    }
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                } catch (e: OutOfMemoryError) {
                                    LogUtil.printStackTrace(e)
                                }
                            }
                        }

                    },
                    true,
                    false
                    )
            }
        } else {
            // Zoomed-in path. The isRefresh flag from onCameraIdle goes through as the last
            // argument.
            WeatherLibraryManager(context, false).getFineDustData(lat, lng, radius.toDouble(),
                    object : OnFineDustDataListener{
                        override fun onSuccess(stationArray: ArrayList<AirQualityStation>) {
                            // An empty result, or a map already destroyed, leaves the existing
                            // markers as they are.
                            if (stationArray.isEmpty()) return
                            if (googleMap == null) return

                            //10개를 초과하는 마커는 다 화면에 표시하지 않는다.
                            val arraySize = stationArray.size
                            // More than 10 stations are thinned by taking every step-th one. With
                            // 25 stations, zoom 8 uses step 3 and keeps 9 (indices 0, 3 … 24), and
                            // zoom 10 uses step 2 and keeps 13. Ten or fewer are all kept.
                            var step = 1
                            if (arraySize > 10) {
                                step = if (zoomLevel < 9f) {
                                    3
                                } else if (zoomLevel < 12f) {
                                    2
                                } else {
                                    1
                                }
                            }

                            // stationList holds only the thinned stations, and only these are
                            // drawn as unselected markers.
                            stationList = ArrayList()
                            var i = 0
                            while (i < arraySize) {
                                stationList!!.add(stationArray[i])
                                i += step
                            }

                            //기록된 마커를 지우고 다시 그린다.
                            for (marker in markers) {
                                marker.remove()
                            }
                            markers.clear()

                            // Right after a my-location move settles, the first thinned station
                            // becomes the selection. Its name, pollution and weather values come
                            // from the saved current place, and its coordinates from the camera
                            // target.
                            if (myLocationMode && cameraTarget != null && cameraTarget!!.latitude == lat && cameraTarget!!.longitude == lng) {
                                selectedStation = stationList!![0]
                                try {
                                    // Any failure reading the saved place is logged, and the
                                    // station keeps its own values.
                                    val ph = PlaceRepository.getInstance(context).getPlaceData("curPlaceKey")

                                    if (ph != null) {
                                        val addr = ph.address
                                        if (!TextUtils.isEmpty(addr)) {
                                            selectedStation?.stationName = addr
                                        }

                                        selectedStation?.pm10Grade = ph.pm10Grade
                                        selectedStation?.pm10Value = ph.pm10Value
                                        selectedStation?.pm25Grade = ph.pm25Grade
                                        selectedStation?.pm25Value = ph.pm25Value

                                        selectedStation?.skyCode = ph.weatherStateCode
                                        selectedStation?.temperature = ph.curTemp
                                    }
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }

                                // The cameraTarget non-null check above allows the non-null
                                // assertions here.
                                if(selectedStation != null){
                                    selectedStation!!.lat = cameraTarget!!.latitude
                                }

                                if(selectedStation != null){
                                    selectedStation!!.lng = cameraTarget!!.longitude
                                }
                                selectedStation?.isCurrentLocation = true
                                myLocationMode = false

                                updateBottomSheet()
                            }

                            // A pending search place takes the first returned station's pollution
                            // and weather values. It then becomes the selection, is cleared, and
                            // the sheet opens. This overrides a current-location selection made
                            // above.
                            if (pendingPlace != null) {
                                pendingPlace!!.run {
                                    pm10Grade = stationArray[0].pm10Grade
                                    pm10Value = stationArray[0].pm10Value
                                    pm25Grade = stationArray[0].pm25Grade
                                    pm25Value = stationArray[0].pm25Value

                                    temperature = stationArray[0].temperature
                                    pty = stationArray[0].pty
                                    sky = stationArray[0].sky
                                }

                                // selectedStation now points to the same object that pendingPlace
                                // referred to.
                                selectedStation = pendingPlace
                                pendingPlace = null
                                updateBottomSheet()
                            }

                            //선택한 마커 그려주기
                            if (selectedStation != null) {
                                // The selection is drawn highlighted first, even when it is not
                                // among the fetched stations.
                                val marker = mapHelper.addMarker(
                                    context,
                                    selectedStation!!,
                                    googleMap!!,
                                    zoomLevel,
                                    true,
                                    defaultWho
                                )

                                if (marker != null) {
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        setMarkerBounce(marker)
                                    }

                                    marker.tag = selectedStation

                                    markers.add(marker)
                                }

                                // Set by onMarkerClick. The sheet is refreshed once with the
                                // selection and the flag is reset.
                                if (markerSelected) {
                                    updateBottomSheet()
                                    markerSelected = false
                                }
                            }

                            // The remaining thinned stations are drawn plain. Any with the
                            // selected station's name are skipped so that the selection is not
                            // drawn twice.
                            for (airQualityStation in stationList!!) {
                                // Station name is the only matching key.
                                if (selectedStation != null && selectedStation!!.stationName == airQualityStation.stationName) {
                                    continue
                                }

                                val marker = mapHelper.addMarker(
                                    context,
                                    airQualityStation,
                                    googleMap!!,
                                    zoomLevel,
                                    false,
                                    defaultWho
                                )

                                if (marker != null) {
                                    marker.tag = airQualityStation
                                    markers.add(marker)
                                }
                            }
                        }

                    }, false, isRefresh
            )
        }
    }

    // 마커의 애니메이션
    private fun setMarkerBounce(marker: Marker?) {
        // Any exception while starting the animation is logged and the marker stays still.
        try {
            val handler = bounceHandler
            // Cancels earlier bounce frames and queued restarts, including this marker's own
            // restart loop.
            handler.removeCallbacksAndMessages(null)
            // uptimeMillis does not advance during deep sleep, so elapsed time follows the
            // handler's own clock.
            val start = SystemClock.uptimeMillis()
            val interpolator: Interpolator = BounceInterpolator()
            val duration: Long = 1000

            /**
             * 여기서는 Handler를 사용하여 애니메이션을 구현하지만 ValueAnimator, ObjectAnimator등 다른 방법을 사용할 수도 있다
             */
            handler.post(
                MarkerBounceTask(start, interpolator, duration, marker, handler, this)
            )
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Runnable that animates one frame of a marker bounce and re-posts itself on the shared
     * handler until the cycle ends, then schedules the next cycle.
     */
    private class MarkerBounceTask(
        val startTime: Long,
        val interpolator: Interpolator,
        val duration: Long,
        val marker: Marker?,
        val handler: Handler,
        val mapView: DustMapView
    ) :
        Runnable {
        /**
         * Each frame uses elapsed / duration as the progress fraction. t is one minus the bounce
         * curve, not allowed below zero, so it falls from 1 to 0 over the 1000 ms duration.
         */
        override fun run() {
            val elapsed = SystemClock.uptimeMillis() - startTime
            // At the start t is 1. When the curve reaches 1, t is 0.
            val t: Float = (1 - interpolator.getInterpolation(elapsed.toFloat() / duration)).coerceAtLeast(0f)
            // A vertical anchor of 1.0 + 0.2t lifts the marker up to a fifth of its height above
            // its point. At t = 0 it rests on the point. A null marker throws here.
            marker!!.setAnchor(0.5f, 1.0f + 0.2f * t)

            // While t is positive, the next frame is posted 16 ms later. At 0 it waits 1000 ms and
            // restarts through setMarkerBounce, which resets the start time and clears older
            // callbacks.
            if (t > 0.0) {
                handler.postDelayed(this, 16)
            } else {
                // 애니메이션 종료후 1초 대기후 다시 반복
                handler.postDelayed({ mapView.setMarkerBounce(marker) }, 1000)
            }
        }
    }


}
