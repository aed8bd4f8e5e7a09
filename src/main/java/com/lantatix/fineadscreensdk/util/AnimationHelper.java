package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lantatix.util.RManager;

/**
 * Animations of the lock-screen views.
 */
public class AnimationHelper {
    private static final String WIDE_BANNER_FADE_IN = "fassdk_wide_banner_fade_in";

    private AnimationHelper() {
    }

    /**
     * The fade-in of the wide banner ad: anim resource fassdk_wide_banner_fade_in, or a plain
     * fade-in of the medium animation time when the resource is not in the table.
     *
     * @param listener told of the animation's start and end; may be null
     */
    public static Animation getWideBannerAdAnimation(Context context, Animation.AnimationListener listener) {
        Animation animation;
        int animId = RManager.r(context, "anim", WIDE_BANNER_FADE_IN);
        if (animId != 0) {
            animation = AnimationUtils.loadAnimation(context, animId);
        } else {
            animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        }
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        return animation;
    }
}
