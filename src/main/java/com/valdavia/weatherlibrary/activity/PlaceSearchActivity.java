/*
 * Lets the user browse, search, select and delete saved places, and picks how to relaunch the
 * weather screen when this one pauses. onCreate reads the launch extras, wires the search field,
 * buttons and list, then requests weather for every saved place and keeps the progress indicator
 * up until the last reply arrives. Typed text goes to the place searcher, and its results replace
 * the list only while the query is non-empty; clearing the text restores the saved list.
 * Selection, deletion and current-location lookups set isModifiedPlace, isModifiedOrder,
 * isScreenMenu and mDetailPagePosition, and onPause reads them to decide whether and how to
 * restart. A current-location lookup runs through a permission check, a location on/off check and
 * a weather fetch, and closes the screen when the fetch succeeds.
 */
package com.valdavia.weatherlibrary.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.FirstScreenPackages;
import com.lantatix.fineadscreensdk.PermissionCallback;
import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.service.ScreenWidgetProvider;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.ScreenPreference;
import com.valdavia.weatherlibrary.WeatherLibraryManager;
import com.valdavia.weatherlibrary.ActivityRestarter;
import com.valdavia.weatherlibrary.place.OnPlaceSearchListener;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.place.PlaceItemTouchCallback;
import com.valdavia.weatherlibrary.place.PlaceRecyclerAdapter;
import com.valdavia.weatherlibrary.place.PlaceSearchManager;
import com.valdavia.weatherlibrary.data.WeatherData;
import com.valdavia.weatherlibrary.dialog.CommonAlertDialog;
import com.valdavia.weatherlibrary.interfaces.OnLocationCheckListener;
import com.valdavia.weatherlibrary.util.ToastHelper;
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;

public class PlaceSearchActivity extends WeatherBannerActivity {
    /**
     * Page index passed to ActivityRestarter in onPause when isModifiedOrder is false; comes from
     * the "position" extra or from a selected list row.
     */
    public int mDetailPagePosition;
    /**
     * isOpenAppSetting is public; when it is true, the next onResume clears it and reruns the
     * permission check without the permanent-denial dialog. isModifiedOrder is set only by
     * deletion and makes onPause restart without a page position.
     */
    public boolean isOpenAppSetting,isModifiedOrder;
    /**
     * isModifiedPlace asks onPause to relaunch the weather screen; isScreenMenu blocks that
     * relaunch until a selection or a successful location fetch clears it.
     */
    public boolean isModifiedPlace,isScreenMenu;
    private ImageView backButton,searchButton, deleteButton;
    private EditText searchEditText;
    /**
     * Last text read from the field; the search callbacks drop results while it is empty, so a
     * reply that arrives after the field is cleared does not replace the saved list.
     */
    private String searchQuery;
    /**
     * Outstanding weather requests started by loadUserPlaces; each reply decrements it, and
     * reaching zero refreshes the list and hides the progress.
     */
    private int pendingRequestCount;
    private PlaceSearchManager placeSearcher;
    private PlaceRecyclerAdapter placeListAdapter;
    /**
     * Widget id from the launch extras, left at 0 when absent; it is read only for the
     * first-screen weather app, and a positive value sends back navigation through
     * updateWidgetAndFinish.
     */
    private int widgetId;




    /**
     * Finds views by resource name, so it must run after inflateContentLayout and before any
     * listener setup that dereferences these fields. In right-to-left layouts the back arrow is
     * mirrored around its vertical axis.
     */
    private void initViews() {
        backButton = (ImageView) resourceLoader.findViewById(this, "iv_place_back_btn");
        searchButton = (ImageView)resourceLoader.findViewById(this, "place_search_btn");
        deleteButton = (ImageView)resourceLoader.findViewById(this, "iv_place_search_delete_btn");
        searchEditText = (EditText) resourceLoader.findViewById(this, "edit_place_search");
        if (locationHelper.isRtl()) {
            backButton.setRotationY(180.0f);
        }
    }

