/*
 * Shrinks the text size after each layout so the wrapped text fits the view's height. onLayout
 * passes the space inside the compound paddings to fitText, which measures the text with a
 * StaticLayout at falling sizes and applies the first size that fits. maxTextSize is read once, in
 * the constructor, and every search starts there, so the text grows back when the view gets
 * taller.
 */
package com.ralvarel.english.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that makes its text smaller, down to a third of the set size, until the text fits
 * the view's height.
 */
public class AutoResizeTextView extends AppCompatTextView {
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
    }

    private void fitText(int width, int height) {
        if (width <= 0 || height <= 0 || getText() == null) return;
        float size = maxTextSize;
        // This is the search's lower bound. Starting at 48 px, the sizes 48, 47 … 17 are tried; if
        // none fits, size ends at 16 without being measured.
        float minSize = maxTextSize / 3;
        // The paint is copied, so trying sizes doesn't change the paint the view draws with.
        android.text.TextPaint paint = new android.text.TextPaint(getPaint());
        while (size > minSize) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), true);
            if (layout.getHeight() <= height) break;
            size -= 1;
        }
        // The size is set only when it changed, because setTextSize requests a new layout, which
        // calls onLayout and fitText again.
        if (size != getTextSize()) setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
