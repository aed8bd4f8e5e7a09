/*
 * Renders one idiom screen preview for IdiomSettingTextSizeActivity when posted to the main
 * thread. It inflates the screen layout into its container, gets the idiom ScreenContentsLoader
 * from CategoryStore and fills a ThemePreviewData with the current font, theme opacity, a
 * PreviewReadyListener and the character mode for this option. It then calls setPreview on the
 * loader and calls the listener's onPreviewReady itself. That listener snapshots the screen into
 * the ImageView. Any exception is printed and the preview stays empty.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantatix.fineadscreensdk.activity.view.KeyEventFrameLayout;
import com.lantatix.fineadscreensdk.category.CategoryStore;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.ScreenPreviewListener;
import com.lantatix.fineadscreensdk.util.ThemeUtil;
import com.lantatix.fineadscreensdk.view.photoview.PhotoView;
import com.lantatix.util.RManager;

class PreviewLoader implements Runnable {
    final IdiomSettingTextSizeActivity activity;
    final PhotoView background;
    final ImageView screen;

    PreviewLoader(IdiomSettingTextSizeActivity activity, PhotoView background, ImageView screen){
        this.activity = activity;
        this.background = background;
        this.screen = screen;
    }

    @Override
    public void run() {
        try{
            // The cast expects the container layout to be a KeyEventFrameLayout; any other type
            // throws ClassCastException, which the catch below absorbs.
            ViewGroup layout = (KeyEventFrameLayout) RManager.getLayout(activity, "fassdk_activity_screen_abs");
            View screenLayout = RManager.getLayout(activity,"fassdk_activity_screen");
            if(layout != null){
                // Index 0 puts the screen content beneath any children the container already has.
                layout.addView(screenLayout, 0);
                int shadow = ThemeUtil.getInstance(activity).getThemeOpacity();
                FineFont font = FineFontManager.getInstance(activity).getCurrentFont();

                CategoryStore cs = new CategoryStore(activity);
                ScreenContentsLoader sl = cs.getScreenContentsLoader("idiom");
                ScreenPreviewListener previewReadyListener = new PreviewReadyListener(this, layout, font, shadow);
                ThemePreviewData themePreviewData = new ThemePreviewData();
                themePreviewData.setParentsView((LinearLayout) layout.findViewById(RManager.getID(activity, "ll_screen_content")));
                themePreviewData.setFineFont(font);
                themePreviewData.setShadow(shadow);
                themePreviewData.setPreviewListener(previewReadyListener);
                // The mode comes from which view this loader was given: the first preview
                // background gives 0 and any other gives 1, matching the values the activity
                // stores.
                themePreviewData.setIdiomCharacterMode(background.getId() != activity.previewBackground1.getId() ? 1 : 0);

                sl.setPreview(themePreviewData);
                // The snapshot is taken right after setPreview in the same run, so the content
                // must already be filled in when setPreview returns.
                previewReadyListener.onPreviewReady();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
