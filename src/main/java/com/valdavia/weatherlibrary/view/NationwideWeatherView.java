/*
 * Shows a map of twenty regional weather items whose name, temperature and icon come from a
 * nationwide JSON payload, and three buttons switch it between present, day and night values.
 * getNationwideData binds the button listeners, then either fetches and stores fresh data or goes
 * straight to loadNationwideData. loadNationwideData parses the stored payload into
 * NationwideLocation objects and clicks the present button. Each button click restyles the three
 * buttons, hides item animations and calls setViewData, which routes each location to an itemViews
 * slot by its id. The miniMode flag decides both whether setMiniSizeMap runs and whether non-main
 * locations are hidden.
 */
package com.valdavia.weatherlibrary.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.lantatix.util.LogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valdavia.weatherlibrary.activity.WeatherMapActivity;
import com.valdavia.weatherlibrary.data.NationwideLocation;
import com.valdavia.weatherlibrary.util.ApiClient;
import com.valdavia.weatherlibrary.util.PlaceDataManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * layoutHelper and weatherUtil, used throughout, are not declared here and come from
 * WeatherCommonFrameLayout.
 */
public class NationwideWeatherView extends WeatherCommonFrameLayout {

    /**
     * 서울 슬롯 코드
     */
    private final int seoulSlot = 0;

    /**
     * 인천 슬롯 코드
     */
    private final int incheonSlot = 1;

    /**
     * 수원 슬롯 코드
     */
    private final int suwonSlot = 2;

    /**
     * 서울 코드
     */
    private final int seoulCode = 0;

    /**
     * 인천 코드
     */
    private final int incheonCode = 1;

    /**
     * 수원 코드
     */
    private final int suwonCode = 2;

    /**
     * 춘천 슬롯 코드
     */
    private final int chuncheonSlot = 3;

    /**
     * 강릉 슬롯 코드
     */
    private final int gangneungSlot = 4;

    /**
     * 청주 슬롯 코드
     */
    private final int cheongjuSlot = 5;

    /**
     * 울릉 슬롯 코드
     */
    private final int ulleungSlot = 6;

    /**
     * 대전 슬롯 코드
     */
    private final int daejeonSlot = 7;

    /**
     * 홍성 슬롯 코드
     */
    private final int hongseongSlot = 8;

    /**
     * 안동 슬롯 코드
     */
    private final int andongSlot = 9;

    /**
     * 대구 슬롯 코드
     */
    private final int daeguSlot = 10;

    /**
     * 포항 슬롯 코드
     */
    private final int pohangSlot = 11;

    /**
     * 전주 슬롯 코드
     */
    private final int jeonjuSlot = 12;

    /**
     * 광주 슬롯 코드
     */
    private final int gwangjuSlot = 13;

    /**
     * 목포 슬롯 코드
     */
    private final int mokpoSlot = 14;

    /**
     * 여수 슬롯 코드
     */
    private final int yeosuSlot = 15;

    /**
     * 울산 슬롯 코드
     */
    private final int ulsanSlot = 16;

    /**
     * 부산 슬롯 코드
     */
    private final int busanSlot = 17;

    /**
     * 창원 슬롯 코드
     */
    private final int changwonSlot = 18;

    /**
     * 제주 슬롯 코드
     */
    private final int jejuSlot = 19;

    /**
     * Indexed by the slot constants 0 to 19. initViews assigns every index, and setViewData writes
     * into whichever slot a location id maps to.
     */
    private final NationwideWeatherItemView[] itemViews = new NationwideWeatherItemView[20];

    private TextView currentButton;
    private TextView dayButton;
    private TextView nightButton;

    /**
     * Null until loadNationwideData parses a payload, and replaced with a new list on each load.
     */
    private ArrayList<NationwideLocation> locations;

    /**
     * Stays false when the view is built from XML. While it is false, setViewData hides non-main
     * locations.
     */
    private boolean miniMode;

    public NationwideWeatherView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Applies the compact sizing only when miniMode is false, the same case in which setViewData
     * hides non-main locations. The XML constructors never apply it.
     */
    public NationwideWeatherView(@NonNull Context context, boolean miniMode) {
        super(context, null);
        this.miniMode = miniMode;
        initViews();
        if (!miniMode) {
            setMiniSizeMap();
        }
    }

    public NationwideWeatherView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Null entries are skipped, so a layout missing one of the item ids does not stop the others.
     */
    private void hideItemAnimations() {
        for (NationwideWeatherItemView itemView : itemViews) {
            if (itemView != null) {
                itemView.hideAnimation();
            }
        }
    }

