package com.lantatix.fineadscreensdk.data;

import android.widget.LinearLayout;

import com.lantatix.fineadscreensdk.screen.loader.ScreenPreviewListener;

/**
 * What a contents loader needs to render its screen as a theme preview (setPreview): the layout
 * to fill, and the font, shadow and idiom character mode the preview shows.
 */
public class ThemePreviewData {
    /**
     * The loader adds its contents view here.
     */
    public LinearLayout parentsView;
    public FineFont fineFont;
    /**
     * The theme opacity the preview's shadows follow (GraphicsUtil.setShadow).
     */
    public int shadow;
    public int idiomCharacterMode;
    /**
     * Told when the preview is laid out and can be drawn.
     */
    public ScreenPreviewListener previewListener;

    public void setParentsView(LinearLayout parentsView) {
        this.parentsView = parentsView;
    }

    public void setFineFont(FineFont fineFont) {
        this.fineFont = fineFont;
    }

    public void setShadow(int shadow) {
        this.shadow = shadow;
    }

    public int getIdiomCharacterMode() {
        return idiomCharacterMode;
    }

    public void setIdiomCharacterMode(int idiomCharacterMode) {
        this.idiomCharacterMode = idiomCharacterMode;
    }

    public void setPreviewListener(ScreenPreviewListener previewListener) {
        this.previewListener = previewListener;
    }
}