    /**
     * Removes the stored place and its cached weather. If it was the home place, home moves to the
     * current-location key. Then it reloads the list and sets both modified flags, so onPause
     * restarts without a page position.
     */
    private void deletePlace(PlaceData placeData, CommonAlertDialog dialog, View view) {
        placeDataManager.deleteUserPlaceData(placeData.getKey());
        placeDataManager.deleteWeatherData(placeData.getKey());
        if (placeData.isHome()) {
            placeDataManager.updateHome("curPlaceKey");
        }
        new ToastHelper(context).showToast(resourceLoader.getString("weatherlib_toast_text2"));
        placeListAdapter.setRecyclerData();
        isModifiedPlace = true;
        isModifiedOrder = true;
        dialog.dismiss();
    }

    /**
     * In the widget case the widget is updated before closing. In search mode the first press
     * clears the query and returns to the saved list instead of leaving.
     */
    private void onBackButtonClick(View view) {
        if (FirstScreenPackages.getInstance(context).isFirstScreenWeatherApp() && widgetId > 0) {
            updateWidgetAndFinish();
            finish();
        } else if (placeListAdapter.getMIsSearchMode()) {
            searchEditText.setText("");
            placeListAdapter.setRecyclerData();
        } else {
            finish();
        }
    }

    /**
     * An empty query does nothing. Text judged to be probably Korean goes to the district search,
     * and any other text goes to the general place search; the keyboard is hidden only after a
     * search has started.
     */
    private void onSearchButtonClick(View view) {
        searchQuery = searchEditText.getText().toString();
        if (!TextUtils.isEmpty(searchQuery)) {
            if (locationHelper.isProbablyKorean(searchQuery)) {
                placeSearcher.searchDistrict(searchQuery);
            } else {
                placeSearcher.searchFinePlace(searchQuery);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Clears the query and restores the saved list; clearing the text also fires the text
     * watcher's empty branch.
     */
    private void onDeleteButtonClick(View view) {
        if (searchEditText != null) {
            searchEditText.setText("");
            placeListAdapter.setRecyclerData();
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * A non-negative position means a place was picked: it is recorded for onPause, isScreenMenu
     * is cleared so the relaunch happens, and the screen closes. A negative position keeps the
     * screen open and reloads the list. Both paths hide the progress.
     */
    private void onPlaceSelected(int position) {
        if (position >= 0) {
            isModifiedPlace = true;
            isScreenMenu = false;
            mDetailPagePosition = position;
            hideProgress();
            finish();
        } else {
            placeListAdapter.setRecyclerData();
            isModifiedPlace = true;
            hideProgress();
        }
    }

    /**
     * A home place gets a custom layout whose message names the place; any other place gets a
     * generic message. Any exception is logged and no dialog appears.
     */
    private void showDeletePlaceDialog(int position) {
        try {
            PlaceData placeData = placeListAdapter.getItem(position);
            CommonAlertDialog dialog = new CommonAlertDialog(context, true);
            if (placeData.isHome()) {
                View contentView = resourceLoader.inflateLayout(dialog.getContext(), "weatherlib_dialog_delete");
                if (contentView != null) {
                    TextView msgTextView = (TextView) resourceLoader.findViewById(contentView, "tv_weather_dialog_delete_msg");
                    // The place name shown in the message is taken from the last part of the address
                    String place;
                    // Example: an address "North Side Park" splits into three parts and shows
                    // "Park"; a single-word address shows the whole word.
                    String[] address = placeData.getAddress().split(" ");
                    int parts = address.length;
                    if (parts == 2) {
                        place = address[1];
                    } else if (parts < 2) {
                        place = address[0];
                    } else {
                        place = address[parts - 1];
                    }
                    if (msgTextView != null) {
                        msgTextView.setText(String.format(Locale.getDefault(), resourceLoader.getString("weatherlib_detail_dialog_home_place_delete_msg1"), place));
                    }
                    dialog.setAlertContentView(contentView);
                }
            } else {
                dialog.setMessage(resourceLoader.getString("weatherlib_dialog_msg_text"));
            }
            // The lambda captures placeData, so the confirmed deletion targets the row that was
            // swiped even if the list reloads while the dialog is open.
            dialog.setPositiveButton(resourceLoader.getString("weatherlib_dialog_btn_text1"), view -> deletePlace(placeData, dialog, view));
            dialog.setNegativeButton(resourceLoader.getString("weatherlib_dialog_btn_text2"), view -> dialog.dismiss());
            dialog.show();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Repeats the search-button logic for the keyboard's search key. It returns true for that
     * action even when the query is empty, which consumes the key; any other action returns false
     * and is left to the default handling.
     */
    private boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
        boolean handled = false;
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            searchQuery = searchEditText.getText().toString();
            if (!TextUtils.isEmpty(searchQuery)) {
                if (locationHelper.isProbablyKorean(searchQuery)) {
                    placeSearcher.searchDistrict(searchQuery);
                } else {
                    placeSearcher.searchFinePlace(searchQuery);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Runs once per saved place, and a failed fetch counts the same as a successful one. Example:
     * with three places the list refreshes and the progress hides on the third reply, whichever
     * order the replies arrive in.
     */
    private void onWeatherLoaded(boolean isSuccess, WeatherData weatherData) {
        pendingRequestCount--;
        if (pendingRequestCount == 0) {
            placeListAdapter.setRecyclerData();
            hideProgress();
        }
    }

    /**
     * When permission is granted and a location provider is enabled, it fetches weather for the
     * current-location key at once. Separately, it runs the location on/off check, whose success
     * starts a second fetch. When permission is denied it hides the progress and shows the
     * settings dialog only if the caller passed isPermanentlyDenied.
     */
    private void checkLocationPermission(PermissionChecker permissionChecker, boolean isPermanentlyDenied) {

        permissionChecker.doCheck("GROUP_WEATHER_PERMISSION", new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                if (locationHelper.isProviderEnabled(context)) {
                    WeatherLibraryManager weatherDataLoader = new WeatherLibraryManager(context, false, "curPlaceKey");
                    weatherDataLoader.setOnWeatherDataListener(((isSuccess, weatherData) -> handleWeatherLoaded(isSuccess, weatherData)));
                    weatherDataLoader.getWeatherData(false);
                } else {
                    hideProgress();
                }
                try {
                    // If the check is cancelled, only the progress is hidden. Any other failure
                    // also shows the dialog that asks the user to turn location on.
                    locationHelper.checkedLocationOnOff(context, new OnLocationCheckListener() {
                        @Override
                        public void onSuccess() {
                            WeatherLibraryManager weatherDataLoader = new WeatherLibraryManager(context, false, "curPlaceKey");
                            weatherDataLoader.setOnWeatherDataListener(((isSuccess, weatherData) -> handleWeatherLoaded(isSuccess, weatherData)));
                            weatherDataLoader.getWeatherData(false);
                        }

                        // On success it marks the place list modified, clears isScreenMenu so
                        // onPause relaunches, and closes. On failure it only hides the progress
                        // and keeps the screen open.
                        private void handleWeatherLoaded(boolean isSuccess, WeatherData weatherData) {
                            hideProgress();
                            if (isSuccess) {
                                isModifiedPlace = true;
                                isScreenMenu = false;
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(boolean isCancelled) {
                            hideProgress();
                            if (!isCancelled) {
                                locationHelper.showRequestLocationDialog(PlaceSearchActivity.this);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                    hideProgress();
                }
            }

            // Same outcome handling for the fetch started when a provider is already enabled.
            private void handleWeatherLoaded(boolean isSuccess, WeatherData weatherData) {
                hideProgress();
                if (isSuccess) {
                    isModifiedPlace = true;
                    isScreenMenu = false;
                    finish();
                }
            }

            @Override
            public void onPermissionDenied(boolean denied) {
                hideProgress();
                if (isPermanentlyDenied) {
                    locationHelper.showRequestPermDialog(context);
                }
            }
        });
    }

    /**
     * Must run after initViews, because the three buttons are null until then.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this::onBackButtonClick);
        searchButton.setOnClickListener(this::onSearchButtonClick);
        deleteButton.setOnClickListener(this::onDeleteButtonClick);
    }

    /**
     * The adapter takes the search field and the list. Row taps go to onPlaceSelected, swipe and
     * drag go through PlaceItemTouchCallback, and delete requests open the confirmation dialog.
     * The listeners return Unit.INSTANCE because they are Kotlin functions.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(resourceLoader.id.get("place_list_view"));
        placeListAdapter = new PlaceRecyclerAdapter(this, searchEditText, recyclerView);
        placeListAdapter.setOnItemClickListener(position -> {
            onPlaceSelected(position);
            return Unit.INSTANCE;
        });
        PlaceItemTouchCallback touchCallback = new PlaceItemTouchCallback(placeListAdapter);
        new ItemTouchHelper(touchCallback).attachToRecyclerView(recyclerView);
        placeListAdapter.setOnItemDeleteListener(position -> {
            showDeletePlaceDialog(position);
            return Unit.INSTANCE;
        });
        recyclerView.setAdapter(placeListAdapter);
    }

    /**
     * Searches on every change to non-empty text: Korean-looking text goes to onSearchTextChanged,
     * and other text goes straight to searchFinePlace. Empty text hides the delete button and
     * restores the saved list. The watcher is attached before the adapter exists, but it fires
     * only on later edits, after setupRecyclerView has run.
     */
    private void setupSearchInput() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                searchQuery = s.toString();
                if (length > 0) {
                    if (!deleteButton.isShown()) {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                    if (locationHelper.isProbablyKorean(searchQuery)) {
                        placeSearcher.onSearchTextChanged(s);
                    } else {
                        placeSearcher.searchFinePlace(searchQuery);
                    }
                } else {
                    deleteButton.setVisibility(View.GONE);
                    placeListAdapter.setRecyclerData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEditText.setOnEditorActionListener((view, actionId, event) -> onEditorAction(view, actionId, event));
    }

    /**
     * Does anything only when a screen place key is stored. It rebuilds the widget's views for
     * widgetId, pushes them, returns RESULT_OK with the widget id and finishes. With no key it
     * leaves both the widget and the activity as they are.
     */
    private void updateWidgetAndFinish() {
        String placeKey = placeDataManager.getScreenPlaceKey();
        if (!TextUtils.isEmpty(placeKey)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            RemoteViews views = ScreenWidgetProvider.buildWeatherRemoteViews(context, widgetId, "weather");
            appWidgetManager.updateAppWidget(widgetId, views);
            Intent resultIntent = new Intent();
            resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * The pending count is set before any request starts, so the replies count down from the full
     * total. An empty list refreshes at once because no reply will ever arrive; a null list does
     * the same without logging the open event.
     */
    private void loadUserPlaces() {
        ArrayList<PlaceData> userPlaces = placeDataManager.getUserPlaceData();
        if (userPlaces != null) {
            pendingRequestCount = userPlaces.size();
            if (pendingRequestCount == 0) {
                placeListAdapter.setRecyclerData();
                hideProgress();
            }
            for (PlaceData placeData : userPlaces) {
                WeatherLibraryManager weatherDataLoader = new WeatherLibraryManager(context, true, placeData.getKey());
                weatherDataLoader.setOnWeatherDataListener(((isSuccess, weatherData) -> onWeatherLoaded(isSuccess, weatherData)));
                weatherDataLoader.getWeatherData(false);
            }
            new WeatherAnalyticsLogger(context).writeLog("OPEN_ADD_REGION",null);
        } else {
            placeListAdapter.setRecyclerData();
            hideProgress();
        }
    }

    /**
     * NEW_TASK is added only for a context that is not an Activity, as Android requires when
     * starting an activity outside one. SINGLE_TOP reuses an instance already on top. The position
     * becomes mDetailPagePosition.
     */
    public static void startActivity(Context context, int position) {
        Intent intent = new Intent(context, PlaceSearchActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }


    /**
     * Always starts in a new task. The isScreenMenu extra suppresses the relaunch in onPause
     * unless a selection or a location fetch later clears it.
     */
    public static void startActivityScreenMenu(Context context) {
        Intent intent = new Intent(context, PlaceSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isScreenMenu", true);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 30000) {
            if (resultCode == RESULT_OK) {
                if (!placeDataManager.isExistCurPlaces()) {
                    setCurLocationData();
                }
                new WeatherAnalyticsLogger(context).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_OK",null);
            }else if(resultCode == RESULT_CANCELED){
                new WeatherAnalyticsLogger(context).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_CANCEL",null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (FirstScreenPackages.getInstance(context).isFirstScreenWeatherApp() && widgetId > 0) {
            updateWidgetAndFinish();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(false);
        applyTheme("WeatherTheme.LightMode", "WeatherTheme.DarkMode");
        inflateContentLayout("weatherlib_place_search",false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (FirstScreenPackages.getInstance(context).isFirstScreenWeatherApp()) {
                widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                if (widgetId > 0) {
                    updateWidgetAndFinish();
                    isScreenMenu = true;
                }
            }
            if (bundle.containsKey("isScreenMenu")) {
                isScreenMenu = bundle.getBoolean("isScreenMenu");
            }
            if (bundle.containsKey("position")) {
                mDetailPagePosition = bundle.getInt("position");
            }
        }
        initViews();
        // Both callbacks ignore the reply while the query is empty; a failure passes null so the
        // adapter shows an empty result.
        placeSearcher = new PlaceSearchManager(context, new OnPlaceSearchListener() {
            @Override
            public void onSuccess(ArrayList<PlaceData> searchResults) {
                if(!TextUtils.isEmpty(searchQuery)){
                    placeListAdapter.setSearchListData(searchResults);
                }
            }

            @Override
            public void onFailure() {
                if(!TextUtils.isEmpty(searchQuery)){
                    placeListAdapter.setSearchListData(null);
                }
            }
        }, false);
        setupSearchInput();
        setClickListeners();
        setupRecyclerView();
        loadUserPlaces();
    }

    /**
     * Runs on every pause, not only when finishing. It relaunches only if something was modified
     * and the screen was not opened from the screen menu. A changed order relaunches without a
     * position, and only when a screen place key exists; otherwise it relaunches at
     * mDetailPagePosition.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isModifiedPlace && !isScreenMenu) {
            if (isModifiedOrder) {
                if (!TextUtils.isEmpty(placeDataManager.getScreenPlaceKey())) {
                    ActivityRestarter.startActivity(context, false);
                }
            } else {
                ActivityRestarter.startActivity(context, mDetailPagePosition, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOpenAppSetting) {
            isOpenAppSetting = false;
            PermissionChecker permissionChecker = new PermissionChecker(context);
            checkLocationPermission(permissionChecker, false);
        }
    }


    /**
     * Public entry point for a current-location lookup. It hides the keyboard, shows the progress,
     * reads whether the weather permission group was marked permanently denied, and runs the
     * permission chain with that flag.
     */
    public void setCurLocationData() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        showProgress();
        PermissionChecker permissionChecker = new PermissionChecker(context);
        boolean isPermanentlyDenied = ScreenPreference.getInstance(context).isDeniedPermissionPermanent(permissionChecker.getGroupPermissions("GROUP_WEATHER_PERMISSION"));
        checkLocationPermission(permissionChecker, isPermanentlyDenied);
    }
}
