/*
 * Shared base for lock-screen layouts, built on RelativeLayout, with helpers for text bounces,
 * shake feedback and toasts. initView resolves a background PhotoView and a parent layout by
 * resource name through RManager. setBlur passes that background view to ScreenViewManager with
 * its flag set to true. setBlur relies on initView having run after inflation, since it reads the
 * field initView fills. The text, shake and toast helpers act only on what is passed in and need
 * no set-up.
 */
package com.lantatix.fineadscreensdk.screenlock;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.fineadscreensdk.util.ScreenViewManager;
import com.lantatix.fineadscreensdk.view.photoview.PhotoView;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

public class ScreenLockBaseView extends RelativeLayout {
    private PhotoView backgroundView;
    private RelativeLayout parentLayout;
    private Toast toast;

    public ScreenLockBaseView(Context context) {
        super(context);
    }

    public ScreenLockBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Animation getBounceAnimation() {
        // The anim resource is looked up by name at each call, so every caller gets a new
        // Animation instance.
        return AnimationUtils.loadAnimation(getContext(), RManager.r(getContext(), "anim", "fassdk_bounce_anim"));
    }

    public void initView() {
        // The IDs are found by name at runtime, so this must run after the layout holding them is
        // inflated into this view; before that, findViewById returns null.
        backgroundView = (PhotoView) findViewById(RManager.getID(getContext(), "pv_background"));
        parentLayout = (RelativeLayout) findViewById(RManager.getID(getContext(), "rl_locak_parent"));
    }

    public void setBlur() {
        ScreenViewManager.setBackgroundTheme(null, backgroundView, true);
    }

    /**
     * Bounces the view and sets the new text only when it differs from the current non-empty text.
     */
    public void setText(TextView tv, String str) {
        // Example: tv shows "A" and str is "B", so it bounces and then shows "B". If str is "A",
        // or tv is empty, nothing happens, so this never fills an empty TextView.
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(tv.getText()) && !tv.getText().toString().equals(str)) {
            tv.startAnimation(getBounceAnimation());
            tv.setText(str);
        }
    }

    public void shake(View target, Vibrator v) {
        ObjectAnimator animation = new ObjectAnimator();

        // The keyframes swing 25, then 15, then 6 pixels each way over 500 ms. The swings shrink,
        // and the view ends back at offset 0.
        animation.ofFloat(target, "translationX",
                0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f).setDuration(500).start();

        // The 100 ms vibration starts at the same time as the animation. v must not be null.
        v.vibrate(100);
    }

    public void showToast(final String message) {
        if (getContext() != null) {
            // Posting to the main looper lets callers use this from any thread, and the toast
            // shows 100 ms later. The field is replaced on each call, and an earlier toast is not
            // cancelled.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
                    try {
                        // getView() can return null for text toasts on newer Android versions. Any
                        // exception here is logged, and the toast is still shown, just without
                        // centred text.
                        TextView tv = toast.getView().findViewById(android.R.id.message);
                        if (tv != null) tv.setGravity(Gravity.CENTER);
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                    toast.show();
                }
            }, 100);
        }
    }

}
