package com.lantatix.finead.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantatix.util.LogUtil;

/**
 * 화면 하단 배너 광고를 관리합니다. 광고 네트워크에 연결하지 않으므로 배너는 항상 "no ad"입니다.
 */
public class FineADManager {
    private static final String TAG = "FineADManager";
    private static final String BANNER_TAG = "finead_banner_container";

    private FrameLayout bannerContainer;
    private boolean bannerLoaded = false;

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
     * FineADManager 생성용 builder
     */
    public static class Builder {
        private final Context context;
        private boolean showAd = true;
        private boolean loadBanner = false;
        private int bannerType = 0;

        public Builder(Context context) {
            this.context = context;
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

        public FineADManager build() {
            FineADManager manager = new FineADManager();
            if (showAd && loadBanner) {
                if (context instanceof Activity) {
                    manager.loadBanner((Activity) context, bannerType);
                } else {
                    LogUtil.w(TAG, "banner: context is not an Activity");
                }
            }
            return manager;
        }
    }
}
