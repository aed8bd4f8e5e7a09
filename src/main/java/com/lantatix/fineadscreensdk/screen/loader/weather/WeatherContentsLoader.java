/*
 * Supplies the weather panel for a ScreenContentsLoader host: current, minimum, maximum and
 * feels-like temperatures, a weather icon or Lottie animation, life info, a dismissible weather
 * report banner or one-line news, an optional wide native ad, a right-top address view, bottom
 * buttons and a menu. prepareContents creates the WeatherLibraryManager and routes its data
 * callback to onWeatherDataLoaded. setView binds the views on the UI thread through initContents,
 * and onResume asks for fresh data when no request is outstanding. Both the callback and
 * initContents redraw through updateWeatherViews. The flags weatherReportShown, wideBannerNeeded,
 * nativeBannerLoading and shareFlowPending are shared by the report, news, banner and share paths
 * to decide which lower container is visible. setPreview binds into a preview parent and draws
 * with static images only.
 */
package com.lantatix.fineadscreensdk.screen.loader.weather;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.PermissionCallback;
import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.WideAdView;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenMenu;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.finead.config.FineADConfig;
import com.lantatix.finechubsdk.ChubSdk;
import com.lantatix.finechubsdk.activity.CHubActivityV2;
import com.lantatix.finechubsdk.interfaces.OnCHubInitializeListener;
import com.lantatix.finechubsdk.view.OneLineNewsView;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.TNotificationManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valdavia.weatherlibrary.WeatherNotiManager;
import com.valdavia.weatherlibrary.activity.PlaceSearchActivity;
import com.valdavia.weatherlibrary.activity.WeatherMapActivity;
import com.valdavia.weatherlibrary.data.WeatherData;
import com.valdavia.weatherlibrary.data.WeatherReport;
import com.valdavia.weatherlibrary.interfaces.OnLocationCheckListener;
import com.valdavia.weatherlibrary.ActivityRestarter;
import com.valdavia.weatherlibrary.WeatherLibraryManager;
import com.valdavia.weatherlibrary.dialog.WeatherReportDialog;
import com.valdavia.weatherlibrary.dialog.WeatherShareDialog;
import com.valdavia.weatherlibrary.util.ToastHelper;
import com.valdavia.weatherlibrary.util.WeatherPreferences;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.WeatherAnalyticsLogger;
import com.valdavia.weatherlibrary.util.WeatherUtil;
import com.valdavia.weatherlibrary.view.WeatherLifeInfoView;
import com.valdavia.weatherlibrary.view.WeatherProgress;
import com.ralvarel.english.db.UserDatabase;

import java.util.ArrayList;
import java.util.Locale;

/**
 * updateWeatherViews, showWeatherReportNotification, loadNativeBanner and hideWideBanner use
 * several view fields without null checks. bindViews, reached through setView or setPreview, must
 * therefore run before any of them. Clicks are handed back to the host through
 * screenContentsLoaderRequest, either as doUnlockClick intents or as direct activity starts.
 */
public class WeatherContentsLoader extends ScreenContentsLoader {
    /**
     * Every layout, view id, string, drawable, raw and anim reference in this class goes through
     * this loader as a name string. A renamed resource is therefore only noticed where its string
     * is looked up.
     */
    private final ResourceLoader resourceLoader;
    private WeatherLibraryManager weatherManager;
    private ProgressBar loadingProgress;
    private View rightTopView;
    private WeatherProgress progressView;
    /**
     * Refreshed from the manager on each draw. It feeds the night check, both weather-map menu
     * actions and the time-zone lookup in getRightTopView, so all of these follow the place of the
     * last drawn data.
     */
    private String placeKey;
    private WeatherUtil weatherHelper;
    private View mainContainer;
    private View gpsOffContainer;
    private TextView temperatureText;
    private TextView temperatureUnitText;
    private FrameLayout weatherIconContainer;
    private TextView weatherStateText;
    private TextView minTemperatureText;
    private TextView maxTemperatureText;
    private TextView sensibleTemperatureText;
    private TextView temperatureCompareText;
    private WeatherLifeInfoView lifeInfoView;
    private WeatherData weatherData;
    /**
     * Set when sharing starts and cleared when the share dialog is dismissed or the permission is
     * denied. While it is true, onResume skips the ad, data and dialog refresh, so returning from
     * the permission or share UI does not reload the panel.
     */
    private boolean shareFlowPending;
    /**
     * True while the weather report banner holds the lower area. The banner, share and dismiss
     * paths read it to choose between showing the report and showing the one-line news.
     */
    private boolean weatherReportShown;
    private LinearLayout weatherReportContainer;
    private TextView reportTitle;
    private TextView reportDescription;
    private ImageButton reportCloseButton;
    private View basicInfoView;
    private FrameLayout newsContainer;
    private FrameLayout wideBannerContainer;
    private boolean updating;
    /**
     * Kept so destroy can dismiss the share dialog if it is still open.
     */
    private WeatherShareDialog dialog;
    /**
     * Kept so onPause can hide it, onResume can show it again and destroy can close it. It is null
     * once the user has dismissed the report.
     */
    private WeatherReportDialog weatherReportDialog;
    private LottieAnimationView lottieView;
    /**
     * Set by every path that may leave the screen to pick a place or open the app. The next
     * onResume clears it and re-initialises the manager with the stored screen place key.
     */
    private boolean placeChanged;
    private View weatherView;
    /**
     * Guards against a second getWeatherData call while one is pending. It is set in onResume and
     * cleared at the start of onWeatherDataLoaded, whatever the result.
     */
    private boolean weatherRequested;
    /**
     * Decided once in setView. It is cleared only by hideWideBanner, so after a failed ad load or
     * a close tap, later resumes request the regular banner instead.
     */
    private boolean wideBannerNeeded;
    /**
     * Prevents overlapping native ad requests. While it and wideBannerNeeded are both true,
     * updateWeatherViews keeps the report and news containers hidden.
     */
    private boolean nativeBannerLoading;
    /**
     * Weather code and day/night state of the icon currently on screen. Both start at 0 and false,
     * so the first draw with a positive code always builds an icon.
     */
    private int weatherStateCode;
    private boolean lastNight;

