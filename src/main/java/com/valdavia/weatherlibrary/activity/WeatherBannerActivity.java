/*
 * Base activity for weather screens that sets up shared services, the ad banner, a progress
 * overlay and an error layout. onCreate fills context, the resource loader, the place repository,
 * the location helper, the full-version flag and the typeface. Subclasses then call applyTheme and
 * inflateContentLayout or initContent, which set the content view and look up the banner, progress
 * and error views by name. showProgress and hideProgress share isProgressShowing and a timeout
 * task that hides the overlay after six seconds; a tap on the overlay hides it as well.
 */
package com.valdavia.weatherlibrary.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.util.FineADManager;
import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.activity.FineCommonActivity;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.valdavia.weatherlibrary.util.PlaceRepository;
import com.valdavia.weatherlibrary.util.WeatherUtil;

import com.ralvarel.english.db.UserDatabase;

public class WeatherBannerActivity extends FineCommonActivity {
    /**
     * Read in onCreate; when it is true no ad manager is built, so showBanner, hideBanner and
     * showCloseAd do nothing.
     */
    public boolean isFullVersion;
    public Typeface mCustomTypeface;
    /**
     * isProgressShowing keeps showProgress from stacking, and it becomes true only when an
     * indicator view was found.
     */
    protected boolean isDarkTheme,isProgressShowing;
    protected Context context;
    protected LinearLayout adEmptyLayout;
    protected WeatherUtil locationHelper;
    protected View progressLayout;
    protected LottieAnimationView lottieProgress;
    protected View errorLayout;
    protected ResourceLoader resourceLoader;
    protected ProgressBar progressBar;
    private FineADManager adManager;
    /**
     * Replaced on each showProgress; hideProgress cancels only the most recently posted timeout.
     */
    private Handler progressHandler;
    protected PlaceRepository placeDataManager;
    private Runnable progressTimeoutTask;

