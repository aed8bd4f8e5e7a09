package com.lantatix.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Static view and bitmap helpers: dp/px conversion, system bar heights, bitmap resizing, color
 * filters.
 */
public class GraphicsUtil {
    /** Status bar height of stock Android since 6.0, used as the device default. */
    private static final int DEFAULT_STATUS_BAR_DP = 24;

    private GraphicsUtil() {
    }

    public static int dpToPixel(Context context, double dp) {
        return (int) Math.round(dp * density(context));
    }

    public static float pxFromDp(Context context, float dp) {
        return dp * density(context);
    }

    public static int pixelToDp(Context context, int px) {
        return Math.round(px / density(context));
    }

    private static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Height of the status bar in px from the android dimen "status_bar_height"; 0 when the
     * system has no such dimen.
     */
    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    /**
     * The stock status bar height (24dp) in px, for comparison with devices whose status bar is
     * taller (e.g. a display cutout).
     */
    public static int getDefaultStatusBarHeight(Context context) {
        return dpToPixel(context, DEFAULT_STATUS_BAR_DP);
    }

    /**
     * Height of the navigation bar in px for the given orientation
     * (Configuration.ORIENTATION_PORTRAIT = 1 or ORIENTATION_LANDSCAPE = 2), from the android
     * dimens "navigation_bar_height" / "navigation_bar_height_landscape"; 0 when absent.
     */
    public static int getNavigationBarHeight(Context context, int orientation) {
        String name = (orientation == Configuration.ORIENTATION_LANDSCAPE)
                ? "navigation_bar_height_landscape" : "navigation_bar_height";
        return getSystemDimen(context, name);
    }

    private static int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The bitmap scaled (with filtering) to the given size; the same bitmap when it already has
     * that size.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Tints the drawable in one color, keeping its shape (SRC_IN).
     */
    public static void setImageColor(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * Tints the image of the view in one color, keeping its shape (SRC_IN).
     */
    public static void setImageColorImageView(ImageView imageView, int color) {
        if (imageView != null) {
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