    public WeatherContentsLoader(Context context) {
        super(context);
        // Created once per loader and reused by every later lookup.
        resourceLoader = ResourceLoader.createInstance(context);
    }

    /**
     * 텍스트뷰 마퀴 처리
     */
    private void enableMarquee() {
        // Runs one second after the report description is set, through postDelayed in
        // showWeatherReportNotification. A repeat limit of -1 makes the marquee scroll without
        // end.
        reportDescription.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        reportDescription.setMarqueeRepeatLimit(-1);
    }

    /**
     * 날씨제보 보기
     */
    private void showWeatherReportDialog(final WeatherReport data, View v) {
        String url = data.getDetailUrl();
        // A report without a detail URL ignores the tap and logs nothing.
        if (!TextUtils.isEmpty(url)) {
            try {
                weatherReportDialog = new WeatherReportDialog(context, url, screenContentsLoaderRequest);
                // Dismissing the dialog goes through onWeatherReportDismissed, which hides the
                // banner and hands the slot back to the news.
                weatherReportDialog.setOnWeatherReportDialogListener(() -> onWeatherReportDismissed(data));
                weatherReportDialog.show();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            } finally {
                // In a finally block, so the click is logged even when creating or showing the
                // dialog throws.
                new WeatherAnalyticsLogger(context).writeLog("CLICK_WEATHER_REPORT_SCREEN", null);
            }
        }
    }

    /**
     * 날씨제보 닫기
     */
    private void closeWeatherReport(WeatherReport data, View v) {
        weatherReportShown = false;
        weatherReportContainer.setVisibility(View.GONE);
        // Gives the notification id to the manager so this report can be recognised as closed. The
        // next line then fills the freed slot with the one-line news.
        weatherManager.setScreenWeatherReportClose(data.getNotificationId());
        loadOneLineNews();
    }

    /**
     * 우상단 주소 클릭
     */
    private void openPlaceSearchFromRightTop(View v) {
        PlaceSearchActivity.startActivityScreenMenu(context);
        // Makes the next onResume call initPlace with whatever place the search screen stored.
        placeChanged = true;
    }

    /**
     * 왼쪽 버튼 클릭 - 날씨앱 실행
     */
    private void onLeftButtonClick(View v) {
        // Passing true skips the CLICK_SCREEN_CENTER log in openMainActivity; this button logs its
        // own Firebase event below instead.
        openMainActivity(true);
        try {
            FirebaseAnalyticsHelper.getInstance(context).writeLog("SCREEN_ACTIVITY_BTN_LEFT");
        } catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 오른쪽 버튼 클릭
     */
    private void onRightButtonClick(View v) {
        Intent intent = new Intent();
        // The custom action is the only payload the host receives. Unlike the activity launches
        // elsewhere, doUnlockClick is called here with true.
        intent.setAction("ACTION_SAVE_SCORE_AND_CLOSE");
        screenContentsLoaderRequest.doUnlockClick(intent, true);
        try {
            FirebaseAnalyticsHelper.getInstance(context).writeLog("SCREEN_ACTIVITY_BTN_RIGHT");
        } catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 날씨 공유하기
     */
    private void shareWeather(boolean isNew, View v) {
        // While the no-location view is visible there is nothing to share, so only a toast is
        // shown.
        if (gpsOffContainer.isShown()) {
            new ToastHelper(context).showToast(resourceLoader.getString("weatherlib_toast_share_off_text"));
        } else {
            // Set before the permission check, so the onResume triggered when a permission prompt
            // closes leaves the panel untouched.
            shareFlowPending = true;
            // 퍼미션 체크
            PermissionChecker permCheck = new PermissionChecker(context);

            // A status of 1 goes straight to the dialog; any other status asks for the permission
            // group through doCheck first.
            if (permCheck.permCheckStatus("GROUP_THEME_PERMISSION") == 1) {
                showShareDialog(isNew);
            } else {
                permCheck.doCheck("GROUP_THEME_PERMISSION", new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        showShareDialog(isNew);
                    }
                    @Override
                    public void onPermissionDenied(boolean isCancel) {
                        // A denial ends the share flow here because no dialog exists whose
                        // dismissal would clear the flag.
                        shareFlowPending = false;
                    }
                });
            }
        }
    }


    /**
     * 메뉴 - 장소 검색
     */
    private void openPlaceSearchFromMenu(View v) {
        // Same action as the right-top address tap, reached from the menu.
        PlaceSearchActivity.startActivityScreenMenu(context);
        placeChanged = true;
    }

    /**
     * 메뉴 - 전세계 기상도
     */
    private void openWeatherMapGlobal(View v) {
        // Same activity as openWeatherMapKorea, differing only in the second argument (4 here, 2
        // there). getScreenMenus offers just one of the two, chosen by the manager's time zone.
        WeatherMapActivity.startActivity(context, -1, 4, placeKey, null);
    }

    /**
     * 메뉴 - 국내 기상도
     */
    private void openWeatherMapKorea(View v) {
        WeatherMapActivity.startActivity(context, -1, 2, placeKey, null);
    }

    /**
     * 기온 정보 클릭 - 메인 액티비티 실행
     */
    private void onBasicInfoClick(View v) {
        // Passing false makes openMainActivity log CLICK_SCREEN_CENTER. onLifeInfoClick does the
        // same.
        openMainActivity(false);
    }

    /**
     * 라이프 정보 클릭 - 메인 액티비티 실행
     */
    private void onLifeInfoClick(View v) {
        openMainActivity(false);
    }

    /**
     * 날씨제보 다이얼로그가 종료되었을때 처리
     */
    private void onWeatherReportDismissed(WeatherReport data) {
        // Mirrors closeWeatherReport. It also drops the dialog reference, so onResume will not
        // show the dialog again and destroy will not dismiss it.
        weatherReportShown = false;
        weatherReportContainer.setVisibility(View.GONE);
        weatherManager.setScreenWeatherReportClose(data.getNotificationId());
        weatherReportDialog = null;
        loadOneLineNews();
    }

