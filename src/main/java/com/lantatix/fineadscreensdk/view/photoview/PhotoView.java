/*
 * Adds no behaviour of its own. The three constructors pass straight to AppCompatImageView, so the
 * view can be made in code or inflated from XML with attributes and a default style.
 */
package com.lantatix.fineadscreensdk.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The lock screen's background image view.
 */
public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
