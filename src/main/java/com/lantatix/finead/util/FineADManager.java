package com.lantatix.finead.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lantatix.finead.FineAD;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.loader.FineADLoader;
import com.lantatix.finead.loader.VungleLoader;
import com.lantatix.finead.view.FineADView;
import com.lantatix.util.LogUtil;

/**
 * 화면 하단 배너 광고, 종료(close) 광고, 아이콘 광고를 관리합니다. 광고 설정(FineAD.findConfig)이
 * Vungle에 둔 배너·종료 광고 placement는 VungleLoader가 불러오고, 그 밖의 광고는 "no ad"입니다.
 */
public class FineADManager {
    private static final String TAG = "FineADManager";
    private static final String BANNER_TAG = "finead_banner_container";

    /** Error code of an ad request that no network filled (as a passback reports it). */
    private static final int ERROR_NO_AD = 1;
    /** The ad network whose loader (VungleLoader) this manager creates, as the ad config names it. */
    private static final String VUNGLE = "vungle";

    private FrameLayout bannerContainer;
    /** The view that holds the banner container; null for the activity's content. */
    private ViewGroup bannerParent;
    private boolean bannerLoaded = false;
    private boolean closeAdLoaded = false;
    private boolean iconAdLoaded = false;
    private FineADLoader bannerLoader;
    private FineADLoader closeLoader;
    /** Why the close ad did not load, once its network answered. */
    private FineADError closeAdError;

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
        if (bannerLoader != null) {
            bannerLoader.onDestroy();
        }
        if (bannerContainer != null && bannerContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
        }
        bannerContainer = null;
        bannerLoaded = false;
    }

    /**
     * Shows the close ad (on exit) once its loader has loaded it. Otherwise the listener gets
     * onADFailed at once (with the network's answer when it came) and the caller leaves as it
     * does without an ad.
     */
    public void showCloseAD(FineADListener listener) {
        if (closeAdLoaded) {
            closeLoader.setFineADListener(listener);
            closeLoader.showClose();
            return;
        }
        LogUtil.d(TAG, "close ad: no ad");
        if (listener != null) {
            listener.onADFailed(closeAdError != null ? closeAdError : noAdError());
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

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Tells the listener on the main thread that no network has the ad, as a network's answer
     * would come.
     */
    private static void postNoAd(final FineADListener listener) {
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
     * The loader of the placement that the ad config gives a network for: a placement in the
     * "vungle" config gets VungleLoader with that placement's settings. null when none has it.
     */
    private static FineADLoader createLoader(Context context, String placement) {
        JsonObject network = FineAD.findConfig(context, VUNGLE);
        JsonElement settings = network == null ? null : network.get(placement);
        if (settings == null || !settings.isJsonObject()) {
            return null;
        }
        JsonObject loaderSettings = settings.getAsJsonObject().deepCopy();
        loaderSettings.addProperty("platformCode", VUNGLE);
        return new VungleLoader(context, loaderSettings, placement);
    }

    /**
     * Loads the close ad of the "close" placement; without a network for it there is none.
     */
    private void loadCloseAD(Context context) {
        closeLoader = createLoader(context, "close");
        if (closeLoader == null) {
            LogUtil.d(TAG, "close ad: no ad");
            return;
        }
        closeLoader.setFineADListener(new FineADListener.SimpleFineADListener() {
            @Override
            public void onADLoaded(FineADView adView) {
                closeAdLoaded = true;
            }

            @Override
            public void onADFailed(FineADError error) {
                closeAdError = error;
            }
        });
        closeLoader.loadClose();
    }

    /**
     * Requests the icon ad. No ad network is reached: the listener gets onADFailed on the main
     * thread, as a network's answer would come.
     */
    private void loadIconAD(String platformCode, String placement, final FineADListener listener) {
        iconAdLoaded = false;
        LogUtil.d(TAG, "icon ad " + platformCode + "/" + placement + ": no ad");
        postNoAd(listener);
    }

    /**
     * Adds the banner container at the bottom of the given parent (else the activity's content) and loads the placement's
     * banner through its network's loader; the listener hears the loader's answer. The container
     * stays empty and GONE until a banner is shown; without a network the listener hears "no ad".
     */
    private void loadBanner(Activity activity, String placement, final FineADListener listener) {
        ViewGroup content = bannerParent != null
                ? bannerParent : (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            LogUtil.w(TAG, "banner: no content view");
            postNoAd(listener);
            return;
        }
        bannerContainer = new FrameLayout(activity);
        bannerContainer.setTag(BANNER_TAG);
        bannerContainer.setVisibility(View.GONE);
        content.addView(bannerContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        bannerLoaded = false;
        bannerLoader = createLoader(activity, placement);
        if (bannerLoader == null) {
            LogUtil.d(TAG, "banner " + placement + ": no ad");
            postNoAd(listener);
            return;
        }
        bannerLoader.setFineADListener(new FineADListener.SimpleFineADListener() {
            @Override
            public void onADLoaded(FineADView adView) {
                bannerLoader.showBanner();
                if (bannerContainer == null || adView.getChildCount() == 0) {
                    return;
                }
                bannerContainer.addView(adView);
                bannerLoaded = true;
                bannerContainer.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onADLoaded(adView);
                }
            }

            @Override
            public void onADFailed(FineADError error) {
                if (listener != null) {
                    listener.onADFailed(error);
                }
            }
        });
        bannerLoader.loadBanner();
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
        private String bannerPlacement;
        private boolean loadCloseAd = false;
        private boolean loadIconAD = false;
        private FineADListener iconADListener;
        private String iconADPlatformCode;
        private String iconADPlacement;
        private FineADListener bannerListener;
        private float bannerRadius = 0f;
        private boolean loadWideBanner = false;
        private FineADListener wideBannerListener;
        private ViewGroup bannerParent;
        private Dialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The icon ad shown over parentView of the activity, or a banner for the container parentView.
         */
        public Builder(Context context, View parentView) {
            this.context = context;
            this.bannerParent = parentView instanceof ViewGroup ? (ViewGroup) parentView : null;
        }

        /**
         * The icon ad shown over parentView; the context is the view's.
         */
        public Builder(View parentView) {
            this.context = parentView.getContext();
            this.bannerParent = parentView instanceof ViewGroup ? (ViewGroup) parentView : null;
        }

        /**
         * Ads shown in a dialog; the context is the dialog's.
         */
        public Builder(Dialog dialog) {
            this.context = dialog.getContext();
            this.dialog = dialog;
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
            this.bannerPlacement = bannerType == 0 ? "banner" : "wide";
            return this;
        }

        /**
         * A banner for the named placement; the listener hears whether it loaded.
         */
        public Builder loadBannerAd(boolean load, String placement, FineADListener listener) {
            this.loadBanner = load;
            this.bannerPlacement = placement;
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
                manager.loadCloseAD(context);
            }
            if (showAd && loadIconAD) {
                manager.loadIconAD(iconADPlatformCode, iconADPlacement, iconADListener);
            }
            if (showAd && loadWideBanner && wideBannerListener != null) {
                postNoAd(wideBannerListener);
            }
            if (showAd && loadBanner) {
                Activity activity = findActivity(context);
                if (activity != null) {
                    manager.bannerParent = dialog != null
                            ? (ViewGroup) dialog.findViewById(android.R.id.content) : bannerParent;
                    manager.loadBanner(activity, bannerPlacement, bannerListener);
                    manager.roundBanner(context, bannerRadius);
                } else {
                    LogUtil.w(TAG, "banner: context is not an Activity");
                    postNoAd(bannerListener);
                }
            }
            return manager;
        }
    }
}
