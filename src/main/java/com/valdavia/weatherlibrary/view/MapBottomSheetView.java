/*
 * Hosts a hideable material bottom sheet that shows air-quality stations in one of two ways: a
 * horizontal ViewPager2 of pages while collapsed, or a RecyclerView list while expanded.
 * setBottomSheetData builds mainStation and a list of stored user places limited to the Seoul
 * timezone. It then calls refreshSheet, which rebuilds sheetItems according to the expanded flag
 * that the sheet callback keeps current. selectedIndex carries the chosen position between the two
 * modes: expanding reads it from the pager, and collapsing restores it. Adding or deleting a place
 * in either adapter calls setBottomSheetData again, so both modes are rebuilt from the repository.
 */
package com.valdavia.weatherlibrary.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valdavia.weatherlibrary.data.AirQualityStation;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.interfaces.BottomSheetStateListener;
import com.valdavia.weatherlibrary.interfaces.OnListItemClickListener;
import com.valdavia.weatherlibrary.interfaces.OnPlaceModifyListener;
import com.valdavia.weatherlibrary.adapter.PlacePagerAdapter;
import com.valdavia.weatherlibrary.adapter.PlaceListAdapter2;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.WeatherUtil;

import java.util.ArrayList;

/**
 * Fills its parent, and the inflated layout becomes its child. The sheet starts hidden until
 * openBottomSheet moves it to collapsed.
 */
public class MapBottomSheetView extends FrameLayout {

    private ViewPager2 pager;
    private RecyclerView recyclerView;

    private PlaceListAdapter2 listAdapter;
    private BottomSheetBehavior bottomSheetBehavior;
    private BottomSheetStateListener stateListener;

    /**
     * Mirrors the last settled sheet state: true after STATE_EXPANDED and false after
     * STATE_COLLAPSED. Dragging, settling and hidden states leave it unchanged, and refreshSheet
     * chooses the list or the pager from it.
     */
    private boolean expanded;

    /**
     * Pager position shared between the modes. refreshSheet reads it from the pager when expanding
     * and restores it with setCurrentItem when collapsing; setBottomSheetData resets it to 0.
     */
    private int selectedIndex;
    /**
     * Station placed first in the expanded list. It keeps its previous value, possibly null, when
     * the pager had no items at the moment of expanding.
     */
    private AirQualityStation selectedStation;

    private AirQualityStation mainStation;
    private final ArrayList<AirQualityStation> userPlaces = new ArrayList<>();

    /**
     * Items behind whichever adapter was set last. While it is non-null, refreshSheet clears and
     * refills this same list object rather than replacing it.
     */
    private ArrayList<AirQualityStation> sheetItems = new ArrayList<>();

    public MapBottomSheetView(@NonNull Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        initView();
    }

