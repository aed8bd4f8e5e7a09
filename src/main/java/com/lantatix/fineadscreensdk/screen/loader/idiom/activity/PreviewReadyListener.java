/*
 * Turns the filled idiom screen into a still image for the text size settings screen.
 * onPreviewReady measures the top part of the screen within the display size, applies the chosen
 * typeface, and measures again because the font changes text sizes. It then applies the shadow and
 * the background theme, and draws the view into a bitmap with the activity's loadBitmapFromView.
 * It shares the activity and target views through the PreviewLoader it was built with.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.activity;

import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.fineadscreensdk.screen.loader.ScreenPreviewListener;
import com.lantatix.fineadscreensdk.util.ScreenViewManager;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.RManager;

class PreviewReadyListener implements ScreenPreviewListener {
    final PreviewLoader loader;
    final ViewGroup layout;
    final FineFont font;
    final int shadow;

    PreviewReadyListener(PreviewLoader loader, ViewGroup layout, FineFont font, int shadow){
        this.loader = loader;
        this.layout = layout;
        this.font = font;
        this.shadow = shadow;
    }

    @Override
    public void onPreviewReady() {
        DisplayMetrics dm = loader.activity.getResources().getDisplayMetrics();
        float screenWidth = dm.widthPixels;
        float screenHeight = dm.heightPixels;

        // If this view is not in the layout, the measure call throws; because PreviewLoader calls
        // this method inside its try block, the error is only printed.
        View mainView = layout.findViewById(RManager.getID(loader.activity, "rl_idiom_screen_top"));

        // AT_MOST caps the view at the screen size, for example 1080 by 1920 pixels, while letting
        // it stay smaller if its content needs less.
        mainView.measure(
                View.MeasureSpec.makeMeasureSpec((int)screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec((int)screenHeight, View.MeasureSpec.AT_MOST));

        GraphicsUtil.setTypepace(mainView, font);

        // Measuring again after the typeface change updates the size used for the bitmap; without
        // it the bitmap would use sizes from the old font.
        mainView.measure(
                View.MeasureSpec.makeMeasureSpec((int)screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec((int)screenHeight, View.MeasureSpec.AT_MOST));

        GraphicsUtil.setShadow(mainView, shadow);
        ScreenViewManager.setBackgroundTheme(null, loader.background, false, true);

        // The new Matrix is the identity, so the view is drawn unscaled into the bitmap.
        loader.screen.setImageBitmap(loader.activity.loadBitmapFromView(mainView, new Matrix()));
    }
}