    /**
     * 뷰 초기화 함수
     */
    private void initViews() {

        // removeAllViews makes the inflated layout the only child, so the lookups by name below
        // search just this layout.
        View view = layoutHelper.inflateLayout(getContext(), "weatherlib_map_view_nationwide");
        removeAllViews();
        addView(view);

        // Lookups happen after addView because they search inside this view. Each cast assumes the
        // layout declares that id as a NationwideWeatherItemView.
        itemViews[seoulSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_seoul");
        itemViews[incheonSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_incheon");
        itemViews[suwonSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_suwon");

        itemViews[chuncheonSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_chuncheon");
        itemViews[gangneungSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_gangneung");

        itemViews[cheongjuSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_cheongju");
        itemViews[ulleungSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_ulleung");

        itemViews[daejeonSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_daejeon");
        itemViews[hongseongSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_hongseong");

        itemViews[andongSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_andong");
        itemViews[daeguSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_daegu");

        itemViews[pohangSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_pohang");
        itemViews[jeonjuSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_jeonju");

        itemViews[gwangjuSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_gwangju");
        itemViews[mokpoSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_mokpo");

        itemViews[yeosuSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_yeosu");
        itemViews[ulsanSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_ulsan");

        itemViews[busanSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_busan");
        itemViews[changwonSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_changwon");

        itemViews[jejuSlot] = (NationwideWeatherItemView) layoutHelper.findViewById(this, "item_jeju");
        currentButton = (TextView) layoutHelper.findViewById(this, "tv_current_btn");
        dayButton = (TextView) layoutHelper.findViewById(this, "tv_day_btn");
        nightButton = (TextView) layoutHelper.findViewById(this, "tv_night_btn");
    }

    /**
     * The three click handlers differ only in which button is selected and bold, and in the type
     * passed to setViewData: 0 for present, 1 for day, 2 for night. Animations are hidden before
     * setViewData calls showAnimation on the visible items again.
     */
    private void onCurrentClick(View v) {
        currentButton.setSelected(true);
        currentButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        dayButton.setSelected(false);
        dayButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        nightButton.setSelected(false);
        nightButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        hideItemAnimations();
        setViewData(0);
    }

    private void onDayClick(View v) {
        currentButton.setSelected(false);
        currentButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        dayButton.setSelected(true);
        dayButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        nightButton.setSelected(false);
        nightButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        hideItemAnimations();
        setViewData(1);
    }

    private void onNightClick(View v) {
        currentButton.setSelected(false);
        currentButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        dayButton.setSelected(false);
        dayButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        nightButton.setSelected(true);
        nightButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        hideItemAnimations();
        setViewData(2);
    }

    private void loadNationwideData() {
        // Reads the payload from PlaceDataManager, so the fetched path and the cached path both
        // render from the stored copy.
        JsonObject jobj = PlaceDataManager.getInstance(getContext()).getNationwideData();
        if (jobj != null) {
            // The data.locations path is read outside the per-item try, so a payload without it
            // throws out of this method.
            JsonArray jsonArray = jobj.get("data").getAsJsonObject().get("locations").getAsJsonArray();
            locations = new ArrayList<>();
            for (JsonElement je : jsonArray) {
                // Each location is parsed inside its own try, so a missing or mistyped field logs
                // and skips only that location. For example, three elements where one lacks night
                // give a list of two.
                try {
                    JsonObject jo = je.getAsJsonObject();
                    NationwideLocation data = new NationwideLocation();
                    data.setLocationId(jo.get("locationId").getAsString());
                    data.setLocationName(jo.get("locationName").getAsString());
                    data.setLat(jo.get("lat").getAsDouble());
                    data.setLng(jo.get("lng").getAsDouble());

                    JsonObject jday = jo.get("day").getAsJsonObject();
                    data.setDaySky(jday.get("sky").getAsInt());
                    data.setDayPty(jday.get("pty").getAsInt());
                    data.setDayWeatherIcon(jday.get("weatherIcon").getAsInt());
                    data.setDayTemperature(jday.get("temperature").getAsFloat());

                    JsonObject jnight = jo.get("night").getAsJsonObject();
                    data.setNightSky(jnight.get("sky").getAsInt());
                    data.setNightPty(jnight.get("pty").getAsInt());
                    data.setNightWeatherIcon(jnight.get("weatherIcon").getAsInt());
                    data.setNightTemperature(jnight.get("temperature").getAsFloat());

                    JsonObject jpresent = jo.get("present").getAsJsonObject();
                    data.setPresentSky(jpresent.get("sky").getAsInt());
                    data.setPresentPty(jpresent.get("pty").getAsInt());
                    data.setPresentWeatherIcon(jpresent.get("weatherIcon").getAsInt());
                    data.setPresentTemperature(jpresent.get("temperature").getAsFloat());
                    data.setMain(jo.get("isMain").getAsBoolean());
                    locations.add(data);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
            // performClick runs onCurrentClick only if bindClickListeners has already run, which
            // getNationwideData ensures. With no parsed locations, the whole view is hidden
            // instead.
            if (locations.size() > 0) {
                currentButton.performClick();
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
        // Reached whether or not any location parsed, so the progress indicator is hidden whenever
        // this view is hosted in WeatherMapActivity.
        if (getContext() instanceof WeatherMapActivity) {
            ((WeatherMapActivity) getContext()).hideProgress();
        }
    }

    /**
     * Must run before loadNationwideData, because loading selects the present view through
     * currentButton.performClick.
     */
    private void bindClickListeners() {
        currentButton.setOnClickListener(v -> onCurrentClick(v));
        dayButton.setOnClickListener(v -> onDayClick(v));
        nightButton.setOnClickListener(v -> onNightClick(v));
    }

    /**
     * Type 0 reads present values, 1 day values and 2 night values. Any other type leaves
     * temperature and icon at 0 for every location.
     */
    private void setViewData(int type) {
        if (locations != null) {
            for (NationwideLocation location : locations) {
                String domain = location.getLocationName();
                int temperature = 0;
                int weatherIcon = 0;
                switch (type) {
                    case 1: {
                        // intValue truncates the converted temperature toward zero, so a converted
                        // 23.7 shows as 23 and -0.5 as 0.
                        temperature = weatherUtil.convertWeatherUnit(getContext(), 0, location.getDayTemperature()).intValue();
                        weatherIcon = location.getDayWeatherIcon();
                        break;
                    }
                    case 2: {
                        temperature = weatherUtil.convertWeatherUnit(getContext(), 0, location.getNightTemperature()).intValue();
                        weatherIcon = location.getNightWeatherIcon();
                        break;
                    }
                    case 0: {
                        temperature = weatherUtil.convertWeatherUnit(getContext(), 0, location.getPresentTemperature()).intValue();
                        weatherIcon = location.getPresentWeatherIcon();
                        break;
                    }
                }

                // The slot defaults to seoulCode, which equals seoulSlot 0. Any id not in the
                // cases, including one for Seoul itself, therefore lands in slot 0; several
                // unmatched ids overwrite each other there, and the last one wins.
                int slot = seoulCode;
                switch (location.getLocationId()) {
                    case "인천": {
                        slot = incheonSlot;
                        break;
                    }
                    case "수원": {
                        slot = suwonSlot;
                        break;
                    }
                    case "춘천": {
                        slot = chuncheonSlot;
                        break;
                    }
                    case "강릉": {
                        slot = gangneungSlot;
                        break;
                    }
                    case "청주": {
                        slot = cheongjuSlot;
                        break;
                    }
                    case "울릉": {
                        slot = ulleungSlot;
                        break;
                    }
                    case "대전": {
                        slot = daejeonSlot;
                        break;
                    }
                    case "홍성": {
                        slot = hongseongSlot;
                        break;
                    }
                    case "안동": {
                        slot = andongSlot;
                        break;
                    }
                    case "대구": {
                        slot = daeguSlot;
                        break;
                    }
                    case "포항": {
                        slot = pohangSlot;
                        break;
                    }
                    case "전주": {
                        slot = jeonjuSlot;
                        break;
                    }
                    case "광주": {
                        slot = gwangjuSlot;
                        break;
                    }
                    case "목포": {
                        slot = mokpoSlot;
                        break;
                    }
                    case "여수": {
                        slot = yeosuSlot;
                        break;
                    }
                    case "울산": {
                        slot = ulsanSlot;
                        break;
                    }
                    case "부산": {
                        slot = busanSlot;
                        break;
                    }
                    case "창원": {
                        slot = changwonSlot;
                        break;
                    }
                    case "제주": {
                        slot = jejuSlot;
                        break;
                    }
                }

                itemViews[slot].setName(domain);
                itemViews[slot].setTemperature(temperature);
                itemViews[slot].setWeatherIcon(weatherIcon);
                // Outside miniMode only main locations stay on the map. Others become INVISIBLE,
                // which keeps their space in the layout.
                if (!miniMode && !location.isMain()) {
                    itemViews[slot].setVisibility(View.INVISIBLE);
                } else {
                    itemViews[slot].showAnimation();
                }
            }
        }
    }

    /**
     * isPro chooses between fetching fresh data from the network and rendering whatever payload
     * PlaceDataManager already stores.
     */
    public void getNationwideData(boolean isPro) {
        bindClickListeners();
        if (isPro) {
            // enqueue runs the request asynchronously, so this method returns before any data is
            // shown.
            new ApiClient("https://weather.example/").getService().getNationwide().enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            JsonObject jobj = response.body();
                            String resultCode = jobj.get("resultCode").getAsString();
                            // Only a matching result code stores the body and renders it. Any
                            // other code leaves the view as it is and does not reach hideProgress.
                            if (resultCode.equals("0000")) {
                                PlaceDataManager.getInstance(getContext()).insertNationwideData(response.body().toString());
                                loadNationwideData();
                            }
                        } else {
                            // An unsuccessful HTTP response hides the view. An exception while
                            // reading the body, such as a missing resultCode, is only logged.
                            setVisibility(GONE);
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }
                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    // A network failure hides only the progress indicator; the view stays visible
                    // with its previous content.
                    if (getContext() instanceof WeatherMapActivity) {
                        ((WeatherMapActivity) getContext()).hideProgress();
                    }
                }
            });
        } else {
            loadNationwideData();
        }
    }

    /**
     * Edits layout params in place without calling setLayoutParams, so the changes are picked up
     * at the next layout pass. When called from the constructor, that is the first measure.
     */
    public void setMiniSizeMap() {
        // ImageView
        ImageView imgMap = (ImageView) layoutHelper.findViewById(this, "iv_korea_map");
        if (imgMap != null) {
            ConstraintLayout.LayoutParams imgMapParams = (ConstraintLayout.LayoutParams) imgMap.getLayoutParams();
            imgMapParams.setMarginStart(weatherUtil.convertDpToPx(getContext(), 9));
            imgMapParams.topMargin = 0;
            // In ConstraintLayout the H prefix makes the height follow the width at the given
            // ratio.
            imgMapParams.dimensionRatio = "H,312:359";
            imgMapParams.verticalBias = 0;
        }

        // Guideline
        Guideline guideline_map = (Guideline) layoutHelper.findViewById(this, "guideline_map");
        if (guideline_map != null) {
            // Guideline percentages are fractions of the parent's size, so 0.918 puts this
            // guideline at 91.8 percent of it.
            guideline_map.setGuidelinePercent(0.918f);
        }

        Guideline guideline_btn_horizontal = (Guideline) layoutHelper.findViewById(this, "guideline_btn_horizontal");
        if (guideline_btn_horizontal != null) {
            guideline_btn_horizontal.setGuidelinePercent(0.05f);
        }

        Guideline guideline_btn_vertical = (Guideline) layoutHelper.findViewById(this, "guideline_btn_vertical");
        if (guideline_btn_vertical != null) {
            guideline_btn_vertical.setGuidelinePercent(0.949f);
        }

        // ll_btn_container
        LinearLayout layout = (LinearLayout) layoutHelper.findViewById(this, "ll_btn_container");
        if (layout != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
            // The button container gets a fixed 86dp height, a 22dp top margin and a 46dp minimum
            // width, each converted to pixels for the current density.
            layoutParams.height = weatherUtil.convertDpToPx(getContext(), 86);
            layoutParams.topMargin = weatherUtil.convertDpToPx(getContext(), 22);
            layout.setMinimumWidth(weatherUtil.convertDpToPx(getContext(), 46));
        }

        // Sizes are given in sp, so the button text still follows the user's font scale.
        currentButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        dayButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        nightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        // Only the ulleung item gets a new vertical bias, which sets 0.38 as its position between
        // its vertical constraints.
        ConstraintLayout.LayoutParams itemParams = (ConstraintLayout.LayoutParams) itemViews[ulleungSlot].getLayoutParams();
        itemParams.verticalBias = 0.38f;

        // Every item that was found switches to its compact size.
        for (NationwideWeatherItemView itemView : itemViews) {
            if (itemView != null) {
                itemView.setMiniSize();
            }
        }
    }
}