    /**
     * 뷰 초기화 함수
     */
    private void initView() {

        // The layout is looked up by resource name at runtime. If it is not found, nothing below
        // runs and no child is added.
        View view = RManager.getLayout(getContext(), "weatherlib_map_bottom_sheet");
        if(view != null){
            // Posting defers the font change until after initView has returned and the layout has
            // been added to this view.
            view.post(()->{
                applyTypeface(view);
            });

            RelativeLayout container = view.findViewById(RManager.getID(getContext(), "bottom_sheet_container"));
            pager = view.findViewById(RManager.getID(getContext(), "bottom_sheet_pager"));
            recyclerView = view.findViewById(RManager.getID(getContext(), "bottom_sheet_recycler"));

            // The 7dp MarginPageTransformer puts a gap between pages. The 22dp side padding, with
            // clipToPadding off, lets the neighbouring pages show at the edges.
            int marginPx = WeatherUtil.getInstance().convertDpToPx(getContext(), 7);
            pager.setPageTransformer(new MarginPageTransformer(marginPx));

            pager.setClipToPadding(false);
            pager.setPadding(
                    WeatherUtil.getInstance().convertDpToPx(getContext(), 22),
                    0,
                    WeatherUtil.getInstance().convertDpToPx(getContext(), 22),
                    0
            );

            listAdapter = new PlaceListAdapter2(getContext());
            // Any add or delete from the list rebuilds both modes from the current mainStation and
            // freshly reread user places; the deleted place argument itself is not used.
            listAdapter.setOnPlaceModifyListener(new OnPlaceModifyListener() {
                @Override
                public void onAddPlace() {
                    setBottomSheetData(mainStation);
                }

                @Override
                public void onDeletePlace(AirQualityStation place) {
                    setBottomSheetData(mainStation);
                }
            });
            recyclerView.setAdapter(listAdapter);

            // BottomSheetBehavior.from throws unless the container sits in a CoordinatorLayout
            // with a bottom sheet behavior attached.
            bottomSheetBehavior = BottomSheetBehavior.from(container);
            bottomSheetBehavior.setHideable(true);
            bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int state) {
                    // Only the three settled states are handled. Collapsing and expanding both
                    // rebuild the sheet; hiding is only reported, and only when stateListener is
                    // set.
                    switch (state) {
                        case BottomSheetBehavior.STATE_COLLAPSED: {
                            expanded = false;
                            refreshSheet();
                            break;
                        }
                        case BottomSheetBehavior.STATE_EXPANDED: {
                            expanded = true;
                            refreshSheet();
                            break;
                        }
                        case BottomSheetBehavior.STATE_HIDDEN: {
                            if (stateListener != null) {
                                stateListener.onStateHidden();
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onSlide(@NonNull View view, float offset) {
                }
            });

            // The sheet starts hidden in pager mode, and the pager has no adapter until
            // refreshSheet runs for the first time.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            pager.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            addView(view);
        }
    }

    /**
     * Typeface 적용 처리
     */
    private void applyTypeface(View layout) {
        try {
            // Any failure while reading or applying the font is logged, and the views keep their
            // current typeface.
            Typeface typeface = FineFontManager.getInstance(getContext()).getCurrentTypface();
            if (typeface != null) {
                GraphicsUtil.setTypepace(layout, typeface);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 화면 새로고침 처리
     */
    private void refreshSheet() {

        // On expanding, the page showing in the pager becomes the head of the list, followed by
        // all user places. For example, pager items [main, A, B] on page 2 give selectedIndex 2,
        // selectedStation B and list items [B, A, B].
        if (expanded) {

            pager.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            if (sheetItems != null) {

                // The position must be read before clear(), because sheetItems is the list the
                // pager was built from.
                if(pager != null && !sheetItems.isEmpty()) {
                    selectedIndex = pager.getCurrentItem();
                    selectedStation = sheetItems.get(selectedIndex);
                }

                sheetItems.clear();
            }
            else {
                sheetItems = new ArrayList<>();
            }

            sheetItems.add(selectedStation);

            if (!userPlaces.isEmpty()) {
                sheetItems.addAll(userPlaces);
            }

            listAdapter.setListData(sheetItems);

        } else {

            // On collapsing, the pager always starts with mainStation, and a new PlacePagerAdapter
            // is created on every refresh.
            pager.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            if (sheetItems != null) {
                sheetItems.clear();
            }
            else {
                sheetItems = new ArrayList<>();
            }

            sheetItems.add(mainStation);

            if (!userPlaces.isEmpty()) {
                sheetItems.addAll(userPlaces);
            }

            PlacePagerAdapter adapter = new PlacePagerAdapter(getContext(), sheetItems);
            adapter.setOnPlaceModifyListener(new OnPlaceModifyListener() {
                @Override
                public void onAddPlace() {
                    setBottomSheetData(mainStation);
                }

                @Override
                public void onDeletePlace(AirQualityStation place) {
                    setBottomSheetData(mainStation);
                }
            });
            pager.setAdapter(adapter);
            // Restores the page saved on expanding, or 0 after setBottomSheetData. For example,
            // with selectedIndex 2 the pager reopens on the second user place.
            pager.setCurrentItem(selectedIndex);
        }
    }

    /**
     * Reaches only the expanded list; page changes in collapsed mode are followed through
     * addOnSheetViewPageChangeListener.
     */
    public void addOnSheetViewListItemClickListener(OnListItemClickListener listener) {
        listAdapter.setOnListViewItemClickListener(listener);
    }

    /**
     * The callback stays registered across refreshes, because the pager is kept and only its
     * adapter is replaced.
     */
    public void addOnSheetViewPageChangeListener(ViewPager2.OnPageChangeCallback callback) {
        pager.registerOnPageChangeCallback(callback);
    }

    /**
     * Steps the sheet down one level per call, from expanded to collapsed to hidden, and returns
     * true when it did. Any other state, including hidden or a drag in progress, returns false so
     * the caller can tell nothing changed.
     */
    public boolean closeBottomSheet() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return true;
        } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
        return false;
    }

    /**
     * The position refers to sheetItems in the current mode, so the same index can give different
     * stations in pager and list modes. Positions at or past the end return null.
     */
    public AirQualityStation getItem(int position) {
        if (sheetItems != null && sheetItems.size() > position) {
            return sheetItems.get(position);
        }
        return null;
    }

    /**
     * Only a hidden sheet is opened, and only to collapsed. Once it settles, the state callback
     * fills the pager.
     */
    public void openBottomSheet() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * A non-null station is copied field by field into a fresh mainStation; null keeps the
     * previous one and only rereads user places. When the stored list is null, userPlaces
     * keeps its earlier entries.
     */
    public void setBottomSheetData(AirQualityStation station) {
        if (station != null) {
            mainStation = new AirQualityStation();
            mainStation.setStationName(station.getStationName());
            mainStation.setLat(station.getLat());
            mainStation.setLng(station.getLng());
            mainStation.setPm10Value(station.getPm10Value());
            mainStation.setPm10Grade(station.getPm10Grade());
            mainStation.setPm25Value(station.getPm25Value());
            mainStation.setPm25Grade(station.getPm25Grade());
            mainStation.setTemperature(station.getTemperature());

            // 상태 코드가 없으면(-1) pty/sky 값으로 계산
            int stateCode = station.getSkyCode();
            if (stateCode == -1) {
                stateCode = WeatherUtil.getInstance().getWeatherStateCodeKr(station.getPty(), station.getSky());
            }

            mainStation.setCurrentLocation(station.isCurrentLocation());
            mainStation.setSkyCode(stateCode);
            mainStation.setKey(station.getKey());
        }

        // Rereading the repository on every call keeps userPlaces in step with places added or
        // removed through either adapter.
        ArrayList<PlaceData> userPlaceList = PlaceRepository.getInstance(getContext()).getUserPlaceData();
        if (userPlaceList != null) {

            userPlaces.clear();

            for (PlaceData place : userPlaceList) {

                // Only places whose timezone matches Asia/Seoul, ignoring case, become stations;
                // all others are skipped.
                if (!"Asia/Seoul".equalsIgnoreCase(place.getTimezone())) {
                    continue;
                }

                AirQualityStation ds = new AirQualityStation();
                ds.setStationName(place.getAddress());
                ds.setLat(place.getLatitude());
                ds.setLng(place.getLongitude());
                ds.setPm10Value(place.getPm10Value());
                ds.setPm10Grade(place.getPm10Grade());
                ds.setPm25Value(place.getPm25Value());
                ds.setPm25Grade(place.getPm25Grade());
                ds.setTemperature(place.getCurTemp());
                ds.setSkyCode(place.getWeatherStateCode());
                ds.setKey(place.getKey());
                // A place counts as the current location only when its key equals the literal
                // curPlaceKey.
                ds.setCurrentLocation("curPlaceKey".equals(place.getKey()));
                userPlaces.add(ds);
            }
        }

        // Sends the pager back to its first page, the main station, on every data change.
        selectedIndex = 0;

        // Rebuilds in whichever mode the sheet is in now. In expanded mode the head of the list
        // comes from the pager's current page, not from mainStation.
        refreshSheet();
    }

    public void setOnBottomSheetStateListener(BottomSheetStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Takes effect only at the next collapsed refresh. Expanding, which reads the pager position,
     * or a call to setBottomSheetData, which resets it to 0, overwrites it first.
     */
    public void setSelectedItemPosition(int position) {
        selectedIndex = position;
    }

}
