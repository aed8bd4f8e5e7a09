package com.ralvarel.english.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts at a given place on the screen (the achievement screens and the settings show theirs in
 * the middle).
 */
public class ToastManager {

    public static void showToast(Context context, String message, int duration, int gravity) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, int resId, int duration, int gravity) {
        showToast(context, context.getString(resId), duration, gravity);
    }

    public static void showCenterToast(Context context, String message, int duration) {
        showToast(context, message, duration, Gravity.CENTER);
    }
}
