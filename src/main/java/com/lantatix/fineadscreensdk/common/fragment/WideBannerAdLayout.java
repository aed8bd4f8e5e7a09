/*
 * View-based page layout with the same every-5th-page banner rule as the fragment version. Here
 * the request is per instance, while remainder stays static and is shared by all instances. A
 * loaded ad only sets isAdAllowed and shows the container; onResume afterwards shows it again only
 * when that flag and the slot test both hold. setOrientation switches the hosting ScreenActivity
 * between landscape full-screen and portrait normal mode. Font and shadow are applied once after
 * construction and again on each page selection.
 */
package com.lantatix.fineadscreensdk.common.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.common.BookmarkLoader;
import com.lantatix.fineadscreensdk.common.CommonContentsLoader;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.model.OnUserInterAction;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoaderRequest;
import com.lantatix.fineadscreensdk.screen.loader.WideAdView;
import com.lantatix.fineadscreensdk.util.AnimationHelper;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.ScreenPreference;

public class WideBannerAdLayout extends RelativeLayout {
    public static final String TAG = "c";
    public ScreenContentsLoaderRequest mRequest;
    public FrameLayout adContainer;
    public Context mContext;
    public final int adInterval = 5;
    public OnUserInterAction userInterActionListener;
    public FineADListener.SimpleFineADListener adListener;
    public boolean mIsShowWideBanner = false;
    public boolean mIsFirstItem = false;
    /**
     * Shared by all instances, so every page compares against the value set by the first-index
     * page.
     */
    public static int remainder;
    public int mListIndex = 0;
    public int mListSize = 0;
    public int loadCount = 0;
    /**
     * Set to true only in onADLoaded. Until then onResume keeps the container hidden.
     */
    public boolean isAdAllowed = false;

    public WideBannerAdLayout(Context context) {
        super(context);
        mContext = context;
        // Posted so it runs after the current UI-thread work, which means children added after
        // construction also get the font and shadow.
        post(new Runnable() {
            @Override
            public void run() {
                setTypepace(WideBannerAdLayout.this);
                GraphicsUtil.setShadow(WideBannerAdLayout.this);
            }
        });
    }

    public void setRequest(ScreenContentsLoaderRequest request) {
        mRequest = request;
    }

    private void setAdVisible(boolean isVisible) {
        // Does nothing until setView has set adContainer.
        if (adContainer != null) {
            if (isVisible) {
                setContentsVisibility(View.GONE);
                // When LibraryConfig reports the screen off, the contents are still hidden, but
                // the container is neither shown nor animated.
                if (LibraryConfig.isScreenOn(mContext)) {
                    adContainer.setVisibility(View.VISIBLE);
                    Animation anim = AnimationHelper.getWideBannerAdAnimation(mContext, null);
                    adContainer.startAnimation(anim);
                }
            } else {
                // Unlike the fragment, hiding keeps the ad view in the container, so onResume can
                // show it again later.
                setExplain();
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    public boolean isWideBannerVisible() {
        return adContainer != null && adContainer.getVisibility() == View.VISIBLE;
    }

    public void setContentsVisibility(int visibility) {
    }

    public final void requestWideAd3() {
        LogUtil.d("CommonTAG", "requestWideAd()");
        // Hides this layout's container, then after 1000 ms on the main thread asks the request to
        // show its own banner.
        if (mRequest != null) {
            setAdVisible(false);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    mRequest.doShowBannerAD();
                }
            }, 1000);
        }
    }

    public void setExplain() {
    }

    public final void loadWideBannerAd() {
        LogUtil.d("CommonTAG", "setWideBannerAd()");
        if (mRequest != null && !ScreenPreference.getInstance(mContext).getFullVersion()) {
            if (mIsFirstItem) {
                // This layout itself is passed as the container argument.
                mRequest.doLoadNativeBanner(this, adListener);
            } else {
                mRequest.doLoadSubNativeBanner(this, adListener);
            }
        } else {
            setAdVisible(false);
        }
    }

    public void initAd() {
        // Example: with mFirstIndex 3, remainder becomes 3, so pages 8, 13 and so on get slots. On
        // the first page mIsShowWideBanner keeps its current value.
        if (mListIndex == CommonContentsLoader.mFirstIndex) {
            remainder = mListIndex % adInterval;
            mIsFirstItem = true;
        } else {
            mIsShowWideBanner = isShowWideBannerForSlide();
        }
    }

    public boolean isShowWideBanner() {
        return mIsShowWideBanner;
    }

    public boolean isShowWideBannerForSlide() {
        return (mListIndex % adInterval) == remainder;
    }

    public void onResume() {
        // Shows the container only after a successful load, with the flag set and the slot
        // matching.
        if (isAdAllowed && isShowWideBanner() && isShowWideBannerForSlide()) {
            setAdVisible(true);
        } else {
            setAdVisible(false);
        }

        // Full version runs last, so it overrides a show from the branch above.
        if (mRequest != null && ScreenPreference.getInstance(mContext).getFullVersion()) {
            mRequest.doHideBannerAD();
            setAdVisible(false);
        }
    }

