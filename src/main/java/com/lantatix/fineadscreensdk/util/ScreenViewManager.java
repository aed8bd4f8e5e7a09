package com.lantatix.fineadscreensdk.util;

import android.app.Activity;

import com.lantatix.fineadscreensdk.view.photoview.PhotoView;

/**
 * The lock screen's background.
 */
public class ScreenViewManager {

    private ScreenViewManager() {
    }

    /**
     * The app has no background themes (ScreenThemeSelectActivityV2 lists only their kinds), so
     * the background is the lock screen's own color; blurred (under a lock view) it is darker.
     *
     * @param activity the host, or null
     */
    public static void setBackgroundTheme(Activity activity, PhotoView view, boolean blur) {
        if (view == null) {
            return;
        }
        view.setImageDrawable(null);
        view.setBackgroundColor(blur ? 0xFF161616 : 0xFF2B2B2B);
    }

    /**
     * As setBackgroundTheme(Activity, PhotoView, boolean); a preview (isPreview) is drawn as the
     * lock screen shows it, without blur.
     */
    public static void setBackgroundTheme(Activity activity, PhotoView view, boolean blur, boolean isPreview) {
        setBackgroundTheme(activity, view, blur && !isPreview);
    }
}
