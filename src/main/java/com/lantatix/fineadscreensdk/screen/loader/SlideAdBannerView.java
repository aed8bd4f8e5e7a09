package com.lantatix.fineadscreensdk.screen.loader;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;
import com.lantatix.util.RManager;

/**
 * 캐러셀(뉴스 등) 사이에 들어가는 광고 페이지. The native ad is asked for through the host's request
 * the first time the page shows; a failed request is asked again the next time it shows.
 */
public class SlideAdBannerView extends FrameLayout {
    private final BannerAdRequest request;
    private final FrameLayout adContainer;
    private boolean adRequested = false;

    public SlideAdBannerView(Context context, BannerAdRequest request) {
        super(context);
        this.request = request;
        setBackgroundColor(getResources().getColor(RManager.getColorID(context, "fassdk_news_ad_bg")));

        TextView label = new TextView(context);
        label.setText(RManager.getText(context, "fassdk_news_ad"));
        label.setTextColor(getResources().getColor(RManager.getColorID(context, "chub_sub_text")));
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        adContainer = new FrameLayout(context);
        addView(adContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * @param show true when the page becomes the current one, false when it is scrolled away (a
     *             loaded ad stays, out of sight)
     */
    public void showAdView(boolean show) {
        if (show && !adRequested && request != null) {
            adRequested = true;
            request.doLoadNativeBanner(adContainer, new FineADListener.SimpleFineADListener() {
                @Override
                public void onADLoaded(FineADView adView) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }

                @Override
                public void onADFailed(FineADError error) {
                    adRequested = false;
                }
            });
        }
        adContainer.setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