    /**
     * 날씨데이터가 로딩된경우 처리
     */
    private void onWeatherDataLoaded(boolean refreshNoti, WeatherData weatherData) {
        // Cleared before anything else, so a null result still lets the next onResume send a new
        // request.
        weatherRequested = false;
        if (weatherData != null) {
            // Only a non-null result replaces the cached data; a null result leaves the previous
            // data in the field.
            this.weatherData = weatherData;
            if (mainContainer != null) {
                mainContainer.setVisibility(View.VISIBLE);
            }

            if (gpsOffContainer != null) {
                gpsOffContainer.setVisibility(View.GONE);
            }

            try {
                // refreshNoti is the isUpdate flag passed by the manager's listener.
                if (refreshNoti) {
                    TNotificationManager.updateNotification(context);
                }
                updateWeatherViews(false);

            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        } else {
            WeatherPreferences pref = WeatherPreferences.getInstance(context);
            SharedPreferences preferences = pref.getPreferences();
            // The key defaults to true, so only the first null result ever starts the location
            // on/off check. Every later null result goes straight to the no-location view.
            if (preferences.getBoolean("appFirstRun", true)) {
                pref.getPreferencesEditor().putBoolean("appFirstRun", false).apply();
                try {
                    weatherHelper.checkedLocationOnOff(context, new OnLocationCheckListener() {
                        @Override
                        public void onSuccess() {
                            // A successful check requests the data again, which comes back into
                            // this method.
                            weatherManager.getWeatherData(false);
                        }

                        @Override
                        public void onFailure(boolean needToCloseScreen) {
                            // Looked up again from the Activity so showNoLocationView can hide it.
                            // This requires context to be an Activity.
                            progressView = (WeatherProgress) resourceLoader.findViewById((Activity) context, "weather_progress");
                            // With needToCloseScreen true, nothing is shown here; the progress
                            // reference is only refreshed.
                            if (!needToCloseScreen) {
                                showNoLocationView();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure in the location check ends in the no-location view as well.
                    LogUtil.printStackTrace(e);
                    showNoLocationView();
                }
            } else {
                showNoLocationView();
            }
        }
    }

    /**
     * 위치 정보 없음 영역 클릭
     */
    private void onNoLocationClick(View v) {
        PlaceSearchActivity.startActivityScreenMenu(context);
        placeChanged = true;
        new WeatherAnalyticsLogger(context).writeLog("CLICK_SCREEN_NO_LOCATION", null);
    }

    /**
     * Runs on the UI thread from setView. When no data has arrived yet, it falls back to the
     * manager's cached screen data, so the panel shows the last known weather until onResume
     * brings new data.
     */
    private void initContents(LinearLayout root) {
        bindViews(root);

        if (weatherData == null) {
            weatherData = weatherManager.getWeatherDataForScreen();
        }

        try {
            updateWeatherViews(false);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private void onShareDialogDismiss(DialogInterface dialog) {
        // Reverses what showShareDialog hid. A wanted wide banner comes back in place of the life
        // info; otherwise the news returns unless a report holds the slot.
        if (wideBannerNeeded && wideBannerContainer != null) {
            lifeInfoView.setVisibility(View.INVISIBLE);
            wideBannerContainer.setVisibility(View.VISIBLE);
        } else if (!weatherReportShown) {
            if (newsContainer != null) {
                newsContainer.setVisibility(View.VISIBLE);
            }
        }
        // Clearing the flag lets the next onResume refresh ads and data again.
        shareFlowPending = false;
    }

    /**
     * 위치 정보 없음 처리
     */
    private void showNoLocationView() {
        // The progress reference is dropped after hiding, so a later updateWeatherViews does not
        // hide it a second time.
        if (progressView != null) {
            progressView.hideProgress();
            progressView = null;
        }

        if (mainContainer != null) {
            mainContainer.setVisibility(View.GONE);
        }

        if (rightTopView != null) {
            rightTopView.setVisibility(View.GONE);
        }

        // Swaps the main container for the no-location container. Tapping it opens place search
        // and marks the place as changed.
        if (gpsOffContainer != null) {
            gpsOffContainer.setVisibility(View.VISIBLE);
            if (gpsOffContainer != null) {
                gpsOffContainer.setOnClickListener(v -> onNoLocationClick(v));
            }
        }

        new WeatherAnalyticsLogger(context).writeLog("SHOW_SCREEN_NO_LOCATION", null);
    }

    /**
     * isPreview true forces static images instead of Lottie. When weatherData is null, only the
     * right-top view, spinners and notification data are refreshed.
     */
    private void updateWeatherViews(boolean isPreview) {
        if (weatherData != null) {
            basicInfoView.setVisibility(View.VISIBLE);
            placeKey = weatherManager.getPlaceKey();

            // White night
            String whiteNightStr = weatherData.getWhiteNight();
            boolean isNight = false;
            try {
                // An empty or unrecognised white-night value falls back to the computed night
                // state. UP_ALL_DAY forces day and DOWN_ALL_DAY forces night. If the computation
                // throws, isNight stays false.
                if (TextUtils.isEmpty(whiteNightStr)) {
                    isNight = weatherHelper.getIsNight(context, placeKey);
                } else if ("UP_ALL_DAY".equals(whiteNightStr)) {
                    isNight = false;
                } else if ("DOWN_ALL_DAY".equals(whiteNightStr)) {
                    isNight = true;
                } else {
                    isNight = weatherHelper.getIsNight(context, placeKey);
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            // 온도 (현재온도)
            float curTemp = weatherData.getCurTemp();
            // Values of -100 or below are treated as missing here and in the min, max, feels-like
            // and change fields below, and are shown as the null text.
            if (curTemp <= -100) {
                temperatureUnitText.setVisibility(View.GONE);
                temperatureText.setText(resourceLoader.getString("weatherlib_null_text"));
            } else {
                // For Arabic, the separate unit view is hidden and the whole text form is written
                // into the number view instead.
                if ("ar".equals(Locale.getDefault().getLanguage())) {
                    // 아랍어 처리
                    temperatureUnitText.setVisibility(View.GONE);
                    temperatureText.setText(weatherHelper.convertWeatherUnitText(context, 0, curTemp));
                } else {
                    temperatureUnitText.setVisibility(View.VISIBLE);
                    temperatureText.setText(String.valueOf(weatherHelper.convertWeatherUnit(context, 0, curTemp)));
                }
            }

            // 날씨 아이콘과 텍스트
            int weatherCode = weatherData.getWeatherStateCode();
            int lunAge = weatherData.getLunAge();
            try {
                // For example, a day icon for code 3 followed by data with code 3 at night is
                // rebuilt; the same code and night state again keeps the existing view and only
                // replays its animation. Codes of 0 or below always rebuild.
                if (weatherCode <= 0 || weatherCode != weatherStateCode || lastNight != isNight) {
                    // 밤과 낮이 전환되는 경우, 날씨 코드가 변경되는 경우에만 새로 아이콘을 표시한다.
                    if (lottieView != null) {
                        // The old animation is stopped and its reference dropped before the
                        // container is emptied, so a static image can replace it and leave
                        // lottieView null.
                        lottieView.cancelAnimation();
                        lottieView.clearAnimation();
                        lottieView = null;
                    }
                    weatherIconContainer.removeAllViews();
                    boolean nougatOverVersion = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
                    String weatherText;
                    // Night with code 1 or 16 always uses a static image, even on Android N and
                    // above, so the moon phase from lunAge can be drawn. Devices below N and
                    // previews always use static images.
                    if ((isNight && (weatherCode == 1 || weatherCode == 16)) || !nougatOverVersion || isPreview) {
                        // 달 모양 출력, 하위 버전, 미리보기인 경우에는 이미지 처리함
                        if (isNight && (weatherCode == 1 || weatherCode == 16)) {
                            // 맑은 밤 날씨로 표시하고 달의 상태를 추가한다.
                            weatherText = weatherHelper.getWeatherStateText(context, 16);
                            // Codes 1 and 16 at night both use the state text of code 16, with the
                            // moon text added on a new line when it is not empty.
                            String moonStatus = weatherHelper.getMoonStateText(context, lunAge, false);
                            if (!TextUtils.isEmpty(moonStatus)) {
                                weatherText += "\n" + moonStatus;
                            }
                        } else {
                            weatherText = weatherHelper.getWeatherStateText(context, weatherCode);
                        }

                        ImageView imageView = new ImageView(context);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // The helper returns a drawable name, which is resolved through the
                        // resource loader.
                        imageView.setImageResource(resourceLoader.drawable.get(weatherHelper.getSkyImageResource(context, true, false, isNight, weatherCode, lunAge, false)));

                        weatherIconContainer.addView(imageView);
                    } else {
                        weatherText = weatherHelper.getWeatherStateText(context, weatherCode);
                        // An empty animation name leaves the container empty and lottieView null;
                        // the state text is still set.
                        String json = weatherHelper.getLottieResName(true, isNight, weatherCode);
                        if (!TextUtils.isEmpty(json)) {
                            lottieView = new LottieAnimationView(context);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            lottieView.setLayoutParams(layoutParams);
                            lottieView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            lottieView.setAnimation(resourceLoader.raw.get(json));
                            // A repeat count of 3 plays the animation four times in total,
                            // restarting from the first frame each time.
                            lottieView.setRepeatCount(3);
                            lottieView.setRepeatMode(LottieDrawable.RESTART);
                            GraphicsUtil.setShadow(lottieView);
                            weatherIconContainer.addView(lottieView);
                        }
                    }

                    // The null text stands in when the helper gives no text for the code.
                    if (TextUtils.isEmpty(weatherText)) {
                        weatherText = resourceLoader.getString("weatherlib_null_text");
                    }

                    weatherStateText.setText(weatherText);
                    // Recorded only after a rebuild succeeds. If an exception occurs earlier, the
                    // old values stay and the next draw tries again.
                    lastNight = isNight;
                    weatherStateCode = weatherCode;
                }

                // 화면이 켜져 있으면 애니메이션을 시작한다.
                if (lottieView != null && LibraryConfig.isScreenOn(context)) {
                    // The animation is kept even when the screen is off, so a later draw while the
                    // screen is on replays it.
                    lottieView.playAnimation();
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            // 최저 기온
            float minTemp = weatherData.getMinTemp();
            if (minTemp <= -100) {
                minTemperatureText.setText(resourceLoader.getString("weatherlib_null_text"));
            } else {
                minTemperatureText.setText(weatherHelper.convertWeatherUnitText(context, 0, minTemp));
            }

            // 최고 기온
            float maxTemp = weatherData.getMaxTemp();
            if (maxTemp <= -100) {
                maxTemperatureText.setText(resourceLoader.getString("weatherlib_null_text"));
            } else {
                maxTemperatureText.setText(weatherHelper.convertWeatherUnitText(context, 0, maxTemp));
            }

            // 체감온도
            try {
                // When the feels-like value is missing but the current temperature is not, it is
                // computed from current temperature and wind speed. When both are missing, the
                // text is made invisible and left unchanged.
                float sensibleTemp = weatherData.getSensibleTemperature();
                if (sensibleTemp <= -100) {
                    if (weatherData.getCurTemp() <= -100) {
                        sensibleTemperatureText.setVisibility(View.INVISIBLE);
                    } else {
                        sensibleTemp = weatherHelper.getSensibleTemperature(weatherData.getCurTemp(), weatherData.getCurWindSpeed());
                    }
                }
                if (sensibleTemp > -100) {
                    sensibleTemperatureText.setVisibility(View.VISIBLE);
                    String format = resourceLoader.getString("weatherlib_sensible_temperature_text");
                    sensibleTemperatureText.setText(String.format(format, weatherHelper.convertWeatherUnitText(context, 0, sensibleTemp)));
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            // 기온차
            float diffTemp = weatherData.getTemperatureChange();
            if (diffTemp <= -100) {
                temperatureCompareText.setVisibility(View.GONE);
            } else {
                temperatureCompareText.setVisibility(View.VISIBLE);

                // Both values are converted to the display unit and truncated to int before
                // subtracting, so the shown difference is in the displayed unit. With an unchanged
                // conversion, curTemp 20 and change 3 give 20 − 17 = 3 (text1 with 3); a change of
                // −2 gives 20 − 22 = −2 (text2 with 2).
                int curTempStr = weatherHelper.convertWeatherUnit(context, 0, curTemp).intValue();
                int changeTemp = weatherHelper.convertWeatherUnit(context, 0, curTemp - diffTemp).intValue();

                int diffValue = curTempStr - changeTemp;

                if (diffValue > 0) {
                    String format = resourceLoader.getString("weatherlib_temperature_change_text1");
                    temperatureCompareText.setText(String.format(format, diffValue));
                } else if (diffValue == 0) {
                    String format = resourceLoader.getString("weatherlib_temperature_change_text3");
                    temperatureCompareText.setText(format);
                } else {
                    String format = resourceLoader.getString("weatherlib_temperature_change_text2");
                    temperatureCompareText.setText(String.format(format, Math.abs(diffValue)));
                }
            }

            // 라이프정보
            try {
                // Re-initialised on every draw with the current data.
                lifeInfoView.init(weatherData, weatherManager.isDefaultWho(), false);
                GraphicsUtil.setShadow(lifeInfoView);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            // The report and news are only refreshed while the screen is on. Report JSON in the
            // data hides the news; without it, the news is loaded and the report flag is cleared.
            if (LibraryConfig.isScreenOn(context)) {
                JsonObject obj = weatherData.getWeatherNotification();
                if (obj != null && !obj.isJsonNull()) {
                    try {
                        newsContainer.setVisibility(View.GONE);
                        // 날씨제보 처리
                        showWeatherReportNotification(obj);

                        GraphicsUtil.setTypepace(weatherReportContainer);
                        GraphicsUtil.setShadow(weatherReportContainer);
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                } else {
                    weatherReportContainer.setVisibility(View.GONE);
                    loadOneLineNews();
                    weatherReportShown = false;
                }

                // While a wide banner load is pending, both the report and the news stay hidden so
                // the banner gets the slot.
                if (wideBannerNeeded && nativeBannerLoading) {
                    weatherReportContainer.setVisibility(View.GONE);
                    newsContainer.setVisibility(View.GONE);
                }
            }
        }

        if (screenContentsLoaderRequest != null) {
            // A new right-top view is inflated on each draw and handed to the host, so the address
            // follows the latest data.
            View rightTop = getRightTopView();
            if (rightTop != null) {
                screenContentsLoaderRequest.doSetRightTopView(rightTop);
            }
        }

        // The spinners are hidden whether or not any data was drawn.
        updating = false;
        try {
            loadingProgress.setVisibility(View.GONE);

            if (progressView != null) {
                progressView.hideProgress();
                progressView = null;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // 알림 메시지 처리
        try {
            // Runs on every draw, whatever happened above.
            WeatherNotiManager.getInstance().updateWeatherNotiData(context);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private void loadNativeBanner() {
        // A second call while a load is pending does nothing. The flag is only cleared in
        // hideWideBanner.
        if (screenContentsLoaderRequest != null && !nativeBannerLoading) {
            nativeBannerLoading = true;
            screenContentsLoaderRequest.doLoadNativeBanner(weatherView, new FineADListener.SimpleFineADListener() {
                // 네이티브 광고 뷰 안에서 닫기 버튼 클릭시 호출됨
                private void closeWideBanner(View v) {
                    // Invoked by the ad's close button through WideAdView. It clears
                    // wideBannerNeeded, so canShowBannerAD turns true and later resumes ask for
                    // the regular banner.
                    hideWideBanner();
                }
                @Override
                public void onADFailed(FineADError adError) {
                    super.onADFailed(adError);
                    hideWideBanner();
                }

                @Override
                public void onADLoaded(FineADView view) {
                    super.onADLoaded(view);
                    try {
                        // An ad that arrives after the banner was given up is not inserted.
                        if (wideBannerNeeded) {
                            wideBannerContainer.removeAllViews();
                            WideAdView wideAdBannerView = new WideAdView(context);
                            wideAdBannerView.addAdContentsView(view);
                            wideAdBannerView.setCloseButtonListener(v -> closeWideBanner(v));
                            wideBannerContainer.addView(wideAdBannerView);
                            wideBannerContainer.setVisibility(View.VISIBLE);
                            // During the fade-in, the report and news are made INVISIBLE, which
                            // keeps their layout space. At the end, the life info is hidden only
                            // if the banner is actually on screen.
                            Animation animation = AnimationUtils.loadAnimation(context, resourceLoader.anim.get("fassdk_wide_banner_fade_in"));
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    if (weatherReportShown && weatherReportContainer != null) {
                                        weatherReportContainer.setVisibility(View.INVISIBLE);
                                    }

                                    if (newsContainer != null) {
                                        newsContainer.setVisibility(View.INVISIBLE);
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (wideBannerContainer.isShown()) {
                                        lifeInfoView.setVisibility(View.INVISIBLE);
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            wideBannerContainer.startAnimation(animation);

                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                        // Any failure while inserting the ad falls back to the state without a
                        // banner.
                        hideWideBanner();
                    }
                }
            });
        }
    }

    private void showShareDialog(boolean isNew) {
        // Before the dialog opens, the wide banner is hidden, the life info and any report are
        // shown, and the news is hidden. onShareDialogDismiss restores the banner or the news
        // afterwards.
        if (wideBannerContainer != null) {
            wideBannerContainer.setVisibility(View.GONE);
        }

        if (lifeInfoView != null) {
            lifeInfoView.setVisibility(View.VISIBLE);
        }

        if (weatherReportShown && weatherReportContainer != null) {
            weatherReportContainer.setVisibility(View.VISIBLE);
        } else {
            if (!weatherReportShown && newsContainer != null) {
                newsContainer.setVisibility(View.GONE);
            }
        }

        // The dismiss listener clears shareFlowPending. If show throws, the dialog never dismisses
        // and the flag stays set until another share attempt.
        dialog = new WeatherShareDialog(context, false);
        dialog.setOnDismissListener(dialog -> onShareDialogDismiss(dialog));
        try {
            dialog.show();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // Clearing the new marker means the next getScreenMenus builds the share item with isNew
        // false.
        if (isNew) {
            WeatherPreferences.getInstance(context).getPreferencesEditor().putBoolean("isShareNew", false).apply();
        }
    }

    /**
     * 날씨앱 실행
     */
    private void openMainActivity(boolean activityStart) {
        placeChanged = true;
        // placeChanged is set so that, on return to the screen, the place stored by the app is
        // reloaded.
        screenContentsLoaderRequest.doUnlockClick(ActivityRestarter.getStartActivityIntent(context, true), false);
        if (!activityStart) {
            new WeatherAnalyticsLogger(context).writeLog("CLICK_SCREEN_CENTER", null);
        }
    }

    /**
     * 뉴스 배너 로딩
     */
    private void loadOneLineNews() {
        UserDatabase db = UserDatabase.getDatabase(context);
        // News appears only for a Korean locale with the one-line news setting on; otherwise the
        // container is hidden. The SDK is initialised again on every call, and the container is
        // filled only in onLoaded.
        if (CommonUtil.isKoreanLocale() && db.isOneNewsEnabled()) {
            ConfigManager configManager = ConfigManager.getInstance(context);
            ChubSdk.initialize(context, ScreenAPI.getInstance(context).isFullVersion(), UserDatabase.getDatabase(context).isLockEnable(), FineFontManager.getInstance(context).getCurrentTypface(), configManager.getAppKey(), configManager.getContentsHubAppKey(), FineADConfig.getInstance(context).getGoogleADID(), new OnCHubInitializeListener() {
                @Override
                public void onFailed() {
                    if (newsContainer != null) {
                        newsContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoaded() {
                    try {
                        OneLineNewsView oneLineNewsView = new OneLineNewsView(context);
                        if (newsContainer != null) {
                            // A tapped news item returns a Uri, which is opened through the host
                            // as an unlock click; a null Uri is ignored.
                            oneLineNewsView.setNewsView(newsContainer, v -> openChubUri(v));
                            newsContainer.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }

                private void openChubUri(Uri uri) {
                    if (uri != null) {
                        // CHubActivityV2 opens the news (minSdk 23: no older WebView screen).
                        screenContentsLoaderRequest.doUnlockClick(CHubActivityV2.getStartActivityIntent(context, uri.toString()), false);
                    }
                }
            });
        } else {
            if (newsContainer != null) {
                newsContainer.setVisibility(View.GONE);
            }
        }
    }

    //////////////////////////////////////////////
    /// 날씨 제보
    //////////////////////////////////////////////

    /**
     * 날씨제보 알림 노출
     */
    private void showWeatherReportNotification(JsonObject obj) {
        // Returns without touching any view for null or non-object JSON, leaving the news hidden
        // by the caller.
        if (obj == null || obj.isJsonNull() || !obj.isJsonObject()) {
            return;
        }

        Gson gson = new Gson();

        try {
            // Only JsonSyntaxException is caught here. Other failures reach the caller's try block
            // in updateWeatherViews.
            final WeatherReport data = gson.fromJson(obj, new TypeToken<WeatherReport>(){}.getType());
            if (data == null) {
                return;
            }

            // The stored id defaults to -1 when no report has been closed. A matching id gives the
            // slot to the news instead.
            if (WeatherPreferences.getInstance(context).getPreferences().getInt("isWeatherReportCloseId", -1) == data.getNotificationId()) {
                // 닫은 제보인 경우에는 표시하지 않음.
                loadOneLineNews();
                return;
            }

            weatherReportShown = true;
            weatherReportContainer.setVisibility(View.VISIBLE);

            try {
                String color = data.getButtonColor();
                if (!TextUtils.isEmpty(color)) {
                    // The title background must be a GradientDrawable. A different background or
                    // an unparsable color string is only logged, and the title keeps its color.
                    GradientDrawable shape = (GradientDrawable) reportTitle.getBackground();
                    shape.setColor(Color.parseColor(color));
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            String title = data.getTitle();
            if (!TextUtils.isEmpty(title)) {
                reportTitle.setVisibility(View.VISIBLE);
                reportTitle.setText(title);
            } else {
                reportTitle.setVisibility(View.GONE);
            }

            String description = data.getContents();
            // An empty description leaves the text from an earlier report in place.
            if (!TextUtils.isEmpty(description)) {
                reportDescription.setText(description);
            }

            try {
                reportDescription.postDelayed(() -> enableMarquee(), 1000);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            // 날씨 제보를 클릭하면 상세페이지를 표시함
            weatherReportContainer.setOnClickListener(v -> showWeatherReportDialog(data, v));
            // 닫기 버튼을 클릭하는 경우에는 다시 표시하지 않음.
            reportCloseButton.setOnClickListener(v -> closeWeatherReport(data, v));
        } catch (JsonSyntaxException e) {
            // Malformed report JSON falls back to the news.
            LogUtil.printStackTrace(e);
            loadOneLineNews();
        }
    }

    private void hideWideBanner() {
        // Resets both banner flags, which ends the wide-banner mode for this loader and lets
        // loadNativeBanner be called again.
        wideBannerNeeded = false;
        nativeBannerLoading = false;
        if (wideBannerContainer != null) {
            wideBannerContainer.removeAllViews();
            wideBannerContainer.setVisibility(View.GONE);
        }

        if (lifeInfoView != null) {
            lifeInfoView.setVisibility(View.VISIBLE);
        }

        // The report takes priority over the news. The news is shown only under the same locale
        // and setting check as loadOneLineNews, without loading it again.
        if (weatherReportShown && weatherReportContainer != null) {
            weatherReportContainer.setVisibility(View.VISIBLE);
        } else {
            UserDatabase db = UserDatabase.getDatabase(context);
            if (CommonUtil.isKoreanLocale() && db.isOneNewsEnabled()) {
                newsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindViews(LinearLayout root) {
        // The inflated layout fills the root with weight 1. All views are then looked up from the
        // root by name.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        // 화면 배치
        weatherView = resourceLoader.inflateLayout(context, "fassdk_view_screen_weather");
        root.addView(weatherView, layoutParams);

        mainContainer = resourceLoader.findViewById(root, "layout_main_container");
        gpsOffContainer = resourceLoader.findViewById(root, "layout_gps_off_container");

        // 로딩
        loadingProgress = (ProgressBar) resourceLoader.findViewById(root, "pb_weather_loading");

        // 온도
        temperatureText = (TextView) resourceLoader.findViewById(root, "tv_weather_temperature");
        temperatureUnitText = (TextView) resourceLoader.findViewById(root, "tv_weather_temperature_unit");

        // 오늘 날씨
        weatherIconContainer = (FrameLayout) resourceLoader.findViewById(root, "iv_weather_icon_container");
        weatherStateText = (TextView) resourceLoader.findViewById(root, "tv_weather_text");
        minTemperatureText = (TextView) resourceLoader.findViewById(root, "tv_weather_min_temperature");
        maxTemperatureText = (TextView) resourceLoader.findViewById(root, "tv_weather_max_temperature");
        sensibleTemperatureText = (TextView) resourceLoader.findViewById(root, "tv_weather_sensible_temperature");
        temperatureCompareText = (TextView) resourceLoader.findViewById(root, "tv_weather_temperature_compare");

        // 한줄 뉴스 영역
        newsContainer = (FrameLayout) resourceLoader.findViewById(root, "fl_line_news_container");

        // 날씨 제보 영역
        weatherReportContainer = (LinearLayout) resourceLoader.findViewById(root, "ll_weather_report_container");
        reportTitle = (TextView) resourceLoader.findViewById(root, "tv_weather_report_title");
        reportDescription = (TextView) resourceLoader.findViewById(root, "tv_weather_report_description");
        reportCloseButton = (ImageButton) resourceLoader.findViewById(root, "btn_weather_report_close");

        // 라이프 정보 컨테이너
        lifeInfoView = (WeatherLifeInfoView) resourceLoader.findViewById(root, "view_weather_life_info");

        // 대형 배너용
        wideBannerContainer = (FrameLayout) resourceLoader.findViewById(root, "layout_ad_wide_banner_container");

        // 기본정보 영역
        basicInfoView = resourceLoader.findViewById(root, "layout_basic_info");
        if (basicInfoView != null) {
            basicInfoView.setOnClickListener(v -> onBasicInfoClick(v));
            // Fixes the basic info height after its first measured layout.
            getBasicInfoHeight();
        }

        // 라이프 정보 클릭
        lifeInfoView.setOnViewClickListener(v -> onLifeInfoClick(v));

        // The helper is only assigned here, so any draw must come after bindViews.
        weatherHelper = WeatherUtil.getInstance();
    }

    /**
     * 기본 날씨 정보 영역의 높이를 레이아웃 후 측정된 값으로 고정한다.
     */
    private void getBasicInfoHeight() {
        basicInfoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // If the first layout pass reports height 0, the listener is still removed and the
                // height stays whatever the layout gives.
                int height = basicInfoView.getHeight();
                if (height > 0) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) basicInfoView.getLayoutParams();
                    layoutParams.height = height;
                    basicInfoView.setLayoutParams(layoutParams);
                }
                // 한 번만 적용되도록 리스너를 제거한다.
                basicInfoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public boolean handleBackey() {
        return false;
    }

    @Override
    public boolean canShowBannerAD() {
        // False while a wide banner is wanted; hideWideBanner clears the flag and this turns true.
        return !wideBannerNeeded;
    }

    @Override
    public boolean canShowCurtainNews() {
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        // Dismissed after the base class has been destroyed; the share dialog's dismiss listener
        // still runs and clears shareFlowPending.
        if (weatherReportDialog != null) {
            // Closed without telling the listener, so the report is not taken as seen.
            weatherReportDialog.setOnWeatherReportDialogListener(null);
            weatherReportDialog.dismiss();
            weatherReportDialog = null;
        }
    }

    @Override
    public View getRightTopView() {
        // Each call inflates a new view and stores it, so showNoLocationView hides the most recent
        // one. Without data or without an address text, the view is returned hidden.
        rightTopView = resourceLoader.inflateLayout(context, "fassdk_view_right_top_address");

        // 주소 처리
        if (rightTopView != null) {
            TextView rightTopText = (TextView) resourceLoader.findViewById(rightTopView, "tv_right_top_address");
            if (rightTopText != null) {
                if (weatherData == null) {
                    rightTopView.setVisibility(View.GONE);
                } else {
                    try {
                        Typeface tf = FineFontManager.getInstance(context).getCurrentTypface();
                        if (tf != null) {
                            rightTopText.setTypeface(tf);
                        }
                    } catch (Exception e){
                        LogUtil.printStackTrace(e);
                    }

                    String addressText = weatherData.getAddressText();
                    if (TextUtils.isEmpty(addressText)) {
                        rightTopView.setVisibility(View.GONE);
                    } else {
                        try {
                            PlaceRepository placeManager = PlaceRepository.getInstance(context);
                            String timeZone = placeManager.getPlaceTimeZone(placeKey);
                            // For the Asia/Seoul time zone and an address the helper judges
                            // Korean, only the last two space-separated words are kept. For
                            // example, four words "A B C D" become "C D"; two words stay
                            // unchanged. A null time zone throws here and shows the null text.
                            if (timeZone.equals("Asia/Seoul") && weatherHelper.isProbablyKorean(addressText)) {
                                String[] addressArray = addressText.split(" ");
                                if (addressArray.length > 2) {
                                    addressText = addressArray[addressArray.length - 2] + " "
                                            + addressArray[addressArray.length - 1];
                                    rightTopText.setText(addressText);
                                } else {
                                    rightTopText.setText(addressText);
                                }
                            } else {
                                rightTopText.setText(addressText);
                            }
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                            rightTopText.setText(resourceLoader.getString("weatherlib_null_text"));
                        }
                    }
                }
            }

            // Tapping the address opens place search and marks the place as changed.
            rightTopView.setOnClickListener(v -> openPlaceSearchFromRightTop(v));
        }
        return rightTopView;
    }

    @Override
    public ScreenBottomData getScreenBottomData() {
        // Left button: weather drawable, opens the app. Right button: unlock drawable, sends the
        // save-and-close intent.
        return new ScreenBottomData(
                resourceLoader.drawable.get("fassdk_btn_weather"),
                null,
                v -> onLeftButtonClick(v),
                resourceLoader.drawable.get("fassdk_btn_unlock"),
                null,
                v -> onRightButtonClick(v));
    }

    @Override
    public ArrayList<ScreenMenu> getScreenMenus() {
        ArrayList<ScreenMenu> menus = new ArrayList<>();

        // 공유하기는 장소가 설정된 경우만 사용함
        PlaceRepository placeManager = PlaceRepository.getInstance(context);
        // The share item appears only when a screen place key is stored. Its new marker is read
        // once here and captured in the click handler.
        String screenPlace = placeManager.getScreenPlaceKey();
        if (!TextUtils.isEmpty(screenPlace)) {
            WeatherPreferences pref = WeatherPreferences.getInstance(context);
            SharedPreferences preferences = pref.getPreferences();
            boolean isNew = preferences.getBoolean("isShareNew", true);
            menus.add(new ScreenMenu("fassdk_icon_share",
                    resourceLoader.getString("weatherlib_detail_drawer_menu_text8"),
                    v -> shareWeather(isNew, v)
                    , false, isNew));
        }

        menus.add(new ScreenMenu("fassdk_icon_bookmaker",
                resourceLoader.getString("weatherlib_detail_drawer_menu_text1"),
                v -> openPlaceSearchFromMenu(v),
                false));
        if (weatherManager != null) {
            // An Asia/Seoul time zone gets the Korea map item (menu text 2); any other zone gets
            // the global map item (menu text 3).
            String timeZone = weatherManager.getTimeZone();
            if (!timeZone.equals("Asia/Seoul")) {
                menus.add(new ScreenMenu("fassdk_icon_map",
                        resourceLoader.getString("weatherlib_detail_drawer_menu_text3"),
                        v -> openWeatherMapGlobal(v),
                        false));
            } else {
                menus.add(new ScreenMenu("fassdk_icon_map",
                        resourceLoader.getString("weatherlib_detail_drawer_menu_text2"),
                        v -> openWeatherMapKorea(v),
                        false));
            }
        }

        return menus;
    }

    @Override
    public void onNativeAdRefresh() {
    }

    @Override
    public void onPause() {
        // Listeners are removed as well as the animation stopped. A later draw replays the same
        // view only if the icon is not rebuilt.
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView.clearAnimation();
            lottieView.removeAllAnimatorListeners();
            lottieView.removeAllUpdateListeners();
        }

        if (weatherReportDialog != null && weatherReportDialog.isShowing()) {
            // Hidden rather than dismissed, so onResume can show the same dialog again.
            weatherReportDialog.hide();
        }
    }

    @Override
    public void onResume() {
        // Nothing runs while the screen is off or a share is in progress. Non-full versions get
        // either the wide native banner or the host's regular banner.
        if (LibraryConfig.isScreenOn(context) && !shareFlowPending) {
            if (!ScreenAPI.getInstance(context).isFullVersion()) {
                if (wideBannerNeeded && wideBannerContainer != null) {
                    loadNativeBanner();
                } else {
                    screenContentsLoaderRequest.doShowBannerAD();
                }
            }
            if (weatherManager != null) {
                // The progress view exists only after a failed location check, and it is shown
                // again until the next draw hides it.
                if (progressView != null) {
                    progressView.showProgress();
                }

                if (placeChanged) {
                    placeChanged = false;
                    PlaceRepository placeManager = PlaceRepository.getInstance(context);
                    String placeKey = placeManager.getScreenPlaceKey();
                    // Re-initialises with the stored screen place before the data request, so the
                    // request below uses the chosen place.
                    weatherManager.initPlace(placeKey);
                }

                if (!weatherRequested) {
                    weatherRequested = true;
                    // The result arrives in onWeatherDataLoaded, which clears weatherRequested
                    // again.
                    weatherManager.getWeatherData(false);
                }
            }

            // Shows the report dialog again after onPause hid it, as long as the user has not
            // dismissed it.
            if (weatherReportDialog != null) {
                weatherReportDialog.show();
            }
        }
    }

    @Override
    public void prepareContents(OnPreparedListener preparedListener) {
        weatherManager = new WeatherLibraryManager(context);
        // Registered before onPrepared is called, so every data callback reaches
        // onWeatherDataLoaded.
        weatherManager.setOnWeatherDataListener((isUpdate, weatherData) -> onWeatherDataLoaded(isUpdate, weatherData));

        if (preparedListener != null) {
            preparedListener.onPrepared(1);
        }
    }

    @Override
    public void setPreview(@NonNull ThemePreviewData previewData) {
        // Uses its own manager without a data listener and only the cached screen data. The panel
        // is drawn once, with static images.
        weatherManager = new WeatherLibraryManager(context);
        weatherData = weatherManager.getWeatherDataForScreen();
        bindViews(previewData.parentsView);

        updateWeatherViews(true);
    }

    /**
     * Called once per panel; initContents is posted to the UI thread and runs there.
     */
    @Override
    public void setView(LinearLayout root) {
        // Decided before the views are bound. initContents runs on the UI thread, which requires
        // context to be an Activity.
        wideBannerNeeded = isNeedToShowWideBannerAD();
        ((Activity) context).runOnUiThread(() -> initContents(root));
    }

    @Override
    public boolean isPrepareContents() {
        // Always reports the contents as prepared.
        return true;
    }

}
