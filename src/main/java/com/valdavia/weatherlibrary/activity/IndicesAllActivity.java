/*
 * Shows every weather index for one saved place in a scrolling screen. onCreate reads the place
 * key from the launching intent, falling back to "curPlaceKey", sets up the theme, the back button
 * and the scroll view, and then calls loadIndices. loadIndices posts the place's coordinates, time
 * zone and device locale to the indices API. A response with result code "0000" is turned into a
 * single WeatherDetailIndicesView placed in the scroll view. If the scroll view is still empty
 * after the response, or the request fails, an error layout with a retry action that runs
 * loadIndices again is shown.
 */
package com.valdavia.weatherlibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.lantatix.util.LogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valdavia.weatherlibrary.place.PlaceData;
import com.valdavia.weatherlibrary.util.ApiClient;
import com.valdavia.weatherlibrary.util.WeatherUtil;
import com.valdavia.weatherlibrary.view.WeatherDetailIndicesView;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IndicesAllActivity extends WeatherBannerActivity {
    private String placeKey;
    private ScrollView scrollView;

    private void onRetryClick(View v) {
        loadIndices();
    }

    private void loadIndices() {
        hideErrorLayout();
        showProgress();
        // The place key may be the "curPlaceKey" fallback set in onCreate; the request fields come
        // from the stored PlaceData for that key.
        PlaceData placeData = placeDataManager.getPlaceData(placeKey);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("lat", placeData.getLatitude());
        jsonObject.addProperty("lng", placeData.getLongitude());
        jsonObject.addProperty("timezone", placeData.getTimezone());
        // Language and country come from the device's default locale at request time, so changing
        // the locale only takes effect on the next load.
        jsonObject.addProperty("langCode", Locale.getDefault().getLanguage());
        jsonObject.addProperty("countryCode", Locale.getDefault().getCountry());

        Call<JsonObject> call = ApiClient.getInstance().getService().getIndicesAllGlobal(jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        String resultCode = response.body().get("resultCode").getAsString();
                        // Any other result code leaves the scroll view empty, and the finally
                        // block then shows the retry layout.
                        if (resultCode.equals("0000")) {
                            JsonArray jsonArray = response.body().get("indices").getAsJsonArray();
                            WeatherDetailIndicesView itemView = new WeatherDetailIndicesView(IndicesAllActivity.this.context, null, jsonArray, IndicesAllActivity.this.placeKey);
                            scrollView.addView(itemView);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }finally {
                    hideProgress();
                    // The child count doubles as the success test, covering a non-2xx status, a
                    // null body, a result code other than "0000" and a parsing exception alike.
                    // Retry is offered only while the scroll view is empty, so reloading does not
                    // stack a second view into it.
                    if(scrollView.getChildCount() == 0) {
                        showErrorWithRetry();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                LogUtil.printStackTrace(t);
                showErrorWithRetry();
            }
        });
    }

    private void showErrorWithRetry() {
        showErrorLayout(v -> onRetryClick(v));
    }

    public static void startActivity(Context context, String placeKey) {
        LogUtil.e("WeatherLibrary", "LivingWeatherIndexActivity >> startActivity");
        Intent intent = new Intent(context, IndicesAllActivity.class);
        // NEW_TASK lets callers holding a non-activity context start this screen; SINGLE_TOP
        // reuses an instance already at the top instead of stacking a duplicate.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("placeKey", placeKey);
        context.startActivity(intent);
    }

    private void initScrollView() {
        scrollView = (ScrollView) ViewUtils.findViewById(this, "sv_indices_container");
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(false);
        applyTheme("WeatherTheme.LightMode","WeatherTheme.DarkMode");
        inflateContentLayout("weatherlib_activity_indices_all" , false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            placeKey = bundle.getString("placeKey");
        }
        // Both a missing extra and an empty string fall back to the current-location key.
        if(TextUtils.isEmpty(placeKey)) {
            placeKey = "curPlaceKey";
        }



        ImageView btnBack = (ImageView) ViewUtils.findViewById(this, "btn_back");
        if (btnBack != null) {
            btnBack.setOnClickListener(v -> onBackClick(v));
        }

        // In right-to-left layouts the back arrow is mirrored so that it points toward the leading
        // edge.
        if (WeatherUtil.getInstance().isRtl()) {
            if (btnBack != null) {
                btnBack.setRotationY(180);
            }
        }

        // Must run before loadIndices, because the response callback adds to and checks
        // `scrollView`.
        initScrollView();


        loadIndices();
    }
}
