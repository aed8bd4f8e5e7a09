/*
 * Shows an air-quality map inside a frame layout: it inflates a layout holding a map, a place
 * search field with a result list, and a bottom sheet of station details, then keeps the markers
 * in step with the camera. Each time the camera settles, onCameraIdle checks whether the position
 * or zoom changed and calls loadMarkers. At low zoom that redraws cached stations; otherwise it
 * asks WeatherLibraryManager for nearby stations and onDustDataLoaded draws them. A search result,
 * a marker tap or a My Location tap sets selectedStation, pendingStation or waitingForLocation
 * before the camera moves, and the next data load turns that state into a highlighted, bouncing
 * marker and an open sheet. The host calls destroy to stop the bounce handler and release the map.
 */
package com.valdavia.weatherlibrary.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.fineadscreensdk.PermissionCallback;
import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.valdavia.weatherlibrary.activity.WeatherMapActivity;
import com.valdavia.weatherlibrary.data.AirQualityStation;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.interfaces.LocationCallback;
import com.valdavia.weatherlibrary.interfaces.LocationListener;
import com.valdavia.weatherlibrary.interfaces.SearchResultListener;
import com.valdavia.weatherlibrary.WeatherLibraryManager;
import com.valdavia.weatherlibrary.adapter.PlaceListAdapter;
import com.valdavia.weatherlibrary.util.PlaceSearchManager;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.AnalyticsLogger;
import com.valdavia.weatherlibrary.util.WeatherUtil;
import com.valdavia.weatherlibrary.util.LocationHelper;

import java.util.ArrayList;

public class FineDustMapView extends FrameLayout {
    private MapView mapView;
    private GoogleMap googleMap;
    private ImageView locationButton;
    private EditText searchEdit;
    private LatLng currentLocation;
    private String searchText;
    private MapBottomSheetView bottomSheetView;
    /**
     * Station shown in the sheet and drawn as the highlighted marker. Marker taps, sheet page
     * changes and the My Location flow set it, and a search result or My Location tap clears it.
     */
    private AirQualityStation selectedStation;
    /**
     * Place picked from the search results, held with distance 0 and no readings. The next
     * onDustDataLoaded copies readings into it from the first returned station and makes it the
     * selected station.
     */
    private AirQualityStation pendingStation;
    /**
     * waitingForLocation is set by a My Location tap and cleared once onDustDataLoaded has built
     * the current-location entry. sheetOpenPending is set by a marker tap so the sheet opens again
     * after the markers are redrawn.
     */
    private boolean waitingForLocation, sheetOpenPending;
    /**
     * Every marker currently on the map; each redraw removes them all before adding new ones, so
     * old markers never pile up.
     */
    private final ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Shared by every bounce animation, so one removeCallbacksAndMessages(null) call stops them
     * all at once; it is bound to the looper of the thread that constructs the view.
     */
    private final Handler bounceHandler = new Handler();
    private ArrayList<AirQualityStation> stationList;
    /**
     * Camera target of the last settled position that triggered a load; starting at 0.0 means the
     * first camera idle always counts as a change.
     */
    private double lastLatitude;
    private double lastLongitude;
    /**
     * Divided by 2 to the power of the zoom and then by 1000 to get the search range in
     * onCameraIdle; the worked numbers are there.
     */
    private final int dustScale = 24576000;
    /**
     * Zoom of the last handled camera position. At 6.8 or below, loadMarkers switches to cached
     * data, and page changes and marker taps zoom in.
     */
    private float zoomLevel = 13;
    /**
     * Read once at construction and passed unchanged to every addMarker call.
     */
    private final boolean useDefaultWho;
    private final WeatherUtil mapHelper;
    private Typeface typeface;
    private PlaceSearchManager placeSearchManager;

