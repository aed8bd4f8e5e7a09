package com.lantatix.fineadscreensdk.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window helpers for screens shown as a sheet over the one below.
 */
public class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Lays the activity's window at the bottom of the screen at full width, like a bottom sheet.
     */
    public static void setBottomActivity(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