    public void onPageScrolled() {
    }

    public void onPageSelected() {
        // The explanation is refreshed only when no banner is visible.
        if(!isWideBannerVisible()) {
            setExplain();
        }
        setTypepace(this);
        GraphicsUtil.setShadow(this);
    }

    public void onChangedOrientation(boolean isLandscape) {
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void setOrientation(final boolean isLandscape) {
        // mRequest must be set, and mContext must be a ScreenActivity, or the casts below throw.
        // Landscape hides the request's banner and the top and bottom bars, adds the full-screen
        // and keep-screen-on flags, and sets low-profile system UI.
        if (isLandscape) {
            mRequest.doHideBannerAD();
            mRequest.setVisibleTopAndBottom(View.GONE);
            // full screen
            android.view.WindowManager.LayoutParams attrs = ((Activity) mContext).getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            ((Activity) mContext).getWindow().setAttributes(attrs);
            ((Activity) mContext).getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            // With mWindowMode 0 the activity's orientation is set directly; otherwise the change
            // goes through the request.
            if (((ScreenActivity) mContext).mWindowMode == 0) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                mRequest.updateScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            // unfull screen mode
            mRequest.setVisibleTopAndBottom(View.VISIBLE);
            android.view.WindowManager.LayoutParams attrs = ((Activity) mContext).getWindow().getAttributes();
            // Clears only these two flag bits and leaves the other window flags as they were.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ((Activity) mContext).getWindow().setAttributes(attrs);
            ((Activity) mContext).getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            if (((ScreenActivity) mContext).mWindowMode == 0) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                mRequest.updateScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        // Subclass hook, called after the window and orientation changes.
        onChangedOrientation(isLandscape);
    }

    public void setListSize(int listSize) {
        mListSize = listSize;
    }

    public void onUserInterAction() {
        if (userInterActionListener != null) userInterActionListener.onTouch();
    }

    public void setAd() {
        if (mIsShowWideBanner && isShowWideBannerForSlide()) {
            loadWideBannerAd();
        }
    }

    public void setAdListener() {
        adListener = new FineADListener.SimpleFineADListener() {
            @Override
            public void onADFailed(FineADError error) {
                super.onADFailed(error);
                LogUtil.e("CommonTAG", "onLoadAdSuccess >>> onLoadAdFail");
                // A failed load hides the container and shows the request's banner after a delay.
                requestWideAd3();
            }

            @Override
            public void onADLoaded(FineADView view) {
                super.onADLoaded(view);
                LogUtil.d("CommonTAG", "onLoadAdSuccess");
                try {
                    if (adContainer != null && adContainer.getVisibility() == View.GONE) {
                        WideAdView wideAdLayout = new WideAdView(mContext);
                        wideAdLayout.addAdContentsView(view);
                        wideAdLayout.setCloseButtonListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setAdVisible(false);
                            }
                        });
                        // Marks the ad as allowed so later onResume calls can show it again.
                        isAdAllowed = true;
                        setAdVisible(true);
                        // setAdVisible here does not empty the container, so each accepted load
                        // adds one more child.
                        adContainer.addView(wideAdLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("CommonTAG", "onLoadAdSuccess >>> Exception");
                    // Any exception while building the view falls back in the same way as a failed
                    // load.
                    requestWideAd3();
                }
            }
        };
    }

    public void setArrowView(ImageView left, ImageView right) {
        // A single-item list hides both arrows. The first page hides only the left arrow and the
        // last page hides only the right one.
        if (mListSize == 1) {
            left.setVisibility(View.INVISIBLE);
            right.setVisibility(View.INVISIBLE);
            return;
        }
        if (mListIndex == 0) {
            left.setVisibility(View.INVISIBLE);
        } else if (mListIndex == (mListSize - 1)) {
            right.setVisibility(View.INVISIBLE);
        }
    }

    public void setBookmark(final BookmarkLoader bookmarkLoader, final CheckBox cb, final int status) {
        // Runs later on the checkbox's message queue. Exceptions from loadBookmark are printed and
        // swallowed.
        cb.post(new Runnable() {
            @Override
            public void run() {
                try {
                    bookmarkLoader.loadBookmark(cb, status, userInterActionListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setOnUserInterAction(OnUserInterAction mOnUserInterAction) {
        userInterActionListener = mOnUserInterAction;
    }

    public void setView(View view) {
        // Until this runs, adContainer is null and every visibility change is skipped.
        adContainer = view.findViewById(RManager.getID(mContext, "layout_ad_wide_banner_container"));
    }

    public void setSearchView(View searchLayout) {
        if (searchLayout != null && getContext() != null) {
            // INVISIBLE hides the search layout but keeps its space in the layout.
            if (ConfigManager.getInstance(getContext()).isIgnoreADForRecentInstall()) {
                searchLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setTypepace(View view) {
        try {
            // A null typeface leaves the fonts unchanged, and any exception is only logged.
            Typeface typeface = FineFontManager.getInstance(this.getContext()).getCurrentTypface();
            if (typeface != null) {
                GraphicsUtil.setTypepace(view, typeface);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
