package com.lantatix.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.fineadscreensdk.screen.view.data.ShadowData;
import com.lantatix.fineadscreensdk.util.ThemeUtil;

/**
 * Static view and bitmap helpers: dp/px conversion, system bar heights, bitmap resizing, color
 * filters, drop shadows and typefaces applied to whole view trees.
 */
public class GraphicsUtil {
    /** Status bar height of stock Android since 6.0, used as the device default. */
    private static final int DEFAULT_STATUS_BAR_DP = 24;

    /** Theme opacities (background dim, in %) up to this value get shadows; darker ones do not. */
    private static final int SHADOW_MAX_OPACITY = 30;

    /** Half-transparent black, the shadow color used for text and images. */
    private static final int SHADOW_COLOR = 0x80000000;
    private static final double SHADOW_RADIUS_DP = 2.0;
    private static final double SHADOW_OFFSET_DP = 1.0;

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

    /**
     * The drawable drawn over its own blurred silhouette in shadow.color, offset by
     * (shadow.dx, shadow.dy) and blurred by shadow.radius (px). The result keeps the drawable's
     * intrinsic size: the picture is shrunk a little to make room for the shadow. The drawable
     * itself is returned when it has no intrinsic size.
     */
    public static Drawable getShadowDrawableWithOriginal(Context context, Drawable drawable, ShadowData shadow) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return drawable;
        }
        float radius = shadow.radius;
        float dx = shadow.dx;
        float dy = shadow.dy;
        int pad = (int) Math.ceil(radius + Math.max(Math.abs(dx), Math.abs(dy)));
        Bitmap original = toBitmap(drawable, width, height);
        Bitmap canvasBitmap = Bitmap.createBitmap(width + pad * 2, height + pad * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(shadow.color);
        if (radius > 0) {
            shadowPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        }
        Bitmap silhouette = original.extractAlpha();
        canvas.drawBitmap(silhouette, pad + dx, pad + dy, shadowPaint);
        canvas.drawBitmap(original, pad, pad, new Paint(Paint.FILTER_BITMAP_FLAG));
        silhouette.recycle();
        original.recycle();
        Bitmap result = getResizedBitmap(canvasBitmap, width, height);
        return new ShadowedDrawable(context.getResources(), result, drawable);
    }

    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    /**
     * Applies or removes the drop shadow on the view tree according to the current theme opacity
     * (ThemeUtil): shadows are shown on light backgrounds only.
     */
    public static void setShadow(View view) {
        if (view != null) {
            setShadow(view, ThemeUtil.getInstance(view.getContext()).getThemeOpacity());
        }
    }

    /**
     * Gives every text view and static image in the tree a drop shadow when the theme opacity
     * (background dim in %) is at most 30, and takes it away again when the dim is darker.
     * Views tagged with the id "exclude_shadow" (and their children) are left as they are.
     */
    public static void setShadow(View view, int opacity) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        applyShadow(context, view, opacity <= SHADOW_MAX_OPACITY, RManager.getID(context, "exclude_shadow"));
    }

    private static void applyShadow(Context context, View view, boolean show, int excludeKey) {
        if (excludeKey != 0 && Boolean.TRUE.equals(view.getTag(excludeKey))) {
            return;
        }
        if (view instanceof TextView) {
            setTextShadow(context, (TextView) view, show);
        } else if (view instanceof ImageView) {
            setImageShadow(context, (ImageView) view, show);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyShadow(context, group.getChildAt(i), show, excludeKey);
            }
        }
    }

    /**
     * Sets the shadow layer of the text; on removal only a shadow set here is cleared, so shadows
     * declared in layouts survive.
     */
    private static void setTextShadow(Context context, TextView textView, boolean show) {
        float radius = dpToPixel(context, SHADOW_RADIUS_DP);
        float offset = dpToPixel(context, SHADOW_OFFSET_DP);
        if (show) {
            textView.setShadowLayer(radius, offset, offset, SHADOW_COLOR);
        } else if (textView.getShadowColor() == SHADOW_COLOR && textView.getShadowRadius() == radius
                && textView.getShadowDx() == offset && textView.getShadowDy() == offset) {
            textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        }
    }

    /**
     * Swaps the image for its shadowed copy, or back to the original. Animated drawables (e.g.
     * Lottie) and images without an intrinsic size are not touched.
     */
    private static void setImageShadow(Context context, ImageView imageView, boolean show) {
        Drawable current = imageView.getDrawable();
        if (current instanceof ShadowedDrawable) {
            if (!show) {
                imageView.setImageDrawable(((ShadowedDrawable) current).original);
            }
            return;
        }
        if (!show || current == null || current instanceof Animatable) {
            return;
        }
        int radius = dpToPixel(context, SHADOW_RADIUS_DP);
        int offset = dpToPixel(context, SHADOW_OFFSET_DP);
        ShadowData shadow = new ShadowData(SHADOW_COLOR, radius, offset, offset);
        imageView.setImageDrawable(getShadowDrawableWithOriginal(context, current, shadow));
    }

    /**
     * Applies the typeface the user chose in the font settings (FineFontManager) to the view tree.
     */
    public static void setTypepace(View view) {
        if (view != null) {
            setTypepace(view, FineFontManager.getInstance(view.getContext()).getCurrentTypface());
        }
    }

    /**
     * Applies the font to the view tree: the default font (id -1) restores Typeface.DEFAULT, any
     * other font is the one FineFontManager currently loads (the font shown in previews is always
     * the selected one).
     */
    public static void setTypepace(View view, FineFont font) {
        if (view == null || font == null) {
            return;
        }
        Typeface typeface = (font.id == -1) ? Typeface.DEFAULT
                : FineFontManager.getInstance(view.getContext()).getCurrentTypface();
        setTypepace(view, typeface);
    }

    /**
     * Sets the typeface on every text view in the tree, keeping each view's bold/italic style. A
     * null typeface changes nothing.
     */
    public static void setTypepace(View view, Typeface typeface) {
        if (view == null || typeface == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface old = textView.getTypeface();
            textView.setTypeface(typeface, old != null ? old.getStyle() : Typeface.NORMAL);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTypepace(group.getChildAt(i), typeface);
            }
        }
    }

    /**
     * A shadowed bitmap that remembers the drawable it was made from, so the shadow can be taken
     * off again.
     */
    private static final class ShadowedDrawable extends BitmapDrawable {
        final Drawable original;

        ShadowedDrawable(Resources res, Bitmap bitmap, Drawable original) {
            super(res, bitmap);
            this.original = original;
        }
    }
}
