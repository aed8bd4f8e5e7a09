package com.lantatix.finead.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.util.LogUtil;

/**
 * 화면 하단 배너 광고, 종료(close) 광고, 아이콘 광고를 관리합니다. 광고 네트워크에 연결하지 않으므로
 * 모든 광고는 항상 "no ad"입니다.
 */
public class FineADManager {
    private static final String TAG = "FineADManager";
    private static final String BANNER_TAG = "finead_banner_container";

    /** Error code of an ad request that no network filled (as a passback reports it). */
    private static final int ERROR_NO_AD = 1;

    private FrameLayout bannerContainer;
    private boolean bannerLoaded = false;
    private boolean closeAdLoaded = false;
    private boolean iconAdLoaded = false;

    private FineADManager() {
    }

    /**
     * 배너 컨테이너의 visibility를 설정합니다. 광고가 없으면 GONE으로 남습니다.
     */
    public void setBannerVisibility(int visibility) {
        if (bannerContainer == null) {
            return;
        }
        if (visibility == View.VISIBLE && !bannerLoaded) {
            visibility = View.GONE;
        }
        bannerContainer.setVisibility(visibility);
    }

    /**
     * 배너 컨테이너를 화면에서 제거합니다.
     */
    public void onDestroy() {
        if (bannerContainer != null && bannerContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
        }
        bannerContainer = null;
        bannerLoaded = false;
    }

    /**
     * Shows the close ad (on exit). None was loaded, so the listener gets onADFailed at once and
     * the caller leaves as it does without an ad.
     */
    public void showCloseAD(FineADListener listener) {
        if (!closeAdLoaded) {
            LogUtil.d(TAG, "close ad: no ad");
            if (listener != null) {
                listener.onADFailed(noAdError());
            }
        }
    }

    /**
     * Shows the icon ad once it has loaded. None loads, so there is nothing to show.
     */
    public void showIconAD() {
        if (!iconAdLoaded) {
            LogUtil.d(TAG, "icon ad: nothing to show");
        }
    }

    private static FineADError noAdError() {
        return new FineADError.Builder().setErrorCode(ERROR_NO_AD).build();
    }

    /**
     * Requests the icon ad. No ad network is reached: the listener gets onADFailed on the main
     * thread, as a network's answer would come.
     */
    private void loadIconAD(String platformCode, String placement, final FineADListener listener) {
        iconAdLoaded = false;
        LogUtil.d(TAG, "icon ad " + platformCode + "/" + placement + ": no ad");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADFailed(noAdError());
                }
            }
        });
    }

    /**
     * Adds the banner container at the bottom of the activity's content and loads a banner. No ad
     * network is reached, so the load fails at once and the container stays empty and GONE.
     */
    private void loadBanner(Activity activity, int bannerType) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            LogUtil.w(TAG, "banner: no content view");
            return;
        }
        bannerContainer = new FrameLayout(activity);
        bannerContainer.setTag(BANNER_TAG);
        bannerContainer.setVisibility(View.GONE);
        content.addView(bannerContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        bannerLoaded = false;
        LogUtil.d(TAG, "banner " + bannerType + ": no ad");
    }

    /**
     * Rounds the banner container's corners by radius dp.
     */
    private void roundBanner(Context context, final float radius) {
        if (bannerContainer == null || radius <= 0f) {
            return;
        }
        final float px = radius * context.getResources().getDisplayMetrics().density;
        bannerContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), px);
            }
        });
        bannerContainer.setClipToOutline(true);
    }

    /**
     * FineADManager 생성용 builder
     */
    public static class Builder {
        private final Context context;
        private boolean showAd = true;
        private boolean loadBanner = false;
        private int bannerType = 0;
        private boolean loadCloseAd = false;
        private boolean loadIconAD = false;
        private FineADListener iconADListener;
        private String iconADPlatformCode;
        private String iconADPlacement;
        private FineADListener bannerListener;
        private float bannerRadius = 0f;
        private boolean loadWideBanner = false;
        private FineADListener wideBannerListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The icon ad shown over parentView of the activity, or a banner for the container parentView.
         */
        public Builder(Context context, View parentView) {
            this.context = context;
        }

        /**
         * The icon ad shown over parentView; the context is the view's.
         */
        public Builder(View parentView) {
            this.context = parentView.getContext();
        }

        /**
         * Ads shown in a dialog; the context is the dialog's.
         */
        public Builder(Dialog dialog) {
            this.context = dialog.getContext();
        }

        /**
         * false이면 광고를 전혀 붙이지 않습니다.
         */
        public Builder showAd(boolean showAd) {
            this.showAd = showAd;
            return this;
        }

        public Builder loadBannerAd(boolean load, int bannerType) {
            this.loadBanner = load;
            this.bannerType = bannerType;
            return this;
        }

        /**
         * A banner for the named placement; the listener hears whether it loaded.
         */
        public Builder loadBannerAd(boolean load, String placement, FineADListener listener) {
            this.loadBanner = load;
            this.bannerListener = listener;
            return this;
        }

        /**
         * A wide banner for the named placement; like the banner, it never fills, and the listener
         * hears that.
         */
        public Builder loadWideBannerAd(boolean load, String placement, FineADListener listener) {
            this.loadWideBanner = load;
            this.wideBannerListener = listener;
            return this;
        }

        /**
         * The banner's listener: it hears whether the banner loaded.
         */
        public Builder setBannerListener(FineADListener listener) {
            this.bannerListener = listener;
            return this;
        }

        /**
         * Corner radius of the banner (dp).
         */
        public Builder setBannerRadius(float radius) {
            this.bannerRadius = radius;
            return this;
        }

        public Builder setBannerRadius(int radius) {
            return setBannerRadius((float) radius);
        }

        /**
         * true이면 종료 광고를 미리 로딩합니다 (showCloseAD).
         */
        public Builder loadCloseAd(boolean load) {
            this.loadCloseAd = load;
            return this;
        }

        public Builder loadIconAD(boolean load) {
            this.loadIconAD = load;
            return this;
        }

        public Builder setIconADListener(FineADListener listener) {
            this.iconADListener = listener;
            return this;
        }

        public Builder setIconADPlatformCode(String platformCode) {
            this.iconADPlatformCode = platformCode;
            return this;
        }

        public Builder setIconADPlacemenet(String placement) {
            this.iconADPlacement = placement;
            return this;
        }

        public FineADManager build() {
            FineADManager manager = new FineADManager();
            if (showAd && loadCloseAd) {
                LogUtil.d(TAG, "close ad: no ad");
            }
            if (showAd && loadIconAD) {
                manager.loadIconAD(iconADPlatformCode, iconADPlacement, iconADListener);
            }
            if (showAd && loadWideBanner && wideBannerListener != null) {
                final FineADListener listener = wideBannerListener;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADFailed(noAdError());
                    }
                });
            }
            if (showAd && loadBanner) {
                if (context instanceof Activity) {
                    manager.loadBanner((Activity) context, bannerType);
                    manager.roundBanner(context, bannerRadius);
                } else {
                    LogUtil.w(TAG, "banner: context is not an Activity");
                }
                if (bannerListener != null) {
                    // The banner never fills, so its listener hears that as an answer would come.
                    final FineADListener listener = bannerListener;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onADFailed(noAdError());
                        }
                    });
                }
            }
            return manager;
        }
    }
}
