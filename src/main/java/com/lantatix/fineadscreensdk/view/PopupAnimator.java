/*
 * Keeps a single app-wide animator that remembers one container view weakly. startAnimation resets
 * that view to transparent at 90% scale, then animates it to opaque at full size over 250 ms.
 * setContainerView must be called first; without it, or once the view has been collected,
 * startAnimation does nothing.
 */
package com.lantatix.fineadscreensdk.view;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;

/**
 * Brings a popup box in: it grows from slightly smaller to full size while fading in.
 */
public class PopupAnimator {
    private static final long DURATION = 250L;
    private static PopupAnimator instance = null;

    /**
     * Weak, so the long-lived singleton does not keep a closed popup's view in memory.
     */
    private WeakReference<View> containerViewRef = new WeakReference<View>(null);

    private PopupAnimator() {
    }

    public static synchronized PopupAnimator getInstance(Context context) {
        if (instance == null) {
            instance = new PopupAnimator();
        }
        return instance;
    }

    public void setContainerView(View view) {
        containerViewRef = new WeakReference<View>(view);
    }

    public void startAnimation() {
        View containerView = containerViewRef.get();
        if (containerView == null) {
            return;
        }
        containerView.setAlpha(0f);
        containerView.setScaleX(0.9f);
        containerView.setScaleY(0.9f);
        containerView.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(DURATION).setInterpolator(new DecelerateInterpolator()).start();
    }
}