    private void initErrorLayout(View view) {
        try {
            errorLayout = resourceLoader.findViewById(view, "layout_error");
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * The empty placeholder is shown until a loaded banner is visible, then set to INVISIBLE so it
     * still holds its space. A failure while building is logged and leaves adManager null.
     */
    private void initAdBanner(View view, boolean isCloseAdLoaded) {
        if (!isFullVersion) {
            try {
                adEmptyLayout = (LinearLayout) resourceLoader.findViewById(view, "ad_empty");
                if (adEmptyLayout != null) {
                    adEmptyLayout.setVisibility(View.VISIBLE);
                }
                adManager = new FineADManager.Builder(context)
                        .showAd(!isFullVersion)
                        .loadBannerAd(true, "banner", new FineADListener.SimpleFineADListener() {
                            @Override
                            public void onADLoaded(FineADView view) {
                                if (view.isShown() && adEmptyLayout != null) {
                                    adEmptyLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        })
                        .loadCloseAd(isCloseAdLoaded)
                        .build();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Only one indicator is looked up: a ProgressBar below Android N and a Lottie view from N on.
     * The other stays null, and show and hide check for that.
     */
    private void initProgress(View view) {
        try {
            progressLayout = resourceLoader.findViewById(view, "weather_progress");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                progressBar = (ProgressBar) resourceLoader.findViewById(view, "progress");
            } else {
                lottieProgress = (LottieAnimationView) resourceLoader.findViewById(view, "weather_progress_lottie");
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private void applyTypeface(View rootView) {
        if (mCustomTypeface != null) {
            GraphicsUtil.setTypepace(rootView, mCustomTypeface);
        }
    }

    private void onProgressClick(View view) {
        hideProgress();
    }

    /**
     * The timeout does nothing if the progress was already hidden by hand.
     */
    private void onProgressTimeout() {
        if (isProgressShowing) {
            hideProgress();
        }
    }

    /**
     * The typeface is applied in a post, so it runs after setContentView has attached the root;
     * the banner, progress and error lookups search the same root.
     */
    protected void initContentView(View root, boolean isCloseAdLoaded) {
        if (root != null) {
            root.post(() -> applyTypeface(root));
            setContentView(root);
            initAdBanner(root,isCloseAdLoaded);
            initProgress(root);
            initErrorLayout(root);
        }
    }

    protected void inflateContentLayout(String layoutName, boolean isCloseAdLoaded) {
        if(!TextUtils.isEmpty(layoutName)){
            View content = resourceLoader.inflateLayout(this.context, layoutName);
            if (content != null) {
                initContentView(content,isCloseAdLoaded);
            }
        }
    }

    /**
     * Same as initContentView, but with no typeface pass and with the close ad always off.
     */
    protected void initContent(View view) {
        if (view != null) {
            setContentView(view);
            initAdBanner(view, false);
            initProgress(view);
            initErrorLayout(view);
        }
    }

    protected void hideErrorLayout() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    public void hideBanner() {
        if (adManager != null) {
            adManager.setBannerVisibility(View.GONE);
        }
    }

    /**
     * isProgressShowing is reset in finally, so a view call that throws cannot leave showProgress
     * blocked.
     */
    public void hideProgress() {
        try {
            if (lottieProgress != null) {
                lottieProgress.cancelAnimation();
                lottieProgress.setVisibility(View.GONE);
            }
            if (progressHandler != null) {
                progressHandler.removeCallbacks(progressTimeoutTask);
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            isProgressShowing = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        resourceLoader = ResourceLoader.createInstance(this);
        placeDataManager = PlaceRepository.getInstance(context);
        locationHelper = WeatherUtil.getInstance();
        isFullVersion = ScreenAPI.getInstance(context).isFullVersion();
        try {
            mCustomTypeface = FineFontManager.getInstance(this.context).getCurrentTypface();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            // Fall back to the default typeface when no custom font is available
            if (mCustomTypeface == null) {
                mCustomTypeface = Typeface.DEFAULT;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (adManager != null) {
            adManager.onDestroy();
            adManager = null;
        }
        super.onDestroy();
    }

    /**
     * A database error falls back to the light theme. setTheme takes effect only if it is called
     * before views are created, so callers run this before inflating the layout.
     */
    protected void applyTheme(String lightThemeName, String darkThemeName) {
        try {
            isDarkTheme = UserDatabase.getDatabase(this).isDarkTheme();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            isDarkTheme = false;
        }
        if (isDarkTheme) {
            setTheme(RManager.r(this, "style", darkThemeName));
        } else {
            setTheme(RManager.r(this, "style", lightThemeName));
        }
    }


    public void showBanner() {
        if (adManager != null) {
            adManager.setBannerVisibility(View.VISIBLE);
        }
    }

    /**
     * Finishes when the close ad reports a successful dismissal or fails to show. Without an ad
     * manager nothing happens and the activity stays open.
     */
    public void showCloseAd() {
        if (adManager != null) {
            adManager.showCloseAD(new FineADListener.SimpleFineADListener() {
                @Override
                public void onADDismiss(boolean success) {
                    if (success) {
                        finish();
                    }
                }

                @Override
                public void onADFailed(FineADError error) {
                    finish();
                }
            });
        }
    }

    /**
     * The six-second timeout is posted whenever the progress was not already showing, even if no
     * indicator view was found. Example: showProgress at time 0 hides the overlay at 6000 ms
     * unless hideProgress runs first and removes the task.
     */
    public void showProgress() {
        if (!isProgressShowing) {
            try {
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                    progressLayout.setOnClickListener(view -> onProgressClick(view));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        if (progressBar != null) {
                            isProgressShowing = true;
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (lottieProgress != null) {
                            isProgressShowing = true;
                            lottieProgress.setVisibility(View.VISIBLE);
                            lottieProgress.playAnimation();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            } finally {
                // Hide the progress automatically after six seconds
                progressHandler = new Handler();
                progressTimeoutTask = () -> onProgressTimeout();
                progressHandler.postDelayed(progressTimeoutTask, 6000L);
            }
        }
    }

    /**
     * The app-color option picks the dark or light app-bar color from isDarkTheme; otherwise the
     * weather base color is used.
     */
    protected void setStatusBarColor(boolean isAppColor) {
        if (isAppColor) {
            CommonUtil.setStatusBarColor(this, resourceLoader.getColor(isDarkTheme ?
                    "fassdk_setting_appbar_bg_dark" : "fassdk_setting_appbar_bg"));
        } else {
            CommonUtil.setStatusBarColor(this, resourceLoader.getColor("weatherlibBaseColor"));
        }
    }

    /**
     * The empty click listener consumes taps on the error layout so views beneath it do not react.
     * The retry listener is attached to the refresh button only when one is given.
     */
    protected void showErrorLayout(final View.OnClickListener retryClickListener) {
        hideProgress();
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setOnClickListener((v) -> {
            });
            if (retryClickListener != null) {
                ImageButton retryImageButton = (ImageButton) resourceLoader.findViewById(errorLayout, "ibtn_refresh");
                if (retryImageButton != null) {
                    retryImageButton.setOnClickListener(retryClickListener);
                }
            }
        }
    }
}