    public FineDustMapView(@NonNull Context context) {
        super(context);

        useDefaultWho = PlaceRepository.getInstance(context).isDefaultWho();
        mapHelper = WeatherUtil.getInstance();
        initLayout();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initLayout() {
        // 지도 화면 inflate 하기
        View view = RManager.getLayout(getContext(), "weatherlib_map_view_fine_dust");
        // If the layout can't be found, nothing is added, every view field stays null and the map
        // is never created.
        if(view != null) {
            // Posted so the font is applied after this setup finishes rather than during it.
            view.post(() -> applyTypeface(view));
            addView(view);
            mapView = view.findViewById(RManager.getID(getContext(), "weather_map_dust_mv"));
            ImageView backButton = view.findViewById(RManager.getID(getContext(), "weather_map_dust_back_btn"));
            this.searchEdit = view.findViewById(RManager.getID(getContext(), "weather_map_dust_search_edit"));
            ImageView searchButton = view.findViewById(RManager.getID(getContext(), "weather_map_dust_search_btn"));
            RecyclerView recycleView = view.findViewById(RManager.getID(getContext(), "weather_map_dust_list_rv"));
            FrameLayout bottomSheetLayout = view.findViewById(RManager.getID(getContext(), "weather_map_bottom_sheet_container"));
            // The back arrow is mirrored for right-to-left layouts.
            if(mapHelper.isRtl()) {
                backButton.setRotationY(180f);
            }

            this.bottomSheetView = new MapBottomSheetView(getContext());
            this.bottomSheetView.addOnSheetViewPageChangeListener(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Swiping the sheet pager selects that page's station and moves the camera to
                    // it. From a zoom of 6.8 or less it also zooms to 12, so the next camera idle
                    // fetches nearby stations instead of redrawing cached ones.
                    selectedStation = bottomSheetView.getItem(position);
                    if(selectedStation != null && !TextUtils.isEmpty(selectedStation.getStationName())) {
                        LatLng latLng = new LatLng(selectedStation.getLat(), selectedStation.getLng());
                        if(zoomLevel <= 6.8f) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f));
                        } else {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                        }
                    }
                }
            });
            this.bottomSheetView.setOnBottomSheetStateListener(this::onBottomSheetStateChanged);
            this.bottomSheetView.addOnSheetViewListItemClickListener(this::onSheetItemSelected);
            bottomSheetLayout.addView(this.bottomSheetView);

            PlaceListAdapter placeListAdapter = new PlaceListAdapter(getContext(), searchEdit);
            this.placeSearchManager = new PlaceSearchManager(getContext(), new SearchResultListener() {
                @Override
                public void onSuccess(ArrayList<PlaceData> list) {
                    // Results are shown only while the field still holds text, so an answer that
                    // arrives after the field was cleared doesn't reopen the list.
                    if (!TextUtils.isEmpty(searchText)) {
                        if(!recycleView.isShown())
                            recycleView.setVisibility(VISIBLE);

                        placeListAdapter.setSearchListData(list);
                    }
                }

                @Override
                public void onFailure() {

                }
            }, true);

            placeListAdapter.setOnItemClickListener(position -> onSearchResultClick(recycleView, placeListAdapter, position));
            recycleView.setAdapter(placeListAdapter);

            backButton.setOnClickListener(this::onBackClick);
            searchButton.setOnClickListener(this::onSearchButtonClick);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int length = s.length();
                    searchText = s.toString();
                    // Empty text hides the result list instead of searching; each non-empty change
                    // is handed to the search manager.
                    if(length > 0) {
                        placeSearchManager.onSearchTextChanged(s);

                    } else {
                        recycleView.setVisibility(GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            searchEdit.setOnEditorActionListener(this::onSearchAction);
            searchEdit.setOnTouchListener(this::onSearchFieldTouch);

            // GoogleMap 세팅하기
            if(mapView != null) {
                // 지도 실행하고, 지도 준비가 끝나면 API 호출 하기.
                mapView.onCreate(null);
                // The map view's lifecycle is driven here because this view owns it, and destroy
                // later calls onDestroy; initMap runs once the map is ready.
                mapView.onResume();
                mapView.getMapAsync(this::initMap);
            }
        }
    }

    /**
     * Runs the same search as the search button and hides the keyboard. It always returns true, so
     * the editor action is consumed even when the field is empty.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if(searchEdit != null) {
            String text = searchEdit.getText().toString();
            if(!TextUtils.isEmpty(text)) {
                placeSearchManager.searchPlace(text, false);
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }
        }

        return true;
    }

    /**
     * Touching the field closes the bottom sheet; returning false leaves the touch to the text
     * field so it still gets focus and the keyboard.
     */
    private boolean onSearchFieldTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            bottomSheetView.closeBottomSheet();
        }
        
        return false;
    }

    private void onSearchButtonClick(View view) {
        if(searchEdit != null) {
            String text = searchEdit.getText().toString();
            if(!TextUtils.isEmpty(text)) {
                placeSearchManager.searchPlace(text, false);
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Ends the host screen, which only happens when the view was created with an Activity context.
     */
    private void onBackClick(View view) {
        if(getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Picking a result clears the field and hides the list and keyboard. When the place has an
     * address, it becomes pendingStation and the camera zooms to it; that move ends in
     * onCameraIdle, whose load reaches onDustDataLoaded, which fills in readings and opens the
     * sheet.
     */
    private void onSearchResultClick(RecyclerView recycleView, PlaceListAdapter placeListAdapter, int position) {
        recycleView.setVisibility(GONE);
        searchEdit.setText("");
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }

        PlaceData data = placeListAdapter.getItem(position);
        String address = data.getAddress();
        if(!TextUtils.isEmpty(address)) {
            // Clearing the selection and the My Location flag stops an earlier marker or location
            // choice from taking over the load that this search starts.
            selectedStation = null;
            waitingForLocation = false;
            LatLng latLng = new LatLng(data.getLatitude(), data.getLongitude());
            pendingStation = new AirQualityStation();
            pendingStation.setDistance(0.0);
            pendingStation.setLat(data.getLatitude());
            pendingStation.setLng(data.getLongitude());
            pendingStation.setStationName(address);
            pendingStation.setKey(data.getKey());
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f));
            AnalyticsLogger.getInstance(getContext()).writeLog("LOCAL_SEARCH_MAP", null);
        }

    }

    /**
     * Moving the pager to the tapped item fires onPageSelected, which moves the camera there, and
     * then the sheet is closed.
     */
    private void onSheetItemSelected(int position) {
        bottomSheetView.setSelectedItemPosition(position);
        bottomSheetView.closeBottomSheet();
    }

    private void applyTypeface(View view) {
        // Font lookup failures are only logged, so the map still works with the default font.
        try {
            this.typeface = FineFontManager.getInstance(getContext()).getCurrentTypface();
            if(this.typeface != null) {
                GraphicsUtil.setTypepace(view, typeface);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private void onBottomSheetStateChanged() {
        setLocationButtonLayoutParam(true);
    }

    /**
     * Runs once the map is ready. It enables the zoom controls and the built-in My Location button
     * and asks for the weather permission group to turn on the location layer. It then starts from
     * a fixed point at zoom 6.8, so the first camera idle draws cached stations.
     */
    private void initMap(GoogleMap googleMap) {
        FineDustMapView.this.googleMap = googleMap;
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        PermissionChecker permissionChecker = new PermissionChecker(getContext());
        permissionChecker.doCheck("GROUP_WEATHER_PERMISSION", new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                FineDustMapView.this.googleMap.setMyLocationEnabled(true);
            }

            @Override
            public void onPermissionDenied(boolean never) {

            }
        });
        LatLng latLng = new LatLng(35.910772, 127.573787);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 6.8f));

        // 줌 버튼위치 가운데로 바꾸기
        View zoomControls = mapView.findViewWithTag("GoogleMapZoomInButton");
        // The zoom buttons are found by the map's own view tag, and their container is moved to
        // the vertical centre with a 21 dp right margin instead of the bottom.
        if(zoomControls != null) {
            View plusBtn = (View) zoomControls.getParent();
            if(plusBtn != null) {
                RelativeLayout.LayoutParams zoomButtonParam = (RelativeLayout.LayoutParams) plusBtn.getLayoutParams();
                zoomButtonParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                zoomButtonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                zoomButtonParam.rightMargin = mapHelper.convertDpToPx(getContext(), 21);
            }
        }

        // 현재위치 버튼의 위치를 기존 지도 rule 의 정상적이지 않은 rule 을 재정의
        if(this.googleMap.isMyLocationEnabled()) {
            // The my-location button is captured only when the layer is enabled at this moment;
            // otherwise locationButton stays null and later icon and position updates are skipped.
            View myLocationView = mapView.findViewWithTag("GoogleMapMyLocationButton");
            if(myLocationView instanceof ImageView) {
                locationButton = (ImageView) myLocationView;
                locationButton.setImageResource(RManager.getDrawableID(getContext(), "weatherlib_dustmap_location"));
            }
        }
        // Puts the button in its sheet-closed position before any listener can fire.
        setLocationButtonLayoutParam(true);
        this.googleMap.setOnMyLocationButtonClickListener(this::onMyLocationClick);
        this.googleMap.setOnCameraIdleListener(this::onCameraIdle);
        this.googleMap.setOnMarkerClickListener(this::onMarkerClick);
        this.googleMap.setOnMapClickListener(this::onMapClick);
        this.googleMap.setOnMapLoadedCallback(this::onMapLoaded);
    }

    /**
     * Hides the host's progress indicator once the map has loaded; the context must be a
     * WeatherMapActivity for this cast to succeed.
     */
    private void onMapLoaded() {
        ((WeatherMapActivity) getContext()).hideProgress();
    }

    /**
     * Lets the host close the sheet, for example on back press. It resets the location button
     * position first and returns what the sheet reports.
     */
    public boolean closeBottomSheet() {
        setLocationButtonLayoutParam(true);
        return bottomSheetView.closeBottomSheet();
    }

    private void onMapClick(LatLng latLng) {
        bottomSheetView.closeBottomSheet();
    }

    /**
     * Marker tags are always the AirQualityStation set when the marker was added.
     */
    private boolean onMarkerClick(Marker marker) {
        if(marker != null)
            selectedStation = (AirQualityStation) marker.getTag();

        // This makes onDustDataLoaded reopen the sheet after it redraws the markers, because the
        // tap may also move the camera and start a reload.
        sheetOpenPending = true;

        waitingForLocation = false;
        openSelectedSheet();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        // At zoom 6.8 or below, the cached markers are redrawn so the tapped station becomes the
        // bouncing one, and true stops the map's default camera move to the marker. Above that
        // zoom, false lets the map centre on it, which fires onCameraIdle and a fresh load.
        if (this.zoomLevel <= 6.8f) {
            loadMarkers(0.0, 0.0, 0, false);
            return true;
        }

        return false;
    }

    /**
     * During a My Location flow, the settled target is taken as the user's position, because the
     * built-in button has just moved the camera there.
     */
    private void onCameraIdle() {
        CameraPosition cameraPosition = this.googleMap.getCameraPosition();
        LatLng cameraLatLng = cameraPosition.target;
        float zoom = cameraPosition.zoom;
        if(waitingForLocation) {
            currentLocation = cameraLatLng;
        }

        // The location icon shows its "on" state only when the camera target equals the stored
        // current location exactly; any pan switches it back.
        if(locationButton != null && this.googleMap.isMyLocationEnabled()) {
            if(cameraLatLng != null && currentLocation != null) {
                if(cameraLatLng.latitude == currentLocation.latitude && cameraLatLng.longitude == currentLocation.longitude) {
                    locationButton.setImageResource(RManager.getDrawableID(getContext(), "weatherlib_dustmap_location_on"));
                } else {
                    locationButton.setImageResource(RManager.getDrawableID(getContext(), "weatherlib_dustmap_location"));
                }
            } else {
                locationButton.setImageResource(RManager.getDrawableID(getContext(), "weatherlib_dustmap_location"));
            }
        }

        // A reload happens only when the target or zoom changed since the last load. The range is
        // 24576000 / 2^zoom / 1000, with zoom capped at 10: zoom 8 gives 96.0, zoom 9 gives
        // 24576000 / 512 / 1000 = 48.0, and zoom 10 and above give 24.0.
        if (lastLatitude != cameraLatLng.latitude || lastLongitude != cameraLatLng.longitude || zoomLevel != zoom) {
            lastLatitude = cameraLatLng.latitude;
            lastLongitude = cameraLatLng.longitude;
            zoomLevel = zoom;
            float range;
            if (zoom > 10) {
                range = (float) (dustScale / Math.pow(2, 10) / 1000);
            } else {
                range = (float) (dustScale / Math.pow(2, zoom) / 1000);
            }
            // The last flag is false only when a searched place is pending and no station is
            // selected.
            loadMarkers(cameraLatLng.latitude, cameraLatLng.longitude, range, selectedStation != null || pendingStation == null);
        }
    }

    /**
     * Starts the current-location flow: the selection is cleared and waitingForLocation is set, so
     * the next camera idle records the target and the next load builds a current-location entry.
     * Returning false lets the map move the camera to the user as it does by default.
     */
    private boolean onMyLocationClick() {
        waitingForLocation = true;
        selectedStation = null;
        currentLocation = null;
        mapHelper.checkedLocationOnOff(getContext(), new LocationCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(boolean permission) {

            }
        });

        return false;
    }

    /**
     * Opens the sheet only when a station is selected, and raises the location button above the
     * sheet with the larger bottom margin.
     */
    private void openSelectedSheet() {
        if(bottomSheetView != null && selectedStation != null) {
            bottomSheetView.setBottomSheetData(selectedStation);
            bottomSheetView.openBottomSheet();
            setLocationButtonLayoutParam(false);
        }
    }

    /**
     * At zoom 6.8 or below, stations come from the repository cache and are drawn here at once,
     * ignoring lat, lng, range and check. Above that zoom, a request is sent and onDustDataLoaded
     * draws the answer.
     */
    private void loadMarkers(double lat, double lng, float range, boolean check) {
        if(zoomLevel <= 6.8f) {
            ArrayList<AirQualityStation> currentFineDustData = PlaceRepository.getInstance(getContext()).getFineDustData();
            if(currentFineDustData != null) {
                // 모든 마커 및 데이터 Clear
                for(Marker marker : markers) {
                    if(marker != null)
                        marker.remove();
                }
                markers.clear();
                // Pending bounce frames belong to the markers just removed, so they are dropped
                // before new markers are added.
                bounceHandler.removeCallbacksAndMessages(null);
                for (AirQualityStation station : currentFineDustData) {
                    try {
                        Marker marker;
                        // The cached station whose name matches the selection gets the highlighted
                        // marker, plus a bounce on Android N and later.
                        if(selectedStation != null && selectedStation.getStationName().equals(station.getStationName())) {
                            marker = mapHelper.addMarker(getContext(), station, googleMap, zoomLevel, true, useDefaultWho);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                setMarkerBounce(marker);
                            }
                        } else {
                            marker = mapHelper.addMarker(getContext(), station, googleMap, zoomLevel, false, useDefaultWho);
                        }
                        if(marker != null) {
                            marker.setTag(station);
                            markers.add(marker);
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    } catch (OutOfMemoryError e) {
                        LogUtil.printStackTrace(e);
                    }
                }
            }
        } else {
            new WeatherLibraryManager(getContext()).getFineDustData(lat, lng, range, this::onDustDataLoaded, false, check);
        }
    }

    private void onDustDataLoaded(ArrayList<AirQualityStation> stations) {
        // An answer that arrives after destroy has no map to draw on.
        if (googleMap == null) return;
        // A null or empty answer leaves the current markers untouched.
        if(stations != null && !stations.isEmpty()) {
            final int size = stations.size();
            // When more than 10 stations arrive, only every second or third is kept at lower zoom
            // to thin the markers. For 25 stations, zoom 8 uses step 3 and keeps indices 0, 3, …,
            // 24, which is 9 stations; zoom 10 uses step 2 and keeps 13; from zoom 12 all are
            // kept.
            int startIdx = 1;
            if(size > 10) {
                if(zoomLevel < 9) {
                    startIdx = 3;
                } else if(zoomLevel < 12){
                    startIdx = 2;
                }
            }
            stationList = new ArrayList<>();
            for(int i = 0; i < size; i += startIdx) {
                AirQualityStation station = stations.get(i);
                if(station != null)
                    stationList.add(station);
            }
            // 모든 마커 및 데이터 Clear
            for(Marker marker : markers) {
                if(marker != null)
                    marker.remove();
            }
            markers.clear();
            bounceHandler.removeCallbacksAndMessages(null);

            // Runs after a My Location click. The first kept station is reused as the "current
            // location" entry, renamed and refilled from the stored place. Its position is then
            // moved to the camera target that onCameraIdle saved, so the branch waits until
            // currentLocation has been set.
            if(waitingForLocation && currentLocation != null) {
                // The first kept station object itself is changed, so it is also the one in
                // stationList that the drawing loop below skips by name.
                this.selectedStation = stationList.get(0);
                try {
                    // If reading the stored place fails, the error is logged and the station keeps
                    // its own name and readings, but it is still moved to the recorded location.
                    PlaceData currentPlaceData = PlaceRepository.getInstance(getContext()).getPlaceData("curPlaceKey");
                    if(currentPlaceData != null) {
                        String address = currentPlaceData.getAddress();
                        if(!TextUtils.isEmpty(address))
                            this.selectedStation.setStationName(address);

                        selectedStation.setPm10Grade(currentPlaceData.getPm10Grade());
                        selectedStation.setPm10Value(currentPlaceData.getPm10Value());
                        selectedStation.setPm25Grade(currentPlaceData.getPm25Grade());
                        selectedStation.setPm25Value(currentPlaceData.getPm25Value());
                        selectedStation.setSkyCode(currentPlaceData.getWeatherStateCode());
                        selectedStation.setTemperature(currentPlaceData.getCurTemp());
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                this.selectedStation.setLat(currentLocation.latitude);
                this.selectedStation.setLng(currentLocation.longitude);
                this.selectedStation.setCurrentLocation(true);

                waitingForLocation = false;
                openSelectedSheet();
            }
            // A searched place takes the readings of the first station in the unthinned answer,
            // replaces any selection made just above, and its sheet is opened.
            if (pendingStation != null) {
                pendingStation.setPm10Grade(stations.get(0).getPm10Grade());
                pendingStation.setPm10Value(stations.get(0).getPm10Value());
                pendingStation.setPm25Grade(stations.get(0).getPm25Grade());
                pendingStation.setPm25Value(stations.get(0).getPm25Value());
                pendingStation.setTemperature(stations.get(0).getTemperature());
                pendingStation.setPty(stations.get(0).getPty());
                pendingStation.setSky(stations.get(0).getSky());

                selectedStation = pendingStation;
                pendingStation = null;
                openSelectedSheet();
            }

            // The selected station is drawn first as the highlighted marker; the loop below skips
            // any station with the same name so it isn't drawn twice.
            if(selectedStation != null) {
                Marker marker = mapHelper.addMarker(getContext(), selectedStation, googleMap, zoomLevel, true, useDefaultWho);
                if(marker != null) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        setMarkerBounce(marker);
                    }
                    marker.setTag(selectedStation);
                    markers.add(marker);
                }
                // The sheet is reopened after the redraw for a marker tap, then the flag is
                // cleared so later loads don't reopen it.
                if(sheetOpenPending) {
                    openSelectedSheet();
                    sheetOpenPending = false;
                }
            }
            for(AirQualityStation station : stationList) {
                if(selectedStation != null && selectedStation.getStationName().equals(station.getStationName()))
                    continue;

                Marker marker = mapHelper.addMarker(getContext(), station, googleMap, zoomLevel, false, useDefaultWho);
                if(marker != null) {
                    marker.setTag(station);
                    markers.add(marker);
                }
            }
        }
    }

    /**
     * Animates one marker every 16 ms for one second: the vertical anchor starts at 1.2 and eases
     * to 1.0 along a bounce curve, so the pin drops and bounces. After it settles, a new bounce
     * starts 1000 ms later, and the loop runs until bounceHandler is cleared.
     */
    private void setMarkerBounce(Marker marker) {
        try {
            final Handler handler = bounceHandler;
            final long startTime = SystemClock.uptimeMillis();
            final long duration = 1000;
            final Interpolator interpolator = new BounceInterpolator();

            handler.post(new Runnable() {
                private void restartBounce(Marker marker) {
                    FineDustMapView.this.setMarkerBounce(marker);
                }

                @Override
                public void run() {
                    // t is elapsed time over 1000 ms. At t = 0 the interpolation is 0, so v = 1
                    // and the anchor is 1.2; once the interpolation reaches 1, v becomes 0, and it
                    // is clamped so it never goes negative.
                    long elapsed = SystemClock.uptimeMillis() - startTime;
                    float t = elapsed / (float) duration;
                    float v = interpolator.getInterpolation(t);
                    v = Math.max(1.0f - v, 0.0f);
                    marker.setAnchor(0.5f, 1.0f + 0.2f * v);

                    // 1초간 계속 반복
                    if (v > 0.0) {
                        handler.postDelayed(this, 16);
                    } else {
                        // Restarting through setMarkerBounce takes a new start time, so each cycle
                        // runs the full second again.
                        handler.postDelayed(() -> restartBounce(marker), 1000);
                    }

                }
            });
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Shows the host's progress indicator, asks LocationHelper for a fix and animates the camera
     * to it at zoom 15, hiding the progress on success or failure. The null check covers a fix
     * that arrives after destroy.
     */
    public void moveMyLocation() {
        try {
            ((WeatherMapActivity) getContext()).showProgress();
            LocationHelper locationHelper = new LocationHelper(getContext());
            locationHelper.setOnLocationListener(new LocationListener() {
                @Override
                public void onFailure() {
                    ((WeatherMapActivity) getContext()).hideProgress();
                }

                @Override
                public void onSuccess(double latitude, double longitude) {
                    ((WeatherMapActivity) getContext()).hideProgress();
                    if(googleMap != null) {
                        googleMap.animateCamera(CameraUpdateFactory
                                .newLatLngZoom(new LatLng(latitude, longitude), 15));
                    }
                }
            });

            locationHelper.getLocation(true);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            ((WeatherMapActivity) getContext()).hideProgress();
        }
    }

    /**
     * orig true gives a 14 dp bottom margin for a closed sheet, and false gives 168 dp to clear an
     * open one. Either way the button is pinned to the bottom with a 17 dp right margin, replacing
     * the map's top alignment.
     */
    public void setLocationButtonLayoutParam(boolean orig) {
        // 현재위치 버튼의 위치를 기존 지도 rule 의 정상적이지 않은 rule 을 재정의

        if(locationButton != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            param.rightMargin = mapHelper.convertDpToPx(getContext(), 17);
            if(orig) {
                param.bottomMargin = mapHelper.convertDpToPx(getContext(), 14);
            } else {
                param.bottomMargin = mapHelper.convertDpToPx(getContext(), 168);
            }
            locationButton.setLayoutParams(param);
        }
    }

    /**
     * Every bounce is stopped first so no posted frame touches a marker after the map is cleared,
     * then the map is cleared and dropped and the map view destroyed. Setting googleMap to null
     * also makes late data answers return early in onDustDataLoaded.
     */
    public void destroy() {
        bounceHandler.removeCallbacksAndMessages(null);
        if(mapView != null) {
            if(googleMap != null) {
                googleMap.clear();
                googleMap = null;
            }

            mapView.onDestroy();
            mapView = null;
        }
    }
}
