package com.lantatix.finead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantatix.finead.loader.FineADLoader;

/**
 * The view an ad is shown in; the ad's own view is set into it.
 */
public class FineADView extends FrameLayout {
    /**
     * The loader that shows its ad in this view, when a loader made it.
     */
    private FineADLoader fineADLoader;

    public FineADView(Context context) {
        super(context);
    }

    public FineADView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FineADView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the ad's view in place of any earlier one.
     */
    public void setAdView(View adView) {
        removeAllViews();
        if (adView == null) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Drops the ad's view. The FineADView itself stays where it is.
     */
    public void destroy() {
        removeAllViews();
    }

    public FineADLoader getFineADLoader() {
        return fineADLoader;
    }

    public void setFineADLoader(FineADLoader loader) {
        this.fineADLoader = loader;
    }
}
